/*
 * Holds every filter of the list query; the code and date fields are public and assigned directly,
 * while the rest go through setters.
 */
package com.renrevia.app.folk.common.net.param.capable;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Filter and paging of the capable-person list; code, startDate and endDate narrow the
 * workstation statistics.
 */
public class SuperiorListIndexParam extends SessionParam {

    /**
     * Public with no setter, so callers write code, startDate and endDate straight into the
     * object.
     */
    public String code;
    public String startDate;
    public String endDate;
    private int regionId;
    private int categoryId;
    /**
     * The int filters default to 0 when their setters are not called.
     */
    private int certified;
    private int scope;
    private int orderby;
    private String keyword;
    /**
     * A paging cursor held next to offset; null until setTs runs.
     */
    private String ts;
    private int offset;

    public SuperiorListIndexParam(String sessionId) {
        super(sessionId);
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCertified(int certified) {
        this.certified = certified;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
