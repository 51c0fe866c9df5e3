/*
 * Holds the details of one sevakendra as nine Strings: its name and id, a person's name, mobile
 * number and janagananaId, and the area, district, taluka and peeth names. Each field has a getter
 * and setter that pass the value through unchanged. Nothing ties the fields together or checks
 * them, so any of them may be null.
 */
package org.vellanor.omssantsang.model.payment;

import java.io.Serializable;

public class GetSevakedraDetails implements Serializable {

    private String areaName;
    private String sevakendraDistrictName;
    /**
     * name is separate from sevakendraName; the class keeps them as independent fields, and
     * neither setter touches the other.
     */
    private String name;
    private String sevakendraName;
    /**
     * sevakendraId is a String, like sevakendraId in SamitiLoginDetails and forSevakendraId in the
     * payment request and response classes, so values can be passed across without conversion.
     */
    private String sevakendraId;
    private String mobileNo;
    private String janagananaId;
    private String sevakendraTalukaName;
    private String sevakendraPeethName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getSevakendraDistrictName() {
        return sevakendraDistrictName;
    }

    public void setSevakendraDistrictName(String sevakendraDistrictName) {
        this.sevakendraDistrictName = sevakendraDistrictName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSevakendraName() {
        return sevakendraName;
    }

    public void setSevakendraName(String sevakendraName) {
        this.sevakendraName = sevakendraName;
    }

    public String getSevakendraId() {
        return sevakendraId;
    }

    public void setSevakendraId(String sevakendraId) {
        this.sevakendraId = sevakendraId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getJanagananaId() {
        return janagananaId;
    }

    public void setJanagananaId(String janagananaId) {
        this.janagananaId = janagananaId;
    }

    public String getSevakendraTalukaName() {
        return sevakendraTalukaName;
    }

    public void setSevakendraTalukaName(String sevakendraTalukaName) {
        this.sevakendraTalukaName = sevakendraTalukaName;
    }

    public String getSevakendraPeethName() {
        return sevakendraPeethName;
    }

    public void setSevakendraPeethName(String sevakendraPeethName) {
        this.sevakendraPeethName = sevakendraPeethName;
    }
}
