package com.renrevia.app.folk.common.net.result.news;

import com.renrevia.app.folk.common.bean.news.InfoOutlineData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to InfoOutlineData: an article's like and collect state and the points reading
 * it earned.
 */
public class InfoOutlineResult extends BaseResult<InfoOutlineData> {
}
