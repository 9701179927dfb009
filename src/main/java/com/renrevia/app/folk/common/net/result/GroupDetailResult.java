/*
 * Fixes BaseResult's type argument to GroupDetailBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;

public class GroupDetailResult extends BaseResult<GroupDetailBean> {
}
