/*
 * Response wrapper whose data holds the appointment type lists.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class MentalityAppointmentConfigResult extends BaseResult<MentalityAppointConfigData> {
}
