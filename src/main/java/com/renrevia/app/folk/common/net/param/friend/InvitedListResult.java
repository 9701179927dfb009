/*
 * Binds BaseResult's type parameter to InvitedListData, adding no fields or methods.
 */
package com.renrevia.app.folk.common.net.param.friend;

import com.renrevia.app.folk.common.bean.friend.InvitedListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class InvitedListResult extends BaseResult<InvitedListData> {
}
