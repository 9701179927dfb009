/*
 * Response wrapper whose data is one page of consultants.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class MentalityPersonListResult extends BaseResult<MentalityPersonListData> {
}
