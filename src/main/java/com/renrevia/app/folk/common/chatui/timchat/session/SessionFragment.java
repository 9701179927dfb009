package com.renrevia.app.folk.common.chatui.timchat.session;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.uikit.api.session.ISessionAdapter;
import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.business.session.view.SessionListView;
import com.tencent.qcloud.uikit.business.session.view.SessionPanel;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.common.Bean.DataBeanConversationDeleted;
import com.tencent.qcloud.uikit.common.Bean.DataBeanExitGroup;
import com.tencent.qcloud.uikit.common.utils.ErrorCodeTIM;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MessageOptionAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanHomeRefresh;
import com.renrevia.app.folk.common.bean.interact.InteractData;
import com.renrevia.app.folk.common.bean.message.MessageOptionItem;
import com.renrevia.app.folk.common.chatui.timchat.thirdpush.ThirdPushTokenMgr;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.common.OnMessageListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.interact.InteractResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.GroupReceivedApplyListActivity_;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyActivity_;
import com.renrevia.app.folk.common.ui.activity.SystemMessageListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.rallavan.lib_tim_trtc.trtc.Bean.DataBeanImConnectionState;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 会话列表界面。显示所有会话
 */
public class SessionFragment extends BaseFragment implements SessionClickListener {

    private View baseView;
    private PtrClassicFrameLayout refreshView;
    private SessionPanel sessionPanel;
    private List<MessageOptionItem> mOptionDataSet = new ArrayList<>();
    private ListView mOptionList;
    private MessageOptionAdapter mOptionAdapter;
    private OnRefreshListener mOnRefreshListener;
    private OnMessageListener mOnMessageListener;
    private InteractData mInteractData = null;
    private View mOptionsView;
    InteractData.Tip voteTip = null;
    public TextView errorText;
    private LinearLayout headView;
    private View mEmptyView;
    private String userNick = "";
    private EditText query;
    private ImageButton clearSearch;
    private BaseActivity baseActivity;
    private View errorView;
    private Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_session, container, false);
        initView();
        // Registers with both the greenrobot bus (the @Subscribe handlers) and the simple bus (the
        // @Subscriber tagged handler); onDestroy must unregister from both, or the buses keep a
        // reference to this fragment after it is gone.
        EventBus.getDefault().register(this);
        org.simple.eventbus.EventBus.getDefault().register(this);
        return baseView;
    }


    private void initView() {
        // Header is built before the list exists in this method; the error row goes in at index 0
        // so it always sits above the option list, which initOption inserts at index 1.
        headView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.header_container, null);
        errorView = View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        headView.addView(errorView, 0);
        sessionPanel = baseView.findViewById(R.id.session_panel);
        sessionPanel.initDefault();
        sessionPanel.setSessionClick(this);
        refreshView = baseView.findViewById(R.id.refresh_view);
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.list_empty_common, null);
        SessionListView sessionListView = sessionPanel.getmSessionList();
        errorView.setVisibility(View.GONE);
        // initOption must run before the header is attached, because it adds its view into
        // headView at index 1 and needs the error row already at index 0.
        initRefresh(refreshView, sessionListView);
        initOption();
        initListenner();
        // The panel may not supply a list view, in which case the header is never shown but is
        // still fully built.
        if (sessionListView != null) {
            sessionListView.addHeaderView(headView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The argument is ignored by refresh; every call reloads both the server interaction data
        // and the session list.
        refresh(202);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        org.simple.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initListenner() {
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonFastClick.isFastDoubleClickLong()) {
                        return;
                    }
                    // baseActivity is stored here and read again in tImLogin's success callback,
                    // so it must be set before the login is started.
                    baseActivity = (BaseActivity) getActivity();

                    if (baseActivity != null) {
                        String thirdParty = baseActivity.myPrefs.thirdParty().get();
                        String thirdPwd = baseActivity.myPrefs.thirdPwd().get();
                        MyToastUtils.showToast("正在尝试重新链接到聊天服务器...");
                        // The stored third-party password is passed as the login signature.
                        tImLogin(thirdParty, thirdPwd);
                    }
                }
            });
        }
    }

    private void initOption() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.message_default_option_list, null);
        mOptionList = view.findViewById(R.id.option_list);
        initOptionData(false);
        mOptionAdapter = new MessageOptionAdapter(getActivity(), mOptionDataSet);
        mOptionList.setAdapter(mOptionAdapter);
        headView.addView(view, 1);
    }

    //加载底部公告、调查问卷、系统消息
    private void initMessageOption(InteractData data) {
        if (mOptionsView == null) {
            mOptionsView = LayoutInflater.from(getActivity()).inflate(R.layout.messsage_option_item_2, null);
        }
        if (headView.indexOfChild(mOptionsView) == -1) {
            headView.addView(mOptionsView, 1);
        }
        ImageView ivNotice = mOptionsView.findViewById(R.id.iv_notice);
        ImageView ivSurvey = mOptionsView.findViewById(R.id.iv_survey);
        ImageView ivSysMsg = mOptionsView.findViewById(R.id.iv_sys_msg);
        ImageView iv_vote = mOptionsView.findViewById(R.id.iv_vote);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonFastClick.isFastDoubleClickShort()) {
                    return;
                }
                if (v == ivNotice) {
                    showNotice();
                } else if (v == ivSurvey) {
                    showPoll();
                } else if (v == ivSysMsg) {
                    showSysMsg();
                } else if (v==iv_vote){
                    showVote();
                }
            }
        };
        ivNotice.setOnClickListener(clickListener);
        ivSurvey.setOnClickListener(clickListener);
        ivSysMsg.setOnClickListener(clickListener);
        iv_vote.setOnClickListener(clickListener);
        bindMessageOption(mOptionsView, data);
    }

    /**
     * Returns a full-width, 95dp-high parameter set with left, right and top margins from
     * resources; the type argument and the computed bottom margin are not applied.
     */
    private LinearLayout.LayoutParams getOptionItemLayoutParams(int type) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UiUtils.dip2px(getContext(), 95));
        int leftMargin = getResources().getDimensionPixelOffset(R.dimen.message_option_left_margin);
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.message_option_top_margin);
        int rightMargin = getResources().getDimensionPixelOffset(R.dimen.message_option_right_margin);
        int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.message_option_right_margin);
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        lp.topMargin = topMargin;
        return lp;
    }

    /***
     *
     * @param hasGroupApply  为true时：底部有系统通知和入群通知；为false时：底部只有系统通知
     */
    private void initOptionData(boolean hasGroupApply) {
        //万一Fragment不在界面上
        if (isAdded() == false) {
            return;
        }

        mOptionDataSet.clear();
        // The string array must have at least as many entries as iconIds (two), otherwise
        // titles[i] throws.
        String[] titles = getResources().getStringArray(R.array.message_option_2);
        int[] iconIds = new int[]{
                R.drawable.ic_message_sys_msg,
                R.drawable.ic_group_message_apply
        };

        for (int i = 0; i < iconIds.length; i++) {
                if (hasGroupApply) {
                    MessageOptionItem item = new MessageOptionItem();
                    item.title = titles[i];
                    item.iconResId = iconIds[i];
                    mOptionDataSet.add(item);
                } else {
                    // Without group apply, the loop stops after the first item, so only the
                    // system-message entry is added.
                    if (i > 0) {
                        break; //仅加载系统通知
                    }
                    MessageOptionItem item = new MessageOptionItem();
                    item.title = titles[i];
                    item.iconResId = iconIds[i];
                    mOptionDataSet.add(item);
                }
        }

        // The listener is replaced on each rebuild; position 0 always opens system messages and
        // position 1 opens group apply requests, matching the item order above.
        mOptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ButtonFastClick.isFastDoubleClickShort()) {
                    return;
                }
                switch (position) {
                    case 0:
                        showSysMsg();
                        break;
                    case 1:
                        showGroupApply();
                        break;
                    default:
                        break;
                }
            }
        });
        // Fills in the unread count and tip for item 0 right after the list is rebuilt, because
        // clear() dropped the previous values.
        bindMessageOption(null, null);
    }

    @Override
    public void onSessionClick(SessionInfo session) {
        if (ButtonFastClick.isFastDoubleClickShort()) {
            return;
        }
        if (session.isGroup()) {
            String peer = session.getPeer();
            String myAppChatId = session.getMyAppChatId();
            // An empty app chat id means the user is no longer a member: the group conversation
            // list is refreshed and the chat is not opened.
            if (TextUtils.isEmpty(myAppChatId)) {  ////没有群聊id，说明已经不是群组成员了，刷新群相关列表,通知群消息刷新
                UiUtils.refreshConversitionListForGroup(peer);
                MyToastUtils.showToast("您已被移出群组");
                return;
            } else {
                toGroupDetailsWithMemberCheck(session.getPeer(), session);

            }
        } else {
            ChatUtils.toChat(getActivity(), session.getPeer(), session.getTitle());
        }
    }

    /**
     * Only item 0 is touched: its unread count comes from the local red-dot store for system
     * pushes and its tip text reflects whether that count is above zero. Both parameters are
     * unused; with an empty option list nothing changes.
     */
    private void bindMessageOption(View v, InteractData data) {
        int sysMsgUnread = (int) RedDotManager.getUnreadNumC2C("sys_push_pt_0501");
        if (mOptionDataSet.size() > 0) {
            mOptionDataSet.get(0).unreaded = sysMsgUnread;
            mOptionDataSet.get(0).tip = new InteractData.Tip();
            if (sysMsgUnread > 0) {
                mOptionDataSet.get(0).tip.setTip("您有新系统消息");
            } else {
                mOptionDataSet.get(0).tip.setTip("暂无新系统消息");
            }
        }
    }

    private void showNotice() {
        NoticesActivity_.intent(this).title("通知公告").magOrnot(1).start();
    }

    private void showPoll() {
        SurveyActivity_.intent(this).start();
    }

    private void showSysMsg() {
        SystemMessageListActivity_.intent(this).start();
    }

    /**
     * Hides the badge for counts below 1 and caps the text at "99+"; for example, 150 shows "99+"
     * and 7 shows "7".
     */
    private void updateTipText(TextView view, int num) {
        if (num < 1) {
            view.setText("0");
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (num > 99) {
                view.setText("99+");
            } else {
                view.setText(String.valueOf(num));
            }
        }
    }

    //打开投票页面，并把投票推送标为已读
    private void showVote() {
        // voteTip is null unless set elsewhere, in which case tapping the vote icon does nothing.
        if (voteTip != null) {
            String url = voteTip.getUrl();
            if (TextUtils.isEmpty(url)) {
                MyToastUtils.showToast("暂无投票信息...");
                return;
            }
            // The vote push is marked read right after the open is attempted, even if the
            // permission request is still pending.
            checkPermissions(url);
            RedDotManager.setReadMessage("sys_push_0039");
        }
    }

    /**
     * 跳转到群申请列表
     */
    public void showGroupApply() {
        GroupReceivedApplyListActivity_.intent(getActivity()).start();

    }

    /**
     * Fetches interaction counts from the app server, rebuilds the option list, reports the total
     * unread count to the listener, and toggles the empty placeholder. It does nothing unless the
     * host is a BaseActivity.
     */
    private void getInteractData() {
        Activity mainActivity = getActivity();
        if (mainActivity != null && mainActivity instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mainActivity;
            SessionParam param = new SessionParam(activity.myPrefs.sessionId().get());
            Call<InteractResult> call = BaseActivity.userBiz.interactEntry(param);
            call.enqueue(new MyCallback<InteractResult>(this, call) {
                @Override
                public void onSuccessRequest(InteractResult result) {
                    InteractData.Tip groupTip = null;
                    mInteractData = result.getData();
                    if (mInteractData != null) {
                        // These getter results are discarded; only the group tip is kept.
                        mInteractData.getNoticeTip();
                        mInteractData.getPollsTip();
                        mInteractData.getSysTip();
                        groupTip = mInteractData.getGroupTip();
                        mInteractData.getVoteTip();
                        if (mOnRefreshListener != null) {
                            // The refresh listener gets the local unread count for this push type,
                            // not a server value.
                            int count = (int) RedDotManager.getUnreadNumC2C("sys_push_0013");
                            mOnRefreshListener.onRefresh(count);
                        }
                    }
                    boolean hasGroupApply = false;
                    if (groupTip != null) {
                        if (groupTip.getVisible() == 1) {
                            hasGroupApply = true;
                        } else {
                            hasGroupApply = false;
                        }
                    }

                    //加载系统消息、入群申请选项
                    initOptionData(hasGroupApply);

                    //设置加群申请消息数量
                    if (mOptionDataSet.size() > 1) {
                        mOptionDataSet.get(1).unreaded = groupTip != null ? groupTip.getCount() : 0;
                        mOptionDataSet.get(1).tip = groupTip;
                    }

                    mOptionAdapter.refresh(mOptionDataSet);
                    if (mOnMessageListener != null) {
                        // Total unread is the sum of the option badges plus friend apply requests;
                        // for example, 3 system plus 2 group apply plus 1 friend request reports
                        // 6.
                        int totalUnread = 0;
                        for (int i = 0; i < mOptionDataSet.size(); i++) {
                            totalUnread += mOptionDataSet.get(i).unreaded;
                        }
                        if (mInteractData != null) {
                            totalUnread += mInteractData.getFriendApply();
                        }
                        mOnMessageListener.onUnread(totalUnread);
                    }

                    boolean visibleGroup = false;
                    if (groupTip != null) {
                        if (groupTip.getVisible() > 0) {
                            visibleGroup = true;
                        } else {
                            visibleGroup = false;
                        }
                    }
                    ISessionAdapter sessionAdapter = sessionPanel.getSessionAdapter();

                    int conversationCount = 0;
                    if (sessionAdapter != null) {
                        conversationCount = sessionAdapter.getCount();
                    }
                    // The count must be above 1, not above 0; a count of exactly 1 still counts as
                    // no conversations for the empty check.
                    boolean visibleConversation = conversationCount > 1;

                    //更新系统消息未读数
                    bindMessageOption(mOptionsView, mInteractData);

                    //说明已经都为空了
                    if (!visibleGroup && !visibleConversation) {
                        setEmpty();
                    } else {
                        removeEmpty();
                    }
                }

                @Override
                public void afterRequest() {
                    loadComplete();

                }

                @Override
                public void onFailureRequest(Call<InteractResult> call, Throwable t) {
                    loadComplete();

                }
            });
            // Registering the call lets the manager tie it to the activity, so it can be cancelled
            // with that activity.
            NetworkTaskManager.getInstance().addTask(getActivity(), call);
        }
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanImConnectionState dataBean) {
        int type = dataBean.getType();
        // Type 0 hides the connection error row; any other type shows it, and tapping it retries
        // the IM login.
        if (type == 0) {
            errorView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanConversationDeleted dataBean) {
        refresh(0);
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanHomeRefresh dataBean) {
        getInteractData();
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanExitGroup dataBean) {
        String id = dataBean.conversionId;
        // Builds a minimal group session with only the peer id set, enough for the panel to find
        // and remove the matching entry.
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setPeer(id);
        sessionInfo.setGroup(true);
        sessionPanel.deleteSession(sessionInfo);
        refresh(0);
    }

    /**
     * 去除空白
     */
    protected void removeEmpty() {
        // Restores wrap-content height on the panel's parent, undoing setEmpty's match-parent, and
        // removes the placeholder only if it is attached.
        ViewGroup parent = (ViewGroup) sessionPanel.getParent();

        ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
        parentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parent.setLayoutParams(parentParams);

        if (parent.indexOfChild(mEmptyView) != -1) {
            parent.removeView(mEmptyView);
        }
    }

    /**
     * @param tImGroupId TIM group id
     */
    protected void toGroupDetails(final String tImGroupId, final SessionInfo session) {
        ArrayList<String> groupList = new ArrayList<>();
        groupList.add(tImGroupId);

        TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb = new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> infoList) {
                String groupIdFromTIMServer = "";
                for (TIMGroupDetailInfo info : infoList) {
                    groupIdFromTIMServer = info.getGroupId();
                    Log.e("tim获取的群组", "groupId: " + info.getGroupId()
                            + " group name: " + info.getGroupName()
                            + " group owner: " + info.getGroupOwner()
                            + " group create time: " + info.getCreateTime()
                            + " group last info time: " + info.getLastInfoTime()
                            + " group last msg time: " + info.getLastMsgTime()
                            + " group member num: " + info.getMemberNum());

                }
                if (TextUtils.isEmpty(groupIdFromTIMServer)) {  ////已经被踢出群聊了
                    MyToastUtils.showToast("您已被从群众移除");

                    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, tImGroupId);
                    TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, tImGroupId);

                    ArrayList<TIMConversation> list = new ArrayList<>();
                    list.add(conversation);
                    SessionManager.getInstance().onRefreshConversation(list);


                } else {
                    // Long.parseLong throws if the app chat id is not numeric.
                    ChatUtils.toChatForGroup(mActivity, tImGroupId, Long.parseLong(session.getMyAppChatId()), session.getTitle(), 0, 1121);
                }
            }
        };
        TIMGroupManagerExt.getInstance().getGroupInfo(groupList, cb);
    }

    /**
     * Queries only the logged-in user's own member record in the group to confirm membership
     * before opening the chat. The check runs asynchronously, so the fragment may be detached when
     * the callback arrives, which is why mActivity is checked.
     */
    protected void toGroupDetailsWithMemberCheck(final String tImGroupId, final SessionInfo session) {
        ArrayList<String> groupList = new ArrayList<>();
        groupList.add(tImGroupId);

        TIMValueCallBack<List<TIMGroupMemberInfo>> cb = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                // A permission error is treated as having been removed from the group; both this
                // branch and the dissolved-group branch delete the local conversation and reload
                // sessions. Other errors are ignored.
                if (desc.contains("permission")) {
                    MyToastUtils.showToast("您已被移出群组");
                    TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, tImGroupId);
                    SessionManager.getInstance().loadSession(null);
                } else if (code == ErrorCodeTIM.GROUP_NOT_EXCIT) {  ///群已解散了
                    MyToastUtils.showToast("该群已解散");
                    TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, tImGroupId);
                    SessionManager.getInstance().loadSession(null);
                }
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {

                int groupContainsMe = -1;
                for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                    String user = info.getUser();
                    if (user.equals(TIMManager.getInstance().getLoginUser())) {  //自己本身在群组
                        groupContainsMe = 1;
                    }
                }

                // An empty member result leaves the flag at -1, which is treated the same as not
                // being a member.
                if (groupContainsMe != 1) {
                    MyToastUtils.showToast("您已被移出群组");
                    UiUtils.refreshConversitionListForGroup(tImGroupId);
                } else {
                    if (mActivity != null) {
                        ChatUtils.toChatForGroup(mActivity, tImGroupId, Long.parseLong(session.getMyAppChatId()), session.getTitle(), 0, 1121);
                    }
                }
            }
        };

        String loginUserId = TIMManager.getInstance().getLoginUser();
        ArrayList<String> list = new ArrayList<>();
        list.add(loginUserId);
        TIMGroupManager.getInstance().getGroupMembersInfo(tImGroupId, list, cb);
    }

    /**
     * 设置空白view
     */
    protected void setEmpty() {
        ViewGroup parent = (ViewGroup) sessionPanel.getParent();

        ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
        parentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        parent.setLayoutParams(parentParams);

        int left = getResources().getDimensionPixelOffset(R.dimen.conversation_list_margin_left);
        int right = getResources().getDimensionPixelOffset(R.dimen.conversation_list_margin_right);
        if (parent.indexOfChild(mEmptyView) == -1) {
            ViewGroup.LayoutParams layoutParams = null;
            if (parent instanceof LinearLayout) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((LinearLayout.LayoutParams) layoutParams).leftMargin = left;
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = right;
            } else if (parent instanceof RelativeLayout) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((RelativeLayout.LayoutParams) layoutParams).leftMargin = left;
                ((RelativeLayout.LayoutParams) layoutParams).rightMargin = right;
            } else if (parent instanceof FrameLayout) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((FrameLayout.LayoutParams) layoutParams).leftMargin = left;
                ((FrameLayout.LayoutParams) layoutParams).rightMargin = right;
            }
            if (layoutParams != null) {
                mEmptyView.setLayoutParams(layoutParams);
            }
            parent.addView(mEmptyView);
        }
    }

    private void checkPermissions(String url) {
        baseActivity = (BaseActivity) getActivity();
        String s = baseActivity.myPrefs.deviceId().get();
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The result of this request is not handled here, so the first tap only asks for
                // permission and the web page opens on a later tap.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 9995);
            } else {
                WebviewCommonActivity_.intent(this).url(url).withoutTitle(true).start();
            }
        } else {
            WebviewCommonActivity_.intent(this).withoutTitle(true).url(url).start();
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        this.mOnMessageListener = listener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getInteractData();
        }
    }

    /**
     * 刷新完成
     */
    protected void loadComplete() {
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
    }

    /**
     * Only pull-down refresh is enabled; load-more is disabled by always returning false.
     */
    private void initRefresh(final PtrClassicFrameLayout ptrFrame, final View childContent) {
        ptrFrame.setLastUpdateTimeRelateObject(getActivity());
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                //添加下拉刷新的监听
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, childContent, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(202);
            }
        });
        ptrFrame.setDurationToCloseFooter(200);
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void refresh(int msgType) {
        // Runs both the server request and the local session reload together; loadComplete is
        // driven only by the server request's callbacks.
        getInteractData();

        if (sessionPanel != null) {
            sessionPanel.loadDataAndrefresh();
        }
    }


    public interface OnRefreshListener<T> {
        void onRefresh(T msg);
    }


    @Subscriber(tag = "type_group_no")
    private void groupApply(String testString) {
        getInteractData();
    }


    /**
     * Logs in to IM again. On success it restores the user's name and nickname from preferences
     * and resends the push token; on failure it only shows the error text.
     */
    public void tImLogin(String thirdAccount, String userSig) {
        TIMManager.getInstance().login(
                thirdAccount,
                userSig,
                new TIMCallBack() {//回调接口
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        //错误码code含义请参见错误码表
                        MyToastUtils.showToast(desc);
                    }

                    @Override
                    public void onSuccess() {
                        ((BesafeApplication) baseActivity.getApplication()).entityName = baseActivity.myPrefs.thirdParty().get();
                        BesafeApplication.currentUserNick = baseActivity.myPrefs.name().get();
                        ThirdPushTokenMgr.getInstance().setIsLogin(true);
                        ThirdPushTokenMgr.getInstance().setmIsTokenSet(false);
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    }
                }
        );
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept separately from getActivity so the asynchronous group callbacks can check it for
        // null after onDetach.
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
