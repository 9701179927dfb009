/*
 * Paged list query built on TsOffsetParam, not OffsetParam, and filtered by type, code, keyword
 * and a date range.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.TsOffsetParam;

public class SuveyWSRequestBean extends TsOffsetParam {
    public int type; //协同类型(0事件 1诉求 2投诉)
    public String code;//待办 avaliable;已办 overall;发起 initialize
    public String keyword;
    public String startDate; //2017/01/12 eg
    public String endDate;

    /**
     * Passes session id and offset up; the filters start at 0 or null.
     */
    public SuveyWSRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
