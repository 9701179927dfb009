/*
 * Fixes BaseResult's type argument to LoginBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.LoginBean;

public class LoginResult extends BaseResult<LoginBean> {
}
