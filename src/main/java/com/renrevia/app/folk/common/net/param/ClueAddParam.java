/*
 * A request body of the reporter's place, phone, anonymity flag, task, text and attachments, all
 * set in the constructor.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.news.AttachArrBean;

import java.util.List;

/**
 * A clue reported on a task; the phone is empty when anonymous is 1.
 */
public class ClueAddParam extends SessionParam {

    private String cellPhone;
    /**
     * A number flag rather than a boolean; 1 marks the clue as anonymous.
     */
    private int anonymous;
    private String longitude;
    private String latitude;
    private long taskId;
    private String content;
    private List<AttachArrBean> attachArr;

    /**
     * Eight positional arguments, with sessionId fifth and several Strings side by side (longitude
     * and latitude included), so the argument order must match exactly.
     */
    public ClueAddParam(String cellPhone, int anonymous, String longitude, String latitude,
            String sessionId, long taskId, String content, List<AttachArrBean> attachArr) {
        super(sessionId);
        this.cellPhone = cellPhone;
        this.anonymous = anonymous;
        this.longitude = longitude;
        this.latitude = latitude;
        this.taskId = taskId;
        this.content = content;
        this.attachArr = attachArr;
    }
}
