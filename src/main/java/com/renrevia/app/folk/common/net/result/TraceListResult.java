/*
 * Concrete result type binding BaseResult's payload to TraceListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.TraceListBean;

public class TraceListResult extends BaseResult<TraceListBean>{
}
