/*
 * A request body whose fields are all set in the constructor, with the session id passed to
 * SessionParam.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.news.AttachArrBean;

import java.util.List;

/**
 * Adds text and files to a running rescue.
 */
public class AddRescueInfoParam extends SessionParam {

    private long rescueId;
    private String content;
    /**
     * The caller's list reference is kept as given, not copied here.
     */
    private List<AttachArrBean> attachArr;

    public AddRescueInfoParam(String sessionId, long rescueId, String content,
            List<AttachArrBean> attachArr) {
        super(sessionId);
        this.rescueId = rescueId;
        this.content = content;
        this.attachArr = attachArr;
    }
}
