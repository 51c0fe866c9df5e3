/*
 * Holds one log entry as a plain Serializable bean. It stores identifiers, a log type, a file
 * name, size and details, a download status, two forms of update time, and separate file and
 * details pairs for suchna, pravachan and bhajan. Every member apart from the fields is a getter
 * or setter that stores or returns the value unchanged, with no checks or conversions.
 */
package org.vellanor.omssantsang.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes bytes written under the earlier shape fail to deserialize with
 * InvalidClassException.
 */
public class SantsangLogs implements Serializable {

    private String skId;
    private String logId;
    private String logType;
    private String fileName;
    private String fileSize;
    private String fileDetails;
    private String downloadStatus;
    private String details;
    /**
     * updatedTime is a primitive long, so it reads as 0 until set, while updatedDateTime is a
     * separate String that starts as null; neither setter keeps the two in step.
     */
    private long updatedTime;
    private String fileId;
    /**
     * These six fields start with a capital letter, so their setters assign them without this.,
     * because the lowercase parameter names do not shadow them.
     */
    private String SuchnaFile;
    private String SuchnaDetails;

    private String PravachanFile;
    private String PravachanDetails;

    private String BhajanFile;
    private String BhajanDetails;
    private String updatedDateTime;


    public String getSkId() {
        return skId;
    }

    public void setSkId(String skId) {
        this.skId = skId;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileDetails() {
        return fileDetails;
    }

    public void setFileDetails(String fileDetails) {
        this.fileDetails = fileDetails;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSuchnaFile() {
        return SuchnaFile;
    }

    /**
     * The parameter suchnaFile differs from the field SuchnaFile only by case, so renaming the
     * field to lowercase would require adding this. here and in the five similar setters below.
     */
    public void setSuchnaFile(String suchnaFile) {
        SuchnaFile = suchnaFile;
    }

    public String getSuchnaDetails() {
        return SuchnaDetails;
    }

    public void setSuchnaDetails(String suchnaDetails) {
        SuchnaDetails = suchnaDetails;
    }

    public String getPravachanFile() {
        return PravachanFile;
    }

    public void setPravachanFile(String pravachanFile) {
        PravachanFile = pravachanFile;
    }

    public String getPravachanDetails() {
        return PravachanDetails;
    }

    public void setPravachanDetails(String pravachanDetails) {
        PravachanDetails = pravachanDetails;
    }

    public String getBhajanFile() {
        return BhajanFile;
    }

    public void setBhajanFile(String bhajanFile) {
        BhajanFile = bhajanFile;
    }

    public String getBhajanDetails() {
        return BhajanDetails;
    }

    public void setBhajanDetails(String bhajanDetails) {
        BhajanDetails = bhajanDetails;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }
}
