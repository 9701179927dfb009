/*
 * Concrete BaseResult subclass whose type argument is fixed to PatrolStartBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.PatrolStartBean;

public class PatrolStartResult extends BaseResult<PatrolStartBean> {
}
