/*
 * Shows a task list split into two groups of tabs, each with a row of status sub-tabs, and pages
 * results from one of two endpoints into a shared ListView with pull-to-refresh and pull-up
 * load-more. Group 0 calls taskList and fills TaskListBean lists; group 1 calls taskMgrList and
 * fills TaskMgrListBean lists. Every (group, sub-tab) pair has its own request parameters, offset
 * and hasMore flag, and its own accumulated item list. Tab clicks, resume and pull gestures all go
 * through loadData. Group 0 responses also rewrite the stored task permission, which decides
 * whether group 1 and the submit view are shown.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleTaskAdapter;
import com.renrevia.app.folk.common.bean.task.TaskListBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrListBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrListData;
import com.renrevia.app.folk.common.bean.user.Broker;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TaskListParam;
import com.renrevia.app.folk.common.net.result.TaskListData;
import com.renrevia.app.folk.common.net.result.TaskListResult;
import com.renrevia.app.folk.common.net.result.TaskMgrListResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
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
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * Layout views are bound by the annotation processor, and onAfterViews runs once they are
 * injected.
 */
@EActivity(resName = "activity_task_list_ex")
public class TaskListExActivity extends BaseActivity {

    @ViewById
    TextView leftTitleView;

    @ViewById
    ViewGroup tabContainer;

    @ViewById
    FrameLayout childTabContainer;

    /**
     * Pull-to-refresh wrapper around taskListView that drives both refresh and load-more through
     * the handler set in initRefresh.
     */
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout refreshView;

    @ViewById
    ListView taskListView;

    @ViewById
    View submitView;

    @ViewById
    View emptyView;
    private SimpleTaskAdapter mAdapter;
    private LayoutInflater mInflater;

    /**
     * Paging state for one sub-tab: the request carries the current offset, and hasMore becomes
     * false once the server answers with offset 0.
     */
    private static class ParamsInfo {
        TaskListParam param;
        boolean hasMore = true;
    }

    /**
     * Status codes sent for each sub-tab, indexed by the tab's position in its row: group 0 tab 1
     * sends 4, group 1 tab 2 sends 2.
     */
    private int[] SUBMITTED_TASK_STATUSES = new int[]{1, 4, 3};
    private static final int[] RECEIVED_TASK_STATUSES = new int[]{0, 2, 1, 3};
    /**
     * Indexed as [group][sub-tab] and built from the tab rows in childTabContainer, so its shape
     * follows the inflated tabs.
     */
    private List<List<ParamsInfo>> mParamList;
    /**
     * Currently selected group: 0 or 1, also the index of the tab in tabContainer and of the row
     * in childTabContainer.
     */
    private int mGroupPosition = 0;
    /**
     * Remembered sub-tab per group, one slot per group, so switching groups returns to the sub-tab
     * last chosen there.
     */
    private int[] mChildPosition = new int[]{0, 0};

    /**
     * One accumulated list per group 0 sub-tab, indexed by sub-tab position; entries are cleared
     * in place on refresh, so the list objects themselves persist.
     */
    private List<List<TaskListBean>> mTaskList = new ArrayList<>();
    /**
     * Same as mTaskList but for the group 1 sub-tabs and the taskMgrList endpoint.
     */
    private List<List<TaskMgrListBean>> mTaskMgrList = new ArrayList<>();
    /**
     * Copy of the stored permission as of the last updateView, passed on to the details screen
     * opened from group 0.
     */
    private boolean hasPermission = false;

    /**
     * Order matters: initRequestParams reads the sub-tab rows that initTabChildren adds, and the
     * inflater must exist before getTabChildren inflates tabs.
     */
    @AfterViews
    void onAfterViews(){
        mInflater = LayoutInflater.from(this);

        initTabContainer(tabContainer);

        initTabChildren();

        initRequestParams();

        initDataSet();

        initRefresh();

        taskListView.setEmptyView(emptyView);

        updateView();
    }

