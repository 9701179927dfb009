package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.MomentListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to MomentListData, a page of moments.
 */
public class MomentListResult extends BaseResult<MomentListData> {
}
