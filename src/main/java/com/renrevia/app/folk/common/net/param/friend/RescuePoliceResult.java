/*
 * Binds BaseResult's type parameter to RescuePoliceData, with no fields or methods added.
 */
package com.renrevia.app.folk.common.net.param.friend;

import com.renrevia.app.folk.common.bean.friend.RescuePoliceData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class RescuePoliceResult extends BaseResult<RescuePoliceData> {
}
