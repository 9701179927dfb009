package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;

import java.util.List;

/**
 * A page of the news feed: the articles, the picture links for the banner and the tags.
 */
public class InfoImgBean {
    /**
     * Paging position sent with this page.
     */
    private int offset;
    private List<ArticlesBean> articles;
    /**
     * Banner items share ArticlesBean with the feed, so one type serves both lists.
     */
    private List<ArticlesBean> imageLinks;
    private List<TagArrayBean> tags;

    public int getOffset() {
        return offset;
    }

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public List<ArticlesBean> getImageLinks() {
        return imageLinks;
    }

    public List<TagArrayBean> getTags() {
        return tags;
    }
}
