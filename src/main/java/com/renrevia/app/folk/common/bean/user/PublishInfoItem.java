/*
 * Holds one entry in the user's own published list, with its title, brief, thumb, source, creation
 * time and an optional attachment. Private fields read through getters sit beside public fields
 * (brief, detailURL, attachment) that other code reads directly.
 */
package com.renrevia.app.folk.common.bean.user;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

/**
 * One thing the user published: category says which kind, entityId which one. editable is
 * screen state.
 */
public class PublishInfoItem {
    private long entityId;
    private String category;
    private String title;
    public String brief;
    private String thumb;
    private String source;
    /**
     * createdAt is a long, unlike the string times in the task classes, so its unit and formatting
     * are up to the code that shows it.
     */
    private long createdAt;
    public String detailURL;
    public AttachmentData attachment;
    private boolean editable;

    public long getEntityId() {
        return entityId;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSource() {
        return source;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
