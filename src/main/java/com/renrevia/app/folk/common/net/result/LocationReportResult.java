/*
 * Fixes BaseResult's type argument to LocationReportBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.LocationReportBean;

public class LocationReportResult extends BaseResult<LocationReportBean> {
}
