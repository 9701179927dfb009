/*
 * Shows one activity, identified by questionId: its header, image and audio attachments, and three
 * tabs for members, replies and logs. loadData fetches group details first when groupId is known,
 * so groupUserId is current, and then fetches the activity. setData binds that activity into
 * cached fields, which the tab switcher, the bottom button logic and the adapters all read. User
 * actions (sign up, reply, delete a reply or log, collect, delete the activity) each call a server
 * endpoint and then usually reload through loadData. back() returns a result Intent whose extras
 * depend on eventType.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.EventLogListAdapter;
import com.renrevia.app.folk.common.adapter.GroupMemberAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.SimpleCommentAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanGroupEventLogPosted;
import com.renrevia.app.folk.common.bean.group.event.EventLogItem;
import com.renrevia.app.folk.common.bean.group.event.EventReplyBean;
import com.renrevia.app.folk.common.bean.group.event.GroupEventObject;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.common.GlobalDataSet;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.event.EventCommentParam;
import com.renrevia.app.folk.common.net.param.event.EventLogParam;
import com.renrevia.app.folk.common.net.param.event.EventParam;
import com.renrevia.app.folk.common.net.param.event.EventReplyParam;
import com.renrevia.app.folk.common.net.param.event.GroupEventDetailsResult;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 活动详情页
 */
@EActivity(resName = "activity_group_events_details")
public class GroupEventsDetailsActivity extends BaseDetailsActivity {
    /**
     * Values of eventType compared in back(). Any other value makes back() do nothing beyond
     * closing an open comment editor.
     */
    public static final int NORMAL_EVENT = 0;
    /**
     * 小组
     */
    public static final int GROUP_EVENT = 1;
    /**
     * 乡村
     */
    public static final int RURAL_EVENT = 2;
    private final static String TAG = GroupEventsDetailsActivity.class.getSimpleName();

    /**
     * 最大名称长度
     */
    private static final int MAX_NAME_LEN = 6;
    /**
     * Length limit passed to CommonUtil.getText for the group name in mTvFrom, as MAX_NAME_LEN is
     * for the author name.
     */
    private static final int MAX_GROUP_NAME_LEN = 5;

    /**
     * When above zero, loadData fetches group details before the activity. setData overwrites it
     * with the activity's group id, so later reloads take that path whenever the activity has a
     * positive group id.
     */
    @Extra
    long groupId;
    /**
     * Checked by isGroupMgr in setStatusData and passed to the options dialog. It is set from the
     * group detail response and again in setData, and showOption zeroes it when editToggle is
     * false.
     */
    @Extra
    long groupUserId;
    /**
     * Activity id sent with every activity request (details, reply, sign-up, collect, delete) and
     * returned by back(). sendComment narrows it to int.
     */
    @Extra
    long questionId;

    /**
     * 是否可以修改
     */
    @Extra
    boolean editToggle = true;

