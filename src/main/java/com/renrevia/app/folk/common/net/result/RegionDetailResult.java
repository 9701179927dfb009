/*
 * Concrete BaseResult subclass whose type argument is fixed to RegionDetailBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.RegionDetailBean;

public class RegionDetailResult extends BaseResult<RegionDetailBean> {

}
