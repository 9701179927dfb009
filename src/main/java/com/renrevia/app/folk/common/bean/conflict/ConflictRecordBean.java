/*
 * Holds one page of a conflict's records and its offset. Each record carries its type, its author,
 * its text, a creation time as text and a list of attachments that hold only a url.
 */
package com.renrevia.app.folk.common.bean.conflict;

import java.util.List;

/**
 * A page of a conflict's records (notes, pictures, voice).
 */
public class ConflictRecordBean {
    private int offset;
    private List<ListBean> list;

    public int getOffset() {
        return offset;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private long id;
        private int type;
        private int userId;
        private String userName;
        private String userIcon;
        private String content;
        private String createdAt;
        private List<AttachmentsBean> attachment;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        /**
         * type is the only record field with a setter, so it is the one value that can change
         * after the bean is filled.
         */
        public void setType(int type) {
            this.type = type;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public List<AttachmentsBean> getAttachment() {
            return attachment;
        }

        /**
         * An attachment keeps nothing but its url.
         */
        public static class AttachmentsBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
