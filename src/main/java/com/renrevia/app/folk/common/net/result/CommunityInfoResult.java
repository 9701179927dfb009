/*
 * Fixes BaseResult's type argument to CommunityInfoBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.CommunityInfoBean;

public class CommunityInfoResult extends BaseResult<CommunityInfoBean> {
}
