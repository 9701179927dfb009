package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.MomentReplyData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to MomentReplyData, the reply just saved.
 */
public class MomentSaveReplyResult extends BaseResult<MomentReplyData> {
}
