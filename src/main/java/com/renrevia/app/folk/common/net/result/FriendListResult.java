/*
 * Fixes BaseResult's type argument to FrindListBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.FrindListBean;

public class FriendListResult extends BaseResult<FrindListBean> {
}
