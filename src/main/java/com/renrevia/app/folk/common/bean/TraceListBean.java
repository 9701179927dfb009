package com.renrevia.app.folk.common.bean;

import java.util.List;

/**
 * A page of the user's own patrols.
 */
public class TraceListBean {
    private List<PatrolItem> patrols;

    public List<PatrolItem> getPatrols() {
        return patrols;
    }

    /**
     * One patrol. statusDesc is set on the phone from the duration or the exception.
     */
    public static class PatrolItem {
        /**
         * Times are Strings as sent; the tracks in TraceMgrListBean also carry them as long time
         * stamps.
         */
        private String createdAt;
        private String endTime;
        private int status;
        private String statusDesc;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        /**
         * Filled on the phone after parsing; null until then.
         */
        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }
    }
}
