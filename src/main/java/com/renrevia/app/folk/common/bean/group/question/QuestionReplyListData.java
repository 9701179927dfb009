package com.renrevia.app.folk.common.bean.group.question;

import java.util.List;

/**
 * A page of the replies to a question.
 */
public class QuestionReplyListData {
    /**
     * Without setters these fields are only filled when the response is read; list stays null when
     * the response has none.
     */
    private int offset;
    /**
     * May be empty on the last page; check for null and empty before reading items.
     */
    private List<QuestionBeanDetail.ReplyBean> list;

    public int getOffset() {
        return offset;
    }

    public List<QuestionBeanDetail.ReplyBean> getList() {
        return list;
    }
}
