package com.renrevia.app.folk.common.agent.push.handler;

import com.renrevia.app.folk.common.agent.common.handler.ICallbackCode;

/**
 * 查询用户是否已签署使用协议结果的回调处理类
 *
 *
 */
public interface QueryAgreementHandler extends ICallbackCode {
}
