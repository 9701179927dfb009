package com.renrevia.app.folk.common.net.result.homepage;

import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to HomepageEntryData, a page of the home feed.
 */
public class HomepageEntryResult extends BaseResult<HomepageEntryData> {
}
