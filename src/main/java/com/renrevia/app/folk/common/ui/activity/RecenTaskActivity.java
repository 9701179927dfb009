/*
 * Fetches the user's task index from userBiz.taskIndex and shows it in lv_taskIndex through a
 * TasksAdapter. Private tasks are tagged type 1, public type 2 and rectify type 3, and they are
 * merged into the shared list data in the order private, rectify, public. Taps on rows and on row
 * buttons open detail screens chosen by a task's type and its patrol flag. onCreate must create
 * data before initPTview, which builds the adapter on that list, and must call getData afterwards,
 * because its callback calls adapter.notifyDataSetChanged().
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.TasksAdapter;
import com.renrevia.app.folk.common.bean.task.TaskIndexBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.TaskIndexResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * No layout is given to the annotation, so onCreate sets the content view itself.
 */
@EActivity
public class RecenTaskActivity extends BaseActivity {
    private static final String TAG = RecenTaskActivity.class.getSimpleName();
    @ViewById(resName = "RT_PT")
    PullToRefreshScrollView RT_PT;

    /**
     * Found inside a layout that initPTview inflates into the pull-to-refresh scroll view.
     */
    private NonScrollListView pt_ListView;
    @ViewById(resName = "lv_taskIndex")
    ListView lv_taskIndex;
    TasksAdapter adapter;
    /**
     * The adapter and every click handler read this same list instance, so a position from the
     * list view indexes straight into it.
     */
    private List<TaskIndexBean.PrivateTaskBean> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_recen_task);
        // Must exist before initPTview, which hands this instance to the adapter.
        data = new ArrayList<>();

        setTitleText(getResources().getString(R.string.task_queue));

        initPTview();
        getData();
    }


    @Background
    void getData() {
        Call<TaskIndexResult> call = userBiz.taskIndex(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TaskIndexResult>(RecenTaskActivity.this, call) {
            @Override
            public void onSuccessRequest(TaskIndexResult result) {
                Log.e(TAG, "result" + result);


                // Only a non-null result with status 1 changes the list; any other response leaves
                // it as it was.
                if (result != null && result.getStatus() == 1) {
                    int i;
                    for (i = 0; i < result.getData().getPrivateTask().size(); i++) {
                        result.getData().getPrivateTask().get(i).setType(1);
                    }
                    // Only the last private task is flagged; the size check skips an empty list,
                    // which would otherwise index -1.
                    if (result.getData().getPrivateTask().size() != 0) {
                        result.getData().getPrivateTask().get(result.getData().getPrivateTask().size() - 1).setLastOne(true);
                    }
                    for (i = 0; i < result.getData().getPublicTask().size(); i++) {
                        result.getData().getPublicTask().get(i).setType(2);
                    }
                    for (i = 0; i < result.getData().getRectifyTask().size(); i++) {
                        result.getData().getRectifyTask().get(i).setType(3);
                    }
                    // The append order differs from the tagging order. For example, 2 private, 1
                    // public and 1 rectify task give [type 1, type 1 (last), type 3, type 2]. The
                    // list is never cleared, so each successful call adds to what is already
                    // there.
                    data.addAll(result.getData().getPrivateTask());
                    data.addAll(result.getData().getRectifyTask());
                    data.addAll(result.getData().getPublicTask());

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterRequest() {
                // Ends both the pull-down and the pull-up indicator after every request, whether
                // it succeeded or failed.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<TaskIndexResult> call, Throwable t) {
            }
        });
    }

    private void loadComplete() {
        RT_PT.onPullDownRefreshComplete();
        RT_PT.onPullUpRefreshComplete();
    }

    private void initPTview() {
        ScrollView scrollViewableView = RT_PT.getRefreshableView();
        View viewcontent = View.inflate(this, R.layout.pulltoresresh_listview, null);
        pt_ListView = (NonScrollListView) viewcontent.findViewById(R.id.pt_ListView);
        // The inflated content becomes the scroll view's child, so it scrolls together with the
        // pull gestures.
        scrollViewableView.addView(viewcontent);

        RT_PT.setPullLoadEnabled(true);
        RT_PT.setPullRefreshEnabled(true);
        RT_PT.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        adapter = new TasksAdapter(this, data);
        adapter.setImageClickListener(new TasksAdapter.OnItemImageClickListener() {
            @Override
            public void onLocationClick(int position) {
                // position indexes into data, the same list the adapter displays.
                LocationInfoActivity_.intent(RecenTaskActivity.this).id(data.get(position).getId()).start();
            }

            @Override
            public void onClueClick(int position) {//反馈线索
                FeedbackHaveIdActivity_.intent(RecenTaskActivity.this).clueTitle(data.get(position).getTitle()).id(data.get(position).getId()).bianhao(data.get(position).getNumber()).start();

            }

            @Override
            public void onAlarmClick(int position) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The local Uri named data hides the field data inside this method.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "110");
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void onPatrolClick(int positon) {
                PatrolTaskActivity_.intent(RecenTaskActivity.this).id(data.get(positon).getId()).bianhao(data.get(positon).getNumber()).title(data.get(positon).getTitle()).start();
            }

            @Override
            public void onReactClick(int position) {//立即响应
                TaskResponseActivity_.intent(RecenTaskActivity.this).id(data.get(position).getId()).start();
            }
        });

        View emptyVeiw = View.inflate(this, R.layout.listview_emptyview, null);
        ImageView iv = (ImageView) emptyVeiw.findViewById(R.id.iv_empty);
        TextView tv_empty = (TextView) emptyVeiw.findViewById(R.id.tv_empty);
        iv.setImageResource(R.drawable.image_k_rw);
        tv_empty.setText("还没有可接收的任务～");
        ((LinearLayout) lv_taskIndex.getParent()).addView(emptyVeiw);
        // The list view shows this view while the adapter is empty, for example before the first
        // successful response.
        lv_taskIndex.setEmptyView(emptyVeiw);

        lv_taskIndex.setAdapter(adapter);
        lv_taskIndex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routing: type 1 with patrol 1 opens PatrolTaskActivity; type 1 otherwise, and
                // type 2, open TskDetailActivity; type 3 opens ModifyDetailActivity with the id as
                // taskId; any other type does nothing.
                if (data.get(position).getType() == 1) {
                    if (data.get(position).getFunctions().getPatrol() == 1) {
                        PatrolTaskActivity_.intent(RecenTaskActivity.this).id(data.get(position).getId()).bianhao(data.get(position).getNumber()).title(data.get(position).getTitle()).start();
                    } else {
                        TskDetailActivity_.intent(RecenTaskActivity.this).id(data.get(position).getId()).title(data.get(position).getTitle()).bianhao(data.get(position).getNumber()).start();
                    }

                } else if (data.get(position).getType() == 2) {
                    TskDetailActivity_.intent(RecenTaskActivity.this).id(data.get(position).getId()).title(data.get(position).getTitle()).bianhao(data.get(position).getNumber()).start();
                } else if (data.get(position).getType() == 3) {
                    ModifyDetailActivity_.intent(RecenTaskActivity.this).taskId(data.get(position).getId()).start();
                }
            }
        });
    }

}
