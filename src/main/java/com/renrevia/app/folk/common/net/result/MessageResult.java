package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.message.MessageResponseBean;

/**
 * 消息返回结果
 */
public class MessageResult extends BaseResult<MessageResponseBean> {
}
