/*
 * Declares a single-method callback, update, through which an implementer receives a mobile number
 * string.
 */
package org.vellanor.omssantsang.fragment;

public interface updateDatatoOTPFragment {
    public void update(String mobileNumber);
}
