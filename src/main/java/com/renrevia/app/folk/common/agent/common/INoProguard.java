package com.renrevia.app.folk.common.agent.common;

/**
 * 不混淆标记类，用于不混淆特定类或、成员、方法
 *
 */
public interface INoProguard {
}
