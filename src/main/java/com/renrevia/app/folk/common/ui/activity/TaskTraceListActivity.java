/*
 * Lists the patrol records of one task and opens a tapped record in TaskTraceBrowserActivity. Both
 * pull-down and pull-up call loadData, which requests the task's patrols and replaces the whole
 * list with the response rather than appending to it. Pull-up loads only while hasMore is true. A
 * tap passes that row's creation time, end time and status text to the browser, along with this
 * screen's base route points, track flag and the entity name stored in preferences.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.TraceHistoryAdapter;
import com.renrevia.app.folk.common.bean.TraceListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndTaskIdParam;
import com.renrevia.app.folk.common.net.result.TraceListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_task_trace_list")
public class TaskTraceListActivity extends BaseActivity {
    @ViewById
    PtrClassicFrameLayout refreshView;
    @ViewById
    ListView listView;
    @ViewById
    View emptyView;
    @Extra
    long taskId;
    @Extra
    ArrayList<LatLng> points;
    @Extra
    boolean track;
    /**
     * Gates pull-up loading. It starts true; when it is false, pull-up only ends the loading
     * indicator.
     */
    private boolean hasMore = true;

    /**
     * Shared by the adapter and the click listener. Because it is refilled in full on each
     * success, a row position always indexes the matching item.
     */
    private List<TraceListBean.PatrolItem> mDataSet = new ArrayList<TraceListBean.PatrolItem>();
    private TraceHistoryAdapter mAdapter;

    @AfterViews
    void onAfterViews() {
        setTitleText(getResources().getString(R.string.patrol_trace));
        mAdapter = new TraceHistoryAdapter<TraceListBean.PatrolItem>(this, mDataSet);
        listView.setAdapter(mAdapter);
        initRefresh();
        // Starts the refresh animation and calls onRefreshBegin, which performs the first load.
        refreshView.autoRefresh();
    }

    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            /**
             * 判断是否可以上拉
             */
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Tests listView rather than the passed content view, so pull-up availability
                // follows the list's own scroll position.
                return super.checkCanDoLoadMore(frame, listView, footer);
            }

            /**
             * 上拉事件
             */
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (hasMore) {
                    loadData();
                } else {
                    loadComplete();
                }
            }

            /**
             * 判断是否可以下拉
             */
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            /**
             * 下拉事件
             */
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
    }

    private void loadData() {
        // The request is keyed by the stored session id and the taskId extra.
        SessionAndTaskIdParam param = new SessionAndTaskIdParam(myPrefs.sessionId().get(), taskId);
        Call<TraceListResult> call = userBiz.taskPatrolList(param);
        call.enqueue(new MyCallback<TraceListResult>(this, call) {
            @Override
            public void onSuccessRequest(TraceListResult result) {
                // The list is cleared before the status check, so a non-1 status, null data or
                // null patrols all leave the list empty and show the empty view.
                mDataSet.clear();
                if (result != null && result.getStatus() == 1 && result.getData() != null) {
                    List<TraceListBean.PatrolItem> list = result.getData().getPatrols();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                }
                setData();
                // Both success and failure end the refresh indicator; afterRequest does nothing.
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<TraceListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void setData() {
        mAdapter.refresh(mDataSet);
        // The listener is set again after each load. The size check ignores taps at positions past
        // the current data.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDataSet.size() > position) {
                    TraceListBean.PatrolItem item = mDataSet.get(position);
                    String startTime = item.getCreatedAt();
                    String endTime = item.getEndTime();
                    String result = item.getStatusDesc();
                    browseTrace(startTime, endTime, result);
                }
            }
        });
        // An empty result swaps the list for emptyView.
        if (mDataSet.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void browseTrace(String startTime, String endTime, String result) {
        // The browser reads this value back through the "entityId" extra and uses it as the track
        // entity name.
        String entityName = myPrefs.thirdParty().get();
        TaskTraceBrowserActivity_
                .intent(this)
                .startTime(startTime)
                .track(track)
                .result(result)
                .endTime(endTime)
                .points(points)
                .extra("entityId", entityName)
                .start();
    }

    /**
     * The null check keeps a response that arrives without a bound refreshView from throwing.
     */
    private void loadComplete() {
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
    }
}
