/*
 * Wraps one ClueEntity and holds a clue's fields: ids, text, location, status, attachments and
 * replies. ClueEntity is a non-static inner class, so each instance is tied to a ClueDetailBean.
 * Every member only stores or returns a value.
 */
package com.renrevia.app.folk.common.bean.clue;

import com.renrevia.app.folk.common.bean.news.AttachArrBean;

import java.util.List;

public class ClueDetailBean {

    /**
     * Null until setClue is called.
     */
    private ClueEntity clue;

    public void setClue(ClueEntity clue) {
        this.clue = clue;
    }

    public ClueEntity getClue() {
        return clue;
    }

    /**
     * Inner class: creating it outside this file needs an enclosing instance, as in detail.new
     * ClueEntity().
     */
    public class ClueEntity {
        private String code;
        /**
         * Latitude and longitude are stored as strings, so parse them before doing any arithmetic.
         * A null or badly formed value will fail at that point.
         */
        private String latitude;
        private int del;
        private int userId;
        private String content;
        private String createdAt;
        /**
         * Plain int with no range check; 0 until set.
         */
        private int isTrue;
        private int tenantId;
        private int id;
        /**
         * Boxed Long, unlike the int ids, so it can be null. Assigning a null getTaskId() to a
         * long throws NullPointerException.
         */
        private Long taskId;
        private String remarks;
        private String updatedAt;
        private String longitude;
        private int status;
        /**
         * Stored by reference and null until setClueAttachList is called.
         */
        private List<AttachArrBean> clueAttachList;
        /**
         * Uses ReplyListBean from FeedbackDetailBean as its element type; the list is stored and
         * returned by reference.
         */
        private List<FeedbackDetailBean.ReplyListBean> replies;

        public List<FeedbackDetailBean.ReplyListBean> getReplies() {
            return replies;
        }

        public void setReplies(List<FeedbackDetailBean.ReplyListBean> replies) {
            this.replies = replies;
        }

        /**
         * Each setter assigns its value as given, with no validation.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setDel(int del) {
            this.del = del;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setIsTrue(int isTrue) {
            this.isTrue = isTrue;
        }

        public void setTenantId(int tenantId) {
            this.tenantId = tenantId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTaskId(Long taskId) {
            this.taskId = taskId;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Each getter returns the stored field. Strings and lists are null, and ints 0, until set.
         */
        public String getCode() {
            return code;
        }

        public String getLatitude() {
            return latitude;
        }

        public int getDel() {
            return del;
        }

        public int getUserId() {
            return userId;
        }

        public List<AttachArrBean> getClueAttachList() {
            return clueAttachList;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getIsTrue() {
            return isTrue;
        }

        public int getTenantId() {
            return tenantId;
        }

        public int getId() {
            return id;
        }

        public Long getTaskId() {
            return taskId;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Declared apart from its getter, but behaves the same as the other setters.
         */
        public void setClueAttachList(List<AttachArrBean> clueAttachList) {
            this.clueAttachList = clueAttachList;
        }
    }
}
