/*
 * Read-only holder for a meeting's date, start time and int progress duration. With private fields
 * and no setters, ordinary code cannot assign them; an unset duration reads 0 and unset strings
 * read null.
 */
package org.vellanor.omssantsang.model;

public class Meeting {

    public static class CONTENTBean {
        private int eventProgressDuration;
        private String meetingDate;
        private String meetingStartTime;

        public int getEventProgressDuration() {
            return eventProgressDuration;
        }

        public String getMeetingDate() {
            return meetingDate;
        }

        public String getMeetingStartTime() {
            return meetingStartTime;
        }
    }
}
