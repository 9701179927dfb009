/*
 * Shows the rectification notice for the task id it receives, asking for its details at start, and
 * opens the commit screen or the history screen with that same id. When isDone is true the submit
 * button is hidden, leaving the history link.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.TaskDetailResult;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 整改详情条目
 */
@EActivity
public class ModifyDetailActivity extends BaseActivity {
    @ViewById(resName = "wv_taskDetail")
    WebView wv_taskDetail;
    @Extra
    Long taskId;
    @Extra
    boolean isDone = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_detail);
        setTitleText("整改通知");
        setRightText("历史");
        getData();
        // isDone defaults to false, so the button stays visible unless the caller passes true.
        if (isDone) {//已经整改完成，隐藏按钮
            this.findViewById(R.id.btn_Submmit).setVisibility(View.GONE);
        }
    }

    void getData() {
        // The request carries the task id and the stored session id.
        Call<TaskDetailResult> call = userBiz.taskDetail(new SessionAndIdParam(taskId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TaskDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskDetailResult result) {
                if (result != null && result.getStatus() == 1) {
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<TaskDetailResult> call, Throwable t) {

            }
        });
    }

    @Click(resName = {"tv_right_title", "btn_Submmit"})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_Submmit) {
            // The generated builder passes taskId as the id extra that ModifyCommitActivity sends
            // with its submission.
            ModifyCommitActivity_.intent(this).id(taskId).start();
        } else if (id == R.id.tv_right_title) {
            ModifyHistoryActivity_.intent(this).taskId(taskId).start();
        }
    }
}
