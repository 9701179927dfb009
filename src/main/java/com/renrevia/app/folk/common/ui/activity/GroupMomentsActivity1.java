package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.AbstractRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.MomentRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.OnMomentOptionListener;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanNewConversationMessage;
import com.renrevia.app.folk.common.bean.group.GroupEventBean;
import com.renrevia.app.folk.common.bean.group.event.GroupEventList;
import com.renrevia.app.folk.common.bean.group.event.GroupEventObject;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.bean.group.vote.SurveyObject;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.moment.MomentListData;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupIdParam;
import com.renrevia.app.folk.common.net.param.GroupOffsetParam;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.event.EventParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.moment.MomentBlockParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.net.result.group.event.GroupEventResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentListResult;
import com.renrevia.app.folk.common.ui.fragment.superior.SuperiorListFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.BlurTransformation;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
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

@EActivity(resName = "activity_group_moments_1")
public class GroupMomentsActivity1 extends BaseDetailsActivity implements View.OnClickListener {

    private static final String TAG = GroupMomentsActivity1.class.getSimpleName();
    /**
     * Threshold used by needExpand: a description shorter than this many characters hides the
     * expand toggle, so a 39-character description shows no toggle and a 40-character one can.
     */
    private static final int DEFAULT_CONTENT_LENGTH = 40;

    /**
     * Cap used by getMinLineText when it fills mSubContent, which updateViewStatus compares with
     * the full description to decide whether the expand toggle is shown.
     */
    private static final int MAX_CONTENT_LENGTH = 40;//40个汉字
    /**
     * Scroll distance in dp after which updateHeader puts the group name into the toolbar title;
     * it is multiplied by the display density, so at density 3 the title appears after 348 px of
     * scrolling.
     */
    private static final int TITLE_VISIBLE_TOP = 116;
    /**
     * Every detail screen and the group details screen share this code, so onActivityResult routes
     * all of their results through handleGroupCallback; the create screens use the literal 9993
     * instead, and the chat screen uses REQUEST_CODE_GROUP_CHAT.
     */
    private static final int REQUEST_CODE_GROUP_DETAILS = 8889;
    private static final int REQUEST_CODE_GROUP_CHAT = 8890;

