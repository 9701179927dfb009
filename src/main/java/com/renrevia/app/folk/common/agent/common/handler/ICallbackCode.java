/*
 * Shared callback shape delivering one integer result code; several handler interfaces extend it.
 */
package com.renrevia.app.folk.common.agent.common.handler;

/**
 * 通用的回调处理类
 *
 */
public interface ICallbackCode {
    void onResult(int rstCode);
}
