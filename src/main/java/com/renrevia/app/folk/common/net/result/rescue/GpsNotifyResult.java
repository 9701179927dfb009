/*
 * Response wrapper whose BaseResult payload is fixed to GpsNotifyBean; it adds no members.
 */
package com.renrevia.app.folk.common.net.result.rescue;

import com.renrevia.app.folk.common.bean.rescue.GpsNotifyBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class GpsNotifyResult extends BaseResult<GpsNotifyBean> {

}
