/*
 * Holds one page of volunteer activities and its offset. Each activity carries its descriptive
 * text, its times as strings and a list of attachments, and each attachment has its own long id
 * and url. Nothing here can be changed, only read through getters.
 */
package com.renrevia.app.folk.common.bean.capable;

import java.util.List;

/**
 * A page of volunteer activities.
 */
public class VolunteerListBean {
    private int offset;
    private List<ListBean> list;

    public int getOffset() {
        return offset;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String title;
        private String url;
        private String address;
        private String startTime;
        private String endTime;
        private String deadline;
        /**
         * No default list is created, so this stays null until filled; check it before iterating.
         */
        private List<AttachmentBean> attachment;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getAddress() {
            return address;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getDeadline() {
            return deadline;
        }

        public List<AttachmentBean> getAttachment() {
            return attachment;
        }

        public static class AttachmentBean {
            /**
             * Attachment ids are long while the activity id is an int, so the two cannot be stored
             * in the same variable type without a cast.
             */
            private long id;
            private String url;

            public long getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
