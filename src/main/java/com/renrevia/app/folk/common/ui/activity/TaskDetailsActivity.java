/*
 * Shows one task's details, its map and its summary reports, and lets the user move the task to
 * its next status. loadData fetches the detail on a background call, and setData fills the views
 * and keeps the result in mTaskBean. That bean drives the submit button, the patrol and report
 * buttons, map drawing and the track query. mCurrentIndex is the open tab, and the pull-to-refresh
 * handler and onResume both branch on it: tab 2 pages reports by server offsets. Map drawing waits
 * until the map size is known and is retried on layout, on map load and on tab switches.
 * Attachments open from a cache file or are downloaded into it, and voice clips share one
 * MediaPlayer that is released on back and on destroy.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.api.track.OnTrackListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AttachmentAdapter;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.TaskSummaryAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.Patrol;
import com.renrevia.app.folk.common.bean.task.TaskDetailBean;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.bean.task.TaskSummary;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.common.Global;
import com.renrevia.app.folk.common.common.TrackManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndTaskIdParam;
import com.renrevia.app.folk.common.net.param.TaskStatusParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.TaskDetailResult;
import com.renrevia.app.folk.common.net.result.TaskReportResult;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * Unchecked warnings come from casting adapters and lists to generic types, such as getAdapter()
 * to TaskSummaryAdapter<TaskSummary> or a List to ArrayList.
 */
@SuppressWarnings("unchecked")
@EActivity(resName = "activity_task_details")
public class TaskDetailsActivity extends BaseActivity {
    private static final String TAG = TaskDetailsActivity.class.getSimpleName();
    /**
     * Taken from the "id" extra, but onCreate replaces it with the push entity id whenever the
     * launching intent carries one.
     */
    @Extra("id")
    long mTaskId;
    private String mEndTimeStr;
    /**
     * Index of the visible child of mFlTab; 1 is the map tab and 2 the report tab, and the refresh
     * handler and onResume choose their work by it.
     */
    private int mCurrentIndex;
    private AudioAdapter<Attachment> mAudioAdapter;
    private String mStartTimeStr;
    private TaskSummaryAdapter<TaskSummary> mSummaryAdapter;
    /**
     * Allows one download at a time: set in onPreExecute and cleared in onPostExecute, both on the
     * UI thread.
     */
    private boolean mIsDownloading;
    /**
     * Map size in pixels: width starts as the screen width and height as the small map dimen, and
     * showAddressAtMap draws nothing while either is 0.
     */
    private int mMapViewWidth;
    private int mMapViewHeight;
    /**
     * Colour for the reminder values, wrapped by CommonUtil.getColorText and rendered with
     * Html.fromHtml.
     */
    private String mContentColor = "#666666";
    /**
     * Target status that updateTaskStatus sends; updateSubmitStatus derives it from the current
     * status: 0 gives 1, 1 gives 2, and 2 or 4 give 3.
     */
    private int mNeedUpdateStatus = 1;

    private List<Attachment> mReportDataList = new ArrayList<>();

    /**
     * Next page offset returned by the server; only load-more requests use it, since a refresh
     * always asks for offset 0.
     */
    private int mTaskReportListOffset = 0;
    /**
     * Accumulated report list shown in mGvReport; a refresh replaces it and a load-more appends
     * items it does not already hold.
     */
    private ArrayList<TaskSummary> mSummaryList = new ArrayList<>();

