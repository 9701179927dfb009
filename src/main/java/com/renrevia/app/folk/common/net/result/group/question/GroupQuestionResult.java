package com.renrevia.app.folk.common.net.result.group.question;

import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to QuestionList, a page of questions.
 */
public class GroupQuestionResult extends BaseResult<QuestionList> {
}
