/*
 * Response wrapper whose payload is FriendApplyData, which resolves from this same package.
 */
package com.renrevia.app.folk.common.net.result.user;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class FriendApplyResult extends BaseResult<FriendApplyData>{
}
