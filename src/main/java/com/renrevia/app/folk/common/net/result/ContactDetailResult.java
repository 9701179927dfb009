/*
 * Fixes BaseResult's type argument to ContantDetailBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.ContantDetailBean;

public class ContactDetailResult extends BaseResult<ContantDetailBean> {

}
