/*
 * Response wrapper whose BaseResult payload is FriendData; it shares that payload type with
 * FriendResult.
 */
package com.renrevia.app.folk.common.net.result.user;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class FriendDetailsResult extends BaseResult<FriendData>{
}
