package com.renrevia.app.folk.common.net.result.news;

import com.renrevia.app.folk.common.bean.news.InfoCollectListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to InfoCollectListData, a page of collected articles.
 */
public class InfoCollectListResult extends BaseResult<InfoCollectListData> {
}
