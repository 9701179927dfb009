package com.renrevia.app.folk.common.net.result.news;

import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to InfoListData, a page of articles.
 */
public class InfoListResult extends BaseResult<InfoListData> {
}
