/*
 * Task detail screen with a WebView and four action buttons. On creation it requests the task
 * detail by id and session, then sets the WebView to run JavaScript, use UTF-8 and open every
 * followed link inside itself. The buttons open the phone dialer with 110, or start the feedback,
 * location upload or patrol screens, passing the id, title and bianhao extras where those screens
 * take them.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.TaskDetailResult;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class TskDetailActivity extends BaseActivity {


    @ViewById(resName = "wv_taskDetail")
    WebView wv_taskDetail;

    /**
     * Sent with the detail request and forwarded to the feedback and patrol screens.
     */
    @Extra
    Long id;
    @Extra
    String title;
    @Extra
    String bianhao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracing_notice);
        // The request is asynchronous, so its callbacks run after onCreate has finished setting up
        // the WebView.
        getData();

        WebSettings websetting = wv_taskDetail.getSettings();
        websetting.setJavaScriptEnabled(true);
        websetting.setDefaultTextEncodingName("utf-8");
        wv_taskDetail.setWebViewClient(new WebViewClient() {

            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing the link to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                wv_taskDetail.loadUrl(url); //加载新的url
                Log.e("aaa",url+" url ");
                return true;
            }
        });
    }

    void getData() {
        // The param takes the task id first and the session id second.
        Call<TaskDetailResult> call = userBiz.taskDetail(
                new SessionAndIdParam(
                        id, myPrefs.sessionId().get()));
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

    @Click(resName = {"ll_alarm", "ll_clue", "ll_location", "ll_patrol"})
    void onBtnClick(View view) {
        int i = view.getId();
        if (i == R.id.ll_alarm) {
            //点击拨打110
            Intent intentCall = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + "110");
            intentCall.setData(data);
            startActivity(intentCall);
        } else if (i == R.id.ll_clue) {
            //点击反馈情况
            FeedbackHaveIdActivity_
                    .intent(this)
                    .clueTitle(title)
                    .id(id)
                    .bianhao(bianhao)
                    .start();
            Log.e("aaa","feedbackhaveid"+id);
        } else if (i == R.id.ll_location) {
            //点击上传位置
            LocationInfoActivity_.intent(this).start();
        } else if (i == R.id.ll_patrol) {
            //点击巡查
            PatrolTaskActivity_.intent(this).id(id).title(title).start();
        }
    }
}
