/*
 * Concrete BaseResult subclass whose type argument is fixed to AvailAble110Bean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.AvailAble110Bean;

public class AvailAble110Result extends BaseResult<AvailAble110Bean> {

}
