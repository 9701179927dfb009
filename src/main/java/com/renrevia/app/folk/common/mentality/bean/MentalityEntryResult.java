/*
 * Response wrapper whose data is the entry screen payload.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class MentalityEntryResult extends BaseResult<MentalityEntryData> {
}
