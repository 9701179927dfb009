/*
 * Concrete result type binding BaseResult's payload to RescueUnreadData in the friend package.
 */
package com.renrevia.app.folk.common.net.result.friend;

import com.renrevia.app.folk.common.bean.friend.RescueUnreadData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class RescueUnreadResult extends BaseResult<RescueUnreadData>{}
