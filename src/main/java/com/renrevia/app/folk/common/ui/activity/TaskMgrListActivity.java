/*
 * Shows the user's published tasks in four status tabs, with pull-to-refresh, paged load-more and
 * inline playback of voice attachments. Each tab keeps its own request parameters and paging state
 * in a ParamsInfo. loadData requests the selected tab's page, updateResponse merges the reply into
 * the one shared mDataSet, and setData pushes that list to the adapter and wires the row clicks
 * and play controls. One MediaPlayer plays one clip at a time: startPlay stops the clip recorded
 * in mVoice, mPlayPos and mPlaySubPos before preparing the new URL. loadData reads mParamsInfos,
 * which init builds.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.PlayCallback;
import com.renrevia.app.folk.common.adapter.SimpleTaskAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrListBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TaskListParam;
import com.renrevia.app.folk.common.net.result.TaskMgrListResult;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 已发布的任务列表
 */
@EActivity(resName = "activity_task_publish_list")
public class TaskMgrListActivity extends BaseActivity {

    // task status filter for each tab, in tab order
    private static final int[] TASK_STATUS = new int[]{0, 2, 1, 3};

    @ViewById(resName = "ll_tab")
    LinearLayout mLlTab;
    @ViewById(resName = "lv_task")
    ListView mLvTask;

    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(resName = "empty")
    View mEmptyView;

    /**
     * Index of the selected tab into both TASK_STATUS and mParamsInfos; replies for any other
     * index are dropped in updateResponse.
     */
    private int mCurrentIndex = 0;
    /**
     * One entry per tab, so switching tabs keeps each tab's offset and loadedAll flag.
     */
    private ParamsInfo[] mParamsInfos;
    /**
     * Holds only the selected tab's rows; tab switches and refreshes clear it. setData gives this
     * same list object to the adapter and to the listeners.
     */
    private List<TaskMgrListBean> mDataSet = new ArrayList<>();

    private SimpleTaskAdapter mAdapter;
    private PlayCallback mPlayCallback;
    private MediaPlayer mPlayer;
    /**
     * Attachment that startPlay last started, with its row and sub index in the next two fields;
     * the next startPlay passes them to stopPlay to end that clip first.
     */
    private Attachment mVoice;
    private int mPlayPos;
    private int mPlaySubPos;
    /**
     * Row position to sub position to attachment, filled by getVoice for every voice it finds.
     */
    private Map<Integer, Map<Integer, Attachment>> mPlayData = new HashMap<>();

