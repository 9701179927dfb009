/*
 * Department-list request: session and offset pass to OffsetParam; categoryId defaults to 0,
 * systemCategory to 1.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class InstitutionRequestBean extends OffsetParam {
    public int categoryId;
    public int systemCategory = 1;

    public InstitutionRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
