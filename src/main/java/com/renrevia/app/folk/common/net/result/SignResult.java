/*
 * Fixes BaseResult's type argument to SginBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SginBean;

public class SignResult extends BaseResult<SginBean> {
}
