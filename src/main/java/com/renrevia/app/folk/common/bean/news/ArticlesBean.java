/*
 * Carries one list row for an article, notice or magazine. It holds text, source, region, link,
 * creation time, display and publish codes, read count, thumbnail links and a tag. It is
 * Serializable along with its nested Tag, so a row can be written whole with Java serialization.
 * resourcePath is the only field with a setter, and the rest are read-only here.
 */
package com.renrevia.app.folk.common.bean.news;

import java.io.Serializable;
import java.util.List;

/**
 * One article, notice or magazine in a list. display says how the row is drawn; resourcePath
 * is the picture of a banner entry.
 */
public class ArticlesBean implements Serializable {
    private long id;
    private String title;
    private String brief;
    private String source;
    private String region;
    private String url;
    private String resourcePath;
    private long createdAt;
    /**
     * display, isTop and publishType are int codes that callers compare as numbers.
     */
    private int display;
    private int isTop;
    private int publishType;
    private int readCount;
    /**
     * getThumbs returns the stored list itself, not a copy, and it is null if never assigned.
     */
    private List<String> thumbs;
    private Tag tag;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getSource() {
        return source;
    }

    public String getRegion() {
        return region;
    }

    public String getUrl() {
        return url;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getDisplay() {
        return display;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getPublishType() {
        return publishType;
    }

    public int getReadCount() {
        return readCount;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public Tag getTag() {
        return tag;
    }

    /**
     * Tag holds only a name and must stay Serializable for ArticlesBean to serialize.
     */
    public static class Tag implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
