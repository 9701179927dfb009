/*
 * Paged reply-list request for item id; poster defaults to TypesDesc.Sence_Group, an int constant
 * widened to long, which gives 1.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class QaReplyListRequestBean extends OffsetParam {

    public long id;
    public long poster = TypesDesc.Sence_Group;

    public QaReplyListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
