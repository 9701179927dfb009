/*
 * Concrete BaseResult subclass whose type argument is fixed to DivisionBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.DivisionBean;

public class DivisionResult extends BaseResult<DivisionBean> {
}
