/*
 * Fixes BaseResult's type argument to ResidentData under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.resident.ResidentData;

public class ResidentListResult extends BaseResult<ResidentData> {
}
