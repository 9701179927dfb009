/*
 * Drives the app's home tab: a pull-to-refresh RecyclerView whose header, built once in
 * initHeader, holds the weather, the date and lunar date, a notice marquee, an advert carousel, a
 * grid of service tiles, and horizontal rows of capable and group categories, followed by a paged
 * feed of Moment, Activity and Vote entries. fetch keeps the paging state in one shared
 * HomepageEntryParam and hands each response to refreshResult on the UI thread. refreshResult
 * refills the lists that the adapters hold by reference and then notifies those adapters. Row
 * actions (like, collect, delete) call the server and patch mDataSet in place, and detail screens
 * report their changes back through onActivityResult, where rows are matched by category and
 * entity id. getClientSetting stores client settings in preferences and updateSettings applies
 * them, while two floating buttons can either be dragged around or tapped.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.tencent.qcloud.uikit.common.Bean.DataBeanUnreadCountChanged;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.HomeServiceTabAdapter;
import com.renrevia.app.folk.common.adapter.HorizontalCategoryAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.HomepageAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanHomeRefresh;
import com.renrevia.app.folk.common.bean.group.event.GroupEventObject;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.vote.SurveyObject;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.bean.homepage.WeatherResult;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.event.EventParam;
import com.renrevia.app.folk.common.net.param.homepage.HomepageEntryParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.homepage.HomepageEntryResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.question.activity.QuestionActivity_;
import com.renrevia.app.folk.common.sari.activity.SariActivity_;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.CapableApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableInfoActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.ConflictsList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.ConversationActivityEx_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyActivityParent_;
import com.renrevia.app.folk.common.ui.activity.FriendListActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupCreateGroupActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupEventsDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupList1dot4Activity_;
import com.renrevia.app.folk.common.ui.activity.GroupList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.GroupSurveyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MomentDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.ScanActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityList1dot0Activity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.ui.view.NonScrollGridView;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.LunarUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.CarouselView;
import com.renrevia.app.folk.common.view.MarqueeAdapter;
import com.renrevia.app.folk.common.view.MarqueeEntity;
import com.renrevia.app.folk.common.view.MarqueeView;
import com.renrevia.app.folk.common.view.widget.FeedRootRecyclerView;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.activity.WorkGroupCreateActivity_;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 首页
 */
@EFragment(resName = "fragment_home_1")
public class HomeFragmentNew extends BaseContentFragment implements View.OnClickListener {
    /**
     * Request codes for screens started from here. onActivityResult patches a single feed row for
     * the moment, event and survey codes, and the code 9993, shared by several launches, triggers
     * a first-page reload instead. REQUEST_CODE_QRCODE is passed when the scan screen is started
     * from the host activity, so the scan result is delivered to that activity and not to this
     * fragment.
     */
    private static final int REQUEST_CODE_COMMON = 8100;
    private static final int REQUEST_CODE_GROUP_EVENT = 8400;
    private static final int REQUEST_CODE_GROUP_SURVEY = 8500;
    private static final int REQUEST_CODE_MOMENT_COMMENT = 8200;
    public static final int REQUEST_CODE_QRCODE = 8300;
    private static final String TAG = HomeFragmentNew.class.getSimpleName();
    /**
     * Static and volatile, so the value is shared by every instance, can be read from other
     * classes without a reference, and a write on one thread is seen by the others. In this class
     * it is only ever cleared to 0, when the service tile of type 1 is tapped.
     */
    public static volatile int mQuickAnswer = 0;
    @ViewById(resName = "tv_new_friends")
    TextView mTvNewFriends;
    @ViewById(resName = "recyclerView")
    FixScrollerRecyclerView mRecyclerView;
    @ViewById(resName = "refreshView")
    FixScrollerPtrFrameLayout mPtrFrame;
    @ViewById(resName = "v_msg")
    View mMsgView;
    @ViewById(resName = "root")
    RelativeLayout mRootView;
    @ViewById(resName = "tv_msg_count")
    TextView mTvMsgCount;
    /**
     * Badge on the draggable work button. onConsoleUnreadMsgNumber only toggles its visibility; no
     * count text is set on it here.
     */
    @ViewById(resName = "tv_msg_count_work")
    TextView tv_msg_count_work;
    /**
     * Built in initHeader around the services list itself. refreshResult clears and refills that
     * same list instance, so replacing services with a new list would leave the grid showing stale
     * tiles.
     */
    private HomeServiceTabAdapter<HomepageEntryData.Services> tabAdapter;
    /**
     * Weather icons indexed directly by the icon number in the weather response. With these 26
     * entries, icon 3 shows icon_weather_3, while icon 30 fails the length check in fetch_weather
     * and leaves the previous image in place. New icons must be appended in order for the index to
     * stay aligned.
     */
    private int[] weathers = new int[]{
            R.drawable.icon_weather_0,
            R.drawable.icon_weather_1,
            R.drawable.icon_weather_2,
            R.drawable.icon_weather_3,
            R.drawable.icon_weather_4,
            R.drawable.icon_weather_5,
            R.drawable.icon_weather_6,
            R.drawable.icon_weather_7,
            R.drawable.icon_weather_8,
            R.drawable.icon_weather_9,
            R.drawable.icon_weather_10,
            R.drawable.icon_weather_11,
            R.drawable.icon_weather_12,
            R.drawable.icon_weather_13,
            R.drawable.icon_weather_14,
            R.drawable.icon_weather_15,
            R.drawable.icon_weather_16,
            R.drawable.icon_weather_17,
            R.drawable.icon_weather_18,
            R.drawable.icon_weather_19,
            R.drawable.icon_weather_20,
            R.drawable.icon_weather_21,
            R.drawable.icon_weather_22,
            R.drawable.icon_weather_23,
            R.drawable.icon_weather_24,
            R.drawable.icon_weather_25,};
    private AddCategoriesAdapter mAdapter;
    private OptionsPickerView mCategoryPicker;
    /**
     * Filter chosen in the category picker. It stays null until the first pick, and while it is
     * null fetch sends tag id 0 with category "None".
     */
    private HomepageEntryData.FilterEntry mTag;
    private HomepageAdapter mHomepageAdapter;
    /**
     * Filter, capable and group category lists. The picker and the horizontal adapters receive
     * these exact instances, and refreshResult clears and refills them in place instead of
     * reassigning them.
     */
    private List<HomepageEntryData.FilterEntry> mCategoryList = new ArrayList<>();
    private List<HomepageEntryData.SuperiorCategories> mCapableCategoryList = new ArrayList<>();
    private List<HomepageEntryData.GroupCategories> mGroupCategoryList = new ArrayList<>();
    /**
     * Paging request shared by fetch, the picker and load-more. It is created lazily by the first
     * fetch, carries the next offset and the hasMore flag between pages, and stays null until that
     * first fetch has run.
     */
    private HomepageEntryParam mHomepageParam;
    /**
     * Drag state for the message button. Top is the lowest allowed top edge (the title bar
     * height), Width and Height size the layout params rebuilt after each move, First holds the
     * DOWN position used to tell a tap from a drag, and Last holds the previous MOVE position used
     * to compute each step.
     */
    private int mMsgViewTop;
    private int mMsgViewWidth;
    private int mMsgViewHeight;
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    private boolean isIntercept;
    /**
     * The same drag state as above, kept separately for the work button fl_work so the two buttons
     * can be dragged independently.
     */
    private int mMsgViewTop_work;
    private int mMsgViewWidth_work;
    private int mMsgViewHeight_work;
    private float mMsgViewFirstX_work;
    private float mMsgViewFirstY_work;
    private float mMsgViewLastX_work;
    private float mMsgViewLastY_work;
    private boolean isIntercept_work;
    private ArrayList<HomepageEntryData.LatestEntry> mLatestNoticeList = new ArrayList<>();
    private List<HomepageEntryData.Services> services = new ArrayList<>();
    private List<HomepageEntryData.HomepageEntry> mDataSet = new ArrayList<>();
    /**
     * Carousel images under key 0, stored in the same order as adversInfos. A tapped carousel
     * position therefore indexes both, and the two must be rebuilt together.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    private ArrayList<AdversInfo> adversInfos = new ArrayList<>();
    /**
     * Passed to the capable and group list screens. refreshResult replaces its category lists
     * after every successful homepage fetch.
     */
    CapableEntry capableEntry = new CapableEntry();
    /**
     * Module id taken from the homepage response and passed to the policy advice screen. It stays
     * 0 until a fetch has succeeded.
     */
    private long mPolicyAdviceModuleId;

