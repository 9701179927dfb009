/*
 * Reuses GroupMemberAddParam unchanged and only forwards the session id through its constructor.
 */
package com.renrevia.app.folk.common.net.param.group;

public class GroupMemberDelParam extends GroupMemberAddParam {
    public GroupMemberDelParam(String sessionId) {
        super(sessionId);
    }
}
