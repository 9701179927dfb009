/*
 * Typed result wrapper: a BaseResult whose payload type is AlarmInfoData, with no members of its
 * own.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.resultBean;

import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoData;

public class AlarmInfoResult extends BaseResult<AlarmInfoData> {
}
