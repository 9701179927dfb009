/*
 * Response wrapper whose BaseResult payload is fixed to RecommendInfoBean; it adds no members.
 */
package com.renrevia.app.folk.common.net.result.user;

import com.renrevia.app.folk.common.bean.moment.RecommendInfoBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class RecommendResult extends BaseResult<RecommendInfoBean> {
}
