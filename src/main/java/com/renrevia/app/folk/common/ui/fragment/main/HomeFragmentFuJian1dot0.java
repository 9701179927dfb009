/*
 * Drives the home screen: a pull-to-refresh RecyclerView feed of moments, activities and votes,
 * topped by a header with a banner carousel, a rotating notice strip, category strips and entry
 * links, plus two draggable floating buttons. fetch builds the paging request on a background
 * thread and enqueues it; refreshResult then fills mDataSet, the header lists and the carousel
 * lists on the main thread, and updateData rebinds the adapter. mHomepageParam holds the paging
 * offset between refresh and load-more, and mDataSet is the list the adapter displays. Per-item
 * actions (like, collect, delete) call the server and patch single rows, and results from detail
 * screens come back through onActivityResult. onInitView must run before setupView, which uses the
 * header views it builds.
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

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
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
import com.renrevia.app.folk.common.ui.activity.ActivityWebviewActivity_;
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
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.widget.FeedRootRecyclerView;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;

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

/**
 * 首页 fragment
 */
@EFragment(resName = "fragment_home_1")
public class HomeFragmentFuJian1dot0 extends BaseContentFragment implements View.OnClickListener {

    private static final String TAG = HomeFragmentFuJian1dot0.class.getSimpleName();
    private static final int REQUEST_CODE_COMMON = 8100;
    /**
     * Results under this code, like the event and survey codes below, are handled in
     * onActivityResult by patching one entry from the returned extras and then checking for a
     * deletion in handleGroupCallback.
     */
    private static final int REQUEST_CODE_MOMENT_COMMENT = 8200;

    private static final int REQUEST_CODE_GROUP_EVENT = 8400;

    private static final int REQUEST_CODE_GROUP_SURVEY = 8500;
    /**
     * Request code passed when scanning() starts ScanActivity_.
     */
    public static final int REQUEST_CODE_QRCODE = 8300;
    /**
     * Pull-to-refresh container around the feed; initRefresh installs a handler that both
     * refreshes from the top and loads more from the bottom.
     */
    @ViewById(resName = "refreshView")
    FixScrollerPtrFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    FixScrollerRecyclerView mRecyclerView;

    /**
     * Floating message button: initMsgView lets it be dragged, and onClickView opens the
     * conversation list when it is tapped.
     */
    @ViewById(resName = "v_msg")
    View mMsgView;
    /**
     * Shows the tourist region preference and is rewritten on every onResume, so a change made in
     * MyAddressActivity_ shows once this fragment is back.
     */
    @ViewById(resName = "tv_address")
    TextView mTvAddress;

    // 问答新回复标识
    public static volatile int mQuickAnswer = 0;


    private View publish_moment;
    RelativeLayout mEmptyView;
    private View header;

    private ViewFlipper mViewFlipper;
    private View mLlAdvice;
    private View mLlQa;
    private View ll_volunteer_activity;
    private View mLlConflict;
    private View mLlMoreGroup;
    private View mIvDiscoverGroup;
    private TextView mTvFilter;
    private View mLlFilter;

    private View mHeader;
    private ImageView iv_new_msg;
    private LinearLayout ll_new_latest;
    private LinearLayout ll_moment;
    private RecyclerView mRvGroup;
    private FeedRootRecyclerView rv_capable;
    private FeedRootRecyclerView rv_group;

    private RelativeLayout rl_right_capable;
    private RelativeLayout rl_right_group;

    private HorizontalCategoryAdapter capableCategoryAdapter;
    private HorizontalCategoryAdapter groupCategoryAdapter;

    private View tv_capable_find;
    private TextView tv_group_find;


    private TextView mTvRegion;
    private TextView mTvCapable;
    private TextView mTvGroup;

    private GroupRecyclerAdapter mGroupAdapter;
    private HomepageAdapter mHomepageAdapter;
    private HomeOptionAdapter mOptionAdapter;
    private AddCategoriesAdapter mAdapter;

    private View mIvNewAnswer;
    private View iv_volunteer_unread;
    private View mIvNewPolicy;
    private View mIvConflictUnread;


    private OptionsPickerView mCategoryPicker;


    private SimpleMomentListAdapter mMomentListAdapter;
    private boolean mHasMoreMoment = true;
    private List<MomentItem> mMomentDataSet = Collections.synchronizedList(new ArrayList<MomentItem>());
    private boolean[] mHasMores;
    private int[] mOffsets;
    private String[] mTabTitles;

    private RelativeLayout.LayoutParams mMsgLayoutParams;
    private RelativeLayout.LayoutParams mMsgLayoutParams_work;

    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();

    private List<HomeOption> mHomeOptions;
    private boolean loading;
    private boolean isFirstLoad = true;

    private int mEditY;
    private String mCommentContent;
    private long mReceivedUserId;
    /**
     * Unread conflict count from the last response, passed to the conflict list; unlike the answer
     * and policy counts it keeps its old value when a response carries no data.
     */
    private int mConflictUnreadCount;
    private int conflictPrincipal;

    private int mAnswerCount;
    private int mInvitationAnswer;
    private int mNewPolicyReplies;
    /**
     * Taken from each response and passed to both the Q&A list and the policy screen.
     */
    private long mPolicyAdviceModuleId;
    private int mCurrentMomentCategory;
    private int mCurrIndex;
    /**
     * Raw screen coordinates of the current drag: the First pair is the ACTION_DOWN point used to
     * tell a tap from a drag, the Last pair is the previous event, used to move the button by the
     * delta since then.
     */
    private float mMsgViewFirstX;
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    private float mMsgViewFirstY;
    /**
     * Top limit and size of the floating button, read in onInitView; the top limit is the title
     * bar height, so the button cannot be dragged over the title bar.
     */
    private int mMsgViewTop;
    private int mMsgViewWidth;
    private int mMsgViewHeight;
    @ViewById(resName = "et_comment")
    EditText mEditComment;
    @ViewById(resName = "edit_content")
    EditText mEtContent;
    @ViewById(resName = "ll_edit")
    LinearLayout mLlEdit;
    @ViewById(resName = "ll_comment")
    LinearLayout mLlComment;
    @ViewById(resName = "root")
    RelativeLayout mRootView;
    @ViewById(resName = "tv_msg_count")
    TextView mTvMsgCount;
    @ViewById(resName = "iv_add")
    ImageView mIvAdd;

    @ViewById(resName = "tv_new_friends")
    TextView mTvNewFriends;
    @ViewById(resName = "tv_title")
    TextView tv_title;

    @ViewById(resName = "tv_msg_count_work")
    TextView tv_msg_count_work;

    /**
     * Return values of the two touch listeners; true only after an ACTION_UP that ended a drag, so
     * the release is consumed and the view's own click handling does not run.
     */
    private boolean isIntercept;
    private boolean isIntercept_work;

    /**
     * Separate drag state for fl_work so both floating views can be dragged without disturbing
     * each other's gestures.
     */
    private float mMsgViewFirstX_work;
    private float mMsgViewLastX_work;
    private float mMsgViewLastY_work;
    private float mMsgViewFirstY_work;
    private int mMsgViewTop_work;
    private int mMsgViewWidth_work;
    private int mMsgViewHeight_work;

    @ViewById(resName = "cv_suspension")
    CardView cv_suspension;

    @ViewById(resName = "ll_suspension")
    LinearLayout ll_suspension;

    @ViewById(resName = "ll_filter_suspension")
    LinearLayout ll_filter_suspension;

    @ViewById(resName = "fl_work")
    View fl_work;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so DataBeanHomeRefresh events also reach
        // this fragment while it is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("+++","走了HomeFragment onResume() 刷新:");
        // Refreshes the conversation unread badge every time the fragment resumes, independent of
        // the feed request.
        getUnreadMsgNumber();
        mTvAddress.setText(myPrefs.touristRegion().get());

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onInitView, which AndroidAnnotations runs from onViewCreated, has already built the
        // header and adapter by now; setupView depends on that, for example initGroupData needs
        // mRvGroup from initHeader.
        setupView();
        addMessageListener();

