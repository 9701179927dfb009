/*
 * Passes a push notification's tap on to PushEventManager. It reads id, type, title and url from
 * the intent, with 0 or null when an extra is absent, and hands them to PushEventManager.launch to
 * open the matching screen. It then finishes at once.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.push.PushEventManager;

public class NotifiyHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

            Long id=this.getIntent().getLongExtra("id",0);
            int type=this.getIntent().getIntExtra("type",0);
            String title=this.getIntent().getStringExtra("title");
            String url=this.getIntent().getStringExtra("url");
        Log.e(getLocalClassName()+"------------",id+type+title);
        PushEventManager.getInstance(this).launch(id,url,type,title);
        finish();
    }

    private void showNotice(long id) {
        WebViewArticleActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .id(id)
                .start();
    }

    /**
     * Each show method starts its detail screen in a new task, passing the given id through the
     * generated intent builder.
     */
    public void showCue(long id) {
        FeedbackDetailActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .id(id)
                .start();
    }

    public void showTask(long id) {
        TaskDetailsActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).mTaskId(id).start();
    }

    public void showRescue(long id) {
        RescueActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .id(id)
                .start();
    }
}
