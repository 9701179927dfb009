package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.SuperiorListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to SuperiorListData, a page of capable people.
 */
public class SuperiorListResult extends BaseResult<SuperiorListData> {
}
