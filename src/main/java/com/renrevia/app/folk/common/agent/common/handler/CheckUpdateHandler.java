package com.renrevia.app.folk.common.agent.common.handler;

/**
 * 监测更新的回调处理类
 *
 *
 */
public interface CheckUpdateHandler extends ICallbackCode {
}
