/*
 * Request body for rating a consultation question with a star count, an int anonymous flag and
 * text, sent with the session id.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class CommentCreateRequestBean extends SessionParam {

    // 咨询问题的id
    public long id;
    // 星级
    public int stars;
    // 是否匿名评价
    public int anonymous;
    public String content;

    public CommentCreateRequestBean(String sessionId) {
        super(sessionId);
    }

}
