/*
 * Runs the home tab: a pull-to-refresh RecyclerView whose HomepageAdapter shows one header view
 * above a paged feed of Moment, Activity and Vote entries. The header holds the banner carousel,
 * the notice ticker, the category strips and the shortcut buttons. fetch builds a
 * HomepageEntryParam from the chosen filter and the stored offset and enqueues the homepage
 * request. refreshResult then refills the category, advert and notice lists that the header reads,
 * appends the entries to mDataSet, and stores the next offset or marks the last page. Activity
 * results patch the matching feed row, drop it, or reload the first page. Client settings fetched
 * on resume decide whether the draggable workbench button shows and which entries the add menu
 * lists.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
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
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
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
public class HomeFragmentShanDong4dot1 extends BaseContentFragment implements View.OnClickListener {
    private static final String TAG = HomeFragmentShanDong4dot1.class.getSimpleName();
    private static final int REQUEST_CODE_COMMON = 8100;
    /**
     * Request code for the moment details screen; its result patches the row's like, comment and
     * collected state and removes the row when the screen reports a deletion.
     */
    private static final int REQUEST_CODE_MOMENT_COMMENT = 8200;
    /**
     * Request code that scanning() starts the scan screen with.
     */
    public static final int REQUEST_CODE_QRCODE = 8300;
    /**
     * Request code for the activity details screen; its result patches the row's collected flag or
     * removes the row.
     */
    private static final int REQUEST_CODE_GROUP_EVENT = 8400;
    /**
     * Request code for the survey details screen; it is handled the same way as the activity code,
     * but against Vote rows.
     */
    private static final int REQUEST_CODE_GROUP_SURVEY = 8500;

    @ViewById(resName = "tv_title")
    TextView tv_title;
    /**
     * Badge on the workbench button; onConsoleUnreadMsgNumber only switches its visibility and
     * never writes a number into it.
     */
    @ViewById(resName = "tv_msg_count_work")
    TextView tv_msg_count_work;

    @ViewById(resName = "tv_address")
    TextView mTvAddress;

    @ViewById(resName = "tv_new_friends")
    TextView mTvNewFriends;

    /**
     * Draggable message button. initMsgView moves it with the finger, and its v_msg click opens
     * the conversation list only when the drag stayed within 80 px.
     */
    @ViewById(resName = "v_msg")
    View mMsgView;

    /**
     * Second draggable button, made visible by updateSettings only when the stored access setting
     * is 1; a short tap opens the workbench web page.
     */
    @ViewById(resName = "fl_work")
    View fl_work;

    @ViewById(resName = "et_comment")
    EditText mEditComment;

    /**
     * Floating card that the scroll listener in onInitView shows once the header has scrolled
     * almost out of view and hides again when it comes back.
     */
    @ViewById(resName = "cv_suspension")
    CardView cv_suspension;

    @ViewById(resName = "refreshView")
    FixScrollerPtrFrameLayout mPtrFrame;

    @ViewById(resName = "recyclerView")
    FixScrollerRecyclerView mRecyclerView;

    /**
     * Drag bounds for the two floating buttons: their right and bottom edges are clamped to this
     * view's width and height.
     */
    @ViewById(resName = "root")
    RelativeLayout mRootView;

    /**
     * Not injected: initEmptyView creates it the first time updateData runs.
     */
    RelativeLayout mEmptyView;

    @ViewById(resName = "tv_msg_count")
    TextView mTvMsgCount;

    /**
     * Anchor for the add menu; showAddDialog reads its screen position to place the dialog.
     */
    @ViewById(resName = "iv_add")
    ImageView mIvAdd;

    @ViewById(resName = "ll_comment")
    LinearLayout mLlComment;

    @ViewById(resName = "edit_content")
    EditText mEtContent;

    @ViewById(resName = "ll_edit")
    LinearLayout mLlEdit;

    //发布按钮
    @ViewById(resName = "ll_filter_suspension")
    LinearLayout ll_filter_suspension;

    @ViewById(resName = "ll_suspension")
    LinearLayout ll_suspension;

    /**
     * Static, so there is one value for the class; the Q&A click resets it to 0 before opening the
     * question list.
     */
    public static volatile int mQuickAnswer = 0;

    private int mEditY;
    private String mCommentContent;
    /**
     * Notices for the ticker, refilled by each refreshResult; the ticker's click handlers read it
     * by index at click time.
     */
    private ArrayList<HomepageEntryData.LatestEntry> mLatestNoticeList = new ArrayList<>();
    private List<MomentItem> mMomentDataSet = Collections.synchronizedList(new ArrayList<>());
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    /**
     * Feed filters from the last response. initFilter hands this list to the picker, and the
     * picker's selection indexes it.
     */
    private List<HomepageEntryData.FilterEntry> mCategoryList = new ArrayList<>();
    private List<HomepageEntryData.SuperiorCategories> mCapableCategoryList = new ArrayList<>();
    private List<HomepageEntryData.GroupCategories> mGroupCategoryList = new ArrayList<>();
    private HashMap<Integer, HomepageEntryParam> mRequestParam = new HashMap<>();
    /**
     * Feed entries. This same list object is handed to HomepageAdapter, so every change here must
     * be followed by an adapter notify, or must go through the adapter's remove.
     */
    private List<HomepageEntryData.HomepageEntry> mDataSet = new ArrayList<>();
    /**
     * Paging state shared by fetch, refreshResult, the filter picker and load-more. Its offset
     * holds where the next page starts, and hasMore turns false once a response returns offset 0.
     * It stays null until the first fetch creates it.
     */
    private HomepageEntryParam mHomepageParam;
    private Call<HomepageEntryResult> mHomepageRefreshCall;
    private boolean mHasMoreMoment = true;
    private View publish_moment;
    private int mGroupOffset = 0;
    private HorizontalCategoryAdapter groupCategoryAdapter;
    private HorizontalCategoryAdapter capableCategoryAdapter;
    private GroupRecyclerAdapter mGroupAdapter;
    private SimpleMomentListAdapter mMomentListAdapter;
    private AddCategoriesAdapter mAdapter;
    private HomeOptionAdapter mOptionAdapter;
    private HomepageAdapter mHomepageAdapter;
    private int mInvitationAnswer;
    private int mCurrIndex;
    /**
     * Entry whose option menu was opened last; showMomentOptionDialog and doCollect read its
     * collected flag, so onOptionOpen must set it before either of them runs.
     */
    private HomepageEntryData.HomepageEntry monentBean;
    private boolean isFirstLoad = true;
    private OptionsPickerView mCategoryPicker;
    private TextView mTvRegion;
    private TextView mTvCapable;
    private TextView mTvGroup;
    private View mHeader;
    private View mLlQa;
    private View ll_notice;
    private View ll_volunteer_activity;
    private View iv_volunteer_unread;
    private View mLlAdvice;
    private View mLlConflict;
    private View mLlMoreGroup;
    private View mIvDiscoverGroup;
    private View mIvNewAnswer;
    private View mIvNewPolicy;
    private View mIvConflictUnread;
    private View mLlFilter;
    private TextView mTvFilter;
    private ViewFlipper mViewFlipper;
    private LinearLayout ll_new_latest;
    private ImageView iv_new_msg;
    private int mCurrentMomentCategory;
    private FeedRootRecyclerView rv_capable;
    private FeedRootRecyclerView rv_group;
    private RecyclerView mRvGroup;
    private View tv_capable_find;
    private TextView tv_group_find;
    private RelativeLayout rl_right_capable;
    private RelativeLayout rl_right_group;
    private LinearLayout ll_moment;
    /**
     * Banner image URLs keyed by carousel position; only key 0 is written and read in this class.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    private View header;
    private View carouselContainer;
    /**
     * Adverts in response order, parallel to the image list under mCarouseMap key 0, so banner
     * page i finds its click target at entry i.
     */
    List<AdversInfo> mListWebviewUrl = new ArrayList<>();
    /**
     * Receives the capable and group categories from each response and is passed to every category
     * list screen opened from the header.
     */
    CapableEntry capableEntry = new CapableEntry();
    private TextView tv_notice_unread;
    private int mConflictUnreadCount;
    private int conflictPrincipal;
    private int mAnswerCount;
    /**
     * Taken from each response and passed to the Q&A and policy screens; it is 0 until the first
     * response arrives.
     */
    private long mPolicyAdviceModuleId;
    private int mNewPolicyReplies;
    private long mReceivedUserId;

    /**
     * Registers with EventBus here and unregisters in onDestroy, so the two subscriber methods
     * keep receiving events while the fragment is hidden or stopped.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("+++", "走了HomeFragment onResume() 刷新:");
        // Settings and the unread count are reloaded on every resume, so changes made on other
        // screens show when the user returns.
        getClientSetting();
        getUnreadMsgNumber();
        // The address label is read from the touristRegion preference each time, so it shows the
        // stored value after returning from any screen.
        mTvAddress.setText(myPrefs.touristRegion().get());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupView must run after onInitView, because initGroupData and initFilter use views that
        // onInitView's header inflation found. AndroidAnnotations runs @AfterViews when the view
        // is created, which comes before this callback.
        setupView();
        addMessageListener();
        Log.e(TAG, "onActivityCreated#(getActivity()!=null)==>" + (getActivity() != null));
    }

    @Override
    public void onDestroy() {
        // Unregisters to pair with onCreate; EventBus would otherwise keep this fragment as a
        // subscriber after it is destroyed.
        EventBus.getDefault().unregister(this);
        removeMessageListener();
        cancelTask();
        super.onDestroy();
    }

    @AfterViews
    void onInitView() {
        Log.e(TAG, "onInitView#(getActivity()!=null)==>" + (getActivity() != null));
        // Drag limits for both floating buttons: the top bound is the title bar height, so neither
        // can be dragged over the bar, and the width and height are reused for the LayoutParams
        // set after each move.
        mMsgViewTop = this.getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth = this.getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = this.getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);
        mMsgViewTop_work = this.getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth_work = this.getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight_work = this.getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);
        // The adapter receives mDataSet itself, so later changes to mDataSet appear after a
        // notify.
        mHomepageAdapter = new HomepageAdapter(getActivity(), mDataSet);
        // The header is built and its carousel filled before any data arrives; with mCarouseMap
        // still empty, this shows the one-page placeholder banner.
        header = initHeader();
        updateCarouse(header, 0);
        mHomepageAdapter.setHeadView(header);
        // The scroll listener below also reads the first visible position from this layout
        // manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHomepageAdapter);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        // Row actions from the feed. A comment tap opens the details screen with its comment flag
        // set rather than an inline editor; a collect tap does nothing here and goes through the
        // option menu instead.
        mHomepageAdapter.setOnActionListener(new HomepageAdapter.OnActionListener<HomepageEntryData.HomepageEntry>() {
            @Override
            public void onLike(int position, HomepageEntryData.HomepageEntry o) {
                like(position, o);
            }

            @Override
            public void onComment(int position, HomepageEntryData.HomepageEntry o) {
                showMomentDetails(o, true);
            }

            @Override
            public void onDelete(int position, HomepageEntryData.HomepageEntry o) {
                showDeleteDialog(position, o);
            }

            @Override
            public void onCollect(int position, HomepageEntryData.HomepageEntry o) {

            }

            @Override
            public void onOptionOpen(int position, HomepageEntryData.HomepageEntry o) {
                // Stored because the option dialog and doCollect read the collected flag from
                // monentBean rather than from their own parameters.
                monentBean = o;
                showMomentOptionDialog(position, o);
            }
        });
        mHomepageAdapter.setOnItemClickListener(new HomepageAdapter.OnItemClickListener<HomepageEntryData.HomepageEntry>() {
            @Override
            public void onItemClick(int position, HomepageEntryData.HomepageEntry data) {
                // Rows are routed by their category string; a null entry or a category other than
                // Moment, Activity or Vote does nothing.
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
        // RecyclerView gives no absolute scroll offset, so this listener rebuilds one from
        // recorded row heights to decide when the floating card should appear.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Keyed by adapter position; a position gets a record only when it was the first
            // visible item during some scroll callback.
            private SparseArray recordSp = new SparseArray(0);//使用SparseArray跟ArrayMap有点不同，元素之间的key可能不连贯
            private int mCurrentfirstVisibleItem = 0;


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Without a header the threshold drops below zero, so the card shows on any
                // scroll.
                int headerHeight =0;
                View headView = mHomepageAdapter.getHeadView();
                if (headView!=null){
                    headerHeight = headView.getHeight();
                }
                int firstPosition = layoutManager.findFirstVisibleItemPosition();

                mCurrentfirstVisibleItem = firstPosition;
                final View firstView = recyclerView.getChildAt(0);
                if (firstView != null) {
                    //因为这里的数据是动态的，所以每滑动到一个新的位置时需要记录新位置对应ItemView的height和top
                    //这里使用ItemRecod进行数据存储
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstPosition);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecod();
                    }
                    // Height and top are overwritten on every callback. append falls back to put
                    // for a key that is not past the largest one, so an existing record is
                    // replaced and never duplicated.
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstPosition, itemRecord);
                    int h = getScrollY();

                    // Example: with a 900 px header and 126 px returned by dip2px for 42 dp, the
                    // threshold is 774. Scrolling the header 800 px up shows the card, and
                    // scrolling back to 700 hides it.
                    if (h >= headerHeight - UiUtils.dip2px(getActivity(), 42.0f)) {
                        LogUtils.e("滚动", "滚动h >= headerHeight");
                        cv_suspension.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.e("滚动", "滚动h < headerHeight");
                        cv_suspension.setVisibility(View.GONE);
                    }
                }
            }

            // Adds the recorded heights of every position above the first visible one, then
            // subtracts that row's top, which is zero or negative while the row is partly off
            // screen. Example: a header recorded at 900 px, with row 1 first visible at top −150,
            // gives 900 − (−150) = 1050. Positions skipped during a fast fling have no record and
            // count as zero.
            private int getScrollY(){
                int height = 0;
                for(int i = 0; i<mCurrentfirstVisibleItem;i++){
                    ItemRecod itemRecod=(ItemRecod)recordSp.get(i);
                    if(itemRecod!=null){
                        height+=itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod)recordSp.get(mCurrentfirstVisibleItem);
                if (itemRecod==null){
                    itemRecod = new ItemRecod();
                }
                return height-itemRecod.top;
            }

            // Height and top of one row as seen the last time it was the first visible item; both
            // stay 0 for a fresh record.
            class ItemRecod{
                int height = 0;
                int top = 0;
            }
        });
        // The loading dialog shown here is closed by loadComplete once the first request ends.
        initMsgView();
        showLoading("");
        fetch(true, false, true);
        getUnreadMsgNumber();
    }

    /**
     * Delivered on the main thread with priority 90. refresh only updates markers and counts; it
     * does not refetch the feed.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanHomeRefresh dataBean) {
        LogUtils.e("+++", "走了 HomeFragment：onShowMessageEvent(DataBeanHomeRefresh dataBean)调用HomeFragment refresh() 刷新:");
        refresh();
    }

    /**
     * Each unread-count change event starts a fresh unread count request on the main thread.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanUnreadCountChanged dataBean) {
        dataBean.getType();
        /**
         * 接收新消息推送
         */
        getUnreadMsgNumber();
    }


    /**
     * Set on ACTION_UP when the finger moved more than 80 px from where it went down. Returning
     * true consumes the up event, so a drag is not also taken as a click.
     */
    private boolean isIntercept;
    private boolean isIntercept_work;

    /**
     * Raw screen coordinates: the First pair is the touch-down point and drives the drag
     * threshold, and the Last pair is the previous event and drives the delta for each move.
     */
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    private float mMsgViewLastX;
    private float mMsgViewLastY;

    private float mMsgViewFirstX_work;
    private float mMsgViewFirstY_work;
    private float mMsgViewLastX_work;
    private float mMsgViewLastY_work;

    private int mMsgViewTop;
    private int mMsgViewWidth;
    private int mMsgViewHeight;
    private RelativeLayout.LayoutParams mMsgLayoutParams;

    private int mMsgViewTop_work;
    private int mMsgViewWidth_work;
    private int mMsgViewHeight_work;
    private RelativeLayout.LayoutParams mMsgLayoutParams_work;

    /**
     * Installs the same drag behaviour on the message button and on the workbench button, each
     * with its own state fields. The two listeners differ only in the fields they use, so a change
     * to one needs the same change in the other.
     */
    private void initMsgView() {
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // DOWN ends with isIntercept false, so the view's own touch handling still
                    // sees the press and a later short tap can fire its @Click handler.
                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;
                        mMsgViewFirstX = event.getRawX();
                        mMsgViewFirstY = event.getRawY();
                        mMsgViewLastX = event.getRawX();
                        mMsgViewLastY = event.getRawY();
                        mMsgLayoutParams = (RelativeLayout.LayoutParams) mMsgView.getLayoutParams();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();
                        // The delta is measured from the previous event, not from the press point,
                        // so each move shifts the button by only the new finger travel.
                        int dx = (int) (x - mMsgViewLastX);
                        int dy = (int) (y - mMsgViewLastY);
                        // The box keeps its size: when one edge is clamped, the opposite edge is
                        // recomputed from the view's width or height.
                        int l = mMsgView.getLeft() + dx;
                        int t = mMsgView.getTop() + dy;
                        int r = mMsgView.getRight() + dx;
                        int b = mMsgView.getBottom() + dy;
                        // 下面判断移动是否超出屏幕
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }
                        // Example: root 1080 px wide and button 150 px wide; a move to l = 1000
                        // gives r = 1150, which is clamped to r = 1080 and l = 930.
                        if (r > mRootView.getWidth()) {
                            r = mRootView.getWidth();
                            l = r - v.getWidth();
                        }
                        if (t < mMsgViewTop) {
                            t = mMsgViewTop;
                            b = t + v.getHeight();
                        }
                        if (b > mRootView.getHeight()) {
                            b = mRootView.getHeight();
                            t = b - v.getHeight();
                        }
                        // layout moves the view at once, and the new LayoutParams keep that place
                        // when the parent lays out again; without them the next layout pass would
                        // return the button to its previous margins.
                        mMsgView.layout(l, t, r, b);
                        //设置新的位置
                        RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(mMsgViewWidth, mMsgViewHeight);
                        lpFeedback.leftMargin = v.getLeft();
                        lpFeedback.topMargin = v.getTop();
                        lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(lpFeedback);
                        mMsgViewLastX = x;
                        mMsgViewLastY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: pressed at (500, 300) and released at (540, 420) gives dx 40
                        // and dy 120; 120 is above 80, so the up event is consumed and no click
                        // fires. A release at (530, 330) stays under 80 on both axes, so the tap
                        // opens the conversation list.
                        int lastDx = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int lastDy = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                        if(lastDx > 80 || lastDy > 80){
                            isIntercept = true;
                        } else {
                            isIntercept = false;
                        }
                        break;
                }
                return isIntercept;
            }
        });

        // Same drag logic for the workbench button, with its top bound in mMsgViewTop_work; a tap
        // that stays within 80 px reaches the fl_work branch of onClickView and opens the
        // workbench.
        fl_work.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isIntercept_work = false;
                        mMsgViewFirstX_work = event.getRawX();
                        mMsgViewFirstY_work = event.getRawY();
                        mMsgViewLastX_work = event.getRawX();
                        mMsgViewLastY_work = event.getRawY();
                        mMsgLayoutParams_work = (RelativeLayout.LayoutParams) fl_work.getLayoutParams();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();
                        int dx = (int) (x - mMsgViewLastX_work);
                        int dy = (int) (y - mMsgViewLastY_work);
                        int l = fl_work.getLeft() + dx;
                        int t = fl_work.getTop() + dy;
                        int r = fl_work.getRight() + dx;
                        int b = fl_work.getBottom() + dy;
                        // 下面判断移动是否超出屏幕
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }
                        if (r > mRootView.getWidth()) {
                            r = mRootView.getWidth();
                            l = r - v.getWidth();
                        }
                        if (t < mMsgViewTop_work) {
                            t = mMsgViewTop_work;
                            b = t + v.getHeight();
                        }
                        if (b > mRootView.getHeight()) {
                            b = mRootView.getHeight();
                            t = b - v.getHeight();
                        }
                        fl_work.layout(l, t, r, b);
                        //设置新的位置
                        RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(mMsgViewWidth_work, mMsgViewHeight_work);
                        lpFeedback.leftMargin = v.getLeft();
                        lpFeedback.topMargin = v.getTop();
                        lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(lpFeedback);
                        mMsgViewLastX_work = x;
                        mMsgViewLastY_work = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        int lastDx = (int) Math.abs(event.getRawX() - mMsgViewFirstX_work);
                        int lastDy = (int) Math.abs(event.getRawY() - mMsgViewFirstY_work);
                        if(lastDx > 80 || lastDy > 80){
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

    private void showCommentEditor(int position, final HomepageEntryData.HomepageEntry o) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AnimateDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment, null);
        dialog.setContentView(view);
        dialog.show();
        final Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        final EditText editText = (EditText) view.findViewById(R.id.et_comment);
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isOk = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        isOk = true;
                        if (!TextUtils.isEmpty(v.getText()) && !TextUtils.isEmpty(v.getText().toString().trim())) {
                            dialog.dismiss();
                            hideInputMethod();
                            sendComment(position, o, v.getText().toString(), null);
                        } else {
                            MyToastUtils.showToast(R.string.please_enter_comment_content);
                        }
                        break;
                }
                return isOk;
            }
        };
        editText.setOnEditorActionListener(listener);
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(editText);
            }
        }, 300);
    }

    /**
     * Override that receives the message unread total and passes it, with the message badge, to
     * updateUnreadMsgView.
     */
    @Override
    public void onGetUnreadMsgNumber(int unreadMsgCount){
        LogUtils.e(">>>","设置unreadMsgCount:" + unreadMsgCount);
        updateUnreadMsgView(mTvMsgCount, unreadMsgCount);
    }
    @Override
    public void onConsoleUnreadMsgNumber(int unreadMsgCount) {
        LogUtils.e(">>>","onConsoleUnreadMsgNumber 设置unreadMsgCount:" + unreadMsgCount);
        // Only visibility changes: any count above zero shows the badge, and zero or a negative
        // value hides it.
        if (unreadMsgCount > 0) {
            tv_msg_count_work.setVisibility(View.VISIBLE);
        } else {
            tv_msg_count_work.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceiveFriendApplies(int applyCount) {
        // Counts above 99 show as "99+": 150 shows 99+, 7 shows 7, and zero or less hides the
        // badge.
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

    @Override
    public void onGetNoticeUnreadMsgNumber(int noticeUnreadCount) {
        // The text is set even for zero, but the badge is visible only for a positive count.
        tv_notice_unread.setText(noticeUnreadCount+"");
        tv_notice_unread.setVisibility(noticeUnreadCount>0?View.VISIBLE:View.GONE);
    }

    /**
     * Started for a result so that onActivityResult can copy back the row's counts and collected
     * flag, or drop the row when the details screen reports a deletion.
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
     * Passes the entry id as questionId; the returned result updates the collected flag or removes
     * the row.
     */
    private void showEvents(HomepageEntryData.HomepageEntry data) {
        GroupEventsDetailsActivity_.intent(this)
                .editToggle(false)
                .questionId(data.getEntityId())
                .eventType(0)
                .startForResult(REQUEST_CODE_GROUP_EVENT);
    }

    /**
     * Passes the entry id as surveyId; the returned result is handled like the activity one,
     * against Vote rows.
     */
    private void showVote(HomepageEntryData.HomepageEntry data) {
        GroupSurveyDetailsActivity_.intent(this)
                .surveyId(data.getEntityId())
                .surveyType(0)
                .startForResult(REQUEST_CODE_GROUP_SURVEY);
    }

    /**
     * Inflates the header once and caches its child views in fields. The fragment is the click
     * listener for these views, and onClick tells them apart by reference, so a new header control
     * needs both a field here and a branch there.
     */
    private View initHeader() {
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head_4dot1_shan_dong, null);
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
        mLlQa = mHeader.findViewById(R.id.ll_qa);
        ll_notice = mHeader.findViewById(R.id.ll_notice);
        tv_notice_unread = (TextView) mHeader.findViewById(R.id.tv_notice_unread);
        iv_volunteer_unread = mHeader.findViewById(R.id.iv_volunteer_unread);
        mLlAdvice = mHeader.findViewById(R.id.ll_advice);
        mLlConflict = mHeader.findViewById(R.id.ll_conflict);
        ll_volunteer_activity = mHeader.findViewById(R.id.ll_volunteer_activity);
        mLlMoreGroup = mHeader.findViewById(R.id.ll_more_groups);
        mIvDiscoverGroup = mHeader.findViewById(R.id.iv_group_discover);
        mRvGroup = (RecyclerView) mHeader.findViewById(R.id.rv_groups);
        ll_moment = (LinearLayout) mHeader.findViewById(R.id.ll_moment);
        mLlFilter = mHeader.findViewById(R.id.ll_filter);
        mTvFilter = (TextView) mHeader.findViewById(R.id.tv_filter);
        mViewFlipper = (ViewFlipper) mHeader.findViewById(R.id.marquee_view);
        iv_new_msg = (ImageView) mHeader.findViewById(R.id.iv_new_msg);
        ll_new_latest = (LinearLayout) mHeader.findViewById(R.id.ll_new_latest);

        // Region label from regionFather, the same value that is passed as regionName to the group
        // and capable list screens.
        mTvRegion.setText(myPrefs.regionFather().get());
        mTvRegion.setOnClickListener(this);
        mTvCapable.setOnClickListener(this);
        mTvGroup.setOnClickListener(this);
        mLlQa.setOnClickListener(this);
        mLlAdvice.setOnClickListener(this);
        mLlConflict.setOnClickListener(this);
        ll_volunteer_activity.setOnClickListener(this);
        ll_notice.setOnClickListener(this);
        mLlMoreGroup.setOnClickListener(this);
        mIvDiscoverGroup.setOnClickListener(this);
        mLlFilter.setOnClickListener(this);
        iv_new_msg.setOnClickListener(this);
        tv_capable_find.setOnClickListener(this);
        tv_group_find.setOnClickListener(this);
        rl_right_capable.setOnClickListener(this);
        rl_right_group.setOnClickListener(this);
        return mHeader;
    }

    /**
     * Inflated with mRecyclerView as parent but not attached, so the view gets its layout params
     * from the RecyclerView; ResizeEmptyView then takes its RecyclerView.LayoutParams branch.
     */
    private View initEmptyView() {
        mEmptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_home_pager, mRecyclerView, false);
        mEmptyView.getLayoutParams();
        publish_moment = mEmptyView.findViewById(R.id.publish_moment);
        publish_moment.setOnClickListener(this);
        return mEmptyView;
    }

    /**
     * Builds the option adapter, the pull-to-refresh handler, the group strip and the filter
     * picker, in that order.
     */
    private void setupView() {
        tv_title.setText(getResources().getText(R.string.app_name02));
        mHomeOptions = getHomeOptions();
        mOptionAdapter = new HomeOptionAdapter(getActivity(), mHomeOptions);
        initRefresh();
        initGroupData();
        initFilter();
    }

    /**
     * A picker selection replaces mTag and resets paging to offset 0 with more pages expected,
     * then requests the first page again, so the feed restarts for the new filter. The selection
     * expects fetch to have created mHomepageParam already.
     */
    private void initFilter() {
        mCategoryPicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes mCategoryList, which refreshResult refills in place from each
                // response.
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
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7A333333)
                .build();
        mCategoryPicker.setPicker(mCategoryList);
    }

    /**
     * Filter chosen in the picker. While it is null, fetch sends tag id 0 and the category "None".
     */
    private HomepageEntryData.FilterEntry mTag;

    /**
     * Horizontal group strip with a fixed right gap after each item. A click on the adapter's last
     * position opens the recommended group list; any other position indexes mGroupList directly.
     */
    private void initGroupData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRvGroup.setLayoutManager(layoutManager);
        mRvGroup.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_margin_right), 0);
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

    private void sendComment(int position, HomepageEntryData.HomepageEntry entry, String commentContent,
                             AttachmentData attachment) {
        BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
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
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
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
     * Both checks test mRecyclerView rather than the content view the frame passes in, so
     * pull-down and pull-up are decided by whether the list itself is at its top or bottom.
     */
    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // refresh here only updates markers and counts. The next page is requested only
                // while mHomepageParam reports more pages; otherwise loadComplete simply ends the
                // pull-up.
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
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            // A pull-down reloads the settings and the first page; with isRefresh true, fetch
            // resets the offset to 0, and refreshResult clears mDataSet before adding the new
            // page.
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                getClientSetting();
                fetch(true, false, false);
            }
        });
        // Resistance 1.7 makes the header follow the finger more slowly, and ratio 1.2 means the
        // pull must reach 1.2 times the header height to trigger; the two close durations are in
        // milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, refresh starts on release rather than as soon as the threshold
        // is passed; keep-header holds the header on screen until refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        //由于recyclerVIew 里面有滑动事件，所以要设置水平方向上滑动的时候下拉刷新无效
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * Ends both the refresh and the load-more state: it stops the frame's indicator, removes the
     * footer from the adapter if one is attached, and closes the loading dialog. fetch calls it
     * when a request ends, and onLoadMoreBegin calls it when there is no next page.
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

    private List<HomeOption> mHomeOptions;

    /**
     * Pairs the home_options strings with four icons by index, so the array may hold at most four
     * entries before drawables[i] throws ArrayIndexOutOfBoundsException. An empty array would
     * throw at options[0].
     */
    private List<HomeOption> getHomeOptions() {
        String[] options = getResources().getStringArray(R.array.home_options);
        options[0] = myPrefs.regionFather().get();
        int[] drawables = {R.drawable.ic_home_foundation_orgnization, R.drawable.ic_home_option_service,
                R.drawable.ic_home_option_find_capable, R.drawable.ic_home_option_autonomy};
        List<HomeOption> list = new ArrayList<HomeOption>();
        for (int i = 0; i < options.length; i++) {
            HomeOption option = new HomeOption(drawables[i], options[i]);
            list.add(option);
        }
        return list;
    }

    /**
     * The group id is cast to int, so an id above Integer.MAX_VALUE would wrap to a different
     * number.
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
     * Labels and icons are paired by index, so each label array must be exactly as long as its
     * icon array: five with work-group creation allowed, four without. add() maps a clicked
     * position with the same two layouts. While the fragment is not attached nothing is built, and
     * the previous mAdapter stays in place.
     */
    private void initAddCategories() {
        String[] labels = getResources().getStringArray(R.array.add_categories);
        int[] iconResIds = {R.drawable.ic_add_friend, R.drawable.ic_create_group,
                R.drawable.ic_create_group, R.drawable.ic_scanning, R.drawable.ic_apply_talent};
        if (myPrefs.groupCreate().get() == 0) {
            labels = getResources().getStringArray(R.array.add_categories_no_workgroup_create);
            iconResIds = new int[]{R.drawable.ic_add_friend, R.drawable.ic_create_group,
                    R.drawable.ic_scanning, R.drawable.ic_apply_talent};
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
     * Fires when a transaction shows or hides this fragment, which does not call onResume. The
     * ticker is paused while the fragment is hidden, and the settings are reloaded when it is
     * shown again.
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
     * Bound by resource name to views in the fragment layout. v_msg and fl_work also carry the
     * drag listeners, which consume the up event after a long drag, so their branches run only for
     * taps.
     */
    @Click(resName = {"iv_add", "v_friends", "iv_group_more", "ll_quick_question",
            "ll_conflict", "iv_comment", "v_msg", "tv_address",
            "iv_address", "ll_filter_suspension", "fl_work"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_add) {
            showAddDialog();
        } else if (id == R.id.iv_group_more) {
            showMyGroupList();
        } else if (id == R.id.ll_quick_question) {
            showQuickQuestion();
        } else if (id == R.id.iv_comment) {
            showRecordDialog();
        } else if (id == R.id.v_msg) {
            // Records an analytics event before opening the conversation list; the workbench
            // branch records the same event.
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            showConversation();
        } else if (id == R.id.fl_work) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            showConsole();
        } else if (id == R.id.v_friends) {
            showFriends();
        } else if (id == R.id.tv_address) {
            switchAddress();
        } else if (id == R.id.iv_address) {
            switchAddress();
        } else if (id == R.id.ll_filter_suspension) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        } else if (id == R.id.tv_capable_find || id == R.id.tv_group_find || id == R.id.rl_right_capable
                || id == R.id.rl_right_group) {

        }
    }

    /**
     * Opens the workbench address that getClientSetting stores. Before the first settings
     * response, it uses whatever the preference already holds.
     */
    private void showConsole() {
        WebviewCommonActivity_.intent(this)
                .url(myPrefs.workbenchURL().get())
                .fromWorkStation(true)
                .start();
    }

    /**
     * Request code 9993 makes onActivityResult reload the first page of the feed when this screen
     * returns RESULT_OK.
     */
    private void showFriends() {
        FriendListActivity_.intent(this).startForResult(9993);
    }

    private void switchAddress() {
        MyAddressActivity_.intent(this).isTourist(true).start();
    }

    /**
     * Casts the host activity to BaseDetailsActivity, so iv_comment works only when the fragment
     * sits in an activity of that type.
     */
    private void showRecordDialog() {
        BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
        activity.showRecordingDialog();
    }

    /**
     * Passes mPolicyAdviceModuleId from the last response; before any response arrives, it is 0.
     */
    private void showQuickQuestion() {
        QuickQuestionListActivityEx_.intent(this)
                .answerCount(mAnswerCount)
                .invitationAnswer(mInvitationAnswer)
                .polcyModuleId(mPolicyAdviceModuleId)
                .startForResult(9993);
    }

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
     * Only RESULT_OK is handled. Code 9993 reloads the first page. The three details codes first
     * patch the matching row from the returned extras, then remove it when the extras report a
     * deletion. Other codes, such as 1010, reach only super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9993:
                    fetch(true, false, false);
                    break;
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
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateQrCode(Intent data) {
        String rawResult = data.getStringExtra("rawResult");
        if (TextUtils.isEmpty(rawResult)) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        } else {
            if (!rawResult.contains("userId") && !rawResult.toString().contains("groupId")) {
                MyToastUtils.showToast("二维码错误，请核对后重试。");
            } else {
                String[] arr = {};
                Map<String, String> map = new HashMap<>();
                if (rawResult.indexOf("?") != -1) {
                    arr = rawResult.split("\\?");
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
                    String keyGroupId = "groupId";
                    String keyUserId = "userId";
                    if (map.containsKey(keyGroupId)) {
                        String groupId = map.get(keyGroupId);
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
        }
    }

    /**
     * Finds the first Moment row whose entity id matches the returned id and copies in its comment
     * count, like count, like flag and collected flag. Missing extras default to 0.
     */
    private void updateMomentItem(Intent data) {
        if (data != null) {
            final long id = data.getLongExtra("id", 0);
            final int likeitCount = data.getIntExtra("k_likeit_count", 0);
            final int likeit = data.getIntExtra("k_liktit_status", 0);
            final int commentCount = data.getIntExtra("k_comment_count", 0);
            final int collected = data.getIntExtra("k_collected", 0);
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if ("Moment".equals(item.getCategory())) {
                    if (id == item.getEntityId()) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {
                mDataSet.get(index).setCommentCount(commentCount);
                mDataSet.get(index).setLikeitCount(likeitCount);
                mDataSet.get(index).setLikeit(likeit);
                mDataSet.get(index).setCollected(collected);
                // With a header, the adapter position is the list index plus one: the row at
                // mDataSet index 3 is notified at position 4. The payload lets the adapter rebind
                // the row partially.
                if (mHomepageAdapter.getHeadView() != null) {
                    mHomepageAdapter.notifyItemChanged(index + 1, 1);
                } else {
                    mHomepageAdapter.notifyItemChanged(index, 1);
                }
            }
        }
    }

    /**
     * Same lookup as updateMomentItem, but over Activity rows, and it copies only the collected
     * flag.
     */
    private void updateEventItem(Intent data) {
        if (data != null) {
            final long id = data.getLongExtra("id", 0);
            final int collected = data.getIntExtra("k_collected", 0);
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if ("Activity".equals(item.getCategory())) {
                    if (id == item.getEntityId()) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {
                mDataSet.get(index).setCollected(collected);
                if (mHomepageAdapter.getHeadView() != null) {
                    mHomepageAdapter.notifyItemChanged(index + 1, 1);
                } else {
                    mHomepageAdapter.notifyItemChanged(index, 1);
                }
            }
        }
    }

    /**
     * Same lookup again, over Vote rows, copying only the collected flag.
     */
    private void updateSurverItem(Intent data) {
        if (data != null) {
            final long id = data.getLongExtra("id", 0);
            final int collected = data.getIntExtra("k_collected", 0);
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if ("Vote".equals(item.getCategory())) {
                    if (id == item.getEntityId()) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {
                mDataSet.get(index).setCollected(collected);
                if (mHomepageAdapter.getHeadView() != null) {
                    mHomepageAdapter.notifyItemChanged(index + 1, 1);
                } else {
                    mHomepageAdapter.notifyItemChanged(index, 1);
                }
            }
        }
    }

    private void getGroupDetails(final String groupId) {
        try {
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();
            Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(Long.parseLong(groupId), myPrefs.sessionId().get()));
            call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
                @Override
                public void onSuccessRequest(GroupDetailResult result) {
                    dialog.dismiss();
                    GroupDetailBean.ObjectBean obj = null;
                    if (result.getData() != null) {
                        obj = result.getData().getObject();
                    }
                    if (obj != null) {
                        GroupMyDetailsActivity_.intent(HomeFragmentShanDong4dot1.this)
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

    private void showContactDetails(String userId) {
        try {
            ContactDetailActivity_.intent(getActivity())
                    .contactUserID(Integer.parseInt(userId))
                    .start();
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    /**
     * Opens the add menu as a fixed-width dialog at the top right of the screen.
     */
    private void showAddDialog() {
        //当dialog有边框时，要dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int[] iconLoc = new int[2];
        mIvAdd.getLocationOnScreen(iconLoc);
        // Puts the dialog's top edge at the vertical middle of the add icon: an icon top of 120 px
        // and a height of 96 gives y = 168.
        layoutParams.y = iconLoc[1] + (mIvAdd.getHeight() / 2);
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
     * Positions follow the label arrays from initAddCategories. With work-group creation they are
     * 0 friend, 1 group, 2 work group, 3 scan, 4 capable; without it, 2 is scan and 3 is capable.
     * The capable entry opens the user's capable info when the capable preference is nonzero and
     * the application screen otherwise.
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
                if (myPrefs.groupCreate().get() != 0) {
                    createWorkGroup();
                } else {
                    scanning();
                }
                break;
            case 3:
                if (myPrefs.groupCreate().get() != 0) {
                    scanning();
                } else {
                    if (myPrefs.capable().get() != 0) {
                        showCapableInfo();
                    } else {
                        applyCapable();
                    }
                }
                break;
            case 4:
                if (myPrefs.capable().get() != 0) {
                    showCapableInfo();
                } else {
                    applyCapable();
                }
                break;
            default:
                break;
        }
    }

    private void createWorkGroup() {
        WorkGroupCreateActivity_.intent(getActivity())
                .start();
    }

    private void showCapableInfo() {
        CapableInfoActivity_.intent(getActivity())
                .start();
    }

    private void createGroup() {
        GroupCreateGroupActivity_.intent(getActivity())
                .start();
    }

    private void addFriend() {
        FriendApplyActivityParent_.intent(getActivity()).start();
    }

    /**
     * The scanner opens only when both camera and storage permission are held.
     */
    private void scanning() {
        boolean hasPermission = ((BaseActivity) getActivity()).hasPermission(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest
                .permission.READ_EXTERNAL_STORAGE});
        if (hasPermission) {
            ScanActivity_.intent(getActivity()).startForResult(REQUEST_CODE_QRCODE);
        } else {
            // On API 23 and later both permissions are requested with code 10003 through the
            // activity, so the grant result goes to the activity, not to this fragment. Below API
            // 23 nothing happens on this path.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        10003);
            }
        }
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(getActivity())
                .start();
    }

    /**
     * Header controls and the empty view's publish button are matched by reference against the
     * fields set in initHeader and initEmptyView.
     */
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
            // Opening Q&A first clears its unread marker: it resets mQuickAnswer, clears and
            // resets the red-ball state for this entry, refreshes the marker and posts a change,
            // then opens the list.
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
            // Clears the red-ball state for each of these keys, resets the conflict marker,
            // refreshes its visibility and posts a change before opening the conflict list.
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
        } else if (v == ll_notice) {
            showNotice();
        } else if (v == mIvDiscoverGroup) {
            showRecommendGroups();
        } else if (v == mLlMoreGroup) {
            showMyGroupList();
        } else if (v == mLlFilter) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        } else if (v == publish_moment) {
            createMoment();
        } else if (v == ll_volunteer_activity) {
            Utils.clearRedBallDate(402);
            Utils.resetAllUrendRedBall(402);
            Utils.setRedBallVisibility(iv_volunteer_unread, 402);
            Utils.postEventRedBallChange(400);
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
            // Volunteer activities are scoped to the stored county, while the group and capable
            // branches below use the parent region.
            VolunteerActivityList1dot0Activity_.intent(this)
                    .scope(0)
                    .regionId(myPrefs.regionCountyId().get())
                    .regionName(myPrefs.regionCounty().get())
                    .startForResult(1010);
        } else if (v == rl_right_group) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP_MORE, null, 0);
            // rl_right_group and tv_group_find open the same screen with the same extras and
            // differ only in the analytics event; rl_right_capable and tv_capable_find are paired
            // the same way.
            GroupList4dot1Activity_.intent(this)
                    .capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (v == rl_right_capable) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_MORE, null, 0);
            CapableList4dot1Activity_.intent(this)
                    .capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (v == tv_group_find) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP, null, 0);
            GroupList4dot1Activity_.intent(this)
                    .capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (v == tv_capable_find) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE, null, 0);
            CapableList4dot1Activity_.intent(this)
                    .capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (v == iv_new_msg) {
            showConversation();
        }
    }

    private void showHometown() {
    }

    private void showNotice() {
        NoticesActivity_.intent(this).title("通知公告").magOrnot(1).start();
    }

    private void showCapableList() {
        CapableListActivity_.intent(this).startForResult(9993);
    }

    private void showRecommendGroups() {
        GroupListActivity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).startForResult(9993);
    }

    private void showPolicyAdvice() {
        PolicyAdviceActivity_.intent(this).moduleId(mPolicyAdviceModuleId)
                .newAnswer(mNewPolicyReplies)
                .startForResult(9993);
    }

    /**
     * Builds the menu of options for a feed row; the chosen index maps back into the same option
     * list.
     */
    private void showMomentOptionDialog(final int position, final HomepageEntryData.HomepageEntry moment) {
        String category = moment.getCategory();
        final String Category = category;
        // Delete is offered only when the entry's author id equals the stored user id. The collect
        // option's state comes from monentBean, which onOptionOpen has just set to this same
        // entry.
        boolean canDel = (moment.getUserId() == myPrefs.id().get());
        final List<MomentOption> list = MomentOption.getRuralOptions(false, canDel, false,
                monentBean.getCollected() > 0 ? true : false, false);
        DialogService dialogService = new DialogService();
        dialogService.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int pos) {
                MomentOption obj = list.get(pos);
                doMomentAction(position, obj, moment, Category);
            }
        });
        dialogService.showOptionDialog(getActivity(), list);
    }

    /**
     * Options other than collect, uncollect and delete are ignored.
     */
    private void doMomentAction(int position, MomentOption obj, HomepageEntryData.HomepageEntry moment, String category) {
        if (obj != null) {
            if (obj.getOptionType() == MomentOption.OptionType.Collect) {
                collectedMoment(position, moment, category);
            } else if (obj.getOptionType() == MomentOption.OptionType.Uncollected) {
                uncollectedMoment(position, moment, category);
            } else if (obj.getOptionType() == MomentOption.OptionType.Delete) {
                showDeleteDialog(position, moment);
            }
        }
    }

    public void collectedMoment(int position, HomepageEntryData.HomepageEntry moment, String Category) {
        doCollect(position, moment, 1, Category);
    }

    public void uncollectedMoment(int position, HomepageEntryData.HomepageEntry moment, String Category) {
        doCollect(position, moment, 0, Category);
    }

    /**
     * The left button only closes the dialog. The right one closes it and sends the delete that
     * matches the entry's category, using the position the row had when the dialog opened.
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
     * On success the row is removed through the adapter, which also drops it from mDataSet. On
     * failure only a toast shows and the list is unchanged.
     */
    private void deleteActivity(final int position, HomepageEntryData.HomepageEntry moment) {
        EventParam param = new EventParam(myPrefs.sessionId().get());
        param.setActivityId(moment.getEntityId());
        Call<EmptyResult> call = userBiz.activityDel(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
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
     * Deletes a Vote row by its entity id; success and failure are handled as in deleteActivity.
     */
    private void deleteVote(final int position, HomepageEntryData.HomepageEntry moment) {
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), moment.getEntityId());
        Call<StatusResult> call = userBiz.surveyDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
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
     * Deletes a Moment row by its entity id; success and failure are handled as in deleteActivity.
     */
    private void doDeleteMoment(final int position, final HomepageEntryData.HomepageEntry moment) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(moment.getEntityId());
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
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
     * Builds the collect request for the entry's category. A category other than Moment, Activity
     * or Vote leaves call null, and nothing is sent.
     */
    private void doCollect(final int position, final HomepageEntryData.HomepageEntry moment, final int collectedStatus,
                           String Category) {
        Call<EmptyResult> call = null;
        if ("Moment".equals(Category)) {
            MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
            param.setMomentId(moment.getEntityId());
            // The value sent is the opposite of monentBean's current collected flag, so the
            // request toggles it: a collected entry sends 0, and an uncollected one sends 1.
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.momentCollected(param);
        } else if ("Activity".equals(Category)) {
            EventCollectParam param = new EventCollectParam(myPrefs.sessionId().get());
            param.setActivityId(moment.getEntityId());
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.activityCollected(param);
        } else if ("Vote".equals(Category)) {
            SurveyCollectParam param = new SurveyCollectParam(myPrefs.sessionId().get());
            param.setSurveyId(moment.getEntityId());
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.surveyCollected(param);
        }

        if (call != null) {
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    // Status 1100 shows the server message and removes the row. Any other status
                    // flips the local collected flag, shows the matching toast and rebinds the
                    // row. A failure changes nothing.
                    if (result.getStatus() == 1100 && result != null) {
                        MyToastUtils.showToast(result.getMsg());
                        mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                    } else {
                        if (monentBean.getCollected() > 0) {
                            MyToastUtils.showToast("取消收藏成功", Toast.LENGTH_SHORT);
                            moment.setCollected(0);
                        } else {
                            MyToastUtils.showToast("收藏成功", Toast.LENGTH_SHORT);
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

    private void showDiscussEditor() {
        mLlEdit.setVisibility(View.VISIBLE);
        mEtContent.setFocusable(true);
        mEtContent.setFocusableInTouchMode(true);
        mEtContent.requestFocus();
        mEtContent.findFocus();
        InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.showSoftInput(mEtContent, InputMethodManager.SHOW_FORCED);
    }

    private void showCommentEditor() {
        mLlComment.setVisibility(View.VISIBLE);
        mEditComment.setFocusable(true);
        mEditComment.setFocusableInTouchMode(true);
        mEditComment.requestFocus();
        mEditComment.findFocus();
        InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.showSoftInput(mEditComment, InputMethodManager.SHOW_FORCED);
    }

    private void hideCommentEditor() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
        mLlComment.setVisibility(View.GONE);
    }

    /**
     * Toggles the like on a feed row and updates its count when the server answers.
     */
    private void like(final int position, final HomepageEntryData.HomepageEntry homepageEntry) {
        final long id = homepageEntry.getEntityId();
        // Sends the opposite of the current like flag: 0 becomes 1, and any nonzero value becomes
        // 0.
        final int likeit = homepageEntry.getLikeit() == 0 ? 1 : 0;
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(id);
        param.setValue(likeit);
        Call<MomentFavourResult> favourCall = userBiz.momentFavour(param);
        favourCall.enqueue(new MyCallback<MomentFavourResult>(this, favourCall) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                if (result.getStatus() == 1100 && result != null) {
                    MyToastUtils.showToast(result.getMsg());
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                } else {
                    // The count moves by one in the direction of the new flag before the row is
                    // rebound: a row with 5 likes shows 6 after liking, and 5 again after
                    // unliking.
                    if (likeit < 1) {
                        MyToastUtils.showToast("取消点赞");
                        homepageEntry.setLikeitCount(homepageEntry.getLikeitCount() - 1);
                    } else {
                        MyToastUtils.showToast("点赞成功");
                        homepageEntry.setLikeitCount(homepageEntry.getLikeitCount() + 1);
                    }
                    homepageEntry.setLikeit(likeit);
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
     * Started with 9993, so when the create screen returns RESULT_OK, onActivityResult reloads the
     * first page.
     */
    private void createMoment() {
        VillageMomentCreateActivity_.intent(this)
                .groupId(myPrefs.groupId().get())
                .needSelectGroup(true)
                .startForResult(9993);
    }

    private void showGroupList() {
        GroupListActivity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).startForResult(9993);
    }

    private void showMyGroupList() {
        GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).startForResult(9993);
    }

    @Background
    void fetch(final boolean isRefresh, final boolean isLoadMore, final boolean needClear) {
        // Without a chosen filter the request asks for tag 0 and the category "None".
        int tagId = 0;
        if (mTag != null) {
            tagId = mTag.getTagId();
        }
        String category = "None";
        if (mTag != null) {
            category = mTag.getCategory();
        }
        // The first call creates the paging param. Later refreshes reset it to offset 0 with more
        // pages expected, while load-more keeps the offset that the previous response stored.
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
        // The whole param is logged as JSON only in test mode.
        if (Utils.getAppIsTestMode()) {
            Log.e(TAG, "homepageEntryParam===>" + JSON.toJSONString(mHomepageParam));
        }
        Call<HomepageEntryResult> call = userBiz.homepageEntry(mHomepageParam);
        call.enqueue(new MyCallback<HomepageEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(HomepageEntryResult result) {
                refreshResult(isRefresh, result);
                LogUtils.e("+++","走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            // A failed request ends the loading state, hides the notice ticker and the publish
            // row, and shows an error toast; the feed rows are left as they were.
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
     * Applies one page of the response to the header and the feed.
     */
    @UiThread
    void refreshResult(boolean isRefresh, HomepageEntryResult result) {
        // A refresh clears the feed first, so it replaces the rows, while load-more appends to
        // them. The category, notice and advert lists below are replaced on every call, including
        // load-more pages.
        if (isRefresh) {
            mDataSet.clear();
        }
        HomepageEntryData obj = result.getData();
        if (obj != null) {
            // capableEntry receives the same category lists, so the list screens opened from the
            // header can show them.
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
            if (obj.getLatest() != null) {
                mLatestNoticeList.addAll(obj.getLatest());
            }

            /**
             * Set carouse
             */
            if (obj.getAdverts() != null) {
                // Each advert becomes an image URL in the carousel list and a copy with type,
                // content and name in mListWebviewUrl, in the same order; that shared order is how
                // a banner click finds its target.
                mListWebviewUrl.clear();
                mCarouseMap.clear();
                List<String> listImagesUrl = new ArrayList<String>();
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
                // Only carousel position 0 is stored; updateCarouse(header, 0) reads it back
                // straight away.
                mCarouseMap.put(0, listImagesUrl);
            } else {
                mListWebviewUrl.clear();
                mCarouseMap.clear();
            }
            // The header parts are redrawn after their lists are refilled: banner, notice ticker,
            // publish row, then the group and capable strips.
            updateCarouse(header, 0);
            showLatestNoticeSingle();
            showPublishMoment();
            showGroupCategory();
            showCapableCategory();
            if (obj.getMoments() != null && obj.getMoments().size() > 0) {
                mDataSet.addAll(obj.getMoments());
            }
            // An empty feed hides the publish row that showPublishMoment has just shown.
            if (mDataSet.size() < 1) {
                closePublishMoment();
            }
            // Paging rule: a returned offset of 0 ends paging, and any other value is where the
            // next load-more starts. Example: a response with offset 20 makes the next pull-up
            // send 20, while one with offset 0 makes later pull-ups just call loadComplete.
            int offset = obj.getOffset();
            if (offset == 0) {
                mHomepageParam.setHasMore(false);
            } else {
                mHomepageParam.setOffset(offset);
            }
        } else {
            // With no data object, nothing is added to the feed and both header rows are hidden;
            // the adapter is still notified below.
            closeLatestNotice();
            closePublishMoment();
        }
        updateData();
    }

    /**
     * Runs after every response. A new horizontal layout manager is set each time; the adapter is
     * created once over mCapableCategoryList and only notified after that; the click listener is
     * set again each time.
     */
    private void showCapableCategory() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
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
                // A click opens the capable list filtered by the clicked category's id and name
                // and scoped to the parent region; nothing happens while the list is empty.
                if (mCapableCategoryList.size() > 0) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_TYPE, null, 0);
                    CapableList4dot1Activity_.intent(HomeFragmentShanDong4dot1.this)
                            .capableData(capableEntry)
                            .scope(1)
                            .regionId(myPrefs.regionFatherId().get())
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

    private void showGroupCategory() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_group.setLayoutManager(layoutManager);
        groupCategoryAdapter = (HorizontalCategoryAdapter) rv_group.getAdapter();
        if (groupCategoryAdapter == null) {
            groupCategoryAdapter = new HorizontalCategoryAdapter<>(getActivity(), mGroupCategoryList, 2);
            // The view type is set only when the adapter is first created; later calls keep the
            // existing adapter and only notify it.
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
                    GroupList4dot1Activity_.intent(HomeFragmentShanDong4dot1.this)
                            .capableData(capableEntry)
                            .categroyId(mGroupCategoryList.get(position).getId())
                            .categoryName(mGroupCategoryList.get(position).getName())
                            .scope(1)
                            .regionId(myPrefs.regionFatherId().get())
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
     * Rebuilds the ticker from mLatestNoticeList after removing the old pages, giving each notice
     * its own page. With two or more notices the flipper cycles, with one it shows a still page,
     * and with none the whole row is hidden.
     */
    private void showLatestNoticeSingle() {
        mViewFlipper.removeAllViews();
        ll_new_latest.setVisibility(View.VISIBLE);
        if (mLatestNoticeList.size() > 1) {
            for (int i = 0; i < mLatestNoticeList.size(); i++) {
                // Views are found by position, so new_notice_single must keep a LinearLayout as
                // its first child, with the category and title TextViews as that layout's children
                // 0 and 1.
                android.view.ViewGroup viewGroup = (android.view.ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
                LinearLayout linearLayoutChild = (LinearLayout) viewGroup.getChildAt(0);
                TextView mTvCategory = (TextView) linearLayoutChild.getChildAt(0);
                TextView mTvTitle = (TextView) linearLayoutChild.getChildAt(1);
                mTvCategory.setText(mLatestNoticeList.get(i).getCatDesc());
                final String title = mLatestNoticeList.get(i).getTitle();
                mTvTitle.setText(title);
                // finalI captures the loop index, so each page's click reads its own notice from
                // mLatestNoticeList at click time.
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
        } else if (mLatestNoticeList.size() == 1){
            android.view.ViewGroup viewGroup = (android.view.ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
            LinearLayout linearLayoutChild = (LinearLayout) viewGroup.getChildAt(0);
            TextView mTvCategory = (TextView) linearLayoutChild.getChildAt(0);
            TextView mTvTitle = (TextView) linearLayoutChild.getChildAt(1);
            mTvCategory.setText(mLatestNoticeList.get(0).getCatDesc());
            final String title = mLatestNoticeList.get(0).getTitle();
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
        } else {
            ll_new_latest.setVisibility(View.GONE);
        }
    }


    private void showLatestNotice() {
        mViewFlipper.removeAllViews();
        ll_new_latest.setVisibility(View.VISIBLE);
        if (mLatestNoticeList.size() > 1) {
            double dCounts = mLatestNoticeList.size() / 2.0;
            int counts = (int) Math.ceil(dCounts);
            for (int i = 0; i < (counts); i++) {
                android.view.ViewGroup viewGroup = (android.view.ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice, null);
                LinearLayout linearLayoutChild1 = (LinearLayout) viewGroup.getChildAt(0);
                LinearLayout linearLayoutChild2 = (LinearLayout) viewGroup.getChildAt(1);
                TextView mTvCategory1 = (TextView) linearLayoutChild1.getChildAt(0);
                TextView mTvTitle1 = (TextView) linearLayoutChild1.getChildAt(1);
                TextView mTvCategory2 = (TextView) linearLayoutChild2.getChildAt(0);
                TextView mTvTitle2 = (TextView) linearLayoutChild2.getChildAt(1);
                mTvCategory1.setText(mLatestNoticeList.get((i + 1) * 2 - 2).getCatDesc());
                final String title = mLatestNoticeList.get((i + 1) * 2 - 2).getTitle();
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
        } else if (mLatestNoticeList.size() == 1) {
            android.view.ViewGroup viewGroup = (android.view.ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
            LinearLayout linearLayoutChild = (LinearLayout) viewGroup.getChildAt(0);
            TextView mTvCategory = (TextView) linearLayoutChild.getChildAt(0);
            TextView mTvTitle = (TextView) linearLayoutChild.getChildAt(1);
            mTvCategory.setText(mLatestNoticeList.get(0).getCatDesc());
            final String title = mLatestNoticeList.get(0).getTitle();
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
        } else {
            ll_new_latest.setVisibility(View.GONE);
        }
    }

    private void closeLatestNotice() {
        ll_new_latest.setVisibility(View.GONE);
    }

    /**
     * A Survey notice opens the survey screen with the id widened to long, and a Notice opens the
     * article view; any other category does nothing.
     */
    private void jumpDetailView(int id, String category, String title) {
        if (category.equals("Survey")) {
            SurveyDetailNewActivity_.intent(getContext()).questionId((long) id).title(title).start();
        } else if (category.equals("Notice")) {
            WebViewArticleActivity_.intent(getContext()).id(id).start();
        }
    }

    private void updateTabUnreadMsg(int unreadCount) {
        MyMainActivity activity = (MyMainActivity) getActivity();
        if (activity != null) {
            activity.setUnreadFirstTavVisible(unreadCount > 0 ? true : false);
        }
    }

    /**
     * The empty view is attached on the first call only. Every call then notifies the whole list
     * and resizes the empty view to the space below the header.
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
     * Refreshes only markers and counts: the four header red balls, the workbench badge from the
     * int stored under the "1000" preference key, and the message unread count.
     */
    public void refresh() {
        Utils.setRedBallVisibility(mIvNewAnswer, 401);
        Utils.setRedBallVisibility(mIvConflictUnread, 10003);
        Utils.setRedBallVisibility(mIvNewPolicy, 1001);
        Utils.setRedBallVisibility(iv_volunteer_unread, 402);
        onConsoleUnreadMsgNumber(PreferencesUtils.getInt(getContext(), "1000"));
        LogUtils.e("+++","走了HomeFragment refresh() 刷新:");
        getUnreadMsgNumber();
    }

    /**
     * Measures the header without limits to get its natural height, then gives the empty view the
     * rest of the list's height.
     */
    private void ResizeEmptyView() {
        // Reads the adapter's head view without a null check, so a header must be set; onInitView
        // sets one before any updateData call.
        View headerView = mHomepageAdapter.getHeadView();
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headerView.measure(w, h);
        int headerHeight = headerView.getMeasuredHeight();
        int recyclerViewHeight = mRecyclerView.getHeight();
        int contentHeight = recyclerViewHeight - headerHeight;

        Log.e("GroupMomentsActivity1", "after_getData  headerHeight:  ===============================" + headerHeight);
        Log.e("GroupMomentsActivity1", "after_getData  recyclerViewHeight ===============================" + recyclerViewHeight);
        Log.e("GroupMomentsActivity1", "after_getData  contentHeight ===============================" + contentHeight);
        View emptyView = mHomepageAdapter.getEmptyView();
        if (emptyView != null) {
            if (emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                layoutParams.height = contentHeight;
                // Example: a list 1800 px tall and a header of 1500 px leave 300; if
                // convertDpToPixel(220) gives 660, the height is raised to 660 and 5 dp side
                // margins are added. Params of other types get the raw difference, with no
                // minimum.
                if (contentHeight <= Utils.convertDpToPixel(220)) {
                    layoutParams.height = Utils.convertDpToPixel(220);
                }
                layoutParams.leftMargin = Utils.convertDpToPixel(5);
                layoutParams.rightMargin = Utils.convertDpToPixel(5);
                emptyView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                layoutParams.height = contentHeight;
                emptyView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * A row is removed only when the result carries both the object_deleted and OBJECT extras and
     * object_deleted is true.
     */
    private void handleGroupCallback(Intent data) {
        if (data != null) {
            if (data.hasExtra("object_deleted") && data.hasExtra("OBJECT")) {
                //删除
                boolean objectDeleted = data.getBooleanExtra("object_deleted", false);
                if (objectDeleted) {
                    removeItem(data);
                }
            } else if (!data.hasExtra("object_added") && data.getBooleanExtra("object_change", false)) {
            }
        }
    }

    /**
     * Finds the entry by entity id, comparing against the id field each returned bean type uses
     * (getSurveyId for surveys). The adapter's remove also drops it from mDataSet, which the
     * adapter shares. Only the first match is removed.
     */
    private void removeItem(Intent data) {
        Serializable serializable = data.getSerializableExtra("OBJECT");
        if (serializable instanceof MomentBean) {
            MomentBean bean = (MomentBean) serializable;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if ("Moment".equals(mDataSet.get(i).getCategory()) && mDataSet.get(i).getEntityId() == bean.getId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
            }
        } else if (serializable instanceof QuestionBean) {
            // Question results match any row by entity id, whatever its category.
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
            }
        } else if (serializable instanceof SurveyObject) {
            SurveyObject bean = (SurveyObject) serializable;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if ("Vote".equals(mDataSet.get(i).getCategory()) && mDataSet.get(i).getEntityId() == bean.getSurveyId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
            }
        } else if (serializable instanceof GroupEventObject) {
            GroupEventObject bean = (GroupEventObject) serializable;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if ("Activity".equals(mDataSet.get(i).getCategory()) && mDataSet.get(i).getEntityId() == bean.getId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
            }
        }
    }

    /**
     * Returns null for a position with no stored list, which updateCarouse treats the same as an
     * empty list.
     */
    private List<String> getCarousesAt(int position) {
        return mCarouseMap.containsKey(position) ? mCarouseMap.get(position) : null;
    }

    /**
     * Finds the banner parts inside the given view, and does nothing if rl_carousel is missing.
     * The banner container is made visible in both branches.
     */
    private void updateCarouse(View view, int position) {
        List<String> list = getCarousesAt(position);
        this.carouselContainer = view.findViewById(R.id.rl_carousel);
        if (carouselContainer != null) {
            boolean needCarouse = true;
            boolean hasData = list != null && list.size() > 0;
            if (needCarouse && hasData) {
                ConvenientBanner carouselView = (ConvenientBanner) view.findViewById(R.id.vp_carousel);
                TextView descView = (TextView) view.findViewById(R.id.tv_carousel);
                LinearLayout indicatorParent = (LinearLayout) view.findViewById(R.id.ll_indicator);
                carouselContainer.setVisibility(View.VISIBLE);
                getCarousesAt(position);
                updateCarouse(indicatorParent, carouselView, descView, list);
            } else {
                // 无数据时显示一页占位图
                List<String> list1 = new ArrayList<>();
                // With no stored images, a one-entry list keeps a single banner page.
                // mListWebviewUrl is empty in that case, so a click on this page finds no target.
                list1.add("");
                ConvenientBanner carouselView = (ConvenientBanner) view.findViewById(R.id.vp_carousel);
                TextView descView = (TextView) view.findViewById(R.id.tv_carousel);
                LinearLayout indicatorParent = (LinearLayout) view.findViewById(R.id.ll_indicator);
                carouselContainer.setVisibility(View.VISIBLE);
                getCarousesAt(position);
                updateCarouse(indicatorParent, carouselView, descView, list1);
            }
        }
    }


    /**
     * Builds one indicator dot per page, with the first one selected, replacing any dots from an
     * earlier call.
     */
    private void updateCarouse(LinearLayout indicatorParent, ConvenientBanner cb, final TextView tv, final List<String> list) {
        ViewParent parent = cb.getParent();
        indicatorParent.removeAllViews();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.news_indicator_item_rect2, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                v.setLayoutParams(lp);
                if (i == 0) {
                    v.setSelected(true);
                }
                indicatorParent.addView(v);
            }
        }
        // Dots and looping are turned on only for more than one page; a single page, such as the
        // placeholder, shows no dots and does not loop.
        if (list != null && list.size() > 1) {
            indicatorParent.setVisibility(View.VISIBLE);
            cb.setCanLoop(true);
        } else {
            indicatorParent.setVisibility(View.GONE);
            cb.setCanLoop(false);
        }
        // Pages, the page listener and the click handler are set only when the banner has a
        // ViewGroup parent; otherwise only the dots are rebuilt.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).setVisibility(View.VISIBLE);
            cb.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, list);
            // Pages advance automatically every 7000 ms, and each page change selects the dot at
            // the same index.
            cb.startTurning(7000);
            cb.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (list.size() > i) {
                    }
                    for (int j = 0; j < indicatorParent.getChildCount(); j++) {
                        View child = indicatorParent.getChildAt(j);
                        if (j == i) {
                            child.setSelected(true);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            cb.setPointViewVisible(true);
            cb.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Click targets come from mListWebviewUrl at the page index, and the size
                    // check makes a click on the placeholder page do nothing. Type 1 treats the
                    // content as an article id, and type 2 as a web address passed through
                    // ChatUtils.getWebUrl. Type 0 treats it as JSON, where the model "survey"
                    // opens the survey with params.id.
                    if (mListWebviewUrl != null && mListWebviewUrl.size() > position) {
                        AdversInfo adversInfo = mListWebviewUrl.get(position);
                        if (adversInfo.getType() == 1) {
                            String ids = adversInfo.getContent();
                            long id = Long.parseLong(ids);
                            showWebDetails(id);
                        } else if (adversInfo.getType() == 2) {
                            StringBuffer webUrl = ChatUtils.getWebUrl(adversInfo.getContent());
                            WebviewCommonActivity_.intent(getActivity()).url(webUrl.toString()).start();
                        } else if (adversInfo.getType() == 0) {
                            JSONObject object = JSONObject.parseObject(adversInfo.getContent());
                            String model = object.getString("model");
                            if (model != null && model.equals("survey")) {
                                long id = object.getJSONObject("params").getLongValue("id");
                                SurveyDetailNewActivity_.intent(getActivity()).title(adversInfo.getName()).questionId(id).start();
                            }
                        } else if (adversInfo.getType() == 3) {
                        }
                    }
                }
            });
        }
    }

    private View mFooterView;


    /**
     * One banner page. createView inflates the page and keeps its ImageView, and UpdateUI loads
     * the URL into it with center crop, result disk caching and one shared placeholder and error
     * image; createView must therefore run first. When the context is an Activity the image also
     * gets rounded corners, and the load is skipped while that activity is finishing. Being a
     * static class, it holds no reference to the fragment.
     */
    public static class NetworkImageHolderView implements Holder<String> {
        private android.widget.ImageView imageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_imageview, null);
            imageView = (android.widget.ImageView) view.findViewById(R.id.iv_banner_item);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            if (context != null) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    GlideRoundTransform gt = new GlideRoundTransform(activity);
                    if (!activity.isFinishing()) {
                        Glide.with(context)
                                .load(data)
                                .bitmapTransform(gt)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .centerCrop()
                                .dontAnimate()
                                .error(R.drawable.icon_home_default_place_changan)
                                .placeholder(R.drawable.icon_home_default_place_changan)
                                .into(imageView);
                    }
                } else {
                    Glide.with(context)
                            .load(data)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .centerCrop()
                            .dontAnimate()
                            .error(R.drawable.icon_home_default_place_changan)
                            .placeholder(R.drawable.icon_home_default_place_changan)
                            .into(imageView);
                }
            }
        }
    }

    private void cancelTask() {
        if (mHomepageRefreshCall != null && !mHomepageRefreshCall.isCanceled()) {
            mHomepageRefreshCall.cancel();
        }
    }

    /**
     * Applies the stored client settings: the workbench button is visible only when access is 1,
     * and the add menu is rebuilt because its entries depend on groupCreate.
     */
    private void updateSettings() {
        if (myPrefs.access().get() == 1) {
            fl_work.setVisibility(View.VISIBLE);
        } else {
            fl_work.setVisibility(View.GONE);
        }
        initAddCategories();
    }

    private void showWebDetails(long id) {
        WebViewArticleActivity_.intent(getActivity()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id).start();
    }

    /**
     * Runs on resume, when the fragment is shown again, and on pull-down. Status 1 stores access,
     * group_create and access_url in preferences and then applies them; any other status, or a
     * failure, leaves the stored values and the UI unchanged.
     */
    @Background
    void getClientSetting() {
        Call<ClientSettingResult> call = userBiz.homepageSettings(new SessionParam(myPrefs.sessionId().get()));
        MyCallback<ClientSettingResult> callback = new MyCallback<ClientSettingResult>(this, call) {
            @Override
            public void onSuccessRequest(ClientSettingResult result) {
                if (result != null && result.getStatus() == 1) {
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
