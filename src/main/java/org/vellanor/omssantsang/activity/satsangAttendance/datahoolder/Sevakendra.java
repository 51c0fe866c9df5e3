/*
 * Mutable holder for one sevakendra record: its id and name, and the samiti, taluka and district
 * it sits under, each as an id plus a display name. It also keeps a subscription end date, peeth
 * name, location and member registration flag. All values are Strings with plain accessors and no
 * checks. MemberNondaniFragment reads these from the database and sends the id of the first one
 * with each registration lookup.
 */
package org.vellanor.omssantsang.activity.satsangAttendance.datahoolder;

public class Sevakendra {

    /**
     * MemberNondaniFragment takes this id from get(0) of db.getSevakendras() and hands it to
     * MemberRegistrationController, so only the first stored record's value is used.
     */
    private  String sevakendraId;

    private  String sevakendraName;

    /**
     * Each id and its name field have separate setters. Nothing keeps samitiId and samiti,
     * talukaId and samitiTaluka, or districtId and samitiDistrict in step.
     */
    private  String samitiId;

    private  String samiti;

    private  String talukaId;

    private  String samitiTaluka;

    private  String districtId;

    private  String samitiDistrict;

    /* Santasang Sub end date */

    private  String santasangSubEndDate;

    /* Peeth Name */
    private  String peethName;

    /* Santsang Location */
    private  String santsangLocation;

    /* Santasang Mem Reg Flag */

    private  String santsangMemRegFlag;


    public String getSevakendraId() {
        return sevakendraId;
    }

    public void setSevakendraId(String sevakendraId) {
        this.sevakendraId = sevakendraId;
    }

    public String getSevakendraName() {
        return sevakendraName;
    }

    public void setSevakendraName(String sevakendraName) {
        this.sevakendraName = sevakendraName;
    }

    public String getSamitiId() {
        return samitiId;
    }

    public void setSamitiId(String samitiId) {
        this.samitiId = samitiId;
    }

    public String getSamiti() {
        return samiti;
    }

    public void setSamiti(String samiti) {
        this.samiti = samiti;
    }

    public String getTalukaId() {
        return talukaId;
    }

    public void setTalukaId(String talukaId) {
        this.talukaId = talukaId;
    }

    public String getSamitiTaluka() {
        return samitiTaluka;
    }

    public void setSamitiTaluka(String samitiTaluka) {
        this.samitiTaluka = samitiTaluka;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getSamitiDistrict() {
        return samitiDistrict;
    }

    public void setSamitiDistrict(String samitiDistrict) {
        this.samitiDistrict = samitiDistrict;
    }

    public String getSantasangSubEndDate() {
        return santasangSubEndDate;
    }

    public void setSantasangSubEndDate(String santasangSubEndDate) {
        this.santasangSubEndDate = santasangSubEndDate;
    }

    public String getPeethName() {
        return peethName;
    }

    public void setPeethName(String peethName) {
        this.peethName = peethName;
    }

    public String getSantsangLocation() {
        return santsangLocation;
    }

    public void setSantsangLocation(String santsangLocation) {
        this.santsangLocation = santsangLocation;
    }

    /**
     * Returned as raw text. Nothing here interprets it as a boolean, so callers decide which
     * values count as set.
     */
    public String getSantsangMemRegFlag() {
        return santsangMemRegFlag;
    }

    public void setSantsangMemRegFlag(String santsangMemRegFlag) {
        this.santsangMemRegFlag = santsangMemRegFlag;
    }
}
