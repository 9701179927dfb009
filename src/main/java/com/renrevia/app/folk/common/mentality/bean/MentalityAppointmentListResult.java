/*
 * Response wrapper whose data is one page of appointments.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class MentalityAppointmentListResult extends BaseResult<MentalityAppointmentListData> {
}
