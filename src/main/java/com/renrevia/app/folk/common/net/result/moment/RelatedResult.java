package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.RelatedData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to RelatedData, a page of system messages about the user's posts.
 */
public class RelatedResult extends BaseResult<RelatedData> {
}
