/*
 * Concrete BaseResult subclass whose type argument is fixed to BonusPointBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.BonusPointBean;

public class BonusPointResult extends BaseResult<BonusPointBean> {
}
