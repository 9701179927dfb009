/*
 * Concrete BaseResult subclass whose type argument is fixed to SelfGovernListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SelfGovernListBean;

public class SelfGovernListResult extends BaseResult<SelfGovernListBean> {
}
