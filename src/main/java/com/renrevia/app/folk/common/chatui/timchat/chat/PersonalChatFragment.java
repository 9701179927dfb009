/*
 * Hosts a one-to-one chat screen built on the Tencent IM SDK's C2C chat panel. onCreateView
 * registers the fragment on the default EventBus, opens the C2C conversation for toChatUsername,
 * sets up the views and starts a contact-detail request whose reply fills toChatUserNick and
 * toChatUserIcon. EventBus events then start voice or video calls in TRTCMainActivity, close alarm
 * chats, or add local tip messages to the panel. An optional link bar sends a custom JSON message
 * describing an item. Leaving an alarm chat, or one whose nickname contains 110, 119 or 120,
 * deletes the conversation and posts a sticky deletion event.
 */
package com.renrevia.app.folk.common.chatui.timchat.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.uikit.business.chat.c2c.presenter.C2CChatPresenter;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.view.widget.MessageOperaUnit;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.common.Bean.DataBeanStartVoiceCall;
import com.tencent.qcloud.uikit.common.Bean.DataBeanStartVideoCall;
import com.tencent.qcloud.uikit.common.Bean.DataBeanConversationDeleted;
import com.tencent.qcloud.uikit.common.Bean.DataBeanAlarmChatEnded;
import com.tencent.qcloud.uikit.common.Bean.DataBeanLocalTipMessage;
import com.tencent.qcloud.uikit.common.Bean.DataBeanRefreshChatMessage;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContantDetailBean;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.param.SessionAndThirdPartyParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.rallavan.lib_tim_trtc.trtc.Constants;
import com.rallavan.lib_tim_trtc.trtc.TRTCMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, and initListenner registers it only on the back arrow,
 * so onClick handles just that view.
 */
public class PersonalChatFragment extends BaseFragment implements View.OnClickListener {

    // TRTC SDK app id
    private static final int SDK_APP_ID = 0;

    /**
     * Root view inflated in onCreateView; every findViewById in initView goes through it, so
     * initView must run after inflation.
     */
    private View mBaseView;
    /**
     * Exposed through a public getter and setter; replacing it changes which panel receives
     * sendMessage calls and local tip messages.
     */
    private C2CChatPanel chatPanel;
    private PageTitleBar chatTitleBar;
    private List<MessageOperaUnit> actions = new ArrayList<MessageOperaUnit>();
    /**
     * Set once in onCreateView. The link send, the local tip peer check and all three deletion
     * paths read it.
     */
    private TIMConversation conversation;
    private String chatId;

    private RelativeLayout rl_lianjie;
    private ImageView iv_goods_image;
    private RelativeLayout rl_goods;
    private TextView tv_price;
    private TextView tv_send;
    private TextView tv_chatcontent;
    private TextView tv_title;// 当前聊天对象昵称
    private ImageView iv_back;
    /**
     * Both start empty and change only when the contact-detail reply succeeds, so a call started
     * before that reply passes empty strings to the call screen.
     */
    private String toChatUserNick = "";
    private String toChatUserIcon = "";

    public C2CChatPanel getChatPanel() {
        return chatPanel;
    }

