/*
 * Response wrapper whose data is one appointment's detail payload.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class MentalityAppointmentDetailResult extends BaseResult<MentalityAppointmentDetailData> {
}
