/*
 * Fixes BaseResult's type argument to StatusObject under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.StatusObject;

public class StatusResult extends BaseResult<StatusObject> {
}
