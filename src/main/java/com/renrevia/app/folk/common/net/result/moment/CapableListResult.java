package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.capable.CapabaleListBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to CapabaleListBean.DataBean, a page of capable people.
 */
public class CapableListResult extends BaseResult<CapabaleListBean.DataBean> {
}
