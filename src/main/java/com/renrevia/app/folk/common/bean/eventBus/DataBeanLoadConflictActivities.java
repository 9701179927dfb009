/*
 * Event payload for a paged load. It carries a marker number, a refresh flag, the current offset
 * and a user id, each with a getter and setter.
 */
package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：刷新院校老师通讯录
 */

public class DataBeanLoadConflictActivities {
    String number;//标记号
    boolean isRefresh;
    int mCurrentOffset;
    long userID;

    /**
     * These accessors keep the m prefix, unlike getCurrentOffset in DataBeanLoadConflictRecords; renaming them
     * breaks every caller.
     */
    public int getmCurrentOffset() {
        return mCurrentOffset;
    }

    /**
     * The field keeps its m prefix, so the accessor names carry it too.
     */
    public void setmCurrentOffset(int mCurrentOffset) {
        this.mCurrentOffset = mCurrentOffset;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The boolean field isRefresh is read by isRefresh and written by setRefresh.
     */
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
