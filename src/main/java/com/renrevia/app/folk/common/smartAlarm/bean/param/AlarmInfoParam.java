package com.renrevia.app.folk.common.smartAlarm.bean.param;

import com.renrevia.app.folk.common.net.param.OffsetParam;

/**
 * Paged query for the alarm list, by type.
 */
public class AlarmInfoParam extends OffsetParam {
    /**
     * type stays 0 unless setType is called.
     */
    int type;

    public void setType(int type) {
        this.type = type;
    }

    public AlarmInfoParam(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
