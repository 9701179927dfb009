/*
 * Shows task lists loaded from the server in several status slots, each with its own cached list,
 * paging offset and has-more flag, all indexed by mCurrentIndex. Title child 0 shows slot 0; title
 * child 1 reveals a row of sub-tabs, where sub-tab i shows slot i + 1. Selecting a tab, resuming,
 * pulling down or pulling up calls loadData, which replaces or appends to that slot's list and
 * redisplays it only if the slot is still current. setData binds the shared adapter to the current
 * list and wires the voice and click listeners. Voice attachments play through one MediaPlayer,
 * and starting a voice first stops the one recorded in mVoice, mPlayPos and mPlaySubPos.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.PlayCallback;
import com.renrevia.app.folk.common.adapter.SimpleTaskAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.TaskListBean;
import com.renrevia.app.folk.common.bean.user.Broker;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TaskListParam;
import com.renrevia.app.folk.common.net.result.TaskListData;
import com.renrevia.app.folk.common.net.result.TaskListResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 收到的任务列表
 * 
 */
@EActivity(resName = "activity_recen_task_1")
public class TaskListActivity extends BaseActivity {
    private static final String TAG = TaskListActivity.class.getSimpleName();

    // 左上角的标识
    @ViewById(resName = "iv_identify_left")
    ImageView mIvIdentifyLeft;
    // 右上角标识
    @ViewById(resName = "iv_identify_right")
    ImageView mIvIdentifyRight;
    // 标题栏
    @ViewById(resName = "ll_title")
    LinearLayout mLlTitle;
    // 右上角监管选项
    @ViewById(resName = "tv_right_title")
    TextView mTvRight;
    // 选项卡
    @ViewById(resName = "ll_tab")
    LinearLayout mLlTabs;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "lv_task")
    ListView mLvTask;
    /**
     * Sub-tab labels from the task_labels string array; one sub-tab view is inflated per entry.
     */
    private String[] mTabLabels;
    @ViewById(resName = "empty")
    View mEmptyView;

    // 当前选中的下标
    private int mCurrentIndex = 0;
    // 我的任务最后点击的下标
    private int mMyTaskIndex = 1;
    // 是否显示我的任务
    private boolean mIsMyTask = false;

    /**
     * Status value sent with each slot's request, read by slot index: slot 2 sends 4 and slot 3
     * sends 3.
     */
    private int[] mTaskStatusArr = new int[]{0, 1, 4, 3};
    /**
     * Offset for the next load-more of each slot, taken from the last successful response; a
     * refresh always sends 0 instead.
     */
    private int[] mOffsetArr = new int[]{0, 0, 0, 0};
    /**
     * Starts true so the first load-more of a slot sends a request; set false once a response
     * returns offset 0.
     */
    private boolean[] mHasMore = new boolean[]{true, true, true, true};
    /**
     * Lists are created on demand by getCurrentList and changed in place by refresh and append, so
     * each slot keeps one list object across loads.
     */
    private Map<Integer, List<TaskListBean>> mDataMap = new HashMap<>();
    private SimpleTaskAdapter mAdapter;
    private PlayCallback mPlayCallback;
    /**
     * Position to sub-position to attachment map, filled each time a voice is played.
     */
    private Map<Integer, Map<Integer, Attachment>> mPlayData = new HashMap<>();
    /**
     * Position and sub-position of the voice last started, passed to stopPlay before the next
     * voice starts and reported to the callback when playback completes.
     */
    private int mPlayPos;
    private int mPlaySubPos;
    private Attachment mVoice;
    /**
     * Null until a voice is started; set back to null whenever playback is stopped or completes,
     * so each start builds a new player.
     */
    private MediaPlayer mPlayer;

    @AfterViews
    void initView() {
        // The list frame stays hidden and the empty view shows until setData receives a non-empty
        // list.
        initRefresh();
        initTab();
        mPtrFrame.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void updateMgrBtnStatus(boolean hasPermission) {
        // Called after each successful load, so the right title option follows the broker's "task"
        // permission in the latest response.
        if (hasPermission) {
            mTvRight.setVisibility(View.VISIBLE);
        } else {
            mTvRight.setVisibility(View.GONE);
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // Both gestures act on the slot current at the moment they start.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes mLvTask rather than the frame's content view, so the check uses the
                // list's own scroll position.
                return super.checkCanDoLoadMore(frame, mLvTask, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore[mCurrentIndex]) {
                    loadData(mCurrentIndex, false);
                } else {
                    // With no more pages the footer still has to be closed, so completion runs
                    // without a request.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvTask, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(mCurrentIndex, true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With this set to false the refresh starts when the finger is released past the
        // threshold, not as soon as the threshold is reached.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 初始化Title中的TAB选项卡
     */
    private void initTab() {

        View.OnClickListener llTitleClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < mLlTitle.getChildCount(); i++) {
                    View child = mLlTitle.getChildAt(i);
                    if (child == v) {
                        child.setSelected(true);
                        // Title child 1 switches to the sub-tab area and restores its last slot;
                        // any other title child selects slot 0 and hides the sub-tabs.
                        if (i == 1) {
                            mCurrentIndex = mMyTaskIndex;
                            mLlTabs.setVisibility(View.VISIBLE);
                            mIvIdentifyLeft.setVisibility(View.GONE);
                            mIvIdentifyRight.setVisibility(View.VISIBLE);
                        } else {
                            mIvIdentifyLeft.setVisibility(View.VISIBLE);
                            mIvIdentifyRight.setVisibility(View.GONE);
                            mCurrentIndex = 0;
                            mLlTabs.setVisibility(View.GONE);
                        }
                        // The cached list is shown at once, then reloaded from offset 0 behind a
                        // progress dialog.
                        setData(getCurrentList(mCurrentIndex));
                        showMyDialog("");
                        loadData(mCurrentIndex, true);
                    } else {
                        // Every child other than the clicked one runs this branch, so playback
                        // stops on each title click whenever there are two or more children.
                        child.setSelected(false);
                        // 切换时停止播放
                        stopPlay();
                    }
                }
            }
        };

        for (int i = 0; i < mLlTitle.getChildCount(); i++) {
            View child = mLlTitle.getChildAt(i);
            child.setOnClickListener(llTitleClickListener);
            // Selecting child 0 here matches the initial mCurrentIndex of 0.
            if (i == 0) {
                child.setSelected(true);
            }
        }

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Each sub-tab is a third of the screen wide, e.g. 1080 px gives 360 px tabs.
        int tabWidth = screenWidth / 3;
        int tabHeight = getResources().getDimensionPixelOffset(R.dimen.fragment_tab_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidth, tabHeight);
        // 设置参数
        mTabLabels = getResources().getStringArray(R.array.task_labels);
        // Clears any earlier sub-tabs before new ones are added.
        mLlTabs.removeAllViews();
        if (mTabLabels != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mLlTabs.getChildCount(); i++) {
                        View child = mLlTabs.getChildAt(i);
                        if (v == child) {
                            child.setSelected(true);
                            // Sub-tab i maps to slot i + 1, e.g. the second sub-tab (i = 1) shows
                            // slot 2, which requests status 4.
                            mMyTaskIndex = i + 1;
                            mCurrentIndex = mMyTaskIndex;
                            setData(getCurrentList(mCurrentIndex));
                            loadData(mCurrentIndex, true);
                        } else {
                            child.setSelected(false);
                            // 切换时停止播放
                            stopPlay();
                        }
                    }
                }
            };
            for (int i = 0; i < mTabLabels.length; i++) {
                // Inflated without a parent, so the layout params are set on the view directly
                // before it is added.
                View view = layoutInflater.inflate(R.layout.fragment_tag_item, null);
                view.setLayoutParams(layoutParams);
                TextView tv = (TextView) view.findViewById(R.id.tv_name);
                tv.setText(mTabLabels[i]);

                mLlTabs.addView(view);
                view.setOnClickListener(clickListener);
                if (i == 0) {
                    view.setSelected(true);
                }
            }
        }
    }

    /**
     * 加载完成
     */
    private void loadComplete() {
        // Closes whichever of the header or footer is open and hides the dialog; it runs on
        // success, failure and the no-more path.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        hideDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current slot from offset 0 every time the activity returns to the
        // foreground, including the first start after initView.
        showMyDialog("");
        loadData(mCurrentIndex, true);
    }

    /**
     * @param index 状态下标，判断那部分的数据更新
     * @param isRefresh
     */
    @SuppressWarnings("unchecked")
    @Background
    void loadData(final int index, final boolean isRefresh) {
        // Offset and status are read from the slot's arrays when the request is built; e.g. a
        // load-more of slot 1 after a response with offset 20 sends offset 20 and status 1.
        Call<TaskListResult> call = userBiz.taskList(new TaskListParam(myPrefs.sessionId().get(),
                isRefresh ? 0 : mOffsetArr[index], mTaskStatusArr[index]));
        call.enqueue(new MyCallback<TaskListResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(TaskListResult result) {
                // A status of 1 marks success; any other status shows the server message as a
                // toast.
                if (result != null && result.getStatus() == 1) {
                    List<TaskListBean> beans = null;
                    TaskListData data = result.getData();
                    if (data != null) {
                        beans = data.getList();
                        int offset = data.getOffset();
                        updateMgrBtnStatus(Broker.hasPermission(data.getBroker(), "task"));
                        // An offset of 0 in the response marks the last page, so later load-more
                        // gestures on this slot complete without a request.
                        mOffsetArr[index] = offset;
                        mHasMore[index] = offset != 0;
                    }
                    List<TaskListBean> currentList = getCurrentList(index);
                    // When the response carries no list, the cached list is left as it was.
                    if (beans != null) {
                        if (isRefresh) {
                            refresh(currentList, beans);
                        } else {
                            append(currentList, beans);
                        }
                    }
                    // index is the slot when the request was made; if the user has switched slots
                    // meanwhile, the data is cached but not shown.
                    if (index == mCurrentIndex) {
                        setData(currentList);
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<TaskListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * @param list 数据列表
     */
    private void setData(final List<TaskListBean> list) {
        // One adapter is shared by all slots; it is created on the first call and afterwards only
        // refreshed with the new list.
        mAdapter = (SimpleTaskAdapter<TaskListBean>) mLvTask.getAdapter();
        if (mAdapter == null) {
            mAdapter = new SimpleTaskAdapter<>(this, list );
            mLvTask.setAdapter(mAdapter);
            setPlayCallback(mAdapter);
        } else {
            setPlayCallback(mAdapter);
            mAdapter.refresh(list);
        }
        // Listeners are rebound on each call so their closures read the list of the slot just
        // shown.
        mAdapter.setOnPlayListener(new SimpleTaskAdapter.OnPlayListener() {
            @Override
            public void onStop(int position, int subPosition) {
                // The voice may be null; stopPlay still stops the player and tells the callback to
                // reset the row.
                Attachment voice = getVoice(list, position, subPosition);
                stopPlay(voice, position, subPosition);
            }

            @Override
            public void onRemove(int position, int subPosition) {

            }

            @Override
            public void onPlay(int position, int subPosition) {
                Attachment voice = getVoice(list, position, subPosition);
                Map<Integer, Attachment> map;
                if (voice != null) {
                    if (mPlayData.containsKey(position)) {
                        map = mPlayData.get(position);
                    } else {
                        map = new HashMap<>();
                        mPlayData.put(position, map);
                    }
                    map.put(subPosition, voice);
                }
                // A null voice still reaches startPlay, which stops current playback and starts
                // nothing.
                startPlay(voice, position, subPosition);
            }
        });
        // An empty or null list hides the list frame and shows the empty view instead.
        if (list != null && list.size() >= 1) {
            mPtrFrame.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mPtrFrame.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        final TaskListActivity activity = this;
        mAdapter.setOnClickListener(new SimpleTaskAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                TaskListBean taskListBean = list.get(position);
                // Opens the details screen with the task id under the "id" extra.
                TaskDetailsActivity_.intent(activity).extra("id", taskListBean.getId()).start();
            }
        });
        mLvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of the list are ignored.
                if (list.size() > position) {
                    TaskListBean taskListBean = list.get(position);
                    TaskDetailsActivity_.intent(activity).extra("id", taskListBean.getId())
                            .start();
                }
            }
        });
    }

    /**
     * A null bean, null voice list or short voice list yields null; e.g. with two voices,
     * subPosition 2 returns null.
     */
    private Attachment getVoice(List<TaskListBean> list, int position, int subPosition) {
        TaskListBean taskListBean = list.get(position);
        List<Attachment> voices = null;
        if (taskListBean != null) {
            voices = taskListBean.getVoices();
        }
        Attachment voice = null;
        if (voices != null && voices.size() > subPosition) {
            voice = voices.get(subPosition);
        }
        return voice;
    }

    private void setPlayCallback(PlayCallback callback) {
        this.mPlayCallback = callback;
    }

    private void refresh(List<TaskListBean> currentList, List<TaskListBean> taskListBeans) {
        if (currentList != null) {
            // The list is cleared and refilled in place so the same list object stays in mDataMap.
            currentList.clear();
        }
        if (taskListBeans != null) {
            currentList.addAll(taskListBeans);
        }
    }

    private void append(List<TaskListBean> currentList, List<TaskListBean> taskListBeans) {
        if (currentList == null) {
            currentList = new ArrayList<>();
        }
        if (taskListBeans != null) {
            for (TaskListBean b : taskListBeans) {
                // Items already present, as judged by equals, are skipped so overlapping pages add
                // no repeated rows; each check is a linear scan of the list.
                if (!currentList.contains(b)) {
                    currentList.add(b);
                }
            }
        }
    }

    /**
     * Creates and stores an empty list the first time a slot is asked for, so callers always get a
     * non-null list.
     */
    private List<TaskListBean> getCurrentList(int index) {
        List<TaskListBean> list;
        if (mDataMap.containsKey(index)) {
            list = mDataMap.get(index);
        } else {
            list = new ArrayList<>();
            mDataMap.put(index, list);
        }
        return list;
    }

    /**
     * 停止正在播放的语音
     */
    private void stopPlay(Attachment voice, int position, int subPosition) {
        if (mPlayer != null) {
            mPlayer.stop();
            // The player is released and dropped so the next startPlay builds a new one.
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayCallback != null) {
            // The callback is told even when no player existed, so the adapter can reset that
            // row's state.
            mPlayCallback.onPlayCompletion(position,  subPosition);
        }
        if (voice != null) {
            voice.setPlaying(false);
        }
    }


    /**
     * 停止正在播放的语音
     */
    private void stopPlay() {
        // Stops playback through the adapter; the activity's own player and fields change only
        // through any adapter callback that follows.
        if (mAdapter != null) {
            mAdapter.stopPlay();
        }
    }


    /**
     * 开始播放
     */
    private void startPlay(Attachment voice, final int position, final int subPosition) {
        // Read before the stop below, because when voice is the same object as mVoice that stop
        // clears its playing flag.
        boolean wasPlaying = voice != null && voice.isPlaying();
        // The previous voice is always stopped first, which leaves mPlayer null so a new player is
        // created next.
        stopPlay(mVoice, mPlayPos, mPlaySubPos);
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        try {
            // A voice that was flagged as playing before this call is not restarted, so tapping
            // the same voice again stops it.
            if (voice != null && !TextUtils.isEmpty(voice.getUrl()) && !wasPlaying) {
                mVoice = voice;
                voice.setPlaying(true);
                mPlayPos = position;
                mPlaySubPos = subPosition;
                // The listener reads mPlayPos, mPlaySubPos and mVoice when playback finishes,
                // after they were set just above.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mPlayCallback != null) {
                            mPlayCallback.onPlayCompletion(mPlayPos,  mPlaySubPos);
                        }
                        if (mVoice != null) {
                            mVoice.setPlaying(false);
                        }
                        if (mPlayer != null) {
                            mPlayer.release();
                            mPlayer = null;
                        }
                    }
                });
                // A URL that cannot be opened throws IOException here and ends in the toast below.
                mPlayer.setDataSource(this, Uri.parse(voice.getUrl()));
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                    }
                });
                // Preparation runs asynchronously and playback starts in onPrepared, so loading
                // the URL does not block the main thread.
                mPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyToastUtils.showToast(getResources().getString(R.string.unable_to_play_voice));
        }
    }

    private View getEmptyView() {
        View emptyView = View.inflate(this, R.layout.listview_emptyview, null);
        ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_empty);
        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
        iv.setImageResource(R.drawable.image_k_rw);
        tv_empty.setText("还没有可接收的任务～");
        return emptyView;
    }

    @Click(resName = "tv_right_title")
    void onClickView(View v) {
        int i = v.getId();
        // Only the right title option opens the published-task management screen.
        if (i == R.id.tv_right_title) {
            launcTaskPublishList();

        }
    }

    private void launcTaskPublishList() {
        TaskMgrListActivity_.intent(this).start();
    }

    @Override
    protected void onStop() {
        // Playback is stopped before the activity leaves the foreground.
        stopPlay();
        super.onStop();
    }
}
