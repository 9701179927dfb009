/*
 * Session request naming one member by id together with a departmentId.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class MemberInfoRequestBean extends SessionParam {
    public int departmentId;
    public int id;

    public MemberInfoRequestBean(String sessionId) {
        super(sessionId);
    }
}
