package com.renrevia.app.folk.common.agent.push.handler;

import com.renrevia.app.folk.common.agent.common.handler.ICallbackCode;

/**
 * 开关接收应用服务器的通知消息时的回调处理类
 *
 */
public interface EnableReceiveNotifyMsgHandler extends ICallbackCode {
}
