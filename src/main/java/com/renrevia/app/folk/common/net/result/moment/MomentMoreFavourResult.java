package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.like.FavorListResult;

/**
 * Binds BaseResult to the next page of a moment's likes, the same page shape FavorListResult has.
 */
public class MomentMoreFavourResult extends BaseResult<FavorListResult.Data> {
}
