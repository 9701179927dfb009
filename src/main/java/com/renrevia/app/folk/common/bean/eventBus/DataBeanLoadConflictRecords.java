/*
 * Event payload for a paged load: a marker number, a refresh flag, a current offset and a user id.
 * The fields are package-private, each with a getter and setter.
 */
package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：刷新社区通讯录
 */

public class DataBeanLoadConflictRecords {
    String number;//标记号
    boolean isRefresh;
    /**
     * If never set, the offset reads as 0 and the user id below as 0L.
     */
    int currentOffset;
    long userID;

    public int getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }
}
