/*
 * Fixes BaseResult's type argument to SelfGovernDetailBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SelfGovernDetailBean;

public class SelfGovernDetailResult extends BaseResult<SelfGovernDetailBean> {
}
