/*
 * Lists the category keys used to tag published content, such as news, party and village notices,
 * consulting, activities, questionnaires and votes. Each key is a plain string constant.
 */
package com.renrevia.app.folk.common.bean.user;

/**
 * Callers compare against the string values, not the field names, and several differ: LAW is
 * "LegalAdvice", MENTALITY is "PsychologicalConsulting" and NOTIFY is "Notice".
 */
public class PublishCategory {
    /**
     * 最新动态（点赞、评论）
     */
    public static final String MOMENT = "Moment";
    /**
     * 资讯
     */
    public static final String INFO = "Info";
    /**
     * 党务公开
     */
    public static final String INFO_PARTY = "InfoParty";
    /**
     * 村务公开
     */
    public static final String INFO_VILLAGE = "InfoVillage";
    /**
     * 法律咨询
     */
    public static final String LAW = "LegalAdvice";
    /**
     * 心里咨询
     */
    public static final String MENTALITY = "PsychologicalConsulting";
    /**
     * 告示
     */
    public static final String NOTIFY = "Notice";
    /**
     * 活动
     */
    public static final String ACTIVITY = "Activity";
    /**
     * 分享
     */
    public static final String SHARE = "Share";
    /**
     * 问卷
     */
    public static final String QUESTION = "Question";
    /**
     * 投票
     */
    public static final String VOTE = "Vote";
    /**
     * 矛盾调解
     */
    public static final String CONFLICT = "Conflict";
    /**
     * 不带发布渠道感知模块
     */
    public static final String NONE = "None";
    public static final String PUBLIC_MENU = "public_menu";//公众菜单
}
