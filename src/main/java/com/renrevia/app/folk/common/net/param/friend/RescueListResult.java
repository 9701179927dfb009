/*
 * Binds BaseResult's type parameter to RescueListData; the class body is empty.
 */
package com.renrevia.app.folk.common.net.param.friend;

import com.renrevia.app.folk.common.bean.friend.RescueListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class RescueListResult extends BaseResult<RescueListData> {

}
