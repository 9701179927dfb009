/*
 * Fixes BaseResult's type argument to FeedbackReplyBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.clue.FeedbackReplyBean;

public class FeedbackReplyResult extends BaseResult<FeedbackReplyBean> {
}
