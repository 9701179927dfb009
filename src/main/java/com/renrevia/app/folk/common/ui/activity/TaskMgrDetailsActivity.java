/*
 * Shows one managed task across three tabs and lets its assigner finish it. loadData fetches the
 * task, and setData spreads it over the text views, the image, file and voice lists and the map.
 * The actions tab and the reports tab fill their own lists through loadActions and getReportData.
 * The pull frame sends a pull to whichever of the three loaders matches mCurrentTab, so the tab
 * switcher, the refresh handler and onResume all share mCurrentTab, mReportOffset and
 * mHasMoreReports. The report and action adapters are created in initView, and the loaders'
 * callbacks refresh them, so initView has to have run first.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AttachmentAdapter;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.TaskReportAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrAction;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrActionItem;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrDetailsBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrReport;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrReportItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndTaskIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.TaskMgrActionResult;
import com.renrevia.app.folk.common.net.result.TaskMgrDetailsResult;
import com.renrevia.app.folk.common.net.result.TaskMgrReportResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 任务详情 for the one who assigned the task (task/mgmt): the task itself (level, title, content,
 * reminders, time, status, pictures, files, voices and places on a small map), what the assignees
 * did with it and their reports. The assigner can add a report, look at the patrol traces and the
 * places, and finish the task. Built through the given TaskMgrDetailsActivity_, which binds the
 * views and the task id, calls initView / onViewClick, and runs updateTaskStatus and
 * getReportData in the background.
 */
public class TaskMgrDetailsActivity extends BaseActivity {

    /**
     * Tab indexes are child positions, both among the headers in mLlTab and among the pages in
     * mFlTab, so both layouts must keep this order.
     */
    private static final int TAB_DETAILS = 0;
    private static final int TAB_ACTIONS = 1;
    private static final int TAB_REPORTS = 2;
    /**
     * Header labels, matched to mLlTab children by index; initView labels only as many headers as
     * both this array and the layout have.
     */
    private static final String[] TABS = {"任务详情", "执行动态", "任务汇报"};
    /** Status of a finished task. */
    private static final int STATUS_FINISHED = 3;
    /**
     * Hex color that CommonUtil.getColorText applies to the reminder values in setData.
     */
    private static final String CONTENT_COLOR = "#666666";

    /**
     * Id of the shown task, sent with every request and passed to every screen this one opens.
     */
    long mTaskId;

    /**
     * The pull frame asks this scroll view, not the frame's own content view, whether a pull down
     * or a load more may start.
     */
    ScrollView mScrollView;
    LinearLayout mLlTab;
    FrameLayout mFlTab;
    TextView tvLevel;
    TextView tvTitle;
    TextView tvBrief;
    TextView tvStartRemind;
    TextView tvEndReminder;
    TextView tvTime;
    LinearLayout mLlPriority;
    TextView tvStatus;
    TextView tvDetails;
    GridView mGvImage;
    TextView mTvAttach;
    ListView mLvAttachment;
    AbsListView mGvReport;
    /**
     * Every loader ends with refreshComplete on this frame, on success or failure, so its header
     * or footer spinner stops.
     */
    PtrClassicFrameLayout mPtrFrame;
    LinearLayout mLlReport;
    LinearLayout mLlSubmit;
    TextView mTvSubmit;
    GridView mGvAudios;
    ListView mLvActions;
    TextureMapView mMapView;
    View mMapEmpty;

    /**
     * Null until the first successful loadData; onViewClick checks it before opening the trace
     * list.
     */
    private TaskMgrDetailsBean mTask;
    /**
     * One of the TAB_ constants; it decides what a pull refresh, a load more and onResume reload.
     */
    private int mCurrentTab = TAB_DETAILS;
    /**
     * Offset the last report reply returned; the next page request sends it back, while a refresh
     * sends 0 instead.
     */
    private int mReportOffset = 0;
    /**
     * Turns false once a report reply carries offset 0, after which a load more only closes the
     * footer.
     */
    private boolean mHasMoreReports = true;
    /**
     * Both lists are cleared and refilled in place, so each adapter keeps working on the same list
     * object it was built with.
     */
    private final List<TaskMgrReportItem> mReports = new ArrayList<>();
    private final List<TaskMgrActionItem> mActions = new ArrayList<>();
    private TaskReportAdapter<TaskMgrReportItem> mReportAdapter;
    private TaskReportAdapter<TaskMgrActionItem> mActionAdapter;
    /**
     * Null whenever no voice is playing; stopPlaying releases the player and sets this back to
     * null.
     */
    private MediaPlayer mPlayer;

