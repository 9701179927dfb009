/*
 * Builds a tree of visibility choices. Each node has text, a selected flag, an expanded flag, a
 * parent link and a list of children. The parent and children links are set separately, so linking
 * a child takes setChildren on the parent and setParent on the child, and nothing here keeps the
 * two in step. Both links start null until set.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.List;

/**
 * One choice of who may see a moment; a choice may have sub-choices. Built on the phone.
 */
public class MomentPermissionOption {
    private String title;
    private String subtitle;
    private String content;
    private boolean selected;
    private boolean expanded;
    /**
     * parent is stored as given, so walking upward follows exactly the references the caller set.
     */
    private MomentPermissionOption parent;
    private List<MomentPermissionOption> children;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public MomentPermissionOption getParent() {
        return parent;
    }

    public void setParent(MomentPermissionOption parent) {
        this.parent = parent;
    }

    public List<MomentPermissionOption> getChildren() {
        return children;
    }

    /**
     * setChildren keeps the caller's list itself, so later changes to that list change this node's
     * children.
     */
    public void setChildren(List<MomentPermissionOption> children) {
        this.children = children;
    }
}
