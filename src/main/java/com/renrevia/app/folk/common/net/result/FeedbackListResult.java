/*
 * Fixes BaseResult's type argument to FeedbackListBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.clue.FeedbackListBean;

public class FeedbackListResult extends BaseResult<FeedbackListBean> {
}
