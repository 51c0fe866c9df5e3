/*
 * Holds one sevakendra's santsang setup: its identity, play day and time, language, a pravachan
 * template, attendance figures, a QR attendance timeout, and four ScheduleModel lists for bhajan,
 * pravachan, info and mantra. Scalar values are Strings stored unchecked. The four lists and
 * qrAttendanceTimeout have getters only. Each list getter returns the stored ArrayList itself, so
 * a caller who adds or removes entries changes this model, and a list that was never filled is
 * null.
 */
package org.vellanor.omssantsang.model.satsangschedule;

import java.util.ArrayList;

public class SatsangModel {

    private String sevakendraId;
    private String sevakendraName;
    /**
     * ConfigUtil reads config values under these same key names. It accepts a day such as "Sunday"
     * or "sun" and a time such as "18:00"; other forms give -1 or throw there.
     */
    private String playDayOfWeek;
    private String playTimeOfDay;
    private String langCode;
    private String pravachanTemplate;
    private String grade;
    private String memberTotal;
    private String lastGrade;
    private String lastAttended;
    /**
     * Text with a getter only; its unit is not fixed by this class, and a reader must parse it.
     */
    private String qrAttendanceTimeout;
    private ArrayList<ScheduleModel> bhajan;
    private ArrayList<ScheduleModel> pravachan;
    private ArrayList<ScheduleModel> info;
    private ArrayList<ScheduleModel> mantra;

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

    public String getPlayDayOfWeek() {
        return playDayOfWeek;
    }

    public void setPlayDayOfWeek(String playDayOfWeek) {
        this.playDayOfWeek = playDayOfWeek;
    }

    public String getPlayTimeOfDay() {
        return playTimeOfDay;
    }

    public void setPlayTimeOfDay(String playTimeOfDay) {
        this.playTimeOfDay = playTimeOfDay;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getPravachanTemplate() {
        return pravachanTemplate;
    }

    public void setPravachanTemplate(String pravachanTemplate) {
        this.pravachanTemplate = pravachanTemplate;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMemberTotal() {
        return memberTotal;
    }

    public void setMemberTotal(String memberTotal) {
        this.memberTotal = memberTotal;
    }

    public String getLastGrade() {
        return lastGrade;
    }

    public void setLastGrade(String lastGrade) {
        this.lastGrade = lastGrade;
    }

    public String getLastAttended() {
        return lastAttended;
    }

    public void setLastAttended(String lastAttended) {
        this.lastAttended = lastAttended;
    }

    public String getQrAttendanceTimeout() {
        return qrAttendanceTimeout;
    }

    public ArrayList<ScheduleModel> getBhajan() {
        return bhajan;
    }

    public ArrayList<ScheduleModel> getPravachan() {
        return pravachan;
    }

    public ArrayList<ScheduleModel> getInfo() {
        return info;
    }

    public ArrayList<ScheduleModel> getMantra() {
        return mantra;
    }
}
