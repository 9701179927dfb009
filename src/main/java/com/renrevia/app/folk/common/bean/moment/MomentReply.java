/*
 * Combines the comment being replied to, held in InfoBean, with a list of its replies and two
 * counters, num and offset. Everything is read-only through getters. InfoBean is a static nested
 * class with no link back to the outer object.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.List;

/**
 * A page of the replies to one comment, with that comment itself.
 */
public class MomentReply {
    private int num;
    private int offset;
    private InfoBean infoBean;
    private List<MomentReplyBean> list;

    public int getNum() {
        return num;
    }

    public int getOffset() {
        return offset;
    }

    public InfoBean getInfoBean() {
        return infoBean;
    }

    public List<MomentReplyBean> getList() {
        return list;
    }

    /**
     * InfoBean ties a commentId to an infoId and the author's userId, name and icon.
     */
    public static class InfoBean {
        private long commentId;
        private long infoId;
        private long userId;
        private String postusername;
        private String posticon;
        private String content;
        private String createdAt;
        /**
         * replyCount is kept apart from the outer num and from the size of list, so the three can
         * differ, for example a list of 10 rows with a replyCount of 25.
         */
        private int replyCount;

        public long getCommentId() {
            return commentId;
        }

        public long getInfoId() {
            return infoId;
        }

        public long getUserId() {
            return userId;
        }

        public String getPostusername() {
            return postusername;
        }

        public String getPosticon() {
            return posticon;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getReplyCount() {
            return replyCount;
        }
    }
}
