/*
 * Concrete BaseResult subclass whose type argument is fixed to FeedbackPostBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.clue.FeedbackPostBean;

public class FeedbackPostResult extends BaseResult<FeedbackPostBean> {
}
