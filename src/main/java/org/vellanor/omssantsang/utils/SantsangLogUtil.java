/*
 * Holds only string constants used as logging keys: event names for the stages of downloads and
 * video playback, and category names for API, download, play, error and crash records.
 */
package org.vellanor.omssantsang.utils;

public class SantsangLogUtil {
    public static final String DOWNLOAD_STARTED = "downloadStarted";
    public static final String DOWNLOAD_COMPLETED = "downloadCompleted";
    public static final String DOWNLOAD_PAUSED = "downloadPaused";
    public static final String DOWNLOAD_FAILED = "downloadFailed";
    public static final String DOWNLOAD_RESUMED = "downloadResumed";
    public static final String SANTSANG_API = "santsangApi";
    public static final String VIDEO_STARTED = "videoStarted";
    public static final String VIDEO_COMPLETED = "videoCompleted";
    public static final String VIDEO_PAUSED = "videoPaused";
    public static final String VIDEO_FAILED = "videoFailed";
    public static final String VIDEO_RESUMED = "videoResumed";
    public static final String SANTSANG_DOWNLOAD = "santsangDownload";
    public static final String SANTSANG_PLAY = "santsangPlay";
    public static final String SANTSANG_ERROR = "santsangError";
    /**
     * Unlike the other category values, this one has no santsang prefix; log entries carry the
     * text crashLog.
     */
    public static final String SANTSANG_CRASH = "crashLog";
}
