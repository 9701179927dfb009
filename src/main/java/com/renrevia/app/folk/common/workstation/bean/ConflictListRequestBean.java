/*
 * Paged list query filtered by type, a code string, keyword and a start and end date.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class ConflictListRequestBean extends OffsetParam {
    public int type;
    public String code;//待办 avaliable;已办 overall;发起 initialize
    public String keyword;
    /**
     * Dates travel as plain strings, such as 2017/01/12.
     */
    public String startDate; //2017/01/12 eg.
    public String endDate;

    /**
     * Sets only session id and offset; every filter starts at 0 or null.
     */
    public ConflictListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
