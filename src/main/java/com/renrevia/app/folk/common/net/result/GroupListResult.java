/*
 * Fixes BaseResult's type argument to GroupListBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.contacts.GroupListBean;

public class GroupListResult extends BaseResult<GroupListBean> {
}
