/*
 * Holds one page of feedback reports and the offset returned with it, as read-only data.
 */
package com.renrevia.app.folk.common.bean.clue;

import java.util.List;

/**
 * A page of feedback reports.
 */
public class FeedbackListBean {
    private int offset;
    private List<FeedbackBean> list;

    public int getOffset() {
        return offset;
    }

    public List<FeedbackBean> getList() {
        return list;
    }
}
