/*
 * Launches TRTCMainActivity for a call. It reads the signed-in account and signature from
 * preferences, then puts them in the Intent together with the room, role, conversation and peer
 * display data.
 */
package com.rallavan.lib_tim_trtc.trtc.Utils;

import android.content.Context;
import android.content.Intent;

import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.rallavan.lib_tim_trtc.trtc.Constants;
import com.rallavan.lib_tim_trtc.trtc.TRTCMainActivity;

public class CommonUtils {

    public static void enterCallActivity(Context context,int roomId,boolean isRoomOwner,String conversionId,int callType,String toChatUserNick,String toChatUserIcon){
        // Both values come from preferences in TUIKit's application context under fixed keys. An
        // empty account or signature is passed on as is.
        String userThirdId = PreferencesUtils.getString(TUIKit.getAppContext(), "tim_account");
        String userSin = PreferencesUtils.getString(TUIKit.getAppContext(), "timp_psw_and_user_sing");
        Intent intent = new Intent(context, TRTCMainActivity.class);
        // Needed because context may be a non-Activity context, and starting an activity from one
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.ROOMID, roomId);
        intent.putExtra(Constants.USERID, userThirdId);
        intent.putExtra(Constants.USERSIG, userSin);
        intent.putExtra(Constants.ISROOMOWNER, isRoomOwner);
        intent.putExtra(Constants.SDKAPPID, Constants.TRTC_APPID);
        intent.putExtra(Constants.CONVERSIONID, conversionId);
        // This key is a literal rather than a Constants field, so the receiver must read the same
        // literal text.
        intent.putExtra("callType", callType);
        intent.putExtra(Constants.TOCHATUSERNICK, toChatUserNick);
        intent.putExtra(Constants.TOCHATUSERICON, toChatUserIcon);
        context.startActivity(intent);
    }
}