    /**
     * Set once a report response carries offset 0; from then on both pull directions on tab 2 just
     * close the indicator, while onResume and tab switches still call getReportData(true)
     * directly.
     */
    private boolean mIsLoadReportComplete = false;
    /**
     * Read from the "has_permission" extra; with the task's track flag at 1 it turns on the track
     * query and the right-title trace link.
     */
    private boolean hasPermission = false;
    // 轨迹相关
    private OnTrackListener mTrackListener;
    /**
     * One player reused for every clip; created lazily, stopped and reset before a new source, and
     * released and nulled by stopPlaying.
     */
    private MediaPlayer mPlayer;
    private boolean mIsLocated;
    /**
     * Configured in queryTrack and used by showAddressAtMap to draw and centre the trace.
     */
    private TrackManager mTrackManager;
    /**
     * Entity name read from the thirdParty preference and passed to TrackManager.
     */
    private String mEntityName;
    /**
     * Trace points delivered by TrackManager's callback; they are stored only, and drawn the next
     * time showAddressAtMap runs.
     */
    private ArrayList<LatLng> mTracePoints;
    private BaiduMap mBaiduMap;
    /**
     * Task locations from the last setData, converted to LatLng in showAddressAtMap; set together
     * with mTaskBean, so a non-empty list implies a bean.
     */
    private List<TaskLocation> mLocations;
    /**
     * A tap anywhere on the small map opens the full location browser when needShowMap allows it;
     * POI taps return false so they are not consumed.
     */
    private OnMapClickListener mOnMapListener = new OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            browseLocation();
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    };
    /**
     * The one marker placed by showLocateAtMap; each new marker removes the previous one.
     */
    private Overlay mSinglePointOverlay;

    /**
     * Last non-null task detail; null until the first successful load, which is why most methods
     * check it first.
     */
    private TaskDetailBean mTaskBean;
    @ViewById(resName = "tv_type_title")
    TextView tvTitle;

    @ViewById(resName = "tv_time")
    TextView tvTime;
    @ViewById(resName = "tv_status")
    TextView tvStatus;

    @ViewById(resName = "tv_type")
    TextView tvLevel;

    @ViewById(resName = "tv_details")
    TextView tvDetails;

    @ViewById(resName = "tv_content")
    TextView tvBrief;

    @ViewById(resName = "gv_details_image")
    GridView mGvImage;
    @ViewById(resName = "lv_attachment")
    ListView mLvAttachment;

    @ViewById
    ViewGroup mapContainer;

    @ViewById(resName = "mapView")
    TextureMapView mMapView;

    @ViewById(resName = "mapEmpty")
    View mMapEmpty;

    @ViewById(resName = "fl_tab")
    FrameLayout mFlTab;

    @ViewById(resName = "ll_tab")
    LinearLayout mLlTab;

    @ViewById(resName = "ll_patrol")
    LinearLayout mLlPatrol;

    @ViewById(resName = "ll_report")
    LinearLayout mLlReport;

    @ViewById(resName = "gv_report")
    AbsListView mGvReport;
    @ViewById(resName = "summary_empty")
    View mSummaryEmpty;
    @ViewById(resName = "gv_audios")
    GridView mGvAudio;
    @ViewById(resName = "tv_submit")
    TextView mTvSubmit;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;

    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(resName = "ll_submit")
    LinearLayout mLlSubmit;

    @ViewById(resName = "ll_priority")
    LinearLayout mLlPriority;
    @ViewById(resName = "tv_remind")
    TextView mStartReminderView;

    @ViewById(resName = "tv_end_remind")
    TextView mEndReminderView;
    @ViewById(resName = "tv_attach")
    TextView mTvAttach;

    /**
     * The map view must see onCreate before onResume and the other lifecycle calls forwarded
     * below; the null check covers the case where it is not bound yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mMapView != null) {
            mMapView.onCreate(this, savedInstanceState);
        }
        // A push-launched intent carries the entity id; -1 means none, and then the extra id is
        // kept.
        long taskId = PushEventManager.getInstance(this).getEntityId(getIntent());
        if (taskId != -1) {
            mTaskId = taskId;
        }
    }

    /**
     * Every resume shows the progress dialog and reloads the details; loadData's callbacks hide
     * the dialog again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showMyDialog("");
        loadData();
        // With the report tab open, reports are reloaded from offset 0 too, so returning to this
        // screen shows the current list.
        if (mCurrentIndex == 2) {
            getReportData(true);
        }
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * Runs once the views are injected: fixes the default map size, titles and wires the tabs,
     * sets up pull-to-refresh and the track manager, then the map.
     */
    @AfterViews
    void initView() {
        hasPermission = getIntent().getBooleanExtra("has_permission", false);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mMapViewWidth = dm.widthPixels;
        mMapViewHeight = getResources().getDimensionPixelSize(R.dimen.small_map_view_height);
        setTitleText(getResources().getString(R.string.task_details));
        // Clicking a tab selects it and deselects every other child of mLlTab, then switches
        // content by the clicked child's index.
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mLlTab.getChildCount(); i++) {
                    View child = mLlTab.getChildAt(i);
                    if (child == v) {
                        child.setSelected(true);
                        setCurrentTab(i);
                    } else {
                        child.setSelected(false);
                    }
                }
            }
        };
        // Each entry of task_details_tabs needs a matching child in mLlTab that is a ViewGroup
        // whose first child is a TextView; otherwise the cast or getChildAt fails.
        String[] tabs = getResources().getStringArray(R.array.task_details_tabs);
        for (int i = 0; i < tabs.length; i++) {
            String tab = tabs[i];
            View child = mLlTab.getChildAt(i);
            TextView tv = (TextView) ((ViewGroup) child).getChildAt(0);
            tv.setText(tab);
            child.setOnClickListener(l);
            // Tab 0 starts selected, matching mCurrentIndex's default of 0.
            if (i == 0) {
                child.setSelected(true);
            }
        }
        initRefresh(mPtrFrame, mScrollView);
        mEntityName = myPrefs.thirdParty().get();
        mTrackManager = new TrackManager(this);
        initMapView();
    }

    /**
     * Pull-down on tab 2 reloads reports from offset 0 and pull-up on tab 2 fetches the next page,
     * while pull-up on tab 0 reloads the details; every other case calls refreshComplete at once
     * so the indicator does not stay open.
     */
    private void initRefresh(final PtrClassicFrameLayout ptrFrame, final View childContent) {
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The load-more check is made against the scroll view passed in rather than the
                // frame's own content view.
                return super.checkCanDoLoadMore(frame, childContent, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mCurrentIndex == 0) {
                    loadData();
                } else if (mCurrentIndex == 2) {
                    if (!mIsLoadReportComplete) {
                        getReportData(false);
                    } else {
                        if (mPtrFrame != null) {
                            ptrFrame.refreshComplete();
                        }
                    }
                } else {
                    if (mPtrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the scroll view is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, childContent, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mCurrentIndex == 2) {
                    if (mIsLoadReportComplete) {
                        if (mPtrFrame != null) {
                            ptrFrame.refreshComplete();
                        }
                    } else {
                        getReportData(true);
                    }
                } else {
                    if (mPtrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                }
            }
        });
        // Pulling meets 1.7 times resistance, and a refresh fires only on release after pulling
        // 1.2 times the header height; the header stays visible while the load runs.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * The map starts with MAP_TYPE_NONE, so it stays blank until showAddressAtMap has something to
     * draw and switches it to MAP_TYPE_NORMAL.
     */
    private void initMapView() {
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(mOnMapListener);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NONE);
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
        }
        // When initView already set both sizes, this only sets mIsLocated; otherwise it waits for
        // a measured width and height above 0, stores them, draws, and unregisters itself.
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mMapViewWidth != 0 && mMapViewHeight != 0) {
                            mIsLocated = true;
                        } else {
                            int width = mMapView.getWidth();
                            int height = mMapView.getHeight();
                            if (width > 0 && height > 0) {
                                mMapViewWidth = width;
                                mMapViewHeight = height;
                                showAddressAtMap();
                                mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                });

        // Drawing is repeated once the map has loaded, because showAddressAtMap may run earlier,
        // before the map can show overlays.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                showAddressAtMap();
            }
        });
    }

    /**
     * Needs a network, else it toasts and returns; with a bean it picks the next status and sends
     * it. For example status 1 sends 2. For status 2 or 4 with no summary posted and isShowDialog
     * true, it asks for confirmation instead and returns.
     */
    private void updateSubmitStatus(boolean isShowDialog) {
        if (!CommonUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTaskBean != null) {
            int status = mTaskBean.getStatus();
            switch (status) {
                case 0:
                    mNeedUpdateStatus = 1;
                    break;
                case 1:
                    mNeedUpdateStatus = 2;
                    break;
                case 2:
                case 4:
                    // The dialog's confirm button calls back with isShowDialog false, which skips
                    // this check and sends status 3.
                    if (!isSubmittedReport() && isShowDialog) {
                        showSummaryDialog();
                        return;
                    }
                    mNeedUpdateStatus = 3;
                    break;
            }
            // The dialog opened here is hidden in updateTaskStatus's afterRequest or failure
            // callback.
            showMyDialog("");
            updateTaskStatus();
        }
    }

    /**
     * Right button closes the dialog and finishes the task without a summary; left button only
     * closes the dialog.
     */
    private void showSummaryDialog() {
        String title = getResources().getString(R.string.hint);
        String content = getResources().getString(R.string.no_task_summary_has_been_added);
        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setTitle(title);
        dialogManager.setContent(content);
        dialogManager.setRightListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
                updateSubmitStatus(false);
            }
        });
        dialogManager.setLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
            }
        });
        dialogManager.show();
    }

    /**
     * A summaryPosted value of 1 counts as posted; with no bean loaded it returns false.
     */
    private boolean isSubmittedReport() {
        boolean isSubmitted = false;
        if (mTaskBean != null) {
            isSubmitted = mTaskBean.getSummaryPosted() == 1;
        }
        return isSubmitted;
    }

    /**
     * Runs off the UI thread and sends session id, task id, mNeedUpdateStatus and the bean's admin
     * status, or 0 without a bean.
     */
    @Background
    void updateTaskStatus() {
        TaskStatusParam param = new TaskStatusParam(myPrefs.sessionId().get(), mTaskId, mNeedUpdateStatus);
        int adminStatus = mTaskBean != null ? mTaskBean.getAdminStatus() : 0;
        param.setAdminStatus(adminStatus);
        Call<EmptyResult> call = userBiz.taskUpdate(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only one affected row counts as success; the details are then reloaded so the
                // status, buttons and text redraw, and the "finished" toast appears only for a
                // move to 3.
                if (result != null && result.getData() != null) {
                    int affected = result.getData().getAffected();
                    if (1 == affected) {
                        loadData();
                        if (mNeedUpdateStatus == 3) {
                            MyToastUtils.showToast(getResources().getString(R.string.task_finished));
                        }
                    }
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });

    }

    /**
     * Background fetch of the task detail; the patrol start and end strings are stored before
     * setData, because setData may call queryTrack, which reads them.
     */
    @Background
    void loadData() {
        Call<TaskDetailResult> call = userBiz.taskDetails(new SessionAndIdParam(mTaskId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TaskDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskDetailResult result) {
                TaskDetailBean bean = null;
                if (result != null && result.getData() != null) {
                    bean = result.getData();
                    Patrol p = bean.getPatrol();
                    if (p != null) {
                        mStartTimeStr = p.getStartTime();
                        mEndTimeStr = p.getEndTime();
                    }
                }
                // When the response has no data, setData receives null and does nothing, so the
                // views keep their last content.
                setData(bean);
            }

            // Also ends a pull-up started on tab 0, so the indicator closes on success as well as
            // failure.
            @Override
            public void afterRequest() {
                hideDialog();
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public void onFailureRequest(Call<TaskDetailResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Only a response with status 1 and data changes the list; a failure or other status leaves
     * the list and offsets as they were and just closes the indicator.
     */
    @Background
    void getReportData(final boolean isRefresh) {
        SessionAndTaskIdParam param = new SessionAndTaskIdParam(myPrefs.sessionId().get(), mTaskId);
        // A refresh starts again from offset 0, because syncSummaryData replaces the whole list
        // with the page it gets back.
        param.setOffset(isRefresh ? 0 : mTaskReportListOffset);
        Call<TaskReportResult> call = userBiz.taskGetReport(param);
        call.enqueue(new MyCallback<TaskReportResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskReportResult result) {
                if (result != null && result.getStatus() == 1
                        && result.getData() != null) {
                    List<TaskSummary> reports = result.getData().getReports();
                    int offset = result.getData().getOffset();
                    syncSummaryData(isRefresh, reports);
                    setSummaryData(mSummaryList);
                    // Offset 0 marks the last page. For example, a first page returning offset 20
                    // stores 20, the next load-more asks for 20, and a reply with offset 0 stops
                    // further paging.
                    if (offset == 0) {
                        mIsLoadReportComplete = true;
                    } else {
                        // 若偏移量不为0，继续加载
                        mTaskReportListOffset = offset;
                    }
                }
            }

            @Override
            public void afterRequest() {
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public void onFailureRequest(Call<TaskReportResult> call, Throwable t) {
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }
        });
    }

    /**
     * Reuses the adapter already on mGvReport, creating one on first use, then shows the empty
     * view instead of the list when there are no items.
     */
    private void setSummaryData(List<TaskSummary> list) {
        mSummaryAdapter = (TaskSummaryAdapter<TaskSummary>) mGvReport.getAdapter();
        if (mSummaryAdapter == null) {
            mSummaryAdapter = new TaskSummaryAdapter<>(this, list);
            mGvReport.setAdapter(mSummaryAdapter);
        } else {
            mSummaryAdapter.refresh(list);
        }
        if (list == null || list.size() < 1) {
            mSummaryEmpty.setVisibility(View.VISIBLE);
            mGvReport.setVisibility(View.GONE);
        } else {
            mSummaryEmpty.setVisibility(View.GONE);
            mGvReport.setVisibility(View.VISIBLE);
        }
    }

    private void syncReportData(boolean isRefresh, List<Attachment> images) {
        if (images != null) {
            if (isRefresh) {
                for (int i = images.size() - 1; i >= 0; i--) {
                    Attachment a = images.get(i);
                    if (!mReportDataList.contains(a)) {
                        mReportDataList.add(0, a);
                    }
                }
            } else {
                for (int i = 0; i < images.size(); i++) {
                    Attachment a = images.get(i);
                    if (!mReportDataList.contains(a)) {
                        mReportDataList.add(a);
                    }
                }
            }
        }
    }

    /**
     * Refresh clears the list and copies the page in, so null reports leave it empty; load-more
     * appends only items that indexOf cannot find. For example [a, b] plus page [b, c] gives [a,
     * b, c].
     */
    private void syncSummaryData(boolean isRefresh, List<TaskSummary> reports) {
        if (isRefresh) {
            mSummaryList.clear();
            if (reports != null) {
                mSummaryList.addAll(reports);
            }
        } else {
            if (reports != null) {
                for (int i = 0; i < reports.size(); i++) {
                    TaskSummary t = reports.get(i);
                    if (mSummaryList.indexOf(t) == -1) {
                        mSummaryList.add(t);
                    }
                }
            }
        }
    }

    /**
     * A null bean is ignored; otherwise the bean becomes mTaskBean and every section is filled
     * from it, ending with the track query when allowed.
     */
    private void setData(TaskDetailBean bean) {
        if (bean != null) {
            mTaskBean = bean;
            tvLevel.setText(bean.getTaskLevelDesc());
            if (TextUtils.isEmpty(bean.getTitle())) {
                tvTitle.setText("");
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(bean.getTitle());
                tvTitle.setVisibility(View.VISIBLE);
            }
            String startReminderStr, endReminderStr;
            // Empty reminder descriptions fall back to the "not remind" string, so each label
            // always shows a value.
            if (TextUtils.isEmpty(bean.getRemindTypeDesc())) {
                startReminderStr = getResources().getString(R.string.not_remind);
            } else {
                startReminderStr = bean.getRemindTypeDesc();
            }
            if (TextUtils.isEmpty(bean.getRemindDeadLineTypeDesc())) {
                endReminderStr = getResources().getString(R.string.not_remind);
            } else {
                endReminderStr = bean.getRemindDeadLineTypeDesc();
            }
            String reminderStr = getResources().getString(R.string.start_reminder_label)
                    + CommonUtil.getColorText(startReminderStr, mContentColor);
            mStartReminderView.setText(Html.fromHtml(reminderStr));
            String endWarnStr = getResources().getString(R.string.end_reminder_label)
                    + CommonUtil.getColorText(endReminderStr, mContentColor);
            mEndReminderView.setText(Html.fromHtml(endWarnStr));
            tvTime.setText(getTimeText(bean.getStartTime(), bean.getCutoffAt()));
            tvStatus.setText(bean.getStatusDesc());
            tvLevel.setText(bean.getTaskLevelDesc());
            // Any task level other than 0 is shown in the primary colour, and level 0 in the title
            // colour.
            if (bean.getTaskLevel() != 0) {
                tvLevel.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                tvLevel.setTextColor(getResources().getColor(R.color.textColorTitle));
            }
            if (TextUtils.isEmpty(bean.getContent())) {
                tvDetails.setText("");
                tvDetails.setVisibility(View.GONE);
            } else {
                tvDetails.setVisibility(View.VISIBLE);
                tvDetails.setText(bean.getContent());
            }

            // getSubmitText also disables mTvSubmit when the status is 3, so calling it has a side
            // effect.
            mTvSubmit.setText(getSubmitText(bean.getStatus()));

            List<Attachment> imageList = bean.getImageList();
            // img
            setAttachmentData(mGvImage, imageList, true);
            List<Attachment> attachmentList = bean.getAttachmentList();
            // attachment
            setAttachmentData(mLvAttachment, attachmentList, false);
            if (attachmentList != null && attachmentList.size() > 0) {
                mTvAttach.setVisibility(View.VISIBLE);
            } else {
                mTvAttach.setVisibility(View.GONE);
            }
            // location
            mLocations = bean.getLocations();
            mTvSubmit.setText(getSubmitText(bean.getStatus()));
            List<TaskLocation> locations = bean.getLocations();
            // The patrol button appears only in status 2 with the track flag at 1.
            if (bean.getStatus() == 2) {
                if (bean.getTrack() == 1) {
                    mLlPatrol.setVisibility(View.VISIBLE);
                } else {
                    mLlPatrol.setVisibility(View.GONE);
                }
            } else {
                mLlPatrol.setVisibility(View.GONE);
            }
            // Reports can be added in status 2, 3 or 4; the report button is hidden otherwise.
            if (bean.getStatus() == 2
                    || bean.getStatus() == 3
                    || bean.getStatus() == 4) {
                mLlReport.setVisibility(View.VISIBLE);
            } else {
                mLlReport.setVisibility(View.GONE);
            }
            // In status 3 the submit container stops taking clicks and is dimmed; no branch here
            // re-enables it.
            if (bean.getStatus() == 3) {
                mLlSubmit.setClickable(false);
                mLlSubmit.setAlpha(0.8f);
            }
            setVoiceData(bean.getVoices());
            // When tracked and permitted, the right title becomes the patrol trace link (handled
            // in onViewClick) and the track query starts with the patrol times stored by loadData.
            if (mTaskBean.getTrack() == 1
                    && hasPermission) {
                setRightText(getResources().getString(R.string.patrol_trace));
                queryTrack();
            }
        }
    }

    /**
     * Null times become empty strings, so the text is always the time label, start, the "to"
     * label, then end.
     */
    private String getTimeText(String startTime, String endTime) {
        String s = startTime == null ? "" : startTime;
        String s1 = endTime == null ? "" : endTime;
        return getResources().getString(R.string.time) + s + getResources().getString(R.string.to) + s1;
    }

    /**
     * The listener is set again on every call so onPlay indexes the list passed in last; onRemove
     * does nothing since editing is off.
     */
    private void setVoiceData(final List<Attachment> voices) {
        mAudioAdapter = (AudioAdapter<Attachment>) mGvAudio.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<>(this, voices);
            mAudioAdapter.setEdit(false);
            mGvAudio.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(voices);
        }
        mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
            @Override
            public void onStop(int position) {
                stopPlaying();
            }

            @Override
            public void onPlay(int position) {
                startPlaying(voices.get(position).getUrl(), position);
            }

            @Override
            public void onRemove(int position) {
            }
        });
    }

    /**
     * A second clip stops and resets the running one before the new source is set; playback starts
     * only once prepareAsync finishes.
     */
    private void startPlaying(String audioPath, final int position) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.stop();
            mPlayer.reset();
        }
        try {
            mPlayer.setDataSource(audioPath);
            // The completion listener captures this clip's position, so only its play animation is
            // stopped.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mAudioAdapter != null) {
                        mAudioAdapter.stopPlayAnim(position);
                    }
                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mPlayer.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call repeatedly: the null check and nulling after release mean the next startPlaying
     * creates a fresh player.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private List<Attachment> getImageData(List<String> imageList) {
        List<Attachment> list = new ArrayList<>();
        if (imageList != null && list.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                Attachment a = new Attachment();
                a.setUrl(imageList.get(i));
            }
        }
        return list;
    }

    /**
     * Maps status to the button text: 0 receive, 1 begin, 2 or 4 complete, 3 completed; any other
     * status gives an empty string.
     */
    private String getSubmitText(int status) {
        String text = "";
        if (status == 0) {// 未领取
            text = getResources().getString(R.string.receive_task);
        } else if (status == 1) {// 已接收
            text = getResources().getString(R.string.begin_execution);
        } else if (status == 2 || status == 4) {
            text = getResources().getString(R.string.accomplish_tasks);
        } else if (status == 3) {// 已完成
            mTvSubmit.setClickable(false);
            mTvSubmit.setAlpha(0.8f);
            text = getResources().getString(R.string.completed);
        }
        return text;
    }

    /**
     * Hides the view for a null or empty list but still sets the adapter; the image type is set
     * only when the adapter is first created.
     */
    private void setAttachmentData(AbsListView absListView, final List<Attachment> list, final boolean isImageDetails) {
        if (list == null || list.size() < 1) {
            absListView.setVisibility(View.GONE);
        } else {
            absListView.setVisibility(View.VISIBLE);
        }
        AttachmentAdapter adapter = (AttachmentAdapter) absListView.getAdapter();
        if (adapter == null) {
            adapter = new AttachmentAdapter<>(this, list);
            if (isImageDetails) {
                adapter.setType(AttachmentAdapter.Type.IMAGE);
            }
            absListView.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
        final TaskDetailsActivity activity = this;
        // The listener captures this call's list; the size check ignores positions beyond it.
        absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (list != null && list.size() > i) {
                    Attachment a = list.get(i);
                    // Images open the browser with the whole list and the tapped position, which
                    // needs the list to be an ArrayList at runtime for the cast; other attachments
                    // open from cache or download.
                    if (isImageDetails) {
                        ImageBrowserActivity_.intent(activity)
                                .parcelableArrayListExtra("OBJECT", (ArrayList<? extends Parcelable>) list)
                                .extra("position", i)
                                .start();
                    } else {
                        openOrDownload(a.getTitle(), a.getUrl());
                    }
                }
            }
        });
    }

    /**
     * Downloaded files are cached under the external cache dir, named by the MD5 of the URL plus
     * the title's extension. For example, "a.pdf" becomes "<md5>.pdf". Attachments with the same
     * URL share one cache file.
     */
    private void openOrDownload(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            MyToastUtils.showToast(getResources().getString(R.string.file_not_exists));
            return;
        }
        String suffix = "";
        if (!TextUtils.isEmpty(title)) {
            // The suffix keeps the dot and only the last extension, so "a.tar.gz" gives ".gz" and
            // a title without a dot gives no suffix.
            int lastIndex = title.lastIndexOf(".");
            if (lastIndex != -1 && lastIndex < title.length()) {
                suffix = title.substring(lastIndex);
            }
        }
        // The cache folder is created on first use; if mkdirs fails, the download's file write
        // fails and the download reports an error.
        File dir = new File(getExternalCacheDir(), "files/attachs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String md5Name = CommonUtil.md5(url) + suffix;
        File file = new File(dir, md5Name);
        // A cached file opens at once; after a download finishes only a toast is shown, so the
        // user taps again to open it.
        if (file.exists()) {
            openFile(file);
        } else {
            // download
            downloadFile(file, url);
        }
    }

    /**
     * An empty URL or a download already running just shows the "downloading" toast and returns.
     */
    private void downloadFile(final File saveToFile, final String urlStr) {
        if (TextUtils.isEmpty(urlStr) || mIsDownloading) {
            MyToastUtils.showToast(getResources().getString(R.string.downloading));
            return;
        }
        new AsyncTask<String, String, File>() {
            @Override
            protected void onPreExecute() {
                mIsDownloading = true;
                MyToastUtils.showToast(getResources().getString(R.string.downloading));
            }

            @Override
            protected File doInBackground(String... params) {
                return doDownlaod(saveToFile, urlStr);
            }

            @Override
            protected void onPostExecute(File s) {
                mIsDownloading = false;
                if (s != null) {
                    MyToastUtils.showToast(getResources().getString(R.string.downloaded));
                } else {
                    MyToastUtils.showToast(getResources().getString(R.string.file_not_exists));
                }
            }
        }.execute();
    }

    /**
     * Streams the response to the file in 8 KB chunks with a 30 s connect timeout. It returns the
     * file only when the whole stream was read; otherwise a partly written file is deleted. Both connection
     * types are disconnected in finally.
     */
    private File doDownlaod(File file, String urlStr) {
        FileOutputStream fos = null;
        boolean ok = false;
        HttpURLConnection conn = null;
        HttpsURLConnection conns = null;
        try {
            URL url = new URL(urlStr);
            URLConnection urlConn;
            if (urlStr.startsWith("https://")) {
                conns = (HttpsURLConnection) url.openConnection();
                urlConn = conns;
            } else {
                conn = (HttpURLConnection) url.openConnection();
                urlConn = conn;
            }
            // Only the connect timeout is set; reads use the connection's default timeout.
            urlConn.setConnectTimeout(30 * 1000);
            InputStream in = urlConn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] b = new byte[1024 * 8];
            int left;
            while ((left = in.read(b, 0, b.length)) != -1) {
                fos.write(b, 0, left);
            }
            // Reached only after read returns -1, so an exception anywhere in the loop leaves ok
            // false.
            ok = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (conns != null) {
                conns.disconnect();
            }
        }
        if (!ok) {
            file.delete();
        }
        return ok ? file : null;
    }

    /**
     * Opens the file with ACTION_VIEW using a file Uri and the MIME type matched to its extension;
     * FLAG_ACTIVITY_NEW_TASK is set on the intent.
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置标记
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMIMEType(file);
        //设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), type);
        //跳转
        startActivity(intent);
    }

    //根据文件后缀名获得对应的MIME类型。
    private String getMIMEType(File file) {

        String type = "*/*";
        String fName = file.getName();
        //获取后缀名前的分隔符"."在fName中的位置。
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
            /* 获取文件的后缀名*/
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "") return type;
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        for (int i = 0; i < Constants.MIME_MapTable.length; i++) {
            if (end.equals(Constants.MIME_MapTable[i][0]))
                type = Constants.MIME_MapTable[i][1];
        }
        return type;
    }

    /**
     * Shows the child of mFlTab at index and hides the others; an index beyond the children hides
     * them all and leaves mCurrentIndex unchanged.
     */
    private void setCurrentTab(int index) {
        for (int i = 0; i < mFlTab.getChildCount(); i++) {
            View child = mFlTab.getChildAt(i);
            if (i == index) {
                mCurrentIndex = i;
                if (child.getVisibility() != View.VISIBLE) {
                    child.setVisibility(View.VISIBLE);
                }
                // Tab 1 shows the map, or its empty view, and tab 2 reloads reports from offset 0
                // each time it is opened.
                if (i == 1) {
                    showMap(needShowMap());
                } else if (i == 2) {
                    getReportData(true);
                }
            } else {
                if (child.getVisibility() != View.GONE) {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The map or its empty view is switched first, then the points and trace are drawn.
     */
    private void showMap(boolean show) {
        setMapViewVisibility(show);
        showAddressAtMap();
    }

    /**
     * Each view is changed only when its visibility differs; hiding leaves mapContainer as it is
     * and only swaps the map for the empty view.
     */
    private void setMapViewVisibility(boolean show) {
        if (show) {
            if (mapContainer.getVisibility() != View.VISIBLE) {
                mapContainer.setVisibility(View.VISIBLE);
            }
            if (mMapView.getVisibility() != View.VISIBLE) {
                mMapView.setVisibility(View.VISIBLE);
            }
            if (mMapEmpty.getVisibility() != View.GONE) {
                mMapEmpty.setVisibility(View.GONE);
            }
        } else {
            if (mMapView.getVisibility() != View.GONE) {
                mMapView.setVisibility(View.GONE);
            }
            if (mMapEmpty.getVisibility() != View.VISIBLE) {
                mMapEmpty.setVisibility(View.VISIBLE);
            }
        }
        if (show) {
            showAddressAtMap();
        }
    }

    /**
     * The time window goes in epoch seconds from the patrol strings, 0 when missing or unparsable;
     * the map size lets TrackManager fit the trace.
     */
    private void queryTrack() {
        mTrackManager.setServiceId(Global.serviceId);
        mTrackManager.setEntityName(mEntityName);
        mTrackManager.setBaiduMap(mBaiduMap);
        mTrackManager.setOnViewUpdateListener(new TrackManager.OnViewUpdateListener() {
            @Override
            public void onUpdate(boolean updated, List<LatLng> tracePoints) {
                // The callback only stores the points; they are drawn when showAddressAtMap runs
                // next, and the cast needs TrackManager to pass an ArrayList.
                mTracePoints = (ArrayList<LatLng>) tracePoints;
            }
        });
        mTrackManager.setStartTime(getTime(mStartTimeStr));
        mTrackManager.setEndTime(getTime(mEndTimeStr));
        mTrackManager.setMapWidth(mMapViewWidth);
        mTrackManager.setMapHeight(mMapViewHeight);

        mTrackManager.queryHistoryTrack(true);
    }

    private long[] getTimes(String startTime, String endTime) {
        long start, end;
        Date date = new Date();
        long millOfDay = 24 * 60 * 60 * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(startTime)) {
            if (TextUtils.isEmpty(endTime)) {
                end = date.getTime();
                start = end - millOfDay;
            } else {
                try {
                    end = sdf.parse(endTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    end = date.getTime();
                }
                start = end - millOfDay;
            }
        } else {
            try {
                start = sdf.parse(startTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                start = date.getTime() - millOfDay;
            }
        }
        if (TextUtils.isEmpty(endTime)) {
            if (TextUtils.isEmpty(startTime)) {
                end = date.getTime();
                start = end - millOfDay;
            } else {
                try {
                    end = sdf.parse(startTime).getTime() + millOfDay;
                } catch (ParseException e) {
                    e.printStackTrace();
                    end = date.getTime();
                }
            }
        } else {
            try {
                end = sdf.parse(endTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                end = date.getTime();
            }
        }
        start /= 1000;
        end /= 1000;
        return new long[]{start, end};
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch seconds, dropping
     * the milliseconds; empty or unparsable text gives 0.
     */
    private long getTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis;
        try {
            millis = sdf.parse(time).getTime();
            millis = millis / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            millis = 0;
        }
        return millis;
    }

    /**
     * True when the patrol has a start time, the task has locations, or trace points exist; with
     * no bean loaded only the trace points count.
     */
    private boolean needShowMap() {
        boolean needShow = true;
        if (mTaskBean != null) {
            Patrol patrol = mTaskBean.getPatrol();
            if (patrol != null) {
                String startTime = patrol.getStartTime();
                if (!TextUtils.isEmpty(startTime)) {
                    return true;
                }
            }
            if (mTaskBean.getLocations() != null && mTaskBean.getLocations().size() > 0) {
                return true;
            }
        }
        if (mTracePoints == null || mTracePoints.size() <= 0) {
            needShow = false;
        }
        return needShow;
    }

    private boolean isEmptyPoints() {
        return mTaskBean == null
                || mTaskBean.getLocations() == null
                || mTaskBean.getLocations().size() < 1;
    }

    private boolean isEmptyTrace() {
        return mTracePoints == null || mTracePoints.size() < 1;
    }

    /**
     * Draws nothing until the map size is known and there are locations or a trace.
     */
    private void showAddressAtMap() {
        if (mMapViewWidth == 0 || mMapViewHeight == 0) {
            return;
        }
        if (isEmptyPoints() && isEmptyTrace()) {
            return;
        }
        // 显示地址位置
        List<LatLng> list = getPoints(mLocations);
        if (list != null && list.size() > 0) {
            // Geo 2 draws several points with showLocationList and a single one with showPoints,
            // while geo 1 uses drawPoints; other geo values draw no points but still switch the
            // map to normal.
            if (mTaskBean.getGeo() == 2) {
                if (list.size() > 1) {//多个点
                    showLocationList(mBaiduMap, list, mMapViewWidth, mMapViewHeight);
                } else {
                    showPoints(mBaiduMap, list, mMapViewWidth, mMapViewHeight);
                }
            } else if (mTaskBean.getGeo() == 1) {
                drawPoints(mBaiduMap, list);
            }
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }
        // The trace is drawn and the map centred on it by TrackManager; a started patrol with no
        // trace yet shows the "no patrol track" toast instead.
        if (mTracePoints != null && mTracePoints.size() > 0) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            boolean needUpdateCenter = true;
            mTrackManager.drawHistoryTrack(mTracePoints);
            if (needUpdateCenter) {
                mTrackManager.updateMapCenter(mTracePoints);
            }
        } else {
            if (mTaskBean != null && mTaskBean.getPatrol() != null
                    && !TextUtils.isEmpty(mTaskBean.getPatrol().getStartTime())) {
                MyToastUtils.showToast(getResources().getString(R.string.no_patrol_track));
            }
        }
    }

    private void drawLines(BaiduMap map, List<LatLng> points, int width, int height) {
        //构建折线选项
        PolylineOptions o = new PolylineOptions()
                .width(10)
                .color(Color.BLUE)
                .points(points)
                .dottedLine(true);

        //在地图上画折线
        map.addOverlay(o);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points) {
            builder.include(p);
        }
        LatLngBounds latlngBounds = builder.build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, width, height);
        map.animateMapStatus(u);
    }

    /**
     * Places a draggable marker at zIndex 4 with the given icon and removes the previous single
     * marker first, so at most one marker from here is shown.
     */
    public void showLocateAtMap(LatLng latLng, int drawableResId) {
        OverlayOptions ooA = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(drawableResId))
                .zIndex(4)
                .draggable(true);
        if (mSinglePointOverlay != null) {
            mSinglePointOverlay.remove();
        }
        mSinglePointOverlay = mBaiduMap.addOverlay(ooA);
    }

    @Click(resName = {"mapView", "ll_report", "ll_patrol", "ll_submit", "iv_back", "tv_right_title"})
    void onViewClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_submit) {
            updateSubmitStatus(true);
        } else if (i == R.id.ll_patrol) {
            doPatrol();
        } else if (i == R.id.ll_report) {
            doAddTaskSummary();
        } else if (i == R.id.iv_back) {
            // Audio is stopped before finishing so playback does not outlive the screen.
            stopPlaying();
            finish();
        } else if (i == R.id.tv_right_title) {
            browserHistoryTrace();
        }
    }

    /**
     * Opens the trace list with the track flag, task id and task locations converted to LatLng;
     * the list is null when the task has no locations.
     */
    private void browserHistoryTrace() {
        if (mTaskBean != null) {
            boolean isPatrol = mTaskBean.getTrack() == 1;
            long taskId = mTaskBean.getId();
            List<TaskLocation> locations = mTaskBean.getLocations();
            List<LatLng> points = getPoints(locations);
            String entityName = myPrefs.thirdParty().get();
            TaskTraceListActivity_.intent(this)
                    .track(isPatrol)
                    .taskId(taskId)
                    .points((ArrayList<LatLng>) points)
                    .start();
        }
    }

    /**
     * Returns null for a null list; an entry with an empty or non-numeric latitude or longitude is
     * skipped. For example ("31.2", "121.4") is kept, ("", "121.4") is dropped, and ("abc", "1")
     * is logged and dropped.
     */
    private List<LatLng> getPoints(List<TaskLocation> list) {
        List<LatLng> points = null;
        if (list != null) {
            points = new ArrayList<>();
            for (TaskLocation l : list) {
                String lat = l.getLatitude();
                String lng = l.getLongitude();
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    try {
                        LatLng ll = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                        points.add(ll);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return points;
    }

    private void doAddTaskSummary() {
        TaskSummaryAddActivity_.intent(this).id(mTaskId).start();
    }

    /**
     * Only tracked tasks open patrol; the locations are passed only when the task has at least
     * one.
     */
    private void doPatrol() {
        if (mTaskBean != null && mTaskBean.getTrack() == 1) {
            if (mTaskBean.getLocations() != null && mTaskBean.getLocations().size() > 0) {
                PatrolTaskActivity_.intent(this)
                        .title(mTaskBean.getTitle())
                        .id(mTaskId)
                        .bianhao(mTaskBean.getNumber())
                        .parcelableArrayListExtra("OBJECT", (ArrayList<? extends Parcelable>) mTaskBean.getLocations())
                        .geo(mTaskBean.getGeo())
                        .start();
            } else {
                PatrolTaskActivity_.intent(this)
                        .title(mTaskBean.getTitle())
                        .id(mTaskId)
                        .bianhao(mTaskBean.getNumber())
                        .geo(mTaskBean.getGeo())
                        .start();
            }
        }
    }

    /**
     * Opens the full map with the trace points and locations only when needShowMap finds something
     * to show.
     */
    private void browseLocation() {
        if (needShowMap()) {
            LocationBrowserActivity_.intent(this)
                    .title(mTaskBean.getTitle())
                    .id(mTaskId)
                    .track(mTaskBean.getTrack() == 1)
                    .traceList(mTracePoints)
                    .geo(mTaskBean.getGeo())
                    .taskType(mTaskBean.getType())
                    .bianhao(mTaskBean.getNumber())
                    .parcelableArrayListExtra("OBJECT", (ArrayList<? extends Parcelable>) mTaskBean.getLocations())
                    .start();
        }
    }

    /**
     * The back key stops audio, then default handling runs as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopPlaying();
        }
        return super.onKeyDown(keyCode, event);
    }

}
