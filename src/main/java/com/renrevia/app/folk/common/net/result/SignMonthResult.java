/*
 * Concrete BaseResult subclass whose type argument is fixed to SignMothBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SignMothBean;

public class SignMonthResult extends BaseResult<SignMothBean> {
}
