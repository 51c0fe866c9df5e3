/*
 * Plain Serializable bean carrying a user's full name, jnmsId and mobile number as Strings, each
 * stored and returned unchanged by its setter and getter; all three start as null.
 */
package org.vellanor.omssantsang.model;

import java.io.Serializable;

public class UserSearchForPayment implements Serializable {
    private String fullName;
    private String jnmsId;
    private String mobileNo;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getJnmsId() {
        return jnmsId;
    }

    public void setJnmsId(String jnmsId) {
        this.jnmsId = jnmsId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
