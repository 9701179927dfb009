package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.QuestionData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to QuestionData, a page of the questions a capable person answered.
 */
public class SuperiorQuestionsResult extends BaseResult<QuestionData> {
}
