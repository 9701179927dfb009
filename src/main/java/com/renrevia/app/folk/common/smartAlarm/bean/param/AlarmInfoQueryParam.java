/*
 * Offset-based query parameter: the session id and offset go to the OffsetParam base. One int is
 * held in field id.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.param;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class AlarmInfoQueryParam extends OffsetParam {
    //区分是警情还是事件
    int id;


    public AlarmInfoQueryParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    /**
     * getType and setType read and write field id; no member named type exists.
     */
    public int getType() {
        return id;
    }

    public void setType(int type) {
        this.id = type;
    }
}
