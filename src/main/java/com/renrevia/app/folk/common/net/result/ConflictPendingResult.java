/*
 * Concrete BaseResult subclass whose type argument is the conflict package's DataBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.conflict.DataBean;

public class ConflictPendingResult extends BaseResult<DataBean> {
}
