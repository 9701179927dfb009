package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.FavourBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to FavourBean, the outcome of liking or unliking a moment, like FavourResult
 * does for info.
 */
public class MomentFavourResult extends BaseResult<FavourBean> {
}