    @ViewById(resName = "et_comment")
    EditText mEditComment;
    /**
     * The feed entry whose option menu was opened most recently, set in onOptionOpen.
     * showMomentOptionDialog and doCollect both read the collected state from this field rather
     * than from their moment argument, so they depend on onOptionOpen having run first.
     */
    private HomepageEntryData.HomepageEntry monentBean;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration with the greenrobot EventBus, which the two @Subscribe handlers below need
        // in order to receive events. It is paired with the unregister call in onDestroy.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // On every resume this refreshes the unread count, the region label from preferences, the
        // marquee scroll, the client settings and the weather. It relies on initHeader having
        // already set marqueeView, so it cannot run before the views are built.
        super.onResume();
        LogUtils.e(TAG, "走了HomeFragment onResume() 刷新:");
        getUnreadMsgNumber();
        mTvAddress.setText(myPrefs.touristRegion().get());
        marqueeView.startScroll();
        getClientSetting();
        fetch_weather();
    }

    /**
     * Runs after getClientSetting has stored a settings response. An access value of 1 shows the
     * work button and any other value hides it. The add-menu items are rebuilt from the
     * group-create flag, and an empty string is posted on the second event bus under the tag
     * "black_white_layer".
     */
    private void updateSettings() {
        if (myPrefs.access().get() == 1) {
            fl_work.setVisibility(View.VISIBLE);
        } else {
            fl_work.setVisibility(View.GONE);
        }
        initAddCategories();
        //设置黑白热眼
        org.simple.eventbus.EventBus.getDefault().post("", "black_white_layer");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // setupView sets the title, the pull-to-refresh handler and the filter picker.
        // addMessageListener is paired with removeMessageListener in onDestroy.
        super.onActivityCreated(savedInstanceState);
        setupView();
        addMessageListener();
        Log.e(TAG, "onActivityCreated#" + "(getActivity()!=null)==>" + (getActivity() != null));
    }


    @Override
    public void onDestroy() {
        // Unregisters from EventBus and removes the message listener before the base class tears
        // down, matching the registration in onCreate and the listener added in onActivityCreated.
        EventBus.getDefault().unregister(this);
        removeMessageListener();
        super.onDestroy();
    }

    @AfterViews
    void onInitView() {
        Log.e(TAG, "onInitView#" + "(getActivity()!=null)==>" + (getActivity() != null));
        // The title bar height becomes the top clamp for dragging, so neither floating button can
        // be moved over the title bar.
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        mMsgViewTop_work = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth_work = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight_work = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);


        // The adapter receives mDataSet by reference, so every later change to mDataSet must be
        // followed by a notify call. When a header view is set, adapter positions are one higher
        // than mDataSet indexes, which is why the update methods add 1.
        mHomepageAdapter = new HomepageAdapter(getActivity(), mDataSet);
        header = initHeader();
        mHomepageAdapter.setHeadView(header);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHomepageAdapter);
        // onLike toggles the like state, onComment opens the details screen in comment mode, and
        // onDelete asks for confirmation. onCollect does nothing; collecting goes through the
        // option menu opened by onOptionOpen instead.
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
                // Stored before the dialog opens, because the dialog's collect label and the value
                // that doCollect later sends are both read from monentBean.
                monentBean=o;
                showMomentOptionDialog(position, o);
            }
        });
        // Routes a row tap by its category string. "Moment", "Activity" and "Vote" each open their
        // own detail screen, and a null entry or any other category does nothing.
        mHomepageAdapter.setOnItemClickListener(new HomepageAdapter.OnItemClickListener<HomepageEntryData.HomepageEntry>() {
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
        // Estimates the vertical scroll offset and shows the floating card cv_suspension once the
        // header has almost scrolled away. The height and top of each position seen as first
        // visible are cached in recordSp. Example: with a 900px header and 42dp = 126px at density
        // 3, the card appears once the estimate reaches 774px.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int headerHeight = 0;
                View headView = mHomepageAdapter.getHeadView();
                if (headView != null)
                    headerHeight = headView.getHeight();
                // The first visible position and the first child view refer to the same row, so
                // this row's height and top are recorded under that position, and the record is
                // overwritten on every scroll event.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                mCurrentfirstVisibleItem = firstPosition;
                View firstView = recyclerView.getChildAt(0);
                if (firstView != null) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstPosition);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstPosition, itemRecord);
                    int h = getScrollY();
                    if(h >= headerHeight - UiUtils.dip2px(getActivity(),42)){
                        LogUtils.e("滚动","滚动h >= headerHeight");
                        cv_suspension.setVisibility(View.VISIBLE);
                    }else{
                        LogUtils.e("滚动","滚动h < headerHeight");
                        cv_suspension.setVisibility(View.GONE);
                    }
                }
            }

            // Sums the recorded heights of every position above the first visible one, then
            // subtracts that row's top, which is zero or negative once the row is partly scrolled
            // off. Example: position 0 recorded at 800px and position 1 visible with top -50 gives
            // 800 - (-50) = 850. Positions that were never recorded add nothing to the sum.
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

            // Per-position snapshot of a row's height and top edge, captured when that row was
            // first visible.
            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });


        // Touch handling needs mRootView and fl_work, which are injected by this point. The first
        // page, the weather and the unread count are then requested behind a loading indicator,
        // which loadComplete closes.
        initMsgView();
        showLoading("");
        fetch(true);
        fetch_weather();
        getUnreadMsgNumber();
    }

    /**
     * Runs on the main thread at priority 90 and calls refresh whatever the event type is. The
     * feed itself is not refetched here.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanHomeRefresh dataBean) {
        dataBean.getType();
        LogUtils.e("+++", "走了 HomeFragment：onShowMessageEvent(DataBeanHomeRefresh dataBean)调用HomeFragment refresh() 刷新:");
        refresh();
    }

    /**
     * Re-queries the unread message count whenever a count-change event arrives, whatever its
     * type.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanUnreadCountChanged dataBean) {
        dataBean.getType();
        getUnreadMsgNumber();
    }

    private void initMsgView() {
        // Lets the message button be dragged while still acting as a button. On UP the handler
        // returns true when the finger moved more than 80px in either axis from DOWN; that
        // consumes the event, so the v_msg click does not fire. Example: DOWN at (100,500) and UP
        // at (150,560) is a tap, but UP at (100,600) is a drag.
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;
                        mMsgViewFirstX = event.getRawX();
                        mMsgViewFirstY = event.getRawY();

                        mMsgViewLastX = event.getRawX();
                        mMsgViewLastY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();

                        // 偏移量
                        int dx = (int) (x - mMsgViewLastX);
                        int dy = (int) (y - mMsgViewLastY);

                        int l = mMsgView.getLeft() + dx;
                        int t = mMsgView.getTop() + dy;
                        int r = mMsgView.getRight() + dx;
                        int b = mMsgView.getBottom() + dy;

                        // Keeps the button inside the root view while preserving its size.
                        // Example: root width 1080, button width 150 and a proposed left of 1000
                        // give a right of 1150, which is clamped to right 1080 and left 930. The
                        // top edge is held below mMsgViewTop.
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }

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

                        // layout moves the view at once. The rebuilt margins then keep it at the
                        // new spot when the parent lays out again, since a RelativeLayout child is
                        // placed from its margins.
                        mMsgView.layout(l, t, r, b);

                        RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(mMsgViewWidth, mMsgViewHeight);
                        lpFeedback.leftMargin = v.getLeft();
                        lpFeedback.topMargin = v.getTop();
                        lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);//4个参数按顺序分别是左上右下
                        v.setLayoutParams(lpFeedback);

                        // The previous position is updated after each move, so every MOVE applies
                        // only the step since the last one and not the distance since DOWN.
                        mMsgViewLastX = x;
                        mMsgViewLastY = y;
                        break;

                    case MotionEvent.ACTION_UP:
                        int lastDx = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int lastDy = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                        if (lastDx > 80 || lastDy > 80) {
                            isIntercept = true;
                        } else {
                            isIntercept = false;
                        }
                        break;
                }
                // On DOWN and MOVE this returns false, because isIntercept is cleared on DOWN.
                return isIntercept;
            }
        });

        // The same drag-or-tap handling for the work button, using its own state fields, so
        // dragging one button never disturbs the other.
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
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();

                        // 偏移量
                        int dx = (int) (x - mMsgViewLastX_work);
                        int dy = (int) (y - mMsgViewLastY_work);

                        int l = fl_work.getLeft() + dx;
                        int t = fl_work.getTop() + dy;
                        int r = fl_work.getRight() + dx;
                        int b = fl_work.getBottom() + dy;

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

                        RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(mMsgViewWidth_work, mMsgViewHeight_work);
                        lpFeedback.leftMargin = v.getLeft();
                        lpFeedback.topMargin = v.getTop();
                        lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);//4个参数按顺序分别是左上右下
                        v.setLayoutParams(lpFeedback);
                        mMsgViewLastX_work = x;
                        mMsgViewLastY_work = y;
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

    @Override
    public void onGetUnreadMsgNumber(int unreadMsgCount) {
        LogUtils.e(">>>", "设置unreadMsgCount:" + unreadMsgCount);
        updateUnreadMsgView(mTvMsgCount, unreadMsgCount);
    }


    @Override
    public void onConsoleUnreadMsgNumber(int unreadMsgCount) {
        LogUtils.e(">>>", "onConsoleUnreadMsgNumber 设置unreadMsgCount:" + unreadMsgCount);
        if (unreadMsgCount > 0) {
            tv_msg_count_work.setVisibility(View.VISIBLE);
        } else {
            tv_msg_count_work.setVisibility(View.GONE);
        }
    }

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
     * Passes momentType 0, the entity id and the poster's user id. The screen returns its like,
     * comment and collect counts, which updateMomentItem applies under
     * REQUEST_CODE_MOMENT_COMMENT.
     */
    private void showMomentDetails(HomepageEntryData.HomepageEntry data, boolean comment) {
        MomentDetailsActivity_.intent(this).momentType(0).momentId(data.getEntityId()).comment(comment).groupUserId(data.getUserId()).startForResult(REQUEST_CODE_MOMENT_COMMENT);
    }

    private void showEvents(HomepageEntryData.HomepageEntry data) {
        GroupEventsDetailsActivity_.intent(this).editToggle(false).questionId(data.getEntityId()).eventType(0).startForResult(REQUEST_CODE_GROUP_EVENT);
    }

    private void showVote(HomepageEntryData.HomepageEntry data) {
        GroupSurveyDetailsActivity_.intent(this).surveyId(data.getEntityId()).surveyType(0).startForResult(REQUEST_CODE_GROUP_SURVEY);
    }

    /**
     * Inflates the feed header without a parent and resolves its views into fields. The date texts
     * are set once here, so they are not updated while the fragment stays alive. Every other
     * method that uses these fields depends on this one having run during onInitView.
     */
    private View initHeader() {
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head_new, null);
        tv_capable_find = mHeader.findViewById(R.id.tv_capable_find);
        rv_capable = (FeedRootRecyclerView) mHeader.findViewById(R.id.rv_capable);
        rl_right_capable = (RelativeLayout) mHeader.findViewById(R.id.rl_right_capable);
        tv_group_find = (TextView) mHeader.findViewById(R.id.tv_group_find);
        rv_group = (FeedRootRecyclerView) mHeader.findViewById(R.id.rv_group);
        rl_right_group = (RelativeLayout) mHeader.findViewById(R.id.rl_right_group);

        iv_capable = mHeader.findViewById(R.id.iv_capable);
        iv_group = mHeader.findViewById(R.id.iv_group);
        tv_new_notice = (MsgView) mHeader.findViewById(R.id.tv_new_notice);
        gv_tab = (NonScrollGridView) mHeader.findViewById(R.id.gv_tab);
        carousel = (CarouselView) mHeader.findViewById(R.id.carousel);
        ll_moment = (LinearLayout) mHeader.findViewById(R.id.ll_moment);
        mLlFilter = mHeader.findViewById(R.id.ll_filter);
        mTvFilter = (TextView) mHeader.findViewById(R.id.tv_filter);
        marqueeView = (MarqueeView) mHeader.findViewById(R.id.marqueeView);
        iv_new_msg = (ImageView) mHeader.findViewById(R.id.iv_new_msg);
        ll_new_latest = (LinearLayout) mHeader.findViewById(R.id.ll_new_latest);
        iv_sari = (ImageView) mHeader.findViewById(R.id.iv_sari);
        iv_sky = (ImageView) mHeader.findViewById(R.id.iv_sky);
        tv_temp = (TextView) mHeader.findViewById(R.id.tv_temp);
        tv_date = (TextView) mHeader.findViewById(R.id.tv_date);
        tv_date_moon = (TextView) mHeader.findViewById(R.id.tv_date_moon);

        rl_sky = (RelativeLayout) mHeader.findViewById(R.id.rl_sky);
        ll_carousel = (LinearLayout) mHeader.findViewById(R.id.ll_carousel);
        tv_one_msg = (TextView) mHeader.findViewById(R.id.tv_one_msg);
        ll_tzgg = (RelativeLayout) mHeader.findViewById(R.id.ll_tzgg);
        iv_tzgg_ra = (ImageView) mHeader.findViewById(R.id.iv_tzgg_ra);

        tv_date.setText(DateUtils.getDate());
        LunarUtil lunar = new LunarUtil(Calendar.getInstance());
        tv_date_moon.setText(lunar.toLunarDateText());
        // All these header views share this fragment's onClick, which tells them apart by view
        // identity.
        tv_one_msg.setOnClickListener(this);
        ll_tzgg.setOnClickListener(this);
        iv_tzgg_ra.setOnClickListener(this);
        mLlFilter.setOnClickListener(this);
        iv_new_msg.setOnClickListener(this);
        tv_capable_find.setOnClickListener(this);
        tv_group_find.setOnClickListener(this);
        iv_capable.setOnClickListener(this);
        iv_group.setOnClickListener(this);
        rl_right_capable.setOnClickListener(this);
        rl_right_group.setOnClickListener(this);
        iv_sari.setOnClickListener(this);
        tv_temp.setOnClickListener(this);
        iv_sky.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        tv_date_moon.setOnClickListener(this);

        tabAdapter = (HomeServiceTabAdapter<HomepageEntryData.Services>) gv_tab.getAdapter();
        // The adapter wraps the services list by reference; refreshResult fills it and notifies
        // the adapter.
        tabAdapter = new HomeServiceTabAdapter<>(getContext(), services);
        gv_tab.setAdapter(tabAdapter);
        // Each tile's type picks its destination, and types missing from this switch do nothing.
        // Several cases clear red-dot markers through Utils, post a change event and notify the
        // grid so the badges redraw before navigating. The position check guards against taps that
        // arrive while the list is being refilled.
        gv_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (services != null && services.size() > position) {
                    HomepageEntryData.Services listBean = services.get(position);
                    int type = listBean.type;
                    String name = listBean.name;
                    switch (type) {
                        case 1://问题评议
                            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_QUESTION, null, 0);
                            mQuickAnswer = 0;
                            Utils.clearRedBallDate(9);
                            Utils.resetAllUrendRedBall(9);
                            tabAdapter.notifyDataSetChanged();
                            Utils.postEventRedBallChange(400);
                            showQuickQuestion();
                            break;
                        case 3://冲突化解
                            Utils.clearRedBallDate(10003);
                            Utils.clearRedBallDate(21);
                            Utils.clearRedBallDate(22);
                            Utils.clearRedBallDate(23);
                            Utils.clearRedBallDate(24);
                            Utils.clearRedBallDate(41);
                            Utils.clearRedBallDate(42);
                            Utils.resetAllUrendRedBall(10003);
                            tabAdapter.notifyDataSetChanged();
                            Utils.postEventRedBallChange(400);
                            showConflictResolution();
                            break;
                        case 4:
                            Utils.clearRedBallDate(402);
                            Utils.resetAllUrendRedBall(402);
                            tabAdapter.notifyDataSetChanged();
                            Utils.postEventRedBallChange(400);
                            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
                            // Opens the volunteer activity list scoped to the county stored in
                            // preferences. Request code 1010 has no case in onActivityResult, so
                            // returning from it does not reload the feed.
                            VolunteerActivityList1dot0Activity_.intent(HomeFragmentNew.this).scope(0).regionId(myPrefs.regionCountyId().get()).regionName(myPrefs.regionCounty().get()).startForResult(1010);
                            break;
                        case 5: //通知公告
                            NoticesActivity_.intent(HomeFragmentNew.this)
                                    .title("通知公告")
                                    .magOrnot(1)
                                    .start();
                            break;
                        case 6:
                            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
                            showPolicyAdvice();
                            break;
                        case 7:
                            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_YGXF, null, 0);
                            // Types 7 and 8 open a generic web view using the URL and name sent
                            // with the tile, and they differ only in the analytics event recorded.
                            WebviewCommonActivity_.intent(getContext()).url(listBean.url).title(listBean.name).start();
                            break;
                        case 8:
                            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_BMFW, null, 0);
                            WebviewCommonActivity_.intent(getContext()).url(listBean.url).title(listBean.name).start();
                            break;
                    }
                }
            }
        });
        return mHeader;
    }


    RelativeLayout mEmptyView;
    private View publish_moment;

    /**
     * Inflating against mRecyclerView without attaching gives the view layout params generated by
     * the RecyclerView, which is the RecyclerView.LayoutParams branch that ResizeEmptyView
     * handles. Its publish button is routed through onClick.
     */
    private View initEmptyView() {
        mEmptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_home_pager, mRecyclerView, false);
        mEmptyView.getLayoutParams();
        publish_moment = mEmptyView.findViewById(R.id.publish_moment);
        publish_moment.setOnClickListener(this);
        return mEmptyView;
    }

    /**
     * Utils.getApp() values 2 and 0 each select an app-name resource. A non-empty homeTitle
     * preference overrides either one.
     */
    private void setupView() {
        if (Utils.getApp() == 2) {
            tv_title.setText(getResources().getText(R.string.app_name));
        }
        if (Utils.getApp() == 0) {
            tv_title.setText(getResources().getText(R.string.app_name02));
        }
        String title = myPrefs.homeTitle().get();
        if (title != null && title.length() > 0) {
            tv_title.setText(title);
        }
        initRefresh();
        initFilter();

    }


    /**
     * The picker is handed mCategoryList while it is still empty; refreshResult fills that same
     * list later. Picking a filter resets paging and reloads the first page with the new tag.
     */
    private void initFilter() {
        mCategoryPicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the index of the picked entry in mCategoryList, so the picker rows
                // must stay in the same order as that list.
                mTag = mCategoryList.get(options1);
                mTvFilter.setText(mTag.getName());
                mHomepageParam.setOffset(0);
                mHomepageParam.setHasMore(true);
                fetch(true);
            }
        }).setContentTextSize(18)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xff333333)//设置选中项文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333) //设置外部遮罩颜色
                .build();
        mCategoryPicker.setPicker(mCategoryList);
    }

    private void initRefresh() {
        // PtrDefaultHandler2 handles both pulling down to refresh and pulling up to load more.
        // Both checks are made against mRecyclerView rather than the supplied content view,
        // because the RecyclerView is the view that actually scrolls.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more first redraws the badges through refresh, then fetches the next page
                // if the previous response reported more. Otherwise it just closes the indicator
                // through loadComplete. Nothing is fetched while mHomepageParam is still null.
                refresh();
                if (mHomepageParam != null) {
                    if (mHomepageParam.isHasMore()) {
                        fetch(false);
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
                //刷新设置
                getClientSetting();
                //刷新通知，政策等智慧政务的入口页面
                fetch(true);
                //刷新天气
                fetch_weather();
            }
        });
        // Resistance 1.7, a release threshold of 1.2 header heights, and close animations of 200ms
        // and 1000ms. Refresh starts on release rather than while pulling, the header stays
        // visible during the refresh, and horizontal drags are ignored so the carousel and the
        // category rows can be swiped.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * Called when a homepage request ends, whether it succeeded or failed. It stops the refresh
     * indicator, drops any load-more footer and closes the loading dialog.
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
     * Draggable work button. updateSettings shows it only when the access preference is 1.
     */
    @ViewById(resName = "fl_work")
    View fl_work;

    /**
     * Floating card shown by the scroll listener once the header has scrolled up. Its
     * ll_filter_suspension view opens the moment composer.
     */
    @ViewById(resName = "cv_suspension")
    CardView cv_suspension;
    /**
     * Labels from the resource array are paired index by index with the icons. When groupCreate is
     * not 0 there are five icons; when it is 0 there are four, and the "create work group" entry
     * is dropped. Each label array must have no more entries than its icon array. mAdapter is
     * built only here, so it exists only after a settings response with status 1.
     */
    private void initAddCategories() {
        String[] labels = getResources().getStringArray(R.array.add_categories);
        int[] iconResIds = {R.drawable.ic_add_friend,
                R.drawable.ic_create_group,
                R.drawable.ic_create_group,
                R.drawable.ic_scanning,
                R.drawable.ic_apply_talent};
        if (myPrefs.groupCreate().get() == 0) {//为0的时候不显示"创建工作组"功能
            labels = getResources().getStringArray(R.array.add_categories_no_workgroup_create);
            iconResIds = new int[]{R.drawable.ic_add_friend,
                    R.drawable.ic_create_group,
                    R.drawable.ic_scanning,
                    R.drawable.ic_apply_talent};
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e("+++", "走了HomeFragment onHiddenChanged() 刷新:");
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //这里表示用户切换回到“首页”
            marqueeView.startScroll();
            //刷新设置
            getClientSetting();
            //用户切换到主界面，刷新天气
            fetch_weather();
        }
    }

    @Click(resName = {"iv_add", "v_friends", "iv_comment", "v_msg", "tv_address", "iv_address", "ll_filter_suspension", "fl_work"})
    void onClickView(View view) {
        if (!ButtonFastClick.isFastDoubleClickShort()) { //点击频繁阻止
            int i = view.getId();
            if (i == R.id.iv_add) {
                showAddDialog();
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
            }
        }

    }


    /**
     * Turns the latest notices into marquee entries numbered by their order. Two or more entries
     * scroll in the marquee, a single entry is shown as static text prefixed with "·", and none
     * shows a placeholder. The marquee adapter is created once and reused afterwards.
     */
    private void updateNotice() {
        List<MarqueeEntity> list = new ArrayList<>();
        int i = 0;
        for (HomepageEntryData.LatestEntry notice : mLatestNoticeList) {
            list.add(new MarqueeEntity(notice.getTitle(), i + ""));
            i++;
        }

        if (marqueeAdapter == null) {
            marqueeAdapter = new MarqueeAdapter();
            marqueeView.setAdapter(marqueeAdapter);
        }
        if (list.size() >= 2) {
            marqueeAdapter.setData(list, 2);
            marqueeAdapter.notifyDataSetChanged();
            marqueeView.setVisibility(View.VISIBLE);
            tv_one_msg.setVisibility(View.GONE);
        } else if (list.size() == 1) {
            marqueeView.setVisibility(View.GONE);
            tv_one_msg.setVisibility(View.VISIBLE);
            tv_one_msg.setText("·"+list.get(0).title);
        } else {
            marqueeView.setVisibility(View.GONE);
            tv_one_msg.setVisibility(View.VISIBLE);
            tv_one_msg.setText("·暂无信息");
        }
        marqueeView.startScroll();
        // Tapping the marquee opens the notice list, the same screen that the single-line notice
        // view opens.
        marqueeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoticesActivity_.intent(getContext())
                        .title("通知公告")
                        .magOrnot(1)
                        .start();
            }
        });
    }

    private void showConsole() {
        // Opens the workbench URL that getClientSetting stored in preferences, marked as coming
        // from the work station.
        WebviewCommonActivity_.intent(this).url(myPrefs.workbenchURL().get()).fromWorkStation(true).start();
    }

    private void showFriends() {
        FriendListActivity_.intent(this).startForResult(9993);
    }

    MarqueeAdapter marqueeAdapter;

    private void switchAddress() {
        MyAddressActivity_.intent(this).isTourist(true).start();
    }

    private void showRecordDialog() {
        // The host must be a BaseDetailsActivity; any other host makes the cast throw a
        // ClassCastException.
        BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
        activity.showRecordingDialog();
    }


    private void showQuickQuestion() {
        QuestionActivity_.intent(this).startForResult(9993);
    }

    private void showConflictResolution() {
        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CONFLICT, null, 0);
        ConflictsList4dot1Activity_.intent(this).startForResult(9993);
    }

    private void showConversation() {
        ConversationActivityEx_.intent(this).start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9993:
                    fetch(true);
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


    /**
     * Applies counts returned by the moment details screen to the first Moment row with the same
     * entity id; a missing extra reads as 0. Example: with a header, a row at index 3 is redrawn
     * at adapter position 4 with payload 1. If no row matches, nothing changes.
     */
    private void updateMomentItem(Intent data) {
        if (data != null) {
            long id = data.getLongExtra("id", 0);
            int likeitCount = data.getIntExtra("k_likeit_count", 0);
            int likeit = data.getIntExtra("k_liktit_status", 0);
            int commentCount = data.getIntExtra("k_comment_count", 0);
            int collected = data.getIntExtra("k_collected", 0);

            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if ("Moment".equals(item.getCategory()) && id == item.getEntityId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mDataSet.get(index).setCommentCount(commentCount);
                mDataSet.get(index).setLikeitCount(likeitCount);
                mDataSet.get(index).setLikeit(likeit);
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
     * Copies the returned collected flag onto the matching Activity row and redraws it, using the
     * same header offset as updateMomentItem.
     */
    private void updateEventItem(Intent data) {
        if (data != null) {
            long id = data.getLongExtra("id", 0);
            int collected = data.getIntExtra("k_collected", 0);
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if ("Activity".equals(item.getCategory()) && id == item.getEntityId()) {
                    index = i;
                    break;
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
     * Copies the returned collected flag onto the matching Vote row, using the same header offset
     * as the other update methods.
     */
    private void updateSurverItem(Intent data) {
        if (data != null) {
            long id = data.getLongExtra("id", 0);
            int collected = data.getIntExtra("k_collected", 0);
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if ("Vote".equals(item.getCategory()) && id == item.getEntityId()) {
                    index = i;
                    break;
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

    @ViewById(resName = "iv_add")
    ImageView mIvAdd;

    /**
     * The dialog is shown before its window attributes are changed. It is then pinned to the top
     * right with a fixed width, and its top is set at the vertical centre of the add icon on
     * screen. Example: an icon top at 60px with a height of 96px gives y = 108.
     */
    private void showAddDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int[] iconLoc = new int[2];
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
     * Menu indexes depend on the groupCreate preference, because initAddCategories removes "create
     * work group" when it is 0. With 0: 0 adds a friend, 1 creates a group, 2 scans, 3 handles
     * capable. Otherwise: 0 friend, 1 group, 2 work group, 3 scan, 4 capable. These branches must
     * stay in step with the two label arrays.
     */
    private void add(int index) {
        switch (index) {
            case 0://添加朋友
                addFriend();
                break;
            case 1://创建群组
                createGroup();
                break;
            case 2://创建工作组
                if (myPrefs.groupCreate().get() == 0) {//为0的时候不显示"创建工作组"功能
                    scanning();//扫一扫
                } else {
                    createWorkGroup();//创建工作组
                }
                break;
            case 3://扫一扫
                if (myPrefs.groupCreate().get() == 0) {//为0的时候不显示"创建工作组"功能
                    // The capable preference decides between applying (0) and viewing the existing
                    // capable profile (any other value).
                    if (myPrefs.capable().get() == 0) {
                        applyCapable();//申请成为能人
                    } else {
                        showCapableInfo();//展示能人信息
                    }
                } else {
                    scanning();//扫一扫
                }
                break;
            case 4://申请成为能人
                if (myPrefs.capable().get() == 0) {
                    applyCapable();//申请成为能人
                } else {
                    showCapableInfo();//展示能人信息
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

    private void scanning() {
        // Needs the host to be a BaseActivity. When the camera and storage permissions are
        // missing, API 23 and later request them from the activity with code 10003, so the answer
        // goes to the activity and scanning does not start from here. On earlier versions nothing
        // happens.
        boolean hasPermission = ((BaseActivity) getActivity()).hasPermission(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});
        if (hasPermission) {
            ScanActivity_.intent(getActivity()).startForResult(REQUEST_CODE_QRCODE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 10003);
            }
        }
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(getActivity()).start();
    }


    @Override
    public void onClick(View v) {
        if (v == mLlFilter) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        } else if (v == iv_sari) {
            SariActivity_.intent(this).start();
        } else if (v == publish_moment) {//空界面修改
            createMoment();
        } else if (v == rl_right_group) {
            //更多群组
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP_MORE, null, 0);
            GroupList4dot1Activity_.intent(this).capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get()).regionName(myPrefs.regionFather().get()).startForResult(1010);
        } else if (v == rl_right_capable) {
            //更多能人
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_MORE, null, 0);
            CapableList4dot1Activity_.intent(this).capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get()).regionName(myPrefs.regionFather().get()).startForResult(1010);
        } else if (v == iv_group) {
            //更多群组
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP, null, 0);
            GroupList4dot1Activity_.intent(this).capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get()).regionName(myPrefs.regionFather().get()).startForResult(1010);
        } else if (v == iv_capable) {
            //更多能人
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE, null, 0);
            CapableList4dot1Activity_.intent(this).capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get()).regionName(myPrefs.regionFather().get()).startForResult(1010);
        } else if (v == iv_new_msg) {
            showConversation();
        } else if (v == tv_one_msg||v==ll_tzgg||v==iv_tzgg_ra) {
            NoticesActivity_.intent(getContext())
                    .title("通知公告")
                    .magOrnot(1)
                    .start();
        } else if (v == iv_sky||v == tv_date||v == tv_date_moon||v==tv_temp) {
            // id_weather stays 0 until a weather response has arrived, so a toast is shown instead
            // of an article with no id.
            if (id_weather == 0) {
                MyToastUtils.showToast("暂无详细信息");
            }else {
                WebViewArticleActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id_weather).start();
            }
        }
    }
    private void showPolicyAdvice() {
        PolicyAdviceActivity_.intent(this).moduleId(mPolicyAdviceModuleId).startForResult(9993);
    }

    /**
     * The delete option is offered only when the entry's user id equals the logged-in id. The
     * collect label comes from monentBean's collected value being above 0. The chosen index
     * selects from the same list that was shown.
     */
    private void showMomentOptionDialog(int position, HomepageEntryData.HomepageEntry moment) {
        String category = moment.getCategory();
        boolean canDel = (moment.getUserId() == myPrefs.id().get()) ? true : false;
        final List<MomentOption> list = MomentOption.getRuralOptions(false,
                canDel,
                false,
                monentBean.getCollected() <= 0 ? false : true,
                false);
        DialogService d = new DialogService();
        d.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int pos) {
                MomentOption obj = list.get(pos);
                //handleOperation
                doMomentAction(position, obj, moment, category);
            }
        });
        d.showOptionDialog(getActivity(), list);
    }

    /**
     * Collect, Uncollected and Delete are acted on; any other option type, or a null option, is
     * ignored.
     */
    private void doMomentAction(int position, MomentOption obj, HomepageEntryData.HomepageEntry moment, String category) {
        if (obj != null) {
            if (obj.getOptionType() == MomentOption.OptionType.Collect) {    //收藏
                collectedMoment(position, moment, category);

            } else if (obj.getOptionType() == MomentOption.OptionType.Uncollected) {  //取消收藏
                uncollectedMoment(position, moment, category);
            } else if (obj.getOptionType() == MomentOption.OptionType.Delete) { //删除
                showDeleteDialog(position, moment);
            }
        }
    }

    //收藏功能
    public void collectedMoment(int position, HomepageEntryData.HomepageEntry moment, String category) {
        // doCollect decides the value it sends from monentBean's current state, so the 1 passed
        // here and the 0 passed below do not reach the request.
        doCollect(position, moment, 1, category);
    }

    //取消收藏
    public void uncollectedMoment(int position, HomepageEntryData.HomepageEntry moment, String Category) {
        doCollect(position, moment, 0, Category);
    }


    /**
     * The right button confirms the deletion and dispatches by category, and both buttons dismiss
     * the dialog first.
     */
    private void showDeleteDialog(int position, HomepageEntryData.HomepageEntry moment) {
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
     * On success the row is removed at the adapter position converted through getOriginalPosition.
     * A failed request only shows a toast and leaves the row in place.
     */
    private void deleteActivity(int position, HomepageEntryData.HomepageEntry moment) {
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

    private void deleteVote(int position, HomepageEntryData.HomepageEntry moment) {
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
     * Same flow as deleteActivity, but against the moment endpoint with the entity id as the
     * moment id.
     */
    private void doDeleteMoment(final int position, HomepageEntryData.HomepageEntry moment) {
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
     * The category picks the parameter class and the endpoint, and an unknown category sends
     * nothing. The value flips the current state: a collected value of 2 sends 0 and a value of 0
     * sends 1, because both forms of the ternary agree. On status 1100 the server message is shown
     * and the row removed; otherwise the flag is flipped locally and the row updated.
     */
    private void doCollect(int position, HomepageEntryData.HomepageEntry moment, int collectedStatus, String category) {
        Call<EmptyResult> call = null;
        if ("Moment".equals(category)) {
            MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
            param.setMomentId(moment.getEntityId());
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.momentCollected(param);
        } else if ("Activity".equals(category)) {
            EventCollectParam param = new EventCollectParam(myPrefs.sessionId().get());
            param.setActivityId(moment.getEntityId());
            param.setValue(monentBean.getCollected() <= 0 ? 1 : 0);
            call = userBiz.activityCollected(param);
        } else if ("Vote".equals(category)) {
            SurveyCollectParam param = new SurveyCollectParam(myPrefs.sessionId().get());
            param.setSurveyId(moment.getEntityId());
            param.setValue(monentBean.getCollected() <= 0 ? 1 : 0);
            call = userBiz.surveyCollected(param);
        }
        if (call != null)
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    if (result.getStatus() == 1100 && result != null) {
                        MyToastUtils.showToast(result.getMsg());
                        //使用服务端的提示，如果已经删除了，则返回到数据列表后，需要客户端移除已经过期的动态信息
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

    /**
     * Toggles the like state: a likeit value of 0 sends 1, and any other value sends 0. Example:
     * likeit 0 with a count of 4 sends 1 and, on success, shows a count of 5 with the flag set to
     * 1. A failed request changes nothing and shows no message.
     */
    private void like(int position, HomepageEntryData.HomepageEntry homepageEntry) {
        final long id = homepageEntry.getEntityId();
        int likeValue;
        if (homepageEntry.getLikeit() == 0) {
            likeValue = 1;
        } else {
            likeValue = 0;
        }
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(id);
        param.setValue(likeValue);
        Call<MomentFavourResult> favourCall = userBiz.momentFavour(param);
        final int likeit = likeValue;
        favourCall.enqueue(new MyCallback<MomentFavourResult>(this, favourCall) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                if (result.getStatus() == 1100 && result != null) {
                    MyToastUtils.showToast(result.getMsg());
                    //使用服务端的提示，如果已经删除了，则返回到数据列表后，需要客户端移除已经过期的动态信息
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                } else {
                    if (likeit < 1) {//likeValue =0时为取消点赞操作likeit = 0 0<1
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

    private void createMoment() {
        // Starts the moment composer with the group id from preferences and allows choosing a
        // group. The 9993 result reloads the feed when the composer returns RESULT_OK.
        VillageMomentCreateActivity_.intent(this).groupId(myPrefs.groupId().get()).needSelectGroup(true).startForResult(9993);
    }

    private void showMyGroupList() {
        GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).startForResult(9993);
    }

    @Background
    void fetch(boolean isRefresh) {
        int tagId = mTag != null ? mTag.getTagId() : 0;
        String category = mTag != null ? mTag.getCategory() : "None";

        if (mHomepageParam == null) {
            mHomepageParam = new HomepageEntryParam(myPrefs.sessionId().get(), 0);
        } else if (isRefresh) {
            mHomepageParam.setOffset(0);
            mHomepageParam.setHasMore(true);
        }
        mHomepageParam.setCategory(category);
        mHomepageParam.setTagId(tagId);
        if (Utils.getAppIsTestMode()) {
            Log.e(TAG, "homepageEntryParam===>" + JSON.toJSONString(mHomepageParam));
        }
        Call<HomepageEntryResult> call = userBiz.homepageEntry(mHomepageParam);
        // A success hands the response to refreshResult on the UI thread. Both afterRequest and
        // failure close the indicators, and a failure also hides the publish row and shows the
        // error.
        call.enqueue(new MyCallback<HomepageEntryResult>(this, call) {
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
                closePublishMoment();
                Utils.showErrorToast(t);
            }
        });
        NetworkTaskManager.getInstance().addTask(getActivity(), call);
    }

    @UiThread
    void refreshResult(boolean isRefresh, HomepageEntryResult result) {
        if (isRefresh) {
            mDataSet.clear();
        }
        HomepageEntryData obj = result.getData();
        if (obj != null) {
            //更新能人群组
            capableEntry.setSuperiorCategories(obj.getSuperiorCategories());
            capableEntry.setGroupCategories(obj.getGroupCategories());
            mPolicyAdviceModuleId = obj.getPolicyModuleId();
            //更新筛选项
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

            // Each advert is copied into a new AdversInfo while its image URL goes into a parallel
            // list, so carousel position i refers to advert i. A missing advert list clears both
            // the map and the list.
            if (obj.getAdverts() != null) {
                mCarouseMap.clear();
                adversInfos.clear();
                List<String> listImagesUrl = new ArrayList<>();
                for (AdversInfo bean : obj.getAdverts()) {
                    String icon =bean.img;
                    int type = bean.type;
                    String content = bean.content;
                    AdversInfo adversInfo=new AdversInfo();
                    adversInfo.type=type;
                    adversInfo.content=content;
                    adversInfo.name=bean.name;
                    adversInfo.img=icon;
                    adversInfos.add(adversInfo);
                    listImagesUrl.add(icon);
                }
                mCarouseMap.put(0, listImagesUrl);
            }else{
                adversInfos.clear();
                mCarouseMap.clear();
            }
                // A disasterControl value of 1 shows the iv_sari banner loaded from disasterURL;
                // any other value hides it.
                if (obj.disasterControl == 1) {
                iv_sari.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(obj.disasterURL)
                        .dontAnimate()
                        .into(iv_sari);
            } else {
                iv_sari.setVisibility(View.GONE);
            }
            updateCarousel();
            updateNotice();
            showPublishMoment();
            showGroupCategory();
            showCapableCategory();
            //更新Moment
            if (obj.getMoments() != null && obj.getMoments().size() > 0) {
                mDataSet.addAll(obj.getMoments());
            }
            // The publish row is hidden when the feed is still empty after this page has been
            // appended.
            if (mDataSet.size() < 1) {
                closePublishMoment();
            }
            // An offset of 0 in the response ends paging; any other value becomes the next
            // request's offset. Example: the first page returns 20, so the next fetch(false) sends
            // 20, and a later page returning 0 sets hasMore to false so that load-more only
            // closes.
            int offset = obj.getOffset();
            if (offset == 0) {
                mHomepageParam.setHasMore(false);
            } else {
                mHomepageParam.setOffset(offset);
            }

            // The service list is replaced in place and must be non-null in the response, since
            // addAll throws on null.
            services.clear();
            services.addAll(obj.services);
            tabAdapter.notifyDataSetChanged();

        } else {
            closePublishMoment();
        }
        updateData();
    }

    private void showCapableCategory() {
        // Runs on every homepage response and sets a new horizontal layout manager each time. The
        // adapter is created on first use and only notified afterwards, and the click listener is
        // replaced each time. A click opens the capable list filtered to the tapped category.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_capable.setLayoutManager(layoutManager);
        capableCategoryAdapter = (HorizontalCategoryAdapter<HomepageEntryData.SuperiorCategories>) rv_capable.getAdapter();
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
                    CapableList4dot1Activity_.intent(HomeFragmentNew.this).capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get()).regionName(myPrefs.regionFather().get()).categroyId(mCapableCategoryList.get(position).getId()).categoryName(mCapableCategoryList.get(position).getName()).startForResult(1010);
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
        // Mirrors showCapableCategory for group categories, with adapter type 2 and view type 2. A
        // click opens the group list filtered to the tapped category.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_group.setLayoutManager(layoutManager);
        groupCategoryAdapter = (HorizontalCategoryAdapter<HomepageEntryData.GroupCategories>) rv_group.getAdapter();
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
                    GroupList4dot1Activity_.intent(HomeFragmentNew.this).capableData(capableEntry).categroyId(mGroupCategoryList.get(position).getId()).categoryName(mGroupCategoryList.get(position).getName()).scope(1).regionId(myPrefs.regionFatherId().get()).regionName(myPrefs.regionFather().get()).startForResult(1010);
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

    private void jumpDetailView(int id, String category, String title) {
        if (category.equals("Survey")) {
            SurveyDetailNewActivity_.intent(getContext()).questionId((long) id).title(title).start();
        } else if (category.equals("Notice")) {
            WebViewArticleActivity_.intent(getContext()).id(id).start();
        }
    }

    private LinearLayout ll_new_latest;
    @ViewById(resName = "tv_title")
    TextView tv_title;
    @ViewById(resName = "tv_address")
    TextView mTvAddress;
    ImageView iv_tzgg_ra;
    RelativeLayout ll_tzgg;
    CarouselView carousel;

    private View header;
    private View mHeader;
    LinearLayout ll_carousel;
    RelativeLayout rl_sky;
    ImageView iv_sky;
    TextView tv_temp;
    private LinearLayout ll_moment;

    TextView tv_date, tv_date_moon;
    private FeedRootRecyclerView rv_capable;
    private RelativeLayout rl_right_capable;
    private TextView tv_group_find;
    private RelativeLayout rl_right_group;
    private View tv_capable_find;
    private FeedRootRecyclerView rv_group;
    private HorizontalCategoryAdapter capableCategoryAdapter, groupCategoryAdapter;
    private View iv_capable;
    private View iv_group;

    MarqueeView marqueeView;
    TextView tv_one_msg;
    private ImageView iv_new_msg;
    MsgView tv_new_notice;
    NonScrollGridView gv_tab;
    private ImageView iv_sari;

    private View mLlFilter;
    private TextView mTvFilter;

    /**
     * Article id from the last successful weather response; 0 means no weather has loaded yet.
     */
    private long id_weather = 0;

    /**
     * 获取天气
     */
    void fetch_weather() {
        // The call is asynchronous through enqueue. On success the icon is set only when its index
        // is in range, and the temperature, article id, sky row and background are shown with a
        // top margin of 0. On failure the sky row is hidden, the background cleared and a 10dp top
        // margin restored.
        Call<WeatherResult> call = userBiz.local_weather(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<WeatherResult>(this, call) {

            @Override
            public void onSuccessRequest(WeatherResult result) {
                if (result.getData().icon<weathers.length){
                    iv_sky.setImageResource(weathers[result.getData().icon]);
                }
                tv_temp.setText(result.getData().temp);
                id_weather=result.getData().id;
                rl_sky.setVisibility(View.VISIBLE);
                ll_carousel.setBackgroundResource(R.drawable.bg_sky2);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = Utils.convertDpToPixel(0);
                ll_carousel .setLayoutParams(layoutParams);
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<WeatherResult> call, Throwable t) {
                rl_sky.setVisibility(View.GONE);
                ll_carousel.setBackground(null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = Utils.convertDpToPixel(10);
                ll_carousel .setLayoutParams(layoutParams);

            }
        });
    }

    /**
     * Carousel taps act on adversInfos at the same position. Type 1 content is parsed as a numeric
     * article id, so non-numeric content throws. Type 2 content is turned into a URL by
     * ChatUtils.getWebUrl. Type 0 content is JSON such as {"model":"survey","params":{"id":12}},
     * which opens survey 12. Other types do nothing.
     */
    private void updateCarousel() {
        carousel.setmCarouseMap(mCarouseMap);
        carousel.updateCarouse(0, new CarouselView.CarouselItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                if (position < adversInfos.size()) {
                    int type = adversInfos.get(position).type;
                    if (adversInfos != null && adversInfos.size() > position) {
                        AdversInfo adversInfo = adversInfos.get(position);
                        if (type == 1) {
                            String ids = adversInfo.content;
                            long id = Long.parseLong(ids);
                            WebViewArticleActivity_.intent(getContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id).start();
                        } else if (type == 2) {
                            StringBuffer stringBuffer = ChatUtils.getWebUrl(adversInfo.content);
                            WebviewCommonActivity_.intent(getContext()).url(stringBuffer.toString()).start();
                        } else if (type == 0) {
                            JSONObject object = JSONObject.parseObject(adversInfo.content);
                            String model = object.getString("model");
                            if (model != null) {
                                if (model.equals("survey")) {
                                    long id = object.getJSONObject("params").getLongValue("id");
                                    SurveyDetailNewActivity_.intent(getContext()).questionId(id).start();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Banner cell holder. It is static, so it keeps no reference to the fragment. createView
     * inflates the cell and keeps its ImageView, and UpdateUI fills that view. The rounded
     * transform is applied only when the context is an Activity that is not finishing; other
     * contexts load the image without it.
     */
    public static class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_imageview, null);
            imageView = (ImageView) view.findViewById(R.id.iv_banner_item);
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

    private void showPublishMoment() {
        ll_moment.setVisibility(View.VISIBLE);
    }

    private void closePublishMoment() {
        ll_moment.setVisibility(View.GONE);
    }

    @ViewById(resName = "edit_content")
    EditText mEtContent;
    @ViewById(resName = "ll_comment")
    LinearLayout mLlComment;
    @ViewById(resName = "ll_edit")
    LinearLayout mLlEdit;

    /**
     * Also called on load-more and on the refresh event. It redraws the service grid, updates the
     * work badge from the integer stored under the key "1000", and re-queries the unread count;
     * the feed is not reloaded.
     */
    public void refresh() {
        tabAdapter.notifyDataSetChanged();
        this.onConsoleUnreadMsgNumber(PreferencesUtils.getInt(getContext(), "1000"));
        LogUtils.e("+++", "走了HomeFragment refresh() 刷新:");
        getUnreadMsgNumber();
    }

    /**
     * The header is measured with unspecified specs to get its natural height even if it has not
     * been laid out yet. The empty view fills the rest of the RecyclerView, with at least 220dp
     * and 5dp side margins. Example: 1800 - 1500 = 300px is raised to 660px at density 3. The
     * other branch applies no minimum.
     */
    private void ResizeEmptyView() {
        int w, h;
        View headerView = mHomepageAdapter.getHeadView();
        w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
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
     * The empty view is created and attached only once and then reused, and its height is
     * recomputed after every full notify.
     */
    private void updateData() {
        if (mHomepageAdapter.getEmptyView() == null)
            mHomepageAdapter.setEmptyView(initEmptyView());
        mHomepageAdapter.notifyDataSetChanged();
        ResizeEmptyView();

    }

    /**
     * Only deletions are acted on, and only when both "object_deleted" and "OBJECT" extras are
     * present and the flag is true. The added and changed branches do nothing.
     */
    private void handleGroupCallback(Intent data) {
        if (data != null) {
            if (data.hasExtra("object_deleted") && data.hasExtra("OBJECT")) {
                boolean objectDeleted = data.getBooleanExtra("object_deleted", false);
                if (objectDeleted) {
                    removeItem(data);
                }
            } else if (data.hasExtra("object_added")) {
            } else if (data.getBooleanExtra("object_change", false)) {
            }
        }
    }

    /**
     * Moment, vote and activity rows are matched by category and entity id, since ids repeat
     * across categories.
     */
    private void removeItem(Intent data) {
        // The QuestionBean branch below matches on the entity id alone, so it removes the first
        // row with that id whatever its category.
        Serializable serializable = data.getSerializableExtra("OBJECT");
        if (serializable instanceof MomentBean) {
            MomentBean bean = (MomentBean) serializable;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if ("Moment".equals(mDataSet.get(i).getCategory()) && mDataSet.get(i).getEntityId() == (bean.getId())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
            }
        } else if (serializable instanceof QuestionBean) {
            QuestionBean bean = (QuestionBean) serializable;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).getEntityId() == (bean.getId())) {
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
                if ("Vote".equals(mDataSet.get(i).getCategory()) && mDataSet.get(i).getEntityId() == (bean.getSurveyId())) {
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
                if ("Activity".equals(mDataSet.get(i).getCategory()) && mDataSet.get(i).getEntityId() == (bean.getId())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
            }
        }
    }

    @Background
    void getClientSetting() {
        Call<ClientSettingResult> call = userBiz.homepageSettings(new SessionParam(myPrefs.sessionId().get()));
        MyCallback<ClientSettingResult> callback = new MyCallback<ClientSettingResult>(this, call) {
            @Override
            public void onSuccessRequest(ClientSettingResult result) {
                if (result != null && result.getStatus() == 1) {
                    myPrefs.access().put(result.getData().access);                  //权限
                    myPrefs.groupCreate().put(result.getData().group_create);       //群组创建
                    myPrefs.workbenchURL().put(result.getData().access_url);        //工作台
                    myPrefs.blackWhite().put(result.getData().themeGray);           //黑白版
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
        NetworkTaskManager.getInstance().addTask(getActivity(), call);
    }


    @Override
    public void onGetNoticeUnreadMsgNumber(int noticeUnreadCount) {
        tabAdapter.notifyDataSetChanged();
        if (noticeUnreadCount > 0) {
            UnreadMsgUtils.show(tv_new_notice, noticeUnreadCount);
        } else {
            tv_new_notice.setVisibility(View.GONE);
        }
    }

    /**
     * Subscriber on the second event bus under the tag "new_notice_message"; any message reloads
     * the first page, whatever its content.
     */
    @Subscriber(tag = "new_notice_message")
    private void new_notice_message(String message) {
        fetch(true);
    }

}
