/*
 * Carries one page of notices: the article list and the offset returned with it, both readable
 * only through getters.
 */
package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import java.util.List;

/**
 * A page of notices.
 */
public class NoticesBean {
    private int offset;
    private List<ArticlesBean> articles;

    public int getOffset() {
        return offset;
    }

    public List<ArticlesBean> getArticles() {
        return articles;
    }
}
