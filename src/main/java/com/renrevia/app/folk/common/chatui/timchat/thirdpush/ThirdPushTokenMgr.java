/*
 * Keeps the vendor push token and the login state in one process-wide instance and uploads the
 * token to the IM backend through TIMManager. Push receivers store a token with setThirdPushToken
 * and then call setPushTokenToTIM. The upload goes ahead only once a non-empty token and
 * setIsLogin(true) are both in place and no earlier upload has succeeded. The buzId sent with the
 * token depends on the brand reported by IMFunc, the Utils test mode and the app code from
 * Utils.getApp. mIsTokenSet becomes true only in the success callback, so a skipped or failed
 * attempt can be repeated by calling again.
 */
package com.renrevia.app.folk.common.chatui.timchat.thirdpush;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.utils.IMFunc;
import com.renrevia.app.folk.common.chatui.timchat.utils.Constants;
import com.renrevia.app.folk.common.utils.Utils;

public class ThirdPushTokenMgr {
    private static final String TAG = "ThirdPushTokenMgr";
    private String mThirdPushToken;
    /**
     * Set true only by a successful upload or by setmIsTokenSet; while it is true, every further
     * setPushTokenToTIM returns at once.
     */
    private boolean mIsTokenSet = false;
    private boolean mIsLogin = false;

    /**
     * The instance is built when getInstance first touches this holder class, and JVM class
     * initialisation makes that one-time creation thread-safe.
     */
    private static class ThirdPushTokenHolder {
        private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();
    }

    public static ThirdPushTokenMgr getInstance() {
        return ThirdPushTokenHolder.instance;
    }

    public void setIsLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    public String getThirdPushToken() {
        return mThirdPushToken;
    }

    public void setThirdPushToken(String token) {
        mThirdPushToken = token;
    }

    public boolean ismIsTokenSet() {
        return mIsTokenSet;
    }

    /**
     * Setting this false lets the next setPushTokenToTIM upload the token again, even after an
     * earlier success.
     */
    public void setmIsTokenSet(boolean mIsTokenSet) {
        this.mIsTokenSet = mIsTokenSet;
    }

    /**
     * 将厂商推送token上报到TIM后台
     * 已经设置过、token为空或未登录时不上报
     * 按手机厂商、是否测试模式以及应用选择对应的证书buzId
     */
    public void setPushTokenToTIM() {
        if (mIsTokenSet) {
            QLog.i(TAG, "setPushTokenToTIM mIsTokenSet true, ignore");
            return;
        }
        final String token = ThirdPushTokenMgr.getInstance().getThirdPushToken();
        if (TextUtils.isEmpty(token)) {
            QLog.i(TAG, "setPushTokenToTIM third token is empty");
            mIsTokenSet = false;
            return;
        }
        // Returning here leaves mIsTokenSet false, so a call made after login uploads the stored
        // token.
        if (!mIsLogin) {
            QLog.i(TAG, "setPushTokenToTIM not login, ignore");
            return;
        }
        // Stays null when no branch matches the app code. Outside the Meizu branch, test mode maps
        // only codes 0 and 2, and release maps 0, 2 and 3.
        TIMOfflinePushToken param = null;
        boolean isTest = Utils.getAppIsTestMode();
        int app = Utils.getApp();
        if (IMFunc.isBrandXiaoMi()) {
            if (isTest) {
                if (app == 2) {
                    param = new TIMOfflinePushToken(Constants.XM_PUSH_BUZID_YILING_TEST,token);
                }
                if(app==0){
                    param = new TIMOfflinePushToken(Constants.XM_PUSH_BUZID_CHANGAN_TEST,token);
                }
            } else {
                if (app == 2) {
                    param = new TIMOfflinePushToken(Constants.XM_PUSH_BUZID_YILING,token);
                }
                if (app == 3) {
                    param = new TIMOfflinePushToken(Constants.XM_PUSH_BUZID_CHANGAN,token);
                }
                // Release mode sends the same CHANGAN buzId for app codes 0 and 3; for example, a
                // Xiaomi phone in release mode with app 3 gets XM_PUSH_BUZID_CHANGAN.
                if(app==0){
                    param = new TIMOfflinePushToken(Constants.XM_PUSH_BUZID_CHANGAN,token);
                }

            }
        } else if (IMFunc.isBrandHuawei()) {
            if (isTest) {
                if (app == 2) {
                    param = new TIMOfflinePushToken(Constants.HW_PUSH_BUZID_YILING_TEST,token);
                }
                if(app==0){
                    param = new TIMOfflinePushToken(Constants.HW_PUSH_BUZID_CHANGAN_TEST,token);
                }
            } else {
                if (app == 2) {
                    param = new TIMOfflinePushToken(Constants.HW_PUSH_BUZID_YILING,token);
                }
                if (app == 3) {
                    param = new TIMOfflinePushToken(Constants.HW_PUSH_BUZID_CHANGAN,token);
                }
                if(app==0){
                    param = new TIMOfflinePushToken(Constants.HW_PUSH_BUZID_CHANGAN,token);
                }
            }
        } else if (IMFunc.isBrandMeizu()) {
            param = new TIMOfflinePushToken(Constants.MZ_PUSH_BUZID,token);
        } else if (IMFunc.isBrandOppo()) {
            if (isTest) {
                if (app == 2) {
                    param = new TIMOfflinePushToken(Constants.OPPO_PUSH_BUZID_YILING_TEST,token);
                }
                if(app==0){
                    param = new TIMOfflinePushToken(Constants.OPPO_PUSH_BUZID_CHANGAN_TEST,token);
                }
            } else {
                if (app == 2) {
                    param = new TIMOfflinePushToken(Constants.OPPO_PUSH_BUZID_YILING,token);
                }
                if (app == 3) {
                    param = new TIMOfflinePushToken(Constants.OPPO_PUSH_BUZID_CHANGAN,token);
                }
                if(app==0){
                    param = new TIMOfflinePushToken(Constants.OPPO_PUSH_BUZID_CHANGAN,token);
                }
            }
        } else if (IMFunc.isBrandVivo()){
            if (isTest) {
                if (app == 2) {
                    param = new TIMOfflinePushToken(Constants.VIVO_PUSH_BUZID_YILING_TEST,token);
                }
                if(app==0){
                    param = new TIMOfflinePushToken(Constants.VIVO_PUSH_BUZID_CHANGAN_TEST,token);
                }
            } else {
                if (app == 2) {
                    param = new TIMOfflinePushToken(Constants.VIVO_PUSH_BUZID_YILING,token);
                }
                if (app == 3) {
                    param = new TIMOfflinePushToken(Constants.VIVO_PUSH_BUZID_CHANGAN,token);
                }
                if(app==0){
                    param = new TIMOfflinePushToken(Constants.VIVO_PUSH_BUZID_CHANGAN,token);
                }
            }
        } else {
            // Brands other than these five return without uploading and leave mIsTokenSet false.
            return;
        }
        // The call is asynchronous: setPushTokenToTIM returns before either callback runs, so
        // mIsTokenSet can still be false right after it, and a second call in that window starts
        // another upload.
        TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // An error only logs the code and leaves mIsTokenSet false, so a later call
                // retries.
                Log.d(TAG, "setOfflinePushToken err code = " + code);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "setOfflinePushToken success,token = " + token);
                mIsTokenSet = true;
            }
        });
    }
}
