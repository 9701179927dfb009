/*
 * Extends BaseData and adds one QuestionReplyBean, held in the field object and exposed through a
 * getter and setter.
 */
package com.renrevia.app.folk.common.bean.group.question;

import com.renrevia.app.folk.common.bean.BaseData;

public class QuestionReplyData extends BaseData {

    private QuestionReplyBean object;

    public QuestionReplyBean getObject() {
        return object;
    }

    public void setObject(QuestionReplyBean object) {
        this.object = object;
    }
}
