/*
 * Serializable wrapper whose single field, object, holds a QuestionBeanDetail for the hands-up
 * detail response.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;

import java.io.Serializable;

public class DisasterHandsUpDetailData implements Serializable{
    public QuestionBeanDetail object;
}
