/*
 * Holds a list of ArticlesBean notices and an int offset. The list is stored and returned by
 * reference, and the offset is 0 until set.
 */
package com.renrevia.app.folk.common.bean.board;

import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import java.util.List;

public class NoticesMgrBean {
    private List<ArticlesBean> notices;
    private int offset;

    public List<ArticlesBean> getNotices() {
        return notices;
    }

    public void setNotices(List<ArticlesBean> notices) {
        this.notices = notices;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
