package com.renrevia.app.folk.common.agent.push.handler;

import com.renrevia.app.folk.common.agent.common.handler.ICallbackCode;

/**
 * 获取 通知以及透传消息接收状态 时的回调处理类
 *
 */
public interface GetPushStateHandler extends ICallbackCode {
}
