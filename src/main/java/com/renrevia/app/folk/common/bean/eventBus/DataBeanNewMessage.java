package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：有新消息，刷新主界面的未读数
 */
public class DataBeanNewMessage {
}
