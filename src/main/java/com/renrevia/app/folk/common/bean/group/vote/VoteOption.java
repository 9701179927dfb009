package com.renrevia.app.folk.common.bean.group.vote;

import java.io.Serializable;

/**
 * One option of a vote; also used for the vote kinds on the create screen. selected is screen
 * state.
 */
public class VoteOption implements Serializable {
    /**
     * There is no setter for count, so tallies only change when the object is loaded again.
     */
    private long id;
    private String label;
    private String content;
    private int count;
    /**
     * Serialized with the rest, so choices made on screen travel with the vote when it is passed
     * back.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
