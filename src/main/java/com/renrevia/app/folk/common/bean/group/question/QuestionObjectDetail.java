/*
 * Wraps a single QuestionBeanDetail in a field named object, exposed through a plain getter and
 * setter.
 */
package com.renrevia.app.folk.common.bean.group.question;

public class QuestionObjectDetail {
    private QuestionBeanDetail object;

    public QuestionBeanDetail getObject() {
        return object;
    }

    public void setObject(QuestionBeanDetail object) {
        this.object = object;
    }
}