    /**
     * 决定返回时的处理方式：
     * 0 返回收藏状态
     * 1 返回数据是否改变
     * 2 直接关闭
     */
    @Extra
    int eventType = NORMAL_EVENT;
    @ViewById(resName = "tv_event_title")
    TextView mTvEventTitle;
    //时间
    @ViewById(resName = "tv_created_time")
    TextView mTvCreatedTime;
    //头像
    @ViewById(resName = "iv_avatar")
    ImageView mIvAvatar;
    @ViewById(resName = "parent")
    RelativeLayout mParent;
    @ViewById(resName = "iv_right_title")
    ImageView mIvRightTitle;
    /**
     * Pull-to-refresh container. Pulling down reloads with refresh=true and pulling up reloads
     * with refresh=false; see initRefresh.
     */
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "tabLayout")
    LinearLayout mTabLayout;
    @ViewById(resName = "submitView")
    View mSubmitView;
    /**
     * Shared by the reply and log tabs. setReplyData and setLogsData swap its adapter, and the
     * member grid is hidden while it shows.
     */
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "gv_images")
    GridView mGvImage;
    @ViewById(resName = "gv_audios")
    GridView mAudioGrid;
    /**
     * Registered as the empty view of both mGvMembers and mListView in onInit.
     */
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "et_comment")
    EditText mCommentEditor;
    @ViewById(resName = "commentEditLayout")
    LinearLayout mCommentEditorLayout;
    @ViewById(resName = "gv_members")
    GridView mGvMembers;

    @ViewById(resName = "tv_name")
    TextView mTvName;
    @ViewById(resName = "tv_from")
    TextView mTvFrom;
    @ViewById(resName = "tv_time")
    TextView mTvTime;
    @ViewById(resName = "tv_address")
    TextView mTvAddress;
    @ViewById(resName = "tv_content")
    TextView mTvContent;
    @ViewById(resName = "tv_apply_num")
    TextView mTvApplyNum;
    @ViewById(resName = "tv_comment_num")
    TextView mTvCommentNum;
    @ViewById(resName = "tv_log_num")
    TextView mTvLogNum;
    @ViewById(resName = "tv_submit")
    TextView mTvSubmit;

    @ViewById(resName = "tv_notice")
    View mNoticeView;
    private SimpleCommentAdapter mCommentAdapter;
    /**
     * Null until the first setData. The comment adapter is built with this null list and filled
     * later through refresh.
     */
    private List<EventReplyBean> mReplies;
    private GroupMemberAdapter mMemberAdapter;
    private List<GroupEventObject.Member> mMembers;
    /**
     * Starts as an empty object, but setData replaces it with whatever the response held, possibly
     * null. That is why readers null-check it.
     */
    private GroupEventObject mEventObj = new GroupEventObject();
    private ImageAddAdapter mImageAdapter;
    private List<Attachment> mImages;
    private List<QuestionList.QuestionAttachment> mAudios;
    /**
     * Read by onUploadFinishAll. The editor action sets it, sends the reply, then resets it to an
     * empty string.
     */
    private String mReplyContent;
    /**
     * Selected tab: 0 for members, 1 for replies, 2 for logs. It drives switchContent, setData,
     * setStatusData and handleSubmitView, and defaults to 0 to match initTab.
     */
    private int mCurrentIndex;
    private List<EventLogItem> mLogs;
    private EventLogListAdapter mLogsAdapter;
    private boolean mIsFirstLoad = true;
    /**
     * Becomes true once a non-null object has been bound. After that, setData stops rebinding the
     * image grid, so later reloads keep the first image list.
     */
    private boolean mImagesBound = false;
    private AudioAdapter<QuestionList.QuestionAttachment> mAudioAdapter;
    /**
     * Set after a successful log deletion, reply, sign-up or collect change. onChangeCallback
     * returns it as object_change.
     */
    private volatile boolean dataChange = false;

    /**
     * Runs after view injection. Both list adapters are created before loadData, so response
     * callbacks always find them, and mListView starts with the comment adapter. The loading
     * dialog is shown right after the asynchronous request is queued.
     */
    @AfterViews
    void onInit() {
        EventBus.getDefault().register(this);
        mTvSubmit.setText("报名");
        mIvRightTitle.setVisibility(View.VISIBLE);

        initTab();
        mGvMembers.setEmptyView(mEmptyView);
        mListView.setEmptyView(mEmptyView);

        mCommentAdapter = new SimpleCommentAdapter(this, mReplies);
        mCommentAdapter.setShowComments(false);
        mCommentAdapter.setBackgroundDrawable(R.drawable.base_bg_round);
        mCommentAdapter.setOnActionListener(new SimpleCommentAdapter.OnActionListener() {

            @Override
            public void onComment(int position, Object t) {

            }

            @Override
            public void onLike(int position, Object t) {

            }

            @Override
            public void onCollect(int position, Object t) {

            }

            @Override
            public void onAdopt(int position, QuestionReplyBean t) {

            }

            /**
             * 删除留言
             * @param position
             */
            @Override
            public void onDelete(final int position, Object t) {
                // The listener hands over a plain Object, so anything that is not a reply is
                // ignored.
                if (t == null || !(t instanceof EventReplyBean)) {
                    return;
                }
                final EventReplyBean bean = (EventReplyBean) t;
                // Deletion runs only after the dialog is confirmed. A successful delete reloads
                // the whole activity instead of editing mReplies.
                showDeleteDialog(bean, 0, new OnDataCallback<EventReplyBean>() {
                    @Override
                    public void onDelete(EventReplyBean t) {
                        deleteEventsReply(bean);
                    }
                });
            }
        });
        mLogsAdapter = new EventLogListAdapter(this, mLogs);
        mLogsAdapter.setLoginUserId(myPrefs.id().get());
        mLogsAdapter.setBackgroundDrawable(R.drawable.base_bg_round);
        mLogsAdapter.setOnActionListener(new EventLogListAdapter.OnActionListener<EventLogItem>() {
            @Override
            public void onDelete(final int position, final EventLogItem eventLogItem) {
                showDeleteDialog(eventLogItem, 0, new OnDataCallback<EventLogItem>() {
                    @Override
                    public void onDelete(EventLogItem t) {
                        // position is the adapter index at the time of the tap; deleteLog uses it
                        // to drop that element from mLogs.
                        deleteLog(position, t);
                    }
                });
            }
        });
        mListView.setAdapter(mCommentAdapter);

        initRefresh();
        initCommentEditor();
        loadData(true);
        super.showLoading("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in onInit. Without it, EventBus would
        // keep delivering events to a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopPlaying();
        removeDojob();
        unregisterAudioService();
    }

    /**
     * 删除日志
     *
     * @param eventLogItem
     */
    private void deleteLog(final int position, EventLogItem eventLogItem) {
        // On success the item is removed locally instead of reloading, the log label is updated
        // and dataChange is set. Example: with 3 logs, deleting index 1 leaves 2 and the label
        // reads "(2)". Deleting the only log sets the label to "0".
        EventLogParam param = new EventLogParam(myPrefs.sessionId().get());
        param.setLogId(eventLogItem.getId());
        Call<EmptyResult> call = userBiz.activityLogDel(param);
        showLoading("正在删除");
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                hideDialog();
                MyToastUtils.showToast("删除成功");
                mLogs.remove(position);
                mLogsAdapter.refresh(mLogs);
                final int logs = mLogs.size();
                dataChange = true;
                mTvLogNum.setText(logs > 0 ? String.format("(%d)", logs) : String.valueOf(logs));
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                MyToastUtils.showToast("删除失败");
            }
        });
        addTask(call);
    }


    /**
     * 删除留言
     */
    private void deleteEventsReply(EventReplyBean ansBean) {
        EventReplyParam param = new EventReplyParam(myPrefs.sessionId().get());
        param.setReplyId(ansBean.getId());
        Call<EmptyResult> call = userBiz.activityReplyDel(param);
        showLoading("正在删除");
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // The reply list is rebuilt from the server response rather than patched locally.
                loadData(true);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
            }
        });
        addTask(call);
    }

    private void initRefresh() {
        // Both checks measure mScrollView rather than the content view the library passes in, so
        // pull gestures follow the scroll view's position.
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more performs the same full reload, but refresh=false makes setMemberData
                // scroll to the bottom when the member tab is showing.
                loadData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    /**
     * 加载完成
     */
    private void loadComplete() {
        // Ends the pull animation whether the request succeeded or failed.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        // mIsFirstLoad is cleared after the first response, success or failure. The image grid is
        // filled by the first load that carries data.
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
        }
    }


    private void initCommentEditor() {
        mCommentEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Returning true consumes the action; a blank entry shows a toast and returns
                // false.
                if (EditorInfo.IME_ACTION_SEND == actionId) {
                    if (isEmptyText(mCommentEditor)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        mReplyContent = mCommentEditor.getText().toString();
                        // The reply carries no images, only mAudioList, the audio recorded through
                        // the base class.
                        sendComment(mReplyContent, getAttachment(null, mAudioList));
                        mCommentEditor.setText("");
                        mReplyContent = "";
                        // The editor is cleared and the keyboard hidden right after queueing the
                        // request, before the server answers.
                        hideInputMethod();
                        isSearch = true;
                    }
                }
                return isSearch;
            }
        });
    }

    /**
     * 添加留言
     */
    private void sendComment(String replyContent, AttachmentData data) {
        // On success the activity reloads with refresh=true, dataChange is set and a success toast
        // shows. The failure path only closes the loading dialog.
        EventCommentParam param = new EventCommentParam(myPrefs.sessionId().get());
        param.setActivityId((int) questionId);
        param.setContent(replyContent);
        param.setAttachment(data);
        Call<EmptyResult> call = userBiz.activityReplyAdd(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                loadData(true);
                MyToastUtils.showToast(R.string.success_comment_reply);
                dataChange = true;
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
            }
        });
        addTask(call);
    }

    /**
     * 初始化TAB
     */
    private void initTab() {
        // The first child is marked selected to match mCurrentIndex's default of 0. Each click
        // scans all children, selects the clicked one, clears the rest, and redraws through
        // switchContent.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            final View child = mTabLayout.getChildAt(i);
            if (i == 0) {
                child.setSelected(true);
            }
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                        View view = mTabLayout.getChildAt(i);
                        if (view == v) {
                            mCurrentIndex = i;
                            view.setSelected(true);
                            switchContent(mCurrentIndex);
                        } else {
                            view.setSelected(false);
                        }
                    }
                }
            });

        }
    }


    private void switchContent(int index) {
        // The bottom button is recomputed for the new tab from the cached object. The tab's cached
        // list is then shown without any request.
        if (mEventObj != null) {
            setStatusData(mEventObj.getDeadStatus(), mEventObj.getSignUp());
        }
        switch (index) {
            case 0:
                // refresh=false, so switching to the member tab also scrolls to the bottom.
                setMemberData(mMembers, false);
                break;
            case 1:
                setReplyData(mReplies);
                break;
            case 2:
                setLogsData(mLogs);
                break;
        }
    }


    /**
     * 加载事件详情
     *
     * @param refresh
     */
    private void loadData(boolean refresh) {
        // A positive groupId sends the load through group details first, so groupUserId is current
        // before the activity is bound.
        if (this.groupId > 0) {
            loadGroupDetails(refresh);
        } else {
            loadActivityDetails(refresh);
        }
    }

    private void loadGroupDetails(final boolean refresh) {
        // Success and failure both chain into loadActivityDetails. On failure, refresh is forced
        // to true, so a failed load-more reloads without scrolling.
        Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(groupId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                if (result.getData() != null) {
                    GroupDetailBean.ObjectBean obj = result.getData().getObject();
                    if (obj != null) {
                        groupUserId = obj.getUserId();
                    }
                }
                loadActivityDetails(refresh);
            }

            // Left empty because the activity request that follows closes the loading dialog.
            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                loadActivityDetails(true);
            }
        });
        addTask(call);
    }

    /**
     * 加载事件详情
     */
    private void loadActivityDetails(final boolean refresh) {
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(questionId);
        Call<GroupEventDetailsResult> call = userBiz.activityFindOne(param);
        call.enqueue(new MyCallback<GroupEventDetailsResult>(this, call) {
            @Override
            public void onSuccessRequest(final GroupEventDetailsResult result) {
                // Status 1100 is handled apart from all others: the error view and an alert with
                // the server message are shown, and dismissing the alert closes the page through
                // onRemoveCallback, reporting the object as deleted.
                if (result.getStatus() == 1100) {
                    showError(mParent, result.getStatus());
                    String content = result.getMsg();
                    showAlertDialog(content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRemoveCallback();
                        }
                    });
                } else {
                    // Any other status binds the response object, which stays null when the data
                    // is missing.
                    GroupEventObject obj = null;
                    if (result.getData() != null) {
                        obj = result.getData().getObject();
                    }
                    setData(obj, refresh);
                }
                // The pull gesture and loading dialog end on both success paths and on failure.
                loadComplete();
                closeLoading();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupEventDetailsResult> call, Throwable t) {
                closeLoading();
                loadComplete();
            }
        });

        addTask(call);
    }

    private void setData(GroupEventObject obj, boolean refresh) {
        // mEventObj takes the new value even when it is null. In that case the text views keep
        // their old values, and the lists below come from the previous caches.
        mEventObj = obj;
        if (obj != null) {
            mTvName.setText(CommonUtil.getText(obj.getUsername(), MAX_NAME_LEN, true));

            int defaultAvatar = R.drawable.ic_avatar;
            if (TextUtils.isEmpty(obj.getIcon())) {
                mIvAvatar.setImageResource(defaultAvatar);
            } else {
                // Both the placeholder and the load error fall back to the default avatar.
                Glide.with(BesafeApplication.applicationDialogContext).load(obj.getIcon()).placeholder(defaultAvatar).error(defaultAvatar).into(mIvAvatar);
            }
            mTvCreatedTime.setText(DateUtils.getFormatTime(obj.getCreatedAt()));

            // Overwritten from the activity, so the next loadData takes the group-details path
            // whenever the group id is positive.
            this.groupId = obj.getGroupId();
            this.groupUserId = obj.getGroupUserId();

            mTvEventTitle.setText(obj.getTitle());
            mTvFrom.setText(CommonUtil.getText(obj.getGroupName(), MAX_GROUP_NAME_LEN, true));
            mTvTime.setText(obj.getStartTime() + " -- " + obj.getDeadline());
            mTvAddress.setText(obj.getAddress());
            mTvContent.setText(obj.getContent());

            mMembers = obj.getMembers();
            mReplies = obj.getReplies();
            mLogs = obj.getLogs();
            // A count shows as "(n)" only when it is positive; a null or empty list leaves the tab
            // label empty. Example: 4 members gives "(4)", no replies gives "".
            final int membesCount = mMembers == null ? 0 : mMembers.size();
            final int commentsCount = mReplies == null ? 0 : mReplies.size();
            final int logCount = mLogs == null ? 0 : mLogs.size();
            mTvApplyNum.setText(membesCount > 0 ? String.format("(%d)", membesCount) : "");
            mTvCommentNum.setText(commentsCount > 0 ? String.format("(%d)", commentsCount) : "");
            mTvLogNum.setText(logCount > 0 ? String.format("(%d)", logCount) : "");


            mAudios = obj.getAttachmentMp3();
            mImages = obj.getAttachmentPic();
            mReplies = obj.getReplies();
            // Marks the replies written by the logged-in user before they reach the adapter.
            updateReplies(mReplies);
            setStatusData(obj.getDeadStatus(), obj.getSignUp());
        }
        // The image grid is bound on each call until a non-null object arrives. From then on,
        // reloads leave it alone.
        if (!mImagesBound) {
            setImageData(mImages);
            mImagesBound = obj != null;
        }
        setAudioData(mAudios);

        // Only the visible tab is redrawn; the other tabs are drawn from the caches when
        // switchContent runs.
        if (mCurrentIndex == 0) {
            setMemberData(mMembers, refresh);
        } else if (mCurrentIndex == 1) {
            setReplyData(mReplies);
        } else {
            setLogsData(mLogs);
        }
        // Runs on every reload whose audio list is non-empty.
        if (mAudios != null && !mAudios.isEmpty()) {
            registerAudioService();
        }
    }

    private void updateReplies(List<EventReplyBean> data) {
        if (data != null) {
            // Each reply is flagged editable exactly when its poster id equals the logged-in
            // user's id. A null list is skipped.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setEdit(data.get(i).getPostUserId() == myPrefs.id().get());
            }
        }
    }

    /**
     * 设置心得记录数据
     *
     * @param logs
     */
    private void setLogsData(List<EventLogItem> logs) {
        mScrollView.requestFocus();
        // The adapter is swapped only when a different one is attached, so repeated calls just
        // refresh the data.
        if (mLogsAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mLogsAdapter);
        }
        mLogsAdapter.refresh(logs);
        mGvMembers.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void setImageData(final List<Attachment> attachments) {
        // Reuses the grid's existing adapter when there is one. The click listener is set again on
        // every call, so browseImage sees this call's list.
        mImageAdapter = (ImageAddAdapter) mGvImage.getAdapter();
        if (mImageAdapter == null) {
            mImageAdapter = new ImageAddAdapter(this, attachments);
            mImageAdapter.setEdit(false);
            mGvImage.setAdapter(mImageAdapter);
        } else {
            mImageAdapter.refresh(attachments);
        }
        boolean hasImgData = attachments != null && attachments.size() > 0;
        mGvImage.setVisibility(hasImgData ? View.VISIBLE : View.GONE);
        updateGridViewSize(mGvImage, mImageAdapter);
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImage(attachments, position);
            }
        });
    }

    private void browseImage(List<Attachment> attachments, int position) {
        // Copies only each URL into new Attachment objects before handing them to browseImages. A
        // null list yields an empty list with the same position.
        ArrayList<Attachment> images = new ArrayList<>();
        if (attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                String url = attachments.get(i).getUrl();
                Attachment e = new Attachment();
                e.setUrl(url);
                images.add(e);
            }
        }
        browseImages(position, images);
    }

    /**
     * 设置语音数据
     *
     * @param data
     */
    private void setAudioData(final List<QuestionList.QuestionAttachment> data) {
        // The audio listener is attached only when the adapter is first created. Later calls
        // refresh the data and visibility.
        mAudioAdapter = (AudioAdapter<QuestionList.QuestionAttachment>) mAudioGrid.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<>(this, data);
            mAudioAdapter.setSize(mAudioBtnWidth, mAudioBtnHeight);
            mAudioAdapter.setEdit(false);
            mAudioGrid.setAdapter(mAudioAdapter);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int position) {
                    // Playback indexes the latest audio list, which later refresh calls keep current.
                    QuestionList.QuestionAttachment f = mAudios.get(position);
                    startPlaying(f.getUrl(), position);
                }

                @Override
                public void onRemove(int position) {

                }
            });

        } else {
            mAudioAdapter.refresh(data);
        }
        boolean hasAudioData = data != null && data.size() > 0;
        mAudioGrid.setVisibility(hasAudioData ? View.VISIBLE : View.GONE);
    }


    /**
     * 成员列表
     *
     * @param members
     */
    private void setMemberData(List<GroupEventObject.Member> members, boolean refresh) {
        // Shows the grid and hides the shared list; the grid is resized after its adapter is
        // filled.
        mGvMembers.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mMemberAdapter = (GroupMemberAdapter) mGvMembers.getAdapter();
        if (mMemberAdapter == null) {
            mMemberAdapter = new GroupMemberAdapter(this, members);
            mMemberAdapter.setShowGroiupIndentify(false);
            mGvMembers.setAdapter(mMemberAdapter);
        } else {
            mMemberAdapter.refresh(members);
        }
        updateGridViewSize(mGvMembers, mMemberAdapter);
        // refresh=false (load-more, tab switch, or reload after a sign-up or a posted log) scrolls
        // to the bottom. post defers the scroll until after the pending layout.
        if (!refresh) {
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * 设置评论列表
     *
     * @param replyList
     */
    private void setReplyData(List<EventReplyBean> replyList) {
        mScrollView.requestFocus();
        mListView.setVisibility(View.VISIBLE);
        mGvMembers.setVisibility(View.GONE);
        // When the comment adapter is attached again, its background drawable is reset first.
        if (mCommentAdapter != mListView.getAdapter()) {
            mCommentAdapter.setBackgroundDrawable(R.drawable.base_bg_round);
            mListView.setAdapter(mCommentAdapter);
        }
        mCommentAdapter.refresh(replyList);
    }

    /**
     * 根据当前标签设置底部按钮和输入框
     *
     * @param dealStatus
     * @param signUp
     */
    private void setStatusData(int dealStatus, int signUp) {
        // On tab 0 the checks run in order: dealStatus 0 shows the ended state even if signUp is
        // 1. signUp 1 shows the signed-up state, and anything else shows a clickable sign-up
        // button.
        if (mCurrentIndex == 0) {
            if (dealStatus == 0) {
                mTvSubmit.setBackgroundResource(R.drawable.activity_finished);
                mTvSubmit.setText("已结束");
                mTvSubmit.setClickable(false);
            } else if (signUp == 1) {
                mTvSubmit.setBackgroundResource(R.drawable.activity_signed_up);
                mTvSubmit.setClickable(false);
                mTvSubmit.setText("已报名");
            } else {
                mTvSubmit.setBackgroundResource(R.drawable.activity_sign_up);
                mTvSubmit.setClickable(true);
                mTvSubmit.setText("报名");
            }
            mTvSubmit.setVisibility(View.VISIBLE);
            mCommentEditorLayout.setVisibility(View.GONE);
        } else if (mCurrentIndex == 1) {
            //讨论
            mTvSubmit.setVisibility(View.GONE);
            mCommentEditorLayout.setVisibility(View.VISIBLE);
        } else {
            //写记录，组长可以见
            if (isGroupMgr(groupUserId)) {
                mTvSubmit.setVisibility(View.VISIBLE);
            } else {
                mTvSubmit.setVisibility(View.GONE);
            }
            mTvSubmit.setBackgroundResource(R.drawable.activity_write_record);
            mTvSubmit.setText("写记录");
            mTvSubmit.setClickable(true);
            mCommentEditorLayout.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings({"unused", "static-access"})
    @Subscribe(priority = 90, sticky = true, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanGroupEventLogPosted dataBean) {
        loadData(false);
    }


    @SuppressWarnings({"unused", "static-access"})
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
        // A DataBeanCloseTopScreen closes this page only when it is the topmost activity that
        // ActivityCollector tracks.
        Activity lastActivity = ActivityCollector.getLast();
        if (lastActivity == GroupEventsDetailsActivity.this) {
            finish();
        }
    }

    /**
     * 报名活动
     */
    private void applyEvent() {
        // Signs the user up for questionId; the confirm button of showApplyDialog leads here.
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(questionId);
        Call<BaseResult<BaseData>> call = userBiz.activityMember(param);
        call.enqueue(new MyCallback<BaseResult<BaseData>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                // Success requires both non-null data and status 1; any other response changes
                // nothing. The cached object is marked signed up first, so the button updates
                // before the reload arrives.
                if (result.getData() != null && result.getStatus() == 1) {
                    if (mEventObj != null) {
                        mEventObj.setSignUp(1);
                        setStatusData(mEventObj.getDeadStatus(), mEventObj.getSignUp());
                    }
                    // The points dialog appears only when a bonus exchange is present and its
                    // change is non-zero.
                    if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                        Utils.showPointsChangeDialogByDataResult(GroupEventsDetailsActivity.this, result.getData(), false);
                    }
                    dataChange = true;
                    loadData(false);
                }
            }

            @Override
            public void afterRequest() {
                // The loading dialog is not closed once the activity is finishing.
                if (!isFinishing()) {
                    closeLoading();
                }
            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {
                MyToastUtils.showToast("报名失败");
                if (!isFinishing()) {
                    closeLoading();
                }
            }
        });
        addTask(call);
    }


    @Click(resName = {"tv_submit", "iv_right_title", "iv_comment"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            handleSubmitView();
        } else if (id == R.id.iv_right_title) {
            showOption();
        } else if (id == R.id.iv_comment) {
            hideSoftKeyBoard(mCommentEditor);
            showRecordingDialog();
        }
    }

    /**
     * 显示菜单
     */
    private void showOption() {
        if (mEventObj != null) {
            long userId = mEventObj.getUserId();
            // When editing is disabled, groupUserId is zeroed before the dialog opens and stays
            // zero until the next setData or group detail response.
            if (!editToggle) {
                groupUserId = 0;
            }
            // Any non-zero collected value counts as collected. Only Collect, Uncollected and
            // Delete options are acted on.
            showEventsOptionsDialog(groupUserId, userId, mEventObj.getCollected() != 0, new OptionCallback() {
                @Override
                public void onCallback(int position, MomentOption momentOption) {
                    MomentOption.OptionType type = momentOption.getOptionType();
                    if (MomentOption.OptionType.Collect == type) {
                        collectMoment(1);
                    } else if (MomentOption.OptionType.Uncollected == type) {
                        collectMoment(0);
                    } else if (MomentOption.OptionType.Delete == type) {
                        showDeleteDialog(mEventObj, 0, new OnDataCallback<GroupEventObject>() {
                            @Override
                            public void onDelete(GroupEventObject t) {
                                deleteEvent();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * value 1 collects and value 0 uncollects. On success dataChange is set and the page reloads
     * so getCollected matches the server; failure only shows a toast.
     */
    public void collectMoment(final int value) {
        EventCollectParam param = new EventCollectParam(myPrefs.sessionId().get());
        param.setValue(value);
        param.setActivityId(questionId);
        Call<EmptyResult> call = userBiz.activityCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (value == 0) {
                    MyToastUtils.showToast("取消收藏");
                } else {
                    MyToastUtils.showToast("收藏成功");
                }
                dataChange = true;
                loadData(true);
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (value == 0) {
                    MyToastUtils.showToast("取消收藏失败");
                } else {
                    MyToastUtils.showToast("收藏失败");
                }
            }
        });
    }

    /**
     * Deletes the activity. On success the id is recorded through
     * GlobalDataSet.insertRemovedActivityId before onRemoveCallback closes the page with the
     * deleted flag.
     */
    public void deleteEvent() {
        EventParam param = new EventParam(myPrefs.sessionId().get());
        param.setActivityId(questionId);
        Call<EmptyResult> call = userBiz.activityDel(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("删除成功");
                GlobalDataSet.insertRemovedActivityId(questionId);
                onRemoveCallback();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败");
            }
        });
    }

    /**
     * 根据当前标签：报名、留言或写活动记录
     */
    private void handleSubmitView() {
        if (mCurrentIndex == 0) {
            showApplyDialog();
        } else if (mCurrentIndex == 1) {
            showDiscussEditor();
        } else if (mCurrentIndex == 2) {
            writeNote();
        }
    }


    private List<Object> getOptionList(long userId) {
        return null;
    }

    private void writeNote() {
        // Both ids fall back to 0 when no object is loaded; createType 4 is passed to the create
        // screen unchanged.
        final long activityId = mEventObj != null ? mEventObj.getId() : 0;
        final long groupId = mEventObj != null ? mEventObj.getGroupId() : 0;
        GroupNoticeCreateActivity_.intent(this).groupId(groupId).id(activityId).createType(4).start();
    }

    /**
     * 显示报名弹框
     */
    private void showApplyDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply);
        // Size and gravity are applied after show(). Both buttons dismiss the dialog, and only the
        // confirm button calls applyEvent.
        dialog.show();
        final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.event_dialog_width);
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.event_dialog_height);
        dialog.getWindow().setAttributes(layoutParams);
        final TextView tvCancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        final TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v == tvConfirm) {
                    applyEvent();
                }
            }
        };
        tvCancel.setOnClickListener(clickListener);
        tvConfirm.setOnClickListener(clickListener);
    }

    /**
     * 显示输入框
     */
    private void showDiscussEditor() {
        mCommentEditorLayout.setVisibility(View.VISIBLE);
        // Makes the editor focusable and forces the soft keyboard open, so the user can type at
        // once.
        mCommentEditor.setFocusable(true);
        mCommentEditor.setFocusableInTouchMode(true);
        mCommentEditor.requestFocus();
        mCommentEditor.findFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 关闭输入框
     */
    private void closeDiscussEditor() {
        // Clears any unsent text along with hiding the editor.
        mCommentEditor.setText("");
        hideSoftKeyBoard(mCommentEditor);
        mCommentEditorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onUploadStart() {
        showLoading("正在发送评论");
    }

    @Override
    public void onUploadFinishAll() {
        sendComment(mReplyContent, getAttachment(null, mAudioList));
    }

    @Override
    public void onUploadFailed() {
        closeLoading();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void back() {
        // Any open comment editor is closed before the page returns.
        if (mCommentEditorLayout.getVisibility() == View.VISIBLE) {
            closeDiscussEditor();
        }
        if (eventType == NORMAL_EVENT) {
            // Reports questionId and the collected flag, which defaults to 0 when no object is
            // loaded. The launching Intent is reused as the result.
            int collected = mEventObj != null ? mEventObj.getCollected() : 0;
            Intent data = getIntent();
            data.putExtra("id", questionId);
            data.putExtra("k_collected", collected);
            setResult(RESULT_OK, data);
            finish();
        } else if (eventType == GROUP_EVENT) {
            onChangeCallback();
        } else if (eventType == RURAL_EVENT) {
            finish();
        }
    }

    @Override
    public void onPlayCompletion(int index) {
        if (mAudioAdapter != null) {
            mAudioAdapter.onPlayCompletion(index, 0);
        }
    }

    /**
     * 数据发生改变，需要要求刷新
     */
    private void onChangeCallback() {
        // Returns the current object under OBJECT and dataChange under object_change. Reusing
        // getIntent() sends the original extras back as well.
        Intent data = getIntent();
        data.putExtra("OBJECT", mEventObj);
        data.putExtra("object_change", dataChange);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 数据删除，需要求重新加载
     */
    private void onRemoveCallback() {
        // Returns the cached object with object_deleted set to true, both after a successful
        // delete and after the status 1100 alert.
        Intent data = getIntent();
        data.putExtra("OBJECT", mEventObj);
        data.putExtra("object_deleted", true);
        setResult(RESULT_OK, data);
        finish();
    }
}
