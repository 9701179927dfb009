/*
 * Shows one mediation case fetched by the id extra: loadData requests it, and setData fills the
 * header views, decides which tabs and buttons show, and records the current process step. Three
 * tab fragments sit in a pager. Pull-to-refresh and load-more post EventBus events carrying the
 * per-tab offsets in offsets[], and each fragment reports its new offset back through a listener
 * that also ends the refresh. The bottom button tv_reply changes label and action with the
 * selected tab and mCurrentProcess. Voice playback builds a fresh MediaPlayer per play and
 * releases it on stop, completion or destroy, and rating dialogs post comments that trigger a
 * reload.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ConflictCommentAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ConflactTraceRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.MemberListWithNameAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.EmptyBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanLoadConflictRecords;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanLoadConflictActivities;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefreshTeaceFragment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.common.OnFramentOffsetBackListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictCommentsParam;
import com.renrevia.app.folk.common.net.param.TraceCommentParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictDetailsResult;
import com.renrevia.app.folk.common.ui.fragment.Conflict.ConflictDetailTraceFragment;
import com.renrevia.app.folk.common.ui.fragment.Conflict.ConflictDetailTraceFragment_;
import com.renrevia.app.folk.common.ui.fragment.main.ConflictDetailActivityFragment;
import com.renrevia.app.folk.common.ui.fragment.main.ConflictDetailActivityFragment_;
import com.renrevia.app.folk.common.ui.fragment.main.ConflictDetailRecordFragment;
import com.renrevia.app.folk.common.ui.fragment.main.ConflictDetailRecordFragment_;
import com.renrevia.app.folk.common.ui.view.CustomRecyclerView;
import com.renrevia.app.folk.common.ui.view.ViewPagerForScrollView02;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.utils.IntentJumpUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 调解详情
 */
@EActivity(resName = "activity_conflict_details4dot0")
public class ConflictDetailsActivity4dot0 extends BaseActivity {

