/*
 * Turns a Huawei push event into pending navigation data. The "pushMsg" extra is read as a JSON
 * array, and the "ext" string of its first element is parsed as a second JSON object. Its
 * entityId, type, title and url are copied into the static fields of OfflinePushDataUtils, with
 * from_offline_push set to true. The superclass handler runs afterwards in every case.
 */
package com.renrevia.app.folk.common.chatui.timchat.thirdpush;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.renrevia.app.folk.common.chatui.timchat.utils.OfflinePushDataUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HWNotifyReceiver extends PushReceiver {
  private static final String TAG = "HWNotifyReceiver";

  @Override
  public void onEvent(Context context, Event event, Bundle extras) {
    Log.i(TAG, "onEvent:" + extras.toString());
    String pushMsg = extras.getString("pushMsg");
    try {
      JSONArray jsonArray = new JSONArray(pushMsg);
      // An empty array makes get(0) throw JSONException, and a missing "ext" makes getString throw
      // as well, unlike the optString calls below, which yield "" for absent keys.
      Object o = jsonArray.get(0);
      JSONObject jsonObject = (JSONObject) o;
      String ext = jsonObject.getString("ext");
      JSONObject json = new JSONObject(ext);
      String id = json.optString("entityId");
      String type = json.optString("type");
      String title = json.optString("title");
      String url = json.optString("url");

      // An empty or non-numeric entityId or type makes parseLong/parseInt throw
      // NumberFormatException, which is caught below, so super.onEvent is still reached.
      OfflinePushDataUtils.id = Long.parseLong(id);
      // Fields are written in order, so if type fails to parse, this push's id is already stored
      // while type, title, url and the flag keep their earlier values.
      OfflinePushDataUtils.type = Integer.parseInt(type);
      OfflinePushDataUtils.title = title;
      OfflinePushDataUtils.url = url;
      OfflinePushDataUtils.from_offline_push = true;
      Log.e("-OfflinePushDataUtils-", "onEvent=true");
      Log.e("------------", "333333333333");
    } catch (JSONException | NumberFormatException e) {
      e.printStackTrace();
    }
    // Runs after a parse failure too, because the exception is swallowed above.
    super.onEvent(context, event, extras);
  }
}
