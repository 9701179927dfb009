/*
 * Holds one int push type through a getter and setter; it is 0 until set.
 */
package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：收到推送，按类型刷新红点
 */
public class DataBeanPushRedDotRefresh {
    int type; // 推送类型

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
