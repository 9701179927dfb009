package com.renrevia.app.folk.common.net.result.group.question;

import com.renrevia.app.folk.common.bean.group.question.QuestionReplyData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to QuestionReplyData: the reply just saved and the points it earned.
 */
public class GroupQuestionReplyResult extends BaseResult<QuestionReplyData> {
}
