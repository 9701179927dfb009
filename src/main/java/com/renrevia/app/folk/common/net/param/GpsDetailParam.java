/*
 * Paged GPS detail query. Its fields are set only by the constructor and have no getters or
 * setters.
 */
package com.renrevia.app.folk.common.net.param;

public class GpsDetailParam {

    private String sessionId;
    private int pageNo;
    private int pageSize;

    public GpsDetailParam(String sessionId, int pageNo, int pageSize) {
        this.sessionId = sessionId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
