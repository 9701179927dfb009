/*
 * Response wrapper whose data is a consultant's detail and star statistics.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class MentalityPersonInfoResult extends BaseResult<MentalityPersonInfoData> {
}
