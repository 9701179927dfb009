package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：活动记录发表成功，刷新活动详情
 */
public class DataBeanGroupEventLogPosted {
}
