package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：刷新老师通讯录
 */

public class DataBeanRefreshTeaceFragment {
    /**
     * Same fields and accessors as DataBeanLoadConflictRecords, kept separately, so a change to one is not made in
     * the other.
     */
    String number;//标记号
    boolean isRefresh;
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
