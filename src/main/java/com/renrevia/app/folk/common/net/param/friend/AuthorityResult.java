/*
 * Binds BaseResult's type parameter to AuthorityData and declares nothing else.
 */
package com.renrevia.app.folk.common.net.param.friend;

import com.renrevia.app.folk.common.bean.friend.AuthorityData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class AuthorityResult extends BaseResult<AuthorityData> {

}
