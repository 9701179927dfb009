/*
 * Holds an offset and a list of entries. Each entry joins a record of what someone wrote with a
 * target that describes the post it was written on. Related, RelatedRecord and RelatedTarget are
 * separate static classes, and Related links the other two only by reference. All are read-only
 * through getters, and record or target stays null if it was never assigned.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.List;

/**
 * A page of the comments and replies on the user's posts.
 */
public class RelatedData {
    private int offset;
    private List<Related> list;

    public int getOffset() {
        return offset;
    }

    public List<Related> getList() {
        return list;
    }

    public static class Related {
        /**
         * id names the entry itself, apart from the target's entityId.
         */
        private long id;
        private RelatedRecord record;
        private RelatedTarget target;

        public long getId() {
            return id;
        }

        public RelatedRecord getRecord() {
            return record;
        }

        public RelatedTarget getTarget() {
            return target;
        }
    }

    /**
     * What someone wrote.
     */
    public static class RelatedRecord {
        /**
         * userId is an int here, while MomentBean keeps userId as a long.
         */
        private int userId;
        private String username;
        private String icon;
        private String content;
        /**
         * createdAt is a long here, not text.
         */
        private long createdAt;

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getIcon() {
            return icon;
        }

        public String getContent() {
            return content;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }

    /**
     * The post it was written on: category says which kind, entityId which one.
     */
    public static class RelatedTarget {
        /**
         * entityId names the post only together with category.
         */
        private long entityId;
        private String category;
        private String brief;
        private String icon;

        public long getEntityId() {
            return entityId;
        }

        public String getCategory() {
            return category;
        }

        public String getBrief() {
            return brief;
        }

        public String getIcon() {
            return icon;
        }
    }
}
