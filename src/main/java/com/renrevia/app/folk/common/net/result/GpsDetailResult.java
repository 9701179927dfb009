/*
 * Concrete BaseResult subclass whose type argument is fixed to GpsDetailBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.GpsDetailBean;

public class GpsDetailResult extends BaseResult<GpsDetailBean> {
}
