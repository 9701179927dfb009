/*
 * Holds the user's comments on moments as a list of entries. Each entry pairs a user name, icon
 * and reply text with a short view of the moment it answers and a creation time. Unlike most beans
 * here, every field of CommentItem has a setter, so entries can be built or changed in code as
 * well as read.
 */
package com.renrevia.app.folk.common.bean.comments;

import java.util.List;

/**
 * The user's comments on moments.
 */
public class CommentData {
    private List<CommentItem> comments;

    public List<CommentItem> getComments() {
        return comments;
    }

    public static class CommentItem {
        private String username;
        private String icon;
        private String replyContent;
        /**
         * momentBrief and momentIcon travel with momentId, so an entry can show something of its
         * moment from this object alone.
         */
        private long momentId;
        private String momentBrief;
        private String momentIcon;
        /**
         * createdAt is a long number here, not text.
         */
        private long createdAt;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public long getMomentId() {
            return momentId;
        }

        public void setMomentId(long momentId) {
            this.momentId = momentId;
        }

        public String getMomentBrief() {
            return momentBrief;
        }

        public void setMomentBrief(String momentBrief) {
            this.momentBrief = momentBrief;
        }

        public String getMomentIcon() {
            return momentIcon;
        }

        public void setMomentIcon(String momentIcon) {
            this.momentIcon = momentIcon;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }
    }
}
