/*
 * Concrete BaseResult subclass whose type argument is fixed to LuckNotifyBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.LuckNotifyBean;

public class LuckNotifyResult extends BaseResult<LuckNotifyBean> {
}
