package com.renrevia.app.folk.common.bean.group.question;

import java.util.List;

/**
 * A page of the handling steps of a question.
 */
public class TraceListData {
    /**
     * Without setters these fields are only filled when the response is read; list stays null when
     * the response has none.
     */
    private int offset;
    /**
     * May be empty on the last page; check for null and empty before reading items.
     */
    private List<QuestionBeanDetail.TracesBean> list;

    public int getOffset() {
        return offset;
    }

    public List<QuestionBeanDetail.TracesBean> getList() {
        return list;
    }
}