    @AfterViews
    void init() {
        setTitleText(R.string.task_management);
        initTab();
        initRefresh();
        mLvTask.setEmptyView(mEmptyView);
        // Sized from TASK_STATUS, so tab i requests status TASK_STATUS[i]; for example the second
        // tab requests status 2.
        mParamsInfos = new ParamsInfo[TASK_STATUS.length];
        String sessionId = myPrefs.sessionId().get();

        for (int i = 0; i < mParamsInfos.length; i++) {
            // Every tab starts at offset 0.
            TaskListParam p = new TaskListParam(sessionId, 0, TASK_STATUS[i]);
            ParamsInfo info = new ParamsInfo();
            info.param = p;
            mParamsInfos[i] = info;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the selected tab from the first page on every resume; the loading dialog is
        // hidden by the request callback on success or failure.
        showMyDialog("");
        loadData(mCurrentIndex, true);
    }

    private void initTab() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the clicked child's index by comparing views. That child is selected, the
                // list is cleared and the first page reloaded; every other child is deselected and
                // adapter playback stopped.
                for (int i = 0; i < mLlTab.getChildCount(); i++) {
                    View child = mLlTab.getChildAt(i);
                    if (v == child) {
                        mCurrentIndex = i;
                        child.setSelected(true);
                        mDataSet.clear();
                        loadData(mCurrentIndex, true);
                    } else {
                        child.setSelected(false);
                        stopPlay();
                    }
                }
            }
        };
        for (int i = 0; i < mLlTab.getChildCount(); i++) {
            View v = mLlTab.getChildAt(i);
            v.setOnClickListener(l);
            // Only the first tab starts selected, matching the initial mCurrentIndex of 0.
            if (i == 0) {
                v.setSelected(true);
            }
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks mLvTask instead of the given content view, so load-more depends on the
                // list's own scroll position.
                return super.checkCanDoLoadMore(frame, mLvTask, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Continues from the offset that updateResponse stored in this tab's param.
                loadData(mCurrentIndex, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvTask, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(mCurrentIndex, true);
            }
        });
    }

    private View createEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_common, null);
        return emptyView;
    }

    private void loadData(final int selectedIndex, final boolean refresh) {
        ParamsInfo paramsInfo = mParamsInfos[selectedIndex];
        TaskListParam param = paramsInfo.param;
        // A refresh resets the offset to 0 and clears the list before sending. Load-more returns
        // without a request once the tab has loadedAll, but still calls loadComplete so the footer
        // is dismissed.
        if (refresh) {
            param.setOffset(0);
            mDataSet.clear();
        } else {
            if (paramsInfo.loadedAll) {
                loadComplete();
                return;
            }
        }

        // selectedIndex and refresh are captured so the reply can be matched to the tab that asked
        // for it.
        Call<TaskMgrListResult> call = userBiz.taskMgrList(param);
        call.enqueue(new MyCallback<TaskMgrListResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskMgrListResult result) {
                updateResponse(result, selectedIndex, refresh);
                hideDialog();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<TaskMgrListResult> call, Throwable t) {
                // A failure still hides the dialog and ends the pull, so the screen is not left
                // waiting.
                hideDialog();
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    private void updateResponse(TaskMgrListResult result, int selectedIndex, boolean refresh) {
        // Skips replies whose status is not 1, and replies for a tab that is no longer selected,
        // so a late reply for tab 0 cannot fill tab 2's list.
        if (result == null || result.getStatus() != 1 || selectedIndex != mCurrentIndex) {
            return;
        }
        TaskMgrListData data = result.getData();
        if (data != null) {
            List<TaskMgrListBean> list = data.getList();
            int offset = data.getOffset();
            // The returned offset is the start of the next page: 0 marks loadedAll and stops later
            // load-more. A value such as 20 is stored, so the next load-more asks from 20.
            if (offset == 0) {
                mParamsInfos[selectedIndex].loadedAll = true;
            } else {
                mParamsInfos[selectedIndex].offset = offset;
                mParamsInfos[selectedIndex].param.setOffset(offset);
            }
            // On refresh, the reply replaces whatever the list holds instead of adding to it.
            if (refresh) {
                mDataSet.clear();
            }
            if (list != null && list.size() > 0) {
                mDataSet.addAll(list);
            }
        }
        // Runs even when data is null, so the adapter still shows the cleared list.
        setData(mDataSet);
    }

    private void setData(final List<TaskMgrListBean> list) {
        // The adapter is created once, with the shared list, and registered as the play callback;
        // later calls only refresh it.
        mAdapter = (SimpleTaskAdapter<?>) mLvTask.getAdapter();
        if (mAdapter == null) {
            mAdapter = new SimpleTaskAdapter<>(this, list);
            setPlayCallback(mAdapter);
            mLvTask.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(list);
        }

        final Context activity = this;

        // Both click listeners are set again on each update. They capture the shared list and
        // check position against its size before opening the details screen with the row's id.
        mLvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stopPlay();
                if (list.size() > position) {
                    TaskMgrDetailsActivity_
                            .intent(activity)
                            .extra("id", list.get(position).getId())
                            .start();
                }
            }
        });

        mAdapter.setOnClickListener(new SimpleTaskAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                stopPlay();
                if (list.size() > position) {
                    TaskMgrDetailsActivity_
                            .intent(activity)
                            .extra("id", list.get(position).getId())
                            .start();
                }
            }
        });

        mAdapter.setOnPlayListener(new SimpleTaskAdapter.OnPlayListener() {
            @Override
            public void onStop(int position, int subPosition) {
                // Records the tapped voice in mVoice before stopping it, so stopPlay clears the
                // flag on that attachment.
                Attachment voice = getVoice(list, position, subPosition);
                mVoice = voice;
                stopPlay(voice, position, subPosition);
            }

            @Override
            public void onPlay(int position, int subPosition) {
                Attachment voice = getVoice(list, position, subPosition);
                startPlay(voice, position, subPosition);
            }

            @Override
            public void onRemove(int position, int subPosition) {

            }
        });
    }

    /**
     * position must be a valid row. Returns null when the bean, its voices or the sub index is
     * missing; a found voice is also recorded in mPlayData.
     */
    private Attachment getVoice(List<TaskMgrListBean> list, int position, int subPosition) {
        TaskMgrListBean bean = list.get(position);
        List<Attachment> voices = null;
        if (bean != null) {
            voices = bean.getVoices();
        }
        Attachment voice = null;
        if (voices != null && voices.size() > subPosition) {
            voice = voices.get(subPosition);
        }

        if (voice != null) {
            Map<Integer, Attachment> map;
            if (mPlayData.containsKey(position)) {
                map = mPlayData.get(position);
            } else {
                map = new HashMap<>();
                mPlayData.put(position, map);
            }
            map.put(subPosition, voice);
        }
        return voice;
    }

    /**
     * Stops playback before opening the create screen.
     */
    private void createTask() {
        stopPlay();
        TaskMgrCreateActivity_
                .intent(this)
                .start();
    }

    private void createVoiceTask() {
        stopPlay();
        TaskMgrVoiceEditActivity_
                .intent(this)
                .start();
    }

    private void stopPlay() {
        if (mAdapter != null) {
            mAdapter.stopPlay();
        }

    }

    /**
     * Releases any player, tells the adapter playback at this position ended, and clears the
     * playing flag.
     */
    private void stopPlay(Attachment voice, int position, int subPosition) {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        if (mPlayCallback != null) {
            mPlayCallback.onPlayCompletion(position, subPosition);
        }

        if (voice != null) {
            if (voice.isPlaying()) {
                mVoice.setPlaying(false);
            }
        }
    }

    private void startPlay(Attachment voice, int position, int subPosition) {
        // Ends the previous clip at its saved position before a new player is created.
        stopPlay(mVoice, mPlayPos, mPlaySubPos);

        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        try {
            // Only starts when the voice has a non-empty URL and is not already marked playing;
            // the new clip and its position become the saved playback state.
            if (voice != null && !TextUtils.isEmpty(voice.getUrl()) && !voice.isPlaying()) {
                voice.setPlaying(true);
                mVoice = voice;
                mPlayPos = position;
                mPlaySubPos = subPosition;
                // On completion the adapter is notified, the flag cleared and the player released,
                // so the next startPlay creates a fresh one.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mPlayCallback != null) {
                            mPlayCallback.onPlayCompletion(mPlayPos, mPlaySubPos);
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

                // Playback starts only once prepareAsync finishes, so preparing does not block the
                // main thread.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                    }
                });
                mPlayer.setDataSource(TaskMgrListActivity.this, Uri.parse(mVoice.getUrl()));
                mPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyToastUtils.showToast(getResources().getString(R.string.unable_to_play_voice));
        }
    }

    private void setPlayCallback(PlayCallback callback) {
        mPlayCallback = callback;
    }

    @Click(resName = {"tv_new_task", "tv_new_voice_task", "iv_back"})
    void onClickView(View v) {
        // Picks the action by view id; back also stops playback before finishing.
        int i = v.getId();
        if (i == R.id.tv_new_task) {
            createTask();
        } else if (i == R.id.tv_new_voice_task) {
            createVoiceTask();
        } else if (i == R.id.iv_back) {
            stopPlay();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops playback, then default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Paging state for one tab; offset mirrors the last nonzero offset returned, and loadedAll is
     * set once the returned offset is 0.
     */
    static class ParamsInfo {
        TaskListParam param;
        boolean loadedAll;
        int offset;
    }
}
