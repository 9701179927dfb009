/*
 * Paged query for assignment records, filtered by record type, entity category and keyword.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class AssignRecordRequestBean extends OffsetParam {
    public int recordType;
    public int entityCategory;
    public String keyword;

    /**
     * Filters stay 0 or null until set.
     */
    public AssignRecordRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
