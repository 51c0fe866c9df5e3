/*
 * Static fields hold one process-wide jnsmId, name and mobile number, with nothing kept per
 * instance.
 */
package org.vellanor.omssantsang;

public class UserLoginData {

    public static String jnsmId;
    public static String name;

    public static String mobileNo;

}
