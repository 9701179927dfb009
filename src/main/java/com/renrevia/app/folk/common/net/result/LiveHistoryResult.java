/*
 * Concrete BaseResult subclass whose type argument is fixed to LiveHistoryBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.LiveHistoryBean;

public class LiveHistoryResult extends BaseResult<LiveHistoryBean> {
}
