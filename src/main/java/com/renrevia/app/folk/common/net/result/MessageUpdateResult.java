package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.message.MessageUpdateBean;

/**
 * 消息更新返回结果
 */
public class MessageUpdateResult extends BaseResult<MessageUpdateBean> {
}
