/*
 * Mutable holder for a record id, a numeric status with its display text and a refresh flag; every
 * field starts at Java's default (0, null, false) until its setter runs.
 */
package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：矛盾纠纷状态改变，或需要刷新列表
 */
public class DataBeanConflictChanged {
    long id;
    int status;
    String statusDes;
    /**
     * The bean property is named refresh, since the accessors are isRefresh and setRefresh.
     */
    boolean isRefresh;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
