/*
 * Single-method callback through which an implementer receives a message's text as a string.
 */
package org.vellanor.omssantsang;

public interface SmsListener {

        public void messageReceived(String messageText);

}
