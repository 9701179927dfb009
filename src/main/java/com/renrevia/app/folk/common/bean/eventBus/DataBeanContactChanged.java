package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：联系人资料已改动，成员列表下次显示时不必重新加载
 */
public class DataBeanContactChanged {
}
