/*
 * Concrete result type in the group package binding BaseResult's payload to
 * QuestionCommentOfReplyListData, for comments under a reply.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.bean.group.question.QuestionCommentOfReplyListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class QuestionCommentOfReplyListResult extends BaseResult<QuestionCommentOfReplyListData>{
}
