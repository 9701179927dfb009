/*
 * Wraps a single QuestionBean in a field named object, with a plain getter and setter.
 */
package com.renrevia.app.folk.common.bean.group.question;

public class QuestionObject {
    private QuestionBean object;

    public QuestionBean getObject() {
        return object;
    }

    public void setObject(QuestionBean object) {
        this.object = object;
    }
}
