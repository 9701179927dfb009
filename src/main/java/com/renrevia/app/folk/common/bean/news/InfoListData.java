/*
 * Carries a page of news articles as ArticlesBean entries, with an int offset and a ts string. The
 * accessors store and return these values and references unchanged, with no checks.
 */
package com.renrevia.app.folk.common.bean.news;

import java.util.List;

/**
 * 代表news列表数据
 */

public class InfoListData {
    private int offset;
    private List<ArticlesBean> list;
    private List<ArticlesBean> infoList;
    private String ts;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public List<ArticlesBean> getList() {
        return list;
    }

    public void setList(List<ArticlesBean> list) {
        this.list = list;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
