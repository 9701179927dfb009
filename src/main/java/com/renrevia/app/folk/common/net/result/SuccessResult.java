/*
 * Concrete BaseResult subclass whose type argument is fixed to SuccessBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SuccessBean;

public class SuccessResult extends BaseResult<SuccessBean>{

}
