/*
 * Concrete BaseResult subclass whose type argument is fixed to FeedbackDetailBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.clue.FeedbackDetailBean;

public class FeedbackDetailResult extends BaseResult<FeedbackDetailBean> {
}
