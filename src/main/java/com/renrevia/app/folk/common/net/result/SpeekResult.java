/*
 * Concrete BaseResult subclass whose type argument is fixed to SpeekBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.news.SpeekBean;

public class SpeekResult extends BaseResult<SpeekBean> {
}
