/*
 * Fixes BaseResult's type argument to CouponBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.CouponBean;

public class CouponResult extends BaseResult<CouponBean> {
}
