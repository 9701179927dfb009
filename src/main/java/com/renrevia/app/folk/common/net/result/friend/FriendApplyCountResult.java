/*
 * Concrete result type in the friend package binding BaseResult's payload to FriendApplyCount.
 */
package com.renrevia.app.folk.common.net.result.friend;

import com.renrevia.app.folk.common.bean.friend.FriendApplyCount;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class FriendApplyCountResult extends BaseResult<FriendApplyCount> {}
