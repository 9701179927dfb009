/*
 * Concrete result type in the group package binding BaseResult's payload to QuestionObject.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.bean.group.question.QuestionObject;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class QuestionResult extends BaseResult<QuestionObject> {
}
