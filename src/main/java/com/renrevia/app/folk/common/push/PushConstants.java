/*
 * Holds the string constants of the push code: the voice codes that PushNotifyManager compares
 * against a message's codeVoice to choose a packaged raw sound, two device maker names, and the Mi
 * Push app id and key.
 */
package com.renrevia.app.folk.common.push;

public class PushConstants {

    public static final String MI_PUSH_APPID = "YOUR_MI_PUSH_APP_ID";
    public static final String MI_PUSH_APPKEY = "YOUR_MI_PUSH_APP_KEY";

    /**
     * Codes are matched with String.equals, so an incoming codeVoice must equal these values
     * exactly, character for character and in the same case.
     */
    public static final String VOICE_CALL_POLICE = "notify_voice_police";
    /**
     * Only sendMyNotificationAndroid8 has a branch for this code; sendMyNotification sends it to
     * its default branch.
     */
    public static final String VOICE_EVENT_RESIGN = "notify_event_resign";

    public static final String HUAWEI = "HUAWEI";   // 华为
    public static final String XIAOMI = "Xiaomi";   // 小米

    public static final String VOICE_COMMAND = "command"; //任务调度

    /**
     * 求助请求
     */
    public static final String VOICE_RESCUE = "rescue"; //求助请求 ，提示音效

    public static final String VOICE_GROUP_QUESTION="groupQuestionPrompt";//问题提醒

    public static final String VOICE_GROUP_QUESTION_REPLY = "groupQuestionReply";//问题回复

    public static final String VOICE_GROUP_QUESTION_INVITE_ANSWER = "groupQuestionInvitation";//问题邀请回答

    public static final String VOICE_GROUP_INFO = "groupInfo";//信息推送

    public static final String VOICE_GROUP_ACTIVITY = "groupActivity";//活动推送

    public static final String VOICE_GROUP_SURVEY = "groupSurvey";//问卷调查推送

    public static final String VOICE_CONFLICT_RESOLVE_APPLY = "conflictResolveApply";//调解者资质申请待审核提醒

    public static final String VOICE_CONFLICT_HELP_RESOLVE_APPLY = "conflictHelpResolveApply";//调解者申请协助审核提醒

    public static final String VOICE_CONFLICT_MATCHED_PRIMARY_MEDIATOR = "conflictMatchedPrimaryMediator";//调解主体匹配调解者

    public static final String VOICE_CONFLICT_MATCHED_DEPUTY_MEDIATOR = "conflictMatchedDeputyMediator";//调解者协助者匹配调解者

    public static final String VOICE_CONFLICT_MATCHED_MEDIATOR = "conflictMatchedDeputyMediator";//调解主体匹配调解者
}
