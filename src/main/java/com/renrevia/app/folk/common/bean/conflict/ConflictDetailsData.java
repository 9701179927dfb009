/*
 * Wraps a single ConflictBean in an object field, with one getter and one setter.
 */
package com.renrevia.app.folk.common.bean.conflict;

public class ConflictDetailsData {
    private ConflictBean object;

    public ConflictBean getObject() {
        return object;
    }

    public void setObject(ConflictBean object) {
        this.object = object;
    }
}
