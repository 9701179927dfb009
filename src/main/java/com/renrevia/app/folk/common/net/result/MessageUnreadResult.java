/*
 * Fixes BaseResult's type argument to MessageUnreadBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.message.MessageUnreadBean;

public class MessageUnreadResult extends BaseResult<MessageUnreadBean> {
}
