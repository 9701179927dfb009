/*
 * Concrete BaseResult subclass whose type argument is fixed to LocationSignResultBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.LocationSignResultBean;

public class LocationSignResult extends BaseResult<LocationSignResultBean> {
}
