/*
 * Holds one page of patrols for the people a manager looks after, with an offset. Each PatrolItem
 * names a person and holds a list of TrackItems. Each TrackItem carries its start and end both as
 * text and as a numeric time stamp, plus a status and a description that only the phone writes.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

/**
 * A page of patrols of the people a manager looks after, each with its tracks.
 */
public class TraceMgrListBean {
    private int offset;
    private List<PatrolItem> patrols;

    public int getOffset() {
        return offset;
    }

    public List<PatrolItem> getPatrols() {
        return patrols;
    }

    public static class PatrolItem {
        private String userName;
        private String userIcon;
        private String thirdParty;
        private List<TrackItem> tracks;

        public String getUserName() {
            return userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public List<TrackItem> getTracks() {
            return tracks;
        }
    }

    /**
     * One track. statusDesc is set on the phone from the duration or the exception.
     */
    public static class TrackItem {
        private String createdAt;
        private String endTime;
        /**
         * The TS fields are longs kept next to the createdAt and endTime strings of the same
         * track. A duration can therefore be worked out as endTimeTS minus createdAtTS without
         * parsing text.
         */
        private long createdAtTS;
        private long endTimeTS;
        private int status;
        private String statusDesc;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getEndTime() {
            return endTime;
        }

        public long getCreatedAtTS() {
            return createdAtTS;
        }

        public long getEndTimeTS() {
            return endTimeTS;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }
    }
}
