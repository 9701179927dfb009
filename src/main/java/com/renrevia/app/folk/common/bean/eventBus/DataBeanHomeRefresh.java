/*
 * Holds one int push type through a getter and setter pair; it is 0 until set.
 */
package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：有新的推送，刷新首页
 */
public class DataBeanHomeRefresh {
    int type; // 推送类型

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
