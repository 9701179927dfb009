/*
 * Concrete result type in the group package binding BaseResult's payload to QuestionObjectDetail.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.bean.group.question.QuestionObjectDetail;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class QuestionResultDetail extends BaseResult<QuestionObjectDetail> {
}
