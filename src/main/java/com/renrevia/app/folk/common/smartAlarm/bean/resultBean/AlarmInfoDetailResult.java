/*
 * Typed result wrapper: a BaseResult whose payload type is AlarmInfoDetailData, adding no members
 * of its own.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.resultBean;

import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoDetailData;

public class AlarmInfoDetailResult extends BaseResult<AlarmInfoDetailData> {
}
