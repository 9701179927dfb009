/*
 * Describes one news tab with its id, name, sub-tabs and an int flag marking the tab on screen.
 */
package com.renrevia.app.folk.common.bean.news;

import java.util.List;

/**
 * A news tab. selected is 1 for the tab shown.
 */
public class TagArrayBean {
    private long id;
    private String name;
    private int selected;
    private List<SubTagArrayBean> subArray;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public List<SubTagArrayBean> getSubArray() {
        return subArray;
    }

    /**
     * Only exactly 1 reads as true; the default 0 and any other value read as false.
     */
    public boolean isSelected() {
        return selected == 1;
    }
}
