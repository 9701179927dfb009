package com.renrevia.app.folk.common.net.result.news;

import com.renrevia.app.folk.common.bean.StatusObject;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to StatusObject, the outcome of collecting an article, as StatusResult does
 * for removing one.
 */
public class InfoCollectResult extends BaseResult<StatusObject> {
}
