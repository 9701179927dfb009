/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): holds the app context and settings, and turns the call signals and the system accounts' pushes that arrive into the app's events; the chat itself runs over the IM SDK stand-in. */
package com.tencent.qcloud.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.common.Bean.DataBeanCallSignal;
import com.tencent.qcloud.uikit.common.Bean.DataBeanPushMessage;
import com.tencent.qcloud.uikit.common.Bean.DataBeanIncomingCall;
import com.tencent.qcloud.uikit.common.EaseConstant;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TUIKit {
    private static Context appContext;
    private static BaseUIKitConfigs baseConfigs;

    /**
     * Call signals are custom messages whose "type" is a call type of EaseConstant: an invitation
     * (APPLY_CONNECT) becomes DataBeanIncomingCall, which opens the call screen as callee; the peer's
     * answer, busy line, refusal (REFUSED on this side) and hang-up become DataBeanCallSignal for the
     * open call screen. A custom message from a system account ("sys_push_0013" ...) is a push of
     * the app's type: it becomes DataBeanPushMessage.
     */
    private static final TIMMessageListener CALL_SIGNALS = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> messages) {
            for (TIMMessage m : messages) {
                if (m.getElementCount() == 0 || !(m.getElement(0) instanceof TIMCustomElem)
                        || ((TIMCustomElem) m.getElement(0)).getData() == null) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(new String(((TIMCustomElem) m.getElement(0)).getData(), StandardCharsets.UTF_8));
                    int type = json.optInt("type");
                    if (m.getSender() != null && m.getSender().startsWith("sys_push_")) {
                        DataBeanPushMessage push = new DataBeanPushMessage();
                        push.setType(type);
                        push.setEntityId(json.optLong("entityId"));
                        push.setTitle(json.optString("title"));
                        push.setDesc(json.optString("desc"));
                        push.setContent(json.optString("content"));
                        push.setIcon(json.optString("icon"));
                        push.setVoice(json.optString("voice"));
                        push.setUrl(json.optString("url"));
                        push.setAlert(json.optBoolean("alert"));
                        push.setMsg(m);
                        EventBus.getDefault().post(push);
                        continue;
                    }
                    if (type == EaseConstant.APPLY_CONNECT) {
                        DataBeanIncomingCall call = new DataBeanIncomingCall(appContext);
                        call.setRoomId(json.optInt("roomId"));
                        call.setConversionId(m.getSender());
                        call.setCallType(json.optInt("callType"));
                        EventBus.getDefault().post(call);
                    } else if (type == EaseConstant.CONNECTED || type == EaseConstant.LINE_IS_BUSY
                            || type == EaseConstant.REFUSE || type == EaseConstant.HUNG_UP) {
                        DataBeanCallSignal signal = new DataBeanCallSignal();
                        signal.setType(type == EaseConstant.REFUSE ? EaseConstant.REFUSED : type);
                        signal.setConversionId(m.getSender());
                        signal.setTime(json.optString("time"));
                        EventBus.getDefault().post(signal);
                    }
                } catch (JSONException notASignal) {
                    // another custom message (link, product, payment)
                }
            }
            return false;
        }
    };

    /**
     * appId is ignored in this stub, unlike TUIKit, which initializes the IM SDK with it.
     */
    public static void init(Context context, int appId, BaseUIKitConfigs configs) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        baseConfigs = configs;
        TIMManager.getInstance().addMessageListener(CALL_SIGNALS);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static BaseUIKitConfigs getBaseConfigs() {
        return baseConfigs;
    }

    /**
     * Called at logout: drops the session list kept for the account that left.
     */
    public static void unInit() {
        SessionManager.getInstance().destroySession();
    }
}
