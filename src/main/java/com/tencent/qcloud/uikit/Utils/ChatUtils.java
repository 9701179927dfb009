/*
 * Builds and sends instant-messaging messages through the TIM SDK: link shares, product cards,
 * payment requests and call-signalling messages, plus a helper that normalises web addresses. Each
 * send method looks up a conversation by type and peer id. It serialises a JSONObject into the
 * data bytes of a TIMCustomElem, adds that element to a new TIMMessage, and sends it only when
 * addElement returns 0. The share, product and payment senders post a sticky
 * DataBeanRefreshChatMessage on EventBus after a successful send, so a chat list can refresh
 * itself. The call-signalling sender only logs the outcome.
 */
package com.tencent.qcloud.uikit.Utils;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.common.Bean.DataBeanRefreshChatMessage;
import com.tencent.qcloud.uikit.common.EaseConstant;
import com.tencent.qcloud.uikit.common.component.video.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天功能小方法
 */
public class ChatUtils {

    /**
     * 公共方法提出发送分享消息
     */
    public static void sendShareMessage(final String leaveMessagge,
                                        String title, final String tImId, String url,
                                        String imageUrl, TIMConversationType type) {
        // A null or empty title returns before any conversation lookup, so nothing is sent and no
        // refresh event fires.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // The same conversation object carries both the link message and the leave message sent
        // below.
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(type, tImId);
        // 构造一条消息
        JSONObject jsonObjectLianjie = new JSONObject();
        final String finalTitle = title;
        final String finalUrl = url;
        final String finalImageUrl = imageUrl;
        // This prefixed string serves as both the JSON title and the element description, so the
        // share payload's title is not the raw title, unlike the product payload.
        final String finalContentLianjie = "[链接]" + finalTitle;
        try {
            jsonObjectLianjie.put("url", finalUrl);
            jsonObjectLianjie.put("img", finalImageUrl);
            jsonObjectLianjie.put("title", finalContentLianjie);
            // Type 10000 distinguishes this payload from the product (10001) and payment (10002)
            // payloads built by the methods below.
            jsonObjectLianjie.put("type", 10000);

        } catch (JSONException e) {
            // A JSONException only prints a stack trace; the message is still built from whatever
            // keys were put before the failure.
            e.printStackTrace();
        }
        TIMMessage msgLianjie = new TIMMessage();
        TIMCustomElem elemLianjie = new TIMCustomElem();
        // getBytes() with no argument encodes with the platform default charset, which is UTF-8 on
        // Android.
        elemLianjie.setData(jsonObjectLianjie.toString().getBytes());
        elemLianjie.setDesc(finalContentLianjie);
        // A nonzero result from addElement means the element was not attached; in that case
        // neither the link nor the leave message is sent.
        if (msgLianjie.addElement(elemLianjie) != 0) {
        } else {
            // Both callbacks are empty, so the link send's outcome is not observed. The
            // leave-message send below starts right after this call, not from its onSuccess.
            conversation.sendMessage(msgLianjie, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                }
            });

            final String finalContentLeaveMsg = leaveMessagge;

