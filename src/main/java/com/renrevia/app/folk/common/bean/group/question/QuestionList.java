package com.renrevia.app.folk.common.bean.group.question;

import java.io.Serializable;
import java.util.List;

/**
 * A page of questions, with the time stamp to ask for the next page.
 */
public class QuestionList {
    private int offset;
    /**
     * ts is text. Send it back as received to ask for the next page.
     */
    private String ts;
    /**
     * This is null until filled, so check it before iterating.
     */
    private List<QuestionBean> list;

    public int getOffset() {
        return offset;
    }

    public String getTs() {
        return ts;
    }

    public List<QuestionBean> getList() {
        return list;
    }

    /**
     * A voice clip attached to a question or activity.
     */
    public static class QuestionAttachment implements Serializable {
        /**
         * There is no setter, so url stays null unless it is filled in from outside.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
