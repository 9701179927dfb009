package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：志愿活动报名成功
 */
public class DataBeanVolunteerSignedUp {
}
