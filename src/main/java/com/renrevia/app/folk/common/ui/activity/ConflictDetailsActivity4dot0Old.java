/*
 * Shows one conflict's details, fetched by the conflict id from the intent, and rebuilds the
 * header, parties, attachments, progress trace and bottom action bar from each response. When
 * isCharge is true and isParty is false, two tab fragments are added to a pager; this activity
 * drives their paging by posting EventBus events carrying per-tab offsets, and the fragments
 * report offsets back through callbacks. Pull-to-refresh reloads the details and restarts the
 * visible tab, and load-more asks that tab for its next page. Voice playback, the rating dialog
 * and the create-record and solve screens all end by calling loadData again, so the UI is always
 * redrawn from a fresh response.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.common.OnFramentOffsetBackListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictCommentsParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictDetailsResult;
import com.renrevia.app.folk.common.ui.fragment.main.ConflictDetailActivityFragment;
import com.renrevia.app.folk.common.ui.fragment.main.ConflictDetailActivityFragment_;
import com.renrevia.app.folk.common.ui.fragment.main.ConflictDetailRecordFragment;
import com.renrevia.app.folk.common.ui.fragment.main.ConflictDetailRecordFragment_;
import com.renrevia.app.folk.common.ui.view.CustomRecyclerView;
import com.renrevia.app.folk.common.ui.view.ViewPagerForScrollView02;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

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

import retrofit2.Call;

@EActivity(resName = "activity_conflict_details4dot0")
public class ConflictDetailsActivity4dot0Old extends BaseActivity {
    private static final int MAX_SUBMITTER_LEN = 6;
    private static final int MAX_NAME_LEN = 4;
    /**
     * Character cap handed with the counter view to the comment editor's text listener in
     * showCommentDialog.
     */
    private static int MAX_COMMENT_TEXT_LENGTHS = 300;
    /**
     * Conflict id: sent in every details, comment and respond request, passed to both tab
     * fragments as "moduleId", and handed to the create-record and solve screens.
     */
    @Extra
    long id_2;
    /**
     * Read together with isParty: the tabs and the two-button bar appear only when this is true
     * and isParty is false.
     */
    @Extra
    boolean isCharge;
    @Extra
    boolean isParty;
    @ViewById(resName = "tv_status")
    TextView mTvStatus;
    @ViewById(resName = "tv_time")
    TextView mTvTime;
    @ViewById(resName = "tv_desc")
    TextView mTvDesc;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "rv_trace")
    CustomRecyclerView recyclerView;
    @ViewById(resName = "gv_images")
    GridView mGvImages;
    @ViewById(resName = "rl_audio")
    RelativeLayout mRlAudio;
    @ViewById(resName = "tv_voice_duration")
    TextView mTvAudioDuration;
    @ViewById(resName = "iv_applicant")
    ImageView iv_applicant;
    @ViewById(resName = "tv_apply_name")
    TextView tv_apply_name;
    @ViewById(resName = "iv_party")
    ImageView iv_party;
    @ViewById(resName = "tv_party_name")
    TextView tv_party_name;
    @ViewById(resName = "iv_target")
    ImageView iv_target;
    @ViewById(resName = "tv_target_name")
    TextView tv_target_name;
    @ViewById(resName = "ll_matches")
    LinearLayout mLlMatchesStatus;
    @ViewById(resName = "play_icon")
    ImageView mPlayIcon;
    @ViewById(resName = "ll_charge")
    LinearLayout ll_charge;
    @ViewById(resName = "tv_comment")
    TextView tv_comment;
    @ViewById(resName = "rl_submit")
    RelativeLayout rl_submit;
    @ViewById(resName = "submitView")
    RelativeLayout submitView;
    @ViewById(resName = "rv_charge")
    RecyclerView rv_charge;
    @ViewById(resName = "tv_submit01")
    TextView tv_submit01;
    @ViewById(resName = "tv_submit02")
    TextView tv_submit02;
    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPagerForScrollView02 mViewPager;
    // Scroll offsets of the two tab fragments
    private int[] offsets = {0, 0};
    @Extra
    boolean isShowDialog = true;
    /**
     * The six party fields are filled by position from the user map and are never reset, so a
     * reload with fewer entries keeps the earlier values for the missing positions.
     */
    String username = "";  //mainPage
    String userIcon = "";
    String partyUserName = "";//mainPartyPage
    String partyUserIcon = "";
    String targetName = "";//targetPage
    String targetIcon = "";
    /**
     * Last loaded conflict; null until a response carries one, and kept unchanged when a later
     * response has no data.
     */
    private ConflictBean mObject;
    /**
     * Reset to empty at the start of each setData and filled only from the first audio attachment,
     * so togglePlay refuses to play when there is none.
     */
    private String mAudioUrl;
    /**
     * setData builds the image grid only while this is true, and loadComplete clears it, so images
     * are bound once per instance if the details arrive before any other loadComplete call.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Non-null from startPlay until the clip completes, fails or is stopped; togglePlay starts
     * playback only when it is null.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * URL of the clip last started, reused when the speaker callback restarts playback.
     */
    private String mCurrentAudioUrl = null;
    private ConflictCommentAdapter mCommentAdapter;
    private int mDottedViewHeight;
    /**
     * Set after a respond call gets a usable result; back then adds "needed_refresh" to the result
     * intent.
     */
    private boolean mIsResponded;
    private List<ConflictBean.ProcessBean> process;

    /**
     * Filled in tab order: index 0 is the activity fragment and index 1 the record fragment,
     * matching offsets[0] and offsets[1].
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private MyFragmentPagerAdapter<Fragment> mAdapter;
    private String[] mTitles;
    private ImageAddAdapter mImageAdapter;
    private LayoutInflater mInflater;
    /**
     * The second tab shows a dot only while this is positive; selecting that tab sets it back to
     * 0.
     */
    private int newAnswer;
    /**
     * Index of the last of the first three process steps with a time. getProcess never resets it,
     * so if no step has a time it keeps its previous value (0 at first). A value of 1 shows the
     * rating button to viewers who are not handlers.
     */
    private int mCurrentProcess = 0;
    /**
     * Decides whether refresh and load-more events go to the activity tab (0) or the record tab
     * (any other value).
     */
    private int mCruuentSelectedPosition;// selected viewPager tab
    /**
     * Copied from the conflict on each load; a value above 2 makes the solve button show its
     * finished label and ignore taps.
     */
    private int status;
    long majorSolverId;
    /**
     * userId, partyUserId and targetId are the ids opened by the three avatar taps.
     */
    int userId;
    long partyUserId;
    long targetId;

    /**
     * initView must run first because it reads the tab titles and builds the fragments; loadData
     * runs last so the response lands on configured views and an installed refresh handler.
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

    /**
     * The number of title entries sets how many times the fragment loop runs, but only indices 0
     * and 1 create fragments. Handlers get the two-button bar with labels from escaped literals
     * plus the tabs; everyone else has the bar and tabs hidden, and no pager adapter is ever
     * created for them.
     */
    private void initView() {
        mTitles = getResources().getStringArray(R.array.conflict);
        mInflater = LayoutInflater.from(this);
        if (isCharge && !isParty) {
            tv_comment.setVisibility(View.GONE);
            submitView.setVisibility(View.VISIBLE);
            rl_submit.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            tv_submit01.setText("\u6dfb\u52a0\u8c03\u89e3\u8bb0\u5f55");
            tv_submit02.setText("\u8bbe\u4e3a\u5df2\u89e3\u51b3");
            initTabFragment();
        } else {
            submitView.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        }
        mDottedViewHeight = getResources().getDimensionPixelOffset(R.dimen.dotted_view_height);
        setTitleText(R.string.details);
        // The progress trace is a plain vertical list; its adapter is attached later by
        // setTraceRecycleAdapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initListener() {
        // When voiceSpeakOn(false) arrives while a clip is playing, the player is torn down and a
        // new one is started on mCurrentAudioUrl, so the clip plays again from the beginning.
        // Nothing happens if no clip is playing.
        setDojob(new Dojob() {
            @Override
            public void voiceSpeakOn(Boolean on) {
                if (!on && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    stopPlay();
                    startPlayAnim();
                    startPlay(mCurrentAudioUrl);
                }
            }
        });
    }

    private void updateStatus() {
    }

    /**
     * Each fragment gets its type and module id, a reference to the pager and an offset callback.
     * Each callback stores the offset for its tab and closes the refresh indicator. Example: the
     * record fragment reports 20, so offsets[1] becomes 20 and the next load-more on that tab
     * posts offset 20.
     */
    private void initTabFragment() {
        for (int i = 0; i < mTitles.length; i++) {
            if (i == 0) {
                ConflictDetailActivityFragment fragment = ConflictDetailActivityFragment_.builder().build();
                fragment.setArguments(makeArguments(i));
                fragment.setPager(mViewPager);
                fragment.setOnFragmentBackListenner(new OnFramentOffsetBackListener() {
                    @Override
                    public void onOffsetBack(int mCurrentFragment, int mCurrentOffset) {
                        offsets[0] = mCurrentOffset;
                        loadComplete();
                    }
                });
                this.mFragments.add(fragment);
            } else if (i == 1) {
                ConflictDetailRecordFragment fragment = ConflictDetailRecordFragment_.builder().build();
                fragment.setArguments(makeArguments(i));
                fragment.setPager(mViewPager);
                fragment.setOnFragmentBackListenner(new OnFramentOffsetBackListener() {
                    @Override
                    public void onOffsetBack(int mCurrentFragment, int mCurrentOffset) {
                        offsets[1] = mCurrentOffset;
                        loadComplete();
                    }
                });
                this.mFragments.add(fragment);
            }
        }

        // The adapter needs the filled fragment list, and resetHeight(0) sizes the pager to the
        // first page before the tab strip is linked to it.
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), this.mFragments);
        mAdapter.setTitles(Arrays.asList(mTitles));
        mViewPager.setAdapter(mAdapter);
        mViewPager.resetHeight(0);
        mTabLayout.setViewPager(mViewPager);
        // Badge on the second tab
        MsgView msgView = mTabLayout.getMsgView(1);
        if (msgView != null) {
            msgView.setBackgroundColor(Color.parseColor("#F25E4B"));
        }

        // newAnswer is still 0 here, so this hides the second tab's badge.
        updateView();

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The position is stored first because the refresh handler reads it to choose
                // which fragment an event targets; the pager height is reset to the chosen page
                // before switching to it.
                mCruuentSelectedPosition = position;
                mViewPager.resetHeight(position);
                mViewPager.setCurrentItem(position);
                if (position == 1) {
                    newAnswer = 0;
                    updateView();
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Example: index 0 gives type 1; index 1, or any other index, gives type 2. Both bundles carry
     * moduleId equal to id_2.
     */
    private Bundle makeArguments(int index) {

        Bundle bundle = new Bundle();
        if (index == 0) {
            bundle.putInt("type", 1);
        } else {
            bundle.putInt("type", 2);
        }

        bundle.putLong("moduleId", id_2);
        return bundle;
    }

    /**
     * Shows a plain dot, not a number, on the second tab while newAnswer is positive, and clears
     * it otherwise.
     */
    private void updateView() {

        if (newAnswer > 0) {
            mTabLayout.showDot(1);
        } else {
            mTabLayout.hideMsg(1);
        }
    }

    /**
     * Audio teardown and removal of the speaker callback happen before super.onDestroy, while the
     * player and callback are still reachable.
     */
    @Override
    protected void onDestroy() {
        unregisterAudioService();
        stopPlay();
        release();
        super.onDestroy();
    }

    private void initRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // PtrDefaultHandler2 supports both pull-down refresh and pull-up load-more; both checks
        // use the scroll view instead of the content view passed in.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load more goes to the visible tab's fragment through EventBus with its saved
                // offset. DataBeanLoadConflictActivities addresses the activity tab and DataBeanLoadConflictRecords the record tab.
                // The footer is closed straight away without waiting for the fragment.
                if (mCruuentSelectedPosition == 0) {
                    DataBeanLoadConflictActivities event = new DataBeanLoadConflictActivities();
                    event.setmCurrentOffset(offsets[0]);
                    event.setRefresh(false);
                    EventBus.getDefault().post(event);
                } else {
                    DataBeanLoadConflictRecords event = new DataBeanLoadConflictRecords();
                    event.setRefresh(false);
                    event.setCurrentOffset(offsets[1]);
                    EventBus.getDefault().post(event);
                }
                loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only while the outer scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads the header details and restarts only the visible tab at offset 0; the
                // other tab's saved offset is kept. The indicator is closed later by loadData's
                // callbacks or the fragment's offset report.
                loadData();
                if (mCruuentSelectedPosition == 0) {
                    offsets[0] = 0;
                    DataBeanLoadConflictActivities event = new DataBeanLoadConflictActivities();
                    event.setmCurrentOffset(offsets[0]);
                    event.setRefresh(true);
                    EventBus.getDefault().post(event);
                } else {
                    offsets[1] = 0;
                    DataBeanLoadConflictRecords event = new DataBeanLoadConflictRecords();
                    event.setCurrentOffset(offsets[1]);
                    event.setRefresh(true);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is allowed only when the outer scroll view can no longer scroll down.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }
        });
        // Drag resistance is 1.7, a release past 1.2 times the header height triggers a refresh,
        // and the close animations take 200 ms and 1000 ms.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // Refresh starts on release rather than during the pull, the header stays visible while
        // refreshing, and horizontal drags are ignored so swiping the pager does not pull.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * Shows the loading indicator, then queries the conflict by id with the stored session id.
     * Success replaces mObject and status only when the response carries them, then always redraws
     * through setData, so an empty response redraws from the previous conflict. Both afterRequest
     * and failure close the indicators.
     */
    private void loadData() {
        showLoading("");
        ConflictParam param = new ConflictParam(myPrefs.sessionId().get());
        param.setConflictId(id_2);
        Call<ConflictDetailsResult> call = userBiz.conflict4dot1FindOne(param);
        call.enqueue(new MyCallback<ConflictDetailsResult>(this, call) {
            @Override
            public void onSuccessRequest(ConflictDetailsResult result) {
                if (result.getData() != null) {
                    mObject = result.getData().getObject();
                    if (mObject != null) {
                        status = mObject.getStatus();
                    }
                }

                setData();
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
     * Called from the request callbacks, from every fragment offset report and after each
     * load-more post, so it may run several times per load; it only closes indicators and clears
     * the first-load flag.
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

    /**
     * The locals start at zero, empty or null, so without a conflict the screen still redraws:
     * createdAt 0 is formatted as the time, the description is hidden and the audio row is hidden.
     */
    private void setData() {
        long createdAt = 0;
        String content = "";
        String statusDesc = "";
        List<ConflictBean.MatchTarget> matched = null;
        List<Attachment> audio = null;
        List<Attachment> images = null;
        mAudioUrl = "";

        if (mObject != null) {
            recyclerView.setVisibility(View.VISIBLE);
            if (isCharge && !isParty) {
                mTabLayout.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
            }
            // setViewSubmit02 relies on status set by loadData; process must be assigned before
            // getProcess, and getProcess must run before setSubmitBottomView reads
            // mCurrentProcess.
            setViewSubmit02();
            process = mObject.getProcess();
            getProcess();
            setSubmitBottomView();
            // The tabs are shown again only for viewers whose pager adapter initView set.
            createdAt = mObject.getCreatedAt();
            statusDesc = mObject.getStatusDesc();
            matched = mObject.getMatched();
            String majorSolverIcon = mObject.getMajorSolverIcon();
            majorSolverId = mObject.getMajorSolverId();
            String majorSolverName = mObject.getMajorSolverName();
            List<ConflictBean.UserMapBean> userMap = mObject.getUserMap();
            List<ConflictBean.UserMapBean> chargeList = mObject.getSolvers();
            // The solvers row is shown only when the list has entries, but its adapter is rebuilt
            // on every load either way.
            if (chargeList != null && chargeList.size() > 0) {
                ll_charge.setVisibility(View.VISIBLE);
            } else {
                ll_charge.setVisibility(View.GONE);
            }
            setChargeAdapter(chargeList);
            if (!listIsEmpty(userMap)) {
                // Entries in order: applicant, party, target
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
                audio = attachment.getAudio();
                images = attachment.getImages();
            }
            content = mObject.getContent();
            List<ConflictBean.RelationItem> relatives = mObject.getRelations();
            String memo = getRelativeDesc(relatives);
            String icon = mObject.getIcon();
            // The trace adapter reads the process field assigned earlier in this block.
            setTraceRecycleAdapter();
        }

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
        // Only the first audio attachment is used; its seconds value is formatted with an escaped
        // unit suffix.
        if (audio != null && audio.size() > 0) {
            mRlAudio.setVisibility(View.VISIBLE);
            Attachment audioItem = audio.get(0);
            mTvAudioDuration.setText(String.format("%s\u79d2", audioItem.getSeconds()));
            mAudioUrl = audioItem.getUrl();
        } else {
            mRlAudio.setVisibility(View.GONE);
            mTvAudioDuration.setText("");
        }
        // Images are bound only while mIsFirstLoad is set.
        if (mIsFirstLoad) {
            setImageAdapter(images);
        }
        updateStatus();
    }

    /**
     * The first call creates the adapter over the process list itself; later calls pass a fresh
     * copy to refresh. An empty or null list hides the trace, and setData makes it visible again
     * on the next load that has a conflict.
     */
    private void setTraceRecycleAdapter() {
        if (process != null && process.size() > 0) {
            ConflactTraceRecyclerAdapter mRecycleAdapter = (ConflactTraceRecyclerAdapter) recyclerView.getAdapter();
            if (mRecycleAdapter == null) {
                ConflactTraceRecyclerAdapter mRecycleAdapter1 = new ConflactTraceRecyclerAdapter(this, process);
                recyclerView.setAdapter(mRecycleAdapter1);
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

    /**
     * A new horizontal layout manager and adapter are created on every load. A tap opens the
     * contact page for the solver at that position, along with the signed-in user's id.
     */
    private void setChargeAdapter(final List<ConflictBean.UserMapBean> chargeList) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false);

        rv_charge.setLayoutManager(layoutManager);

        MemberListWithNameAdapter mGroupAdapter = new MemberListWithNameAdapter(this, chargeList);

        mGroupAdapter.setOnItemClickListener(new MemberListWithNameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                int userId = chargeList.get(position).getUserId();
                UiUtils.jumpToContactDetail(ConflictDetailsActivity4dot0Old.this, userId, myPrefs.id().get());
            }
        });
        rv_charge.setAdapter(mGroupAdapter);
    }

    /**
     * Handlers always get the two-button bar on the window background colour. For everyone else
     * the bar shows only the rating button, with an escaped label, and only when mCurrentProcess
     * is 1. Example: steps 0 and 1 have times and step 2 has none, so mCurrentProcess is 1 and the
     * rating button appears.
     */
    private void setSubmitBottomView() {
        if (isCharge && !isParty) {
            tv_comment.setVisibility(View.GONE);
            submitView.setVisibility(View.VISIBLE);
            rl_submit.setBackgroundColor(getResources().getColor(R.color.window_background));
            rl_submit.setVisibility(View.VISIBLE);

        } else {
            if (mCurrentProcess == 1) {
                rl_submit.setVisibility(View.VISIBLE);
                tv_comment.setVisibility(View.VISIBLE);
                tv_comment.setText("\u6ee1\u610f\u5ea6\u8bc4\u4ef7");
                submitView.setVisibility(View.GONE);
            } else {
                rl_submit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: status 3 shows the finished label and ignores taps; status 2 or below restores the
     * action label and clickability.
     */
    private void setViewSubmit02() {
        if (status > 2) {
            tv_submit02.setText("\u5df2\u89e3\u51b3");
            tv_submit02.setClickable(false);
        } else {
            tv_submit02.setText("\u8bbe\u4e3a\u5df2\u89e3\u51b3");
            tv_submit02.setClickable(true);
        }
    }

    // Last of the first three steps that has a time
    private void getProcess() {
        // The loop visits every step but reads only indices 0 to 2. Example: times at steps 0 and
        // 2 give 2; a time only at step 4 leaves the previous value.
        for (int i = 0; i < process.size(); i++) {
            if (i <= 2) {
                ConflictBean.ProcessBean processBean = process.get(i);
                String time = processBean.getTime();
                if (!TextUtils.isEmpty(time)) {
                    mCurrentProcess = i;
                }
            }

        }

    }

    private void setCommentData(List<ConflictBean.CommentItem> comments) {
    }

    /**
     * Joins the relation descriptions, putting an escaped separator after each one except the last
     * and an escaped terminator after the last. Empty descriptions add nothing but still get their
     * separator. Example: descriptions "a", "", "b" give a, separator, separator, b, terminator. A
     * null or empty list gives "".
     */
    private String getRelativeDesc(List<ConflictBean.RelationItem> relatives) {
        String desc = "";

        if (relatives != null && relatives.size() > 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < relatives.size(); i++) {
                ConflictBean.RelationItem item = relatives.get(i);

                if (!TextUtils.isEmpty(item.getDescription())) {
                    sb.append(item.getDescription());
                }

                if (i != relatives.size() - 1) {
                    sb.append("\uff0c");
                } else {
                    sb.append("\u3002");
                }
            }

            desc = sb.toString();
        }

        return desc;
    }

    private void setMatches(List<ConflictBean.MatchTarget> matches) {
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return lp;
    }

    /**
     * An empty or null list hides the grid; otherwise an existing adapter is refreshed or a
     * read-only rectangular one is created. The click listener and grid resize run in both cases,
     * and the click cast requires the list to be an ArrayList.
     */
    private void setImageAdapter(final List<Attachment> images) {
        if (images == null || images.size() < 1) {
            mGvImages.setVisibility(View.GONE);
        } else {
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
        }
        mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, (ArrayList<Attachment>) images);
            }
        });
        updateGridViewSize(mGvImages, mImageAdapter);
    }

    /**
     * Every call creates a new player. If setDataSource throws, that player is released and the
     * animation stopped before returning. Playback and the animation start only in onPrepared.
     */
    private void startPlay(String url) {
        mMediaPlayer = new MediaPlayer();
        try {
            // If setDataSource fails, the player is released and nothing is prepared.
            mMediaPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            stopPlayAnim();
            return;
        }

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
                // The field is cleared only if it still refers to this player, so a newer player
                // started meanwhile is left alone.
                stopPlayAnim();
                mp.release();
                if (mMediaPlayer == mp) {
                    mMediaPlayer = null;
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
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

    /**
     * Acts only when the play icon's background is an AnimationDrawable; it halts the animation
     * and shows its first frame.
     */
    private void stopPlayAnim() {
        Drawable drawable = mPlayIcon.getBackground();
        if (null != drawable && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    private void startPlayAnim() {
        Drawable drawable = mPlayIcon.getBackground();
        if (null != drawable && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    /**
     * A null player is skipped, but the animation is still reset.
     */
    private void stopPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        stopPlayAnim();
    }

    @Click(resName = {
            "iv_back",
            "rl_audio",
            "tv_comment",
            "tv_submit01",
            "tv_submit02",
            "iv_applicant",
            "iv_party",
            "iv_target",})
    void onClickView(View v) {
        // Record creation uses request code 1115 and solving uses 1114; onActivityResult reloads
        // on RESULT_OK without checking either code.
        int i = v.getId();
        if (i == R.id.iv_back) {
            back();
        } else if (i == R.id.rl_audio) {
            togglePlay();
        } else if (i == R.id.tv_comment) {
            showCommentDialog(this);
        } else if (i == R.id.tv_submit01) {
            ConflictRecordCreateActivity_.intent(this).id(id_2).startForResult(1115);
        } else if (i == R.id.tv_submit02) {
            ConflicSolveActivity_.intent(this).id(id_2).startForResult(1114);
        } else if (i == R.id.iv_applicant) {
            UiUtils.jumpToContactDetail(this, userId, myPrefs.id().get());
        } else if (i == R.id.iv_party) {
            UiUtils.jumpToContactDetail(this, partyUserId, myPrefs.id().get());
        } else if (i == R.id.iv_target) {
            UiUtils.jumpToContactDetail(this, targetId, myPrefs.id().get());
        }


    }

    @Override
    public void back() {
        Intent intent = getIntent();
        if (mIsResponded) {
            intent.putExtra("needed_refresh", true);
        }
        intent.putExtra("need_close_conflict_dialog", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Playback starts only when a conflict is loaded and has an audio URL, otherwise a toast is
     * shown. A tap while a player exists but is still preparing does nothing.
     */
    private void togglePlay() {
        if (mMediaPlayer == null) {
            if (mObject != null && !isEmptyText(mAudioUrl)) {
                startPlay(mAudioUrl);
                mCurrentAudioUrl = mAudioUrl;
            } else {
                MyToastUtils.showToast(R.string.can_not_play_audio);
            }
        } else {
            if (mMediaPlayer.isPlaying()) {
                stopPlay();
            }
        }
    }

    /**
     * Builds a dialog anchored at the bottom and as wide as the screen, with a live character
     * counter. The satisfaction and solved rows each act as single-choice groups through the
     * views' selected state. Submitting requires a rating.
     */
    public void showCommentDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_conflict_comment_editor02, null);
        final TextView textCounts = (TextView) view.findViewById(R.id.tv_count);
        final TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        final EditText etComment = (EditText) view.findViewById(R.id.et_comment);
        etComment.setText("");
        final LinearLayout solvedLayout = (LinearLayout) view.findViewById(R.id.ll_solved);
        final LinearLayout satisfiedLayout = (LinearLayout) view.findViewById(R.id.ll_satisfaction);

        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        // Full-width dialog at the bottom of the screen
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);

        UiUtils.setTextChangedListenner(etComment, MAX_COMMENT_TEXT_LENGTHS, textCounts);

        // Tapping any child selects it and deselects its siblings; for example, tapping child 1 of
        // three leaves only child 1 selected.
        for (int i = 0; i < satisfiedLayout.getChildCount(); i++) {
            View child = satisfiedLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < satisfiedLayout.getChildCount(); j++) {
                        View satisfiedChilde = satisfiedLayout.getChildAt(j);
                        if (satisfiedChilde == v) {
                            satisfiedChilde.setSelected(true);
                        } else {
                            satisfiedChilde.setSelected(false);
                        }
                    }
                }
            });
        }

        for (int i = 0; i < solvedLayout.getChildCount(); i++) {
            View child = solvedLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < solvedLayout.getChildCount(); j++) {
                        View solvedChild = solvedLayout.getChildAt(j);
                        if (v == solvedChild) {
                            solvedChild.setSelected(true);
                        } else {
                            solvedChild.setSelected(false);
                        }
                    }
                }
            });
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvSubmit == v) {
                    // A rating of 0 or below means nothing is selected; the dialog then stays open
                    // and a toast with escaped text is shown.
                    int rating = getRating(satisfiedLayout);
                    if (rating <= 0) {
                        MyToastUtils.showToast("\u8bf7\u9009\u62e9\u6ee1\u610f\u5ea6");
                        return;
                    }
                    sendComment(etComment.getText().toString(), 0, rating);
                    dialog.dismiss();
                }
            }
        };
        tvSubmit.setOnClickListener(clickListener);

        dialog.show();
    }

    /**
     * Maps the first selected child to a value: index 0 gives 1, index 1 gives 0, and no selection
     * gives -1.
     */
    private int getResult(LinearLayout parent) {
        int[] status = {1, 0};
        int index = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.isSelected()) {
                index = i;
                break;
            }
        }

        return (index >= 0 ? status[index] : -1);
    }

    // Maps the selected child to a star count, -1 when nothing is selected
    private int getRating(LinearLayout parent) {
        // Index 0 maps to 3 stars, 1 to 2 and 2 to 1, so the group is expected to have at most
        // three children.
        int[] stars = {3, 2, 1};
        int index = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.isSelected()) {
                index = i;
                break;
            }
        }

        return (index >= 0 ? stars[index] : -1);
    }


    /**
     * An index outside the children's range leaves every child deselected.
     */
    private void setSelectedPosition(LinearLayout parent, int index) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (i == index) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }

    }

    /**
     * No loading indicator is shown; a successful post reloads the details so the bottom bar
     * reflects the new progress, and a failure shows the error toast.
     */
    private void sendComment(String content, int solved, int rating) {
        ConflictCommentsParam param = new ConflictCommentsParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setConflictId(id_2);
        param.setStars(rating);
        Call<EmptyResult> call = userBiz.conflictComment(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                loadData();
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
     * Builds a dialog only when the respond status is "requested"; otherwise it returns null.
     */
    private Dialog showConflictDialog(final ConflictBean conflict) {
        Dialog dialog = null;

        if ("requested".equals(conflict.getRespondStatus())) {
            DialogService dialogService = new DialogService();

            String disputeMediation = getResources().getString(R.string.dispute_mediation);
            String assistDisputeMediation = getResources().getString(R.string.dispute_mediation_invited_to_assist);
            String title = null;

            // The assist title is used when a major solver is set and is not the current user, and
            // the vice solver is unset (0) or is the current user; every other case uses the main
            // title.
            if (conflict.getMajorSolverId() != 0L &&
                    conflict.getMajorSolverId() != myPrefs.id().get()) {
                if (conflict.getViceSolverId() != 0L &&
                        conflict.getViceSolverId() != myPrefs.id().get()) {
                    title = disputeMediation;
                } else {
                    title = assistDisputeMediation;
                }
            } else {
                title = disputeMediation;
            }

            dialog = dialogService.showConflictDialog(this, title,
                    conflict, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            responseConflict(conflict.getId(), conflict.getUsername());
                        }
                    });
        }

        return dialog;
    }

    /**
     * A usable result needs status 1 and non-null data. Its affected count then picks one of two
     * toasts formatted with the requester's name (1 for the first, anything else for the second),
     * and either way marks the screen as responded. The details are reloaded after any successful
     * call.
     */
    public void responseConflict(long id, final String userName) {
        ConflictParam param = new ConflictParam(myPrefs.sessionId().get());
        param.setConflictId(id);
        Call<EmptyResult> call = BaseActivity.userBiz.conflictRespond(param);

        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() != 1) {
                    MyToastUtils.showToast("\u54cd\u5e94\u5931\u8d25");
                } else {
                    EmptyBean obj = result.getData();
                    if (obj == null) {
                        MyToastUtils.showToast("\u54cd\u5e94\u5931\u8d25");
                    } else {
                        if (obj.getAffected() == 1) {
                            MyToastUtils.showToast(String.format("\u60a8\u54cd\u5e94\u8c03\u89e3%s\u53d1\u8d77\u7684\u77db\u76fe\u7533\u8bf7\u5339\u914d\u6210\u529f", userName));
                        } else {
                            MyToastUtils.showToast(String.format("\u611f\u8c22\u60a8\u7684\u53c2\u4e0e\uff0c\u60a8\u54cd\u5e94\u8c03\u89e3%s\u53d1\u8d77\u7684\u77db\u76fe\u7533\u8bf7\u5339\u914d\u5931\u8d25\uff01", userName));
                        }

                        mIsResponded = true;
                    }
                }

                loadData();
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
     * Removes the speaker callback that initListener registered.
     */
    private void release() {
        removeDojob();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sending the back key through back() makes the result intent carry the flags; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with RESULT_OK, from either child screen, reloads the details.
        if (resultCode == RESULT_OK) {
            loadData();
        }
    }


}
