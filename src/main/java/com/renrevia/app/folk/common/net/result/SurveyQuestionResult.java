/*
 * Concrete BaseResult subclass whose type argument is fixed to SurveyQuestionBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SurveyQuestionBean;

public class SurveyQuestionResult extends BaseResult<SurveyQuestionBean> {
}
