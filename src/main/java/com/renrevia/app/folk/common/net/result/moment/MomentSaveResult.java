package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to BaseData: saving a moment answers only with the points it earned.
 */
public class MomentSaveResult extends BaseResult<BaseData> {
}
