/*
 * Paged list query filtered by type, code, keyword, category and a start and end date string.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class QuestionListRequestBean extends OffsetParam {
    public int type;
    public String code;//待办 avaliable;已办 overall;发起 initialize
    public String keyword;
    public int category; //0（不传） 全部;1协同;2工单;3事务
    public String startDate; //2017/01/12 eg.
    public String endDate;

    /**
     * Leaves category at 0, which the field comment maps to all categories.
     */
    public QuestionListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
