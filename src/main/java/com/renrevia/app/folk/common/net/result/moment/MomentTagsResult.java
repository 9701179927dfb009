package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.MomentTagsData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to MomentTagsData, the tags a moment or report can carry.
 */
public class MomentTagsResult extends BaseResult<MomentTagsData> {
}
