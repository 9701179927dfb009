/*
 * Holds one list of like events. Each names who liked which moment, with a brief and picture of
 * that moment and a time. All values are read-only through getters, and likes stays null if it was
 * never assigned.
 */
package com.renrevia.app.folk.common.bean.like;

import java.util.List;

/**
 * The likes on the user's moments.
 */
public class LikeData {
    private List<LikeItem> likes;

    public List<LikeItem> getLikes() {
        return likes;
    }

    public static class LikeItem {
        private String username;
        private String icon;
        private long momentId;
        private String momentBrief;
        private String momentIcon;
        /**
         * createdAt is a long here, while the moment beans keep createdAt as a String.
         */
        private long createdAt;

        public String getUsername() {
            return username;
        }

        public String getIcon() {
            return icon;
        }

        public long getMomentId() {
            return momentId;
        }

        public String getMomentBrief() {
            return momentBrief;
        }

        public String getMomentIcon() {
            return momentIcon;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
