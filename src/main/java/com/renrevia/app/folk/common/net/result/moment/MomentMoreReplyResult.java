package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.MomentReply;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to MomentReply, a page of replies with their total count.
 */
public class MomentMoreReplyResult extends BaseResult<MomentReply> {
}
