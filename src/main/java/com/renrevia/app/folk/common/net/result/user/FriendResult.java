/*
 * Response wrapper whose BaseResult payload is FriendData; it shares that payload type with
 * FriendDetailsResult.
 */
package com.renrevia.app.folk.common.net.result.user;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class FriendResult extends BaseResult<FriendData>{
}
