/*
 * Paged request for one appointment's replies; the session id and offset go to the OffsetParam
 * parent.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class AppointReplyIndexRequestBean extends OffsetParam {

    // 预约的ID
    public long id;

    public AppointReplyIndexRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }

}
