/*
 * Groups one feedback report with the replies made to it and its handling steps as three read-only
 * parts. The report is the same FeedbackBean type that the feedback pages use, and both nested
 * types are plain holders with getters only.
 */
package com.renrevia.app.folk.common.bean.clue;

import java.util.List;

/**
 * One feedback report with its replies and its handling steps.
 */
public class FeedbackDetailBean {
    private FeedbackBean object;
    private List<ReplyListBean> list;
    private List<FeedbackProgressBean> progressList;

    public FeedbackBean getObject() {
        return object;
    }

    public List<ReplyListBean> getList() {
        return list;
    }

    public List<FeedbackProgressBean> getProgressList() {
        return progressList;
    }

    /**
     * One reply to a feedback or clue report.
     */
    public static class ReplyListBean {
        private int feedbackId;
        private int id;
        private String name;
        private String content;
        /**
         * createdAt is text here, while ClueListBean keeps its creation time as a long.
         */
        private String createdAt;

        public int getFeedbackId() {
            return feedbackId;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }

    /**
     * One handling step.
     */
    public static class FeedbackProgressBean {
        private String name;
        private String content;
        private String createdAt;
        /**
         * status holds a number and statusDesc a text for the step; the bean does not derive one
         * from the other.
         */
        private int status;
        private String statusDesc;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }
    }
}
