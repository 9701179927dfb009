/*
 * Pairs an offset with a list of QuestionBean rows from the group question package. The nested
 * QuestionItem is a separate row shape, with its own author, text, time and answer count; the
 * questions list holds QuestionBean, not QuestionItem. All values are read-only here.
 */
package com.renrevia.app.folk.common.bean.moment;

import com.renrevia.app.folk.common.bean.group.question.QuestionBean;

import java.util.List;

/**
 * A page of the questions a capable person was asked.
 */
public class QuestionData {
    private int offset;
    private List<QuestionBean> questions;

    public int getOffset() {
        return offset;
    }

    public List<QuestionBean> getQuestions() {
        return questions;
    }

    public static class QuestionItem {
        private String username;
        private String icon;
        private String content;
        /**
         * createdAt is a long here, while MomentBean keeps it as a String.
         */
        private long createdAt;
        private int replyContent; // the number of answers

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

        public int getReplyContent() {
            return replyContent;
        }
    }
}