        Log.e(TAG, "onActivityCreated#(getActivity()!=null)==>" + (getActivity() != null));
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate; the message listener added in onActivityCreated is
        // removed here as well.
        EventBus.getDefault().unregister(this);
        removeMessageListener();
        cancelTask();
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it touches views; it only resets the red dots and the
     * conversation badge through refresh() and does not fetch the feed again.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanHomeRefresh dataBean) {
        LogUtils.e("+++","走了 HomeFragment：onShowMessageEvent(DataBeanHomeRefresh dataBean)调用HomeFragment refresh() 刷新:");
        refresh();
    }
    /**
     * Entry whose option menu was opened last; showMomentOptionDialog and doCollect read its
     * collected flag to choose between collect and uncollect, so it has to be set before the menu
     * is shown.
     */
    private HomepageEntryData.HomepageEntry monentBean;

    @AfterViews
    void onInitView() {
        Log.e(TAG, "onInitView#(getActivity()!=null)==>" + (getActivity() != null));

        //影响召唤小球的响应区域
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        // The work button gets the same top limit and size as the message button.
        mMsgViewTop_work = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth_work = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight_work = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        // Builds mAdapter for the add menu; showAddDialog later gives it to the dialog's ListView.
        initAddCategories();
        // mDataSet is handed to the adapter here; refreshResult fills it and calls
        // notifyDataSetChanged, and the update and remove methods search it by index.
        mHomepageAdapter = new HomepageAdapter(getActivity(), mDataSet);
        header = initHeader();
        // mCarouseMap is still empty at this point, so this first call shows the one-page
        // placeholder banner until a response brings adverts.
        updateCarouse(header, 0);

        mHomepageAdapter.setHeadView(header);

        //垂直
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHomepageAdapter);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        // Adapter callbacks: like toggles the like state on the server, comment opens the detail
        // screen with the comment flag, delete asks for confirmation, and option open shows the
        // option menu; collecting is reached through that menu.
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
                // Saved first because showMomentOptionDialog and doCollect read the collected flag
                // from this field rather than from their argument.
                monentBean = o;
                showMomentOptionDialog(position, o);
            }
        });
        mHomepageAdapter.setOnItemClickListener(new HomepageAdapter.OnItemClickListener<HomepageEntryData.HomepageEntry>() {
            @Override
            public void onItemClick(int position, HomepageEntryData.HomepageEntry data) {
                // Opens the detail screen that matches the entry category; null entries and any
                // other category are ignored.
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
        // Shows the floating bar cv_suspension once the header is within 42dp of scrolling off the
        // top. The listener works out the scroll offset itself from the heights it has recorded
        // for items that were first visible.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Maps an adapter position to the height and top of that item as last seen while it
            // was the first visible child.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;

            //判断滑动距离

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // With no header the height stays 0, so the threshold becomes -42dp and the bar
                // shows at once.
                int headerHeight = 0;
                View head = mHomepageAdapter.getHeadView();
                if (head != null) {  //头布局可能为null
                    headerHeight = head.getHeight();
                }
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                mCurrentfirstVisibleItem = firstPosition;
                View firstView = recyclerView.getChildAt(0);
                if (firstView != null) {
                    // The record for this position is reused or created, then overwritten with the
                    // current size and top, so each item keeps its latest measured height.
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstPosition);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstPosition, itemRecord);
                    //这里得到的就是ScrollY
                    int h = getScrollY();
                    // Example: a 600px header and 42dp at 3x density (126px) give a threshold of
                    // 474; with position 0 recorded at 600px and position 1 first visible at top
                    // -50, getScrollY returns 650 and the bar becomes visible.
                    if (h >= headerHeight - UiUtils.dip2px(getActivity(), 42.0F)) {
                        LogUtils.e("滚动", "滚动h >= headerHeight");
                        cv_suspension.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.e("滚动", "滚动h < headerHeight");
                        cv_suspension.setVisibility(View.GONE);
                    }
                }


            }

            // Sums the recorded heights of all positions above the first visible one and subtracts
            // that item's top, which is negative once it is partly scrolled off. A position never
            // recorded, for example one skipped by a fast fling, counts as 0, so the sum can be
            // lower than the real offset.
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

            // Height and top of one item as measured while it was first visible; both start at 0,
            // so a fresh record adds nothing to the sum.
            class ItemRecod {
                //height  getHeight
                //top getTop()
                int height = 0;
                int top = 0;

            }

        });




        // Touch handling for the floating views is set up before the first request; showLoading
        // stays up until loadComplete closes it after the response.
        initMsgView();
        showLoading("");
        // First load runs in refresh mode, so paging starts from offset 0.
        fetch(true, false, true);
    }

    /**
     * 移动召唤小球
     */
    private void initMsgView() {

        // Drags mMsgView with the finger and tells a drag from a tap: a movement of more than 80
        // raw pixels on either axis between down and up counts as a drag.
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each gesture starts with the flag cleared and both coordinate pairs at
                        // the touch point; the Last pair then advances on every move so each MOVE
                        // applies only its own delta.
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
                        // Example: down at (500, 900) and up at (560, 1000) give dx 60, within 80,
                        // but dy 100, beyond it, so the gesture is a drag and the listener returns
                        // true; the release is consumed and the tap click that opens the
                        // conversation list does not fire.
                        if (lastDx <= 80 && lastDy <= 80) {
                            isIntercept = false;
                        } else {
                            isIntercept = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();
                        int dx = (int) (x - mMsgViewLastX);
                        int dy = (int) (y - mMsgViewLastY);
                        // The new bounds are the current bounds shifted by the finger delta and
                        // are then clamped to the root view.
                        int left = mMsgView.getLeft() + dx;
                        int top = mMsgView.getTop() + dy;
                        int right = mMsgView.getRight() + dx;
                        int bottom = mMsgView.getBottom() + dy;
                        //设置不能出界
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        // Each clamp moves both opposite edges, so the size stays the same; with a
                        // root width of 1080 and a view width of 150, a right edge of 1100 becomes
                        // 1080 and the left edge 930.
                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }
                        // The upper limit is mMsgViewTop, the title bar height, not 0.
                        if (top < mMsgViewTop) {
                            top = mMsgViewTop;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > mRootView.getHeight()) {
                            bottom = mRootView.getHeight();
                            top = bottom - v.getHeight();
                        }

                        //召唤小球移动位置
                        mMsgView.layout(left, top, right, bottom);
                        //召唤小球移动改变参数

                        RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(mMsgViewWidth, mMsgViewHeight);
                        // layout() alone holds only until the next layout pass; storing the new
                        // left and top as margins of fresh fixed-size params keeps the button
                        // where it was dropped when the parent lays out again.
                        lpFeedback.leftMargin = v.getLeft();
                        lpFeedback.topMargin = v.getTop();
                        lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(lpFeedback);
                        // Advanced after the move so the next MOVE measures its delta from this
                        // point.
                        mMsgViewLastX = x;
                        mMsgViewLastY = y;


                        break;

                }

                // The value is cleared on ACTION_DOWN and set on ACTION_UP, so DOWN and MOVE
                // events return false.
                return isIntercept;
            }
        });

        // Same drag and tap logic for the work button, using its own _work state and the same
        // 80-pixel threshold.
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
                    case MotionEvent.ACTION_UP:
                        int lastDx = (int) Math.abs(event.getRawX() - mMsgViewFirstX_work);
                        int lastDy = (int) Math.abs(event.getRawY() - mMsgViewFirstY_work);
                        if (lastDx <= 80 && lastDy <= 80) {
                            isIntercept_work = false;
                        } else {
                            isIntercept_work = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();
                        int dx = (int) (x - mMsgViewLastX_work);
                        int dy = (int) (y - mMsgViewLastY_work);
                        int left = fl_work.getLeft() + dx;
                        int top = fl_work.getTop() + dy;
                        int right = fl_work.getRight() + dx;
                        int bottom = fl_work.getBottom() + dy;
                        //设置不能出界
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }
                        // Same upper limit as the message button, the title bar height.
                        if (top < mMsgViewTop_work) {
                            top = mMsgViewTop_work;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > mRootView.getHeight()) {
                            bottom = mRootView.getHeight();
                            top = bottom - v.getHeight();
                        }

                        //召唤小球移动位置
                        fl_work.layout(left, top, right, bottom);
                        //召唤小球移动改变参数

                        RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(mMsgViewWidth_work, mMsgViewHeight_work);
                        // Fixed-size params with margins keep fl_work at its dropped position
                        // across later layout passes.
                        lpFeedback.leftMargin = v.getLeft();
                        lpFeedback.topMargin = v.getTop();
                        lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(lpFeedback);
                        mMsgViewLastX_work = x;
                        mMsgViewLastY_work = y;

                        break;

                }

                return isIntercept_work;
            }
        });
    }

    private void showCommentEditor(final int pos, final HomepageEntryData.HomepageEntry entry) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AnimateDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment, null);
        dialog.setContentView(view);
        dialog.show();

        //获取窗口
        Window window = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //宽度 = 屏幕宽度
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        //高度根据内容自适应
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        final EditText editText = (EditText) view.findViewById(R.id.et_comment);

        TextView.OnEditorActionListener l = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!TextUtils.isEmpty(v.getText()) && !TextUtils.isEmpty(v.getText().toString().trim())) {
                        dialog.dismiss();
                        hideInputMethod();
                        sendComment(pos, entry, v.getText().toString(), null);
                    } else {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    }
                    consumed = true;
                }
                return consumed;
            }
        };
        editText.setOnEditorActionListener(l);

        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(editText);
            }
        }, 300);
    }

    @Override
    public void onGetUnreadMsgNumber(int unreadMsgCount) {
        LogUtils.e(">>>","设置unreadMsgCount:"+unreadMsgCount);
        // Called with the conversation unread count after getUnreadMsgNumber; the base class
        // helper renders it on the mTvMsgCount badge.
        updateUnreadMsgView(mTvMsgCount,unreadMsgCount);

    }

    @Override
    public void onReceiveFriendApplies(int applyCount) {
        // The badge is hidden for 0 or below and capped as text: 150 pending applies show as 99+,
        // 7 shows as 7.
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

    private void showMomentDetails(HomepageEntryData.HomepageEntry data, boolean comment) {
        // Opens the moment with type 0 and passes the comment flag on; the result returns under
        // REQUEST_CODE_MOMENT_COMMENT and patches or removes only this entry.
        MomentDetailsActivity_.intent(this).momentType(0).momentId(data.getEntityId())
                .comment(comment).groupUserId(data.getUserId())
                .startForResult(REQUEST_CODE_MOMENT_COMMENT);
    }

    private void showEvents(HomepageEntryData.HomepageEntry data) {
        // The activity id goes in as questionId with eventType 0; the result returns under
        // REQUEST_CODE_GROUP_EVENT.
        GroupEventsDetailsActivity_.intent(this).editToggle(false).questionId(data.getEntityId()).eventType(0)
                .startForResult(REQUEST_CODE_GROUP_EVENT);
    }

    private void showVote(HomepageEntryData.HomepageEntry data) {
        // The result returns under REQUEST_CODE_GROUP_SURVEY and patches the vote entry's
        // collected flag.
        GroupSurveyDetailsActivity_.intent(this).surveyId(data.getEntityId()).surveyType(0)
                .startForResult(REQUEST_CODE_GROUP_SURVEY);
    }

    private View initHeader() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflated without a parent because the adapter places it as its head view; every header
        // widget is looked up here and most send their clicks to onClick on this fragment.
        mHeader = inflater.inflate(R.layout.fragment_home_head_fujian_1dot0, null);
        tv_capable_find = mHeader.findViewById(R.id.tv_capable_find);
        rv_capable = (FeedRootRecyclerView) mHeader.findViewById(R.id.rv_capable);
        rl_right_capable = (RelativeLayout) mHeader.findViewById(R.id.rl_right_capable);
        tv_group_find = (TextView) mHeader.findViewById(R.id.tv_group_find);
        rv_group = (FeedRootRecyclerView) mHeader.findViewById(R.id.rv_group);
        rl_right_group = (RelativeLayout) mHeader.findViewById(R.id.rl_right_group);
        mIvNewAnswer = mHeader.findViewById(R.id.iv_new_answer);
        mIvNewPolicy = mHeader.findViewById(R.id.iv_new_policy);
        iv_volunteer_unread = mHeader.findViewById(R.id.iv_volunteer_unread);
        mIvConflictUnread = mHeader.findViewById(R.id.iv_conflict_unread);
        mTvRegion = (TextView) mHeader.findViewById(R.id.tv_region);
        mTvCapable = (TextView) mHeader.findViewById(R.id.tv_capable);
        mTvGroup = (TextView) mHeader.findViewById(R.id.tv_group);
        mLlQa = mHeader.findViewById(R.id.ll_qa);
        mLlAdvice = mHeader.findViewById(R.id.ll_advice);
        ll_volunteer_activity = mHeader.findViewById(R.id.ll_volunteer_activity);

        mLlConflict = mHeader.findViewById(R.id.ll_conflict);
        mLlMoreGroup = mHeader.findViewById(R.id.ll_more_groups);
        mIvDiscoverGroup = mHeader.findViewById(R.id.iv_group_discover);
        mRvGroup = (RecyclerView) mHeader.findViewById(R.id.rv_groups);
        ll_moment = (LinearLayout) mHeader.findViewById(R.id.ll_moment);
        mLlFilter = mHeader.findViewById(R.id.ll_filter);
        mTvFilter = (TextView) mHeader.findViewById(R.id.tv_filter);
        mViewFlipper = ((ViewFlipper) mHeader.findViewById(R.id.marquee_view));
        iv_new_msg = (ImageView) mHeader.findViewById(R.id.iv_new_msg);
        ll_new_latest = (LinearLayout) mHeader.findViewById(R.id.ll_new_latest);
        // The region label is set from the regionFather preference when the header is inflated.
        mTvRegion.setText(myPrefs.regionFather().get());
        mTvRegion.setOnClickListener(this);
        mTvCapable.setOnClickListener(this);
        mTvGroup.setOnClickListener(this);
        mLlQa.setOnClickListener(this);
        mLlAdvice.setOnClickListener(this);
        ll_volunteer_activity.setOnClickListener(this);
        mLlConflict.setOnClickListener(this);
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

    private View mFooterView;


    private View initEmptyView() {
        // Inflated against mRecyclerView without attaching, so it gets RecyclerView layout params,
        // which ResizeEmptyView then sizes.
        mEmptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_home_pager, mRecyclerView, false);
        mEmptyView.getLayoutParams();
        // The empty view's publish button goes through onClick to createMoment.
        publish_moment = mEmptyView.findViewById(R.id.publish_moment);
        publish_moment.setOnClickListener(this);

        return mEmptyView;
    }

    private void setupView() {

        tv_title.setText(getResources().getText(R.string.app_name));
        // Option entries come from resources, with the first label replaced by the parent region
        // name.
        mHomeOptions = getHomeOptions();
        mOptionAdapter = new HomeOptionAdapter(getActivity(), mHomeOptions);

        initRefresh();
        initGroupData();
        initFilter();
    }

    /**
     * 初始化分类数据
     */
    private void initFilter() {
        mCategoryPicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes mCategoryList, which each response refills; picking a filter
                // stores it in mTag, resets paging to offset 0 and fetches the first page for that
                // filter.
                mTag = mCategoryList.get(options1);
                mTvFilter.setText(mTag.getName());
                mHomepageParam.setOffset(0);
                mHomepageParam.setHasMore(true);
                fetch(true, false, true);
            }
        }).setContentTextSize(18)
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
     * 初始化分组数据
     */
    private void initGroupData() {
        //水平
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRvGroup.setLayoutManager(layoutManager);
        mRvGroup.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each group card gets a right gap of homepage_group_item_margin_right pixels; the
                // other sides get no offset.
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_margin_right), 0);
            }
        });
        mGroupAdapter = new GroupRecyclerAdapter(getActivity(), mGroupList);
        mGroupAdapter.setOnItemClickListener(new GroupRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The last adapter position acts as the more entry and opens the recommended group
                // list; any other position is used as an index into mGroupList.
                if (position == mGroupAdapter.getItemCount() - 1) {
                    showGroupList();
                } else {
                    GroupListBean.ListBean bean = mGroupList.get(position);
                    showGroupMoment(bean);

                }
            }
        });
        mRvGroup.setAdapter(mGroupAdapter);
    }


    private void sendComment(final int position, final HomepageEntryData.HomepageEntry entry, String commentContent, AttachmentData attachment) {
        final BaseDetailsActivity activity = ((BaseDetailsActivity) getActivity());
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setMomentId(entry.getEntityId());
        param.setContent(commentContent);
        param.setAttachment(attachment == null ? new AttachmentData() : attachment);
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(HomeFragmentFuJian1dot0.this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                if (result.getStatus() == 1100 && result != null) {
                    MyToastUtils.showToast(result.getMsg());
                    //为其他情况
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                } else {
                    activity.getAudioList().clear();
                    //成功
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

    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks mRecyclerView rather than the given content view, so load-more can start
                // only when the list itself cannot scroll further.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more appends using the offset kept from the previous response; once a
                // response ended paging it just closes the footer spinner.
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
                // Pull-down refresh is allowed only when the recycler is at its very top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh resets the offset and hasMore in fetch, and refreshResult clears
                // mDataSet before adding the new page.
                fetch(true, false, false);
            }
        });

        // Resistance 1.7 makes the pull travel shorter than the finger; a refresh needs a pull of
        // 1.2 times the header height, fires on release because pullToRefresh is false, and keeps
        // the header visible while loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Horizontal swipes, such as on the banner and the category strips in the header, do not
        // start a pull.
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * Ends both the refresh and the load-more state, removes any footer the adapter shows and
     * closes the loading dialog opened in onInitView; fetch calls it from afterRequest and again
     * from onFailureRequest.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        View headerFooter = mHomepageAdapter.getFooterView();
        if (headerFooter != null) {
            mHomepageAdapter.removeFooterView(headerFooter);
        }

        closeLoading();
    }

    private List<HomeOption> getHomeOptions() {
        //首页底部功能入口的名称
        String[] options = getResources().getStringArray(R.array.home_options);
        options[0] = myPrefs.regionFather().get();
        //首页底部功能入口的图标
        int[] drawables = {R.drawable.ic_home_foundation_orgnization, R.drawable.ic_home_option_service,
                R.drawable.ic_home_option_find_capable, R.drawable.ic_home_option_autonomy};
        List<HomeOption> list = new ArrayList<>();
        // Label i takes drawables[i], so home_options must have no more entries than the four
        // drawables listed.
        for (int i = 0; i < options.length; i++) {
            HomeOption option = new HomeOption(drawables[i], options[i]);
            list.add(option);
        }
        return list;

    }

    private void showGroupMoment(GroupListBean.ListBean bean) {
        // The group id is narrowed from long to int for the screen; name, icon, description and
        // member total are passed along with it.
        GroupMomentsActivity1_.intent(getActivity()).groupId((int) bean.getId())
                .thirdParty(bean.getThirdParty()).groupUserId(bean.getUserId())
                .icon(bean.getIcon()).groupName(bean.getName())
                .memberTotal(bean.getMemberTotal())
                .groupDesc(bean.getDescription())
                .start();

    }

    private void initAddCategories() {
        // Resources can only be read while attached; when not attached mAdapter keeps its previous
        // value.
        if (isAdded()) {
            String[] labels;
            // The label set depends on Utils.getApp(); either set is paired by index with the four
            // icons, and add() relies on that order: 0 add friend, 1 create group, 2 scan, 3
            // capable.
            if (Utils.getApp() == 1) {
                labels = getResources().getStringArray(R.array.add_categories02);
            } else {
                labels = getResources().getStringArray(R.array.add_categories);
            }
            int[] iconResIds = {R.drawable.ic_add_friend, R.drawable.ic_create_group, R.drawable.ic_scanning, R.drawable.ic_apply_talent};
            List<InfoItem> categories = new ArrayList<>();
            if (labels != null) {
                for (int i = 0, len = labels.length; i < len; i++) {
                    InfoItem item = new InfoItem();
                    item.label = labels[i];
                    item.iconResId = iconResIds[i];
                    categories.add(item);
                }
            }
            mAdapter = new AddCategoriesAdapter(getActivity(), categories);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The notice flipper runs only while the fragment is shown, so hiding and showing it
        // between tabs stops and restarts the rotation.
        if (!hidden) {
            mViewFlipper.startFlipping();
        } else {
            mViewFlipper.stopFlipping();
        }
    }

    /**
     * Views in the fragment layout are bound to this method by id; header widgets are wired to
     * onClick in initHeader.
     */
    @Click(resName = {"iv_add",  "v_friends",
            "iv_group_more", "ll_quick_question", "ll_conflict", "iv_comment",
            "v_msg", "tv_address", "iv_address", "ll_filter_suspension", "fl_work"})
    void onClickView(View view) {
        int i = view.getId();
        if (i == R.id.iv_add) {
            showAddDialog();

        } else if (i == R.id.iv_group_more) {
            showMyGroupList();

        } else if (i == R.id.ll_quick_question) {
            showQuickQuestion();

        } else if (i == R.id.iv_comment) {
            showRecordDialog();

        } else if (i == R.id.v_msg) {
            //召唤小球
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            // A drag of the ball ends with its touch listener returning true, so this branch is
            // reached for taps only.
            showConversation();
        } else if (i == R.id.fl_work) {
            //工作台
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            // Both floating buttons record the same analytics event and open the same conversation
            // screen; this one also shows a toast.
            MyToastUtils.showToast("点击了工作台");
            showConversation();
        } else if (i == R.id.v_friends) {
            showFriends();
        } else if (i == R.id.tv_address) {
            switchAddress();
        } else if (i == R.id.iv_address) {
            switchAddress();
        } else if (i == R.id.ll_filter_suspension) {
            // The floating suspension bar repeats the header's publish entry.
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        } else if (i == R.id.tv_capable_find) {

        } else if (i == R.id.tv_group_find) {

        } else if (i == R.id.rl_right_capable) {

        } else if (i == R.id.rl_right_group) {

        }


    }

    private void showFriends() {
        // Request code 9993 is shared by several list and create screens; on RESULT_OK
        // onActivityResult refetches the first page.
        FriendListActivity_.intent(this).startForResult(9993);
    }

    private void switchAddress() {
        MyAddressActivity_.intent(this).isTourist(true).start();
    }

    private void showRecordDialog() {
        // The host activity must be a BaseDetailsActivity, whose recording dialog is shown.
        BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
        activity.showRecordingDialog();
    }

    private void showQuickQuestion() {
        // Passes the counts and module id from the last response; returning under 9993 refetches
        // the feed.
        QuickQuestionListActivityEx_.intent(this).answerCount(mAnswerCount)
                .invitationAnswer(mInvitationAnswer).polcyModuleId(mPolicyAdviceModuleId)
                .startForResult(9993);
    }

    private void showConflictResolution() {
        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CONFLICT, null, 0);
        ConflictsList4dot1Activity_.intent(this).unreadCount(mConflictUnreadCount).startForResult(9993);
    }

    private void showConversation() {
        ConversationActivityEx_.intent(this).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Detail screens first patch their one entry from the returned
        // extras and then remove it when the extras report a deletion; 9993 reloads the first page
        // instead of patching.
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
                default:
                    break;
            }
        }
        // The base class receives every result as well, including codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateQrCode(Intent data) {
        String rawResult = data.getStringExtra("rawResult");
        if (TextUtils.isEmpty(rawResult)) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        } else {
            if (rawResult.contains("userId") || rawResult.toString().contains("groupId")) {
                Map<String, String> map = new HashMap<>();
                if (rawResult.indexOf("?") != -1) {
                    String[] arr = rawResult.split("\\?");
                    if (arr != null && arr.length > 1) {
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
            } else {
                MyToastUtils.showToast("二维码错误，请核对后重试。");
            }
        }
    }

    private void updateMomentItem(Intent data) {
        if (data != null) {
            // Missing extras read as 0, so a result without an id matches only an entry whose id
            // is 0, and missing counts overwrite the entry with zeros.
            long id = data.getLongExtra("id", 0);
            int likeitCount = data.getIntExtra("k_likeit_count", 0);
            int likeit = data.getIntExtra("k_liktit_status", 0);
            int commentCount = data.getIntExtra("k_comment_count", 0);
            int collected = data.getIntExtra("k_collected", 0);
            // Only Moment entries are compared, so an activity or vote with the same id is left
            // alone.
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
                //有头部时列表位置比数据索引多一个
                mDataSet.get(index).setCommentCount(commentCount);
                mDataSet.get(index).setLikeitCount(likeitCount);
                mDataSet.get(index).setLikeit(likeit);
                mDataSet.get(index).setCollected(collected);

                // Payload 1 is delivered to the adapter's payload-aware bind, so only this row is
                // rebound instead of the whole list.
                if (mHomepageAdapter.getHeadView() != null) {
                    //更新单个组件
                    mHomepageAdapter.notifyItemChanged(index + 1, 1);
                } else {
                    //更新单个组件
                    mHomepageAdapter.notifyItemChanged(index, 1);
                }

            }
        }
    }

    /**
     * 更新村务活动的Item
     *
     * @param data
     */
    private void updateEventItem(Intent data) {
        // Same lookup as updateMomentItem but over Activity entries; only the collected flag comes
        // back from the event screen.
        if (data != null) {
            long id = data.getLongExtra("id", 0);
            int collected = data.getIntExtra("k_collected", 0);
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
     * 更新分组投票的item
     *
     * @param data
     */
    private void updateSurverItem(Intent data) {
        // Same lookup over Vote entries; only the collected flag comes back from the survey
        // screen.
        if (data != null) {
            long id = data.getLongExtra("id", 0);
            int collected = data.getIntExtra("k_collected", 0);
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


    private void getGroupDetails(String groupId) {
        try {
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();
            Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(Long.parseLong(groupId), myPrefs.sessionId().get()));
            call.enqueue(new MyCallback<GroupDetailResult>(HomeFragmentFuJian1dot0.this, call) {
                @Override
                public void onSuccessRequest(GroupDetailResult result) {
                    dialog.dismiss();
                    GroupDetailBean.ObjectBean obj = null;
                    if (result.getData() != null) {
                        obj = result.getData().getObject();
                    }
                    if (obj != null) {
                        GroupMyDetailsActivity_.intent(HomeFragmentFuJian1dot0.this).groupId(obj.getThirdParty()).myGroupId(obj.getId() + "").start();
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
            ContactDetailActivity_.intent(getActivity()).contactUserID(Integer.parseInt(userId)).start();
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    private void showAddDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        final int height = getResources().getDimensionPixelOffset(R.dimen.add_list_item_height);
        final int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Anchored top-right; with TOP gravity y is the offset from the top, so the popup starts
        // at the add icon's vertical centre. Example: an icon top of 60px and height of 96px give
        // y = 108.
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        layoutParams.width = width;
        layoutParams.height = height;
        int[] iconLoc = new int[2];
        mIvAdd.getLocationOnScreen(iconLoc);
        layoutParams.y = iconLoc[1] + mIvAdd.getHeight() / 2;
        dialog.getWindow().setAttributes(layoutParams);
        ListView lv = (ListView) dialog.findViewById(R.id.lv_add);
        // mAdapter comes from initAddCategories; each tap runs the matching action from add() and
        // then closes the dialog.
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add(position);
                dialog.dismiss();
            }
        });
    }

    private void add(int index) {
        switch (index) {
            case 0:
                addFriend();
                break;
            case 1:
                createGroup();
                break;
            case 2:
                scanning();
                break;
            case 3:
                // A non-zero capable preference opens the existing capable profile; 0 opens the
                // application screen.
                if (myPrefs.capable().get() != 0) {
                    showCapableInfo();
                } else {
                    applyCapable();
                }
                break;
            default:
        }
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

    private void scanning() {
        BaseActivity activity = (BaseActivity) getActivity();
        //检查相机权限
        boolean hasPermission = activity.hasPermission(getActivity(), new String[]{
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});
        // Camera and storage access are both needed before the scanner opens; otherwise the prompt
        // is raised on the host activity with code 10003, so its result goes to the activity and
        // the user has to choose scan again.
        if (hasPermission) {
            ScanActivity_.intent(getActivity()).startForResult(REQUEST_CODE_QRCODE);
        } else {
            //请求权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime permission requests exist only from Android M on; on older versions a
                // failed check does nothing.
                getActivity().requestPermissions(new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 10003);
            }
        }
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(getActivity()).start();
    }

    @Override
    public void onClick(View v) {
        // Handles the header widgets, the empty view's publish button and the new message icon;
        // views are compared by reference, not by id.
        if (v == mTvRegion) {
            showHometown();
        } else if (v == mTvCapable) {
            showCapableList();
        } else if (v == mTvGroup) {
            showRecommendGroups();
        } else if (v == mLlQa) {
            //快速问答
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_QUESTION, null, 0);
            // Opening Q&A clears its red dot: the static flag is zeroed, the stored state under
            // key 401 is cleared and reset, the dot view is refreshed from it, and a change event
            // with 400 is posted.
            HomeFragmentFuJian1dot0.mQuickAnswer = 0;
            Utils.clearRedBallDate(401);
            Utils.resetAllUrendRedBall(401);
            Utils.setRedBallVisibility(mIvNewAnswer, 401);
            Utils.postEventRedBallChange(400);

            showQuickQuestion();
        } else if (v == mLlAdvice) {
            // 公告发布

            Utils.clearRedBallDate(31);
            // Same clearing for the policy entry under key 31 before its screen opens.
            Utils.resetAllUrendRedBall(31);
            Utils.setRedBallVisibility(mIvNewPolicy, 31);

            Utils.postEventRedBallChange(400);
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);

            showPolicyAdvice();
        } else if (v == ll_volunteer_activity) {
            // Uses the county region from preferences rather than the parent region used by the
            // lists below; request code 1010 has no case in onActivityResult, so returning from
            // these screens does not refetch.
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
            VolunteerActivityList1dot0Activity_.intent(this).scope(0)
                    .regionId(myPrefs.regionCountyId().get())
                    .regionName(myPrefs.regionCounty().get())
                    .startForResult(1010);
        } else if (v == mLlConflict) {
            // The conflict entry clears several red-dot keys at once, then resets and refreshes
            // the dot under 10003 before opening the list with the current unread count.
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
            // Group list with scope 1 and the parent region; capableEntry carries the categories
            // from the last response. tv_group_find opens the same screen with a different
            // analytics event.
            GroupList4dot1Activity_.intent(this).capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get()).startForResult(1010);
        } else if (v == rl_right_capable) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_MORE, null, 0);
            // Capable list with scope 1 and the parent region; tv_capable_find opens the same
            // screen with a different analytics event.
            CapableList4dot1Activity_.intent(this).capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get()).startForResult(1010);

        } else if (v == tv_group_find) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP, null, 0);
            GroupList4dot1Activity_.intent(this).capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get()).startForResult(1010);
        } else if (v == tv_capable_find) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE, null, 0);
            CapableList4dot1Activity_.intent(this).capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get()).startForResult(1010);

        } else if (v == iv_new_msg) {
            showConversation();
        }


    }

    private void showHometown() {
    }

    private void showCapableList() {
        CapableListActivity_.intent(this).startForResult(9993);
    }

    private void showRecommendGroups() {
        GroupListActivity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).startForResult(9993);
    }

    private void showPolicyAdvice() {
        // Passes the module id and the reply count from the last response.
        PolicyAdviceActivity_.intent(this).moduleId(mPolicyAdviceModuleId).newAnswer(mNewPolicyReplies)
                .startForResult(9993);
    }

    private void toggleFilter() {
        mCategoryPicker.show();
    }


    private int indexOfMoment(MomentItem rhs) {
        int j = -1;
        for (int i = 0; i < mMomentDataSet.size(); i++) {
            MomentItem lhs = mMomentDataSet.get(i);
            if (lhs.getId() == rhs.getId()) {
                j = i;
                break;
            }
        }
        return j;
    }

    private void showMomentOptionDialog(final int position, final HomepageEntryData.HomepageEntry moment) {
        String category = moment.getCategory();
        boolean deletable = false;
        long userId = myPrefs.id().get();
        // Delete is offered only to the author: the entry's user id is compared with the logged-in
        // id from preferences.
        if (moment.getUserId() == userId) {
            deletable = true;
        }
        // The collected flag comes from monentBean, which onOptionOpen set to this same entry just
        // before.
        final List<MomentOption> list = MomentOption.getRuralOptions(false, deletable, false, monentBean.getCollected() > 0, false);
        DialogService dialogService = new DialogService();
        dialogService.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int pos) {
                // pos indexes the same option list the dialog was built from.
                MomentOption obj = list.get(pos);
                doMomentAction(position, obj, moment, category);
            }
        });
        dialogService.showOptionDialog(getActivity(), list);
    }

    private void doMomentAction(int position, MomentOption obj, HomepageEntryData.HomepageEntry moment, String category) {

        // Options other than collect, uncollect and delete are ignored.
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

    public void collectedMoment(int position, HomepageEntryData.HomepageEntry moment, String category) {
        doCollect(position, moment, 1, category);
    }

    public void uncollectedMoment(int position, HomepageEntryData.HomepageEntry moment, String Category) {
        doCollect(position, moment, 0, Category);
    }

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
        // Confirm dismisses first, then calls the delete endpoint for the entry's category; any
        // other category sends nothing.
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


    private void deleteActivity(final int position, final HomepageEntryData.HomepageEntry moment) {
        EventParam param = new EventParam(myPrefs.sessionId().get());
        param.setActivityId(moment.getEntityId());
        Call<EmptyResult> call = userBiz.activityDel(param);
        call.enqueue(new MyCallback<EmptyResult>(HomeFragmentFuJian1dot0.this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Removal uses the adapter position captured when the dialog opened, mapped
                // through getOriginalPosition; the list is not reloaded.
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

    private void deleteVote(final int position, final HomepageEntryData.HomepageEntry moment) {
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), moment.getEntityId());
        Call<StatusResult> call = userBiz.surveyDelete(param);
        call.enqueue(new MyCallback<StatusResult>(HomeFragmentFuJian1dot0.this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("删除成功");
                // Same removal as for activities, after the survey delete succeeds.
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

    private void doDeleteMoment(final int position, final HomepageEntryData.HomepageEntry moment) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(moment.getEntityId());
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(HomeFragmentFuJian1dot0.this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Same removal after the moment delete succeeds; on failure the row stays.
                MyToastUtils.showToast("删除成功");
                //删除单个数据刷新单个数据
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

    private void doCollect(final int position, final HomepageEntryData.HomepageEntry moment, int collectedStatus, String category) {
        Call<EmptyResult> call = null;
        // The endpoint is chosen by category, and the value sent flips the state read from
        // monentBean: collected 1 sends 0, collected 0 sends 1. An unknown category leaves call
        // null and nothing is sent.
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
            call.enqueue(new MyCallback<EmptyResult>(HomeFragmentFuJian1dot0.this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    // Status 1100 is handled apart: the server message is shown and the row
                    // removed. Any other status flips the local flag to match what was sent and
                    // rebinds the row.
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
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtContent, InputMethodManager.SHOW_FORCED);
    }

    private void showCommentEditor() {
        mLlComment.setVisibility(View.VISIBLE);
        mEditComment.setFocusable(true);
        mEditComment.setFocusableInTouchMode(true);
        mEditComment.requestFocus();
        mEditComment.findFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditComment, InputMethodManager.SHOW_FORCED);

    }

    private void hideCommentEditor() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromInputMethod(mEditComment.getWindowToken(), 0);
        mLlComment.setVisibility(View.GONE);
    }

    private void like(final int position, final HomepageEntryData.HomepageEntry homepageEntry) {
        final int likeit;
        long id = homepageEntry.getEntityId();
        // Toggle: a liked entry sends 0 and an unliked one sends 1.
        if (homepageEntry.getLikeit() == 0) {
            likeit = 1;
        } else {
            likeit = 0;
        }
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(id);
        param.setValue(likeit);
        Call<MomentFavourResult> favourCall = userBiz.momentFavour(param);
        favourCall.enqueue(new MyCallback<MomentFavourResult>(HomeFragmentFuJian1dot0.this, favourCall) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {

                // 1100 removes the row as in doCollect; otherwise the count is changed by one
                // locally instead of being read from the server, so 5 likes become 6 on like or 4
                // on unlike.
                if (result.getStatus() == 1100 && result != null) {
                    MyToastUtils.showToast(result.getMsg());
                    //为其他情况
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
                    //点赞局部刷新payload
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

    private void createMoment() {
        // The create screen gets the stored group id and is told to let the user choose a group;
        // returning under 9993 refetches the feed.
        VillageMomentCreateActivity_.intent(this).groupId(myPrefs.groupId().get())
                .needSelectGroup(true).startForResult(9993);
    }

    private void showGroupList() {
        GroupListActivity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).startForResult(9993);
    }

    private void showMyGroupList() {
        GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).startForResult(9993);
    }

    /**
     * Paging state shared by every fetch: created on first use, reset to offset 0 on refresh, and
     * moved to the offset each response returns.
     */
    private HomepageEntryParam mHomepageParam;
    /**
     * Filter choices from the latest response; the picker's options1 is an index into this list.
     */
    private List<HomepageEntryData.FilterEntry> mCategoryList = new ArrayList<>();
    private List<HomepageEntryData.SuperiorCategories> mCapableCategoryList = new ArrayList<>();

    private List<HomepageEntryData.GroupCategories> mGroupCategoryList = new ArrayList<>();
    private ArrayList<HomepageEntryData.LatestEntry> mLatestNoticeList = new ArrayList<>();

    //每个分类下面的请求参数记录
    private HashMap<Integer, HomepageEntryParam> mRequestParam = new HashMap<>();

    /**
     * Feed entries shown by mHomepageAdapter below its header; cleared on refresh and appended to
     * on load-more.
     */
    private List<HomepageEntryData.HomepageEntry> mDataSet = new ArrayList<>();
    /**
     * Selected filter; while null, fetch sends category None and tag 0.
     */
    private HomepageEntryData.FilterEntry mTag;
    private int mGroupOffset = 0;

    @Background
    void fetch(final boolean isRefresh, boolean isLoadMore, boolean needClear) {
        int tagId = 0;
        if (mTag != null) {
            tagId = mTag.getTagId();
        }
        String category = "None";
        if (mTag != null) {
            category = mTag.getCategory();
        }

        // Paging example: the first response returns offset 20, so a load-more sends 20; a
        // response with offset 0 ends paging and later load-more calls only close the spinner.
        if (mHomepageParam == null) {
            mHomepageParam = new HomepageEntryParam(myPrefs.sessionId().get(), 0);
        } else if (isRefresh) {
            mHomepageParam.setOffset(0);
            mHomepageParam.setHasMore(true);
        }
        // 分类
        mHomepageParam.setCategory(category);
        // The filter fields are written on every call, so refresh and load-more both use the
        // current filter.
        mHomepageParam.setTagId(tagId);
        if (Utils.getAppIsTestMode()) {
            Log.e(TAG, "homepageEntryParam===>category=" + category + ", tagId=" + tagId);
        }
        Call<HomepageEntryResult> call = userBiz.homepageEntry(mHomepageParam);

        call.enqueue(new MyCallback<HomepageEntryResult>(HomeFragmentFuJian1dot0.this, call) {
            @Override
            public void onSuccessRequest(HomepageEntryResult result) {
                refreshResult(isRefresh, result);
                //请求返回后刷新会话消息未读数
                getUnreadMsgNumber();
                LogUtils.e("+++","走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<HomepageEntryResult> call, Throwable t) {
                // On failure the header red dots, the notice strip and the publish bar are hidden
                // and the error is shown as a toast.
                loadComplete();
                mIvNewAnswer.setVisibility(View.GONE);
                mIvNewPolicy.setVisibility(View.GONE);
                iv_volunteer_unread.setVisibility(View.GONE);
                closeLatestNotice();
                closePublishMoment();
                Utils.showErrorToast(t);
            }
        });
    }

    @UiThread
    void refreshResult(boolean isRefresh, HomepageEntryResult result) {
        // Runs on the main thread. Only a refresh clears the feed; load-more keeps earlier pages
        // and appends.
        if (isRefresh) {//下拉刷新
            mDataSet.clear();

        }

        HomepageEntryData obj = result.getData();
        if (obj != null) {
            // capableEntry takes the category lists so the group and capable list screens opened
            // from the header receive them.
            capableEntry.setSuperiorCategories(obj.getSuperiorCategories());
            capableEntry.setGroupCategories(obj.getGroupCategories());


            mPolicyAdviceModuleId = obj.getPolicyModuleId();
            // The header lists are cleared and refilled on every response, load-more included, so
            // they match the latest page.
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

            // Adverts rebuild two parallel lists: images in mCarouseMap under key 0 and click
            // targets in mListWebviewUrl at the same index. Only type 2 carries a URL; other types
            // store an empty string, so their pages do nothing on tap. Example: type 1 image A
            // then type 2 image B with URL U give images A, B and URLs empty, U; tapping page 1
            // opens U. Null adverts leave both lists as they were.
            if (obj.getAdverts() != null) {
                mListWebviewUrl.clear();
                mCarouseMap.clear();
                List<String> listImagesUrl = new ArrayList<>();
                for (AdversInfo bean : obj.getAdverts()) {
                    String icon = bean.getImg();
                    int type = bean.getType();
                    String url = bean.getContent();
                    if (type == 1) {
                        mListWebviewUrl.add("");
                    } else if (type == 2) {
                        mListWebviewUrl.add(url);
                    } else if (type == 3) {
                        mListWebviewUrl.add("");
                    } else {
                        mListWebviewUrl.add("");
                    }
                    listImagesUrl.add(icon);
                }
                mCarouseMap.put(0, listImagesUrl);
            }
            // Called even without new adverts, rebinding the banner from whatever mCarouseMap
            // holds.
            updateCarouse(header, 0);


            showLatestNoticeSingle();
            // The publish bar is shown here and hidden again below if the feed turns out empty.
            showPublishMoment();
            showGroupCategory();
            showCapableCategory();


            if (obj.getMoments() != null && obj.getMoments().size() > 0) {
                mDataSet.addAll(obj.getMoments());
            }

            if (mDataSet.size() < 1) {
                closePublishMoment();
            }
            // A returned offset of 0 marks the last page; any other value becomes the offset for
            // the next load-more.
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

        // Red dots and counts are updated even when data is null, then the whole list is rebound.
        updateUnreadEntry(obj);
        updateData();
    }


    private void showCapableCategory() {

        // A new layout manager is set on each response; the adapter is created once over
        // mCapableCategoryList and afterwards only notified, since that list is refilled in place.
        LinearLayoutManager capableManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        capableManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_capable.setLayoutManager(capableManager);
        capableCategoryAdapter = (HorizontalCategoryAdapter) rv_capable.getAdapter();
        if (capableCategoryAdapter == null) {
            capableCategoryAdapter = new HorizontalCategoryAdapter(getActivity(), mCapableCategoryList, 1);
            rv_capable.setAdapter(capableCategoryAdapter);
        } else {
            capableCategoryAdapter.notifyDataSetChanged();
        }
        // The listener is replaced each time; a tap opens the capable list filtered by the tapped
        // category's id and name.
        capableCategoryAdapter.setOnActionListener(new HorizontalCategoryAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                if (mCapableCategoryList.size() > 0) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_TYPE, null, 0);
                    CapableList4dot1Activity_ .intent(HomeFragmentFuJian1dot0.this).capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get())
                       .regionName(myPrefs.regionFather().get()).categroyId( mCapableCategoryList.get(position).getId()).categoryName( mCapableCategoryList.get(position).getName()).startForResult(1010);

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

        // Same pattern for group categories, with type 2 given to the adapter and as its view
        // type.
        LinearLayoutManager groupManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        groupManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_group.setLayoutManager(groupManager);
        groupCategoryAdapter = (HorizontalCategoryAdapter) rv_group.getAdapter();
        if (groupCategoryAdapter == null) {
            groupCategoryAdapter = new HorizontalCategoryAdapter(getActivity(), mGroupCategoryList, 2);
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

                    // A tap opens the group list filtered by the tapped category's id and name,
                    // with scope 1 and the parent region.
                    GroupList4dot1Activity_ .intent(HomeFragmentFuJian1dot0.this).capableData(capableEntry).categroyId( mGroupCategoryList.get(position).getId()).categoryName( mGroupCategoryList.get(position).getName()).scope(1).regionId(myPrefs.regionFatherId().get())
                       .regionName(myPrefs.regionFather().get()).startForResult(1010);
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

    private void showLatestNoticeSingle() {
        // Rebuilt from scratch for each response. More than one notice: one flipper page each,
        // rotating automatically; exactly one: a single page that does not rotate; none: the strip
        // is hidden.
        mViewFlipper.removeAllViews();
        ll_new_latest.setVisibility(View.VISIBLE);
        if (mLatestNoticeList.size() > 1) {
            for (int i = 0; i < mLatestNoticeList.size(); i++) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
                // new_notice_single must have a LinearLayout as first child holding the category
                // TextView at index 0 and the title TextView at index 1; the casts depend on that
                // order.
                LinearLayout linearLayoutChild = (LinearLayout) viewGroup.getChildAt(0);
                final TextView mTvCategory = (TextView) linearLayoutChild.getChildAt(0);
                final TextView mTvTitle = (TextView) linearLayoutChild.getChildAt(1);

                mTvCategory.setText(mLatestNoticeList.get(i).getCatDesc());
                final String title = mLatestNoticeList.get(i).getTitle();
                mTvTitle.setText(title);
                final int finalI = i;
                linearLayoutChild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Id and category are read from the list at tap time, while the title was
                        // captured when the page was built.
                        String category = mLatestNoticeList.get(finalI).getCategory();
                        int id = mLatestNoticeList.get(finalI).getId();
                        jumpDetailView(id, category, title);
                    }
                });

                mViewFlipper.addView(viewGroup);
                //开始滚动
                mViewFlipper.startFlipping();
            }

        } else if (mLatestNoticeList.size() == 1) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
            LinearLayout linearLayoutChild = (LinearLayout) viewGroup.getChildAt(0);
            final TextView mTvCategory = (TextView) linearLayoutChild.getChildAt(0);
            final TextView mTvTitle = (TextView) linearLayoutChild.getChildAt(1);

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
            //只有一条时停止滚动
            mViewFlipper.stopFlipping();
        } else {
            ll_new_latest.setVisibility(View.GONE);
        }
    }

    private void showLatestNotice() {
        mViewFlipper.removeAllViews();
        ll_new_latest.setVisibility(View.VISIBLE);
        if (mLatestNoticeList.size() > 1) {
            double dCounts = (double) mLatestNoticeList.size() / 2.0;
            int counts = (int) Math.ceil(dCounts);
            for (int i = 0; i < counts; i++) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice, null);
                LinearLayout linearLayoutChild1 = (LinearLayout) viewGroup.getChildAt(0);
                LinearLayout linearLayoutChild2 = (LinearLayout) viewGroup.getChildAt(1);
                final TextView mTvCategory1 = (TextView) linearLayoutChild1.getChildAt(0);
                final TextView mTvTitle1 = (TextView) linearLayoutChild1.getChildAt(1);
                final TextView mTvCategory2 = (TextView) linearLayoutChild2.getChildAt(0);
                final TextView mTvTitle2 = (TextView) linearLayoutChild2.getChildAt(1);
                mTvCategory1.setText(mLatestNoticeList.get(2 * (i + 1) - 2).getCatDesc());
                final String title = mLatestNoticeList.get(2 * (i + 1) - 2).getTitle();
                mTvTitle1.setText(title);
                final int finalI = i;
                linearLayoutChild1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = mLatestNoticeList.get(2 * (finalI + 1) - 2).getId();
                        String category = mLatestNoticeList.get(2 * (finalI + 1) - 2).getCategory();
                        jumpDetailView(id, category, title);
                    }
                });

                if (2 * (i + 1) - 1 >= mLatestNoticeList.size()) {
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
                    mTvCategory2.setText(mLatestNoticeList.get(2 * (i + 1) - 1).getCatDesc());
                    mTvTitle2.setText(mLatestNoticeList.get(2 * (i + 1) - 1).getTitle());
                    linearLayoutChild2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_NEWEST, null, 0);

                            String category = mLatestNoticeList.get(2 * (finalI + 1) - 1).getCategory();
                            int id = mLatestNoticeList.get(2 * (finalI + 1) - 1).getId();
                            jumpDetailView(id, category, title);
                        }
                    });
                }


                mViewFlipper.addView(viewGroup);
                //开始滚动
                mViewFlipper.startFlipping();
            }

        } else if (mLatestNoticeList.size() == 1) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
            LinearLayout linearLayoutChild = (LinearLayout) viewGroup.getChildAt(0);
            final TextView mTvCategory = (TextView) linearLayoutChild.getChildAt(0);
            final TextView mTvTitle = (TextView) linearLayoutChild.getChildAt(1);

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
            //只有一条时停止滚动
            mViewFlipper.stopFlipping();
        } else {
            ll_new_latest.setVisibility(View.GONE);
        }
    }


    private void closeLatestNotice() {
        ll_new_latest.setVisibility(View.GONE);
    }

    private void jumpDetailView(int id, String category, String title) {
        // Survey notices open the survey detail with the id widened to long, Notice opens the
        // article view, and other categories do nothing.
        if (category.equals("Survey")) {
            SurveyDetailNewActivity_.intent(getContext()).questionId((long) id).title(title).start();
        } else if (category.equals("Notice")) {
            WebViewArticleActivity_.intent(getContext()).id(id).start();
        }
    }

    private void updateTabUnreadMsg(int unreadCount) {
        // The host must be a MyMainActivity; after detaching the activity is null and the update
        // is skipped.
        MyMainActivity activity = (MyMainActivity) getActivity();
        if (activity != null) {
            activity.setUnreadFirstTavVisible(unreadCount > 0);
        }
    }

    private void updateData() {

        // The empty view is created on the first update and reused after that; the full notify
        // rebinds header, rows and empty view, after which the empty view is sized to the space
        // under the header.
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

    public void refresh() {
        // Only re-reads the stored red-dot states and requests the conversation unread count; the
        // feed is not fetched.
        Utils.setRedBallVisibility(mIvNewAnswer, 401);
        Utils.setRedBallVisibility(mIvConflictUnread, 10003);
        Utils.setRedBallVisibility(mIvNewPolicy, 31);
        LogUtils.e("+++","走了HomeFragment refresh() 刷新:");
        getUnreadMsgNumber();
    }

    /**
     * 更新未读的部分小红点
     *
     * @param obj
     */
    private void updateUnreadEntry(HomepageEntryData obj) {
        // Null data zeroes the answer, policy and invitation counts but keeps the conflict count
        // from the previous response.
        if (obj != null) {

            mAnswerCount = obj.getAnswerCount();
            mNewPolicyReplies = obj.getPolicyCount();
            mInvitationAnswer = obj.getInvitationCount();
            mConflictUnreadCount = obj.getConflictCount();
            conflictPrincipal = obj.getConflictPrincipal();
        } else {
            mAnswerCount = 0;
            mNewPolicyReplies = 0;
            mInvitationAnswer = 0;
        }
        // The quick answer flag is read from preferences under key 401 each time, replacing
        // whatever the Q&A click set.
        mQuickAnswer = PreferencesUtils.getInt(BesafeApplication.applicationContext, "401", 0);

        mIvConflictUnread.setVisibility(mConflictUnreadCount > 0 ? View.VISIBLE : View.GONE);
        mIvNewAnswer.setVisibility(mInvitationAnswer > 0 || mQuickAnswer > 0 ? View.VISIBLE : View.GONE);
        mIvNewPolicy.setVisibility(mNewPolicyReplies > 0 ? View.VISIBLE : View.GONE);
        // The volunteer dot follows the policy reply count, the same value as the policy dot.
        iv_volunteer_unread.setVisibility(mNewPolicyReplies > 0 ? View.VISIBLE : View.GONE);
        // The tab badge shows when the sum is positive; 2 invitations, 1 policy reply, 0 conflicts
        // and 0 quick answers give 3.
        int unreadCount = mInvitationAnswer + mNewPolicyReplies + mConflictUnreadCount + mQuickAnswer;
        updateTabUnreadMsg(unreadCount);
    }

    /**
     * 初始化空视图的高度
     */
    private void ResizeEmptyView() {
        View headerView = mHomepageAdapter.getHeadView();
        // Measuring with UNSPECIFIED gives the header's natural height even before it is laid out;
        // the empty view then gets the rest of the recycler's height.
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
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // RecyclerView params get a 220dp floor: a 1800px recycler with a 1500px header
                // leaves 300px, which at 3x density is raised to 660px. Before the recycler is
                // laid out its height is 0, the difference is negative and the floor applies.
                layoutParams.height = contentHeight > Utils.convertDpToPixel(220) ? contentHeight : Utils.convertDpToPixel(220);
                layoutParams.leftMargin = Utils.convertDpToPixel(5);
                layoutParams.rightMargin = Utils.convertDpToPixel(5);
                emptyView.setLayoutParams(layoutParams);
            } else {
                // Other params take the raw difference, with no floor and no margins.
                ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = contentHeight;
                emptyView.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * 对于处理返回的分组等相关的数据回调
     *
     * @param data
     */
    private void handleGroupCallback(Intent data) {
        if (data != null) {
            // A deletion is handled only when both extras are present and the flag is true.
            if (data.hasExtra("object_deleted") && data.hasExtra("OBJECT")) {
                boolean isDeleted = data.getBooleanExtra("object_deleted", false);
                if (isDeleted) {
                    removeItem(data);
                }
            } else if (data.hasExtra("object_added")) {

            } else {
                boolean isChanged = data.getBooleanExtra("object_change", false);
                if (isChanged) {

                }
            }
        }

    }


    private void removeItem(Intent data) {
        Serializable serializable = data.getSerializableExtra("OBJECT");
        // Finds the feed entry that matches the returned object's type and id and removes it
        // through the adapter. Moment, Vote and Activity compare category and id; a QuestionBean
        // compares the id only, so it matches the first entry of any category with that id.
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
                // The adapter's remove also drops the entry from mDataSet, which it shares.
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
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

    private View carouselContainer;
    //当前的动态分类下面的轮播图数据
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    List<String> mListWebviewUrl = new ArrayList<>();

    private List<String> getCarousesAt(int position) {
        // Returns null for a position never filled, which updateCarouse treats as no data.
        return mCarouseMap.containsKey(position) ? mCarouseMap.get(position) : null;
    }

    /**
     * Category data filled by refreshResult and passed to the capable and group list screens.
     */
    CapableEntry capableEntry = new CapableEntry();

    private void updateCarouse(View view, int position) {
        // Does nothing when the view has no rl_carousel. Otherwise the carousel is always shown:
        // with the advert images when there are any, or with a one-item placeholder list whose
        // page shows the holder's default image.
        boolean needCarouse = true;

        List<String> list = getCarousesAt(position);

        carouselContainer = view.findViewById(R.id.rl_carousel);
        if (carouselContainer != null) {
            final boolean hasData = list != null && list.size() > 0;
            if (needCarouse && hasData) {
                ConvenientBanner carouselView = (ConvenientBanner) view.findViewById(R.id.vp_carousel);
                TextView descView = (TextView) view.findViewById(R.id.tv_carousel);
                LinearLayout indicatorParent = (LinearLayout) view.findViewById(R.id.ll_indicator);

                //将视图设置为显示
                carouselContainer.setVisibility(View.VISIBLE);
                //显示轮播图并且开启轮播
                getCarousesAt(position);
                updateCarouse(indicatorParent, carouselView, descView, list);
            }
            //没有数据时显示默认图
            else {
                List<String> list1 = new ArrayList<>();
                list1.add("defaulturlxxxx");
                ConvenientBanner carouselView = (ConvenientBanner) view.findViewById(R.id.vp_carousel);
                TextView descView = (TextView) view.findViewById(R.id.tv_carousel);
                LinearLayout indicatorParent = (LinearLayout) view.findViewById(R.id.ll_indicator);
                carouselContainer.setVisibility(View.VISIBLE);
                getCarousesAt(position);
                updateCarouse(indicatorParent, carouselView, descView, list1);
            }
        }

    }


    private void updateCarouse(LinearLayout indicatorParent, ConvenientBanner cb, TextView tv, List<String> list) {

        // The parent of cb is made visible below, and pages are set only when it is a ViewGroup.
        ViewParent parent = cb.getParent();
        // Indicators are rebuilt one per page with the first one selected, so dots from a previous
        // list are dropped.
        indicatorParent.removeAllViews();
        if (list != null && list.size() > 0) {
            //设置指示器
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




        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).setVisibility(View.VISIBLE);



            //设置图片集合
            cb.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, list)
                    //设置轮播
                    .setCanLoop(true);

            //开始自动轮播
            cb.startTurning(7000);

            //设置滚动监听，更新指示器
            cb.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    //设置选中页的圆点
                    for (int j = 0; j < indicatorParent.getChildCount(); j++) {
                        // Page index i matches the indicator index, so exactly one dot is selected
                        // at a time.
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

            //设置图片轮播点击监听
            cb.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // position indexes mListWebviewUrl, built in the same order as the images;
                    // empty entries and positions beyond the list are ignored, which covers the
                    // placeholder page.
                    if (mListWebviewUrl != null && mListWebviewUrl.size() > position) {
                        String url = mListWebviewUrl.get(position);
                        if (!TextUtils.isEmpty(url)) {
                            ActivityWebviewActivity_.intent(getActivity()).url(url).start();
                        }
                    }
                }
            });

        }

        //多于一张时显示指示器并循环轮播
        if (list != null && list.size() > 1) {
            // Overrides the loop flag set along with the pages: a single page, the placeholder
            // included, neither loops nor shows indicators.
            indicatorParent.setVisibility(View.VISIBLE);
            cb.setCanLoop(true);
            
        } else {
            indicatorParent.setVisibility(View.GONE);
            cb.setCanLoop(false);
        }
    }


    /**
     * 取消请求
     */
    private void cancelTask() {
        if (mHomepageRefreshCall != null
                && !mHomepageRefreshCall.isCanceled()) {
            mHomepageRefreshCall.cancel();
        }
    }

    private Call<HomepageEntryResult> mHomepageRefreshCall;


    /**
     * 轮播图片加载的内置类
     */
    public static class NetworkImageHolderView implements Holder<String> {
        /**
         * Each holder owns one ImageView created in createView and reused by UpdateUI for
         * whichever page it is bound to.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //直接返回一个ImageView
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {

            if (context!=null){
                // Loads are skipped for a finishing activity, other context types load directly,
                // and a null context loads nothing; RESULT caches the transformed image on disk.
                if (context instanceof Activity) { //避免GLide报错：You cannot start a load for a destroyed activity
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        Glide.with(context).load(data)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .centerCrop().dontAnimate()
                                .error(R.drawable.icon_home_default_place)
                                .placeholder(R.drawable.icon_home_default_place)
                                .into(imageView);
                    }
                }else{
                    Glide.with(context).load(data)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .centerCrop().dontAnimate()
                            .error(R.drawable.icon_home_default_place)
                            .placeholder(R.drawable.icon_home_default_place)
                            .into(imageView);
                }
            }

        }
    }

}
