package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.MomentData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to MomentData, one moment.
 */
public class MomentResult extends BaseResult<MomentData> {
}
