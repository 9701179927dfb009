/*
 * Extends MomentParam with a category string that is null until setCategory is called;
 * construction forwards only the session id.
 */
package com.renrevia.app.folk.common.net.param.moment;

import com.renrevia.app.folk.common.net.param.MomentParam;

public class MomentCollectParam extends MomentParam {
    private String category;

    public MomentCollectParam(String sessionId) {
        super(sessionId);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
