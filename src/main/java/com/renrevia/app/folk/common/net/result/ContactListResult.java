/*
 * Concrete BaseResult subclass whose type argument is fixed to ContactListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.ContactListBean;

public class ContactListResult extends BaseResult<ContactListBean> {
}