            TIMMessage msgLeaveMsg = new TIMMessage();
            TIMTextElem elemLeaveMsg = new TIMTextElem();
            // leaveMessagge is not checked for null or emptiness before it is set as the text.
            elemLeaveMsg.setText(finalContentLeaveMsg);
            if (msgLeaveMsg.addElement(elemLeaveMsg) != 0) {
            } else {
                conversation.sendMessage(msgLeaveMsg, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    // The refresh is posted only when the leave message succeeds, not after the
                    // link message. postSticky keeps the last event, so a subscriber that
                    // registers later still receives it.
                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        //发送结束，更新界面列表
                        EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());

                    }
                });
            }
        }
    }


    //发送产品
    public static void sendProductMessage(long productId, String title, final String tImId, String url,
                                          String imageUrl, String price, TIMConversationType type) {
        // As in sendShareMessage, an empty title returns before anything is built or sent.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(type, tImId);
        // 构造一条消息
        JSONObject jsonObjectProduct = new JSONObject();
        final String finalTitle = title;
        final String finalUrl = url;
        final String finalImageUrl = imageUrl;
        // Only the element description carries the prefix; the JSON title below is the raw title.
        final String finalContentLianjie = "[链接]" + finalTitle;
        try {
            jsonObjectProduct.put("id", productId);
            jsonObjectProduct.put("url", finalUrl);
            jsonObjectProduct.put("img", finalImageUrl);
            jsonObjectProduct.put("title", finalTitle);
            // price is stored as a string. If price is null, JSONObject.put removes the mapping,
            // so the "price" key is simply absent.
            jsonObjectProduct.put("price", price);
            jsonObjectProduct.put("type", 10001);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        TIMMessage msgLianjie = new TIMMessage();
        TIMCustomElem elemLianjie = new TIMCustomElem();
        elemLianjie.setData(jsonObjectProduct.toString().getBytes());
        elemLianjie.setDesc(finalContentLianjie);
        // If addElement fails, nothing is sent and no refresh is posted.
        if (msgLianjie.addElement(elemLianjie) != 0) {
        } else {
            conversation.sendMessage(msgLianjie, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {

                }

                // This is a single message, so the refresh follows the product card's own success.
                @Override
                public void onSuccess(TIMMessage timMessage) {
                    //发送结束，更新界面列表
                    EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());
                }
            });
        }
    }


    /**
     * 发送收款信息
     */
    public static void sendPayMessage(final String tImId, String url,
                                      int payType, TIMConversationType type) {
        // No argument is checked; the conversation is fetched directly from type and tImId.
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(type, tImId);
        // 构造一条消息
        JSONObject jsonObjectLianjie = new JSONObject();
        final String finalUrl = url;
        try {
            jsonObjectLianjie.put("url", finalUrl);
            jsonObjectLianjie.put("payType", payType);
            // payType is stored as given beside the 10002 type code. The element description below
            // is a fixed label and is not derived from url.
            jsonObjectLianjie.put("type", 10002);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        TIMMessage msgLianjie = new TIMMessage();
        TIMCustomElem elemLianjie = new TIMCustomElem();
        elemLianjie.setData(jsonObjectLianjie.toString().getBytes());
        elemLianjie.setDesc("收款信息");
        if (msgLianjie.addElement(elemLianjie) != 0) {
        } else {
            conversation.sendMessage(msgLianjie, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {

                }

                // A successful send posts the same sticky refresh event as the other senders.
                @Override
                public void onSuccess(TIMMessage timMessage) {
                    //发送结束，更新界面列表
                    EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());

                }
            });
        }
    }


    /**
     * 发送trtc自定义语音视频消息
     */
    public static void sendTrtcCustomMessage(int type, int callType, String roomID,
                                             String myTImId, String time, int police,
                                             int location, String idMsgTo, TIMConversationType conversionType) {

        // The conversation is keyed by idMsgTo. myTImId only goes into the payload, as userId, for
        // connect requests.
        TIMConversation conversation = TIMManager.getInstance().getConversation(conversionType, idMsgTo);
        // 构造一条自定义消息
        JSONObject jsonObject = new JSONObject();
        try {

            // Each branch writes type plus the fields that signal needs: callType for busy,
            // connected, refuse and hang-up; roomId and userId only for a connect request;
            // location and police only for the police variant. A type that matches no branch
            // leaves the object empty, and "{}" is still sent.
            if (type == EaseConstant.APPLY_CONNECT) {
                jsonObject.put("type", type);
                jsonObject.put("callType", callType);
                jsonObject.put("roomId", roomID);
                jsonObject.put("userId", myTImId);

            } else if (type == EaseConstant.CONNECT_READY) {
                jsonObject.put("type", type);
            } else if (type == EaseConstant.LINE_IS_BUSY) {
                jsonObject.put("type", type);
                jsonObject.put("callType", callType);
            } else if (type == EaseConstant.CONNECTED) {
                jsonObject.put("type", type);
                jsonObject.put("callType", callType);
            } else if (type == EaseConstant.REFUSE) {
                jsonObject.put("type", type);
                jsonObject.put("callType", callType);
            } else if (type == EaseConstant.HUNG_UP) {
                jsonObject.put("type", type);
                jsonObject.put("callType", callType);
                long timeMillis = System.currentTimeMillis();
                // The hang-up time is the sender's local clock formatted as 24-hour hours and
                // minutes in the device's default time zone, for example 14:05, with no date.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String date = sdf.format(new Date(timeMillis));
                jsonObject.put("time", date);
            } else if (type == EaseConstant.POLICE_CONNECT) {
                jsonObject.put("type", type);
                jsonObject.put("location", location);
                jsonObject.put("police", police);
            }

        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        TIMMessage chatMessage = new TIMMessage();
        // Unlike the other senders, no description is set on this element.
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(jsonObject.toString().getBytes());
        if (chatMessage.addElement(elem) != 0) {
        } else {
            // These callbacks only log and post no refresh event, so call signalling does not
            // update the chat list through EventBus.
            conversation.sendMessage(chatMessage, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    LogUtil.e("chatUtils", "conversation.sendMessage:onError");
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    LogUtil.e("chatUtils", "conversation.sendMessage:onSuccess");

                }
            });
        }
    }

    //获取webView的支持url
    public static StringBuffer getWebUrl(String str) {
        StringBuffer stringBuffer = null;
        if (!TextUtils.isEmpty(str) && str.length() >= 5) {
            stringBuffer = new StringBuffer(str);
            String start = str.substring(0, 5);
            if (!(start.contains("http") || start.contains("https"))) {
                stringBuffer.insert(0, "http://");
            }
        }
        return stringBuffer;
    }
}