    /**
     * Character cap handed to UiUtils.setTextChangedListenner together with the tv_count view in
     * showCommentDialog; it is static and not final, so a change affects every instance of this
     * screen.
     */
    private static int MAX_COMMENT_TEXT_LENGTHS = 300;//调解评论的最大字数
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "tv_time")
    TextView mTvTime;
    @ViewById(resName = "tv_desc")
    TextView mTvDesc;
    @ViewById(resName = "rv_trace")
    CustomRecyclerView recyclerView;
    @ViewById(resName = "ll_matches")
    LinearLayout mLlMatchesStatus;
    @ViewById(resName = "tv_status")
    TextView mTvStatus;
    @ViewById(resName = "iv_applicant")
    ImageView iv_applicant;
    @ViewById(resName = "tv_apply_name")
    TextView tv_apply_name;
    @ViewById(resName = "iv_party")
    ImageView iv_party;
    @ViewById(resName = "tv_party_name")
    TextView tv_party_name;
    @ViewById(resName = "tv_target_name")
    TextView tv_target_name;
    @ViewById(resName = "iv_target")
    ImageView iv_target;
    @ViewById(resName = "tv_reply")
    TextView tv_reply;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "tv_charge_name")
    TextView tv_charge_name;
    @ViewById(resName = "iv_more_tab")
    ImageView iv_more_tab;
    @ViewById(resName = "iv_icon01")
    ImageView iv_icon01;
    @ViewById(resName = "iv_icon02")
    ImageView iv_icon02;
    @ViewById(resName = "iv_icon03")
    ImageView iv_icon03;
    @ViewById(resName = "iv_icon04")
    ImageView iv_icon04;
    @ViewById(resName = "ll_charge")
    LinearLayout ll_charge;
    @ViewById(resName = "rv_charge")
    RecyclerView rv_charge;
    @ViewById(resName = "gv_images")
    GridView mGvImages;
    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPagerForScrollView02 mViewPager;
    @ViewById(resName = "play_icon")
    ImageView mPlayIcon;
    @ViewById(resName = "ll_container")
    LinearLayout mRootView;
    @ViewById(resName = "rl_audio")
    RelativeLayout mRlAudio;
    @ViewById(resName = "tv_voice_duration")
    TextView mTvAudioDuration;
    @ViewById(resName = "fl_comment_container")
    FrameLayout fl_comment_container;
    @ViewById(resName = "ll_trace_hint")
    LinearLayout ll_trace_hint;
    @ViewById(resName = "rl_comment")
    RelativeLayout rl_comment;
    @ViewById(resName = "rl_turn_over")
    RelativeLayout rl_turn_over;
    @ViewById(resName = "comment_with_turn_over")
    RelativeLayout comment_with_turn_over;

    /**
     * Conflict id used to load the case, as the moduleId argument of every tab fragment, and in
     * comment, record and assignment requests. Inside onClickView a local named id shadows it,
     * which is why that method refers to it as ConflictDetailsActivity4dot0.this.id.
     */
    @Extra
    long id;

    private static final int MAX_NAME_LEN = 4;
    private static final int MAX_SUBMITTER_LEN = 6;
    /**
     * Index of the selected tab, 0 to 2, starting at 0; the pull handler uses it to pick which
     * fragment event to post, and showBottomCommen uses it to pick the button label.
     */
    private int mCruuentSelectedPosition;
    /**
     * Slot i holds the paging offset last reported by fragment i through its
     * OnFramentOffsetBackListener; load-more sends it back unchanged, while a refresh of that tab
     * resets it to 0 first.
     */
    private int[] offsets = new int[]{0, 0, 0};//记录三个子fragment的偏移
    private MyFragmentPagerAdapter<Fragment> mAdapter;
    private String[] mTitles;
    private int mDottedViewHeight;

    @Extra
    boolean isParty;//是否当事人
    /**
     * The launch value only counts until the first response, because checkCharge in setData
     * overwrites it from the solver list on every load.
     */
    @Extra
    boolean isCharge;//是否负责人
    @Extra
    boolean isShowDialog = true;
    private int replyable = 0;//是否响应调解
    /**
     * Copied from the case on each load; a value of 1 lets the trace tab's tv_reply open the trace
     * rating dialog, and any other value shows a toast instead.
     */
    private int assigned = 0;//是否转交
    /**
     * Copied on each load; 1 shows the turn-over button and keeps the tab strip visible even for
     * users who are not solvers.
     */
    private int assignable = 0;

    /**
     * Becomes true after the respond request returns status 1 with data, whether the match
     * succeeded or not; back() then asks the caller to refresh.
     */
    private boolean mIsResponded;//是否已响应

    private boolean ivStarsContentVisiable = false;
    private boolean ivStarsIconVisiable = false;
    private ConflictCommentAdapter mCommentAdapter;
    private ImageAddAdapter mImageAdapter;
    private LayoutInflater mInflater;
    long majorSolverId;
    long partyUserId;
    long targetId;
    /**
     * Fields for userMap[0]; the party fields take userMap[1] and the target fields userMap[2].
     * They are not reset before each load, so a response with fewer entries leaves the missing
     * slots showing the previous values.
     */
    int userId;
    String username = "";
    String userIcon = "";
    String partyUserName = "";
    String partyUserIcon = "";
    String targetName = "";
    String targetIcon = "";
    /**
     * Null whenever nothing is loaded; togglePlay treats non-null as playing or preparing, and
     * stopPlay is where a started player is stopped, released and cleared.
     */
    private MediaPlayer mMediaPlayer;
    private boolean mIsFirstLoad = true;
    /**
     * Reset to an empty string at the start of every setData and then set to the first audio
     * attachment's URL, so togglePlay refuses to play when the case has no audio.
     */
    private String mAudioUrl;
    /**
     * The URL most recently started by togglePlay, replayed by the speaker callback in
     * initListener.
     */
    private String mCurrentAudioUrl = null;
    /**
     * Filled in tab order by initTabFragment, so list index, tab position and offsets[] index all
     * match.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private int status;
    private ConflictBean mObject;
    /**
     * Read by updateView; a value above zero shows the dot on tab 1, otherwise its message is
     * hidden.
     */
    private int newAnswer;
    private List<ConflictBean.UserMapBean> chargeList;
    /**
     * Index of the latest of the first three process steps that has a time, set by getProcess; it
     * keeps its last value when a load brings no process list or no timed step.
     */
    private int mCurrentProcess = 0;
    private List<ConflictBean.ProcessBean> process;
    /**
     * Passed unchanged to IntentJumpUtils.jumpToAssign when the turn-over button is tapped.
     */
    int assignedCount;


    /**
     * Runs once the views are injected. initView must come first because it builds the tabs and
     * pager that initRefresh, showBottomCommen and setData touch; loadData comes last so the
     * response lands on fully set-up views.
     */
    @AfterViews
    void init() {
        initView();
        initRefresh();
        registerAudioService();
        updateStatus();
        initListener();
        loadData();
    }

    private void initView() {
        // Loaded before initTabFragment, which loops over this array to decide how many fragments
        // to build and hands it to the adapter as titles.
        mTitles = getResources().getStringArray(R.array.conflict);
        mInflater = LayoutInflater.from(this);
        initTabFragment();
        mDottedViewHeight = getResources().getDimensionPixelOffset(R.dimen.dotted_view_height);
        setTitleText(R.string.details);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }


    private void initListener() {
        setDojob(new Dojob() {
            /**
             * 外放关闭时，重新创建播放器并从头播放当前音频
             */
            @Override
            public void voiceSpeakOn(Boolean mIsVoiceSpeakOn) {
                // Acts only while a clip is actually playing; a player that is still preparing, or
                // no player at all, is left alone. stopPlay releases the old player before
                // startPlay builds a new one for mCurrentAudioUrl, and startPlayAnim runs at once
                // so the icon keeps animating during preparation.
                if (!mIsVoiceSpeakOn) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        stopPlay();
                        startPlayAnim();
                        startPlay(mCurrentAudioUrl);
                    }
                }
            }
        });
    }


    private void updateStatus() {

    }

    private void initTabFragment() {
        // Builds one fragment for each of the title indices 0, 1 and 2. Each gets its arguments,
        // the pager, and a listener that stores its offset in the matching offsets[] slot and
        // calls loadComplete to close the pull footer or header.
        for (int i = 0; i < mTitles.length; i++) {
            if (i == 0) {//小事详情
                ConflictDetailActivityFragment mFirst = ConflictDetailActivityFragment_.builder().build();
                mFirst.setArguments(makeArguments(i));
                mFirst.setPager(mViewPager);
                mFirst.setOnFragmentBackListenner(new OnFramentOffsetBackListener() {
                    @Override
                    public void onOffsetBack(int mCurrentFragment, int mCurrentOffset) {
                        // The slot is fixed by this closure; the mCurrentFragment parameter is not
                        // consulted.
                        offsets[0] = mCurrentOffset;
                        loadComplete();
                    }
                });
                mFragments.add(mFirst);
            } else if (i == 1) {//调解记录
                ConflictDetailRecordFragment mSecond = ConflictDetailRecordFragment_.builder().build();
                mSecond.setArguments(makeArguments(i));
                mSecond.setPager(mViewPager);
                mSecond.setOnFragmentBackListenner(new OnFramentOffsetBackListener() {
                    @Override
                    public void onOffsetBack(int mCurrentFragment, int mCurrentOffset) {
                        offsets[1] = mCurrentOffset;
                        loadComplete();
                    }
                });
                mFragments.add(mSecond);
            } else if (i == 2) {//转交跟踪
                ConflictDetailTraceFragment mThree = ConflictDetailTraceFragment_.builder().build();
                mThree.setArguments(makeArguments(i));
                mThree.setPager(mViewPager);
                mThree.setOnFragmentBackListenner(new OnFramentOffsetBackListener() {
                    @Override
                    public void onOffsetBack(int mCurrentFragment, int mCurrentOffset) {
                        offsets[2] = mCurrentOffset;
                        loadComplete();
                    }
                });
                mFragments.add(mThree);
            }
        }
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(Arrays.asList(mTitles));
        mViewPager.setAdapter(mAdapter);
        // Sizes the pager to page 0 before any tab is chosen; the tab listener and setData call
        // resetHeight again whenever the page changes.
        mViewPager.resetHeight(0);
        mTabLayout.setViewPager(mViewPager);
        // A limit of 3 keeps every page attached while the user switches tabs, so no fragment is
        // destroyed and rebuilt on a tab change.
        mViewPager.setOffscreenPageLimit(3);

        // getMsgView can return null, hence the check before colouring tab 1's badge.
        MsgView msgView = mTabLayout.getMsgView(1);
        if (msgView != null) {
            msgView.setBackgroundColor(Color.parseColor("#F25E4B"));
        }
        updateView();
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The position is stored first because the pull handler reads it to decide which
                // fragment a refresh or load-more addresses; the pager height is reset before the
                // page changes so the new page is measured at its own height.
                mCruuentSelectedPosition = position;
                mViewPager.resetHeight(position);
                mViewPager.setCurrentItem(position);
                showBottomCommen(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    private void showBottomCommen(int position) {
        // Shows the bottom bar first and lets the checks below hide it. Example: tab 0 at step 1
        // shows the grey solved label; tab 2 always hides the bar; on any tab a user who is not a
        // solver and has assignable 0 sees no bar.
        comment_with_turn_over.setVisibility(View.VISIBLE);
        if (position == 0) {
            if (mCurrentProcess == 0) {
                showConflictingView();
            } else if (mCurrentProcess == 1) {
                showConflicted();
            } else if (mCurrentProcess == 2) {
                showConflicted();
            }
        } else if (position == 1) {
            showAddRecord();
        } else if (position == 2) {
            showProcessComments();
            comment_with_turn_over.setVisibility(View.GONE);
        }

        // This check runs last, so it overrides whatever the tab branch chose.
        if (!isCharge && assignable == 0) {
            comment_with_turn_over.setVisibility(View.GONE);
        }
    }

    private void showConflictingView() {
        // Label for tab 0 at step 0; tapping tv_reply then opens ConflicSolveActivity with request
        // code 1114.
        tv_reply.setText("设为已解决");
        tv_reply.setTextColor(getResources().getColor(R.color.white));
        tv_reply.setBackground(getResources().getDrawable(R.drawable.btn_blue_cornor4_gradient));
    }

    private void showConflicted() {
        // Used for steps 1 and 2 of tab 0, where onClickView takes no action for tv_reply.
        tv_reply.setText("已解决");
        tv_reply.setTextColor(getResources().getColor(R.color.white));
        tv_reply.setBackground(getResources().getDrawable(R.drawable.btn_gray_cornor4));
    }

    private void showAddRecord() {
        // On tab 1, tapping tv_reply opens ConflictRecordCreateActivity with request code 1115.
        tv_reply.setText("添加调解记录");
        tv_reply.setTextColor(getResources().getColor(R.color.white));
        tv_reply.setBackground(getResources().getDrawable(R.drawable.btn_blue_cornor4_gradient));
    }

    private void showProcessComments() {
        tv_reply.setText("处理过程评价");
        tv_reply.setTextColor(getResources().getColor(R.color.white));
        tv_reply.setBackground(getResources().getDrawable(R.drawable.btn_blue_cornor4_gradient));
    }


    private Bundle makeArguments(int position) {
        // Tab 0 gets type 1 and the other tabs type 2, each with the conflict id as moduleId. The
        // id extra is already injected here, since AndroidAnnotations fills extras before
        // AfterViews methods run.
        Bundle bundle = new Bundle();
        if (position == 0) {
            bundle.putInt("type", 1);
        } else {
            bundle.putInt("type", 2);
        }
        bundle.putLong("moduleId", id);
        return bundle;
    }


    private void updateView() {
        // newAnswer is only compared with zero, so any positive count shows just a dot on tab 1,
        // not a number.
        if (newAnswer > 0) {
            mTabLayout.showDot(1);
        } else {
            mTabLayout.hideMsg(1);
        }
    }


    @Override
    protected void onDestroy() {
        // Audio cleanup precedes super.onDestroy: the audio service is unregistered, any player is
        // stopped and released, and removeDojob drops the speaker callback set in initListener.
        unregisterAudioService();
        stopPlay();
        release();
        super.onDestroy();
    }

    private void initRefresh() {
        // Both pull directions are wired. The check methods test mScrollView rather than the
        // passed content view, so pulling follows the outer scroll view's position and not the
        // pager's.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Asks the selected tab's fragment for the next page from its stored offset, with
                // refresh false. loadComplete is called straight after posting, so the footer
                // closes at once; the fragment later reports its new offset through its listener.
                if (mCruuentSelectedPosition == 0) {
                    DataBeanLoadConflictActivities event = new DataBeanLoadConflictActivities();
                    event.setmCurrentOffset(offsets[0]);
                    event.setRefresh(false);
                    EventBus.getDefault().post(event);
                } else if (mCruuentSelectedPosition == 1) {
                    DataBeanLoadConflictRecords event = new DataBeanLoadConflictRecords();
                    event.setRefresh(false);
                    event.setCurrentOffset(offsets[1]);
                    EventBus.getDefault().post(event);
                } else if (mCruuentSelectedPosition == 2) {
                    DataBeanRefreshTeaceFragment dataBean = new DataBeanRefreshTeaceFragment();
                    dataBean.setRefresh(false);
                    dataBean.setCurrentOffset(offsets[2]);
                    EventBus.getDefault().post(dataBean);
                }
                loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads the case header and also restarts the selected tab at offset 0
                // with refresh true; tab 2 goes through refreshTraceFragment, which does the same
                // for offsets[2].
                loadData();
                if (mCruuentSelectedPosition == 0) {
                    offsets[0] = 0;
                    DataBeanLoadConflictActivities event = new DataBeanLoadConflictActivities();
                    event.setmCurrentOffset(offsets[0]);
                    event.setRefresh(true);
                    EventBus.getDefault().post(event);
                } else if (mCruuentSelectedPosition == 1) {
                    offsets[1] = 0;
                    DataBeanLoadConflictRecords event = new DataBeanLoadConflictRecords();
                    event.setCurrentOffset(offsets[1]);
                    event.setRefresh(true);
                    EventBus.getDefault().post(event);
                } else if (mCruuentSelectedPosition == 2) {
                    refreshTraceFragment();
                }
            }
        });
        // Pulling moves the header 1.7 times less than the finger; the refresh fires once the
        // header is pulled to 1.2 times its height.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release past the threshold rather than
        // while still pulling; the header stays up during loading, and horizontal swipes between
        // pages do not start a pull.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }


    private void refreshTraceFragment() {
        // Resets the trace tab's offset and asks it to reload from the start; also used after a
        // trace rating is accepted.
        offsets[2] = 0;
        DataBeanRefreshTeaceFragment dataBean = new DataBeanRefreshTeaceFragment();
        dataBean.setRefresh(true);
        dataBean.setCurrentOffset(offsets[2]);
        EventBus.getDefault().post(dataBean);
    }

    private void loadData() {
        // Every path ends in loadComplete through afterRequest or onFailureRequest, which closes
        // this loading indicator and any running pull refresh.
        showLoading("");

        ConflictParam param = new ConflictParam(myPrefs.sessionId().get());
        param.setConflictId(id);
        Call<ConflictDetailsResult> call = userBiz.conflict4dot1FindOne(param);
        call.enqueue(new MyCallback<ConflictDetailsResult>(this, call) {
            @Override
            public void onSuccessRequest(ConflictDetailsResult result) {
                // Status 1100 shows an error on the root view and a dialog with the server
                // message; confirming it posts object_delete_refresh on the org.simple EventBus
                // and closes this screen without showing the case.
                if (result.getStatus() == 1100) {
                    showError(mRootView, result.getStatus());
                    String content = result.getMsg();
                    showAlertDialog(content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            org.simple.eventbus.EventBus.getDefault().post("", "object_delete_refresh");
                            finish();
                        }
                    });
                } else {
                    // status and the header are updated from the new case before
                    // showConflictDialog decides whether to offer the respond dialog.
                    mObject = result.getData().getObject();
                    status = mObject.getStatus();
                    setData();
                    showConflictDialog(mObject);
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<ConflictDetailsResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * May run several times for one load, from request callbacks, load-more and fragment offset
     * callbacks; each call closes the loading view and ends the pull state.
     */
    private void loadComplete() {
        closeLoading();
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
        }
    }

    private void setData() {
        // Defaults used when mObject is null: the block below is skipped and the header is filled
        // from these values.
        long createdAt = 0;
        String content = "";
        String statusDesc = "";

        List<ConflictBean.MatchTarget> matched = null;

        List<Attachment> audio = null;
        List<Attachment> images = null;
        mAudioUrl = "";
        if (mObject != null) {
            // checkCharge must run before isCharge is read below, and assignable must be set
            // before showBottomCommen, since both decide which controls show.
            checkCharge(mObject);
            assigned = mObject.getAssigned();
            assignable = mObject.getAssignable();
            assignedCount = mObject.assignedCount;

            // Made visible on every load; setTraceRecycleAdapter hides it again when the process
            // list is empty.
            recyclerView.setVisibility(View.VISIBLE);
            process = mObject.getProcess();

            // Needs process to be set just above. A case without a process list keeps the
            // current step, as setTraceRecycleAdapter hides the list for it.
            if (process != null) {
                getProcess();
            }

            // Users who are neither solvers nor allowed to assign see only the hint and page 2,
            // with the tab strip hidden. Example: isCharge false with assignable 1 still keeps the
            // tabs.
            if (isCharge || assignable == 1) {//如果是负责人 或者 可转交
                ll_trace_hint.setVisibility(View.GONE);
                mTabLayout.setVisibility(View.VISIBLE);
            } else {
                ll_trace_hint.setVisibility(View.VISIBLE);
                mTabLayout.setVisibility(View.GONE);
                mViewPager.resetHeight(2);
                mViewPager.setCurrentItem(2);
            }

            if (assignable == 1) {
                rl_turn_over.setVisibility(View.VISIBLE);
            } else {
                rl_turn_over.setVisibility(View.GONE);
            }

            // Refreshes the bottom bar for the current tab now that isCharge, assignable and
            // mCurrentProcess hold the new case's values.
            showBottomCommen(mCruuentSelectedPosition);

            // The comment area shows only to the user who created the case and only at step 1; at
            // steps 0 and 2 it is hidden.
            if (mObject.getUserId() == myPrefs.id().get() && mCurrentProcess == 1) {
                fl_comment_container.setVisibility(View.VISIBLE);
            } else {
                fl_comment_container.setVisibility(View.GONE);
            }

            createdAt = mObject.getCreatedAt();
            statusDesc = mObject.getStatusDesc();
            matched = mObject.getMatched();
            String majorSolverIcon = mObject.getMajorSolverIcon();
            majorSolverId = mObject.getMajorSolverId();
            String majorSolverName = mObject.getMajorSolverName();

            List<ConflictBean.UserMapBean> userMap = mObject.getUserMap();
            chargeList = mObject.getSolvers();
            // showTabViews sets the same visibility again from the same list.
            if (chargeList != null && chargeList.size() > 0) {
                ll_charge.setVisibility(View.VISIBLE);
            } else {
                ll_charge.setVisibility(View.GONE);
            }
            showTabViews(chargeList);
            setChargeAdapter(chargeList);
            if (!listIsEmpty(userMap)) {
                // Entries 0, 1 and 2 feed the applicant, party and target fields in that order;
                // later entries are ignored.
                for (int i = 0; i < userMap.size(); i++) {
                    ConflictBean.UserMapBean userMapBean = userMap.get(i);
                    String title = userMapBean.getTitle();
                    String userIcon1 = userMapBean.getUserIcon();
                    int userId1 = userMapBean.getUserId();
                    String userName = userMapBean.getUserName();
                    if (i == 0) {
                        userId = userId1;
                        userIcon = userIcon1;
                        username = userName;
                    } else if (i == 1) {
                        partyUserId = userId1;
                        partyUserIcon = userIcon1;
                        partyUserName = userName;
                    } else if (i == 2) {
                        targetId = userId1;
                        targetIcon = userIcon1;
                        targetName = userName;
                    }
                }
            }

            AttachmentData attachment = mObject.getAttachment();
            if (attachment != null) {
                //音频
                audio = attachment.getAudio();
                //图片
                images = attachment.getImages();
            }
            //内容
            content = mObject.getContent();
            //相关配登记项
            List<ConflictBean.RelationItem> relatives = mObject.getRelations();
            String rel = getRelativeDesc(relatives);
            String icon = mObject.getIcon();
            //处理过程列表
            setTraceRecycleAdapter();

        }
        // Runs even with a null mObject, so the header always reflects the locals above.
        mTvTime.setText(DateUtils.getDateTimeStrFromEpoch(createdAt));
        if (isEmptyText(content)) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
        }
        mTvDesc.setText(content);
        mTvStatus.setText(statusDesc);
        tv_apply_name.setText(username);
        tv_party_name.setText(partyUserName);
        tv_target_name.setText(targetName);
        Utils.loadPic(userIcon, iv_applicant, R.drawable.ic_avatar, R.drawable.ic_avatar);
        Utils.loadPic(partyUserIcon, iv_party, R.drawable.ic_avatar, R.drawable.ic_avatar);
        Utils.loadPic(targetIcon, iv_target, R.drawable.ic_avatar, R.drawable.ic_avatar);

        setMatches(matched);
        // Only the first audio attachment is used; its seconds fill the duration label, e.g. 12
        // gives "12秒".
        if (audio != null && audio.size() > 0) {
            mRlAudio.setVisibility(View.VISIBLE);
            Attachment audioItem = audio.get(0);
            mTvAudioDuration.setText(String.format("%s秒", audioItem.getSeconds()));
            mAudioUrl = audioItem.getUrl();
        } else {
            mRlAudio.setVisibility(View.GONE);
            mTvAudioDuration.setText("");
        }


        setImageAdapter(images);

        updateStatus();
    }


    private void setTraceRecycleAdapter() {
        // The first load creates the adapter on the process list itself; later loads copy the list
        // into a new ArrayList and pass that to refresh. A null or empty list hides the view.
        if (process != null && process.size() > 0) {
            ConflactTraceRecyclerAdapter mRecycleAdapter = (ConflactTraceRecyclerAdapter) recyclerView.getAdapter();
            if (mRecycleAdapter == null) {
                mRecycleAdapter = new ConflactTraceRecyclerAdapter(this, process);
                recyclerView.setAdapter(mRecycleAdapter);
            } else {
                mRecycleAdapter.notifyDataSetChanged();
                ArrayList<ConflictBean.ProcessBean> processBeans = new ArrayList<>();
                processBeans.addAll(process);
                mRecycleAdapter.refresh(processBeans);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /*处理人加载*/
    private void setChargeAdapter(List<ConflictBean.UserMapBean> chargeList) {
        // Builds a new horizontal adapter on every load. The click handler reads the chargeList
        // parameter by position, so it matches the list this adapter was built with.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_charge.setLayoutManager(layoutManager);
        MemberListWithNameAdapter mGroupAdapter = new MemberListWithNameAdapter(this, chargeList);
        mGroupAdapter.setOnItemClickListener(new MemberListWithNameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                int userId = chargeList.get(position).getUserId();
                UiUtils.jumpToContactDetail(ConflictDetailsActivity4dot0.this, userId, myPrefs.id().get());
            }
        });
        rv_charge.setAdapter(mGroupAdapter);
    }

    private void getProcess() {
        // Only indices 0 to 2 are checked, and the last one with a non-empty time wins. Example:
        // times "a", "", "c" give step 2; "a", "b", "" give step 1; all empty leave the previous
        // value.
        for (int i = 0; i < process.size(); i++) {
            if (i > 2) {
                break;
            }
            ConflictBean.ProcessBean processBean = process.get(i);
            String time = processBean.getTime();
            if (!TextUtils.isEmpty(time)) {
                mCurrentProcess = i;
            }
        }

    }


    private void setCommentData(List<ConflictBean.CommentItem> comments) {

    }

    private String getRelativeDesc(List<ConflictBean.RelationItem> relatives) {
        // Joins descriptions with a full-width comma and ends with a full-width stop; an empty
        // description still gets its separator, so "A", "", "B" gives "A，，B。". Null or empty input
        // gives an empty string.
        String str = "";
        if (relatives != null && relatives.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < relatives.size(); i++) {
                ConflictBean.RelationItem item = relatives.get(i);
                if (!TextUtils.isEmpty(item.getDescription())) {
                    sb.append(item.getDescription());
                }
                if (i != relatives.size() - 1) {
                    sb.append("，");
                } else {
                    sb.append("。");
                }
            }
            str = sb.toString();
        }
        return str;
    }

    private void setMatches(List<ConflictBean.MatchTarget> matches) {
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        return lp;
    }


    private void setImageAdapter(List<Attachment> images) {
        // Reuses the grid's adapter after the first call and refreshes it with the new list; no
        // images hides the grid.
        if (images != null && images.size() >= 1) {
            mGvImages.setVisibility(View.VISIBLE);
            mImageAdapter = (ImageAddAdapter) mGvImages.getAdapter();
            if (mImageAdapter == null) {
                mImageAdapter = new ImageAddAdapter(this, images);
                mImageAdapter.setImageStyleType(ImageStyleType.Rect);
                mImageAdapter.setEdit(false);
                mGvImages.setAdapter(mImageAdapter);
            } else {
                mImageAdapter.refresh(images);
            }
        } else {
            mGvImages.setVisibility(View.GONE);
        }

        // Re-registered on each call so clicks browse the list from this load; browseImages takes
        // an ArrayList, so the cast requires the attachment list to be one at runtime.
        mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, (ArrayList<Attachment>) images);
            }
        });
        updateGridViewSize(mGvImages, mImageAdapter);
    }

    private void startPlay(String url) {
        // A new player is created for every play. On a setDataSource IOException it is released
        // and cleared at once, so mMediaPlayer stays null and the next tap tries again.
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            stopPlayAnim();
            return;
        }

        // Preparation runs in the background; playback and the icon animation start only in
        // onPrepared.
        mMediaPlayer.prepareAsync();

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
                startPlayAnim();
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播放结束后释放，便于再次点击重新播放
                stopPlay();
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer call the completion listener, so a playback
                // error also ends in stopPlay.
                return false;
            }
        });

        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                return false;
            }
        });
    }

    private void stopPlayAnim() {
        // stop alone would freeze the current frame; selectDrawable(0) puts the icon back on its
        // first frame.
        Drawable drawable = mPlayIcon.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    private void startPlayAnim() {
        Drawable drawable = mPlayIcon.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    private void stopPlay() {
        // stop comes before release, and then the field is cleared so togglePlay sees nothing
        // playing; the animation is stopped even when there was no player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        stopPlayAnim();
    }


    @Click(resName = {"iv_back", "rl_audio", "tv_comment", "rl_turn_over", "tv_submit02", "iv_applicant", "iv_party",
            "iv_target", "tv_reply", "rl_comment", "ll_charge"})
    void onClickView(View v) {
        // This local id shadows the conflict id field.
        int id = v.getId();
        if (id == R.id.iv_back) {
            back();
        } else if (id == R.id.rl_audio) {
            togglePlay();
        } else if (id == R.id.ll_charge) {
            // Exactly one solver opens that person's contact page; zero, null or several solvers
            // open SolverListActivity with the whole case.
            if (chargeList != null && chargeList.size() == 1) {
                UiUtils.jumpToContactDetail(this, chargeList.get(0).getUserId(), myPrefs.id().get());
            } else {
                SolverListActivity_.intent(this).conflictBean(mObject).start();
            }
        } else if (id == R.id.tv_comment) {
            showCommentDialog(this, 0);
        } else if (id == R.id.rl_comment) {
            showCommentDialog(this, 0);
        } else if (id == R.id.tv_submit01) {//添加调解记录
            ConflictRecordCreateActivity_.intent(this).id(ConflictDetailsActivity4dot0.this.id).startForResult(1115);
        } else if (id == R.id.rl_turn_over) {
            // Sends category 11, the conflict id narrowed to int, and assignedCount from the last
            // load.
            IntentJumpUtils.jumpToAssign(this, 11, (int) ConflictDetailsActivity4dot0.this.id, assignedCount);
        } else if (id == R.id.iv_applicant) {
            UiUtils.jumpToContactDetail(this, userId, myPrefs.id().get());
        } else if (id == R.id.iv_party) {
            UiUtils.jumpToContactDetail(this, partyUserId, myPrefs.id().get());
        } else if (id == R.id.iv_target) {
            UiUtils.jumpToContactDetail(this, targetId, myPrefs.id().get());
        } else if (id == R.id.tv_reply) {
            // On tab 0, only step 0 acts; tab 2 opens the trace rating dialog (type 1) only when
            // assigned is 1.
            if (mCruuentSelectedPosition == 0) {
                if (mCurrentProcess == 0) {
                    ConflicSolveActivity_.intent(this).id(ConflictDetailsActivity4dot0.this.id).startForResult(1114);
                } else if (mCurrentProcess == 1) {

                }

            } else if (mCruuentSelectedPosition == 1) {
                ConflictRecordCreateActivity_.intent(this).id(ConflictDetailsActivity4dot0.this.id).startForResult(1115);
            } else if (mCruuentSelectedPosition == 2) {//处理过程评价
                if (assigned == 1) {
                    showCommentDialog(this, 1);
                } else {
                    MyToastUtils.showToast("您未转交此事件，不可评价");
                }

            }
        }
    }


    @Override
    public void back() {
        // The launching intent is reused as the result: need_close_conflict_dialog is always set,
        // needed_refresh only after a respond call succeeded, and the result code is always
        // RESULT_OK.
        Intent intent = getIntent();
        if (mIsResponded) {
            intent.putExtra("needed_refresh", true);
        }
        intent.putExtra("need_close_conflict_dialog", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void togglePlay() {
        // A non-null player that is still preparing is not playing and is not restarted, so a tap
        // at that moment does nothing.
        if (mMediaPlayer == null) {//开始播放
            if (mObject != null && !isEmptyText(mAudioUrl)) {
                startPlay(mAudioUrl);
                mCurrentAudioUrl = mAudioUrl;
            } else {
                MyToastUtils.showToast(R.string.can_not_play_audio);
            }
        } else {//暂停播放
            if (mMediaPlayer.isPlaying()) {
                stopPlay();
            }
        }
    }

    /**
     * 弹出评论框
     */
    public void showCommentDialog(Context context, int type) {
        // Builds a bottom-anchored dialog as wide as the screen, with two single-choice rows and a
        // comment box capped at MAX_COMMENT_TEXT_LENGTHS. Type 0 submits a case rating through
        // sendComment, and type 1 a trace rating through sendTraceStarsComment.
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_comment_editor02, null);
        final TextView textCounts = (TextView) view.findViewById(R.id.tv_count);
        final TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        final EditText etComment = (EditText) view.findViewById(R.id.et_comment);
        etComment.setText("");
        final LinearLayout solvedLayout = (LinearLayout) view.findViewById(R.id.ll_solved);
        final LinearLayout satisfiedLayout = (LinearLayout) view.findViewById(R.id.ll_satisfaction);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        // Width and height are written into the window's attributes after the dialog is shown,
        // replacing its default size.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);// 设置显示在底部
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;// 设置对话框宽度为屏幕宽度
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置对话框高度为包裹内容
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);
        UiUtils.setTextChangedListenner(etComment, MAX_COMMENT_TEXT_LENGTHS, textCounts);

        for (int i = 0; i < satisfiedLayout.getChildCount(); i++) {
            final View child = satisfiedLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Makes the row behave as a single choice: the tapped child is selected and
                    // every sibling cleared, so getRating finds at most one selection.
                    for (int j = 0; j < satisfiedLayout.getChildCount(); j++) {
                        View childe = satisfiedLayout.getChildAt(j);
                        if (childe == v) {
                            childe.setSelected(true);
                        } else {
                            childe.setSelected(false);
                        }
                    }

                }
            });
        }

        for (int i = 0; i < solvedLayout.getChildCount(); i++) {
            final View child = solvedLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < solvedLayout.getChildCount(); j++) {
                        View childe = solvedLayout.getChildAt(j);
                        if (v == childe) {
                            childe.setSelected(true);
                        } else {
                            childe.setSelected(false);
                        }
                    }

                }
            });
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvSubmit == v) {
                    int rating = getRating(satisfiedLayout);
                    // Without a satisfaction choice, the dialog stays open with a toast. Example:
                    // choosing the second child gives rating 2, which is sent with solved 0 and
                    // the text, and the dialog closes.
                    if (rating <= 0) {
                        MyToastUtils.showToast("请选择满意度");
                    } else {
                        if (type == 0) {
                            sendComment(etComment.getText().toString(), 0, rating);

                        } else if (type == 1) {
                            sendTraceStarsComment(etComment.getText().toString(), 0, rating);
                        }
                        dialog.dismiss();
                    }

                }
            }
        };
        tvSubmit.setOnClickListener(clickListener);

        dialog.show();
    }

    /*处理过程评论*/
    private void sendTraceStarsComment(String content, int solved, int rating) {
        // Rates the trace of this case with category 11 and the conflict id narrowed to int. Only
        // status 1 reloads the trace tab; other statuses give no feedback, and network failures
        // show an error toast.
        TraceCommentParam param = new TraceCommentParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setEntityId((int) id);
        param.setEntityCategory(11);
        param.setStars(rating);
        Call<EmptyResult> call = userBiz.traceComment(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {//刷新列表
                    refreshTraceFragment();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private int getResult(LinearLayout parent) {
        int[] status = {1, 0};
        int index = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childe = parent.getChildAt(i);
            if (childe.isSelected()) {
                index = i;
                break;
            }
        }
        return index >= 0 ? status[index] : -1;
    }

    /**
     * Maps the selected satisfaction child to a star value, where index 0 gives 3, index 1 gives 2
     * and index 2 gives 1. For example, selecting the third child yields 1. It returns -1 when nothing is
     * selected, which blocks submission.
     */
    private int getRating(LinearLayout parent) {
        int[] stars = {3, 2, 1};
        int index = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childe = parent.getChildAt(i);
            if (childe.isSelected()) {
                index = i;
                break;
            }
        }
        return index >= 0 ? stars[index] : -1;
    }

    private void setSelectedPosition(LinearLayout parent, int index) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childe = parent.getChildAt(i);
            if (i == index) {
                childe.setSelected(true);
            } else {
                childe.setSelected(false);
            }
        }
    }

    private void sendComment(String content, int solved, int rating) {
        // Sends the text and star rating for this case; any successful response reloads the whole
        // case, whatever its status, while a network failure only shows an error toast.
        ConflictCommentsParam param = new ConflictCommentsParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setConflictId(id);
        param.setStars(rating);
        Call<EmptyResult> call = userBiz.conflictComment(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                //刷新
                loadData();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }


    /**
     * 动态显示tab图标
     *
     * @param b
     */
    private void showTabViews(List<ConflictBean.UserMapBean> b) {
        // Hides all four icons first so a shorter list never keeps icons from a previous load.
        // Example: one solver shows icon 1 and the name cut by subStringWithEnd to 3; two or three
        // solvers show that many icons; four or more show all four plus the more arrow.
        closeAllTabIcon();
        if (b == null || b.size() < 1) {
            ll_charge.setVisibility(View.GONE);
        } else {
            ll_charge.setVisibility(View.VISIBLE);
            int chargeUserCount = b.size();
            List<ImageView> views = new ArrayList<>();
            views.add(iv_icon01);
            views.add(iv_icon02);
            views.add(iv_icon03);
            views.add(iv_icon04);
            iv_more_tab.setVisibility(View.VISIBLE);
            tv_charge_name.setVisibility(View.GONE);
            switch (chargeUserCount) {
                case 0:
                    break;
                case 1:
                    iv_icon01.setVisibility(View.VISIBLE);
                    iv_more_tab.setVisibility(View.GONE);
                    tv_charge_name.setVisibility(View.VISIBLE);
                    tv_charge_name.setText(UiUtils.subStringWithEnd(b.get(0).getUserName(), 3));
                    break;
                case 2:
                    iv_icon01.setVisibility(View.VISIBLE);
                    iv_icon02.setVisibility(View.VISIBLE);

                    break;
                case 3:
                    iv_icon01.setVisibility(View.VISIBLE);
                    iv_icon02.setVisibility(View.VISIBLE);

                    iv_icon03.setVisibility(View.VISIBLE);
                    break;
                default:
                    showAllTabIcon();
                    break;
            }

            // Avatars are loaded for at most the first three solvers. An empty icon URL loads the
            // local avatar; otherwise the URL is loaded with the avatar as placeholder and error
            // image, and cached on disk.
            for (int i = 0; i < b.size(); i++) {
                ConflictBean.UserMapBean userMapBean = b.get(i);
                String userIcon = userMapBean.getUserIcon();
                if (i > 2) {
                    break;
                }
                if (TextUtils.isEmpty(userIcon)) {
                    Glide.with(this).load(R.drawable.ic_avatar)
                            .transform(new GlideCircleTransform(this))
                            .into(views.get(i));
                } else {
                    Glide.with(this)
                            .load(userIcon)
                            .error(R.drawable.ic_avatar)
                            .placeholder(R.drawable.ic_avatar)// 不加这个会在网络加载图片的情况下有闪动效果
                            .transform(new GlideCircleTransform(this))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(views.get(i));
                }
            }
        }

    }

    private void closeAllTabIcon() {
        iv_icon01.setVisibility(View.GONE);
        iv_icon02.setVisibility(View.GONE);
        iv_icon03.setVisibility(View.GONE);
        iv_icon04.setVisibility(View.GONE);
    }

    private void showAllTabIcon() {
        iv_icon01.setVisibility(View.VISIBLE);
        iv_icon02.setVisibility(View.VISIBLE);
        iv_icon03.setVisibility(View.VISIBLE);
        iv_icon04.setVisibility(View.VISIBLE);
    }

    private Dialog showConflictDialog(final ConflictBean conflict) {
        // Only a case whose respond status is "requested" gets a dialog; otherwise null is
        // returned. Example for the title: major solver 5, vice solver 7 and current user 7 give
        // the assist title; a major solver of 0 or equal to the current user always gives the main
        // title.
        Dialog dialog = null;
        if ("requested".equals(conflict.getRespondStatus())) {
            DialogService dialogService = new DialogService();
            String disputeMediation = getResources().getString(R.string.dispute_mediation);
            String assistDisputeMediation = getResources().getString(R.string.dispute_mediation_invited_to_assist);
            String title;
            if (conflict.getMajorSolverId() == 0 || conflict.getMajorSolverId() == myPrefs.id().get()) {
                title = disputeMediation;
            } else if (conflict.getViceSolverId() == 0 || conflict.getViceSolverId() == myPrefs.id().get()) {
                title = assistDisputeMediation;
            } else {
                title = disputeMediation;
            }
            dialog = dialogService.showConflictDialog(this, title, conflict, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Responding sends the case id and shows the case creator's name in the toast.
                    responseConflict(conflict.getId(), conflict.getUsername());
                }
            });
        }
        return dialog;

    }

    /**
     * 响应调解
     */
    public void responseConflict(long id, final String userName) {
        // Status 1 with data counts as responded whether the match succeeded (affected 1) or not,
        // and sets mIsResponded; a missing body or any other status shows a failure toast. Every
        // successful response reloads the case, and a reloaded case no longer in the requested
        // state brings no respond dialog.
        ConflictParam param = new ConflictParam(myPrefs.sessionId().get());
        param.setConflictId(id);
        Call<EmptyResult> call = userBiz.conflictRespond(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    EmptyBean bean = result.getData();
                    if (bean != null) {
                        if (bean.getAffected() == 1) {
                            MyToastUtils.showToast(String.format("您响应调解%s发起的矛盾申请匹配成功", userName));
                        } else {
                            MyToastUtils.showToast(String.format("感谢您的参与，您响应调解%s发起的矛盾申请匹配失败！", userName));
                        }
                        mIsResponded = true;
                    } else {
                        MyToastUtils.showToast("响应失败");
                    }
                } else {
                    MyToastUtils.showToast("响应失败");
                }
                loadData();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }


    private void release() {
        // Undoes the setDojob made in initListener.
        removeDojob();
    }

    /**
     * Routes the back key through back() so the result extras are set; returning true stops the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理按键返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result reloads the case, whatever the request code, which covers the solve
        // screen (1114) and record creation (1115).
        if (resultCode == RESULT_OK) {
            loadData();
        }
    }

    /**
     * Runs when a String is posted with tag refresh_data on the org.simple EventBus, provided this
     * activity is registered there; the payload is ignored.
     */
    @Subscriber(tag = "refresh_data")
    private void refresh_data(String data) {
        loadData();
    }


    /**
     * 检查当前登录用户是否为负责人
     *
     * @param target
     */
    private void checkCharge(ConflictBean target) {
        // Reset first so a user removed from the solvers loses the role on the next load; a null
        // list leaves it false, and the first match stops the scan.
        isCharge = false;
        List<ConflictBean.UserMapBean> list = target.getSolvers();
        if (list == null) {
            return;
        }
        for (ConflictBean.UserMapBean b : list) {
            if (b.getUserId() == myPrefs.id().get()) {
                this.isCharge = true;
                break;
            }
        }

    }
}
