package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：刷新网页
 */
public class DataBeanRefresh {
}
