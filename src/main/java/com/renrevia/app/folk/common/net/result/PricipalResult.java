/*
 * Fixes BaseResult's type argument to PricipalBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.PricipalBean;

public class PricipalResult extends BaseResult<PricipalBean> {

}
