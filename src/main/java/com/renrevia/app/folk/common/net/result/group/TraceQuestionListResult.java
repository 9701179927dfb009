/*
 * Concrete result type in the group package binding BaseResult's payload to question
 * TraceListData.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.bean.group.question.TraceListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class TraceQuestionListResult extends BaseResult<TraceListData> {
}
