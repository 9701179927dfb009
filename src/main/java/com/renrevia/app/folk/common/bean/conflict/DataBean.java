/*
 * Holds one page of conflicts waiting for a response. Each entry carries who raised it, its text
 * and time, the target's name, an attachment and a client that is reduced to a user name.
 */
package com.renrevia.app.folk.common.bean.conflict;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.util.List;

/**
 * A page of conflicts waiting for a response.
 */
public class DataBean {
    /**
     * offset is a long here, while the other page beans in this package use an int.
     */
    private long offset;
    private List<ListBean> list;

    public long getOffset() {
        return offset;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String username;
        private String icon;
        private String content;
        private long createdAt;
        private String targetName;
        private AttachmentData attachment;
        private ClientBean client;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getIcon() {
            return icon;
        }

        public String getContent() {
            return content;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getTargetName() {
            return targetName;
        }

        public AttachmentData getAttachment() {
            return attachment;
        }

        public ClientBean getClient() {
            return client;
        }

        /**
         * Only the client's user name is kept; the fuller party details live in
         * ConflictBean.ConflictTarget.
         */
        public static class ClientBean {
            private String username;

            public String getUsername() {
                return username;
            }
        }
    }
}
