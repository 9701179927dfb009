package com.renrevia.app.folk.common.bean.news;

import java.util.List;

/**
 * A page of the articles the user collected.
 */
public class InfoCollectListData {
    /**
     * offset comes back with each page; list stays null if the answer has none.
     */
    private int offset;
    private List<ArticlesBean> list;

    public int getOffset() {
        return offset;
    }

    public List<ArticlesBean> getList() {
        return list;
    }
}
