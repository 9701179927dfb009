package com.renrevia.app.folk.common.bean.search;

/**
 * One word kept in a search history.
 */
public class SearchHistoryItem {
    /**
     * No equals is defined, so two items with the same key are still distinct in lists and sets.
     */
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
