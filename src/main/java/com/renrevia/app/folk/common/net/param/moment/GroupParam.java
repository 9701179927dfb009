/*
 * Offset-based request parameter adding an int group id, which is 0 until setGroupId is called
 * after construction.
 */
package com.renrevia.app.folk.common.net.param.moment;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class GroupParam extends OffsetParam {

    private int groupId;

    public GroupParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
