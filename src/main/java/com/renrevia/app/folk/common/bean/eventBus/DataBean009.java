package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：志愿活动已取消报名
 */
public class DataBean009 {
    long id; // 活动 id

    public long getId() {
        return id;
    }

    /**
     * The id is fixed here, since there is no setter.
     */
    public DataBean009(long id) {
        this.id = id;
    }
}
