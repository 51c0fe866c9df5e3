/*
 * Describes one schedulable media item: its id, name, size and checksum, its slot, length, type,
 * language, entity type, category, file name and local path. Every field has a plain getter and
 * setter with no checks. The class is Serializable with no declared serialVersionUID, so changing
 * its fields changes the derived id and breaks reading instances serialized earlier.
 */
package org.vellanor.omssantsang.model.satsangschedule;

import java.io.Serializable;

public class ScheduleModel implements Serializable {

    private String videoId;
    /**
     * Size is text while videoLength is a long; they are separate values, and neither is derived
     * from the other here.
     */
    private String videoSize;
    private String videoName;
    private String videoChecksum;
    /**
     * slotDateTime and slotDate are set independently, and nothing keeps the date part of one
     * equal to the other.
     */
    private String slotDateTime;
    private String slotDate;
    /**
     * A primitive long, so an unset length reads 0, not null.
     */
    private long videoLength;
    private String mediaType;
    private String langCode;
    private String entityType;
    private String category;
    private String fileName;
    /**
     * fileName and localFilePath are separate, so setting one neither builds nor changes the
     * other.
     */
    private String localFilePath;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoChecksum() {
        return videoChecksum;
    }

    public void setVideoChecksum(String videoChecksum) {
        this.videoChecksum = videoChecksum;
    }

    public String getSlotDateTime() {
        return slotDateTime;
    }

    public void setSlotDateTime(String slotDateTime) {
        this.slotDateTime = slotDateTime;
    }

    public String getSlotDate() {
        return slotDate;
    }

    public void setSlotDate(String slotDate) {
        this.slotDate = slotDate;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
}
