package com.renrevia.app.folk.common.agent.push.handler;

import com.renrevia.app.folk.common.agent.common.handler.ICallbackCode;

/**
 * 开关接收应用服务器的透传接收时的回调处理类
 *
 */
public interface EnableReceiveNormalMsgHandler extends ICallbackCode {
}
