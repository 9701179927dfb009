/*
 * Fixes BaseResult's type argument to GpsListBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.GpsListBean;

public class GpsListResult extends BaseResult<GpsListBean> {
}
