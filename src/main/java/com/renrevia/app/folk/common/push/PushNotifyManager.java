/*
 * Turns an incoming push message into a system notification with a sound chosen by a voice code,
 * or into a sound alone. Each send method builds a notification whose tap opens
 * NotifiyHelperActivity with the message id, type and url, then walks an if-else chain over the
 * PushConstants codes. When phoneType is 3 a known code only plays the matching raw sound through
 * the MediaPlayer; any other value posts the notification under the static NOTIFICATION_ID and
 * then advances it. sendMyNotificationAndroid8 also registers a notification channel on API 26 and
 * later and plays the sound itself there. playVoice, startPlay, stopPlay and releasePlay share one
 * lazily created MediaPlayer per instance.
 */
package com.renrevia.app.folk.common.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.ui.activity.NotifiyHelperActivity;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.io.IOException;

public class PushNotifyManager {
    /**
     * Fetched again from the context at the start of each send method, so it stays null until the
     * first send.
     */
    protected NotificationManager notificationManager = null;//通知管理器
    private boolean silent;
    /**
     * One player per instance, created by startPlay on demand and set back to null by releasePlay,
     * which also runs when a sound completes; stopPlay and releasePlay do nothing while it is
     * null.
     */
    private MediaPlayer mPlayer;
    private Context context;

    /**
     * Static, so every instance draws from one counter starting at 1. It serves both as the
     * PendingIntent request code and as the notification id, and it is advanced only after a
     * notification is posted. Distinct request codes keep FLAG_UPDATE_CURRENT from overwriting the
     * extras of an earlier notification that is still shown. Being an int, it would wrap to
     * negative values after Integer.MAX_VALUE posts.
     */
    private static int NOTIFICATION_ID=1;

    /**
     * This context supplies the system service, resources, package name and intent; startPlay
     * resolves sound URIs with a different context.
     */
    public PushNotifyManager(Context _context) {
        context = _context;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Builds one notification without a channel. The notification is built once, before the code
     * branch, so each branch only adjusts the flags and sound field on the built object and then
     * posts it. A null or unknown codeVoice falls to the final else, which posts the notification
     * with no custom sound. VOICE_EVENT_RESIGN has no branch here, so it takes that default.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void sendMyNotification(String title, String content, long id, int _type,String codeVoice,String url,int phoneType) {

        //获取系统的通知服务
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        //获取Notification Builder实例
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        //标题显示
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);//自己主动取消通知
        builder.setSmallIcon(context.getApplicationInfo().icon);
        // The large icon is decoded from the same app icon resource as the small icon, anew on
        // every call.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon));

        //设置启动到目标Activity
        Intent intent = new Intent(context, NotifiyHelperActivity.class);
        // These extras are what NotifiyHelperActivity receives on tap; unlike
        // sendMyNotificationAndroid8, this method adds no title extra.
        intent.putExtra("id", id);
        intent.putExtra("type", _type);
        intent.putExtra("url",url);
        // The request code is read before any branch increments the counter, so it equals the id
        // the notification is later posted under.
        PendingIntent pIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);//显示待启动的PendingIntent
        builder.setContentIntent(pIntent);

        // The pattern is in milliseconds: no delay, vibrate 1000, pause 1000, vibrate 1000. That
        // gives about two seconds of buzzing over three seconds, played once.
        builder.setVibrate(new long[]{0, 1000, 1000, 1000}); // 设置震动,手机静音了添加此段代码就能震动

        // Builder calls made after this line do not change this notification object; the branches
        // below edit the built object directly.
        Notification notification = builder.build();//构建notification对象

        Handler handler = new Handler(Looper.getMainLooper());

        // Every branch that posts assigns flags again with = rather than OR, so this value never
        // reaches a posted notification.
        notification.flags = Notification.FLAG_NO_CLEAR;
        //打开指定的声音


