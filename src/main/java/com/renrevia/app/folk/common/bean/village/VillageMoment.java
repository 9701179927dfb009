/*
 * Holds one load of a village's moments page. The village's header fields and its pinned list sit
 * beside a single page of moments, and offset belongs to that page.
 */
package com.renrevia.app.folk.common.bean.village;

import com.renrevia.app.folk.common.bean.moment.MomentItem;

import java.util.List;

/**
 * A village's moments page: the village (title, icon, content), its pinned posts and a page of
 * moments.
 */
public class VillageMoment {
    private String title;
    private String icon;
    private String content;
    private int offset;
    private List<StickyPost> stickyPosts;
    private List<MomentItem> moments;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public int getOffset() {
        return offset;
    }

    public List<StickyPost> getStickyPosts() {
        return stickyPosts;
    }

    public List<MomentItem> getMoments() {
        return moments;
    }

    /**
     * A pinned post holds only its text, with no id, author or time, so nothing here links it to
     * an entry in moments.
     */
    public static class StickyPost {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
