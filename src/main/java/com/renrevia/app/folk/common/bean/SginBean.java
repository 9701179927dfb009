/*
 * Holds sign-up data: an int status, an optional lucky-draw object and a list of recent records.
 * The nested LuckyDrawBean carries draw settings and an awards list. The inner LatestRecordsEntity
 * carries one record's fields as strings and ints. Every accessor only stores or returns a value,
 * with no checks and no copying.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class SginBean {
    /**
     * Stays null until setLuckyDraw is called, so callers must check it before use.
     */
    private LuckyDrawBean luckyDraw;
    private int signupStatus;
    /**
     * Stored by reference; the setter keeps the caller's list itself.
     */
    private List<LatestRecordsEntity> latestRecords;

    public int getSignupStatus() {
        return signupStatus;
    }

    public void setSignupStatus(int signupStatus) {
        this.signupStatus = signupStatus;
    }

    public LuckyDrawBean getLuckyDraw() {
        return luckyDraw;
    }


    public void setLuckyDraw(LuckyDrawBean luckyDraw) {
        this.luckyDraw = luckyDraw;
    }

    public void setLatestRecords(List<LatestRecordsEntity> latestRecords) {
        this.latestRecords = latestRecords;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this bean. It is null
     * if never set.
     */
    public List<LatestRecordsEntity> getLatestRecords() {
        return latestRecords;
    }

    /**
     * Static nested, so it can be created without a SginBean instance.
     */
    public static class LuckyDrawBean {
        private int nextRecordId;
        private int bonusAvailable;
        private int bonusCost;
        /**
         * Stored and returned as the same list reference, null until set.
         */
        private List<AwardsBean> awards;

        public int getNextRecordId() {
            return nextRecordId;
        }

        public void setNextRecordId(int nextRecordId) {
            this.nextRecordId = nextRecordId;
        }

        public int getBonusAvailable() {
            return bonusAvailable;
        }

        public void setBonusAvailable(int bonusAvailable) {
            this.bonusAvailable = bonusAvailable;
        }

        public int getBonusCost() {
            return bonusCost;
        }

        public void setBonusCost(int bonusCost) {
            this.bonusCost = bonusCost;
        }

        public List<AwardsBean> getAwards() {
            return awards;
        }

        public void setAwards(List<AwardsBean> awards) {
            this.awards = awards;
        }
    }

    /**
     * Non-static inner class: each instance holds a reference to an enclosing SginBean. Outside
     * code must create it through one, as in outer.new LatestRecordsEntity().
     */
    public class LatestRecordsEntity{

        private String code;
        private int notified;
        /**
         * Kept separately from createdAt. The same goes for exchangedDesc beside exchanged and
         * riggedDesc beside rigged; nothing here keeps each pair consistent.
         */
        private String createdAtDesc;
        private int del;
        private int templateId;
        private String userName;
        private int userId;
        private String cellNumber;
        /**
         * Times are stored as plain strings and never parsed, so any format passes through
         * unchanged.
         */
        private String createdAt;
        private int itemId;
        private String itemName;
        private int price;
        private int rigged;
        private int tenantId;
        private String exchangedDesc;
        private int exchanged;
        private int id;
        private String riggedDesc;
        private String couponCode;
        private String updatedAt;
        /**
         * Each setter assigns its value as given, with no validation.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public void setNotified(int notified) {
            this.notified = notified;
        }

        public void setCreatedAtDesc(String createdAtDesc) {
            this.createdAtDesc = createdAtDesc;
        }

        public void setDel(int del) {
            this.del = del;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setCellNumber(String cellNumber) {
            this.cellNumber = cellNumber;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setRigged(int rigged) {
            this.rigged = rigged;
        }

        public void setTenantId(int tenantId) {
            this.tenantId = tenantId;
        }

        public void setExchangedDesc(String exchangedDesc) {
            this.exchangedDesc = exchangedDesc;
        }

        public void setExchanged(int exchanged) {
            this.exchanged = exchanged;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRiggedDesc(String riggedDesc) {
            this.riggedDesc = riggedDesc;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }


        /**
         * Each getter returns the stored field unchanged. Strings are null and ints 0 until set.
         */
        public String getCode() {
            return code;
        }

        public int getNotified() {
            return notified;
        }

        public String getCreatedAtDesc() {
            return createdAtDesc;
        }

        public int getDel() {
            return del;
        }

        public int getTemplateId() {
            return templateId;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserId() {
            return userId;
        }

        public String getCellNumber() {
            return cellNumber;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public int getPrice() {
            return price;
        }

        public int getRigged() {
            return rigged;
        }

        public int getTenantId() {
            return tenantId;
        }

        public String getExchangedDesc() {
            return exchangedDesc;
        }

        public int getExchanged() {
            return exchanged;
        }

        public int getId() {
            return id;
        }

        public String getRiggedDesc() {
            return riggedDesc;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }
}
