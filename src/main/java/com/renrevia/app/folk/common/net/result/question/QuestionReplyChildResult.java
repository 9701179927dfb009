package com.renrevia.app.folk.common.net.result.question;

import com.renrevia.app.folk.common.bean.group.question.QuestionReplyData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to QuestionReplyData: the comment just added under a reply.
 */
public class QuestionReplyChildResult extends BaseResult<QuestionReplyData> {
}
