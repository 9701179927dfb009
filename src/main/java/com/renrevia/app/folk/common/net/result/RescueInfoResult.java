/*
 * Fixes BaseResult's type argument to RescueInfoBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.rescue.RescueInfoBean;

public class RescueInfoResult extends BaseResult<RescueInfoBean> {

}
