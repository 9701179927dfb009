/*
 * Paged comment query carrying an id and a star filter. MentalityCommentFragment fills stars from
 * its moduleId argument.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class CommentListRequestBean extends OffsetParam {

    public long id;
    // 星级
    public int stars;

    public CommentListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }

}
