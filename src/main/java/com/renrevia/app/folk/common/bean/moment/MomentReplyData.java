/*
 * Wraps a single MomentReplyBean in a field named object, with a plain getter and setter.
 */
package com.renrevia.app.folk.common.bean.moment;

public class MomentReplyData {

    private MomentReplyBean object;

    public MomentReplyBean getObject() {
        return object;
    }

    public void setObject(MomentReplyBean object) {
        this.object = object;
    }
}
