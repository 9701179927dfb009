/*
 * Wraps a single MomentBean in a field named object, with a plain getter and setter.
 */
package com.renrevia.app.folk.common.bean.moment;

public class MomentData {
    private MomentBean object;

    public MomentBean getObject() {
        return object;
    }

    public void setObject(MomentBean object) {
        this.object = object;
    }
}
