/*
 * Holds one activity id, which is passed to the only constructor and read back through the only
 * getter.
 */
package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：志愿活动已取消报名
 */
public class DataBeanVolunteerSignUpCancelled {
    long id; // 活动 id

    public long getId() {
        return id;
    }

    public DataBeanVolunteerSignUpCancelled(long id) {
        this.id = id;
    }
}
