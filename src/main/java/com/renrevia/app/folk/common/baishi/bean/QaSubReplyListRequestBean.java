/*
 * Paged sub-reply request for item id; onlyChildNode is a long that stays 0 unless set.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class QaSubReplyListRequestBean extends OffsetParam {

    public long id;
    public long onlyChildNode;

    public QaSubReplyListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
