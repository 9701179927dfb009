/*
 * Concrete result type binding BaseResult's payload to TraceMgrListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.TraceMgrListBean;

public class TraceMgrListResult extends BaseResult<TraceMgrListBean> {
}
