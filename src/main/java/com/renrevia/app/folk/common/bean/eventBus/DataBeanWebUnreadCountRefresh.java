/*
 * Holds the same three values as DataBeanRedDotChanged: a push type, a long time and a long user
 * id, each through a getter and setter pair and 0 until set.
 */
package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：收到推送，刷新网页里的未读数
 */
public class DataBeanWebUnreadCountRefresh {
    int type; // 推送类型
    long time;
    long userID;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }
}
