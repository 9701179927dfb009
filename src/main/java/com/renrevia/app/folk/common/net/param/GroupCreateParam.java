/*
 * A group create or edit body filled through setters. Any setter left uncalled leaves its field at
 * 0 or null.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Creates a group, or edits one when groupId is set.
 */
public class GroupCreateParam extends SessionParam {

    /**
     * Stays 0 unless setGroupId is called, which is what separates a creation from an edit.
     */
    private long groupId;
    private String name;
    private String description;
    private String icon;
    /**
     * groupCategory, validate and hide are plain ints that default to 0 when not set.
     */
    private int groupCategory;
    private int validate;
    private int hide;
    private String code;

    public GroupCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setGroupCategory(int groupCategory) {
        this.groupCategory = groupCategory;
    }

    public void setValidate(int validate) {
        this.validate = validate;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
