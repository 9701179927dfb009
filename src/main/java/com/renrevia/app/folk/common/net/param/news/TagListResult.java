/*
 * Fixes BaseResult's type argument to TagListData, giving this response a concrete class to name.
 */
package com.renrevia.app.folk.common.net.param.news;

import com.renrevia.app.folk.common.bean.news.TagListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class TagListResult extends BaseResult<TagListData> {

}