    /**
     * Shows the second group tab and the submit view only when the stored permission equals 1;
     * without it the selected group tab is deselected and the title becomes the my_tasks string.
     */
    private void updateView() {
        boolean permission = myPrefs.taskPermission().get() == 1;
        View receivedTab = tabContainer.getChildAt(1);
        if(permission) {
            receivedTab.setVisibility(View.VISIBLE);
            leftTitleView.setText(R.string.received);
            submitView.setVisibility(View.VISIBLE);
            tabContainer.getChildAt(mGroupPosition).setSelected(true);
        } else {
            receivedTab.setVisibility(View.GONE);
            leftTitleView.setText(R.string.received);
            submitView.setVisibility(View.GONE);
            leftTitleView.setText(getResources().getString(R.string.my_tasks));
            tabContainer.getChildAt(mGroupPosition).setSelected(false);
        }
        hasPermission = permission;
    }

    /**
     * When permission is absent, resets the view back to group 0 and puts group 1 back on its
     * first sub-tab with offset 0 and hasMore true, reselecting that first tab in its row.
     */
    private void updateChildTab(boolean permission) {
        if(!permission) {
            mGroupPosition = 0;
            int invisibleIndex = 1;
            mChildPosition[invisibleIndex] = 0;
            List<ParamsInfo> paramsInfos = mParamList.get(invisibleIndex);
            for(int i = 0; i < paramsInfos.size(); i++) {
                paramsInfos.get(i).hasMore = true;
                paramsInfos.get(i).param.setOffset(0);
            }
            View view = childTabContainer.getChildAt(invisibleIndex);
            if(view instanceof ViewGroup){
                ViewGroup tabs = (ViewGroup) view;
                for(int i = 0; i < tabs.getChildCount(); i++) {
                    View child = tabs.getChildAt(i);
                    if(i == 0) {
                        child.setSelected(true);
                    } else {
                        child.setSelected(false);
                    }
                }
            }
        }

    }

