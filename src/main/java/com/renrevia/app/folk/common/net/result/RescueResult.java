/*
 * Concrete BaseResult subclass whose type argument is fixed to RescueBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.rescue.RescueBean;

public class RescueResult extends BaseResult<RescueBean> {
}
