/*
 * Holds one page of surveys or votes: a ts string and an offset kept with the page, and a list of
 * entries. Each entry carries its id, type, status, timing, bonus, progress counts, region, author
 * and vote options. Most of these have setters, so code can fill or change an entry's fields in
 * place rather than only reading what came back.
 */
package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.bean.group.vote.VoteOption;

import java.util.List;

/**
 * A page of surveys or votes.
 */
public class SurveyListBean {
    /**
     * A String, unlike the int offset next to it.
     */
    private String ts;
    private int offset;
    private List<ListBean> list;

    public String getTs() {
        return ts;
    }

    public int getOffset() {
        return offset;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * Has a setter but no getter, so nothing in this class reads it back.
         */
        private long groupUserId;
        private long id;
        private String title;
        private String img;
        private int type;
        private int status; // 0 running
        /**
         * Read-only; setStatus does not touch this text.
         */
        private String statusDesc;
        /**
         * createdAt is a long while cutoffAt is a String, so the two times are held in different
         * forms and cannot be compared directly.
         */
        private long createdAt;
        private String cutoffAt;
        private int bonus;
        /**
         * total and collected are separate counts. Only collected has a setter, so it can be
         * updated on the phone while total stays as received.
         */
        private int total;
        private int collected;
        private String region;
        private long userId;
        private String username;
        private String userIcon;
        /**
         * Options are VoteOption objects from the group vote package and can be replaced whole
         * through setOptions.
         */
        private List<VoteOption> options;

        public void setGroupUserId(long groupUserId) {
            this.groupUserId = groupUserId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getCutoffAt() {
            return cutoffAt;
        }

        public void setCutoffAt(String cutoffAt) {
            this.cutoffAt = cutoffAt;
        }

        public int getBonus() {
            return bonus;
        }

        public int getTotal() {
            return total;
        }

        public int getCollected() {
            return collected;
        }

        public void setCollected(int collected) {
            this.collected = collected;
        }

        public String getRegion() {
            return region;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public List<VoteOption> getOptions() {
            return options;
        }

        public void setOptions(List<VoteOption> options) {
            this.options = options;
        }
    }
}
