/*
 * Drives the home screen: a pull-to-refresh RecyclerView whose header holds a banner carousel, a
 * rotating "latest" notice strip, capable-person and group category rows and entry links, with a
 * feed of moments, activities and votes below it. The background fetch builds a paged
 * HomepageEntryParam and calls the homepage entry API; refreshResult then copies the response into
 * the category, notice and carousel fields, rebuilds the header sections and appends entries to
 * mDataSet, which HomepageAdapter renders. getClientSetting stores permission flags in preferences
 * and rebuilds the floating workbench button and the add menu from them. Detail screens are
 * started with request codes, and onActivityResult patches or removes the matching feed row.
 * onInitView must inflate the header before setupView runs, because setupView configures header
 * views.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.tencent.qcloud.uikit.common.Bean.DataBeanUnreadCountChanged;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.HomeOptionAdapter;
import com.renrevia.app.folk.common.adapter.HorizontalCategoryAdapter;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.GroupRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.HomepageAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanHomeRefresh;
import com.renrevia.app.folk.common.bean.group.event.GroupEventObject;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.vote.SurveyObject;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.HomeOption;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.event.EventParam;
import com.renrevia.app.folk.common.net.param.homepage.HomepageEntryParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.homepage.HomepageEntryResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.CapableApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableInfoActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.CapableListActivity_;
import com.renrevia.app.folk.common.ui.activity.ConflictsList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.ConversationActivityEx_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyActivityParent_;
import com.renrevia.app.folk.common.ui.activity.FriendListActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupCreateGroupActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupEventsDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupList1dot4Activity_;
import com.renrevia.app.folk.common.ui.activity.GroupList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.GroupListActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;
import com.renrevia.app.folk.common.ui.activity.GroupMyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupSurveyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MomentDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.QuickQuestionListActivityEx_;
import com.renrevia.app.folk.common.ui.activity.ScanActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityList1dot0Activity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.widget.FeedRootRecyclerView;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.activity.WorkGroupCreateActivity_;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EFragment(resName = "fragment_home_1")
public class HomeFragment4dot1 extends BaseContentFragment implements View.OnClickListener {
    private static final String TAG = HomeFragment4dot1.class.getSimpleName();

    /**
     * Request codes passed to startForResult. onActivityResult dispatches on the moment, event and
     * survey codes, plus the literal 9993 that several list screens use to trigger a full feed
     * refetch. The QR code value is public because scanning() hands it to the scan screen.
     */
    private static final int REQUEST_CODE_COMMON = 8100;
    private static final int REQUEST_CODE_MOMENT_COMMENT = 8200;
    public static final int REQUEST_CODE_QRCODE = 8300;
    private static final int REQUEST_CODE_GROUP_EVENT = 8400;
    private static final int REQUEST_CODE_GROUP_SURVEY = 8500;

    /**
     * Static, and volatile so that a write on one thread is seen by others. onClick resets it to
     * zero when the question-and-answer entry is tapped.
     */
    public static volatile int mQuickAnswer = 0;

    /**
     * A pinned bar that the feed scroll listener shows once the estimated scroll offset comes
     * within 42dp of the header's full height, and hides again above that point.
     */
    @ViewById(resName = "cv_suspension")
    CardView cv_suspension;

    /**
     * 顶部菜单条目
     */
    private List<HomeOption> mHomeOptions;
    private List<MomentItem> mMomentDataSet = Collections.synchronizedList(new ArrayList<MomentItem>());
    private boolean mHasMoreMoment = true;
    private SimpleMomentListAdapter mMomentListAdapter;

    /**
     * The pull-to-refresh container. initRefresh gives it a handler for both pulling down
     * (refresh) and pulling up (load more).
     */
    @ViewById(resName = "refreshView")
    FixScrollerPtrFrameLayout mPtrFrame;

    @ViewById(resName = "recyclerView")
    FixScrollerRecyclerView mRecyclerView;

    @ViewById(resName = "tv_address")
    TextView mTvAddress;

    @ViewById(resName = "ll_comment")
    LinearLayout mLlComment;

    @ViewById(resName = "et_comment")
    EditText mEditComment;

    @ViewById(resName="iv_add")
    ImageView mIvAdd;

    @ViewById(resName = "tv_msg_count")
    TextView mTvMsgCount;

    @ViewById(resName = "tv_msg_count_work")
    TextView tv_msg_count_work;

    @ViewById(resName = "v_msg")
    View mMsgView;

    @ViewById(resName = "tv_title")
    TextView tv_title;

    @ViewById(resName = "fl_work")
    View fl_work;

    /**
     * cancelTask checks this on destroy and cancels it only when it is non-null and not already
     * cancelled.
     */
    private Call<HomepageEntryResult> mHomepageRefreshCall;

    private int mGroupOffset = 0;
    private GroupRecyclerAdapter mGroupAdapter;

    @ViewById(resName="edit_content")
    EditText mEtContent;

    @ViewById(resName="ll_edit")
    LinearLayout mLlEdit;

    @ViewById(resName = "root")
    RelativeLayout mRootView;
    private int[] mOffsets;

    @ViewById(resName="ll_filter_suspension")
    LinearLayout ll_filter_suspension;

    @ViewById(resName = "ll_suspension")
    LinearLayout ll_suspension;

    private String mCommentContent;
    private boolean isFirstLoad = true;

    private TextView mTvRegion;
    private TextView mTvCapable;
    private TextView mTvGroup;

    private LinearLayout ll_moment;

    /**
     * Kept so that later refreshes can notify the existing adapters. showCapableCategory and
     * showGroupCategory also read the adapter back from the RecyclerView before deciding whether
     * to create a new one.
     */
    private HorizontalCategoryAdapter groupCategoryAdapter;
    private HorizontalCategoryAdapter capableCategoryAdapter;

    private RelativeLayout rl_right_capable;
    private RelativeLayout rl_right_group;

    private TextView tv_group_find;
    private View tv_capable_find;

    private FeedRootRecyclerView rv_group;
    private FeedRootRecyclerView rv_capable;

    private AddCategoriesAdapter mAdapter;
    private OptionsPickerView mCategoryPicker;
    /**
     * refreshResult clears and refills these list instances in place instead of assigning new
     * lists. The horizontal adapters and the filter picker are built around these same instances
     * and are only notified after a refill.
     */
    private List<HomepageEntryData.FilterEntry> mCategoryList = new ArrayList<>();
    private List<HomepageEntryData.SuperiorCategories> mCapableCategoryList = new ArrayList<>();
    private List<HomepageEntryData.GroupCategories> mGroupCategoryList = new ArrayList<>();

    /**
     * The filter chosen in the category picker. While it is null, fetch sends tag id 0 and the
     * category "None".
     */
    private HomepageEntryData.FilterEntry mTag;
    private boolean loading;
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    /**
     * The shared paging state: offset and a has-more flag. fetch creates it lazily, refreshResult
     * advances the offset or clears has-more, the filter picker resets it, and onLoadMoreBegin
     * reads has-more to decide whether another page is requested.
     */
    private HomepageEntryParam mHomepageParam;
    private ArrayList<HomepageEntryData.LatestEntry> mLatestNoticeList = new ArrayList<>();
    private HashMap<Integer, HomepageEntryParam> mRequestParam = new HashMap<>();
    /**
     * Feed entries in server order, handed to HomepageAdapter at construction. When a header view
     * is set, entry i is drawn at adapter position i + 1, which is why the update methods add one
     * before notifying.
     */
    private List<HomepageEntryData.HomepageEntry> mDataSet = new ArrayList<>();
    private HomepageAdapter mHomepageAdapter;

    private View mFooterView;
    private View mHeader;
    private boolean mHasMores[];

    private int mNewPolicyReplies;
    private int mInvitationAnswer;
    /**
     * Comes from the last successful homepage response. It is forwarded to the quick-question and
     * policy-advice screens.
     */
    private long mPolicyAdviceModuleId;
    private int mAnswerCount;
    private int mCurrentMomentCategory;
    private String mTabTitles[];
    private View iv_volunteer_unread;
    private View mIvNewAnswer;
    private View mIvConflictUnread;
    private View mIvNewPolicy;
    private View mLlMoreGroup;
    private View mLlQa;
    private View mLlAdvice;
    private View mLlConflict;
    private View mIvDiscoverGroup;
    private View mLlFilter;
    private RecyclerView mRvGroup;
    private TextView mTvFilter;

    @ViewById(resName = "tv_new_friends")
    TextView mTvNewFriends;

    private ViewFlipper mViewFlipper;
    private ImageView iv_new_msg;
    private View carouselContainer;
    /**
     * Parallel to the image list stored under key 0 in mCarouseMap: the banner image at position p
     * and the click target at mListWebviewUrl.get(p) describe the same advert. Both are rebuilt
     * together in refreshResult.
     */
    List<AdversInfo> mListWebviewUrl = new ArrayList<>();
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    private HomeOptionAdapter mOptionAdapter;
    private LinearLayout ll_new_latest;
    private int mCurrIndex;
    private int mConflictUnreadCount;
    private long mReceivedUserId;
    /**
     * The entry whose option menu was opened most recently, set by onOptionOpen just before the
     * dialog appears. showMomentOptionDialog and doCollect read its collected flag, so this has to
     * be assigned before either of them runs.
     */
    private HomepageEntryData.HomepageEntry monentBean;
    /**
     * Drag state for the floating message button. The first touch point decides whether the
     * gesture counts as a drag, and the last point gives the per-move delta. The width, height and
     * top bound are filled from dimensions in onInitView.
     */
    private boolean isIntercept;
    private int mMsgViewHeight;
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    private int mMsgViewWidth;
    private int mMsgViewTop;
    private int mEditY;
    private View ll_volunteer_activity;

    /**
     * Subscribes to EventBus here and unsubscribes in onDestroy, so the home refresh and
     * unread-count events reach the fragment for its whole lifetime, including while it is hidden.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on every resume: it reloads the unread message count, shows the tourist region saved in
     * preferences in the address bar, and fetches the client settings again so the workbench and
     * add-menu options follow any server-side change.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("+++", "走了HomeFragment onResume() 刷新:");
        getUnreadMsgNumber();
        mTvAddress.setText(myPrefs.touristRegion().get());
        getClientSetting();
    }

    /**
     * Applies the settings that getClientSetting saved. An access value of 1 shows the floating
     * workbench button and any other value removes it. The add-menu adapter is rebuilt because its
     * entries depend on the group-create preference.
     */
    private void updateSettings() {
        if (myPrefs.access().get() == 1) {
            fl_work.setVisibility(View.VISIBLE);
        } else {
            fl_work.setVisibility(View.GONE);
        }
        initAddCategories();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupView();
        addMessageListener();
        Log.e(TAG, "onActivityCreated#(getActivity()!=null)==>" + (getActivity() != null));
    }

    /**
     * Unsubscribes and detaches the message listener before cancelling pending work, so no event
     * or callback reaches the fragment while it is being torn down.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        removeMessageListener();
        cancelTask();
        super.onDestroy();
    }


    /**
     * A second, independent set of drag state for the floating workbench button, so the two
     * buttons can be dragged separately without sharing coordinates.
     */
    private float mMsgViewFirstY_work;
    private int mMsgViewTop_work;
    private float mMsgViewFirstX_work;

    private boolean isIntercept_work;
    private float mMsgViewLastX_work;
    private float mMsgViewLastY_work;

    private int mMsgViewWidth_work;
    private int mMsgViewHeight_work;

    private RelativeLayout.LayoutParams mMsgLayoutParams_work;

    private RelativeLayout.LayoutParams mMsgLayoutParams;

    /**
     * Resolves the drag bounds from dimensions, with the title-bar height as the lowest allowed
     * top, then builds the feed adapter on mDataSet and inflates the header. At this point
     * mCarouseMap is still empty, so the carousel shows a single placeholder page until the first
     * response arrives. The method finishes by wiring the listeners, showing a loading dialog and
     * starting the first fetch.
     */
    @AfterViews
    void onInitView() {
        Log.e(TAG, "onInitView#(getActivity()!=null)==>" + (getActivity() != null));
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        mMsgViewTop_work = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth_work = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight_work = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        mHomepageAdapter = new HomepageAdapter(getActivity(), mDataSet);

        // The header field is read again by refreshResult, which redraws the carousel inside this
        // same view after each successful response.
        header = initHeader();
        updateCarouse(header, 0);
        mHomepageAdapter.setHeadView(header);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager
                .VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHomepageAdapter);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);

        // Row actions from the adapter. Comment opens the detail screen with the comment flag set,
        // and delete asks for confirmation first. Option-open saves the entry into monentBean
        // before showing the menu, because the collect logic reads the flag from that field rather
        // than from the tapped row.
        mHomepageAdapter.setOnActionListener(new HomepageAdapter.OnActionListener<HomepageEntryData.HomepageEntry>() {
            @Override
            public void onLike(int position, HomepageEntryData.HomepageEntry itemData) {
                like(position, itemData);
            }

            @Override
            public void onComment(int position, HomepageEntryData.HomepageEntry itemData) {
                showMomentDetails(itemData, true);
            }

            @Override
            public void onDelete(int position, HomepageEntryData.HomepageEntry itemData) {
                showDeleteDialog(position, itemData);
            }

            @Override
            public void onCollect(int position, HomepageEntryData.HomepageEntry itemData) {

            }

            @Override
            public void onOptionOpen(int position, HomepageEntryData.HomepageEntry itemData) {
                monentBean = itemData;
                showMomentOptionDialog(position, itemData);
            }
        });
        // Routes a row tap by the entry's category string. "Moment", "Activity" and "Vote" open
        // their own detail screens; any other category, or a null entry, does nothing.
        mHomepageAdapter.setOnItemClickListener(new HomepageAdapter.OnItemClickListener<HomepageEntryData
                .HomepageEntry>() {
            @Override
            public void onItemClick(int position, HomepageEntryData.HomepageEntry data) {
                if (data != null) {
                    if ("Moment".equals(data.getCategory())) {
                        showMomentDetails(data, false);
                    } else if ("Activity".equals(data.getCategory())) {
                        showEvents(data);
                    } else if ("Vote".equals(data.getCategory())) {
                        showVote(data);
                    }
                }
            }
        });
        // RecyclerView exposes no total scroll offset for variable-height rows, so this listener
        // records the height and top of the first visible child for each adapter position it sees,
        // and getScrollY rebuilds the offset from those records. The header sits at position 0, so
        // its record makes up most of the sum.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            SparseArray recordSp = new SparseArray(0);
            int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int headerHeight = 0;
                View headView = mHomepageAdapter.getHeadView();
                if (headView != null) {
                    headerHeight = headView.getHeight();
                }
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                mCurrentfirstVisibleItem = firstPosition;
                View firstView = recyclerView.getChildAt(0);
                if (firstView != null) {
                    // Each position's record is created once and then overwritten with fresh
                    // measurements, so a row that changes height after binding is measured again
                    // the next time it is the first visible row.
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstPosition);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstPosition, itemRecord);
                    int h = getScrollY();
                    // Example: with a 900px header and 42dp equal to 126px at density 3, the
                    // pinned bar appears once the estimated scroll reaches 774px and disappears
                    // below that.
                    if (h >= (headerHeight - UiUtils.dip2px(getActivity(), 42))) {
                        LogUtils.e("滚动", "滚动h >= headerHeight");
                        cv_suspension.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.e("滚动", "滚动h < headerHeight");
                        cv_suspension.setVisibility(View.GONE);
                    }
                }
            }

            // Adds the recorded heights of every position above the first visible one, then
            // subtracts that row's top, which is zero or negative once it has scrolled partly off
            // screen. Example: records of 900 and 300 for positions 0 and 1, with position 2 first
            // visible at top -50, give 1200 + 50 = 1250. A position never recorded counts as zero.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }


            // Holds one measured row: its height and its top edge relative to the RecyclerView at
            // the moment it was first visible.
            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });
        // The loading dialog opened here is closed by loadComplete once the first fetch finishes.
        // Passing true for refresh resets paging, so the first page starts at offset zero.
        initMsgView();
        showLoading("");
        fetch(true, false, true);
        getUnreadMsgNumber();
    }

    /**
     * Runs on the main thread when a home refresh event is posted. refresh() only redraws the red
     * dots and unread counts; it does not refetch the feed.
     */
    @Subscribe(priority = 90,sticky = false,threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanHomeRefresh dataBean) {
        dataBean.getType();
        LogUtils.e("+++", "走了 HomeFragment：onShowMessageEvent(DataBeanHomeRefresh dataBean)调用HomeFragment refresh() 刷新:");
        refresh();
    }
    /**
     * Any change in the unread conversation count triggers a fresh read of the total, which then
     * comes back through onGetUnreadMsgNumber.
     */
    @Subscribe(priority = 90,sticky = false,threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanUnreadCountChanged dataBean) {
        dataBean.getType();
        getUnreadMsgNumber();
    }

    /**
     * 注册未读消息红点拖动
     */
    private void initMsgView() {
        // Moves the message button with the finger. ACTION_MOVE shifts it by the raw delta since
        // the last event and clamps it inside the root view, with the title-bar height as the top
        // limit. layout() moves it at once, and the new margins keep it there when the parent lays
        // out again. On ACTION_UP the listener returns true only after a real drag, which swallows
        // the click.
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        final float x = event.getRawX();
                        final float y = event.getRawY();
                        // Calculate the distance moved
                        final int dx = (int) (x - mMsgViewLastX);
                        final int dy = (int) (y - mMsgViewLastY);

                        // Raw screen coordinates are used so the delta stays correct while the
                        // view itself moves under the finger. View-relative coordinates would
                        // shift with the view on every step.
                        int left = mMsgView.getLeft() + dx;
                        int top = mMsgView.getTop() + dy;
                        int right = mMsgView.getRight() + dx;
                        int bottom = mMsgView.getBottom() + dy;
                        // Each clamp resets the opposite edge from the view width or height so the
                        // size is kept. Example: a 150px-wide button moved to left 1000 in a
                        // 1080px root gets right 1150, which is clamped to 1080, so left becomes
                        // 930.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }

                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }

                        if (top < mMsgViewTop) {
                            top = mMsgViewTop;
                            bottom = top + v.getHeight();
                        }

                        if (bottom > mRootView.getHeight()) {
                            bottom = mRootView.getHeight();
                            top = bottom - v.getHeight();
                        }
                        mMsgView.layout(left, top, right, bottom);
                        // layout() on its own would be undone by the next layout pass, so the
                        // position is also written into new RelativeLayout params as left and top
                        // margins sized from the configured width and height.
                        RelativeLayout.LayoutParams lpFeedback = new
                                RelativeLayout.LayoutParams(mMsgViewWidth, mMsgViewHeight);
                        lpFeedback.leftMargin = v.getLeft();
                        lpFeedback.topMargin = v.getTop();

                        lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(lpFeedback);

                        mMsgViewLastX = x;
                        mMsgViewLastY = y;
                        break;

                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;
                        mMsgViewFirstX = event.getRawX();
                        mMsgViewFirstY = event.getRawY();

                        mMsgViewLastX = event.getRawX();
                        mMsgViewLastY = event.getRawY();

                        mMsgLayoutParams = (RelativeLayout.LayoutParams) mMsgView.getLayoutParams();

                        break;
                    case MotionEvent.ACTION_UP:
                        int lastDx = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int lastDy = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                        // A gesture counts as a drag when the total movement since ACTION_DOWN is
                        // more than 80px on either axis. Example: down at (500,800) and up at
                        // (530,900) moves 100px vertically, so the listener returns true and
                        // onClickView is not called. A 20px wobble returns false, and the click
                        // goes through.
                        if (lastDx > 80 || lastDy > 80) {
                            isIntercept = true;
                        } else {
                            isIntercept = false;
                        }
                        break;
                }
                return isIntercept;
            }

        });

        // The same drag-and-clamp logic for the workbench button, with its own state fields so
        // that dragging one button never changes the other's position or click decision.
        fl_work.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        final float x = event.getRawX();
                        final float y = event.getRawY();
                        // Calculate the distance moved
                        final int dx = (int) (x - mMsgViewLastX_work);
                        final int dy = (int) (y - mMsgViewLastY_work);

                        int left = fl_work.getLeft() + dx;
                        int top = fl_work.getTop() + dy;
                        int right = fl_work.getRight() + dx;
                        int bottom = fl_work.getBottom() + dy;
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }
                        if (top < mMsgViewTop_work) {
                            top = mMsgViewTop_work;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > mRootView.getHeight()) {
                            bottom = mRootView.getHeight();
                            top = bottom - v.getHeight();
                        }

                        fl_work.layout(left, top, right, bottom);
                        RelativeLayout.LayoutParams lpFeedback = new
                                RelativeLayout.LayoutParams(mMsgViewWidth_work, mMsgViewHeight_work);
                        lpFeedback.leftMargin = v.getLeft();
                        lpFeedback.topMargin = v.getTop();
                        lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(lpFeedback);
                        mMsgViewLastX_work = x;
                        mMsgViewLastY_work = y;
                        break;

                    case MotionEvent.ACTION_DOWN:
                        isIntercept_work = false;
                        mMsgViewFirstX_work = event.getRawX();
                        mMsgViewFirstY_work = event.getRawY();

                        mMsgViewLastX_work = event.getRawX();
                        mMsgViewLastY_work = event.getRawY();

                        mMsgLayoutParams_work = (RelativeLayout.LayoutParams) fl_work.getLayoutParams();

                        break;
                    case MotionEvent.ACTION_UP:
                        int lastDx = (int) Math.abs(event.getRawX() - mMsgViewFirstX_work);
                        int lastDy = (int) Math.abs(event.getRawY() - mMsgViewFirstY_work);
                        if (lastDx > 80 || lastDy > 80) {
                            isIntercept_work = true;
                        } else {
                            isIntercept_work = false;
                        }
                        break;
                }
                return isIntercept_work;
            }

        });

    }

    /**
     * Called by the base fragment with the total unread conversation count, and forwards it to the
     * badge above the message button.
     */
    @Override
    public void onGetUnreadMsgNumber(int unreadMsgCount) {
        LogUtils.e(">>>", "设置unreadMsgCount:" + unreadMsgCount);
        updateUnreadMsgView(mTvMsgCount, unreadMsgCount);
    }

    //获取工作台未读消息数
    @Override
    public void onConsoleUnreadMsgNumber(int unreadMsgCount) {
        // Only toggles visibility. Any positive count shows the badge without text, and zero or a
        // negative value hides it. refresh() feeds this from the integer stored under the
        // preference key "1000".
        LogUtils.e(">>>", "onConsoleUnreadMsgNumber 设置unreadMsgCount:" + unreadMsgCount);
        if (unreadMsgCount > 0) {
            tv_msg_count_work.setVisibility(View.VISIBLE);
        } else {
            tv_msg_count_work.setVisibility(View.GONE);
        }
    }

    /**
     * Shows pending friend requests on the badge, capped at two digits. Example: 5 shows "5", 150
     * shows "99+", and 0 or a negative count hides the badge.
     */
    @Override
    public void onReceiveFriendApplies(int applyCount) {
        if (applyCount > 0) {
            mTvNewFriends.setVisibility(View.VISIBLE);
            if (applyCount > 99) {
                mTvNewFriends.setText("99+");
            } else {
                mTvNewFriends.setText(String.valueOf(applyCount));
            }
        } else {
            mTvNewFriends.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the moment request code, so the like, comment and collect counts that the detail screen
     * returns are copied back into the row by updateMomentItem.
     */
    private void showMomentDetails(HomepageEntryData.HomepageEntry data, boolean comment) {
        MomentDetailsActivity_.intent(this)
                .momentType(0)
                .momentId(data.getEntityId())
                .comment(comment)
                .groupUserId(data.getUserId())
                .startForResult(REQUEST_CODE_MOMENT_COMMENT);
    }

    /**
     * The entry's entity id is passed as the question id the event screen expects. The event
     * request code sends the returned collected flag to updateEventItem.
     */
    private void showEvents(HomepageEntryData.HomepageEntry data) {
        //进入事件详情
        GroupEventsDetailsActivity_.intent(this)
                .editToggle(false)
                .questionId(data.getEntityId())
                .eventType(0)
                .startForResult(REQUEST_CODE_GROUP_EVENT);
    }

    /**
     * Opens the survey screen for a "Vote" entry. The survey request code routes the result to
     * updateSurverItem and then to handleGroupCallback.
     */
    private void showVote(HomepageEntryData.HomepageEntry data) {
        //进入投票详情
        GroupSurveyDetailsActivity_.intent(this)
                .surveyId(data.getEntityId())
                .surveyType(0)
                .startForResult(REQUEST_CODE_GROUP_SURVEY);
    }

    private View initHeader() {

        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head_4dot1, null);
        tv_capable_find = mHeader.findViewById(R.id.tv_capable_find);
        rv_capable = (FeedRootRecyclerView) mHeader.findViewById(R.id.rv_capable);
        rl_right_capable = (RelativeLayout) mHeader.findViewById(R.id.rl_right_capable);
        tv_group_find = (TextView) mHeader.findViewById(R.id.tv_group_find);
        rv_group = (FeedRootRecyclerView) mHeader.findViewById(R.id.rv_group);
        rl_right_group = (RelativeLayout) mHeader.findViewById(R.id.rl_right_group);

        mIvNewAnswer = mHeader.findViewById(R.id.iv_new_answer);
        mIvNewPolicy = mHeader.findViewById(R.id.iv_new_policy);
        mIvConflictUnread = mHeader.findViewById(R.id.iv_conflict_unread);

        mTvRegion = (TextView) mHeader.findViewById(R.id.tv_region);
        mTvCapable = (TextView) mHeader.findViewById(R.id.tv_capable);
        mTvGroup = (TextView) mHeader.findViewById(R.id.tv_group);

        ll_volunteer_activity = mHeader.findViewById(R.id.ll_volunteer_activity);
        iv_volunteer_unread = mHeader.findViewById(R.id.iv_volunteer_unread);
        mLlQa = mHeader.findViewById(R.id.ll_qa);
        mLlAdvice = mHeader.findViewById(R.id.ll_advice);
        mLlConflict = mHeader.findViewById(R.id.ll_conflict);

        mLlMoreGroup = mHeader.findViewById(R.id.ll_more_groups);
        mIvDiscoverGroup = mHeader.findViewById(R.id.iv_group_discover);
        mRvGroup = (RecyclerView) mHeader.findViewById(R.id.rv_groups);

        ll_moment = (LinearLayout) mHeader.findViewById(R.id.ll_moment);
        mLlFilter = mHeader.findViewById(R.id.ll_filter);
        mTvFilter = (TextView) mHeader.findViewById(R.id.tv_filter);
        mViewFlipper = (ViewFlipper) mHeader.findViewById(R.id.marquee_view);
        iv_new_msg = (ImageView) mHeader.findViewById(R.id.iv_new_msg);
        ll_new_latest = (LinearLayout) mHeader.findViewById(R.id.ll_new_latest);

        // The first home option and this label both show the parent region name saved in
        // preferences.
        mTvRegion.setText(myPrefs.regionFather().get());

        mTvRegion.setOnClickListener(this);
        mTvCapable.setOnClickListener(this);
        mTvGroup.setOnClickListener(this);
        mLlQa.setOnClickListener(this);
        mLlAdvice.setOnClickListener(this);
        mLlConflict.setOnClickListener(this);
        mLlMoreGroup.setOnClickListener(this);
        mIvDiscoverGroup.setOnClickListener(this);

        mLlFilter.setOnClickListener(this);
        iv_new_msg.setOnClickListener(this);
        ll_volunteer_activity.setOnClickListener(this);

        tv_capable_find.setOnClickListener(this);
        tv_group_find.setOnClickListener(this);
        rl_right_capable.setOnClickListener(this);
        rl_right_group.setOnClickListener(this);

        return mHeader;
    }

    View publish_moment;
    RelativeLayout mEmptyView;

    /**
     * Inflated with the RecyclerView as parent but not attached, so the root gets layout params
     * generated by the RecyclerView. That is why ResizeEmptyView normally takes its
     * RecyclerView.LayoutParams branch. The publish button inside uses the shared onClick handler.
     */
    private View initEmptyView() {
        mEmptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_home_pager,
                mRecyclerView, false);
        mEmptyView.getLayoutParams();
        publish_moment = mEmptyView.findViewById(R.id.publish_moment);
        publish_moment.setOnClickListener(this);
        return mEmptyView;
    }

    /**
     * Runs after onInitView has built the header. It sets the title, builds the home option
     * adapter, then configures the refresh handler, the group row and the filter picker in turn.
     */
    private void setupView() {

        tv_title.setText(getResources().getText(R.string.app_name));
        mHomeOptions = getHomeOptions();
        mOptionAdapter = new HomeOptionAdapter(getActivity(), mHomeOptions);
        initRefresh();
        initGroupData();
        initFilter();
    }

    /**
     * The picker is built once around mCategoryList, which is empty until the first response fills
     * it. Selecting an option stores that filter in mTag, resets paging to offset zero with
     * has-more set, and refetches, so the feed restarts under the new filter.
     */
    private void initFilter() {
        //第一级的初始化
        mCategoryPicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mTag = mCategoryList.get(options1);
                mTvFilter.setText(mTag.getName());
                mHomepageParam.setOffset(0);
                mHomepageParam.setHasMore(true);
                fetch(true, false, true);
            }
        })
                .setContentTextSize(18)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xff333333)
                .isCenterLabel(false) //是否只显示中间选中项的lable文字，false则每项item全部都带有lable。
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333) //设置外部遮罩颜色
                .build();
        mCategoryPicker.setPicker(mCategoryList);//一级选择器

    }

    /**
     * Horizontal group row with a fixed right gap after each item. A tap on the last adapter
     * position opens the recommended-group list; any other position is used as an index into
     * mGroupList to open that group's moments.
     */
    private void initGroupData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                false);
        mRvGroup.setLayoutManager(layoutManager);
        mRvGroup.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_margin_right),
                        0);
            }
        });
        mGroupAdapter = new GroupRecyclerAdapter(getActivity(), mGroupList);
        mGroupAdapter.setOnItemClickListener(new GroupRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == mGroupAdapter.getItemCount() - 1) {
                    showGroupList();
                } else {
                    showGroupMoment(mGroupList.get(position));
                }
            }
        });
        mRvGroup.setAdapter(mGroupAdapter);
    }

    /**
     * Posts a reply to a moment. A null attachment is replaced with an empty AttachmentData before
     * sending. On a normal success the host activity's audio list is cleared and the row's comment
     * count goes up by one locally, without a refetch. A status of 1100 shows the server message
     * and removes the row. Both outcomes close the loading dialog and hide the editor.
     */
    private void sendComment(int position, HomepageEntryData.HomepageEntry entry, final
    String commentContent, AttachmentData attachment) {
        // Requires the host activity to be a BaseDetailsActivity; the cast throws for any other
        // host.
        final BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setMomentId(entry.getEntityId());
        param.setContent(commentContent);
        param.setAttachment(attachment == null ? new AttachmentData() : attachment);
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                if (result.getStatus() == 1100 && result != null) {
                    MyToastUtils.showToast(result.getMsg());
                    mHomepageAdapter.remove( mHomepageAdapter.getOriginalPosition(position));
                } else {
                activity.getAudioList().clear();
                entry.setCommentCount(entry.getCommentCount() + 1);
                mHomepageAdapter.update(position, entry);
            }
            }

            @Override
            public void afterRequest() {
                activity.closeLoading();
                hideCommentEditor();
            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {
                activity.closeLoading();
                activity.getAudioList().clear();
                hideCommentEditor();
            }
        });
    }

    /**
     * PtrDefaultHandler2 handles both gestures. Pull-down refreshes the settings and reloads page
     * one; pull-up loads the next page. Both checks use mRecyclerView rather than the content view
     * passed in, so the decision follows the list's own scroll position.
     */
    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Redraws the badges first, then asks for another page only while the paging state
                // says more exist. Otherwise it just closes the footer. Before the first fetch the
                // param is null, and nothing is requested.
                refresh();
                if (mHomepageParam != null) {
                    if (mHomepageParam.isHasMore()) {
                        fetch(false, true, false);
                    } else {
                        loadComplete();
                    }
                }


            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getClientSetting();
                fetch(true, false, false);
            }
        });
        // Resistance 1.7 makes the pull feel heavier, and a ratio of 1.2 means the header must be
        // pulled to 1.2 times its height. With pull-to-refresh off, the refresh starts on release.
        // Horizontal moves are ignored so swiping the carousel does not start a refresh.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * Ends the refresh or load-more animation, drops the footer view if the adapter has one, and
     * closes the loading dialog. Each step is guarded or repeatable, so the method can run from
     * more than one callback for the same request.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        View view = mHomepageAdapter.getFooterView();
        if (view != null) {
            mHomepageAdapter.removeFooterView(view);
        }
        closeLoading();
    }


    /**
     * Pairs each label from the home_options array with the icon at the same index. The first
     * label is replaced by the saved parent region name. Only four icons are defined, so the array
     * must not hold more than four labels.
     */
    private List<HomeOption> getHomeOptions() {
        String[] options = getResources().getStringArray(R.array.home_options);
        options[0] = myPrefs.regionFather().get();
        int[] drawables = new int[]{
                R.drawable.ic_home_foundation_orgnization,
                R.drawable.ic_home_option_service,
                R.drawable.ic_home_option_find_capable,
                R.drawable.ic_home_option_autonomy
        };
        List<HomeOption> list = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            HomeOption option = new HomeOption(drawables[i], options[i]);
            list.add(option);
        }
        return list;
    }

    /**
     * The group id is narrowed from long to int for the moments screen. The group's third-party
     * id, owner, icon, name, member total and description go along so that screen can show them
     * without loading them again.
     */
    private void showGroupMoment(GroupListBean.ListBean bean) {
        GroupMomentsActivity1_.intent(getActivity())
                .groupId((int) bean.getId())
                .thirdParty(bean.getThirdParty())
                .groupUserId(bean.getUserId())
                .icon(bean.getIcon())
                .groupName(bean.getName())
                .memberTotal(bean.getMemberTotal())
                .groupDesc(bean.getDescription())
                .start();
    }


    /**
     * Builds the add menu's label and icon pairs. With the group-create preference set to 0 it
     * uses four entries, leaving out work-group creation; otherwise it uses five. add() maps the
     * tapped position back to an action using the same preference, so the two methods must change
     * together. The adapter is rebuilt only while the fragment is attached.
     */
    private void initAddCategories() {
        String[] labels = this.getResources().getStringArray(R.array.add_categories);
        int[] iconResIds = new int[]{
                R.drawable.ic_add_friend,
                R.drawable.ic_create_group,
                R.drawable.ic_create_group,
                R.drawable.ic_scanning,
                R.drawable.ic_apply_talent
        };
        if (myPrefs.groupCreate().get() == 0) {
            labels = getResources().getStringArray(R.array.add_categories_no_workgroup_create);
            iconResIds = new int[]{
                    R.drawable.ic_add_friend,
                    R.drawable.ic_create_group,
                    R.drawable.ic_scanning,
                    R.drawable.ic_apply_talent
            };
        }

        if (isAdded()) {
            List<InfoItem> categories = new ArrayList<>();
            if (labels != null) {
                for (int i = 0; i < labels.length; i++) {
                    InfoItem item = new InfoItem();
                    item.label = labels[i];
                    item.iconResId = iconResIds[i];
                    categories.add(item);
                }
            }
            mAdapter = new AddCategoriesAdapter(getActivity(), categories);
        }
    }

    /**
     * Showing or hiding the fragment with a transaction does not call onResume, so this is where
     * the notice flipper is paused while hidden and where it restarts, with the client settings
     * fetched again, when the fragment is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e("+++", "走了HomeFragment onHiddenChanged() 刷新:");
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mViewFlipper.startFlipping();
            getClientSetting();
        } else {
            mViewFlipper.stopFlipping();
        }
    }

    /**
     * Clicks bound by AndroidAnnotations to ids in the fragment's own layout. v_msg and fl_work
     * arrive here only when their drag listeners returned false on ACTION_UP, meaning the finger
     * moved 80px or less. The header views are handled in onClick instead.
     */
    @Click(resName = {"iv_add", "v_friends", "iv_group_more", "ll_quick_question", "ll_conflict", "iv_comment",
            "v_msg", "tv_address", "iv_address", "ll_filter_suspension", "fl_work"})
    void onClickView(View view) {
        int i = view.getId();
        if (i == R.id.iv_add) {
            showAddDialog();
        } else if (i == R.id.iv_group_more) {
            showMyGroupList();
        } else if (i == R.id.ll_quick_question) {
            showQuickQuestion();
        } else if (i == R.id.ll_conflict) {
            showConflictResolution();
        } else if (i == R.id.iv_comment) {
            showRecordDialog();
        } else if (i == R.id.v_msg) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            showConversation();
        } else if (i == R.id.fl_work) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            showConsole();
        } else if (i == R.id.v_friends) {
            showFriends();
        } else if (i == R.id.tv_address) {
            switchAddress();
        } else if (i == R.id.iv_address) {
            switchAddress();
        } else if (i == R.id.ll_filter_suspension) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        }  else if (i == R.id.tv_capable_find) {

        } else if (i == R.id.tv_group_find) {

        } else if (i == R.id.rl_right_capable) {

        } else if (i == R.id.rl_right_group) {

        }
    }

    /**
     * Opens the workbench web page at the URL that getClientSetting last stored in preferences.
     */
    private void showConsole() {
        WebviewCommonActivity_.intent(this)
                .url(myPrefs.workbenchURL().get())
                .fromWorkStation(true)
                .start();
    }

    private void showFriends() {
        // Uses 9993 so that returning from the friend list with RESULT_OK refetches page one of
        // the feed.
        FriendListActivity_.intent(this).startForResult(9993);
    }

    private void switchAddress() {
        MyAddressActivity_.intent(this).isTourist(true).start();
    }

    /**
     * Needs the host to be a BaseDetailsActivity, which owns the recording dialog.
     */
    private void showRecordDialog() {
        BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
        activity.showRecordingDialog();
    }

    /**
     * Passes the answer count, invitation count and policy module id last received from the
     * server. The 9993 code refetches the feed on return.
     */
    private void showQuickQuestion() {
        QuickQuestionListActivityEx_.intent(this)
                .answerCount(mAnswerCount)
                .invitationAnswer(mInvitationAnswer)
                .polcyModuleId(mPolicyAdviceModuleId)
                .startForResult(9993);
    }

    /**
     * Logs the conflict analytics event before opening the list, so every path into this screen is
     * counted, including onClickView and the header's onClick.
     */
    private void showConflictResolution() {
        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CONFLICT, null, 0);
        ConflictsList4dot1Activity_.intent(this)
                .unreadCount(mConflictUnreadCount)
                .startForResult(9993);
    }

    private void showConversation() {
        ConversationActivityEx_.intent(this).start();
    }

    /**
     * Only RESULT_OK results are handled. Detail screens first get their counts or collected flag
     * patched into the matching row, then handleGroupCallback removes the row if the object was
     * deleted. 9993 refetches page one. The super call passes results on to any nested fragments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MOMENT_COMMENT:
                    updateMomentItem(data);
                    handleGroupCallback(data);
                    break;
                case REQUEST_CODE_GROUP_EVENT:
                    updateEventItem(data);
                    handleGroupCallback(data);
                    break;
                case REQUEST_CODE_GROUP_SURVEY:
                    updateSurverItem(data);
                    handleGroupCallback(data);
                    break;
                case 9993:
                    fetch(true, false, false);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the text after the first "?" as key=value pairs. Example: "abc?userId=42" gives
     * userId→42 and opens that contact. A segment is split on "=" and kept only when it yields
     * exactly two parts. Input without "?" leads to no action after the first two checks.
     */
    private void updateQrCode(Intent data) {
        String rawResult = data.getStringExtra("rawResult");
        if (TextUtils.isEmpty(rawResult)) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
            return;
        }
        if (!(rawResult.contains("userId") || rawResult.toString().contains("groupId"))) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (rawResult.indexOf("?") != -1) {
            String[] arr = rawResult.split("\\?");
            if (arr.length > 1) {
                for (String str : arr) {
                    if (str.contains("=")) {
                        String[] infos = str.split("=");
                        if (infos != null && infos.length == 2) {
                            map.put(infos[0], infos[1]);
                        }
                    }
                }
            }
            // A groupId takes priority over a userId when both are present. A present but empty
            // value does nothing, and a map with neither key shows the error toast.
            String keyUserId = "userId";
            if (map.containsKey("groupId")) {
                String groupId = map.get("groupId");
                if (!TextUtils.isEmpty(groupId)) {
                    getGroupDetails(groupId);
                }
            } else if (map.containsKey(keyUserId)) {
                String userId = map.get(keyUserId);
                if (!TextUtils.isEmpty(userId)) {
                    showContactDetails(userId);
                }
            } else {
                MyToastUtils.showToast("二维码错误，请核对后重试。");
            }
        }
    }

    /**
     * Finds the first "Moment" entry with the returned id and overwrites its comment count, like
     * count, like status and collected flag. Missing extras default to 0. The payload 1 asks for a
     * partial rebind of that row, and the position is shifted by one when a header is set.
     */
    private void updateMomentItem(Intent data) {
        if (data != null) {
            long id = data.getLongExtra("id", 0);
            int likeitCount = data.getIntExtra("k_likeit_count", 0);
            int likeit = data.getIntExtra("k_liktit_status", 0);
            int commentCount = data.getIntExtra("k_comment_count", 0);
            int collected=data.getIntExtra("k_collected",0);

            int index = -1;
            HomepageEntryData.HomepageEntry item;
            for (int i = 0; i < mDataSet.size(); i++) {
                item = mDataSet.get(i);
                if ("Moment".equals(item.getCategory()) && id == item
                        .getEntityId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mDataSet.get(index).setCommentCount(commentCount);
                mDataSet.get(index).setLikeitCount(likeitCount);
                mDataSet.get(index).setLikeit(likeit);
                mDataSet.get(index).setCollected(collected);
                if(mHomepageAdapter.getHeadView()!=null){
                    mHomepageAdapter.notifyItemChanged(index+1, 1);
                    return;
                }
                mHomepageAdapter.notifyItemChanged(index, 1);
            }
        }
    }

    /**
     * The same lookup restricted to "Activity" entries. Only the collected flag comes back from
     * the event screen, so no count is touched.
     */
    private void updateEventItem(Intent data) {
        if (data != null) {
            long id = data.getLongExtra("id", 0);
            int collected=data.getIntExtra("k_collected",0);

            int index = -1;
            HomepageEntryData.HomepageEntry item;
            for (int i = 0; i < mDataSet.size(); i++) {
                item = mDataSet.get(i);
                if ("Activity".equals(item.getCategory()) && id == item
                        .getEntityId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mDataSet.get(index).setCollected(collected);
                if(mHomepageAdapter.getHeadView()!=null){
                    mHomepageAdapter.notifyItemChanged(index+1, 1);
                    return;
                }
                mHomepageAdapter.notifyItemChanged(index, 1);
            }
        }
    }

    /**
     * The same lookup restricted to "Vote" entries, again copying only the collected flag from the
     * survey screen's result.
     */
    private void updateSurverItem(Intent data) {
        if (data != null) {
            long id = data.getLongExtra("id", 0);
            int collected=data.getIntExtra("k_collected",0);

            int index = -1;
            HomepageEntryData.HomepageEntry item;
            for (int i = 0; i < mDataSet.size(); i++) {
                item = mDataSet.get(i);
                if ("Vote".equals(item.getCategory()) && id == item
                        .getEntityId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mDataSet.get(index).setCollected(collected);
                if(mHomepageAdapter.getHeadView()!=null){
                    mHomepageAdapter.notifyItemChanged(index+1, 1);
                    return;
                }
                mHomepageAdapter.notifyItemChanged(index, 1);
            }
        }

    }

    /**
     * 分享的二维码判断
     *
     * @param groupId
     */
    private void getGroupDetails(String groupId) {
        // A group id that is not numeric throws NumberFormatException and shows the QR error
        // toast. When the lookup succeeds and returns an object, the group detail screen opens
        // with the group's third-party id and its numeric id as a string. A response without an
        // object only closes the dialog.
        try {
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();
            Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(Long.parseLong(groupId),
                    myPrefs.sessionId().get()));
            call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
                @Override
                public void onSuccessRequest(GroupDetailResult result) {
                    dialog.dismiss();
                    GroupDetailBean.ObjectBean obj = null;
                    if (result.getData() != null) {
                        obj = result.getData().getObject();
                    }
                    if (obj != null) {
                        GroupMyDetailsActivity_.intent(HomeFragment4dot1.this)
                                .groupId(obj.getThirdParty())
                                .myGroupId(String.valueOf(obj.getId()))
                                .start();
                    }
                }

                @Override
                public void afterRequest() {
                }

                @Override
                public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    /**
     * The scanned user id must fit in an int. A non-numeric or too-large value shows the QR error
     * toast instead of opening the contact.
     */
    private void showContactDetails(String userId) {
        try {
            ContactDetailActivity_.intent(getActivity()).contactUserID(Integer.parseInt(userId)).start();
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    /**
     * Places the add menu at the top right with a fixed width. Because the window gravity is TOP,
     * layoutParams.y is measured from the top of the screen and is set to the vertical middle of
     * the add icon. Example: an icon at screen y 60 with height 96 puts the dialog at y 108.
     */
    private void showAddDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 获取icon的位置
        int[] iconLoc = new int[2];
        // 获取在屏幕上的绝对坐标
        mIvAdd.getLocationOnScreen(iconLoc);
        layoutParams.y = iconLoc[1] + mIvAdd.getHeight() / 2;
        dialog.getWindow().setAttributes(layoutParams);
        ListView lv = (ListView) dialog.findViewById(R.id.lv_add);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add(position);
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps a tapped menu row to its action. With groupCreate 0 the rows are friend, group, scan,
     * capable, so 2 scans and 3 opens capable. Otherwise the rows are friend, group, work group,
     * scan, capable, so 2 creates a work group, 3 scans and 4 opens capable. A nonzero capable
     * preference shows the person's info; zero opens the application.
     */
    private void add(int index) {
        switch (index) {
            case 0:
                addFriend();
                break;
            case 1:
                createGroup();
                break;
            case 2:
                if (myPrefs.groupCreate().get() == 0) {
                    scanning();
                } else {
                    createWorkGroup();
                }
                break;
            case 3:
                if (myPrefs.groupCreate().get() == 0) {
                    if (myPrefs.capable().get() != 0) {
                        showCapableInfo();
                    } else {
                        applyCapable();
                    }
                } else {
                    scanning();
                }
                break;
            case 4:
                if (myPrefs.capable().get() != 0) {
                    showCapableInfo();
                } else {
                    applyCapable();
                }
                break;
        }
    }

    private void createWorkGroup() {
        WorkGroupCreateActivity_.intent(getActivity()).start();
    }

    private void showCapableInfo() {
        CapableInfoActivity_.intent(getActivity()).start();
    }

    private void createGroup() {
        GroupCreateGroupActivity_.intent(getActivity()).start();
    }

    private void addFriend() {
        FriendApplyActivityParent_.intent(getActivity()).start();
    }

    /**
     * The scanner needs both camera and storage-read permission. If either is missing, API 23 and
     * above ask for both through the host activity with code 10003, so the answer arrives in the
     * activity's callback. Below API 23 a missing permission leads to no action.
     */
    private void scanning() {
        boolean hasPermission = ((BaseActivity) getActivity()).hasPermission(getActivity(), new String[]{Manifest
                .permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});
        if (hasPermission) {
            ScanActivity_.intent(getActivity()).startForResult(REQUEST_CODE_QRCODE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().requestPermissions(
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        10003);
            }
        }
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(getActivity()).start();
    }


    @Override
    public void onClick(View v) {
        if (v == mTvRegion) {
            showHometown();
        } else if (v == mTvCapable) {
            showCapableList();
        } else if (v == mTvGroup) {
            showRecommendGroups();
        } else if (v == mLlQa) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_QUESTION, null, 0);
            // Resets the shared quick-answer counter before its red-dot state is cleared, so the
            // dot stays hidden when the next refresh reads the counter.
            mQuickAnswer = 0;
            Utils.clearRedBallDate(9);
            Utils.resetAllUrendRedBall(9);
            Utils.setRedBallVisibility(mIvNewAnswer, 401);
            Utils.postEventRedBallChange(400);
            showQuickQuestion();
        } else if (v == mLlAdvice) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
            showPolicyAdvice();
        } else if (v == mLlConflict) {
            // The conflict entry clears several red-dot keys together before redrawing its single
            // dot, so no leftover key can make the dot reappear on the next refresh.
            Utils.clearRedBallDate(10003);
            Utils.clearRedBallDate(21);
            Utils.clearRedBallDate(22);
            Utils.clearRedBallDate(23);
            Utils.clearRedBallDate(24);
            Utils.clearRedBallDate(41);
            Utils.clearRedBallDate(42);
            Utils.resetAllUrendRedBall(10003);
            Utils.setRedBallVisibility(mIvConflictUnread, 10003);
            Utils.postEventRedBallChange(400);
            showConflictResolution();
        } else if (v == mIvDiscoverGroup) {
            showRecommendGroups();
        } else if (v == mLlMoreGroup) {
            showMyGroupList();
        } else if (v == mLlFilter) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        } else if (v == publish_moment) {
            createMoment();

        } else if (v == rl_right_group) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP_MORE, null, 0);
            // The "more" links and the "find" links open the same group and capable lists. Each
            // passes the categories stored in capableEntry, scope 1 and the parent region from
            // preferences, and uses request code 1010.
            GroupList4dot1Activity_.intent(this)
                    .capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get().intValue())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);

        } else if (v == rl_right_capable) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_MORE, null, 0);
            CapableList4dot1Activity_.intent(this)
                    .capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get().intValue())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);


        } else if (v == tv_group_find) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP, null, 0);
            GroupList4dot1Activity_.intent(this)
                    .capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get().intValue())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (v == tv_capable_find) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE, null, 0);
            CapableList4dot1Activity_.intent(this)
                    .capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get().intValue())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);

        } else if (v == iv_new_msg) {

            showConversation();
        } else if (v == ll_volunteer_activity) {
            Utils.clearRedBallDate(402);
            Utils.resetAllUrendRedBall(402);
            Utils.setRedBallVisibility(iv_volunteer_unread, 402);
            Utils.postEventRedBallChange(400);
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
            // Unlike the other list screens, volunteer activities are opened for the county region
            // from preferences, with scope 0.
            VolunteerActivityList1dot0Activity_.intent(this)
                    .scope(0)
                    .regionId(myPrefs.regionCountyId().get().intValue())
                    .regionName(myPrefs.regionCounty().get())
                    .startForResult(1010);

        }
    }

    private void showHometown() {

    }

    private void showCapableList() {

        CapableListActivity_.intent(this).startForResult(9993);
    }

    private void showRecommendGroups() {
        GroupListActivity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).startForResult
                (9993);
    }

    private void showPolicyAdvice() {
        PolicyAdviceActivity_.intent(this).moduleId(mPolicyAdviceModuleId).newAnswer(mNewPolicyReplies)
                .startForResult(9993);
    }


    private void showMomentOptionDialog(final int position, final HomepageEntryData.HomepageEntry moment) {
        String category = moment.getCategory();
        // Delete is offered only when the entry's author id equals the signed-in user's id. The
        // collect or uncollect choice follows the collected flag of monentBean, which onOptionOpen
        // has just set to this same entry.
        boolean canDel = moment.getUserId() == myPrefs.id().get() ? true : false;
        List<MomentOption> list = MomentOption.getRuralOptions(false, canDel, false,
                monentBean.getCollected() <= 0 ? false : true, false);
        DialogService dialogService = new DialogService();
        dialogService.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int pos) {
                MomentOption obj = list.get(pos);
                doMomentAction(position, obj, moment, category);
            }
        });
        dialogService.showOptionDialog(getActivity(), list);
    }


    /**
     * A null option does nothing. Collect and uncollect go to the shared doCollect; delete goes
     * through the confirmation dialog.
     */
    private void doMomentAction(int position, MomentOption obj, HomepageEntryData.HomepageEntry moment, String
            category) {
        if (obj == null) {
            return;
        }
        if (obj.getOptionType() == MomentOption.OptionType.Collect) {
            collectedMoment(position, moment, category);
        } else if (obj.getOptionType() == MomentOption.OptionType.Uncollected) {
            uncollectedMoment(position, moment, category);
        } else if (obj.getOptionType() == MomentOption.OptionType.Delete) {
            showDeleteDialog(position, moment);
        }
    }


    public void collectedMoment(int position, HomepageEntryData.HomepageEntry moment, String category) {
        doCollect(position, moment, 1, category);

    }

    public void uncollectedMoment(int position, HomepageEntryData.HomepageEntry moment, String Category) {
        doCollect(position, moment, 0, Category);
    }


    /**
     * Nothing is deleted until the right-hand button is pressed. The call is then routed by
     * category: moments, activities and votes each have their own delete endpoint, and any other
     * category does nothing after the dialog closes.
     */
    private void showDeleteDialog(final int position, final HomepageEntryData.HomepageEntry moment) {
        final DialogManager dm = new DialogManager(getActivity());
        dm.setTitle("提示");
        dm.setContent("确定删除吗？");
        dm.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
            }
        });
        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
                if ("Moment".equals(moment.getCategory())) {
                    doDeleteMoment(position, moment);
                } else if ("Activity".equals(moment.getCategory())) {
                    deleteActivity(position, moment);
                } else if ("Vote".equals(moment.getCategory())) {
                    deleteVote(position, moment);
                }
            }
        });
        dm.show();
    }

    /**
     * On success the row is removed from the adapter, with the feed position converted by
     * getOriginalPosition. A failure only shows a toast and leaves the row in place.
     */
    private void deleteActivity(final int position, final HomepageEntryData.HomepageEntry moment) {
        EventParam param = new EventParam(myPrefs.sessionId().get());
        param.setActivityId(moment.getEntityId());
        Call<EmptyResult> call = userBiz.activityDel(param);
        call.enqueue(new MyCallback<EmptyResult>(this,call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("删除成功");
               mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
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
     * The survey id is passed to the SurveyParam constructor together with the session. Success
     * and failure are handled the same way as for activities.
     */
    private void deleteVote(final int position, final HomepageEntryData.HomepageEntry moment) {
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), moment.getEntityId());
        Call<StatusResult> call = userBiz.surveyDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this,call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("删除成功");
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败：");
            }
        });
    }


    /**
     * Deletes a moment by its entity id, then removes the row on success. A failure leaves the row
     * and shows a toast.
     */
    private void doDeleteMoment(final int position, final HomepageEntryData.HomepageEntry moment) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(moment.getEntityId());
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this,call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("删除成功");
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败");
            }
        });
    }


    /**
     * Builds the collect call for the entry's category. The value sent is the opposite of
     * monentBean's current flag: a collected entry sends 0 and an uncollected one sends 1. An
     * unknown category builds no call and sends nothing.
     */
    private void doCollect(final int position, final HomepageEntryData.HomepageEntry moment, int collectedStatus,
                           String category) {
        Call<EmptyResult> call = null;
        if ("Moment".equals(category)) {
            MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
            param.setMomentId(moment.getEntityId());
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.momentCollected(param);
        } else if ("Activity".equals(category)) {
            EventCollectParam param = new EventCollectParam(myPrefs.sessionId().get());
            param.setActivityId(moment.getEntityId());
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.activityCollected(param);
        } else if ("Vote".equals(category)) {
            SurveyCollectParam param = new SurveyCollectParam(myPrefs.sessionId().get());
            param.setSurveyId(moment.getEntityId());
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.surveyCollected(param);
        }
        if (call != null) {
            call.enqueue(new MyCallback<EmptyResult>(this,call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    // On success the flag is flipped locally by the same rule, with a matching
                    // toast, and the row is redrawn. Example: a flag of 1 shows the uncollect
                    // toast and sets 0. A status of 1100 shows the server message and removes the
                    // row instead.
                    if (result.getStatus() == 1100 && result != null) {
                        MyToastUtils.showToast(result.getMsg());
                        mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                    }else {
                        if (monentBean.getCollected() > 0) {
                            MyToastUtils.showToast("取消收藏成功", 0);
                            moment.setCollected(0);
                        } else {
                            MyToastUtils.showToast("收藏成功", 0);
                            moment.setCollected(1);
                        }
                        mHomepageAdapter.update(position, moment);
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

    }

    /**
     * 显示评论编辑框
     */
    private void showDiscussEditor() {
        // The edit text is made focusable, including in touch mode, before requestFocus; otherwise
        // requestFocus can be refused and the keyboard would open with no target.
        mLlEdit.setVisibility(View.VISIBLE);
        mEtContent.setFocusable(true);
        mEtContent.setFocusableInTouchMode(true);
        mEtContent.requestFocus();
        mEtContent.findFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtContent, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Shows the moment comment bar and forces the soft keyboard onto its edit text, using the same
     * focus sequence as the discussion editor.
     */
    private void showCommentEditor() {
        mLlComment.setVisibility(View.VISIBLE);
        mEditComment.setFocusable(true);
        mEditComment.setFocusableInTouchMode(true);
        mEditComment.requestFocus();
        mEditComment.findFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditComment, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Asks the input method to hide using the comment field's window token, then removes the
     * comment bar from the layout.
     */
    private void hideCommentEditor() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromInputMethod(mEditComment.getWindowToken(), 0);
        mLlComment.setVisibility(View.GONE);
    }

    /**
     * The value sent is the opposite of the current like status: 0 becomes 1, and any other value
     * becomes 0. Example: liked with 10 likes sends 0, shows the unlike toast, and leaves 9 likes
     * with status 0. Counts are changed only on the client; no refetch follows.
     */
    private void like(final int position, final HomepageEntryData.HomepageEntry homepageEntry) {
        long id = homepageEntry.getEntityId();
        final int likeit = homepageEntry.getLikeit() == 0 ? 1 : 0;
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(id);
        param.setValue(likeit);
        Call<MomentFavourResult> favourCall = userBiz.momentFavour(param);
        favourCall.enqueue(new MyCallback<MomentFavourResult>(this,favourCall) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                if (result.getStatus() == 1100 && result != null) {
                    MyToastUtils.showToast(result.getMsg());
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                } else {

                    if (likeit < 1) {
                        MyToastUtils.showToast("取消点赞");
                        homepageEntry.setLikeitCount(homepageEntry.getLikeitCount() - 1);
                    } else {
                        MyToastUtils.showToast("点赞成功");
                        homepageEntry.setLikeitCount(homepageEntry.getLikeitCount() + 1);
                    }
                    homepageEntry.setLikeit(likeit);
                    // The entry itself is passed as the change payload, so the adapter can rebind
                    // just that row instead of the whole list.
                    mHomepageAdapter.notifyItemChanged(mHomepageAdapter.getOriginalPosition(position), homepageEntry);
                }


            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {

            }
        });
    }

    /**
     * Opens moment creation with the saved group id and asks the user to pick a group. 9993
     * refetches the feed when the result is OK.
     */
    private void createMoment() {
        VillageMomentCreateActivity_.intent(this)
                .groupId(myPrefs.groupId().get())
                .needSelectGroup(true)
                .startForResult(9993);
    }

    private void showGroupList() {
        GroupListActivity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).startForResult
                (9993);
    }

    private void showMyGroupList() {
        GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).startForResult
                (9993);
    }

    /**
     * AndroidAnnotations runs this on a background executor; the Retrofit call is still queued
     * asynchronously. Only the refresh flag is read: it resets the offset to 0 and sets has-more,
     * while otherwise the stored offset is kept for the next page. Success hands off to
     * refreshResult on the main thread, and afterRequest closes the refresh or loading UI.
     */
    @Background
    void fetch(boolean isRefresh, boolean isLoadMore, boolean needClear) {
        // The current filter decides the tag and category sent. With no filter selected, tag 0 and
        // "None" are used.
        int tagId = mTag != null ? mTag.getTagId() : 0;
        String category = mTag != null ? mTag.getCategory() : "None";
        if (mHomepageParam == null) {
            mHomepageParam = new HomepageEntryParam(myPrefs.sessionId().get(), 0);
        } else {
            if (isRefresh) {
                mHomepageParam.setOffset(0);
                mHomepageParam.setHasMore(true);
            }
        }
        mHomepageParam.setCategory(category);
        mHomepageParam.setTagId(tagId);
        if (Utils.getAppIsTestMode()) {
            Log.e(TAG, "homepageEntryParam===>" + JSON.toJSONString(mHomepageParam));
        }
        // On failure the loading UI closes, the notice strip and publish row are hidden, and an
        // error toast appears. The feed list itself is left as it was.
        Call<HomepageEntryResult> call = userBiz.homepageEntry(mHomepageParam);
        call.enqueue(new MyCallback<HomepageEntryResult>(this,call) {
            @Override
            public void onSuccessRequest(HomepageEntryResult result) {
                refreshResult(isRefresh, result);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<HomepageEntryResult> call, Throwable t) {
                loadComplete();
                closeLatestNotice();
                closePublishMoment();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Runs on the main thread. A refresh clears mDataSet so the new page replaces the feed, while
     * load-more appends. When the response has data, the header sections are rebuilt from it,
     * moments are added and paging moves on. A response without data hides the notice and publish
     * rows. updateData always runs last.
     */
    @UiThread
    void refreshResult(boolean isRefresh, HomepageEntryResult result) {
        if (isRefresh) {
            mDataSet.clear();
        }
        HomepageEntryData obj = result.getData();
        if (obj != null) {
            capableEntry.setSuperiorCategories(obj.getSuperiorCategories());
            capableEntry.setGroupCategories(obj.getGroupCategories());
            mPolicyAdviceModuleId = obj.getPolicyModuleId();
            mCategoryList.clear();
            if (obj.getFilters() != null) {
                mCategoryList.addAll(obj.getFilters());
            }
            mGroupCategoryList.clear();
            if (obj.getGroupCategories() != null) {
                mGroupCategoryList.addAll(obj.getGroupCategories());
            }
            mCapableCategoryList.clear();
            if (obj.getSuperiorCategories() != null) {
                mCapableCategoryList.addAll(obj.getSuperiorCategories());
            }
            mLatestNoticeList.clear();
            if (obj.getLatest() != null) {//动态
                mLatestNoticeList.addAll(obj.getLatest());
            }
            // Each advert becomes one click target in mListWebviewUrl and one image URL, in the
            // same order, so a banner position indexes both. With no adverts both are cleared and
            // the carousel falls back to a single placeholder page.
            if (obj.getAdverts() != null) {//轮播图
                mListWebviewUrl.clear();
                mCarouseMap.clear();
                List<String> listImagesUrl = new ArrayList<>();
                for (AdversInfo bean : obj.getAdverts()) {
                    String icon = bean.getImg();
                    int type = bean.getType();
                    String content = bean.getContent();
                    AdversInfo adversInfo = new AdversInfo();
                    adversInfo.setType(type);
                    adversInfo.setContent(content);
                    adversInfo.setName(bean.getName());
                    mListWebviewUrl.add(adversInfo);
                    listImagesUrl.add(icon);
                }
                mCarouseMap.put(0, listImagesUrl);

            } else {
                mListWebviewUrl.clear();
                mCarouseMap.clear();
            }
            updateCarouse(header, 0);
            showLatestNoticeSingle();
            showPublishMoment();
            showGroupCategory();
            showCapableCategory();

            //下面的动态
            if (obj.getMoments() != null && obj.getMoments().size() > 0) {
                mDataSet.addAll(obj.getMoments());
            }
            if (mDataSet.size() < 1) {
                closePublishMoment();
            }
            // An offset of 0 in the response means no further pages: has-more is cleared and later
            // pull-ups only close the footer. Any other value becomes the starting offset of the
            // next request. Example: page one returns 20, the next load asks from 20, and a later
            // 0 ends paging.
            int offset = obj.getOffset();
            if (offset == 0) {
                mHomepageParam.setHasMore(false);
            } else {
                mHomepageParam.setOffset(offset);
            }
        } else {
            closeLatestNotice();
            closePublishMoment();
        }
        updateData();
    }

    /**
     * Sets a fresh horizontal layout manager each time, but reuses the adapter already on the
     * RecyclerView so a refresh only notifies it. Example: a tap on position 2 opens the capable
     * list for that category's id and name. Taps do nothing while the list is empty.
     */
    private void showCapableCategory() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_capable.setLayoutManager(layoutManager);
        capableCategoryAdapter = (HorizontalCategoryAdapter) rv_capable.getAdapter();

        if (capableCategoryAdapter == null) {
            capableCategoryAdapter = new HorizontalCategoryAdapter<>(getActivity(), mCapableCategoryList, 1);
            rv_capable.setAdapter(capableCategoryAdapter);
        } else {
            capableCategoryAdapter.notifyDataSetChanged();
        }
        capableCategoryAdapter.setOnActionListener(new HorizontalCategoryAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                if (mCapableCategoryList.size() > 0) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_TYPE, null, 0);
                    CapableList4dot1Activity_.intent(HomeFragment4dot1.this)
                            .capableData(capableEntry)
                            .scope(1)
                            .regionId(myPrefs.regionFatherId().get().intValue())
                            .regionName(myPrefs.regionFather().get())
                            .categroyId(mCapableCategoryList.get(position).getId())
                            .categoryName(mCapableCategoryList.get(position).getName())
                            .startForResult(1010);

                }
            }

            @Override
            public void onClick(int position, int childPosition) {

            }

            @Override
            public void onExpandableClick(int position) {

            }
        });

    }

    /**
     * The group category row works the same way, with adapter view type 2. A tap opens the group
     * list filtered to that category, with scope 1 and the parent region from preferences.
     */
    private void showGroupCategory() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_group.setLayoutManager(layoutManager);
        groupCategoryAdapter = (HorizontalCategoryAdapter) rv_group.getAdapter();
        if (groupCategoryAdapter == null) {
            groupCategoryAdapter = new HorizontalCategoryAdapter<>(getActivity(), mGroupCategoryList, 2);
            groupCategoryAdapter.setViewType(2);
            rv_group.setAdapter(groupCategoryAdapter);

        } else {
            groupCategoryAdapter.notifyDataSetChanged();
        }
        groupCategoryAdapter.setOnActionListener(new HorizontalCategoryAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                if (mGroupCategoryList != null) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP_TYPE, null, 0);
                    GroupList4dot1Activity_.intent(HomeFragment4dot1.this)
                            .capableData(capableEntry)
                            .categroyId(mGroupCategoryList.get(position).getId())
                            .categoryName(mGroupCategoryList.get(position).getName())
                            .scope(1)
                            .regionId(myPrefs.regionFatherId().get().intValue())
                            .regionName(myPrefs.regionFather().get())
                            .startForResult(1010);
                }
            }

            @Override
            public void onClick(int position, int childPosition) {

            }

            @Override
            public void onExpandableClick(int position) {

            }
        });

    }

    /**
     * Rebuilds the notice flipper with one notice per page. It removes old pages first so
     * refreshes don't pile them up. Two or more notices flip, a single one stays still, and none
     * hides the section. Each page's click uses its own index and title.
     */
    private void showLatestNoticeSingle() {
        {
            mViewFlipper.removeAllViews();
            ll_new_latest.setVisibility(View.VISIBLE);
            if (mLatestNoticeList.size() > 1) {
                for (int i = 0; i < mLatestNoticeList.size(); i++) {
                    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);

                    LinearLayout linearLayoutChild = (LinearLayout) viewGroup.getChildAt(0);
                    TextView mTvCategory = (TextView) linearLayoutChild.getChildAt(0);
                    TextView mTvTitle = (TextView) linearLayoutChild.getChildAt(1);


                    mTvCategory.setText(mLatestNoticeList.get(i).getCatDesc());
                    String title = mLatestNoticeList.get(i).getTitle();
                    mTvTitle.setText(title);

                    final int finalI = i;
                    linearLayoutChild.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String category = mLatestNoticeList.get(finalI).getCategory();
                            int id = mLatestNoticeList.get(finalI).getId();
                            jumpDetailView(id, category, title);
                        }
                    });

                    mViewFlipper.addView(viewGroup);
                    mViewFlipper.startFlipping();
                }
            } else if(mLatestNoticeList.size() == 1) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);

                LinearLayout linearLayoutChild = (LinearLayout) viewGroup.getChildAt(0);
                TextView mTvCategory = (TextView) linearLayoutChild.getChildAt(0);
                TextView mTvTitle = (TextView) linearLayoutChild.getChildAt(1);

                mTvCategory.setText(mLatestNoticeList.get(0).getCatDesc());
                String title = mLatestNoticeList.get(0).getTitle();
                mTvTitle.setText(title);
                linearLayoutChild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String category = mLatestNoticeList.get(0).getCategory();
                        int id = mLatestNoticeList.get(0).getId();
                        jumpDetailView(id, category, title);
                    }
                });
                mViewFlipper.addView(viewGroup);
                mViewFlipper.stopFlipping();
            }else{
                ll_new_latest.setVisibility(View.GONE);
            }
        }


    }

    /**
     * A two-notices-per-page variant. It builds ceil(n/2) pages with notices 2i and 2i+1 on page
     * i. When n is odd, the second slot of the last page repeats notice 0. Example: five notices
     * give pages (0,1), (2,3) and (4,0).
     */
    private void showLatestNotice() {
        {
            mViewFlipper.removeAllViews();
            ll_new_latest.setVisibility(View.VISIBLE);
            if (mLatestNoticeList.size() > 1) {
                int counts = (int) Math.ceil(((double) mLatestNoticeList.size() / 2d));
                for (int i = 0; i < counts; i++) {
                    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice, null);

                    LinearLayout linearLayoutChild1 = (LinearLayout) viewGroup.getChildAt(0);
                    LinearLayout linearLayoutChild2 = (LinearLayout) viewGroup.getChildAt(1);

                    TextView mTvCategory1 = (TextView) linearLayoutChild1.getChildAt(0);
                    TextView mTvTitle1 = (TextView) linearLayoutChild1.getChildAt(1);
                    TextView mTvCategory2 = (TextView) linearLayoutChild2.getChildAt(0);
                    TextView mTvTitle2 = (TextView) linearLayoutChild2.getChildAt(1);

                    mTvCategory1.setText(mLatestNoticeList.get((i + 1) * 2 - 2).getCatDesc());
                    String title = mLatestNoticeList.get((i + 1) * 2 - 2).getTitle();
                    mTvTitle1.setText(title);
                    final int finalI = i;
                    linearLayoutChild1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = mLatestNoticeList.get((finalI + 1) * 2 - 2).getId();
                            String category = mLatestNoticeList.get((finalI + 1) * 2 - 2).getCategory();
                            jumpDetailView(id, category, title);
                        }
                    });

                    if ((i + 1) * 2 - 1 >= mLatestNoticeList.size()) {
                        mTvCategory2.setText(mLatestNoticeList.get(0).getCatDesc());
                        mTvTitle2.setText(mLatestNoticeList.get(0).getTitle());

                        linearLayoutChild2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String category = mLatestNoticeList.get(0).getCategory();
                                int id = mLatestNoticeList.get(0).getId();
                                jumpDetailView(id, category, title);
                            }
                        });
                    } else {
                        mTvCategory2.setText(mLatestNoticeList.get((i + 1) * 2 - 1).getCatDesc());
                        mTvTitle2.setText(mLatestNoticeList.get((i + 1) * 2 - 1).getTitle());
                        linearLayoutChild2.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_NEWEST, null, 0);
                                String category = mLatestNoticeList.get((finalI + 1) * 2 - 1).getCategory();
                                int id = mLatestNoticeList.get((finalI + 1) * 2 - 1).getId();
                                jumpDetailView(id, category, title);
                            }
                        });
                    }

                    mViewFlipper.addView(viewGroup);
                    mViewFlipper.startFlipping();
                }
            } else if(mLatestNoticeList.size() == 1) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);

                LinearLayout linearLayoutChild = (LinearLayout) viewGroup.getChildAt(0);
                TextView mTvCategory = (TextView) linearLayoutChild.getChildAt(0);
                TextView mTvTitle = (TextView) linearLayoutChild.getChildAt(1);

                mTvCategory.setText(mLatestNoticeList.get(0).getCatDesc());
                String title = mLatestNoticeList.get(0).getTitle();
                mTvTitle.setText(title);
                linearLayoutChild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_NEWEST, null, 0);
                        String category = mLatestNoticeList.get(0).getCategory();
                        int id = mLatestNoticeList.get(0).getId();
                        jumpDetailView(id, category, title);
                    }
                });
                mViewFlipper.addView(viewGroup);
                mViewFlipper.stopFlipping();
            }else{
                ll_new_latest.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Hides the whole notice strip, as done when the response has no data or the request fails.
     */
    private void closeLatestNotice() {
        ll_new_latest.setVisibility(View.GONE);
    }

    /**
     * Only "Survey" and "Notice" categories open a screen: the survey detail gets the id and
     * title, the article gets the id. Any other category ignores the click.
     */
    private void jumpDetailView(int id, String category, String title) {
        if (category.equals("Survey")) {//问卷调查
            SurveyDetailNewActivity_.intent(getContext()).questionId((long) id).title(title).start();
        } else if (category.equals("Notice")) {//公告
            WebViewArticleActivity_.intent(getContext()).id(id).start();
        }
    }

    /**
     * The host is expected to be MyMainActivity. When the fragment is detached, getActivity()
     * returns null and nothing is done.
     */
    private void updateTabUnreadMsg(int unreadCount) {
        MyMainActivity activity = (MyMainActivity) getActivity();
        if (activity != null) {
            activity.setUnreadFirstTavVisible(unreadCount > 0);
        }
    }

    /**
     * The empty view is created and attached only once, then the whole list is redrawn and the
     * empty view resized to fill the space under the header.
     */
    private void updateData() {
        if (mHomepageAdapter.getEmptyView() == null) {
            mHomepageAdapter.setEmptyView(initEmptyView());
        }
        mHomepageAdapter.notifyDataSetChanged();

        ResizeEmptyView();

    }


    private void showPublishMoment() {
        ll_moment.setVisibility(View.VISIBLE);
    }

    private void closePublishMoment() {
        ll_moment.setVisibility(View.GONE);
    }

    /**
     * Redraws every header red dot from its stored state and the workbench badge from preferences,
     * then asks for the unread conversation total. The feed itself is not fetched again.
     */
    public void refresh() {
        Utils.setRedBallVisibility(mIvNewAnswer, 401);
        Utils.setRedBallVisibility(mIvConflictUnread, 10003);
        Utils.setRedBallVisibility(mIvNewPolicy, 1001);
        Utils.setRedBallVisibility(iv_volunteer_unread, 402);
        onConsoleUnreadMsgNumber(PreferencesUtils.getInt(getContext(), "1000"));
        LogUtils.e("+++", "走了HomeFragment refresh() 刷新:");
        getUnreadMsgNumber();
    }

    /**
     * The header is measured with UNSPECIFIED specs to get its full natural height even before it
     * is laid out. The empty view gets the rest of the RecyclerView, never less than 220dp.
     * Example: a 1600px list with a 1100px header leaves 500px, raised to 660px when 220dp is
     * 660px.
     */
    private void ResizeEmptyView() {
        View headerView = mHomepageAdapter.getHeadView();
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headerView.measure(w, h);
        int headerHeight = headerView.getMeasuredHeight();

        int recyclerViewHeight = mRecyclerView.getHeight();
        int contentHeight = recyclerViewHeight - headerHeight;

        Log.e("GroupMomentsActivity1", "after_getData  headerHeight:  ===============================" + headerHeight);
        Log.e("GroupMomentsActivity1", "after_getData  recyclerViewHeight ===============================" +
                recyclerViewHeight);
        Log.e("GroupMomentsActivity1", "after_getData  contentHeight ===============================" +
                contentHeight);
        View emptyView = mHomepageAdapter.getEmptyView();
        if (emptyView != null) {
            if (emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                if (contentHeight <= Utils.convertDpToPixel(220)) {
                    contentHeight = Utils.convertDpToPixel(220);
                }
                layoutParams.height = contentHeight;
                layoutParams.leftMargin = Utils.convertDpToPixel(5);
                layoutParams.rightMargin = Utils.convertDpToPixel(5);
                emptyView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = contentHeight;
                emptyView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * A row is removed only when both the deleted flag and the object extra are present and the
     * flag is true. Results without them leave the list alone.
     */
    private void handleGroupCallback(Intent data) {
        if (data != null) {
            if (data.hasExtra("object_deleted") && data.hasExtra("OBJECT")) {
                boolean objectDeleted = data.getBooleanExtra("object_deleted", false);
                if (objectDeleted) {
                    removeItem(data);
                }
            } else if (!data.hasExtra("object_added")) {
                boolean objectChanged = data.getBooleanExtra("object_change", false);
                if (objectChanged) {
                }
            }
        }
    }

    /**
     * Finds the first feed entry whose entity id equals the returned object's id, using
     * getSurveyId for surveys and getId for the other types, then removes it from the adapter and
     * the data list. The match uses the id alone, whatever the entry's category.
     */
    private void removeItem(Intent data) {
        Serializable serializable = data.getSerializableExtra("OBJECT");
        if (serializable instanceof MomentBean) {
            MomentBean bean = (MomentBean) serializable;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).getEntityId() == bean.getId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
                mDataSet.remove(index);
            }
        } else if (serializable instanceof QuestionBean) {
            QuestionBean bean = (QuestionBean) serializable;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).getEntityId() == bean.getId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
                mDataSet.remove(index);

            }
        } else if (serializable instanceof SurveyObject) {
            SurveyObject bean = (SurveyObject) serializable;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).getEntityId() == bean.getSurveyId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
                mDataSet.remove(index);
            }
        } else if (serializable instanceof GroupEventObject) {
            GroupEventObject bean = (GroupEventObject) serializable;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).getEntityId() == bean.getId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
                mDataSet.remove(index);
            }
        }
    }

    /**
     * Returns null rather than an empty list when nothing is stored under the key. Callers treat
     * null and empty as no data.
     */
    private List<String> getCarousesAt(int position) {
        return mCarouseMap.containsKey(position) ? mCarouseMap.get(position) : null;
    }

    /**
     * Fills the carousel in the given header. With no stored images it builds a one-item list, so
     * the banner still shows one page with no indicators and no looping instead of collapsing.
     */
    private void updateCarouse(View view, int position) {
        List<String> list = getCarousesAt(position);
        carouselContainer = view.findViewById(R.id.rl_carousel);
        if (carouselContainer != null) {
            boolean needCarouse = true;
            boolean hasData = (list != null && list.size() > 0);
            if (needCarouse && hasData) {
                ConvenientBanner carouselView = (ConvenientBanner) view.findViewById(R.id.vp_carousel);
                TextView descView = (TextView) view.findViewById(R.id.tv_carousel);
                LinearLayout indicatorParent = (LinearLayout) view.findViewById(R.id.ll_indicator);
                carouselContainer.setVisibility(View.VISIBLE);
                List<String> infos = getCarousesAt(position);
                updateCarouse(indicatorParent, carouselView, descView, infos);
            } else {
                List<String> list1 = new ArrayList<>();
                list1.add("");
                ConvenientBanner carouselView = (ConvenientBanner) view.findViewById(R.id.vp_carousel);
                TextView descView = (TextView) view.findViewById(R.id.tv_carousel);
                LinearLayout indicatorParent = (LinearLayout) view.findViewById(R.id.ll_indicator);
                carouselContainer.setVisibility(View.VISIBLE);
                List<String> infos = getCarousesAt(position);
                updateCarouse(indicatorParent, carouselView, descView, list1);
            }
        }
    }

    /**
     * The inflated header root. onInitView creates it, and refreshResult redraws the carousel
     * inside it after each response.
     */
    private View header;

    /**
     * Builds one indicator per image, with the first selected, and shows indicators and looping
     * only for two or more images. Pages rotate every 7000 ms. Page changes move the selected
     * indicator, and a tap at position p uses mListWebviewUrl.get(p) as long as p is within that
     * list.
     */
    private void updateCarouse(LinearLayout indicatorParent, ConvenientBanner cb, TextView tv, List<String> list) {
        final ViewParent parent = cb.getParent();
        indicatorParent.removeAllViews();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.news_indicator_item_rect2, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                v.setLayoutParams(lp);
                if (i == 0) {
                    v.setSelected(true);
                }
                indicatorParent.addView(v);
            }
        }
        if (list != null && list.size() > 1) {
            indicatorParent.setVisibility(View.VISIBLE);
            cb.setCanLoop(true);
        } else {
            indicatorParent.setVisibility(View.GONE);
            cb.setCanLoop(false);
        }
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).setVisibility(View.VISIBLE);
            cb.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, list);
            cb.startTurning(7000);
            cb.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                /**
                 * This method will be invoked when the current page is scrolled, either as part
                 * of a programmatically initiated smooth scroll or a user initiated touch scroll.
                 *
                 * @param position             Position index of the first page currently being displayed.
                 *                             Page position+1 will be visible if positionOffset is nonzero.
                 * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
                 * @param positionOffsetPixels Value in pixels indicating the offset from position.
                 */
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                /**
                 * This method will be invoked when a new page becomes selected. Animation is not
                 * necessarily complete.
                 *
                 * @param position Position index of the new selected page.
                 */
                @Override
                public void onPageSelected(int position) {
                    if (list.size() > position) {

                    }
                    for (int i = 0; i < indicatorParent.getChildCount(); i++) {
                        View child = indicatorParent.getChildAt(i);
                        if (i == position) {
                            child.setSelected(true);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }

                /**
                 * Called when the scroll state changes. Useful for discovering when the user
                 * begins dragging, when the pager is automatically settling to the current page,
                 * or when it is fully stopped/idle.
                 *
                 * @param state The new scroll state.
                 */
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            //显示指示器
            cb.setPointViewVisible(true);
            cb.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (null != mListWebviewUrl && mListWebviewUrl.size() > position) {
                        AdversInfo adversInfo = mListWebviewUrl.get(position);
                        // A type 1 advert's content must be a numeric article id; Long.parseLong
                        // throws on anything else. Type 2 content is turned into a web address by
                        // ChatUtils.getWebUrl and opened in the common web view.
                        if (adversInfo.getType() == 1) {
                            String ids = adversInfo.getContent();
                            long id = Long.parseLong(ids);
                            showWebDetails(id);
                        } else if (adversInfo.getType() == 2) {
                            StringBuffer webUrl = ChatUtils.getWebUrl(adversInfo.getContent());
                            WebviewCommonActivity_.intent(getActivity()).url(webUrl.toString()).start();
                        } else if (adversInfo.getType() == 0) {
                            // Type 0 content is JSON. Only a "model" of "survey" is acted on: the
                            // id is read from the nested "params" object and the survey opens
                            // under the advert's name. Type 3 and other types do nothing.
                            JSONObject object = JSONObject.parseObject(adversInfo.getContent());
                            String model = object.getString("model");
                            if (model != null && model.equals("survey")) {
                                long id = object.getJSONObject("params").getLongValue("id");
                                SurveyDetailNewActivity_.intent(getActivity()).title
                                        (adversInfo.getName()).questionId(id).start();
                            }

                        } else if (adversInfo.getType() == 3) {

                        }
                    }
                }
            });

        }
    }

    /**
     * Cancels the stored homepage call only when it exists and isn't already cancelled.
     */
    private void cancelTask() {
        if (mHomepageRefreshCall != null && !mHomepageRefreshCall.isCanceled()) {
            mHomepageRefreshCall.cancel();
        }
    }

    /**
     * 显示新闻详情
     *
     * @param id
     */
    private void showWebDetails(long id) {
        // FLAG_ACTIVITY_NEW_TASK is added to the intent before the article screen starts, with the
        // numeric id taken from the advert content.
        WebViewArticleActivity_.intent(getActivity()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id).start();
    }

    /**
     * The page holder ConvenientBanner uses for each banner item. createView inflates the page and
     * keeps its ImageView, and UpdateUI loads the URL for that position into it. Because it is a
     * static nested class, no holder keeps a reference to the fragment.
     */
    public static class NetworkImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_imageview, null);
            this.imageView = (ImageView) view.findViewById(R.id.iv_banner_item);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            if (context != null) {
                // For an Activity context, a rounded-corner transform is applied, and the load is
                // skipped once the activity is finishing so Glide is not started for an activity
                // on its way out. Other contexts load the same image without the rounded
                // transform.
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    GlideRoundTransform gt = new GlideRoundTransform(activity);
                    if (!activity.isFinishing()) {
                        Glide.with(context)
                                .load(data).bitmapTransform(gt)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .centerCrop()
                                .dontAnimate()
                                .error(R.drawable.icon_home_default_place)
                                .placeholder(R.drawable.icon_home_default_place)
                                .into(imageView);
                    }
                } else {
                    Glide.with(context)
                            .load(data)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .centerCrop()
                            .dontAnimate()
                            .error(R.drawable.icon_home_default_place)
                            .placeholder(R.drawable.icon_home_default_place)
                            .into(imageView);
                }
            }
        }
    }

    /**
     * Receives the capable and group categories from each successful response and is passed to
     * every capable and group list screen this fragment opens.
     */
    CapableEntry capableEntry = new CapableEntry();

    /**
     * Runs on a background thread. Only a non-null result with status 1 is applied: the access
     * flag, group-create flag and workbench URL are saved to preferences, then updateSettings
     * refreshes the workbench button and add menu. Any other status or a failure leaves the saved
     * values as they were.
     */
    @Background
    void getClientSetting() {
        Call<ClientSettingResult> call = userBiz.homepageSettings(new SessionParam(myPrefs.sessionId().get()));
        MyCallback<ClientSettingResult> callback = new MyCallback<ClientSettingResult>(this, call) {
            @Override
            public void onSuccessRequest(ClientSettingResult result) {
                if (null != result && result.getStatus() == 1) {
                    myPrefs.access().put(result.getData().access);
                    myPrefs.groupCreate().put(result.getData().group_create);
                    myPrefs.workbenchURL().put(result.getData().access_url);
                    updateSettings();
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<ClientSettingResult> call, Throwable t) {
            }

        };
        callback.setTag(this);
        call.enqueue(callback);
    }
}
