/*
 * Fixes BaseResult's type argument to WeatherData so it can be named as one concrete class.
 */
package com.renrevia.app.folk.common.bean.homepage;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class WeatherResult extends BaseResult<WeatherData> {
}
