/*
 * Holds one page of village affairs articles plus the offset value returned with that page.
 */
package com.renrevia.app.folk.common.bean.village;

import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import java.util.List;

/**
 * 村务
 */
public class VillageBusinessData {

    /**
     * The articles for this page. May be null if never set.
     */
    private List<ArticlesBean> list;
    private int offset;

    public List<ArticlesBean> getList() {
        return list;
    }

    public void setList(List<ArticlesBean> list) {
        this.list = list;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
