/*
 * Response wrapper whose data is one page of appointment replies.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class MentalityAppointmentReplyListResult extends BaseResult<MentalityAppointmentReplyListData> {
}
