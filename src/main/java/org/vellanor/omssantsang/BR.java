/*
 * Declares a single public int constant, _all, fixed at zero.
 */
package org.vellanor.omssantsang;

public class BR {
    public static final int _all = 0;
}