    public void setChatPanel(C2CChatPanel chatPanel) {
        this.chatPanel = chatPanel;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mBaseView = inflater.inflate(R.layout.chat_fragment_personal, container, false);

        // Paired with the unregister in onDestroy; the subscriber methods below receive nothing
        // before this line or after that one.
        EventBus.getDefault().register(this);
        getArguments();
        // Fetched before initView so that conversation is already set for the link bar's send
        // listener and the event handlers.
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toChatUsername);
        initView();
        // The returned EaseUser is ignored here; the request matters for filling toChatUserNick,
        // toChatUserIcon and the contact cache.
        getEaseUser(toChatUsername);
        return mBaseView;
    }

    private void initView() {
        rl_lianjie = mBaseView.findViewById(R.id.rl_lianjie);
        iv_goods_image = mBaseView.findViewById(R.id.iv_goods_image);
        rl_goods = mBaseView.findViewById(R.id.rl_goods);
        tv_price = mBaseView.findViewById(R.id.tv_price);
        tv_send = mBaseView.findViewById(R.id.tv_send);
        tv_chatcontent = mBaseView.findViewById(R.id.tv_chatcontent);
        initHeaderLianjie();

        chatPanel = mBaseView.findViewById(R.id.chat_panel);
        iv_back = mBaseView.findViewById(R.id.iv_back);
        tv_title = mBaseView.findViewById(R.id.tv_title);
        // The header shows at most 10 characters of the nickname, as cut by
        // UiUtils.subStringWithEnd.
        tv_title.setText(UiUtils.subStringWithEnd(mNickname, 10));

        // The alarm flag is handed to the panel before initDefault and before the chat id is set.
        chatPanel.setIsAlarm(isAlarm);
        chatPanel.initDefault();
        chatPanel.setBaseChatId(toChatUsername);
        chatTitleBar = chatPanel.getTitleBar();
        // The panel's built-in title bar is hidden; this layout's own iv_back and tv_title serve
        // as the header instead.
        chatTitleBar.setVisibility(View.GONE);
        initListenner();
    }

    private void initListenner() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // If the nickname contains "110", "119" or "120", leaving this screen deletes the
            // conversation and its local messages. A sticky DataBeanConversationDeleted is then posted so later
            // subscribers still receive it. This must match backPressed.
            if (mNickname.contains("110") || mNickname.contains("119") || mNickname.contains("120")) {
                TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, conversation.getPeer());
                DataBeanConversationDeleted event = new DataBeanConversationDeleted();
                EventBus.getDefault().postSticky(event);
            }
            getActivity().finish();
        }
    }

    /**
     * DataBeanStartVoiceCall opens the call room with callType 1. The DataBeanStartVideoCall handler below is identical
     * except for callType 0 and its request code.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanStartVoiceCall dataBean) {
        Intent intent = new Intent(getContext(), TRTCMainActivity.class);//进入房间界面
        // Credentials are read from preferences each time a call event arrives, so the values
        // stored at that moment are used.
        String userthirdId = BesafeApplication.getInstance().getMyPrefs().thirdParty().get();
        String userSin = BesafeApplication.getInstance().getMyPrefs().thirdPwd().get();
        int roomId = dataBean.getRoomId();
        intent.putExtra(Constants.ROOMID, roomId);  //房间号
        intent.putExtra(Constants.USERID, userthirdId);  //用户id
        intent.putExtra(Constants.USERSIG, userSin);  //用户签名
        intent.putExtra("callType", 1);
        // Both call handlers open the room as its owner and pass the same peer, nickname, icon and
        // alarm flag.
        intent.putExtra(Constants.ISROOMOWNER, true);
        intent.putExtra(Constants.SDKAPPID, SDK_APP_ID);// sdkappid，
        intent.putExtra(Constants.CONVERSIONID, toChatUsername);// conversionId，
        intent.putExtra(Constants.TOCHATUSERNICK, toChatUserNick);// toChatUserNick，
        intent.putExtra(Constants.TOCHATUSERICON, toChatUserIcon);// toChatUserIcon，
        intent.putExtra("isAlarm", isAlarm);
        this.startActivityForResult(intent, 0x463);

    }

    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanStartVideoCall dataBean) {
        Intent intent = new Intent(getContext(), TRTCMainActivity.class);//进入房间界面
        String userthirdId = BesafeApplication.getInstance().getMyPrefs().thirdParty().get();
        String userSin = BesafeApplication.getInstance().getMyPrefs().thirdPwd().get();
        int roomId = dataBean.getRoomId();
        intent.putExtra(Constants.ROOMID, roomId);  //房间号
        intent.putExtra(Constants.USERID, userthirdId);  //用户id
        intent.putExtra(Constants.USERSIG, userSin);  //用户签名
        intent.putExtra("callType", 0);
        intent.putExtra(Constants.ISROOMOWNER, true);
        intent.putExtra(Constants.SDKAPPID, SDK_APP_ID);// sdkappid，
        intent.putExtra(Constants.CONVERSIONID, toChatUsername);// conversionId，
        intent.putExtra(Constants.TOCHATUSERNICK, toChatUserNick);// toChatUserNick，
        intent.putExtra(Constants.TOCHATUSERICON, toChatUserIcon);// toChatUserIcon，
        intent.putExtra("isAlarm", isAlarm);
        this.startActivityForResult(intent, 0x462);

    }

    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanAlarmChatEnded dataBean) {
        // Alarm chats close the screen when DataBeanAlarmChatEnded arrives. Other chats ignore it.
        if (isAlarm) {
            getActivity().finish();
        }
    }

    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanLocalTipMessage dataBean) {
        // Tip events for other conversations are also received here, which is why the peer is
        // compared before anything is shown.
        String conversionId = dataBean.getConversionId();
        String messageText = dataBean.getMessageText();

        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(messageText);
        msg.addElement(elem);
        // The message is built before this check, but it reaches the panel only when the event's
        // conversation id equals this conversation's peer and the panel exists.
        if (conversionId.equals(conversation.getPeer()) && chatPanel != null) {
            C2CChatPresenter presenter = chatPanel.getmPresenter();
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setMsgType(0);
            messageInfo.setTitle(elem.getText());
            messageInfo.setExtra(elem.getText());
            messageInfo.setMsgId(msg.getMsgId());
            messageInfo.setGroup(false);
            // The tip is marked as the user's own, not as a group message, and its text fills both
            // title and extra.
            messageInfo.setSelf(true);
            messageInfo.setTIMMessage(msg);
            // timestamp() is multiplied by 1000 to give the value in milliseconds.
            messageInfo.setMsgTime(msg.timestamp() * 1000L);

            // The message is added only to the presenter's local list; nothing here sends it
            // through the conversation.
            presenter.addLocalC2CMessage(0, messageInfo);
        }
    }

    /**
     * Runs the same nickname test and deletion as the back arrow, but does not finish the
     * activity. contains tests substrings, so "报警120" matches and so does "1100", since it holds
     * "110".
     */
    public void backPressed() {
        if (mNickname.contains("110") || mNickname.contains("119") || mNickname.contains("120")) {
            TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, conversation.getPeer());
            DataBeanConversationDeleted event = new DataBeanConversationDeleted();
            EventBus.getDefault().postSticky(event);
        }
    }

    private void initHeaderLianjie() {
        // The link bar appears only when isChatToSeller is set; otherwise it is hidden and tv_send
        // gets no listener.
        if (isChatToSeller) {

            Utils.loadPic(imageUrl, iv_goods_image, R.drawable.icon_lianjie, R.drawable.icon_lianjie);
            tv_chatcontent.setText(UiUtils.replaceBlank(content));
            // Null, "", "0", "0.0" and "0.00" show the negotiable-price label. Any other string,
            // such as "0.000" or "12.5", is formatted by UiUtils.getDoublePrice.
            if (price == null || price.equals("") || price.equals("0") || price.equals("0.0") || price.equals("0.00")) {
                tv_price.setText("面议");
            } else {
                String p = String.valueOf(price);
                tv_price.setText(UiUtils.getDoublePrice(p));
            }
            rl_lianjie.setVisibility(View.VISIBLE);
            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With empty content the tap does nothing and no message is built.
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject();
                        // The prefixed text is both the JSON title and the element description.
                        String content2 = "[链接]" + content;
                        try {
                            jsonObject.put("url", url);
                            jsonObject.put("img", imageUrl);
                            jsonObject.put("title", content2);
                            jsonObject.put("id", id_2);
                            jsonObject.put("price", price);
                            jsonObject.put("type", 10001);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        TIMMessage msg = new TIMMessage();
                        TIMCustomElem elem = new TIMCustomElem();
                        // The JSON text becomes the raw payload of the custom element, using the
                        // platform default charset of getBytes().
                        elem.setData(jsonObject.toString().getBytes());
                        elem.setDesc(content2);
                        //将elem添加到消息
                        if (msg.addElement(elem) != 0) {
                            LogUtils.e(getClass().getSimpleName(), "addElement failed");
                            return;
                        }

                        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                            @Override
                            public void onError(int code, String desc) {//发送消息失败
                                //错误码code和错误描述desc，可用于定位请求失败原因
                                LogUtils.e(getClass().getSimpleName(), "send message failed. code: " + code + " errmsg: " + desc);
                            }

                            @Override
                            public void onSuccess(TIMMessage msg) {//发送消息成功
                                // Posted sticky so a subscriber that registers after this send
                                // still receives the refresh request.
                                EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());

                                MyToastUtils.showToast("发送成功！");
                                // If the fragment is no longer attached to an activity, the link
                                // bar is left as it is. Otherwise it is hidden on the activity's
                                // UI thread after a successful send.
                                final Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rl_lianjie.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        } else {
            // Non-seller chats never show the link bar.
            rl_lianjie.setVisibility(View.GONE);
        }
    }

    /**
     * Returns at once with an EaseUser holding only userId. Avatar, app user id, nickname and IM
     * id are set later on the same object, and only if the reply succeeds.
     */
    public EaseUser getEaseUser(String userId) {
        final EaseUser user = new EaseUser(userId);
        Call<ContactDetailResult> userResultCall = BaseActivity.userBiz.contactDetail(new SessionAndThirdPartyParam(BesafeApplication.getInstance().getMyPrefs().sessionId().get(), userId));
        userResultCall.enqueue(new Callback<ContactDetailResult>() {
            @Override
            public void onResponse(Call<ContactDetailResult> call, Response<ContactDetailResult> response) {
                ContactDetailResult pres = response.body();
                // Only a non-null body with status 1 counts as success. Any other status, and a
                // failure, both skip the cache update.
                if (pres != null && pres.getStatus() == 1) {
                    ContantDetailBean contantDetailBean = pres.getData();
                    ContantDetailBean.ObjectBean contantDetail = null;
                    if (contantDetailBean != null) {
                        contantDetail = contantDetailBean.getObject();
                    }

                    // A successful reply without a detail object still leaves the user with just
                    // its id, and that id-only user is cached below.
                    if (contantDetail != null) {
                        user.setAvatar(contantDetail.getIcon());
                        user.setMyAppUserId(contantDetail.getId());
                        user.setNick(contantDetail.getName());
                        user.settImUserId(contantDetail.getThirdParty());
                        toChatUserNick = contantDetail.getName();
                        toChatUserIcon = contantDetail.getIcon();
                    }
                    // The cache is updated for every status-1 reply, whether or not details were
                    // found.
                    BaseActivity.updateContactToCache(user);
                }
                // The call is removed from the task manager under the same userId key used by
                // addTask, on both the response path and the failure path.
                NetworkTaskManager.getInstance().removeTask(userId, call);
            }

            @Override
            public void onFailure(Call<ContactDetailResult> call, Throwable t) {
                NetworkTaskManager.getInstance().removeTask(userId, call);
            }
        });
        // The call is registered with the task manager after enqueue, keyed by the contact's user
        // id.
        NetworkTaskManager.getInstance().addTask(userId, userResultCall);

        return user;
    }

    @Override
    public void onDetach() {
        // Alarm chats are wiped whenever the fragment detaches, however it was left. The sticky
        // DataBeanConversationDeleted notifies other screens of this.
        if (isAlarm) {
            TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, conversation.getPeer());
            DataBeanConversationDeleted event = new DataBeanConversationDeleted();
            EventBus.getDefault().postSticky(event);
        }
        // The deletion runs before super.onDetach, while conversation still holds the peer to
        // delete.
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Stops event delivery started in onCreateView; after this, call and tip events no longer
        // reach this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void sendMessage(final MessageInfo message) {
        // The base class handles the message first, then the panel sends it.
        super.sendMessage(message);
        chatPanel.sendMessage(message);
    }

}
