/*
 * Groups paged news lists in a map keyed by Integer, with an int index alongside. Each NewsItem
 * keeps its own offset, article list, image link list and hasMore flag.
 */
package com.renrevia.app.folk.common.bean.news;

import java.util.List;
import java.util.Map;

public class NewsObject {
    /**
     * getNews returns this same map object, so a caller that edits the returned map changes this
     * object's state.
     */
    private Map<Integer, NewsItem> news;
    private int index;

    public Map<Integer, NewsItem> getNews() {
        return news;
    }

    public void setNews(Map<Integer, NewsItem> news) {
        this.news = news;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public static class NewsItem {
        private int offset;
        private List<ArticlesBean> list;
        private List<ArticlesBean> imageLinks;
        /**
         * Starts as true, so a newly made item counts as having more pages until setHasMore(false)
         * is called.
         */
        private boolean hasMore = true;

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

        public List<ArticlesBean> getImageLinks() {
            return imageLinks;
        }

        public void setImageLinks(List<ArticlesBean> imageLinks) {
            this.imageLinks = imageLinks;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }
    }
}
