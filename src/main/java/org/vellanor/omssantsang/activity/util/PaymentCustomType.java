/*
 * Names two payment forms, QR_CODE and INTENT, as plain constants with no data or behaviour.
 */
package org.vellanor.omssantsang.activity.util;

public enum PaymentCustomType {
    QR_CODE,
    INTENT
}