    /**
     * Reloads the current sub-tab from offset 0 each time the activity returns to the foreground,
     * so changes made in screens opened from here show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showMyDialog("");
        loadData(mGroupPosition, mChildPosition[mGroupPosition], true);
    }

    /**
     * Each group tab click selects that tab, shows the sub-tab row with the same index and hides
     * the others, then refreshes the sub-tab remembered for that group.
     */
    private void initTabContainer(ViewGroup tabContainer) {
        for (int i = 0; i < tabContainer.getChildCount(); i++){
            final View child = tabContainer.getChildAt(i);
            final ViewGroup parent = tabContainer;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int j = 0; j< parent.getChildCount(); j++) {
                        View view = parent.getChildAt(j);
                        if(view == child) {
                            mGroupPosition = j;
                            view.setSelected(true);
                            // childTabContainer rows were added in the same order as the group
                            // tabs, so index j names the matching row.
                            childTabContainer.getChildAt(j).setVisibility(View.VISIBLE);
                            showMyDialog("");
                            loadData(mGroupPosition, mChildPosition[mGroupPosition], true);
                        } else {
                            view.setSelected(false);
                            childTabContainer.getChildAt(j).setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds one row of sub-tabs per label array and adds it to childTabContainer; only row 0
     * starts visible, matching mGroupPosition 0.
     */
    private void initTabChildren() {
        String[] taskStatus = getResources().getStringArray(R.array.task_labels);
        String[] taskStatus2 = getResources().getStringArray(R.array.task_status_2);
        // Group 0 uses the submitted labels and group 1 the received labels. Each array's length
        // must match SUBMITTED_TASK_STATUSES and RECEIVED_TASK_STATUSES.
        final String[][] labels = new String[][]{taskStatus, taskStatus2};
        for (int i = 0; i < labels.length; i++) {
            final List<View> views = getTabChildren(labels[i]);
            LinearLayout subChildContainer = new LinearLayout(this);
            for(final View view: views) {
                subChildContainer.addView(view);
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int previousGroupPosition = mGroupPosition;
                        // The click belongs to row finalI, so the group follows the row the tapped
                        // sub-tab lives in.
                        mGroupPosition = finalI;
                        int index = 0;
                        for(View child: views) {
                            if(child == v) {
                                // index counts the tapped view's position in this row, which is
                                // also its position in mParamList and the data lists.
                                mChildPosition[mGroupPosition] = index;
                                child.setSelected(true);
                                showMyDialog("");
                                loadData(mGroupPosition, mChildPosition[mGroupPosition], true);
                            } else {
                                child.setSelected(false);
                            }
                            index++;
                        }
                    }
                });
            }
            childTabContainer.addView(subChildContainer);
            if(i == 0) {
                subChildContainer.setVisibility(View.VISIBLE);
            } else {
                subChildContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one tab view per label and returns them unattached; the caller adds them to a row
     * and wires their clicks.
     */
    private List<View> getTabChildren(String[] labels) {
        List<View> views = new ArrayList<>();
        // Width 1 with weight 1 splits the row equally among all tabs; the inflate below passes no
        // parent, so the params are set by hand.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        for (int j = 0; j < labels.length; j++) {
            View view = mInflater.inflate(R.layout.item_tab, null);
            view.setBackgroundResource(R.color.white);
            view.setLayoutParams(lp);
            TextView tv = (TextView) view.findViewById(R.id.tv_name);
            tv.setText(labels[j]);
            // The first tab starts selected to match the initial sub-tab position of 0.
            if(j == 0) {
                view.setSelected(true);
            }
            views.add(view);
        }
        return views;
    }

    /**
     * Creates one ParamsInfo per sub-tab view, reading the status code from the group's array at
     * the same index.
     */
    private void initRequestParams() {
        mParamList = new ArrayList<>();
        for (int i = 0; i < childTabContainer.getChildCount(); i++){
            List<ParamsInfo> list = new ArrayList<>();
            View v = childTabContainer.getChildAt(i);
            if(v instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) v;
                for(int j = 0; j < viewGroup.getChildCount(); j++) {
                    ParamsInfo pi = new ParamsInfo();
                    list.add(pi);
                    int status;
                    if(i == 0) {
                        //已提交
                        status = SUBMITTED_TASK_STATUSES[j];
                    } else {
                        //已接收
                        status = RECEIVED_TASK_STATUSES[j];
                    }
                    // Every request starts with the stored session id and offset 0.
                    TaskListParam param = new TaskListParam(myPrefs.sessionId().get(), 0, status);
                    pi.param = param;
                }
            }
            mParamList.add(list);
        }
    }

    /**
     * Allocates an empty list per status code: 3 for group 0 and 4 for group 1, so data lists line
     * up with sub-tab indexes.
     */
    private void initDataSet() {
        int[][] taskStatus = new int[][]{SUBMITTED_TASK_STATUSES, RECEIVED_TASK_STATUSES};
        for (int i = 0; i < taskStatus.length; i++) {
            int[] taskStatuses = taskStatus[i];
            for(int j = 0; j < taskStatuses.length; j++) {
                if(i == 0) {
                    mTaskList.add(new ArrayList<TaskListBean>());
                } else {
                    mTaskMgrList.add(new ArrayList<TaskMgrListBean>());
                }
            }
        }
    }

    /**
     * Both gestures act on the current group and sub-tab at the moment they fire.
     */
    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks taskListView itself rather than the content view passed in, so load-more
                // only starts when the list is scrolled to its end.
                return super.checkCanDoLoadMore(frame, taskListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When the last response returned offset 0 no request is sent; loadComplete just
                // closes the footer indicator.
                boolean hasMore = mParamList.get(mGroupPosition).get(mChildPosition[mGroupPosition]).hasMore;
                if(hasMore) {
                    loadData(mGroupPosition, mChildPosition[mGroupPosition], false);
                }else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is only allowed when taskListView is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, taskListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(mGroupPosition, mChildPosition[mGroupPosition], true);
            }
        });
    }

    /**
     * Stops any playback in the adapter before each load, then picks the endpoint by group.
     */
    private void loadData(int groupPosition, int childPosition, boolean isRefresh) {
        stopPlay();
        if(groupPosition == 0) {
            loadTaskList(groupPosition, childPosition, isRefresh);
        } else {
            loadTaskMgrList(groupPosition, childPosition, isRefresh);
        }
    }

    /**
     * Refresh resets this sub-tab to offset 0 and empties its list in place before the request;
     * load-more keeps both and sends the stored offset.
     */
    private void loadTaskList(int groupPosition, int childPosition, boolean isRefresh) {
        final ParamsInfo pi = mParamList.get(groupPosition).get(childPosition);
        if(isRefresh) {
            pi.hasMore = true;
            pi.param.setOffset(0);
            mTaskList.get(childPosition).clear();
        }
        Call<TaskListResult> call = userBiz.taskList(pi.param);
        call.enqueue(new MyCallback<TaskListResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskListResult result) {
                if(result != null) {
                    if(result.getStatus() == 1) {
                        if(result.getData() != null) {
                            List<TaskListBean> list = result.getData().getList();
                            int offset = result.getData().getOffset();
                            // The server's offset becomes the next request's offset, e.g. a
                            // refresh answered with offset 20 sends 20 on the next pull-up, and an
                            // answer of 0 ends paging for this sub-tab.
                            if(offset == 0) {
                                pi.hasMore = false;
                            }
                            pi.param.setOffset(offset);
                            syncData( mTaskList.get(childPosition), list);
                            // Each successful group 0 response rewrites the stored permission and
                            // then reapplies it to the tabs and title.
                            updatePermission(result.getData().getBroker());
                            updateView();
                            // Data is stored for the sub-tab that requested it, but the list only
                            // redraws if the user has not switched tabs while the request was
                            // pending.
                            if(groupPosition == mGroupPosition && childPosition == mChildPosition[mGroupPosition]) {
                                setData(groupPosition, mTaskList.get(childPosition));
                            }
                        }
                    }else {
                        MyToastUtils.showToast(result.getMsg());
                    }
                    // Runs after both a success status and a server error message, closing the
                    // refresh indicator and the dialog.
                    loadComplete();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<TaskListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * 更新权限
     * @param broker
     */
    private void updatePermission(Broker broker) {
        // Stores 1 only for a non-null broker that is an administrator and holds the task
        // permission; every other case stores 0.
        if(broker != null) {
            if(Broker.isAdministrator(broker)) {
                if(Broker.hasPermission(broker, "task")){
                    myPrefs.taskPermission().put(1);
                } else {
                    myPrefs.taskPermission().put(0);
                }
            } else {
                myPrefs.taskPermission().put(0);
            }
        } else {
            myPrefs.taskPermission().put(0);
        }
    }

    /**
     * Same paging flow as loadTaskList against taskMgrList, but it leaves the stored permission as
     * it is.
     */
    private void loadTaskMgrList(int groupPosition, int childPosition, boolean isRefresh) {
        final ParamsInfo pi = mParamList.get(groupPosition).get(childPosition);
        if(isRefresh) {
            pi.hasMore = true;
            pi.param.setOffset(0);
            mTaskMgrList.get(childPosition).clear();
        }
        Call<TaskMgrListResult> call = userBiz.taskMgrList(pi.param);
        call.enqueue(new MyCallback<TaskMgrListResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskMgrListResult result) {
                if(result != null) {
                    if(result.getStatus() == 1) {
                        if(result.getData() != null) {
                            List<TaskMgrListBean> list = result.getData().getList();
                            int offset = result.getData().getOffset();
                            if(offset == 0) {
                                pi.hasMore = false;
                            }
                            pi.param.setOffset(offset);
                            syncData( mTaskMgrList.get(childPosition), list);
                            if(groupPosition == mGroupPosition && childPosition == mChildPosition[mGroupPosition]) {
                                setData(groupPosition, mTaskMgrList.get(childPosition));
                            }
                        }
                    }else {
                        MyToastUtils.showToast(result.getMsg());
                    }
                    loadComplete();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<TaskMgrListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Appends only items not already present, using the beans' equals, so a repeated page does not
     * duplicate rows; e.g. [A, B] plus [B, C] gives [A, B, C]. Null or empty input leaves the
     * container unchanged.
     */
    protected <T> void syncData(List<T> container, List<T> items) {
        if (container == null || items == null || items.size() < 1) {
            return;
        }

        for (T carriage : items) {
            if (!container.contains(carriage)) {
                container.add(carriage);
            }
        }
    }

    /**
     * Binds the given list to taskListView and routes item clicks to the details screen for the
     * group that owns the list.
     */
    private <T> void setData(int groupPosition, final List<T> data) {
            // The adapter is created once with the first list shown and later just pointed at
            // whichever list the current sub-tab owns.
            mAdapter = (SimpleTaskAdapter) taskListView.getAdapter();
            if (mAdapter == null) {
                mAdapter = new SimpleTaskAdapter<T>(this, data);
                taskListView.setAdapter(mAdapter);
            } else {
                mAdapter.refresh(data);
            }
            // The listener is only replaced when there are rows, and it captures the live list
            // object, so rows appended later by syncData are reachable by position.
            if (data != null && data.size() >= 1) {
                final Context context = this;
                mAdapter.setOnClickListener(new SimpleTaskAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        // The position is checked against the current list size before reading,
                        // since the list may have been cleared by a refresh.
                        if(data.size() > position) {
                            T t = data.get(position);
                            long taskId = 0;
                            if (t instanceof TaskListBean) {
                                TaskListBean bean = (TaskListBean) t;
                                taskId = bean.getId();
                            } else if (t instanceof TaskMgrListBean) {
                                TaskMgrListBean bean = (TaskMgrListBean) t;
                                taskId = bean.getId();
                            }
                            // An id of 0, which also covers an item of neither bean type, opens
                            // nothing.
                            if(taskId != 0) {
                                // Group 0 items open TaskDetailsActivity with the permission flag;
                                // group 1 items open TaskMgrDetailsActivity with only the id.
                                if(groupPosition == 0) {
                                    TaskDetailsActivity_.intent(context).extra("id", taskId).extra("has_permission", hasPermission).start();
                                } else {
                                    TaskMgrDetailsActivity_.intent(context).extra("id", taskId).start();
                                }
                            }

                        }
                    }
                });
            }

    }


    /**
     * Called when every load finishes, whether it succeeded or failed, and also when load-more has
     * nothing to fetch.
     */
    private void loadComplete() {
        if (refreshView.isRefreshing()) {
            refreshView.refreshComplete();
        }
        hideDialog();
    }

    /**
     * Does nothing before the first setData has created the adapter.
     */
    private void stopPlay() {
        if (null != mAdapter) {
            mAdapter.stopPlay();
        }
    }

    /**
     * Playback is stopped before the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        stopPlay();
        super.onStop();
    }

    private void createTask(){
        TaskMgrCreateActivity_.intent(this).start();
    }

    /**
     * 语音发布
     */
    private void createVoiceTask() {
        TaskMgrVoiceEditActivity_.intent(this).start();
    }

    /**
     * Dispatches the two create buttons and the back button by view id; the create screens start
     * without extras.
     */
    @Click(resName = {"tv_new_task", "tv_new_voice_task", "backView"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.tv_new_task) {
            createTask();
        } else if (id == R.id.tv_new_voice_task) {
            createVoiceTask();
        } else if (id == R.id.backView) {
            finish();
        }
    }
}
