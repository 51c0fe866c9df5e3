/*
 * Static checks for form input that return either a flag or a message string.
 */
package org.vellanor.omssantsang.utils;

import android.content.Context;
import android.text.TextUtils;

public class Validation {
    private Context context;
    private int width;
    private static final String tag = "Validation";

    public Validation(Context context) {
        this.context = context;
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Returns "true" when the value is valid; otherwise it returns "false" followed directly by
     * the message. Null and "" both fail, but " " passes because only the length is checked.
     */
    public static String isValidateJanaganana(Context con, String s) {
        if (s == null || s.length() == 0 ) {
            return "falseJanagana No can not be blank";
        }
        return "true";
    }
}
