/*
 * Shows the patrol records of one task as an expandable list, where each group is a patrol and
 * each child is one of its tracks, loaded page by page from userBiz.taskMgrPatrolList. refresh()
 * resets paging and reloads from offset zero, while loadMore() continues from the offset the
 * server last returned. Both end in loadData, which merges the rows into mDataSet, hands them to
 * the adapter and closes the pull indicator. Tapping a track opens TaskTraceBrowserActivity_ with
 * that track's times and status text.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BaseTraceListAdapter;
import com.renrevia.app.folk.common.bean.TraceMgrListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.PatrolParam;
import com.renrevia.app.folk.common.net.result.TraceMgrListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_task_mgr_trace_list")
public class TaskMgrTraceListActivity extends BaseActivity {

    @ViewById
    TextView emptyTextView;

    @ViewById(resName = "listView")
    ExpandableListView listView;

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout refreshView;

    @ViewById
    View emptyView;

    @ViewById(resName = "scrollView")
    ScrollView scrollView;

    @ViewById
    EditText searchEditText;

    @ViewById
    View clearView;

    @ViewById
    LinearLayout searchContainer;

    /**
     * Sent with every list request to pick the task.
     */
    @Extra
    long taskId;

    /**
     * Passed through unchanged to the trace browser, together with points.
     */
    @Extra
    boolean track;

    @Extra
    ArrayList<LatLng> points;

    /**
     * Shares the mDataSet list instance; refresh(mDataSet) is called after every successful load.
     */
    private BaseTraceListAdapter<TraceMgrListBean.PatrolItem> mAdapter;
    /**
     * Updated on every edit, but a request is sent only on the search key or when the box is
     * emptied.
     */
    private String mSearch = "";
    /**
     * Zero on refresh. After each successful reply it is replaced by the offset the server
     * returned, and the next loadMore sends that value.
     */
    private int mOffset;
    /**
     * False until the first refresh. It is set back to false once the server answers with offset
     * 0.
     */
    private boolean hasMore;
    private List<TraceMgrListBean.PatrolItem> mDataSet = new ArrayList<>();

    @AfterViews
    void onAfterViews() {
        setTitleText(R.string.patrol_trace);
        initSearchView();
        initRefresh();
        mAdapter = new BaseTraceListAdapter<>(this, mDataSet);
        listView.setAdapter(mAdapter);
        emptyTextView.setText(R.string.information_not_found);
        listView.setEmptyView(emptyView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from offset zero each time the screen returns to the front, so any change made
        // elsewhere shows up.
        refresh();
    }

    private void initSearchView() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mSearch = s.toString();
                // Emptying the box re-centres the field, hides the clear button and reloads at
                // once, so the full list returns without pressing search.
                if (TextUtils.isEmpty(s.toString())) {
                    searchContainer.setGravity(Gravity.CENTER);
                    clearView.setVisibility(View.GONE);
                    searchEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    refresh();
                } else {
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Weight 1 makes the field fill the row beside the now visible clear button.
                    layoutParams.weight = 1;
                    searchContainer.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                    clearView.setVisibility(View.VISIBLE);
                    searchEditText.setLayoutParams(layoutParams);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refresh();
                }
                // Returning false leaves the default IME handling of the action in place.
                return false;
            }
        });
    }

    @Click(resName = "clearView")
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.clearView) {
            // Clearing the text fires afterTextChanged with empty input, which triggers the
            // refresh.
            searchEditText.setText("");
        }
    }


    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks listView instead of the passed content view, so load-more starts only
                // when the list itself is scrolled to its end.
                return super.checkCanDoLoadMore(frame, listView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (hasMore) {
                    loadMore();
                } else {
                    // With no more pages, the footer is closed without sending a request.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }


    private void loadComplete() {
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
    }

    private void loadMore() {
        loadData(false);
    }

    private void refresh() {
        mOffset = 0;
        // Equivalent to setting hasMore to true, so a new search or pull can page again after the
        // last page was reached.
        if (!hasMore) {
            hasMore = true;
        }
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        PatrolParam param = new PatrolParam(myPrefs.sessionId().get(), taskId, mOffset, mSearch);
        Call<TraceMgrListResult> call = userBiz.taskMgrPatrolList(param);
        call.enqueue(new MyCallback<TraceMgrListResult>(this, call) {
            @Override
            public void onSuccessRequest(TraceMgrListResult result) {
                if (refresh) {
                    // Clearing happens only once a reply arrives, so the old rows stay visible
                    // while loading. On failure they are kept.
                    mDataSet.clear();
                }

                // Any status that reaches here still shows the list as it now is and closes the
                // pull indicator; only status 1 brings rows.
                if(result != null && result.getStatus() == 1){
                    TraceMgrListBean bean = result.getData();

                    if(bean != null){
                        List<TraceMgrListBean.PatrolItem> patrols = bean.getPatrols();
                        int offset = bean.getOffset();
                        // Example: a reply with offset 20 makes the next load-more send 20. A
                        // reply with offset 0 sets hasMore to false, so further pulls just close
                        // the footer.
                        mOffset = offset;
                        if (mOffset == 0) {
                            hasMore = false;
                        }
                        syncData(patrols);
                    }
                }
                setData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<TraceMgrListResult> call, Throwable t) {
                loadComplete();
            }
        });

    }

    private void syncData(List<TraceMgrListBean.PatrolItem> list) {
        if (list != null) {
            for (TraceMgrListBean.PatrolItem item : list) {
                // Skips items already present, as judged by PatrolItem.equals, so overlapping
                // pages add no duplicates.
                if(!mDataSet.contains(item)) {
                    mDataSet.add(item);
                }
            }
        }
    }


    private void setData() {
        mAdapter.refresh(mDataSet);

        // The listener is reattached on each load; it reads mDataSet at click time, so it always
        // sees the current rows.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                browseTrace(groupPosition, childPosition);
                return false;
            }
        });
    }


    private void browseTrace(int groupPosition, int childPosition){
        // groupPosition indexes mDataSet and childPosition indexes that patrol's tracks. An
        // out-of-range index or a null item quietly does nothing.
        if(mDataSet.size() > groupPosition){
            TraceMgrListBean.PatrolItem item = mDataSet.get(groupPosition);
            if(item != null){
                List<TraceMgrListBean.TrackItem> tracks = item.getTracks();
                if(tracks != null && tracks.size() > childPosition){
                    TraceMgrListBean.TrackItem tis = tracks.get(childPosition);
                    if(tis != null){
                        // The track's createdAt is used as the start time, and the patrol's
                        // third-party id is passed as the entity.
                        browseTrace(track, tis.getCreatedAt(), tis.getEndTime(), tis.getStatusDesc(), item.getThirdParty(), points);
                    }
                }
            }
        }
    }

    private void browseTrace(boolean track, String startTime, String endTime, String result, String entityName ,ArrayList<LatLng> points){
        TaskTraceBrowserActivity_.intent(this)
                .startTime(startTime)
                .track(track)
                .result(result)
                .endTime(endTime)
                .points(points)
                .extra("entityId", entityName).start();

    }

}
