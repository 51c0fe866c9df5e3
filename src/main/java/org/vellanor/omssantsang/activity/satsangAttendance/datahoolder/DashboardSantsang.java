/*
 * Plain mutable holder for eight String values: a sevakendra id, a janganana id, device
 * identifiers, a notification id, a user image and a timestamp. There is no constructor logic or
 * validation, so every field stays null until its setter is called.
 */
package org.vellanor.omssantsang.activity.satsangAttendance.datahoolder;

public class DashboardSantsang {

    private  String sevakendraId;

    private  String jangananaId;

    private  String imei1;

    private  String deviceId;

    private  String deviceType;

    private  String notificationId;

    private  String  userImage;

    /**
     * Kept as a String, not a long. Nothing here parses or checks it, so callers must convert it
     * and handle non-numeric text themselves.
     */
    private  String  datetimeInMillis;


    public String getSevakendraId() {
        return sevakendraId;
    }

    public void setSevakendraId(String sevakendraId) {
        this.sevakendraId = sevakendraId;
    }

    public String getJangananaId() {
        return jangananaId;
    }

    public void setJangananaId(String jangananaId) {
        this.jangananaId = jangananaId;
    }

    public String getImei1() {
        return imei1;
    }

    public void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }


    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getDatetimeInMillis() {
        return datetimeInMillis;
    }

    public void setDatetimeInMillis(String datetimeInMillis) {
        this.datetimeInMillis = datetimeInMillis;
    }
}
