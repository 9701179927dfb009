/*
 * Opens the chat screen and sends messages through the Tencent IM SDK. The toChat overloads start
 * ChatActivity for a single peer, and the toChatForGroup overloads start it with chatType 2 plus
 * group extras. Every overload first shortens a name longer than 10 characters. The send methods
 * each fetch a TIMConversation for the given type and peer id, put a payload into a message
 * element and send it asynchronously. On success of the last message they post a sticky
 * DataBeanRefreshChatMessage on EventBus, and some also show a toast.
 */
package com.renrevia.app.folk.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.common.Bean.DataBeanRefreshChatMessage;
import com.tencent.qcloud.uikit.common.utils.CacheUtils;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtils {

    public static void toChat(Context v, String consultId, String nickName) {
        // A 12-character name such as "abcdefghijkl" becomes "abcdefghij...". Null, empty and
        // names of 10 or fewer characters pass through unchanged.
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "...";
        }
        String userRemark = "";
        // A cached user remark for consultId, when present and non-empty, replaces the nickname as
        // the "user_nick" extra; otherwise the shortened nickname is used.
        if (CacheUtils.getUserInfo(consultId) != null) {
            userRemark = CacheUtils.getUserInfo(consultId).getUserRemark();
        }
        Intent  mIntent = new Intent(v, ChatActivity.class);
        mIntent.putExtra("user_nick", !TextUtils.isEmpty(userRemark) ? userRemark : nickName);
        mIntent.putExtra("userId", consultId);
        v.startActivity(mIntent);
    }
    /**
     * Same as the first overload but with no cached-remark lookup, so the passed nickname is what
     * goes into "user_nick".
     */
    public static void toChat(Context v, String consultId, String nickName, boolean sellchattype) {
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "...";
        }
        Intent  mIntent = new Intent(v, ChatActivity.class);
        mIntent.putExtra("user_nick", nickName);
        mIntent.putExtra("userId", consultId);

        v.startActivity(mIntent);
    }

    /**
     * Passes the ShareBean to ChatActivity under "extra_share_bean"; no remark lookup is done.
     */
    public static void toChat(Context v, String consultId, String nickName, ShareBean shareBean) {
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "...";
        }
        Intent  mIntent = new Intent(v, ChatActivity.class);
        mIntent.putExtra("user_nick", nickName);
        mIntent.putExtra("userId", consultId);
        mIntent.putExtra("extra_share_bean", shareBean);

        v.startActivity(mIntent);
    }

    public static void toChat(Context v, String consultId, String userName, ProductData.ListBean seller) {
        if (!TextUtils.isEmpty(userName) && userName.length() > 10) {
            userName = userName.substring(0, 10) + "...";
        }
        // A null context starts nothing. seller must be non-null because its getters are called
        // below.
        if (null != v) {
            String img = "";
            Intent mIntent = new Intent(v, ChatActivity.class);
            mIntent.putExtra("user_nick", userName);
            mIntent.putExtra("userId", consultId);
            mIntent.putExtra("sellchattype", true);
            mIntent.putExtra("id", seller.getId());
            List<ProductData.ListBean.AttachmentsBean> attachments = seller.getAttachments();
            // Only the first attachment's URL becomes the "img" extra; with no attachments the
            // extra is an empty string.
            if (attachments != null && attachments.size() > 0) {
                img = attachments.get(0).getUrl();
            }
            mIntent.putExtra("title", seller.getName());
            mIntent.putExtra("url", seller.getUrl());
            mIntent.putExtra("img", img);
            // Concatenating with "" turns the price into a string, so a numeric 9.9 becomes "9.9".
            mIntent.putExtra("price", seller.getPrice() + "");
            v.startActivity(mIntent);
        }
    }

    /**
     * chatType 2 is the value every group overload sends. Starting for result delivers
     * ChatActivity's result to the caller's onActivityResult with reqCode.
     */
    public static void toChatForGroup(Activity v, String consultId, long groupId, String nickName, long my_app_UserId, int reqCode) {
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "...";
        }
        if (null != v) {
            Intent mIntent = new Intent(v, ChatActivity.class);
            mIntent.putExtra("chatType", 2);
            mIntent.putExtra("group_name", nickName);
            mIntent.putExtra("userId", consultId);
            mIntent.putExtra("my_app_group_id", groupId);
            mIntent.putExtra("group_user_id", my_app_UserId);

            v.startActivityForResult(mIntent, reqCode);
        }
    }
    public static void toChatForGroup(Activity v, String consultId, long groupId, String nickName, long my_app_UserId, int reqCode, ShareBean shareBean) {
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "...";
        }

        Intent  mIntent = new Intent(v, ChatActivity.class);
        mIntent.putExtra("chatType", 2);
        mIntent.putExtra("group_name", nickName);
        mIntent.putExtra("userId", consultId);
        mIntent.putExtra("my_app_group_id", groupId);
        mIntent.putExtra("group_user_id", my_app_UserId);
        mIntent.putExtra("extra_share_bean", shareBean);
        // The bundle repeats four of the extras under the same keys with the same values.
        // putExtras merges it into the intent, so each key ends up with the value set above.
        Bundle bundle = new Bundle();
        bundle.putString("userId", consultId);
        bundle.putLong("my_app_group_id", groupId);
        bundle.putString("group_name", nickName);
        bundle.putLong("group_user_id", my_app_UserId);
        mIntent.putExtras(bundle);
        v.startActivityForResult(mIntent, reqCode);
    }

    /**
     * Takes any Context and uses startActivity, so no result comes back, unlike the Activity
     * overloads.
     */
    public static void toChatForGroup(Context v, String consultId, long groupId, String nickName, long my_app_UserId) {
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "...";
        }
        if (null != v) {
            Intent  mIntent = new Intent(v, ChatActivity.class);
            mIntent.putExtra("chatType", 2);
            mIntent.putExtra("group_name", nickName);
            mIntent.putExtra("userId", consultId);
            mIntent.putExtra("my_app_group_id", groupId);
            mIntent.putExtra("group_user_id", my_app_UserId);
            Bundle bundle = new Bundle();
            bundle.putString("userId", consultId);
            bundle.putLong("my_app_group_id", groupId);
            bundle.putString("group_name", nickName);
            bundle.putLong("group_user_id", my_app_UserId);
            mIntent.putExtras(bundle);
            v.startActivity(mIntent);
        }
    }

    public static void sendShareMessage(String leaveMessagge, String title, String consultId, String url, String iconUrl, TIMConversationType chatType) {
        // A null or empty title sends nothing at all, not even the leave message.
        if(!TextUtils.isEmpty(title)) {
            TIMConversation conversation = TIMManager.getInstance().getConversation(chatType, consultId);
            // The link text is the title prefixed with "[链接]". It goes into both the JSON title
            // and the element description, so title "News" gives "[链接]News".
            final String contentLianjie = "[链接]" + title;
            final String content = leaveMessagge;
            JSONObject jsonObjectLianjie = new JSONObject();
            // A JSONException is only printed, so sending continues with whatever fields were put
            // before it.
            try {
                jsonObjectLianjie.put("url", url);
                jsonObjectLianjie.put("img", iconUrl);
                jsonObjectLianjie.put("title", contentLianjie);
                // This method writes type 10000 into the custom payload. sendProductMessage writes
                // 10001 and sendPayMessage writes 10002, so the three payloads differ by this
                // field.
                jsonObjectLianjie.put("type", 10000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //构造一条消息
            TIMMessage msgLianjie = new TIMMessage();

            //添加链接消息类型
            TIMCustomElem elemLianjie = new TIMCustomElem();
            // getBytes() encodes the JSON text with the platform default charset.
            elemLianjie.setData(jsonObjectLianjie.toString().getBytes());
            elemLianjie.setDesc(contentLianjie);

            // 将元素添加到消息
            if (msgLianjie.addElement(elemLianjie) != 0) {
                LogUtils.e("sendMessage", "addElement failed");
                return;
            }

            //发送消息
            conversation.sendMessage(msgLianjie, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    LogUtils.e(getClass().getSimpleName(), "send message failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                }
            });

            // The leave message goes out as a second, separate text message right after the link
            // send starts. The two sends are independent and asynchronous, so one can fail while
            // the other succeeds.
            final String finalContentLeaveMsg = content;
            TIMMessage msgLeaveMsg = new TIMMessage();

            //添加文本内容
            TIMTextElem elemLeaveMsg = new TIMTextElem();
            elemLeaveMsg.setText(finalContentLeaveMsg);

            // 将元素添加到消息
            if (msgLeaveMsg.addElement(elemLeaveMsg) != 0) {
                LogUtils.e("sendMessage", "addElement failed");
                return;
            }
            //发送消息
            conversation.sendMessage(msgLeaveMsg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    LogUtils.e(getClass().getSimpleName(), "send message failed.TextLeaveMsg: code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    // The toast and refresh event fire only when the text message succeeds;
                    // success of the link message does nothing.
                    MyToastUtils.showToast("分享成功！");
                    // postSticky keeps the event in EventBus, so a subscriber that registers later
                    // still receives the latest one.
                    EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());
                }
            });
        }
    }

    public static void sendProductMessage(long id,String title, String consultId, String url, String iconUrl , String price,TIMConversationType chatType) {
        if(!TextUtils.isEmpty(title)) {
            TIMConversation conversation = TIMManager.getInstance().getConversation(chatType, consultId);
            // Unlike the share message, the JSON title holds the bare title, and only the element
            // description carries the prefix.
            final String contentLianjie = "[链接]" + title;
            JSONObject jsonObjectLianjie = new JSONObject();
            try {
                // id goes in as a number, and price as the string it was given.
                jsonObjectLianjie.put("id", id);
                jsonObjectLianjie.put("url", url);
                jsonObjectLianjie.put("img", iconUrl);
                jsonObjectLianjie.put("title", title);
                jsonObjectLianjie.put("price",price);
                jsonObjectLianjie.put("type", 10001);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //构造一条消息
            TIMMessage msgLianjie = new TIMMessage();

            //添加链接消息类型
            TIMCustomElem elemLianjie = new TIMCustomElem();
            elemLianjie.setData(jsonObjectLianjie.toString().getBytes());
            elemLianjie.setDesc(contentLianjie);

            // 将元素添加到消息
            if (msgLianjie.addElement(elemLianjie) != 0) {
                LogUtils.e("sendMessage", "addElement failed");
                return;
            }

            //发送消息
            conversation.sendMessage(msgLianjie, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    LogUtils.e(getClass().getSimpleName(), "send message failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    // Success posts only the refresh event, with no toast.
                    EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());
                }
            });

        }
    }


    /**
     * There is no title guard here, so a payment message is always attempted.
     */
    public static void sendPayMessage(String consultId, String orderId, int payType, TIMConversationType chatType) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(chatType, consultId);
        JSONObject jsonObjectLianjie = new JSONObject();
        try {
            // The order id is stored under the "url" key, next to payType.
            jsonObjectLianjie.put("url", orderId);
            jsonObjectLianjie.put("payType", payType);
            jsonObjectLianjie.put("type", 10002);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //构造一条消息
        TIMMessage msgLianjie = new TIMMessage();

        //添加链接消息类型
        TIMCustomElem elemLianjie = new TIMCustomElem();
        elemLianjie.setData(jsonObjectLianjie.toString().getBytes());
        // The description is a fixed text rather than one built from the order.
        elemLianjie.setDesc("收款信息");

        // 将元素添加到消息
        if (msgLianjie.addElement(elemLianjie) != 0) {
            LogUtils.e("sendMessage", "addElement failed");
            return;
        }

        //发送消息
        conversation.sendMessage(msgLianjie, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtils.e(getClass().getSimpleName(), "send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                MyToastUtils.showToast("发送成功！");
                EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());

            }
        });

    }

    /**
     * Sends a TIMLocationElem instead of a JSON custom element, with the address as its
     * description.
     */
    public static void sendLocationMessage(String consultId, double longitude, double latitude, String address,TIMConversationType chatType) {
            TIMConversation conversation = TIMManager.getInstance().getConversation(chatType, consultId);
            //构造一条消息
            TIMMessage msgLianjie = new TIMMessage();

            //添加定位消息类型
            TIMLocationElem elemLianjie = new TIMLocationElem();
            // The parameters come longitude first, then latitude; each is set on its own matching
            // field.
            elemLianjie.setLatitude(latitude);
            elemLianjie.setLongitude(longitude);
            elemLianjie.setDesc(address);

            // 将元素添加到消息
            if (msgLianjie.addElement(elemLianjie) != 0) {
                LogUtils.e("sendMessage", "addElement failed");
                return;
            }

            //发送消息
            conversation.sendMessage(msgLianjie, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    LogUtils.e(getClass().getSimpleName(), "send message failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    MyToastUtils.showToast("发送成功！");
                    EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());
                }
            });

    }
}
