/*
 * Holds the full tag catalogue and the user's followed tags as two separate lists of different
 * types. A NewsTagItem can hold child tags of its own type, so the catalogue forms a tree. Nothing
 * links the two lists except matching a UserNewsTagItem's tagId against a NewsTagItem's id, which
 * callers must do themselves.
 */
package com.renrevia.app.folk.common.bean.news;

import java.util.List;

/**
 * The news tags: all tags (some with sub-tags) and the tags the user follows.
 */
public class TagListData {
    private List<NewsTagItem> tags;
    private List<UserNewsTagItem> userFocusTag;

    public List<NewsTagItem> getTags() {
        return tags;
    }

    public List<UserNewsTagItem> getUserFocusTag() {
        return userFocusTag;
    }

    /**
     * One tag. state is 1 when the user follows it; imageResource is the icon shown on the phone.
     */
    public static class NewsTagItem {
        private int id;
        private String name;
        private String icon;
        private int type;
        private int state;
        private int editable;
        /**
         * An int resource id set locally, kept apart from the icon string.
         */
        private int imageResource;
        /**
         * Child tags reuse this class, so nesting can go to any depth; setTags lets a caller
         * attach or replace children, and null means no children.
         */
        private List<NewsTagItem> tags;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getEditable() {
            return editable;
        }

        public void setImageResource(int imageResource) {
            this.imageResource = imageResource;
        }

        public List<NewsTagItem> getTags() {
            return tags;
        }

        public void setTags(List<NewsTagItem> tags) {
            this.tags = tags;
        }
    }

    /**
     * A tag the user follows. selected is screen state.
     */
    public static class UserNewsTagItem {
        /**
         * Named tagId, not id, so it must be compared with NewsTagItem.getId() to find the same
         * tag.
         */
        private int tagId;
        private String name;
        private int editable;
        private int state;
        private boolean selected;

        public int getTagId() {
            return tagId;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getEditable() {
            return editable;
        }

        public void setEditable(int editable) {
            this.editable = editable;
        }

        public void setState(int state) {
            this.state = state;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Any nonzero editable counts as editable, so 2 or -1 give true just like 1.
         */
        public boolean isEditable() {
            return editable != 0;
        }
    }
}
