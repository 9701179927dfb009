package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：有新的会话消息，刷新会话列表和未读数
 */
public class DataBeanNewConversationMessage {
}
