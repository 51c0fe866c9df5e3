/*
 * One sender entry, held entirely as Strings. Only isNonPadadhikari has a setter; the other three
 * fields are read-only here, and the flag is text rather than a boolean.
 */
package org.vellanor.omssantsang.model;

public class OtpSenderList {

    private String designationName;
    private String padadhikariName;
    private String mobileNo;
    private String isNonPadadhikari;

    public String getDesignationName() {
        return designationName;
    }

    public String getPadadhikariName() {
        return padadhikariName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getIsNonPadadhikari() {
        return isNonPadadhikari;
    }

    public void setIsNonPadadhikari(String isNonPadadhikari) {
        this.isNonPadadhikari = isNonPadadhikari;
    }
}
