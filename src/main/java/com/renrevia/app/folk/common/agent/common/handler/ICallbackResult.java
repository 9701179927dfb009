/*
 * Generic callback delivering an integer result code together with a typed result value.
 */
package com.renrevia.app.folk.common.agent.common.handler;

/**
 * 通用带结果的回调处理类
 *
 */
public interface ICallbackResult<R> {
    void onResult(int rstCode, R result);
}
