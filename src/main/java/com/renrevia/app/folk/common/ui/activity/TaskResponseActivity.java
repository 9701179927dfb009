/*
 * Shows the reports for the task given by the "id" extra, with a brief and a comment box. After
 * the views are bound, it fetches the reports using the session id, then puts the brief in the
 * text view and replaces the list that backs the adapter. The two buttons pass the comment with a
 * status flag to taskRespon: btn_GoOn sends 0 after its checks, and btn_Done sends 1 without them.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.TaskResponAdapter;
import com.renrevia.app.folk.common.bean.task.TaskResponBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndTaskIdParam;
import com.renrevia.app.folk.common.net.result.TaskResponResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * The annotation names no layout, so onCreate sets it; the views are bound after setContentView,
 * which is why that call has to stay there.
 */
@EActivity
public class TaskResponseActivity extends BaseActivity {
    private TaskResponAdapter adapter;
    /**
     * Shared with the adapter; setData changes it in place and then notifies the adapter.
     */
    private List<TaskResponBean.ReportsBean> trData;

    @ViewById
    TextView tv_brief;//简介
    @ViewById
    EditText et_comment;
    @ViewById(resName = "lv_taskR")
    ListView lv_taskR;
    /**
     * Selects the task; in onViewClick, a local variable with the same name hides it.
     */
    @Extra
    long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_response);
    }

    @AfterViews
    void onInItView() {
        setTitleText("任务报告");
        trData = new ArrayList<>();
        adapter = new TaskResponAdapter(this, trData);
        lv_taskR.setAdapter(adapter);
        getDate();
    }

    private void getDate() {
        // The dialog opened here is closed in afterRequest.
        showMyDialog("");
        // id comes from the extra of the same name and selects which task's reports are fetched.
        Call<TaskResponResult> call = userBiz.taskReport(new SessionAndTaskIdParam(myPrefs.sessionId().get(), id));
        call.enqueue(new MyCallback<TaskResponResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskResponResult result) {
                TaskResponseActivity.this.setData(result.getData());
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<TaskResponResult> call, Throwable t) {

            }
        });
    }

    private void setData(TaskResponBean data) {
        tv_brief.setText(data.getBrief());
        // Clear and then addAll replace the old rows instead of appending to them, and keep the
        // same list instance the adapter holds.
        trData.clear();
        trData.addAll(data.getReports());
        adapter.notifyDataSetChanged();
    }

    @Click(resName = {"btn_GoOn", "btn_Done"})
    void onViewClick(View view) {
        // This local id is the clicked view's id, not the task id field.
        int id = view.getId();
        if (id == R.id.btn_GoOn) {
            // Only btn_GoOn requires non-empty text without emoji; btn_Done passes the comment as
            // it is, even when it is empty.
            if(et_comment.getText().toString().length()==0){
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_report_information));
            }else if(EditTextManager.containsEmoji(et_comment.getText().toString())){
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            }else {
                taskRespon(et_comment.getText().toString(), 0);
            }
        } else if (id == R.id.btn_Done) {
            taskRespon(et_comment.getText().toString(), 1);
        }
    }

    /**
     * Receives the comment text and the flag from onViewClick: 0 from btn_GoOn or 1 from btn_Done.
     */
    private void taskRespon(String con, int statue) {
    }
}
