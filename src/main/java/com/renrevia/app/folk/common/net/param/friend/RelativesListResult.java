/*
 * Binds BaseResult's type parameter to RelativesListData, adding no fields or methods of its own.
 */
package com.renrevia.app.folk.common.net.param.friend;

import com.renrevia.app.folk.common.bean.friend.RelativesListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class RelativesListResult extends BaseResult<RelativesListData> {
}
