package com.renrevia.app.folk.common.agent.push.handler;

import com.renrevia.app.folk.common.agent.common.handler.ICallbackCode;

/**
 * 删除 Token 时的回调处理类
 *
 */
public interface DeleteTokenHandler extends ICallbackCode {
}
