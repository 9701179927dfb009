package com.renrevia.app.folk.common.net.result.like;

import com.renrevia.app.folk.common.bean.like.LikeData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to LikeData, the likes the user received.
 */
public class LikeResult extends BaseResult<LikeData> {
}
