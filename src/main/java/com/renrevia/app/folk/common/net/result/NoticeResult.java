/*
 * Fixes BaseResult's type argument to NoticesBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.NoticesBean;

public class NoticeResult extends BaseResult<NoticesBean> {
}
