/*
 * Handles Xiaomi push callbacks. A notification click parses the "ext" extra as JSON into the
 * static fields of OfflinePushDataUtils, then opens WelcomeActivity_ whether or not that parse
 * worked. A registration result stores the id from a successful "register" command and passes it
 * to ThirdPushTokenMgr, which uploads it once the user is logged in. Pass-through and arrival
 * callbacks only log.
 */
package com.renrevia.app.folk.common.chatui.timchat.thirdpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.imsdk.TIMManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.renrevia.app.folk.common.chatui.timchat.utils.OfflinePushDataUtils;
import com.renrevia.app.folk.common.ui.activity.WelcomeActivity_;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiMsgReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaomiMsgReceiver";
    /**
     * Holds the id from the last successful register result seen by this instance. A failed result
     * leaves it unchanged, possibly null, and that value still overwrites the stored token below.
     */
    private String mRegId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Log.d(TAG, "onReceivePassThroughMessage is called. ");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        HashMap<String, String> map = (HashMap) miPushMessage.getExtra();
        // An absent "ext" key yields null here; whether that then fails as a NullPointerException
        // or a JSONException, both are caught below, so the launch still happens.
        String ext = map.get("ext");
        try {
            JSONObject json = new JSONObject(ext);
            String id = json.optString("entityId");
            String type = json.optString("type");
            String title = json.optString("title");
            String url = json.optString("url");
            // An empty or non-numeric entityId or type throws NumberFormatException, which is
            // caught below, so the launch page is still opened.
            OfflinePushDataUtils.id = Long.parseLong(id);
            OfflinePushDataUtils.type = Integer.parseInt(type);
            OfflinePushDataUtils.title = title;
            OfflinePushDataUtils.url = url;
            OfflinePushDataUtils.from_offline_push = true;
        } catch (JSONException | NullPointerException | NumberFormatException e) {
            e.printStackTrace();
        }
        //打开启动页
        Intent intent = new Intent(context, WelcomeActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Log.d(TAG, "onNotificationMessageClicked is called. ");
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.d(TAG, "onNotificationMessageArrived is called. ");
    }


    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.d(TAG, "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Takes the first command argument, or null when there are none; for a register command it
        // is the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        Log.d(TAG, "cmd: " + command + " | arg: " + cmdArg1 + " | result: " + miPushCommandMessage.getResultCode() + " | reason: " + miPushCommandMessage.getReason());
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        }
        Log.d(TAG, "regId: " + mRegId);
        Log.d(TAG, "TimUserId: " + TIMManager.getInstance().getLoginUser());
        // Runs for every command result, not only register, so any result reaching this method
        // re-sends mRegId.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(mRegId);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);
    }

}
