/*
 * Handles vivo push callbacks. A notification click opens WelcomeActivity_ without reading the
 * message payload, and a new registration id is stored as the push token and offered to
 * ThirdPushTokenMgr for upload.
 */
package com.renrevia.app.folk.common.chatui.timchat.thirdpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.renrevia.app.folk.common.ui.activity.WelcomeActivity_;

public class VIVOPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
  private static final String TAG = "VIVOPushMessageReceiver";

  @Override
  public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
    Log.i(TAG,"VIVO  onNotificationMessageClicked");
    //打开启动页
    Intent intent = new Intent(context, WelcomeActivity_.class);
    // Needed because the receiver's Context is not an Activity, and starting an activity from such
    // a context requires a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  public void onReceiveRegId(Context context, String regId) {
    Log.i(TAG, "onReceiveRegId = " + regId);
    ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
    ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
  }
}
