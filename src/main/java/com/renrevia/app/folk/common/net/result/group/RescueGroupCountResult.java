/*
 * Concrete result type binding BaseResult's payload to RescueGroupObject.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class RescueGroupCountResult extends BaseResult<RescueGroupObject> {}
