/*
 * Concrete BaseResult subclass whose type argument is fixed to GroupMemberBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.contacts.GroupMemberBean;

public class GroupMemberResult extends BaseResult<GroupMemberBean> {
}
