/*
 * Concrete BaseResult subclass whose type argument is fixed to CityData.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.CityData;

public class CityResult extends BaseResult<CityData> {
}
