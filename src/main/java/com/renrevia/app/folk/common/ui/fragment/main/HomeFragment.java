package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.HomeOptionAdapter;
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
import com.renrevia.app.folk.common.ui.activity.CapableListActivity_;
import com.renrevia.app.folk.common.ui.activity.ConflictsResolveActivity_;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.ConversationActivityEx_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyActivityParent_;
import com.renrevia.app.folk.common.ui.activity.FriendListActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupCreateGroupActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupEventsDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupList1dot4Activity_;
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
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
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
public class HomeFragment extends BaseContentFragment implements View.OnClickListener {
    private static final int REQUEST_CODE_MOMENT_COMMENT = 8200;
    private static final int REQUEST_CODE_GROUP_EVENT = 8400;
    private static final int REQUEST_CODE_GROUP_SURVEY = 8500;
    public static final int REQUEST_CODE_QRCODE = 8300;
    private static final String TAG = HomeFragment.class.getSimpleName();
    public static volatile int mQuickAnswer = 0;
    private boolean loading;
    private int mConflictUnreadCount;
    private int mCurrIndex;
    private int mEditY;

    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    @ViewById(resName = "iv_add")
    ImageView mIvAdd;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "tv_address")
    TextView mTvAddress;

    @ViewById(resName = "edit_content")
    EditText mEtContent;

    @ViewById(resName = "ll_edit")
    LinearLayout mLlEdit;

    @ViewById(resName = "et_comment")
    EditText mEditComment;

    @ViewById(resName = "ll_comment")
    LinearLayout mLlComment;

    private List<MomentItem> mMomentDataSet = Collections.synchronizedList(new ArrayList<MomentItem>());
    private SimpleMomentListAdapter mMomentListAdapter;

    private String[] mTabTitles;

    private OptionsPickerView mCategoryPicker;
    private int mAnswerCount;
    private int mInvitationAnswer;

    private long mPolicyAdviceModuleId;

    private int mNewPolicyReplies;
    private boolean[] mHasMores;
    private int[] mOffsets;
    private int mCurrentMomentCategory;
    private String mCommentContent;

    private boolean mHasMoreMoment = true;

    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    List<String> mListWebviewUrl = new ArrayList<>();
    private View carouselContainer;

    private HomeOptionAdapter mOptionAdapter;
    private List<HomeOption> mHomeOptions;
    private AddCategoriesAdapter mAdapter;

    private GroupRecyclerAdapter mGroupAdapter;
    private int mGroupOffset = 0;
    private boolean isFirstLoad = true;

    private View mHeader;
    private View mIvNewAnswer;
    private View mIvNewPolicy;
    private View mIvConflictUnread;
    private View mLlQa;
    private View mLlAdvice;
    private View mLlConflict;
    private View mLlMoreGroup;
    private View mIvDiscoverGroup;
    private RecyclerView mRvGroup;
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    private TextView mTvRegion;
    private TextView mTvCapable;
    private TextView mTvGroup;
    private long mReceivedUserId;
    private View publish_moment;
    private LinearLayout ll_moment;
    RelativeLayout mEmptyView;
    private View mFooterView;


    private List<HomepageEntryData.FilterEntry> mCategoryList = new ArrayList<>();
    private HomepageEntryData.FilterEntry mTag;
    private TextView mTvFilter;
    private View mLlFilter;
    private ViewFlipper mViewFlipper;
    private ArrayList<HomepageEntryData.LatestEntry> mLatestNoticeList = new ArrayList<>();
    private HashMap<Integer, HomepageEntryParam> mRequestParam = new HashMap<>();
    private HomepageAdapter mHomepageAdapter;
    private List<HomepageEntryData.HomepageEntry> mDataSet = new ArrayList<>();
    private HomepageEntryParam mHomepageParam;
    private Call<HomepageEntryResult> mHomepageRefreshCall;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("+++", "走了HomeFragment onResume() 刷新:");
        getUnreadMsgNumber();
        mTvAddress.setText(myPrefs.touristRegion().get());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupView();
        addMessageListener();
        Log.e(TAG, "onActivityCreated#(getActivity()!=null)==>" + (getActivity() != null));
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate. Without it the bus keeps
        // this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);

        removeMessageListener();
        cancelTask();
        super.onDestroy();
    }

    @AfterViews
    void onInitView() {
        Log.e(TAG, "onInitView#(getActivity()!=null)==>" + (getActivity() != null));

        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);
        initAddCategories();

        mHomepageAdapter = new HomepageAdapter(getActivity(), mDataSet);
        //add head
        header = initHeader();
        // The carousel is drawn at once, before any data. With no data yet the container is
        // hidden.
        updateCarouse(header, 0);

        mHomepageAdapter.setHeadView(header);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHomepageAdapter);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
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
                monentBean = o;

                showMomentOptionDialog(position, o);
            }
        });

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

        initMsgView();
        showLoading("");

        fetch(true, false, true);
    }

    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanHomeRefresh dataBean) {
        LogUtils.e("+++", "走了 HomeFragment：onShowMessageEvent(DataBeanHomeRefresh dataBean)调用HomeFragment refresh() 刷新:");
        refresh();
    }

    /**
     * 拖动信封
     */
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    private RelativeLayout.LayoutParams mMsgLayoutParams;
    private boolean isIntercept;
    private int mMsgViewWidth;
    private int mMsgViewTop;
    private int mMsgViewHeight;

    @ViewById(resName = "v_msg")
    View mMsgView;
    @ViewById(resName = "root")
    RelativeLayout mRootView;

    private void initMsgView() {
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

                        mMsgLayoutParams = (RelativeLayout.LayoutParams) mMsgView.getLayoutParams();
                        break;
                    case MotionEvent.ACTION_UP:
                        int lastDx = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int lastDy = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                        // Tap versus drag: when the total finger travel since ACTION_DOWN is more
                        // than 80 px on either axis, the gesture counts as a drag. Returning true
                        // then consumes the event, so the envelope's click handler does not fire.
                        if (lastDx > 80 || lastDy > 80) {
                            isIntercept = true;
                        } else {
                            isIntercept = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();
                        // The delta is taken from the previous MOVE event, not from DOWN, so each
                        // step moves the view by the incremental finger travel.
                        int dx = (int) (x - mMsgViewLastX);
                        int dy = (int) (y - mMsgViewLastY);
                        int left = mMsgView.getLeft() + dx;
                        int top = mMsgView.getTop() + dy;
                        int right = mMsgView.getRight() + dx;
                        int bottom = mMsgView.getBottom() + dy;
                        // The view is clamped to the root's bounds. The top limit is the title-bar
                        // height so the envelope cannot be dragged over the title bar.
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
                        // The final position is written back as margins so the next layout pass
                        // keeps the dragged position instead of snapping back to the XML position.
                        RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(mMsgViewWidth, mMsgViewHeight);
                        lpFeedback.leftMargin = v.getLeft();
                        lpFeedback.topMargin = v.getTop();
                        lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(lpFeedback);// 按移动后的位置重新布局控件
                        mMsgViewLastX = x;
                        mMsgViewLastY = y;
                        break;
                }
                // During DOWN and MOVE this returns false, because isIntercept is cleared on DOWN.
                // Only the value returned on UP is based on the current drag.
                return isIntercept;
            }
        });
    }

    private void showCommentEditor(final int position, final HomepageEntryData.HomepageEntry o) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AnimateDialog);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.dialog_comment, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);
        final EditText editText = view.findViewById(R.id.et_comment);
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Input that is blank or only whitespace is rejected with a toast and the
                    // dialog stays open. Returning true consumes the send action either way.
                    if (TextUtils.isEmpty(v.getText()) || TextUtils.isEmpty(v.getText().toString().trim())) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        dialog.dismiss();
                        hideInputMethod();
                        sendComment(position, o, v.getText().toString(), null);
                    }
                    return true;
                }
                return false;
            }
        };
        editText.setOnEditorActionListener(listener);
        // The keyboard is raised after 300 ms so the dialog window is shown and focusable first;
        // asking earlier can be ignored.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(editText);
            }
        }, 300);
    }

    @Override
    public void onGetUnreadMsgNumber(int unreadMsgCount) {
        LogUtils.e(">>>", "设置unreadMsgCount:" + unreadMsgCount);
        updateUnreadMsgView(mTvMsgCount, unreadMsgCount);
    }

    @Override
    public void onReceiveFriendApplies(int applyCount) {
        if (applyCount > 0) {
            mTvNewFriends.setVisibility(View.VISIBLE);
            // Counts above 99 are shown as "99+" to fit the badge.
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
        MomentDetailsActivity_.intent(this).momentType(0).momentId(data.getEntityId()).comment(comment)
                .groupUserId(data.getUserId()).startForResult(REQUEST_CODE_MOMENT_COMMENT);
    }

    private void showEvents(HomepageEntryData.HomepageEntry data) {
        GroupEventsDetailsActivity_.intent(this).editToggle(false).questionId(data.getEntityId()).eventType(0).startForResult
                (REQUEST_CODE_GROUP_EVENT);
    }

    private void showVote(HomepageEntryData.HomepageEntry data) {
        GroupSurveyDetailsActivity_.intent(this).surveyId(data.getEntityId()).surveyType(0).startForResult(REQUEST_CODE_GROUP_SURVEY);
    }


    private View initHeader() {
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head, null);
        mIvNewAnswer = mHeader.findViewById(R.id.iv_new_answer);
        mIvNewPolicy = mHeader.findViewById(R.id.iv_new_policy);
        mIvConflictUnread = mHeader.findViewById(R.id.iv_conflict_unread);
        mTvRegion = mHeader.findViewById(R.id.tv_region);
        mTvCapable = mHeader.findViewById(R.id.tv_capable);
        mTvGroup = mHeader.findViewById(R.id.tv_group);
        mLlQa = mHeader.findViewById(R.id.ll_qa);
        mLlAdvice = mHeader.findViewById(R.id.ll_advice);
        mLlConflict = mHeader.findViewById(R.id.ll_conflict);
        mLlMoreGroup = mHeader.findViewById(R.id.ll_more_groups);
        mIvDiscoverGroup = mHeader.findViewById(R.id.iv_group_discover);
        mRvGroup = mHeader.findViewById(R.id.rv_groups);
        ll_moment = mHeader.findViewById(R.id.ll_moment);
        mLlFilter = mHeader.findViewById(R.id.ll_filter);
        mTvFilter = mHeader.findViewById(R.id.tv_filter);
        mViewFlipper = mHeader.findViewById(R.id.marquee_view);
        ll_new_latest = mHeader.findViewById(R.id.ll_new_latest);
        mIvNewMsg = mHeader.findViewById(R.id.iv_new_msg);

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
        mIvNewMsg.setOnClickListener(this);
        return mHeader;
    }

    private View initEmptyView() {
        mEmptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_home_pager, mRecyclerView, false);
        publish_moment = mEmptyView.findViewById(R.id.publish_moment);
        publish_moment.setOnClickListener(this);

        return mEmptyView;
    }

    private void setupView() {
        mHomeOptions = getHomeOptions();
        mOptionAdapter = new HomeOptionAdapter(getActivity(), mHomeOptions);
        initRefresh();

        initGroupData();
        initFilter();
    }

    private void initFilter() {

        mCategoryPicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes mCategoryList, which the picker shows. Choosing a filter
                // restarts paging from offset 0 and clears the list.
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
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7A333333) //设置外部遮罩颜色
                .build();
        mCategoryPicker.setPicker(mCategoryList);
    }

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
                // The last adapter position opens the full group list, so that slot is treated as
                // a "more" entry and not as a group in mGroupList.
                if (position == mGroupAdapter.getItemCount() - 1) {
                    showGroupList();
                } else {
                    showGroupMoment(mGroupList.get(position));
                }
            }
        });

        mRvGroup.setAdapter(mGroupAdapter);
    }

    private void sendComment(int position, final HomepageEntryData.HomepageEntry entry, final String commentContent, AttachmentData
            attachment) {


        // This cast requires the host activity to be a BaseDetailsActivity; any other host throws
        // ClassCastException.
        final BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();


        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setMomentId( entry.getEntityId());
        param.setContent(commentContent);
        param.setAttachment(attachment == null ? new AttachmentData() : attachment);


        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                // Status 1100 shows the server message and removes the entry. Otherwise the local
                // comment count goes up by one and the audio list of the host activity is cleared.
                if (result.getStatus() == 1100 && result != null) {
                    MyToastUtils.showToast(result.getMsg());
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                } else {
                    activity.getAudioList().clear();
                    entry.setCommentCount(entry.getCommentCount () + 1);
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
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more and refresh checks test the RecyclerView instead of the content view
                // the frame passes in.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more does nothing until the first request has created the parameter. With
                // no pages left it only stops the indicator.
                if(mHomepageParam != null) {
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
                fetch(true, false, false);
            }
        });

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // Refresh starts on release, not while pulling. The header stays visible during the
        // refresh.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }

        // loadComplete also removes any load-more footer still attached.
        View view = mHomepageAdapter.getFooterView();
        if (view != null) {
            mHomepageAdapter.removeFooterView(view);
        }
        closeLoading();
    }

    private List<HomeOption> getHomeOptions() {

        String[] options = getResources().getStringArray(R.array.home_options);

        // The first option's label is replaced at runtime with the stored parent region name.
        options[0] = myPrefs.regionFather().get();
        int[] drawables = {R.drawable.ic_home_foundation_orgnization, R.drawable.ic_home_option_service, R.drawable
                .ic_home_option_find_capable, R.drawable.ic_home_option_autonomy};
        HomeOption option;
        List<HomeOption> list = new ArrayList<>();
        // drawables has four entries, so a home_options array longer than four throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < options.length; i++) {
            option = new HomeOption(drawables[i], options[i]);
            list.add(option);
        }
        return list;
    }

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

    private void initAddCategories() {
        if (isAdded()) {
            String[] labels = getResources().getStringArray(R.array.add_categories);
            int[] iconResIds = {R.drawable.ic_add_friend, R.drawable.ic_create_group, R.drawable.ic_scanning, R.drawable
                    .ic_apply_talent};

            List<InfoItem> categories = new ArrayList<>();
            if (labels != null) {
                InfoItem item;
                // iconResIds has four entries and is indexed in step with labels; add_categories
                // must not have more than four items.
                for (int i = 0; i < labels.length; i++) {
                    item = new InfoItem();
                    item.label = labels[i];
                    item.iconResId = iconResIds[i];
                    categories.add(item);
                }
            }

            mAdapter = new AddCategoriesAdapter(getActivity(), categories);
        }
    }

    private LinearLayout ll_new_latest;
    private View header;
    private View mIvNewMsg;
    @ViewById(resName = "tv_msg_count")
    TextView mTvMsgCount;
    @ViewById(resName = "tv_new_friends")
    TextView mTvNewFriends;

    private LinearLayout.LayoutParams getMomentCategoryItemParams() {
        int width = getResources().getDimensionPixelOffset(R.dimen.moment_tab_item_width);
        int height = getResources().getDimensionPixelOffset(R.dimen.moment_tab_item_heigt);
        int left = getResources().getDimensionPixelOffset(R.dimen.moment_tab_item_margin_left);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.leftMargin = left;
        return layoutParams;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mViewFlipper.startFlipping();
        } else {
            mViewFlipper.stopFlipping();
        }
    }

    @Click(resName = {"iv_add",
            "v_friends",
            "iv_group_more",
            "ll_quick_question",
            "ll_conflict",
            "iv_comment",
            "v_msg", "tv_address", "iv_address"})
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
            showConversation();

        } else if (i == R.id.v_friends) {
            showFriends();

        } else if (i == R.id.tv_address) {
            switchAddress();
        } else if (i == R.id.iv_address) {
            switchAddress();
        }
    }

    private void showFriends() {
        FriendListActivity_.intent(this).startForResult(9993);
    }

    private void switchAddress() {
        MyAddressActivity_.intent(this).isTourist(true).start();
    }

    private void showRecordDialog() {
        final BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
        activity.showRecordingDialog();
    }


    /**
     * 显示快速提问
     */
    private void showQuickQuestion() {
        QuickQuestionListActivityEx_.intent(this)
                .answerCount(mAnswerCount)
                .invitationAnswer(mInvitationAnswer)
                .polcyModuleId(mPolicyAdviceModuleId)
                .startForResult(9993);
    }


    private void showConflictResolution() {
        ConflictsResolveActivity_.intent(this).unreadCount(mConflictUnreadCount).startForResult(9993);
    }

    private void showConversation() {
        ConversationActivityEx_.intent(this).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled. Code 9993 is shared by several screens and simply
        // reloads the first page.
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

    private void updateQrCode(Intent data) {
        String rawResult = data.getStringExtra("rawResult");
        if (TextUtils.isEmpty(rawResult)) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        } else {
            // A code is accepted only if it contains "userId" or "groupId".
            if (!rawResult.contains("userId") && !rawResult.toString().contains("groupId")) {
                MyToastUtils.showToast("二维码错误，请核对后重试。");
                return;
            }
            Map<String, String> map = new HashMap<>();
            if (rawResult.indexOf("?") != -1) {
                // The text is split on "?" and every part that contains "=" and yields exactly two
                // pieces becomes a key/value pair. A part with several "&"-joined pairs therefore
                // has more than two pieces and is skipped.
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

                String keyUserId = "userId";
                // groupId takes priority when both keys are present. An empty value is silently
                // ignored.
                if (map.containsKey("groupId")) {
                    String groupId = map.get("groupId");
                    if (TextUtils.isEmpty(groupId)) {

                    } else {
                        getGroupDetails(groupId);
                    }
                } else if (map.containsKey(keyUserId)) {
                    String userId = map.get(keyUserId);
                    if (TextUtils.isEmpty(userId)) {

                    } else {
                        showContactDetails(userId);
                    }
                } else {
                    MyToastUtils.showToast("二维码错误，请核对后重试。");
                }
            }
        }

    }


    private void updateMomentItem(Intent data) {
        if (data != null) {
            // A missing id defaults to 0, so the update applies only if some Moment entry has
            // entity id 0.
            long id = data.getLongExtra("id", 0);
            int likeitCount = data.getIntExtra("k_likeit_count", 0);
            int likeit = data.getIntExtra("k_liktit_status", 0);
            int commentCount = data.getIntExtra("k_comment_count", 0);
            int collected = data.getIntExtra("k_collected", 0);
            int index = -1;
            HomepageEntryData.HomepageEntry item;
            for (int i = 0; i < mDataSet.size(); i++) {
                item = mDataSet.get(i);
                // An item matches only if both its category and entity id match, because ids from
                // different categories can be the same number.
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
                // The adapter's header takes row 0, so a data index maps to adapter position index
                // + 1 while a header is set. The payload 1 asks for a partial rebind.
                if (mHomepageAdapter.getHeadView() != null) {
                    mHomepageAdapter.notifyItemChanged(index + 1, 1);
                } else {
                    mHomepageAdapter.notifyItemChanged(index, 1);
                }
            }
        }

    }

    private void updateEventItem(Intent data) {
        if (data != null) {
            long id = data.getLongExtra("id", 0);
            int collected = data.getIntExtra("k_collected", 0);
            int index = -1;
            HomepageEntryData.HomepageEntry item;
            for (int i = 0; i < mDataSet.size(); i++) {
                item = mDataSet.get(i);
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

    private void updateSurverItem(Intent data) {
        if (data != null) {
            long id = data.getLongExtra("id", 0);
            int collected = data.getIntExtra("k_collected", 0);
            int index = -1;
            HomepageEntryData.HomepageEntry item;
            for (int i = 0; i < mDataSet.size(); i++) {
                item = mDataSet.get(i);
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


    private void getGroupDetails(String groupId) {
        try {
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();
            // Long.parseLong is inside the try, so a non-numeric group id shows the QR error
            // toast. The loading dialog has already been shown at that point.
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
                        GroupMyDetailsActivity_.intent(HomeFragment.this).groupId(obj.getThirdParty()).myGroupId(String.valueOf(obj.getId
                                ())).start();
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
            // A user id that is not a valid int, including one that overflows, shows the QR error
            // toast.
            ContactDetailActivity_.intent(getActivity()).contactUserID(Integer.parseInt(userId)).start();
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }


    /**
     * 显示添加栏
     */
    private void showAddDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int height = getResources().getDimensionPixelOffset(R.dimen.add_list_item_height);
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        layoutParams.width = width;
        layoutParams.height = height;
        int[] iconLoc = new int[2];
        mIvAdd.getLocationOnScreen(iconLoc);
        // The dialog is anchored to the top-right, with its top at the vertical middle of the add
        // icon on screen.
        layoutParams.y = iconLoc[1] + mIvAdd.getHeight() / 2;
        dialog.getWindow().setAttributes(layoutParams);
        ListView lv = dialog.findViewById(R.id.lv_add);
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
        // These indexes follow the order of the add_categories array and its icons: 0 add friend,
        // 1 create group, 2 scan, 3 capable.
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
                // A non-zero capable flag means the user already has the capable status, so its
                // info page opens; otherwise the application page opens.
                if (myPrefs.capable().get() != 0) {
                    showCapableInfo();
                } else {
                    applyCapable();
                }
                break;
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

        boolean hasPermission = ((BaseActivity) getActivity()).hasPermission(getActivity(), new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE});
        if (hasPermission) {
            ScanActivity_.intent(getActivity()).startForResult(REQUEST_CODE_QRCODE);
        } else {
            // Runtime permission requests exist only on API 23 and up. Below that the branch does
            // nothing; the permissions are granted at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This requests through the activity, not the fragment, so the result for code
                // 9998 reaches the activity's callback.
                getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        9998);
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
            // Opening quick Q&A clears both the static unread flag and its stored value under key
            // "401", so the red dot stays off after the next refresh.
            mQuickAnswer = 0;
            //保存 快速问答
            PreferencesUtils.putInt(BesafeApplication.applicationContext, "401", 0);
            showQuickQuestion();
        } else if (v == mLlAdvice) {
            showPolicyAdvice();
        } else if (v == mLlConflict) {
            showConflictResolution();
        } else if (v == mIvDiscoverGroup) {
            showRecommendGroups();
        } else if (v == mLlMoreGroup) {
            showMyGroupList();
        } else if (v == mLlFilter) {
            createMoment();
        } else if (v == publish_moment) {
            createMoment();
        } else if (v == mIvNewMsg) {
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


    /**
     * 显示政策建言
     */
    private void showPolicyAdvice() {
        PolicyAdviceActivity_.intent(this)
                .moduleId(mPolicyAdviceModuleId)
                .newAnswer(mNewPolicyReplies)
                .startForResult(9993);
    }

    /**
     * 显示过滤栏
     */
    private void toggleFilter() {
        mCategoryPicker.show();
    }

    private int indexOfMoment(MomentItem rhs) {
        int j = -1;
        MomentItem lhs;
        for (int i = 0; i < mMomentDataSet.size(); i++) {
            lhs = mMomentDataSet.get(i);
            if (lhs.getId() == rhs.getId()) {
                j = i;
                break;
            }
        }
        return j;
    }

    /**
     * 当前的moment
     */
    private HomepageEntryData.HomepageEntry monentBean;

    private void showMomentOptionDialog(final int position, final HomepageEntryData.HomepageEntry moment) {
        final String category = moment.getCategory();
        // Delete is offered only for entries whose author id equals the signed-in user's id.
        boolean canDel = moment.getUserId() == myPrefs.id().get();

        // The collect option reflects monentBean's flag. Callers set monentBean to this same entry
        // just before the call.
        List<MomentOption> list = MomentOption.getRuralOptions(false, canDel, false, monentBean.getCollected() > 0 ? true : false, false);
        DialogService dialogService = new DialogService();
        dialogService.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int pos) {
                // list must be effectively final for the inner class to capture it, so it is not
                // reassigned after this point.
                MomentOption obj = list.get(pos);
                doMomentAction(position, obj, moment, category);
            }
        });
        dialogService.showOptionDialog(getActivity(), list);

    }

    private void doMomentAction(int position, MomentOption obj, HomepageEntryData.HomepageEntry moment, String category) {
        if (obj != null) {
            if (obj.getOptionType() == MomentOption.OptionType.Collect) {
                collectedMoment(position,moment, category);

            } else if (obj.getOptionType() == MomentOption.OptionType.Uncollected) {
                uncollectedMoment(position,moment, category);

            } else if (obj.getOptionType() == MomentOption.OptionType.Delete) {
                showDeleteDialog(position, moment);
            }
        }
    }

    public void collectedMoment(int position,HomepageEntryData.HomepageEntry moment, String category) {
        doCollect(position,moment, 1, category);
    }

    public void uncollectedMoment(int position,HomepageEntryData.HomepageEntry moment, String Category) {
        doCollect(position,moment, 0, Category);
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


    private void deleteVote(int position, final HomepageEntryData.HomepageEntry moment) {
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
                MyToastUtils.showToast("删除失败："
                );
            }
        });
    }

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

    private void doCollect(int position, HomepageEntryData.HomepageEntry moment, int collectedStatus, String category) {
        Call<EmptyResult> call = null;
        if ("Moment".equals(category)) {
            MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
            param.setMomentId(moment.getEntityId());
            // The value sent flips the current collected flag of monentBean, the entry last opened
            // with the option menu, not the collectedStatus argument.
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
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    // Status 1100 is treated as a failure: its message is shown and the entry is
                    // removed from the list. Any other status counts as success and toggles the
                    // local collected flag. The null check comes after getStatus, so it never
                    // guards that call.
                    if (result.getStatus() == 1100 && result != null) {
                        MyToastUtils.showToast(result.getMsg());
                        mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                    } else {
                        // The flag is read from monentBean, but it is written to the moment passed
                        // in. The two are the same object when the call comes from the option
                        // dialog.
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

    /**
     * 点击评论
     */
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
        long id = homepageEntry.getEntityId();

        // The requested like state is the inverse of the current one: 0 becomes 1 and anything
        // else becomes 0.
        int likeit = homepageEntry.getLikeit() == 0 ? 1 : 0;
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(id);
        param.setValue(likeit);
        Call<MomentFavourResult> favourCall = userBiz.momentFavour(param);
        favourCall.enqueue(new MyCallback<MomentFavourResult>(this, favourCall) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                // Status 1100 makes the entry be removed from the feed instead of updated.
                if (result.getStatus() == 1100 && result != null) {
                    MyToastUtils.showToast(result.getMsg());
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                } else {
                    // The local count is adjusted by one instead of re-fetched, so it stays close
                    // to the server's value without another request.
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


    /**
     * 请求首页数据
     *
     * @param isRefresh   是否刷新
     * @param isLoadMore  是否是 加载更多
     * @param needClear   是否需要清空
     */
    @Background
    void fetch(final boolean isRefresh, final boolean isLoadMore, final boolean needClear) {
            //默认查询传0
            int tagId = 0;
            //标签 对象
            if (mTag != null) {
                tagId = mTag.getTagId();
            }
            String category = "None";
            if (mTag != null) {
                category = mTag.getCategory();
            }
            // The first call creates the request parameter at offset 0. Later refreshes rewind the
            // same object to offset 0 with hasMore set, while load-more calls keep the offset
            // stored by the previous response.
            if (mHomepageParam == null) {
                mHomepageParam = new HomepageEntryParam(myPrefs.sessionId().get(), 0);
            } else if (isRefresh) {
                mHomepageParam.setOffset(0);
                mHomepageParam.setHasMore(true);
            }
            // Category and tag are re-read from the current filter on every call. With no filter
            // chosen they default to "None" and 0.
            mHomepageParam.setCategory(category);
            mHomepageParam.setTagId(tagId);

            if (Utils.getAppIsTestMode()) {
                Log.e(TAG, "homepageEntryParam===>" + JSON.toJSONString(mHomepageParam));

            }

            // This runs on a background thread, but the call is still enqueued asynchronously; the
            // result is handed back to the UI thread through refreshResult.
            Call<HomepageEntryResult> call = userBiz.homepageEntry(mHomepageParam);
            call.enqueue(new MyCallback<HomepageEntryResult>(this, call) {
                @Override
                public void onSuccessRequest(HomepageEntryResult result) {
                    refreshResult(isRefresh, result);
                    getUnreadMsgNumber();
                    LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
                }

                @Override
                public void afterRequest() {
                    // afterRequest and onFailureRequest both call loadComplete, so it may run
                    // twice. It stops the pull indicator, drops the footer and closes the loading
                    // dialog, and none of these fail if already done.
                    loadComplete();
                }

                @Override
                public void onFailureRequest(Call<HomepageEntryResult> call, Throwable t) {
                    loadComplete();
                    mIvNewAnswer.setVisibility(View.GONE);
                    mIvNewPolicy.setVisibility(View.GONE);
                    closeLatestNotice();
                    closePublishMoment();
                    Utils.showErrorToast(t);

                }
            });
    }

    @UiThread
    void refreshResult(boolean isRefresh, HomepageEntryResult result) {
        // On a refresh the list is cleared before the new page is appended. On load-more the new
        // page is appended after the existing items.
        if (isRefresh) {
            mDataSet.clear();
        }
        HomepageEntryData obj = result.getData();
        if (obj != null) {
            mPolicyAdviceModuleId = obj.getPolicyModuleId();

            mCategoryList.clear();
            if (obj.getFilters() != null) {
                mCategoryList.addAll(obj.getFilters());
            }

            mLatestNoticeList.clear();
            if (obj.getLatest() != null) {
                mLatestNoticeList.addAll(obj.getLatest());
            }

            if (obj.getVotes() != null) {
                mListWebviewUrl.clear();
                mCarouseMap.clear();
                List<String> listImagesUrl = new ArrayList<>();
                for (HomepageEntryData.VotesEntry bean : obj.getVotes()) {
                    String icon = bean.getIcon();
                    String url = bean.getUrl();
                    mListWebviewUrl.add(url);
                    listImagesUrl.add(icon);
                }
                mCarouseMap.put(0, listImagesUrl);
            }
            updateCarouse(header, 0);

            showLatestNotice();
            showPublishMoment();

            if (obj.getMoments() != null && obj.getMoments().size() > 0) {
                mDataSet.addAll(obj.getMoments());
            }
            // When no entries remain after the merge, the publish-moment bar is hidden even though
            // showPublishMoment ran just above.
            if (mDataSet.size() < 1) {
                closePublishMoment();
            }


            // The server's offset is the cursor for the next page; an offset of 0 means no further
            // pages, so hasMore is cleared and the stored offset is left as it was.
            // Integer.valueOf throws NumberFormatException if the server sends a non-numeric
            // offset.
            int offset = Integer.valueOf(obj.getOffset());
            if (offset == 0) {
                mHomepageParam.setHasMore(false);
            } else {
                mHomepageParam.setOffset(offset);
            }
        } else {
            closeLatestNotice();
            closePublishMoment();
        }


        updateUnreadEntry(obj);

        updateData();
    }


    private void showLatestNotice() {
        mViewFlipper.removeAllViews();
        ll_new_latest.setVisibility(View.VISIBLE);
        if (mLatestNoticeList.size() > 1) {
            //ceil() ：向上取整
            double dCounts = mLatestNoticeList.size() / 2.0;
            int counts = (int) Math.ceil(dCounts);

            for (int i = 0; i < counts; i++) {

                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice, null);
                LinearLayout linearLayoutChild1 = (LinearLayout) viewGroup.getChildAt(0);
                LinearLayout linearLayoutChild2 = (LinearLayout) viewGroup.getChildAt(1);

                TextView mTvCategory1 = (TextView) linearLayoutChild1.getChildAt(0);
                TextView mTvTitle1 = (TextView) linearLayoutChild1.getChildAt(1);

                TextView mTvCategory2 = (TextView) linearLayoutChild2.getChildAt(0);
                TextView mTvTitle2 = (TextView) linearLayoutChild2.getChildAt(1);

                //左侧 新鲜事
                mTvCategory1.setText(mLatestNoticeList.get((i + 1) * 2 - 2).getCatDesc());
                mTvTitle1.setText(mLatestNoticeList.get((i + 1) * 2 - 2).getTitle());
                // finalI captures the page index so each click listener resolves its own notice at
                // click time, from the list as it stands then.
                final int finalI = i;
                linearLayoutChild1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = mLatestNoticeList.get((finalI + 1) * 2 - 2).getId();
                        String category = mLatestNoticeList.get((finalI + 1) * 2 - 2).getCategory();
                        jumpDetailView(id, category);
                    }
                });

                //右侧 新鲜事
                if ((i + 1) * 2 - 1 >= mLatestNoticeList.size()) {
                    mTvCategory2.setText(mLatestNoticeList.get(0).getCatDesc());
                    mTvTitle2.setText(mLatestNoticeList.get(0).getTitle());
                    linearLayoutChild2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String category = mLatestNoticeList.get(0).getCategory();
                            int id = mLatestNoticeList.get(0).getId();
                            jumpDetailView(id, category);
                        }
                    });
                } else {

                    mTvCategory2.setText(mLatestNoticeList.get((i + 1) * 2 - 1).getCatDesc());
                    mTvTitle2.setText(mLatestNoticeList.get((i + 1) * 2 - 1).getTitle());
                    linearLayoutChild2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String category = mLatestNoticeList.get((finalI + 1) * 2 - 1).getCategory();
                            int id = mLatestNoticeList.get((finalI + 1) * 2 - 1).getId();
                            jumpDetailView(id, category);
                        }
                    });
                }
                mViewFlipper.addView(viewGroup);
                // Flipping starts again after each page is added. It only matters once two or more
                // pages exist.
                mViewFlipper.startFlipping();
            }
        } else if (mLatestNoticeList.size() == 1) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
            LinearLayout linearLayoutChild = (LinearLayout) viewGroup.getChildAt(0);

            TextView mTvCategory = (TextView) linearLayoutChild.getChildAt(0);
            TextView mTvTitle = (TextView) linearLayoutChild.getChildAt(1);
            mTvCategory.setText(mLatestNoticeList.get(0).getCatDesc());
            mTvTitle.setText(mLatestNoticeList.get(0).getTitle());
            linearLayoutChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String category = mLatestNoticeList.get(0).getCategory();
                    int id = mLatestNoticeList.get(0).getId();
                    jumpDetailView(id, category);
                }
            });
            mViewFlipper.addView(viewGroup);
            // A single notice has only one page, so flipping is stopped instead of cycling one
            // view.
            mViewFlipper.stopFlipping();
        } else {
            ll_new_latest.setVisibility(View.GONE);
        }
    }

    private void closeLatestNotice() {
        ll_new_latest.setVisibility(View.GONE);
    }


    private void jumpDetailView(int id, String category) {
        // Only "Survey" and "Notice" open a screen; any other category does nothing. A null
        // category throws here.
        if (category.equals("Survey")) {
            SurveyDetailNewActivity_.intent(getContext()).questionId((long) id).start();
        } else if (category.equals("Notice")) {
            WebViewArticleActivity_.intent(getContext()).id(id).start();
        }
    }

    private void updateTabUnreadMsg(int unreadCount) {
        MyMainActivity activity = (MyMainActivity) getActivity();
        if (activity != null) {
            activity.setUnreadFirstTavVisible(unreadCount > 0);
        }
    }


    private void updateData() {
        // The empty view is created once, on the first data update, and reused afterwards.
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
        // This request uses a new parameter at offset 0, so it only updates the unread badges and
        // never touches the paging state or the list.
        HomepageEntryParam params = new HomepageEntryParam(myPrefs.sessionId().get(), 0);
        mHomepageRefreshCall = userBiz.homepageEntry(params);
        mHomepageRefreshCall.enqueue(new MyCallback<HomepageEntryResult>(this, mHomepageRefreshCall) {
            @Override
            public void onSuccessRequest(HomepageEntryResult result) {
                HomepageEntryData obj = result.getData();
                updateUnreadEntry(obj);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<HomepageEntryResult> call, Throwable t) {

            }
        });
        LogUtils.e("+++", "走了HomeFragment refresh() 刷新:");

        getUnreadMsgNumber();
    }

    /**
     * 政策建言 快速提问 数据
     */
    private void updateUnreadEntry(HomepageEntryData obj) {
        if (obj != null) {
            mAnswerCount = obj.getAnswerCount();
            mNewPolicyReplies = obj.getPolicyCount();
            //邀请回答数量
            mInvitationAnswer = obj.getInvitationCount();
            //冲突消息未读数量
            mConflictUnreadCount = obj.getConflictCount();
        } else {
            mAnswerCount = 0;
            mNewPolicyReplies = 0;
            mInvitationAnswer = 0;
        }
        //查看 快速问答是否未读
        mQuickAnswer = PreferencesUtils.getInt(BesafeApplication.applicationContext, "401", 0);

        //冲突调节 未读数量 红点
        mIvConflictUnread.setVisibility(mConflictUnreadCount > 0 ? View.VISIBLE : View.GONE);
        //快速问答 有邀请回答 就显示 红点
        mIvNewAnswer.setVisibility((mInvitationAnswer > 0 || mQuickAnswer > 0) ? View.VISIBLE : View.GONE);
        //政策建言 未读数量 红点
        mIvNewPolicy.setVisibility(mNewPolicyReplies > 0 ? View.VISIBLE : View.GONE);

        //（快速问答未读数量 + 政策建言未读数量 + 冲突调节未读数量） 大于 “0”  显示 首页高亮
        int unreadCount = mInvitationAnswer + mNewPolicyReplies + mConflictUnreadCount + mQuickAnswer;
        //显示 首页高亮
        updateTabUnreadMsg(unreadCount);

    }


    private void ResizeEmptyView() {
        View headerView = mHomepageAdapter.getHeadView();
        // The header is measured with UNSPECIFIED specs so its natural height is known before
        // layout.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        headerView.measure(w, h);
        int headerHeight = headerView.getMeasuredHeight();

        int recyclerViewHeight = mRecyclerView.getHeight();
        // The empty view fills what the header leaves of the list. For example, a 1600 px list
        // under a 900 px header gives a 700 px empty view. This can be zero or negative before the
        // list has been laid out.
        int contentHeight = recyclerViewHeight - headerHeight;
        Log.e("GroupMomentsActivity1", "after_getData  headerHeight:  ===============================" + headerHeight);
        Log.e("GroupMomentsActivity1", "after_getData  recyclerViewHeight ===============================" + recyclerViewHeight);
        Log.e("GroupMomentsActivity1", "after_getData  contentHeight ===============================" + contentHeight);
        View emptyView = mHomepageAdapter.getEmptyView();
        if (emptyView != null) {

            // A RecyclerView.LayoutParams also gets 5 dp side margins; plain params only get width
            // and height.
            if (emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                layoutParams.height = contentHeight;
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
     * 处理 群的回调
     */
    private void handleGroupCallback(Intent data) {
        if (data != null) {
            // Removal happens only when the result carries both the deleted flag and the object
            // itself, since the object is needed to find the row.
            if (data.hasExtra("object_deleted") && data.hasExtra("OBJECT")) {
                boolean objectDeleted = data.getBooleanExtra("object_deleted", false);
                if (objectDeleted) {
                    removeItem(data);
                }
            } else if (!data.hasExtra("object_added") && data.getBooleanExtra("object_change", false)) {
            }
        }
    }

    /**
     * 删除 Item
     */
    private void removeItem(Intent data) {
        Serializable serializable = data.getSerializableExtra("OBJECT");
        if (serializable instanceof MomentBean) {
            MomentBean bean = (MomentBean) serializable;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                // The entry is found by entity id only. For surveys the survey id is compared.
                if (mDataSet.get(i).getEntityId() == bean.getId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // The adapter row is removed first, using the position mapped from the data index,
                // and then the backing entry. The index is not valid after the data removal.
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


    private List<String> getCarousesAt(int position) {
        return mCarouseMap.containsKey(position) ? mCarouseMap.get(position) : null;
    }

    /**
     * 更新轮播图 相关控件
     */
    private void updateCarouse(View view, int position) {
        List<String> list = getCarousesAt(position);
        // If the view has no carousel container, nothing is changed.
        carouselContainer = view.findViewById(R.id.rl_carousel);

        if (carouselContainer != null) {
            boolean needCarouse = true;
            boolean hasData = (list != null && list.size() > 0);
            if (needCarouse && hasData) {
                ConvenientBanner carouselView = view.findViewById(R.id.vp_carousel);
                TextView descView = view.findViewById(R.id.tv_carousel);
                LinearLayout indicatorParent = view.findViewById(R.id.ll_indicator);
                carouselContainer.setVisibility(View.VISIBLE);
                List<String> dataNew = getCarousesAt(position);
                if (dataNew == null || dataNew.size() <= 0) {
                    carouselContainer.setVisibility(View.GONE);
                } else {
                    updateCarouse(indicatorParent, carouselView, descView, list);
                }
            } else {
                List<String> list1 = new ArrayList<>();
                list1.add("defaulturlxxxx");

                ConvenientBanner carouselView = (ConvenientBanner) view.findViewById(R.id.vp_carousel);
                TextView descView = view.findViewById(R.id.tv_carousel);
                LinearLayout indicatorParent = view.findViewById(R.id.ll_indicator);
                carouselContainer.setVisibility(View.VISIBLE);
                List<String> dataNew = getCarousesAt(position);
                if (dataNew == null || dataNew.size() <= 0) {
                    carouselContainer.setVisibility(View.GONE);
                } else {
                    updateCarouse(indicatorParent, carouselView, descView, list1);
                }
            }
        }
    }

    /**
     * 按数据刷新轮播图与指示器
     */
    private void updateCarouse(LinearLayout indicatorParent, ConvenientBanner carouselView, TextView descView, List<String>
            data) {

        ViewParent parent = carouselView.getParent();
        // Indicators are rebuilt from scratch, one per image, with the first one selected.
        indicatorParent.removeAllViews();
        if (data != null && data.size() > 0) {
            View v;
            for (int i = 0; i < data.size(); i++) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.news_indicator_item_rect2, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                        .LayoutParams.WRAP_CONTENT);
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
            ConvenientBanner cb = carouselView;
            // The holder class is the one from NewsListFragment.
            cb.setPages(new CBViewHolderCreator<NewsListFragment.NetworkImageHolderView>() {
                @Override
                public NewsListFragment.NetworkImageHolderView createHolder() {
                    return new NewsListFragment.NetworkImageHolderView();
                }
            }, data).setCanLoop(true);
            cb.startTurning(7000);
            cb.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The indicator matching the selected page is highlighted and all others are
                    // cleared.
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
                    // A click maps to the URL at the same index as the image. Both lists are
                    // filled together from the votes entries.
                    if (mListWebviewUrl != null && mListWebviewUrl.size() > position) {

                        String url = mListWebviewUrl.get(position);
                        if (url != null) {
                            checkPermissions(url);
                        }
                    }
                }
            });


        }

        // Looping and indicators are enabled only for more than one image, so a single image
        // neither shows dots nor scrolls.
        if (data != null && data.size() > 1) {
            indicatorParent.setVisibility(View.VISIBLE);
            carouselView.setCanLoop(true);
        } else {
            indicatorParent.setVisibility(View.GONE);
            carouselView.setCanLoop(false);
        }
    }

    private void checkPermissions(String url) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        String s = baseActivity.myPrefs.deviceId().get();
        // The web page opens only on API 23 and up, once phone-state permission is granted. On
        // older versions a click does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager
                    .PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        9995);
            } else {
                ActivityWebviewActivity_.intent(this).url(url).start();
            }
        }
    }

    /**
     * Only the unread-badge refresh call is cancelled here; feed requests are not tracked.
     */
    private void cancelTask() {
        if (mHomepageRefreshCall != null) {
            if (!mHomepageRefreshCall.isCanceled()) {
                mHomepageRefreshCall.cancel();
            }

        }
    }
}
