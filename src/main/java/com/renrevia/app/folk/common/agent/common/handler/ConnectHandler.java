/*
 * One-method callback reporting a connection result as an integer code.
 */
package com.renrevia.app.folk.common.agent.common.handler;

/**
 * 连接到华为移动服务的回调
 *
 *
 */
public interface ConnectHandler {
    void onConnect(int rst);
}