        if(PushConstants.VOICE_RESCUE.equals(codeVoice)){//求助请求

            // phoneType 3 posts nothing. The sound plays through the MediaPlayer only and
            // NOTIFICATION_ID stays unchanged, so the next notification reuses the same id and
            // request code.
            if(phoneType==3){
                // Appending "" turns the int resource id into its decimal text, which playVoice
                // appends to an android.resource URI.
                playVoice(R.raw.notify_voice+"");
            }else {
                // The assignment replaces every flag bit, including the auto-cancel bit that
                // setAutoCancel put in, and leaves only FLAG_ONLY_ALERT_ONCE.
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_voice);
                // Posting with the current id and then incrementing it keeps each notification
                // separate instead of replacing the previous one.
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }

        }else if(PushConstants.VOICE_COMMAND.equals(codeVoice)){//任务调度
            if(phoneType==3){
                playVoice(R.raw.notify_order+"");
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_order);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }
        }else if(PushConstants.VOICE_GROUP_QUESTION.equals(codeVoice)){//问题提醒
            if(phoneType==3){
              playVoice(R.raw.notify_question+"" );
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_question);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }

        }else if(PushConstants.VOICE_GROUP_QUESTION_REPLY.equals(codeVoice)) {//问题回复
            if(phoneType==3){
               playVoice(R.raw.notify_question_reply+"" );
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_question_reply);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }

        }else if(PushConstants.VOICE_GROUP_QUESTION_INVITE_ANSWER.equals
                (codeVoice)){
            if(phoneType==3){
               playVoice(R.raw.notify_question_invite_answer+"" );
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_question_invite_answer);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }

        }else if(PushConstants.VOICE_GROUP_INFO.equals
                (codeVoice)){//信息推送
            if(phoneType==3){
               playVoice(R.raw.notify_notice+"" );
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_notice);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }

        }else if(PushConstants.VOICE_GROUP_ACTIVITY.equals
                (codeVoice)){//活动推送
            if(phoneType==3){
                playVoice(R.raw.notify_activity+"");
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_activity);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }

        }else if(PushConstants.VOICE_GROUP_SURVEY.equals
                (codeVoice)){//调查问卷推送
            if(phoneType==3){
                playVoice(R.raw.notify_vote+"");
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_vote);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }
        }else if(PushConstants.VOICE_CONFLICT_RESOLVE_APPLY.equals(codeVoice)){//调解员申请待审核提醒
            if(phoneType==3){
                playVoice(R.raw.notify_conflict_apply+"");
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_apply);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }
        } else if(PushConstants.VOICE_CONFLICT_HELP_RESOLVE_APPLY.equals(codeVoice)){//调解者申请协助审核提醒
            if(phoneType==3){
                playVoice(R.raw.notify_conflict_help_resolve_apply+"");
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_help_resolve_apply);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }
        }else if(PushConstants.VOICE_CONFLICT_MATCHED_PRIMARY_MEDIATOR.equals(codeVoice)){//调解主体匹配调解者
            if(phoneType==3){
                playVoice(R.raw.notify_conflict_matched_primary_mediator+"");
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_matched_primary_mediator);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }
        } else if(PushConstants.VOICE_CONFLICT_MATCHED_DEPUTY_MEDIATOR.equals(codeVoice)){//协助调解者匹配调解者
            if(phoneType==3){
                playVoice(R.raw.notify_conflict_matched_deputy_mediator+"");
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_matched_deputy_mediator);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }
        } else if(PushConstants.VOICE_CONFLICT_MATCHED_MEDIATOR.equals(codeVoice)){//调解者匹配调解主体
            if(phoneType==3){
                playVoice(R.raw.notify_conflict_matched_mediator+"");
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_matched_mediator);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }
        }else if(PushConstants.VOICE_CALL_POLICE.equals(codeVoice)) {//呼叫警察
            if(phoneType==3){
                playVoice(R.raw.notify_voice_police+"" );
            }else {
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_voice_police);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
            }

        }else {
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            builder.setSound(null);
            notificationManager.notify(NOTIFICATION_ID, notification);
            NOTIFICATION_ID++;
        }



    }

    /**
     * Also handles API 26 and later: there it registers a channel, builds against it, and after
     * posting plays the sound itself through the MediaPlayer. Unlike sendMyNotification, it passes
     * a shortened title extra, uses FLAG_AUTO_CANCEL and has a branch for VOICE_EVENT_RESIGN.
     * Otherwise the dispatch on codeVoice and phoneType is the same.
     */
    public void sendMyNotificationAndroid8(String title, String content, long id, int _type,String codeVoice,String url,int phoneType) {

        //获取系统的通知服务
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        //获取Notification Builder实例
        NotificationCompat.Builder builder ;
        // SDK 26 is Android 8.0. From that level on, a notification without a channel id is not
        // shown.
        if (Build.VERSION.SDK_INT >= 26) {
            // 可以仿照开发小米Push的方式 自己搞一个Id
            String CHANNEL_ONE_ID = "vivo_push_channel";
            String CHANNEL_ONE_NAME = "Primary Channel";
            // The channel is created on every call with the same id, and creating an existing
            // channel again does not add a second one. After the first creation, its importance
            // and sound are fixed by the system and only the user can change them.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.GREEN);
            // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its
            // content.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context,CHANNEL_ONE_ID);
            // DEFAULT_ALL asks for the default sound, vibration and lights.
            builder.setDefaults(Notification.DEFAULT_ALL);
        }else{
            //获取Notification Builder实例
            builder = new NotificationCompat.Builder(context);
        }
        //标题显示
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);//自己主动取消通知
        builder.setSmallIcon(context.getApplicationInfo().icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon));
        //设置启动到目标Activity
        Intent intent = new Intent(context, NotifiyHelperActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", _type);
        // The title extra goes through UiUtils.subStringTitle first, while the visible content
        // title stays the full title.
        String titleFinaal= UiUtils.subStringTitle(title);
        intent.putExtra("title", titleFinaal);
        intent.putExtra("url",url);
        PendingIntent pIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);//显示待启动的PendingIntent
        builder.setContentIntent(pIntent);
        // Below API 26, a null or empty codeVoice also gets the default sound, vibration and
        // lights; at 26 and above these defaults were already set when the builder was created.
        if (TextUtils.isEmpty(codeVoice)) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        builder.setVibrate(new long[]{0, 1000, 1000, 1000}); // 设置震动,手机静音了添加此段代码就能震动
        Notification notification = builder.build();      //构建notification对象
        Handler handler = new Handler(Looper.getMainLooper());
        // Set with =, so it replaces any flag bits from the builder; FLAG_AUTO_CANCEL makes a tap
        // dismiss the notification. Each posting branch assigns the same value again.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        //打开指定的声音



        if(PushConstants.VOICE_RESCUE.equals(codeVoice)) {//求助请求
            // As in sendMyNotification, phoneType 3 only plays the sound, posts nothing and leaves
            // NOTIFICATION_ID unchanged.
            if(phoneType==3){
                playVoice(R.raw.notify_voice+"");
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // Below API 26 the system plays this sound field. From API 26 on, a notification's
                // sound comes from its channel and this field is ignored, which is why the same
                // raw file is also played directly below.
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_voice);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                // On API 26 and later, the posted notification also carries the channel's default
                // sound, so the two can overlap. startPlay drops this request if the player is
                // still playing an earlier sound.
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_voice+"" );
                }

            }

        }else if(PushConstants.VOICE_COMMAND.equals(codeVoice)) {//任务调度
            if(phoneType==3){
                playVoice(R.raw.notify_order+"");
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_order);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_order+"" );
                }
            }
        }else if(PushConstants.VOICE_GROUP_QUESTION.equals(codeVoice)) {//问题提醒
            if(phoneType==3){
                playVoice(R.raw.notify_question+"" );
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_question);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_question+"" );
                }
            }

        }else if(PushConstants.VOICE_GROUP_QUESTION_REPLY.equals(codeVoice)) {//问题回复
            if(phoneType==3){
                playVoice(R.raw.notify_question_reply+"" );
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_question_reply);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_question_reply+"" );
                }
            }

        }else if(PushConstants.VOICE_GROUP_QUESTION_INVITE_ANSWER.equals(codeVoice)) {//问题邀请回答
            if(phoneType==3){
                playVoice(R.raw.notify_question_invite_answer+"" );
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_question_invite_answer);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_question_invite_answer+"" );
                }
            }

        }else if(PushConstants.VOICE_GROUP_INFO.equals(codeVoice)) {//信息推送
            if(phoneType==3){
                playVoice(R.raw.notify_notice+"" );
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_notice);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_notice+"" );
                }
            }
        }else if(PushConstants.VOICE_GROUP_ACTIVITY.equals(codeVoice)) {//活动推送
            if(phoneType==3){
                playVoice(R.raw.notify_activity+"" );
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_activity);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_activity+"" );
                }
            }
        }else if(PushConstants.VOICE_GROUP_SURVEY.equals(codeVoice)) {//调查问卷推送
            if(phoneType==3){
                playVoice(R.raw.notify_vote+"" );
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_vote);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_vote+"" );
                }
            }
        }else if(PushConstants.VOICE_CONFLICT_RESOLVE_APPLY.equals(codeVoice)) {//调解者申请待审核提醒
            if(phoneType==3){
                playVoice(R.raw.notify_conflict_apply+"" );
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_apply);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_conflict_apply+"" );
                }

            }
        }else if(PushConstants.VOICE_CONFLICT_HELP_RESOLVE_APPLY.equals(codeVoice)) {//调解者申请协助审核提醒
            if(phoneType==3){
                playVoice(R.raw.notify_conflict_help_resolve_apply+"" );
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_help_resolve_apply);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_conflict_help_resolve_apply+"" );
                }
            }
        }else if(PushConstants.VOICE_CONFLICT_MATCHED_PRIMARY_MEDIATOR.equals(codeVoice)) {//调解主体匹配调解者
            if(phoneType==3){
                playVoice(R.raw.notify_conflict_matched_primary_mediator+"" );
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_matched_primary_mediator);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_conflict_matched_primary_mediator+"" );
                }
            }
        }else if(PushConstants.VOICE_CONFLICT_MATCHED_DEPUTY_MEDIATOR.equals(codeVoice)) {//协助调解者匹配调解者
            if(phoneType==3){
                playVoice(R.raw.notify_conflict_matched_deputy_mediator+"" );
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_matched_deputy_mediator);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_conflict_matched_deputy_mediator+"" );
                }

            }
        }else if(PushConstants.VOICE_CONFLICT_MATCHED_MEDIATOR.equals(codeVoice)) {//调解者匹配调解主体
            if(phoneType==3){
                playVoice(R.raw.notify_conflict_matched_mediator+"" );
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_matched_mediator);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_conflict_matched_mediator+"" );
                }

            }
        }else if(PushConstants.VOICE_CALL_POLICE.equals(codeVoice)) {//呼叫警察
            if(phoneType==3){
                playVoice(R.raw.notify_voice_police+"" );
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_voice_police);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_voice_police+"" );
                }
            }

        }else if(PushConstants.VOICE_EVENT_RESIGN.equals(codeVoice)) {//事项退回
            if(phoneType==3){
                playVoice(R.raw.notify_event_resign+"");
            }else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_event_resign);
                notificationManager.notify(NOTIFICATION_ID, notification);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= 26) {
                    playVoice(R.raw.notify_event_resign+"" );
                }
            }
        } else {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(NOTIFICATION_ID, notification);
            NOTIFICATION_ID++;

        }

    }

    //设置播放哪个文件夹下文件
    private void playVoice(String voiceUrl){
        // voiceUrl is the decimal text of a raw resource id; wrapping it in an Attachment lets
        // startPlay handle a packaged sound through the same URL path as any other source.
        Attachment voice=new Attachment();
        String path="android.resource://" + context.getPackageName() + "/" + voiceUrl;
        voice.setUrl(path);
        startPlay(voice);
    }

    /**
     * Stops only a sound that is playing and keeps the player; the reset in startPlay makes it
     * usable for the next sound. A sound that is still preparing is not stopped here and starts
     * when preparation ends.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Frees the player and clears the field so the next startPlay builds a new one; a second call
     * does nothing. The completion listener also calls this.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    //播放远程地址和本地地址情况
    public void startPlay(final Attachment voice) {
        // A null attachment or an empty URL is ignored without error.
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            return;
        }

        // Lazy creation. After releasePlay, for example once a sound has completed, this creates a
        // fresh player.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        // While a sound is playing, a new request is dropped, not queued: two pushes a second
        // apart with a three-second sound play only the first. isPlaying is false while a source
        // is still preparing, so a second call in that window resets the player and its sound
        // replaces the first.
        if (!mPlayer.isPlaying()) {
            // The listeners are set anew on each accepted call so they refer to the current
            // attachment; onPrepared starts the field's player, which is the same object as mp.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                    // The playing flag is set only once playback actually starts, after the
                    // asynchronous preparation.
                    voice.setPlaying(true);
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放结束后设置播放状态
                    voice.setPlaying(false);
                    // The player is released and cleared so the next startPlay creates a fresh
                    // player instead of reusing a completed one.
                    releasePlay();
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false leaves the error unhandled, so MediaPlayer then calls the
                    // completion listener, which clears the playing flag and releases the player.
                    return false;
                }
            });
            try {
                Uri uri= Uri.parse(voice.getUrl());
                // reset returns a reused player, whether stopped or idle, to the idle state that
                // setDataSource requires. Without it, a second sound on a kept player would throw
                // IllegalStateException.
                mPlayer.reset();
                // The URI is resolved with BesafeApplication.applicationDialogContext, not with
                // the context given to the constructor.
                mPlayer.setDataSource(BesafeApplication.applicationDialogContext, uri);
                // prepareAsync returns at once and playback begins in onPrepared, so the caller is
                // never blocked while the sound loads.
                mPlayer.prepareAsync();
            } catch (IOException e) {
                // If the source cannot be read, the exception is only printed; nothing plays and
                // the caller is not told.
                e.printStackTrace();
            }
        }

    }
}
