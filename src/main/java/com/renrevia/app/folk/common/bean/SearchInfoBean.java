package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import java.util.List;

/**
 * Articles found by a magazine search.
 */
public class SearchInfoBean {
    /**
     * The same ArticlesBean type that NoticesBean uses for its notices.
     */
    private List<ArticlesBean> articles;

    public List<ArticlesBean> getArticles() {
        return articles;
    }
}