    /**
     * Labels each tab header and makes a tap on it switch tabs, builds the report and action
     * adapters, hides the map's zoom and scale controls, wires the pull frame and opens the
     * details tab. Each header child must be a ViewGroup whose first child is a TextView, or the
     * cast throws.
     */
    void initView() {
        setTitleText(getResources().getString(R.string.task_details));
        for (int i = 0; i < TABS.length && i < mLlTab.getChildCount(); i++) {
            // Copied into a final local so each listener keeps its own index rather than the
            // loop's last value.
            final int index = i;
            View child = mLlTab.getChildAt(i);
            ((TextView) ((ViewGroup) child).getChildAt(0)).setText(TABS[i]);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
        }
        mReportAdapter = new TaskReportAdapter<>(this, mReports);
        mReportAdapter.setCategory(TaskReportAdapter.Category.TaskReport);
        mGvReport.setAdapter(mReportAdapter);
        mActionAdapter = new TaskReportAdapter<>(this, mActions);
        mActionAdapter.setCategory(TaskReportAdapter.Category.TaskAction);
        mLvActions.setAdapter(mActionAdapter);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        initRefresh();
        // The details tab loads nothing when chosen; its data arrives from the loadData call in
        // onResume.
        setCurrentTab(TAB_DETAILS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports or a finish made on other screens show on return.
        loadData();
        // The reports tab also starts again from offset 0, while the actions tab keeps what it
        // loaded last.
        if (mCurrentTab == TAB_REPORTS) {
            getReportData(true);
        }
        // The map view has its own lifecycle, so onResume, onPause and onDestroy are each
        // forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Releases any playing voice so it does not keep playing after the screen leaves the
        // foreground.
        stopPlaying();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load more is checked against the scroll view, so the footer only opens once the
                // whole page is scrolled to its end.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Only the reports tab pages; on any other tab, or once no pages are left, the
                // footer is closed at once so it does not hang.
                if (mCurrentTab == TAB_REPORTS && mHasMoreReports) {
                    getReportData(false);
                } else {
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull down reloads only the visible tab: the actions, the reports from their
                // first page, or the task details.
                if (mCurrentTab == TAB_ACTIONS) {
                    loadActions();
                } else if (mCurrentTab == TAB_REPORTS) {
                    getReportData(true);
                } else {
                    loadData();
                }
            }
        });
    }

    /**
     * Marks header index as selected and shows only the page at the same position in mFlTab.
     * Choosing the actions or reports tab reloads that list every time; the details tab keeps what
     * it shows.
     */
    private void setCurrentTab(int index) {
        mCurrentTab = index;
        for (int i = 0; i < mLlTab.getChildCount(); i++) {
            mLlTab.getChildAt(i).setSelected(i == index);
        }
        for (int i = 0; i < mFlTab.getChildCount(); i++) {
            mFlTab.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        if (index == TAB_ACTIONS) {
            loadActions();
        } else if (index == TAB_REPORTS) {
            getReportData(true);
        }
    }

    /**
     * Fetches the task by id and session. A reply with status 1 and data fills the screen, any
     * other reply shows its message, and a null reply changes nothing. The pull spinner is stopped
     * in both afterRequest and onFailureRequest.
     */
    private void loadData() {
        Call<TaskMgrDetailsResult> call = userBiz.taskMgrDetails(new SessionAndIdParam(mTaskId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TaskMgrDetailsResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskMgrDetailsResult result) {
                if (result != null && result.getStatus() == 1 && result.getData() != null) {
                    setData(result.getData());
                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onFailureRequest(Call<TaskMgrDetailsResult> call, Throwable t) {
                mPtrFrame.refreshComplete();
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }

    private void setData(TaskMgrDetailsBean task) {
        mTask = task;
        tvLevel.setText(task.getTaskLevelDesc());
        // Any non-zero level is drawn in the primary color; level 0 is drawn in the title color.
        tvLevel.setTextColor(getResources().getColor(task.getTaskLevel() != 0 ? R.color.colorPrimary : R.color.textColorTitle));
        tvTitle.setText(task.getTitle());
        // The title and the details text hide when empty, while tvBrief always shows the content,
        // even when it is empty.
        tvTitle.setVisibility(TextUtils.isEmpty(task.getTitle()) ? View.GONE : View.VISIBLE);
        tvBrief.setText(task.getContent());
        tvDetails.setText(task.getContent());
        tvDetails.setVisibility(TextUtils.isEmpty(task.getContent()) ? View.GONE : View.VISIBLE);
        // Label plus the reminder text colored by getColorText, parsed through Html.fromHtml; an
        // empty reminder becomes the not_remind string.
        tvStartRemind.setText(Html.fromHtml(getResources().getString(R.string.start_reminder_label)
                + CommonUtil.getColorText(orNotRemind(task.getRemindTypeDesc()), CONTENT_COLOR)));
        tvEndReminder.setText(Html.fromHtml(getResources().getString(R.string.end_reminder_label)
                + CommonUtil.getColorText(orNotRemind(task.getRemindDeadLineTypeDesc()), CONTENT_COLOR)));
        // A null start or cutoff time is replaced by an empty string, because Java's string
        // concatenation would otherwise print the word null.
        tvTime.setText(getResources().getString(R.string.time) + (task.getStartTime() == null ? "" : task.getStartTime())
                + getResources().getString(R.string.to) + (task.getCutoffAt() == null ? "" : task.getCutoffAt()));
        tvStatus.setText(task.getStatusDesc());

        setAttachmentData(mGvImage, task.getImageList(), true);
        setAttachmentData(mLvAttachment, task.getAttachmentList(), false);
        // The files heading shows only when at least one file exists, in step with the file list
        // itself.
        mTvAttach.setVisibility(task.getAttachmentList() != null && !task.getAttachmentList().isEmpty() ? View.VISIBLE : View.GONE);
        setVoiceData(task.getVoices());
        showLocations(getPoints(task.getLocations()));

        // The finish bar hides once status equals STATUS_FINISHED (3); for any other status it
        // shows.
        boolean finished = task.getStatus() == STATUS_FINISHED;
        mLlSubmit.setVisibility(finished ? View.GONE : View.VISIBLE);
        mTvSubmit.setText("结束任务");
        // The title bar's right button becomes the patrol trace entry only when track is 1;
        // onViewClick reads the same flag.
        if (task.getTrack() == 1) {
            setRightText(getResources().getString(R.string.patrol_trace));
        }
    }

    /**
     * Returns text, or the not_remind string when text is null or empty.
     */
    private String orNotRemind(String text) {
        return TextUtils.isEmpty(text) ? getResources().getString(R.string.not_remind) : text;
    }

    /**
     * Fills a grid or list with attachments, hiding it when the list is null or empty; the adapter
     * gets a new empty list in place of null. A tapped image opens the image browser with the
     * whole list at that position, and a tapped file with a non-empty URL is handed to
     * ACTION_VIEW.
     */
    private void setAttachmentData(AbsListView listView, final List<Attachment> list, final boolean isImage) {
        listView.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
        AttachmentAdapter<Attachment> adapter = new AttachmentAdapter<>(this, list == null ? new ArrayList<Attachment>() : list);
        if (isImage) {
            adapter.setType(AttachmentAdapter.Type.IMAGE);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps when there is no list or the position is past its end.
                if (list == null || position >= list.size()) {
                    return;
                }
                if (isImage) {
                    // The list is copied into an ArrayList of Parcelable so it can travel as an
                    // intent extra.
                    ImageBrowserActivity_.intent(TaskMgrDetailsActivity.this)
                            .parcelableArrayListExtra("OBJECT", new ArrayList<Parcelable>(list))
                            .extra("position", position)
                            .start();
                } else if (!TextUtils.isEmpty(list.get(position).getUrl())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getUrl())));
                }
            }
        });
    }

    /**
     * Shows the voices in a read-only audio grid, so onRemove has nothing to do. Play and stop go
     * to startPlaying and stopPlaying, and only one voice can play at a time.
     */
    private void setVoiceData(final List<Attachment> voices) {
        List<Attachment> list = voices == null ? new ArrayList<Attachment>() : voices;
        mGvAudios.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        final AudioAdapter<Attachment> adapter = new AudioAdapter<>(this, list);
        adapter.setEdit(false);
        adapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
            @Override
            public void onRemove(int position) {
            }

            @Override
            public void onPlay(int position) {
                // Reads voices by position; a null voices list gave the adapter an empty list, so
                // no position can reach here then.
                startPlaying(voices.get(position).getUrl(), adapter, position);
            }

            @Override
            public void onStop(int position) {
                stopPlaying();
            }
        });
        mGvAudios.setAdapter(adapter);
    }

    /**
     * Releases any previous player first, then prepares url asynchronously and starts it once
     * prepared. On completion the adapter's animation for position stops and the player is
     * released. Any exception during setup shows a toast and releases the half-built player.
     */
    private void startPlaying(String url, final AudioAdapter<Attachment> adapter, final int position) {
        stopPlaying();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(url);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    adapter.stopPlayAnim(position);
                    stopPlaying();
                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            MyToastUtils.showToast("无法播放语音");
            stopPlaying();
        }
    }

    /**
     * Safe to call repeatedly: with no player it does nothing.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Parses each place's latitude and longitude strings into a LatLng. A place with either value
     * null or not a number is skipped, so a place given as "30.5" and "abc" draws nothing. The
     * result is an ArrayList, which the cast in onViewClick relies on.
     */
    private List<LatLng> getPoints(List<TaskLocation> locations) {
        List<LatLng> points = new ArrayList<>();
        if (locations != null) {
            for (TaskLocation l : locations) {
                try {
                    points.add(new LatLng(Double.parseDouble(l.getLatitude()), Double.parseDouble(l.getLongitude())));
                } catch (NumberFormatException | NullPointerException e) {
                    // a place without coordinates is not drawn
                }
            }
        }
        return points;
    }

    /**
     * With no points the map hides and the empty placeholder shows. Otherwise old markers are
     * cleared before drawing, so a reload does not stack duplicates. One point is centered at zoom
     * 17, because bounds built from one point have no extent to fit; several points are framed by
     * their bounds.
     */
    private void showLocations(List<LatLng> points) {
        mMapView.setVisibility(points.isEmpty() ? View.GONE : View.VISIBLE);
        mMapEmpty.setVisibility(points.isEmpty() ? View.VISIBLE : View.GONE);
        if (points.isEmpty()) {
            return;
        }
        BaiduMap map = mMapView.getMap();
        map.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng point : points) {
            map.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_f)));
            bounds.include(point);
        }
        if (points.size() == 1) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(points.get(0), 17f));
        } else {
            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
        }
    }

    /**
     * Replaces the whole action list on each success; when the reply has no data or no list, the
     * tab is left empty.
     */
    private void loadActions() {
        Call<TaskMgrActionResult> call = userBiz.taskMgrAction(new SessionAndTaskIdParam(myPrefs.sessionId().get(), mTaskId));
        call.enqueue(new MyCallback<TaskMgrActionResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskMgrActionResult result) {
                TaskMgrAction data = result.getData();
                mActions.clear();
                if (data != null && data.getList() != null) {
                    mActions.addAll(data.getList());
                }
                mActionAdapter.refresh(mActions);
            }

            @Override
            public void afterRequest() {
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onFailureRequest(Call<TaskMgrActionResult> call, Throwable t) {
                mPtrFrame.refreshComplete();
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }

    /**
     * Reports of the assignees, page by page (offset 0 in a reply: no more pages).
     */
    void getReportData(final boolean isRefresh) {
        SessionAndTaskIdParam param = new SessionAndTaskIdParam(myPrefs.sessionId().get(), mTaskId);
        // A refresh asks from offset 0; a load more sends the offset the previous reply returned.
        param.setOffset(isRefresh ? 0 : mReportOffset);
        Call<TaskMgrReportResult> call = userBiz.taskMgrReport(param);
        call.enqueue(new MyCallback<TaskMgrReportResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskMgrReportResult result) {
                // The old list is cleared only when the new first page arrives, so it stays
                // visible while the request runs.
                if (isRefresh) {
                    mReports.clear();
                }
                TaskMgrReport data = result.getData();
                if (data != null) {
                    if (data.getList() != null) {
                        mReports.addAll(data.getList());
                    }
                    // For example, a reply with offset 20 makes the next load more send 20, while
                    // a reply with offset 0 ends paging.
                    mReportOffset = data.getOffset();
                    mHasMoreReports = data.getOffset() != 0;
                }
                mReportAdapter.refresh(mReports);
            }

            @Override
            public void afterRequest() {
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onFailureRequest(Call<TaskMgrReportResult> call, Throwable t) {
                mPtrFrame.refreshComplete();
            }
        });
    }

    /**
     * Finishes the task for all assignees.
     */
    void updateTaskStatus() {
        Call<EmptyResult> call = userBiz.taskMgrFinish(new SessionAndTaskIdParam(myPrefs.sessionId().get(), mTaskId));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // After finishing, the details are loaded again so the new status shows and the
                // finish bar hides.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(getResources().getString(R.string.task_finished));
                    loadData();
                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                // Closes the loading dialog that onViewClick showed before calling this.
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
     * Routes clicks by view id. Finishing asks for confirmation first, and only the right dialog
     * button shows loading and calls updateTaskStatus. The report button opens the summary editor
     * as admin, and the map opens the place details. The trace button needs the task loaded and
     * passes its track flag and parsed places.
     */
    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_submit) {
            final DialogManager dialog = new DialogManager(this);
            dialog.setContent("确定结束该任务？");
            dialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    showLoading("");
                    updateTaskStatus();
                }
            });
            dialog.show();
        } else if (id == R.id.ll_report) {
            // A report added there shows here on return, through the reload in onResume.
            TaskSummaryAddActivity_.intent(this).isAdmin(true).id(mTaskId).start();
        } else if (id == R.id.mapView) {
            LocationInfoActivity_.intent(this).id(mTaskId).start();
        } else if (id == R.id.tv_right_title && mTask != null) {
            TaskMgrTraceListActivity_.intent(this).taskId(mTaskId).track(mTask.getTrack() == 1)
                    .points((ArrayList<LatLng>) getPoints(mTask.getLocations())).start();
        }
    }
}