    /**
     * Initial values from the launching intent; getGroupDetails later overwrites groupUserId,
     * groupName, groupId, thirdParty and groupDesc with server values, and updateViewStatus
     * overwrites icon and groupDesc, so after the first response these fields hold server data
     * rather than the extras.
     */
    @Extra
    int groupUserId;
    @Extra
    long groupId;
    @Extra
    String groupName;
    @Extra
    String icon;
    @Extra
    String groupDesc;
    @Extra
    int memberTotal;
    @Extra
    String thirdParty;


    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    @ViewById(resName = "rl_chat")
    View mChatView;
    @ViewById(resName = "ll_publish")
    View mPublishView;
    @ViewById(resName = "et_comment")
    EditText mCommentEditor;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "toolbarImage")
    ImageView mToolbarImage;
    @ViewById(resName = "tv_unread")
    TextView mTvUnread;


    TextView mTvExpand;
    ImageView mIconView;
    TextView mTvMemberNum;
    @ViewById(resName = "root")
    View mRootView;
    ImageView mImageBg;
    TextView mTitleView;
    TextView mContentView;
    FrameLayout mAvatarFrame;
    LinearLayout mTabLayout;
    FrameLayout mMembersLayout;
    @ViewById(resName = "tv_moment_title")
    TextView mTvMomentTitle;
    @ViewById(resName = "tv_publish")
    TextView mTvPublish;
    /**
     * Baseline sizes and margins captured once in initHeaderView; updateAvatar and
     * updateMemberParent shrink the avatar and member views relative to them while scrolling, and
     * resetAvatarView restores them.
     */
    private DisplayMetrics mDisplayMetrics;
    private View mHeaderView;
    private int mAvatarHeight, mAvatarTopMargin;
    private int mMemberViewHeight, mMemberTopMargin;

    /**
     * Running sum of every dy passed to onScrolled, which updateHeader compares with the toolbar
     * and title thresholds.
     */
    private int mScrollY;

    /**
     * 刷新、加载更多
     */
    private int[] mOffset = new int[]{0, 0, 0, 0};
    /**
     * Per-tab flag cleared when a response carries offset 0 and set again by a refresh;
     * onLoadMoreBegin only requests another page while it is true and otherwise ends the load-more
     * gesture right away.
     */
    private boolean[] mHasMore = new boolean[]{true, true, true, true};
    /**
     * Cleared in loadComplete at the end of every load.
     */
    private boolean isLoading;

    /**
     * 当前左右切换位置
     */
    private int mCurrIndex;
    /**
     * Set in onInit to 70% of the window width.
     */
    private int mQrCodePicWidth;
    private int mCommentEditorTop;

    /**
     * Both are created lazily by showPublishDialog; the dialog is built once and then only
     * re-shown.
     */
    private DialogService mDialogService;
    private Dialog mOptionDialog;

    /**
     * Backing lists for the four tabs; they are passed to the adapter through setDataSet and are
     * appended to, cleared or shrunk in place by the loaders and by the removal helpers, so each
     * change is followed by an adapter notification.
     */
    private List<MomentItem> mMomentList = new ArrayList<>();
    private List<QuestionBean> mQuestionList = new ArrayList<>();
    private List<GroupEventBean> mEventList = new ArrayList<>();
    private List<SurveyListBean.ListBean> mSurveyList = new ArrayList<>();

    /**
     * Null until getGroupDetails succeeds; while it is null isMember returns false, the unread
     * badge is hidden, the toolbar title stays empty and the publish button reports the group as
     * disabled.
     */
    private GroupDetailBean.ObjectBean mGroupObj;

    /**
     * Set when the option dialog of an event or survey opens; collectEvents and collectVote read
     * the item id and collected state from these fields rather than from their position argument,
     * so they always act on the item whose options were opened last.
     */
    private GroupEventBean eventBean;
    private MomentRecyclerAdapter mMomentAdapter;
    private String mCommentContent = "";

    /**
     * Set in showMomentOptions and onDiscuss; doCollectMoment reads the current collected state
     * from this field, so it must be set to the same item before that call.
     */
    private MomentItem mSelectedMoment;
    private SurveyListBean.ListBean surveyBean;
    private Bitmap mLogoBitap;

    private View mIvQrCoce;
    private List<InfoItem> mOptionsList;
    List<SuperiorListFragment> mFragmentList = new ArrayList<>();
    /**
     * Description text state: mContent is the full description, showLongContent tells whether it
     * is currently expanded, and mSubContent is the capped copy from getMinLineText.
     */
    private String mContent;
    private boolean showLongContent = false;
    private String mSubContent;
    /**
     * Server validate flag copied in getGroupDetails; any nonzero value is passed to the member
     * list as true.
     */
    private int isValidatedGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void onInit() {
        // The order matters: initView inflates the header and creates the adapter before anything
        // reads the header views, and its updateViewStatus sets the member text to "0人" because
        // mGroupObj is still null, so the next step replaces that with the extra's count, for
        // example "12人 >", until group details arrive. EventBus is registered before autoRefresh,
        // which triggers onRefreshBegin and therefore loadData for tab 0 with refresh set.
        afterViews();
        mQrCodePicWidth = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7f);
        initView();
        mTvMemberNum.setText(String.format("%d人 >", memberTotal));
        registerAudioService();
        EventBus.getDefault().register(this);
        mPtrFrame.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        // Undoes what onInit set up: stops any playback inside the adapter and unregisters the
        // audio service and the EventBus subscription so this destroyed activity no longer
        // receives events.
        super.onDestroy();
        if (mMomentAdapter != null) {
            mMomentAdapter.stopPlay();
        }
        unregisterAudioService();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for every new conversation message posted on the default EventBus,
     * at priority 90, and only recomputes the unread badge.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanNewConversationMessage dataBean) {
        getUnreadMsg();
    }

    /**
     * Reads the unread count for the group's thirdParty id from RedDotManager and caps the label
     * at "99+": 5 shows "5", 150 shows "99+", and 0 or a group that has not loaded yet hides the
     * badge. The work is posted through runOnUiThread so it is also correct when it is not already
     * on the UI thread.
     */
    private void getUnreadMsg() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGroupObj != null) {
                    int unread = (int) RedDotManager.getUnreadNumGroup(mGroupObj.getThirdParty());
                    if (unread > 0) {
                        mTvUnread.setVisibility(View.VISIBLE);
                        mTvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
                    } else {
                        mTvUnread.setVisibility(View.GONE);
                    }
                } else {
                    mTvUnread.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {


    }

    /**
     * Builds the list screen in a fixed order: the header must be inflated before the adapter
     * receives it and before updateViewStatus writes into it, and initTab needs mTabLayout from
     * that header. initRefresh comes last so that no refresh can start before the adapter exists.
     */
    private void initView() {


        // Overrides the default layout params so that items without their own params fill the list
        // width instead of wrapping their content.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        initHeaderView();
        final int divider = getResources().getDimensionPixelSize(R.dimen.divider_height_2);
        // Adds a bottom gap of divider_height_2 under every item, the header included.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.divider_height_2));
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e(TAG, "onScrolled==>#dy===>" + dy);
                mScrollY += dy;
                updateHeader(mScrollY, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int totalItemCount = layoutManager.findLastVisibleItemPosition();
                if (totalItemCount + 1 == mMomentAdapter.getItemCount()) {
                }
            }
        });
        // A single adapter serves all four tabs: it starts with the moment list and the shared
        // header, and setMomentList, setQuestionList, setEventList and setSurveyList later switch
        // its data set and item type.
        mMomentAdapter = new MomentRecyclerAdapter(this, mMomentList);
        mMomentAdapter.setHeaderView(mHeaderView);
        mMomentAdapter.setMomentType(MomentRecyclerAdapter.MomentType.Moment);
        mMomentAdapter.setMaxVisibleOptions(3);
        // The adapter's current type selects which list the position indexes into, so the type and
        // the data set must always be switched together; otherwise a position would be looked up
        // in the wrong list.
        mMomentAdapter.setOnItemClickListener(new AbstractRecyclerAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position, Object obj) {
                switch (mMomentAdapter.getMomentType()) {
                    case Moment:
                        showMomentDetails(mMomentList.get(position), false);
                        break;
                    case Question:
                        showQuestionDetails(mQuestionList.get(position));
                        break;
                    case Activity:
                        showEventDetails(mEventList.get(position));
                        break;
                    case Vote:
                        showSurveyDetails(mSurveyList.get(position));
                        break;
                }
            }
        });
        // Routes the item's option button by tab type; question items have no option menu.
        mMomentAdapter.setOnMomentOptionListener(new OnMomentOptionListener() {
            @Override
            public void onOption(int pos) {
                switch (mMomentAdapter.getMomentType()) {
                    case Moment:
                        showMomentOptions(pos);
                        break;
                    case Question:
                        break;
                    case Activity:
                        showEventOptions(pos);
                        break;
                    case Vote:
                        showVoteOptions(pos);
                        break;
                }
            }
        });
        // Content taps open the same detail screens as item clicks, while onDiscuss opens the
        // moment details with the comment flag set and also records the item in mSelectedMoment.
        mMomentAdapter.setOnMomentActionListener(new OnMomentActionListener() {
            @Override
            public void onContentClick(int pos) {
                switch (mMomentAdapter.getMomentType()) {
                    case Moment:
                        showMomentDetails(mMomentList.get(pos), false);
                        break;
                    case Question:
                        showQuestionDetails(mQuestionList.get(pos));
                        break;
                    case Activity:
                        showEventDetails(mEventList.get(pos));
                        break;
                    case Vote:
                        showSurveyDetails(mSurveyList.get(pos));
                        break;
                }
            }

            @Override
            public void onLiked(int pos) {
                doLike(pos);
            }

            @Override
            public void onDiscuss(final int pos) {
                mSelectedMoment = mMomentList.get(pos);
                MomentItem moment = mMomentList.get(pos);
                showMomentDetails(moment, true);
            }

            @Override
            public void onDiscuss(long momentId, long receiverId) {
            }

            @Override
            public void onDelete(long replyId) {
            }
        });
        updateViewStatus();
        initTab();
        initOptions();
        initRefresh();
    }

    /**
     * Inflates the header without a parent, collects its views, routes their clicks to onClick and
     * hence registerClickListener, and records the baseline avatar and member heights and top
     * margins. The casts assume avatarFrame and members_layout sit in a RelativeLayout inside
     * group_moments_header.
     */
    private void initHeaderView() {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.group_moments_header, null);
        mContentView = (TextView) mHeaderView.findViewById(R.id.tv_content);
        mTitleView = (TextView) mHeaderView.findViewById(R.id.tv_title);
        mImageBg = (ImageView) mHeaderView.findViewById(R.id.iv_bg);
        mTvExpand = (TextView) mHeaderView.findViewById(R.id.tv_expand);
        mTabLayout = (LinearLayout) mHeaderView.findViewById(R.id.tab_layout);
        mAvatarFrame = (FrameLayout) mHeaderView.findViewById(R.id.avatarFrame);
        mIconView = (ImageView) mHeaderView.findViewById(R.id.iv_icon);
        mTvMemberNum = (TextView) mHeaderView.findViewById(R.id.tv_member_num);
        mMembersLayout = (FrameLayout) mHeaderView.findViewById(R.id.members_layout);
        mIvQrCoce = mHeaderView.findViewById(R.id.iv_qr_code);
        mTvExpand.setOnClickListener(this);
        mImageBg.setOnClickListener(this);
        mAvatarFrame.setOnClickListener(this);
        mIconView.setOnClickListener(this);
        mTvMemberNum.setOnClickListener(this);
        mIvQrCoce.setOnClickListener(this);
        mDisplayMetrics = this.getResources().getDisplayMetrics();
        mAvatarHeight = this.getResources().getDimensionPixelOffset(R.dimen.village_moment_avatar_height);
        mMemberViewHeight = this.getResources().getDimensionPixelOffset(R.dimen.group_moment_qr_image_height);
        RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) mAvatarFrame.getLayoutParams();
        mAvatarTopMargin = cardParams.topMargin;
        RelativeLayout.LayoutParams memberParams = (RelativeLayout.LayoutParams) mMembersLayout.getLayoutParams();
        mMemberTopMargin = memberParams.topMargin;

    }

    /**
     * Works out the permissions for one moment. Blocking is allowed only when the group owner is
     * known, the viewer is the owner and the moment belongs to someone else; deleting is allowed
     * for the author or whenever blocking is. Example: owner 7 viewing a moment by user 9 gets
     * blockable and deletable; user 9 viewing their own moment gets deletable only; with
     * groupUserId 0 nobody can block.
     */
    private void showMomentOptions(final int pos) {
        mSelectedMoment = mMomentList.get(pos);
        final MomentItem momentItem = mMomentList.get(pos);
        if (momentItem != null) {
            long loginUserId = myPrefs.id().get();
            long publisherId = momentItem.getUserId();
            // 群主可屏蔽他人的动态
            final boolean blockable = groupUserId != 0 && groupUserId == loginUserId && publisherId != loginUserId;
            boolean deletable = publisherId == loginUserId || blockable;
            boolean collected = momentItem.getCollected() != 0;
            boolean isTop = momentItem.getIsTop() > 0;
            // The Delete choice passes the blockable flag through, so for the owner acting on
            // another member's moment the confirm dialog blocks the moment instead of deleting it;
            // Collect and Uncollected both go to doCollectMoment, which flips the current state.
            showRuralOptionDialog(false, deletable, blockable, collected, isTop, new OptionCallback() {
                @Override
                public void onCallback(int position, MomentOption momentOption) {
                    MomentOption.OptionType optionType = momentOption.getOptionType();
                    if (MomentOption.OptionType.Delete == optionType) {
                        showDeleteDialog(pos, momentItem, blockable);
                    } else if (MomentOption.OptionType.Uncollected == optionType) {
                        doCollectMoment(pos, momentItem);
                    } else if (MomentOption.OptionType.Collect == optionType) {
                        doCollectMoment(pos, momentItem);
                    }
                }
            });
        }
    }

    /**
     * Sets up both pull-down refresh and pull-up load more on the frame. Both checks use
     * mRecyclerView as the scrolling view, so a gesture only starts when the list really sits at
     * its top or bottom; a refresh or a tab change always reloads the current tab from offset 0.
     */
    private void initRefresh() {
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages this ends the gesture at once through loadComplete and
                // sends no request.
                if (mHasMore[mCurrIndex]) {
                    loadData(mCurrIndex, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                loadData(mCurrIndex, true);

            }
        });
        // Resistance 1.7, refresh once the pull reaches 1.2 times the header height, refresh on
        // release rather than during the pull, and keep the header visible while refreshing.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Called at the end of every load: it stops the refresh animation, clears isLoading and, only
     * while the current tab still has more pages, notifies adapter position 1 with payload 1 and
     * restores the collapsing header to its baseline sizes.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        isLoading = false;
        if (mHasMore[mCurrIndex]) {
            mMomentAdapter.notifyItemChanged(1, 1);
            resetAvatarView();
        }
    }

    /**
     * Sends the opposite of the collected flag read from mSelectedMoment: 0 when it is above 0,
     * otherwise 1. On success the item is patched locally, with the count moving by one and the
     * flag set to 0 or 1, and only that row is redrawn. A status of 1100 removes the item locally
     * through updateMomentStatus.
     */
    private void doCollectMoment(final int index, final MomentItem momentItem) {
        final int collectedStatus = mSelectedMoment.getCollected();
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setCategory("Moment");
        param.setMomentId(momentItem.getId());
        param.setValue(collectedStatus > 0 ? 0 : 1);
        Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    if (collectedStatus == 1) {
                        MyToastUtils.showToast("取消收藏", Toast.LENGTH_SHORT);
                        momentItem.setCollect(momentItem.getCollect() - 1);
                        momentItem.setCollected(0);
                    } else {
                        MyToastUtils.showToast("收藏成功", Toast.LENGTH_SHORT);
                        momentItem.setCollect(momentItem.getCollect() + 1);
                        momentItem.setCollected(1);

                    }

                    mMomentAdapter.notifyItemChanged(index, 1);
                    resetAvatarView();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        updateMomentStatus(index, momentItem);
                    }
                }

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Copies icon, description and member total from mGroupObj when it is loaded, then redraws the
     * title, the description, the expand toggle, the three icon images and the publish bar. Before
     * the first details response it renders the extras and a member count of 0.
     */
    private void updateViewStatus() {
        int memberCount = 0;
        if (mGroupObj != null) {
            mGroupObj.getMembers();
            memberCount = mGroupObj.getMemberTotal();
            icon = mGroupObj.getIcon();
            groupDesc = mGroupObj.getDescription();
        }
        mContent = groupDesc;
        mTitleView.setText(groupName);
        boolean hideExpand = needExpand(mContent, DEFAULT_CONTENT_LENGTH);
        if (!showLongContent) {
            mTvExpand.setText("展开全部");
            mContentView.setText(mContent);
            // TextView.getLineCount returns 0 before the view has a layout, so this cut only
            // applies once the view has been laid out. When the text takes more than two lines it
            // is cut one character before the end of the second line and given "..."; if line two
            // ends at index 38, the first 37 characters plus "..." are shown.
            if (mContentView.getLineCount() > 2) // 3带展开全部
            {
                //换行时,最后一个字符的下标
                int lineEndIndex = mContentView.getLayout().getLineEnd(1);
                String text = mContent.subSequence(0, lineEndIndex - 1) + "...";
                mContentView.setText(text);
            }
        } else {
            mContentView.setMaxLines(200);
            mTvExpand.setText("收起");
            mContentView.setText(mContent.trim());
            showLongContent = true;
        }
        // The toggle is hidden for an empty description or one shorter than
        // DEFAULT_CONTENT_LENGTH, and also when the description equals mSubContent.
        if (hideExpand) {
            mTvExpand.setVisibility(View.GONE);
        } else {
            if (mContent != null && mContent.equals(mSubContent)) {
                mTvExpand.setVisibility(View.GONE);
            } else {
                mTvExpand.setVisibility(View.VISIBLE);
            }
        }
        // The URL branch runs only while the activity is not finishing and an icon URL exists. The
        // same image is loaded three times: with GlideRoundTransformCenterCrop into the icon, and
        // with BlurTransformation(this, 50, 1) into the header background and the toolbar image;
        // the branch without a URL does the same with the default group drawable.
        if (!isFinishing() && !TextUtils.isEmpty(icon)) {
            Glide.with(this)
                    .load(icon)
                    .placeholder(R.drawable.ic_group_avatar)
                    .error(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(this))
                    .into(mIconView);
            Glide.with(this)
                    .load(icon)
                    .placeholder(R.drawable.ic_group_avatar)
                    .error(R.drawable.ic_group_avatar)
                    .bitmapTransform(new BlurTransformation(this, 50, 1))
                    .into(mImageBg);
            Glide.with(this)
                    .load(icon)
                    .placeholder(R.drawable.ic_group_avatar)
                    .error(R.drawable.ic_group_avatar)
                    .bitmapTransform(new BlurTransformation(this, 50, 1))
                    .into(mToolbarImage);
        } else {
            Glide.with(this)
                    .load(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(this))
                    .into(mIconView);
            Glide.with(this)
                    .load(R.drawable.ic_group_avatar)
                    .bitmapTransform(new BlurTransformation(this, 50, 1))
                    .into(mImageBg);
            Glide.with(this)
                    .load(R.drawable.ic_group_avatar)
                    .bitmapTransform(new BlurTransformation(this, 50, 1))
                    .into(mToolbarImage);
        }
        updateSubmitView();
        // Replaces the "N人 >" text set in onInit with "N人", where N is the server's member total,
        // or 0 before details load.
        mTvMemberNum.setText(String.format("%d人", memberCount));
    }

    /**
     * Members see the release label and the chat entry, and non-members see the join label with
     * chat hidden; the publish bar is shown in both cases because registerClickListener decides
     * what a tap does.
     */
    private void updateSubmitView() {
        if (isMember()) {
            mTvPublish.setText(R.string.release);
            mChatView.setVisibility(View.VISIBLE);
        } else {
            mTvPublish.setText(R.string.join_group);
            mChatView.setVisibility(View.GONE);
        }

        mPublishView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true, meaning the expand toggle is hidden, when the content is null or empty, or
     * when mContent is shorter than the given length. Both callers pass mContent, so "abc" gives
     * true and a 40-character text gives false against a length of 40.
     */
    private boolean needExpand(String content, int defaultContentLength) {
        if (TextUtils.isEmpty(content)) {
            return true;
        }
        if (TextUtils.isEmpty(content) || (mContent.length() < defaultContentLength)) {
            return true;
        }
        return false;
    }

    /**
     * Stores the survey in surveyBean so collectVote can read it later, and builds the dialog from
     * the owner id, the survey's creator and its collected state. Collect and Uncollected both
     * call collectVote, which flips the state, while Delete asks for confirmation before
     * deleteVote.
     */
    private void showVoteOptions(final int position) {
        surveyBean = mSurveyList.get(position);
        showVoteOptionsDialog(
                groupUserId,
                surveyBean.getUserId(),
                surveyBean.getCollected() > 0,
                new OptionCallback() {
                    @Override
                    public void onCallback(int optionsPosition, MomentOption momentOption) {
                        Log.e("111111111111", "1111111111111");
                        MomentOption.OptionType type = momentOption.getOptionType();
                        if (MomentOption.OptionType.Collect == type) {
                            Log.e("2222222222222222", "MomentOption.OptionType.Collect");
                            collectVote(position);
                        } else if (MomentOption.OptionType.Uncollected == type) {
                            collectVote(position);
                        } else if (MomentOption.OptionType.Share == type) {
                        } else if (MomentOption.OptionType.Delete == type) {
                            showDeleteDialog(surveyBean, 0, new OnDataCallback<SurveyListBean.ListBean>() {
                                @Override
                                public void onDelete(SurveyListBean.ListBean listBean) {
                                    deleteVote(position, surveyBean);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Same flow as showVoteOptions for events: eventBean is stored for collectEvents, and a
     * confirmed delete passes the dialog's bean and the list position to deleteEvents.
     */
    private void showEventOptions(final int position) {
        eventBean = mEventList.get(position);
        showEventsOptionsDialog(
                groupUserId,
                eventBean.getUserId(),
                eventBean.getCollected() > 0,
                new OptionCallback() {
                    @Override
                    public void onCallback(int optionsPosition, MomentOption momentOption) {
                        MomentOption.OptionType type = momentOption.getOptionType();
                        if (MomentOption.OptionType.Collect == type) {
                            collectEvents(position);
                        } else if (MomentOption.OptionType.Uncollected == type) {
                            collectEvents(position);

                        } else if (MomentOption.OptionType.Delete == type) {
                            showDeleteDialog(eventBean, 0, new OnDataCallback<GroupEventBean>() {
                                @Override
                                public void onDelete(GroupEventBean bean) {
                                    deleteEvents(position, bean);
                                }
                            });
                        }
                    }
                });
    }

    private void showCommentEditor() {

    }

    private <T> SuperiorListFragment getContentFragment(List<T> list) {
        List<T> dataSet = new ArrayList<>();
        SuperiorListFragment fragment = new SuperiorListFragment<T>();
        return fragment;
    }

    /**
     * Reads the owner id from the loaded group, or uses 0 when the group has not loaded, instead
     * of the groupUserId field that this local variable hides. The screen is started for
     * REQUEST_CODE_GROUP_DETAILS so that its deletions or edits come back through
     * handleGroupCallback.
     */
    private void showMomentDetails(MomentItem momentBean, boolean isComment) {
        long groupUserId = 0;
        if (mGroupObj != null) {
            groupUserId = mGroupObj.getUserId();
        }
        MomentDetailsActivity_.intent(this)
                .groupId(groupId)
                .momentType(1)
                .momentId(momentBean.getId())
                .comment(isComment)
                .groupUserId(groupUserId)
                .startForResult(REQUEST_CODE_GROUP_DETAILS);
    }

    /**
     * Passes the question's own group id and its id; the result returns under
     * REQUEST_CODE_GROUP_DETAILS.
     */
    private void showQuestionDetails(QuestionBean bean) {
        GroupQuestionDetailsActivity_.intent(this)
                .groupId(bean.getGroupId())
                .questionId(bean.getId())
                .startForResult(REQUEST_CODE_GROUP_DETAILS);
    }

    /**
     * Passes the event id through the questionId extra, together with the owner id and type 1; the
     * result returns under REQUEST_CODE_GROUP_DETAILS.
     */
    private void showEventDetails(GroupEventBean bean) {
        GroupEventsDetailsActivity_.intent(this)
                .questionId(bean.getId())
                .groupUserId(groupUserId)
                .eventType(1)
                .startForResult(REQUEST_CODE_GROUP_DETAILS);
    }

    /**
     * Opens a survey with type 1 in this group; its result returns under
     * REQUEST_CODE_GROUP_DETAILS.
     */
    private void showSurveyDetails(SurveyListBean.ListBean bean) {
        GroupSurveyDetailsActivity_.intent(this)
                .surveyId(bean.getId())
                .surveyType(1)
                .groupId(groupId)
                .startForResult(REQUEST_CODE_GROUP_DETAILS);
    }

    /**
     * Registers a listener with the base activity that matches the chosen option by its Chinese
     * label text, so these literals must equal the labels in mOptionsList; it does nothing while
     * mOptionsList is null. The labels map to pin, add or remove favourite, delete or block, and
     * share.
     */
    private void initOptions() {
        setOnOptionListener(new OnOptionListener<MomentItem>() {
            @Override
            public void onSelected(int position, final MomentItem momentItem) {
                if (mOptionsList != null) {
                    InfoItem option = mOptionsList.get(position);
                    if ("置顶".equals(option.label)) {
                        toggleTop(momentItem);
                    }

                    if ("加入收藏".equals(option.label) || "取消收藏".equals(option.label)) {
                        toggleCollect(momentItem);
                    }

                    if ("删除".equals(option.label) || "屏蔽".equals(option.label)) {
                        boolean blockable = "屏蔽".equals(option.label);
                        showDeleteDialog(position, momentItem, blockable);
                    }
                    if ("分享".equals(option.label)) {
                        share();
                    }
                }
            }
        });
    }

    /**
     * Creates one equally weighted tab per entry of group_moment_tabs, with the first one
     * selected. A tap selects only the tapped child, makes its index current, shows that tab's
     * cached list at once through switchContent, starts a refresh of that tab and stops playback.
     * The array order must match the 0–3 mapping used by switchContent, loadData and updateNotice.
     */
    private void initTab() {
        String[] tabs = getResources().getStringArray(R.array.group_moment_tabs);
        int index = 0;
        for (String tab : tabs) {
            View view = View.inflate(this, R.layout.base_moment_tab_item, null);
            TextView title = (TextView) view.findViewById(R.id.tv_tab_title);
            title.setText(tab);
            view.setLayoutParams(getLayoutParams());
            if (index == 0) {
                view.setSelected(true);
            }
            mTabLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                        View child = mTabLayout.getChildAt(i);
                        if (child == v) {
                            child.setSelected(true);
                            mCurrIndex = i;
                            switchContent(i);
                            loadData(i, true);
                            if (mMomentAdapter != null) {
                                mMomentAdapter.stopPlay();
                            }
                        } else {
                            child.setSelected(false);
                        }
                    }
                }
            });
            index++;
        }
    }

    /**
     * Applies only when the array length equals the tab count, four here. Each tab's dot is shown
     * for a count of 1 or more, so {0, 3, 0, 0} lights only the questions tab.
     */
    private void updateNotice(int[] noticeArr) {
        int count = mTabLayout.getChildCount();
        if (count > 0 && noticeArr.length == count) {
            for (int i = 0; i < count; i++) {
                View view = mTabLayout.getChildAt(i);
                TextView tvNotice = (TextView) view.findViewById(R.id.tv_notice);
                if (noticeArr[i] < 1) {
                    tvNotice.setVisibility(View.GONE);
                } else {
                    tvNotice.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Width WRAP_CONTENT with weight 1 makes the tabs share the row equally.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }

    /**
     * Shows the cached list of the chosen tab before any network call, so switching tabs never
     * leaves the previous tab's items in view.
     */
    private void switchContent(int index) {
        resetAvatarView();
        switch (index) {
            case 0:
                setMomentList(mMomentList);
                break;
            case 1:
                setQuestionList(mQuestionList);
                break;
            case 2:
                setEventList(mEventList);
                break;
            case 3:
                setSurveyList(mSurveyList);
                break;
        }
    }

    /**
     * On refresh the tab's offset and has-more flag are reset before dispatching, so the request
     * asks for the first page; the lists themselves are only cleared when the response arrives.
     * Indices other than 0–3 do nothing.
     */
    private void loadData(int index, boolean refresh) {
        if (refresh) {
            mRecyclerView.scrollTo(0, 0);
            mOffset[index] = 0;
            mHasMore[index] = true;
        }
        switch (index) {
            case 0:
                loadGroupMoments(index, refresh);
                break;
            case 1:
                loadQuestions(index, refresh);
                break;
            case 2:
                loadEvents(index, refresh);
                break;
            case 3:
                loadSurveyList(index, refresh);
                break;
        }
    }


    private void loadGroupMoments(final int index, final boolean refresh) {
        if (refresh) {
            mOffset[index] = 0;
            mHasMore[index] = true;
        }
        GroupOffsetParam param = new GroupOffsetParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setOffset(mOffset[index]);
        param.setGroupId(groupId);
        Call<MomentListResult> call = userBiz.momentList(param);
        call.enqueue(new MyCallback<MomentListResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentListResult result) {
                // Clearing here rather than before the request keeps the old items on screen until
                // new ones arrive. Each refresh also refetches the group details, which updates
                // the header and the notice dots.
                if (refresh) {
                    mMomentList.clear();
                    getGroupDetails();
                }
                MomentListData obj = result.getData();
                if (obj != null) {
                    if (obj.getList() != null) {
                        mMomentList.addAll(obj.getList());
                    }
                    // A returned offset of 0 ends paging for this tab; any other value becomes the
                    // offset of the next request.
                    if (obj.getOffset() == 0) {
                        mHasMore[index] = false;

                    } else {
                        mOffset[index] = obj.getOffset();
                    }
                }
                // Re-binds only if the user is still on this tab; otherwise the data waits in
                // mMomentList until switchContent shows it.
                if (mCurrIndex == index) {
                    setMomentList(mMomentList);
                }

            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MomentListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Same page handling as loadGroupMoments with the condition reversed: a nonzero returned
     * offset is stored and 0 ends paging. A failure only ends the loading state without a toast.
     */
    private void loadQuestions(final int index, final boolean refresh) {
        GroupIdParam param = new GroupIdParam(myPrefs.sessionId().get(), groupId);
        param.setOffset(mOffset[index]);
        Call<GroupQuestionResult> call = userBiz.questionList(param);
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                if (refresh) {
                    mQuestionList.clear();
                    getGroupDetails();
                }
                QuestionList obj = result.getData();
                if (obj != null) {
                    if (obj.getList() != null) {
                        mQuestionList.addAll(obj.getList());
                    }
                    if (obj.getOffset() != 0) {
                        mOffset[index] = obj.getOffset();
                    } else {
                        mHasMore[index] = false;
                    }
                }
                if (mCurrIndex == index) {
                    setQuestionList(mQuestionList);
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Same page handling as loadGroupMoments for the event list; a failure only ends the loading
     * state.
     */
    private void loadEvents(final int index, final boolean refresh) {
        int offset = mOffset[index];
        GroupIdParam param = new GroupIdParam(myPrefs.sessionId().get(), groupId);
        param.setOffset(offset);
        Call<GroupEventResult> call = userBiz.activityList(param);
        call.enqueue(new MyCallback<GroupEventResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupEventResult result) {
                if (refresh) {
                    mEventList.clear();
                    getGroupDetails();
                }
                GroupEventList obj = result.getData();
                if (obj != null) {
                    if (obj.getList() != null) {
                        mEventList.addAll(obj.getList());
                    }
                    if (obj.getOffset() == 0) {
                        mHasMore[index] = false;
                    } else {
                        mOffset[index] = obj.getOffset();
                    }
                }
                if (mCurrIndex == index) {
                    setEventList(mEventList);
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupEventResult> call, Throwable t) {
                loadComplete();
            }
        });

    }

    /**
     * Same page handling for surveys; a response without data also resizes the empty view, and a
     * failure shows an error toast.
     */
    private void loadSurveyList(final int index, final boolean refresh) {
        int offset = mOffset[index];
        GroupOffsetParam param = new GroupOffsetParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setOffset(offset);
        Call<SurveyListResult> call = userBiz.surveyList(param);
        call.enqueue(new MyCallback<SurveyListResult>(this, call) {
            @Override
            public void onSuccessRequest(SurveyListResult result) {
                if (refresh) {
                    mSurveyList.clear();
                    getGroupDetails();
                }
                SurveyListBean obj = result.getData();
                if (obj != null) {
                    if (obj.getList() != null) {
                        mSurveyList.addAll(obj.getList());
                    }
                    if (obj.getOffset() == 0) {
                        mHasMore[index] = false;
                    } else {
                        mOffset[index] = obj.getOffset();
                    }
                } else {
                    ResizeEmptyView();
                }
                if (mCurrIndex == index) {
                    setSurveyList(mSurveyList);
                }

            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<SurveyListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Attaches the adapter to the RecyclerView when it is not already attached; the other three
     * setters rely on this having happened, which it does after the first moment load. Every
     * setter sets both the data set and the type before notifying, keeping positions and item
     * types in step.
     */
    private void setMomentList(List<MomentItem> list) {
        if (mMomentAdapter != mRecyclerView.getAdapter()) {
            mRecyclerView.setAdapter(mMomentAdapter);
        }
        mMomentAdapter.setDataSet(list);
        mMomentAdapter.setMomentType(MomentRecyclerAdapter.MomentType.Moment);
        mMomentAdapter.notifyDataSetChanged();
        resetAvatarView();
    }

    private void setQuestionList(List<QuestionBean> list) {
        mMomentAdapter.setDataSet(list);
        mMomentAdapter.setMomentType(MomentRecyclerAdapter.MomentType.Question);
        mMomentAdapter.notifyDataSetChanged();
        resetAvatarView();
    }

    private void setEventList(List<GroupEventBean> list) {
        mMomentAdapter.setMomentType(MomentRecyclerAdapter.MomentType.Activity);
        mMomentAdapter.setDataSet(list);
        mMomentAdapter.notifyDataSetChanged();
        resetAvatarView();
    }

    private void setSurveyList(List<SurveyListBean.ListBean> list) {
        mMomentAdapter.setMomentType(MomentRecyclerAdapter.MomentType.Vote);
        // Survey items are drawn with their options on a single line.
        mMomentAdapter.setSingleLineVoteOption(true);
        mMomentAdapter.setDataSet(list);
        mMomentAdapter.notifyDataSetChanged();
        resetAvatarView();
    }


    /**
     * Shows a confirm dialog whose text asks about blocking or deleting depending on blockable;
     * confirming dismisses it first and then calls blockMoment or delete with the same position
     * and item.
     */
    private void showDeleteDialog(final int itemPosition, final MomentItem item, final boolean blockable) {
        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setTitle("提示");
        if (blockable) {
            dialogManager.setContent("请确认是否屏蔽？");
        } else {
            dialogManager.setContent("请确认是否删除？");
        }
        dialogManager.setLeftLabel(getResources().getString(R.string.cancel));
        dialogManager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
            }
        });
        dialogManager.setRightLabel(getResources().getString(R.string.confirm));
        dialogManager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
                if (blockable)
                    blockMoment(itemPosition, item);
                else
                    delete(itemPosition, item);
            }
        });
        dialogManager.show();
    }

    /**
     * Always sends value 1 for the item's id, so this call pins but never unpins; on success the
     * whole current tab is reloaded. On status 1100 the item is located by object identity and
     * removed locally when found.
     */
    private void toggleTop(MomentItem item) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setValue(1);
        param.setMomentId(item.getId());
        Call<EmptyResult> call = userBiz.momentSticky(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("置顶成功");
                    loadData(mCurrIndex, true);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        int index = mMomentList.indexOf(item);
                        if (index > -1) updateMomentStatus(index, item);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Sends 0 when the item is collected (1) and 1 otherwise, and the success toast follows that
     * sent value. Success reloads the current tab, and status 1100 removes the item after finding
     * it by id.
     */
    private void toggleCollect(MomentItem item) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        int collected = item.getCollected();
        param.setValue(collected == 1 ? 0 : 1);
        param.setMomentId(item.getId());
        Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    if (param.getValue() == 1) {
                        MyToastUtils.showToast("收藏成功", Toast.LENGTH_SHORT);
                    } else {
                        MyToastUtils.showToast("取消收藏成功", Toast.LENGTH_SHORT);
                    }
                    loadData(mCurrIndex, true);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        int indexOfMoment = indexOfMoment(item);
                        if (indexOfMoment > -1) updateMomentStatus(indexOfMoment, item);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Compares ids across the whole moment list and returns the last matching index, or -1 when
     * none matches.
     */
    private int indexOfMoment(MomentItem item) {
        int index = -1;
        for (int i = 0; i < mMomentList.size(); i++) {
            MomentItem moment = mMomentList.get(i);
            if (moment.getId() == item.getId()) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Shows a progress dialog that is closed in afterRequest or onFailureRequest. Both success and
     * status 1100 remove the moment locally; any other status only shows the server message.
     */
    private void delete(final int itemPosition, final MomentItem item) {
        showLoading("正在删除...");
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result.getStatus() == 1) {
                    updateMomentStatus(itemPosition, item);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        updateMomentStatus(itemPosition, item);
                        MyToastUtils.showToast(result.getMsg());
                    }
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Holds the latest block request.
     */
    private Call<EmptyResult> mMomentBlockCall;

    /**
     * Sends the moment id together with the group id; the moment is removed locally only when the
     * server reports exactly one affected row, or when the status is 1100.
     */
    private void blockMoment(final int index, final MomentItem item) {
        MomentBlockParam param = new MomentBlockParam(myPrefs.sessionId().get(), item.getId(), groupId);
        mMomentBlockCall = userBiz.momentBlock(param);
        mMomentBlockCall.enqueue(new MyCallback<EmptyResult>(this, mMomentBlockCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    if (result.getData().getAffected() == 1) {
                        updateMomentStatus(index, item);
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        updateMomentStatus(index, item);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Removes the moment at the given list index. The adapter is notified only when the moments
     * tab is on screen, with the list index converted to an adapter position by getItemPosition,
     * but the list is shrunk either way so the cached tab stays accurate.
     */
    private void updateMomentStatus(int index, MomentItem item) {
        if (mCurrIndex == 0) {
            mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(index));
            resetAvatarView();
        }
        mMomentList.remove(index);
    }

    /**
     * Same removal for the event list, visible only on tab 2.
     */
    private void removeEvent(int itemPosition) {
        if (mCurrIndex == 2) {
            mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(itemPosition));
            resetAvatarView();
        }
        mEventList.remove(itemPosition);
    }

    /**
     * Same removal for the survey list, visible only on tab 3.
     */
    private void removeVote(int itemPosition) {
        if (mCurrIndex == 3) {
            mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(itemPosition));
            resetAvatarView();
        }
        mSurveyList.remove(itemPosition);
    }

    private void share() {

    }

    /**
     * Runs on first start as well as on every return, so the header, notice dots and badge are
     * refetched each time the screen comes back; the loading indicator opened here is closed by
     * getGroupDetails's callbacks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading("");
        getGroupDetails();

    }

    /**
     * Stores the content unchanged when it is empty or shorter than MAX_CONTENT_LENGTH, otherwise
     * its first 40 characters; a 55-character description gives its first 40 characters.
     */
    private String getMinLineText(String content) {
        if (isEmptyText(content)) {
            mSubContent = content;
        } else {
            if (content.length() >= MAX_CONTENT_LENGTH) {
                mSubContent = content.substring(0, MAX_CONTENT_LENGTH);

            } else {
                mSubContent = content;
            }
        }
        return mSubContent;
    }

    /**
     * Binds these ids to the same handler that onClick uses for the header views, so the expand,
     * publish, chat, search, QR code, member count and icon actions go through
     * registerClickListener.
     */
    @Click(resName = {"tv_expand", "tv_publish", "rl_chat", "iv_search", "iv_qr_code", "tv_member_num", "iv_icon"})
    void onClickView(View v) {
        registerClickListener(v);
    }

    /**
     * Passes the numeric group id as a string in myGroupId and the thirdParty id in groupId.
     */
    private void showGroupDetails() {
        GroupMyDetailsActivity_.intent(this)
                .myGroupId(String.valueOf(groupId))
                .groupId(thirdParty).startForResult(REQUEST_CODE_GROUP_DETAILS);
    }

    /**
     * Builds the default join request text from the logged-in user's name, used as the hint and as
     * the fallback message.
     */
    private String getApplyGroupHint() {
        String name = myPrefs.name().get();
        return "您好，我是" + name + "～";
    }

    private void searchMoments() {
        GroupMomentsSearchActivity_.intent(this)
                .groupId(groupId)
                .groupUserId(groupUserId)
                .start();
    }

    private void goChat() {
        ChatUtils.toChatForGroup(this, thirdParty, groupId, groupName, groupUserId, REQUEST_CODE_GROUP_CHAT);
    }

    /**
     * The action listener is attached once, and positions 0–3 map to moment, question, event and
     * survey creation, the same order as the tabs. The dialog is also built only once, so the
     * manager flag given to showPublishDialog is evaluated on the first call; later calls only
     * re-show the cached dialog when it is hidden.
     */
    private void showPublishDialog() {
        if (mDialogService == null) {
            mDialogService = new DialogService();
            mDialogService.setOnActionListener(new DialogService.OnActionListener() {
                @Override
                public void onClick(int pos) {
                    switch (pos) {
                        case 0:
                            publishMoments();
                            break;
                        case 1:
                            publishQuestion();
                            break;
                        case 2:
                            publishEvent();
                            break;
                        case 3:
                            publishSurvey();
                            break;
                    }
                }
            });
        }
        if (mOptionDialog == null) {
            mOptionDialog = mDialogService.showPublishDialog(this, isGroupMgr(groupUserId, myPrefs.id().get()));
        } else {
            if (!mOptionDialog.isShowing()) {
                mOptionDialog.show();
            }
        }
    }

    private EditText etContent;

    /**
     * Sizes the dialog to 70% of the window width and centres it after it is shown. Confirm sends
     * the trimmed typed text, or the hint when the field is empty. The groupId parameter hides the
     * field of the same name and is the id that gets applied to.
     */
    private void showJonGroupDialog(final String hint, String icon, final long groupId, String groupName) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        p.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(p);
        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        tvName.setText(groupName);
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setHint(hint);
        if (isEmptyText(icon)) {
            Glide.with(this)
                    .load(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(ivAvatar);
        } else {
            Glide.with(this)
                    .load(icon)
                    .placeholder(R.drawable.ic_group_avatar)
                    .error(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(ivAvatar);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                joinGroup(groupId, TextUtils.isEmpty(etContent.getText()) ? hint : etContent.getText().toString().trim());
            }
        });
        dialog.show();
    }

    /**
     * Debounced with ButtonFastClick so a quick double tap sends one request. The group id goes in
     * a one-element list, and the success toast is shown whatever status the response carries.
     */
    private void joinGroup(long groupId, String hint) {
        if (!ButtonFastClick.isFastDoubleClickShort()) {
            GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
            param.setContent(hint);
            List<Long> groupIds = new ArrayList<Long>();
            groupIds.add(groupId);
            param.setGroupIds(groupIds);
            Call<StatusResult> call = userBiz.groupApply(param);
            call.enqueue(new MyCallback<StatusResult>(this, call) {
                @Override
                public void onSuccessRequest(StatusResult result) {
                    MyToastUtils.showToast("成功发送申请");
                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<StatusResult> call, Throwable t) {

                }
            });
        }
    }


    /**
     * All four create screens use request code 9993, so when any of them returns RESULT_OK,
     * onActivityResult refreshes whichever tab is current.
     */
    private void publishQuestion() {
        QuestionCreateActivity_.intent(this)
                .createType(2)
                .groupId(groupId)
                .startForResult(9993);
    }

    private void publishEvent() {
        GroupEventCreateActivity_.intent(this)
                .groupId(groupId)
                .startForResult(9993);
    }

    private void publishSurvey() {
        GroupSurveyCreateActivity_.intent(this)
                .groupId(groupId)
                .startForResult(9993);
    }

    private void publishMoments() {
        VillageMomentCreateActivity_.intent(this)
                .groupId(groupId)
                .type(2)
                .isFromGroup(true)
                .startForResult(9993);
    }

    /**
     * Flips the description between expanded and collapsed. Collapsing cuts the text at the end of
     * the second line of the text currently laid out, as in updateViewStatus; expanding allows up
     * to 200 lines and shows the trimmed full text. Nothing happens when the description is empty.
     */
    private void toggleContentView() {
        if (!isEmptyText(mContent)) {
            String content = mContentView.getText().toString();
            if (content != null && mContent != null) {


                if (showLongContent) {
                    mTvExpand.setText("展开全部");
                    if (mContentView.getLineCount() > 2) // 3带展开全部
                    {
                        //换行时,最后一个字符的下标
                        int lineEndIndex = mContentView.getLayout().getLineEnd(1);
                        String text = mContent.subSequence(0, lineEndIndex - 1) + "...";
                        mContentView.setText(text);
                    }
                    showLongContent = false;
                } else {
                    mContentView.setMaxLines(200);
                    mTvExpand.setText("收起");
                    mContentView.setText(mContent.trim());
                    showLongContent = true;
                }
            }
        }
    }

    @Override
    public void onUploadFinishAll() {
        super.onUploadFinishAll();

    }

    @Override
    public void onUploadFailed() {
        super.onUploadFailed();
    }

    /**
     * Sends 0 if the moment is liked (status 1) and 1 otherwise. On success the local count moves
     * by one but never below 0: unliking with a count of 1 or 0 leaves 0. The row is redrawn
     * through updateItem, and status 1100 removes the moment locally.
     */
    private void doLike(final int position) {
        final MomentItem momentItem = mMomentList.get(position);
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentItem.getId());
        param.setValue(momentItem.getFavourStatus() == 1 ? 0 : 1);
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                if (result.getStatus() == 1) {
                    int favour = momentItem.getFavour();
                    if (momentItem.getFavourStatus() == 1) {
                        //取消点赞
                        MyToastUtils.showToast("取消点赞", Toast.LENGTH_SHORT);
                        momentItem.setFavourStatus(0);
                        momentItem.setFavour(favour > 1 ? favour - 1 : 0);
                    } else {
                        //点赞
                        MyToastUtils.showToast("点赞成功", Toast.LENGTH_SHORT);
                        momentItem.setFavourStatus(1);
                        momentItem.setFavour(favour + 1);
                    }
                    mMomentAdapter.updateItem(position, momentItem);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        updateMomentStatus(position, momentItem);

                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * The call is registered with addTask in the base activity. Status 1100 shows a toast and
     * closes the screen. Otherwise the group fields are overwritten from the response before
     * updateViewStatus, the empty view is resized, and the notice counts are filled in tab order:
     * moment, question, activity, vote.
     */
    private void getGroupDetails() {
        Call<GroupDetailResult> call = userBiz.groupDetailHomepage(new SessionAndIdParam(groupId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                if (result.getStatus() == 1100) {
                    MyToastUtils.showToast("群不存在或被删除");
                    finish();
                } else {
                    closeLoading();
                    mGroupObj = null;
                    GroupDetailBean.GroupUpdate groupUpdate = null;
                    if (result.getData() != null) {
                        mGroupObj = result.getData().getObject();
                        groupUpdate = result.getData().getUpdate();
                    }
                    if (mGroupObj != null) {
                        groupDesc = mGroupObj.getDescription();
                        groupUserId = (int) mGroupObj.getUserId();
                        groupName = mGroupObj.getName();
                        groupId = mGroupObj.getId();
                        thirdParty = mGroupObj.getThirdParty();
                        isValidatedGroup = mGroupObj.getValidate();
                    }
                    updateViewStatus();
                    ResizeEmptyView();
                    int[] notices = new int[]{0, 0, 0, 0};
                    if (groupUpdate != null) {
                        notices[0] = groupUpdate.getMoment();
                        notices[1] = groupUpdate.getQuestion();
                        notices[2] = groupUpdate.getActivity();
                        notices[3] = groupUpdate.getVote();
                    }
                    updateNotice(notices);
                    getUnreadMsg();
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                closeLoading();
            }
        });
        addTask(call);
    }

    // 按头部和简介的高度调整空视图的尺寸
    private void ResizeEmptyView() {

        // Measures the header with UNSPECIFIED specs to get its full natural height and subtracts
        // it and 20 dp from the RecyclerView height. Example: a 1800 px list with a 900 px header
        // at density 3 gives 1800 − 900 − 60 = 840 px.
        View headerView = mMomentAdapter.getHeaderView();
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headerView.measure(w, h);
        int headerHeight = headerView.getMeasuredHeight();
        int recyclerViewHeight = mRecyclerView.getHeight();
        int contentHeight = recyclerViewHeight - headerHeight - Utils.convertDpToPixel(20);
        Log.e(TAG, "after_getData  headerHeight:  ===============================" + headerHeight);
        Log.e(TAG, "after_getData  recyclerViewHeight ===============================" + recyclerViewHeight);
        Log.e(TAG, "after_getData  contentHeight ===============================" + contentHeight);

        View emptyView = mMomentAdapter.getEmptyView();
        if (emptyView != null) {
            if (emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                // When the description spans two or more lines, its measured height plus a margin
                // is added: 100 dp when it is expanded, and when collapsed 80 dp if the shown text
                // is no longer than the full text, otherwise 50 dp. A 100-character text collapsed
                // to 37 characters plus "..." is 40 characters, which takes the 80 dp case.
                if (!TextUtils.isEmpty(mContent) && mContentView.getLineCount() >= 2) {
                    if (showLongContent) {
                        mContentView.measure(w, h);
                        int mContentViewHeight = mContentView.getMeasuredHeight();
                        layoutParams.height = contentHeight + mContentViewHeight + Utils.convertDpToPixel(100);
                    } else {
                        mContentView.measure(w, h);
                        int mContentViewHeight = mContentView.getMeasuredHeight();
                        int length = mContentView.getText().length();
                        if (length <= mContent.length()) {
                            layoutParams.height = contentHeight + mContentViewHeight + Utils.convertDpToPixel(80);
                        } else {
                            layoutParams.height = contentHeight + mContentViewHeight + Utils.convertDpToPixel(50);
                        }
                    }
                } else {
                    layoutParams.height = (contentHeight);
                }
                layoutParams.leftMargin = Utils.convertDpToPixel(5);
                layoutParams.rightMargin = Utils.convertDpToPixel(5);
                emptyView.setLayoutParams(layoutParams);
            } else {
                // With other layout params only the base height is applied, with no side margins.
                ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                layoutParams.height = (contentHeight);
                emptyView.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * The id and the collected state come from surveyBean, which showVoteOptions set, and the
     * position is only used to remove the item on status 1100. The toast reflects the state before
     * the request, and success reloads the current tab.
     */
    private void collectVote(final int itemPosition) {
        SurveyCollectParam param = new SurveyCollectParam(myPrefs.sessionId().get());
        param.setSurveyId(surveyBean.getId());
        param.setValue(surveyBean.getCollected() > 0 ? 0 : 1);
        Call<EmptyResult> call = userBiz.surveyCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    if (surveyBean.getCollected() > 0) {
                        MyToastUtils.showToast("取消收藏成功", Toast.LENGTH_SHORT);
                    } else {
                        MyToastUtils.showToast("收藏成功", Toast.LENGTH_SHORT);
                    }
                    loadData(mCurrIndex, true);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        removeVote(itemPosition);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Removes the survey locally on success or on status 1100 without reloading.
     */
    private void deleteVote(final int itemPosition, SurveyListBean.ListBean item) {
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), item.getId());
        Call<StatusResult> call = userBiz.surveyDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {

            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("已成功删除投票");
                    removeVote(itemPosition);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        removeVote(itemPosition);
                    }
                }

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Same as collectVote for events: the id and the state come from eventBean, success reloads
     * the tab, and status 1100 removes the item at the given position.
     */
    private void collectEvents(final int itemPosition) {
        EventCollectParam param = new EventCollectParam(myPrefs.sessionId().get());
        param.setActivityId(eventBean.getId());
        param.setValue(eventBean.getCollected() > 0 ? 0 : 1);
        Call<EmptyResult> call = userBiz.activityCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    if (eventBean.getCollected() > 0) {
                        MyToastUtils.showToast("取消收藏成功", Toast.LENGTH_SHORT);
                    } else {
                        MyToastUtils.showToast("收藏成功", Toast.LENGTH_SHORT);
                    }
                    loadData(mCurrIndex, true);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        removeEvent(itemPosition);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Unlike deleteVote, a successful delete reloads the whole current tab; only status 1100
     * removes the item locally. The progress dialog is closed by afterRequest or by the failure
     * callback.
     */
    private void deleteEvents(final int itemPosition, GroupEventBean item) {
        showLoading("正在删除...");
        EventParam param = new EventParam(myPrefs.sessionId().get());
        param.setActivityId(item.getId());
        Call<EmptyResult> call = userBiz.activityDel(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {

                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    loadData(mCurrIndex, true);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        removeEvent(itemPosition);
                    }
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * False until group details load, and otherwise true only when the server's isMember equals 1.
     */
    private boolean isMember() {
        return mGroupObj != null ? mGroupObj.getIsMember() == 1 : false;
    }


    /**
     * Only RESULT_OK results are handled; super is called afterwards in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GROUP_DETAILS:
                    handleGroupCallback(data);
                    break;
                case REQUEST_CODE_GROUP_CHAT:
                    handleGroupChangeCallback(data);
                    break;
                case 9993:
                    loadData(mCurrIndex, true);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the extras in a fixed order: removal from or exit out of the group first, then a
     * deleted object (which also needs OBJECT), then an added object, which reloads the current
     * tab, and finally a changed object.
     */
    private void handleGroupCallback(Intent data) {
        if (data != null) {
            if (data.hasExtra("k_is_remove_group") || data.hasExtra("is_exited_group")) {
                handleGroupChangeCallback(data);
            } else if (data.hasExtra("object_deleted") && data.hasExtra("OBJECT")) {
                boolean result = data.getBooleanExtra("object_deleted", false);
                if (result) removeItem(data);
            } else if (data.hasExtra("object_added")) {
                loadData(mCurrIndex, true);
            } else {
                boolean result = data.getBooleanExtra("object_change", false);
                if (result) updataItem(data);
            }
        }
    }

    /**
     * Closes this screen when either extra is true, since the user is no longer in the group.
     */
    private void handleGroupChangeCallback(Intent data) {
        if (data != null) {
            if (data.hasExtra("k_is_remove_group")) {
                boolean result = data.getBooleanExtra("k_is_remove_group", false);
                if (result) {
                    finish();
                }
            } else if (data.hasExtra("is_exited_group")) {
                boolean result = data.getBooleanExtra("is_exited_group", false);
                if (result) {
                    finish();
                }
            }
        }
    }

    /**
     * The runtime type of the serialized OBJECT picks the list. The first item with a matching id
     * is removed and its adapter position is notified; surveys are matched on getSurveyId against
     * the list item's id. A missing match changes nothing.
     */
    private void removeItem(Intent data) {
        Serializable serializable = data.getSerializableExtra("OBJECT");
        if (serializable instanceof MomentBean) {
            MomentBean bean = (MomentBean) serializable;
            int index = -1;
            for (int i = 0; i < mMomentList.size(); i++) {
                if (mMomentList.get(i).getId() == bean.getId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(index));
                resetAvatarView();
                mMomentList.remove(index);
            }
            return;
        }
        if (serializable instanceof QuestionBean) {
            QuestionBean bean = (QuestionBean) serializable;
            int index = -1;
            for (int i = 0; i < mQuestionList.size(); i++) {
                if (mQuestionList.get(i).getId() == bean.getId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(index));
                mQuestionList.remove(index);
            }
            return;
        }
        if (serializable instanceof SurveyObject) {
            SurveyObject bean = (SurveyObject) serializable;
            int index = -1;
            for (int i = 0; i < mSurveyList.size(); i++) {
                if (mSurveyList.get(i).getId() == bean.getSurveyId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(index));
                resetAvatarView();
                mSurveyList.remove(index);
            }
            return;
        }
        if (serializable instanceof GroupEventObject) {
            GroupEventObject bean = (GroupEventObject) serializable;
            int index = -1;
            for (int i = 0; i < mEventList.size(); i++) {
                if (mEventList.get(i).getId() == bean.getId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(index));
                resetAvatarView();
                mEventList.remove(index);
            }
            return;
        }
    }

    /**
     * Moment edits are copied field by field onto the existing MomentItem because the result
     * arrives as a MomentBean, a different class; questions arrive as the list's own type and
     * replace the item in place. Surveys and events copy their fields the same way, and each
     * branch redraws only the matching row.
     */
    private void updataItem(Intent data) {
        Serializable serializable = data.getSerializableExtra("OBJECT");
        if (serializable instanceof MomentBean) {
            MomentBean bean = (MomentBean) serializable;
            int index = -1;
            for (int i = 0; i < mMomentList.size(); i++) {
                if (mMomentList.get(i).getId() == bean.getId()) {
                    index = i;
                    break;
                }

            }
            if (index != -1) {
                MomentItem momentItem = mMomentList.get(index);
                momentItem.setFavour(bean.getFavour());
                momentItem.setAttachment(bean.getAttachment());
                momentItem.setBlockable(bean.getBlockable());
                momentItem.setCollect(bean.getCollect());
                momentItem.setCollected(bean.getCollected());
                momentItem.setContent(bean.getContent());
                momentItem.setCreatedAt(bean.getCreatedAt());
                momentItem.setDeleteable(bean.getDeleteable());
                momentItem.setFavourStatus(bean.getFavourStatus());
                momentItem.setGroupUserId(bean.getGroupUserId());
                momentItem.setIcon(bean.getIcon());
                momentItem.setId(bean.getId());
                momentItem.setReply(bean.getReply());
                momentItem.setIsTop(bean.getIsTop());
                momentItem.setReplyMore(bean.getReplyMore());
                momentItem.setTag(bean.getTag());
                momentItem.setUpdatedAt(bean.getUpdatedAt());
                momentItem.setUserId(bean.getUserId());
                momentItem.setUsername(bean.getUsername());
                mMomentAdapter.notifyItemChanged(mMomentAdapter.getItemPosition(index));
                resetAvatarView();
            }
            return;
        }
        if (serializable instanceof QuestionBean) {
            QuestionBean bean = (QuestionBean) serializable;
            int index = -1;
            for (int i = 0; i < mQuestionList.size(); i++) {
                if (mQuestionList.get(i).getId() == bean.getId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mQuestionList.set(index, bean);
                mMomentAdapter.notifyItemChanged(mMomentAdapter.getItemPosition(index));
                resetAvatarView();
            }
            return;
        }
        if (serializable instanceof SurveyObject) {
            SurveyObject bean = (SurveyObject) serializable;
            int index = -1;
            for (int i = 0; i < mSurveyList.size(); i++) {
                if (mSurveyList.get(i).getId() == bean.getSurveyId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                SurveyListBean.ListBean listBean = mSurveyList.get(index);
                listBean.setCollected(bean.getCollected());
                listBean.setCutoffAt(bean.getCutoffAt());
                listBean.setGroupUserId(bean.getGroupUserId());
                listBean.setId(bean.getSurveyId());
                listBean.setImg(bean.getImg());
                listBean.setOptions(bean.getOptions());
                listBean.setStatus(bean.getStatus());
                listBean.setUsername(bean.getUsername());
                listBean.setUserIcon(bean.getUserIcon());
                listBean.setUserId(bean.getUserId());
                listBean.setType(bean.getType());
                mMomentAdapter.notifyItemChanged(mMomentAdapter.getItemPosition(index));
                resetAvatarView();
            }
            return;
        }
        if (serializable instanceof GroupEventObject) {
            GroupEventObject bean = (GroupEventObject) serializable;
            int index = -1;
            for (int i = 0; i < mEventList.size(); i++) {
                if (mEventList.get(i).getId() == bean.getId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                GroupEventBean groupEventBean = mEventList.get(index);
                groupEventBean.setAddress(bean.getAddress());
                groupEventBean.setAttachmentPic(bean.getAttachmentPic());
                groupEventBean.setCollected(bean.getCollected());
                groupEventBean.setContent(bean.getContent());
                groupEventBean.setCreatedAt(bean.getCreatedAt());
                groupEventBean.setDeadline(bean.getDeadline());
                groupEventBean.setGroupId(bean.getGroupId());
                groupEventBean.setGroupUserId(bean.getGroupUserId());
                groupEventBean.setIcon(bean.getIcon());
                groupEventBean.setId(bean.getId());
                groupEventBean.setStartTime(bean.getStartTime());
                groupEventBean.setTitle(bean.getTitle());
                groupEventBean.setType(bean.getType());
                groupEventBean.setUpdatedAt(bean.getUpdatedAt());
                groupEventBean.setUserId(bean.getUserId());
                groupEventBean.setUsername(bean.getUsername());
                mMomentAdapter.notifyItemChanged(mMomentAdapter.getItemPosition(index));
                resetAvatarView();
            }
            return;
        }
    }

    /**
     * Puts the avatar and member views back to their baseline margins and heights and makes them
     * visible, then clears the toolbar title and hides the toolbar image, leaving the header fully
     * expanded.
     */
    private void resetAvatarView() {
        RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) mAvatarFrame.getLayoutParams();
        avatarParams.topMargin = mAvatarTopMargin;
        avatarParams.height = mAvatarHeight;
        mAvatarFrame.setLayoutParams(avatarParams);
        mAvatarFrame.setVisibility(View.VISIBLE);
        // 这部分对二维码视图做的处理
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMembersLayout.getLayoutParams();
        params.topMargin = mMemberTopMargin;
        params.height = mMemberViewHeight;
        mMembersLayout.setLayoutParams(params);
        mMembersLayout.setVisibility(View.VISIBLE);

        mTvMomentTitle.setText("");
        mToolbarImage.setVisibility(View.GONE);
    }

    /**
     * Adds the offset to the current height and moves the top margin down by the same amount the
     * height has lost, so the view shrinks towards its bottom edge. Example: baseline height 200
     * and margin 40, scrolling down 30 px passes −30, giving height 170 and margin 70. The view is
     * hidden once its height drops below 0.
     */
    private void updateAvatar(int verticalOffset) {

        RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) mAvatarFrame.getLayoutParams();
        avatarParams.height += verticalOffset;
        int increment = mAvatarHeight - avatarParams.height;
        avatarParams.topMargin = mAvatarTopMargin + increment;
        mAvatarFrame.setLayoutParams(avatarParams);
        if (avatarParams.height < 0) {
            mAvatarFrame.setVisibility(View.GONE);
            Log.e("onScrolled", "mAvatarFrame头像为不可见");
        } else {
            mAvatarFrame.setVisibility(View.VISIBLE);
            Log.e("onScrolled", "mAvatarFrame头像为可见");
        }

    }


    /**
     * Same shrink rule as updateAvatar, applied to the member and QR code area with its own
     * baselines.
     */
    private void updateMemberParent(int verticalOffset) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMembersLayout.getLayoutParams();
        params.height += verticalOffset;
        int increment = mMemberViewHeight - params.height;
        params.topMargin = mMemberTopMargin + increment;
        mMembersLayout.setLayoutParams(params);
        if (params.height < 0) {
            mMembersLayout.setVisibility(View.GONE);
        } else {
            mMembersLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The blurred toolbar image appears once the scroll reaches the avatar's top margin less 1.5
     * dp; with a 120 px margin at density 2 that is 117 px. The delta is negated so that scrolling
     * down shrinks the avatar and member views, and the group name is shown as the title only
     * beyond TITLE_VISIBLE_TOP dp.
     */
    private void updateHeader(int offset, int verticalOffset) {

        if (offset >= (mAvatarTopMargin - 1.5f * mDisplayMetrics.density)) {
            mToolbarImage.setVisibility(View.VISIBLE);
            Log.e("onScrolled", "mToolbarImage为可见");

        } else {
            mToolbarImage.setVisibility(View.GONE);
            Log.e("onScrolled", "mToolbarImage为不可见");
        }


        updateAvatar(-verticalOffset);
        updateMemberParent(-verticalOffset);

        if (offset <= (TITLE_VISIBLE_TOP * mDisplayMetrics.density)) {
            mTvMomentTitle.setText("");
            Log.e("onScrolled", "mTvMomentTitle为不可见");

        } else {
            mTvMomentTitle.setText(mGroupObj != null ? mGroupObj.getName() : "");
            Log.e("onScrolled", "mTvMomentTitle为可见");
        }

    }

    @Override
    public void onClick(View v) {
        registerClickListener(v);
    }

    /**
     * Dispatches by view id. Publish is refused with a toast while the group has not loaded or its
     * status is 0; members then get the publish dialog and non-members the join request dialog.
     * The QR code screen receives the group id as its user id, and the member list receives
     * isValidatedGroup as a boolean.
     */
    private void registerClickListener(final View v) {
        int i = v.getId();
        if (i == R.id.tv_expand) {
            toggleContentView();
        } else if (i == R.id.tv_publish) {


            if (mGroupObj == null || mGroupObj.getStatus() == 0) {
                MyToastUtils.showToast("此群已被禁用");
            } else {

                if (isMember()) {
                    showPublishDialog();
                } else {
                    String icon, name;
                    icon = mGroupObj != null ? mGroupObj.getIcon() : "";
                    name = mGroupObj != null ? mGroupObj.getName() : "";
                    showJonGroupDialog(getApplyGroupHint(), icon, groupId, name);
                }

            }
        } else if (i == R.id.rl_chat) {
            goChat();
        } else if (i == R.id.iv_qr_code) {
            MyQRCodeActivity_.intent(this).userId(groupId).isGroup(true).name(groupName).avatar(icon).start();
        } else if (i == R.id.iv_search) {
            searchMoments();
        } else if (i == R.id.tv_member_num) {
            GroupMemberActivity_.intent(this).groupId(groupId).isValidatedGroup(isValidatedGroup == 0 ? false : true).start();
        } else if (i == R.id.iv_icon) {
            showGroupDetails();
        }
    }
}
