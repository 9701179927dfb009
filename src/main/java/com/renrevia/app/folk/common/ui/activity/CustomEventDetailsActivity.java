/*
 * Shows the details of one record, identified by the id extra, by hosting
 * CustomEventDetailsFragment in contentContainer and handing it the id under K_ID. It also
 * subscribes to the event-bus tag "object_delete_event": it shows the reply's status and message,
 * and confirming that dialog posts "object_delete_refresh" and closes the screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.result.group.QuestionResultDetail;
import com.renrevia.app.folk.common.ui.fragment.main.CustomEventDetailsFragment;
import com.renrevia.app.folk.common.ui.fragment.main.CustomEventDetailsFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

// 自定义事件详情 (workstation records of category 16/34)
@EActivity(resName = "activity_custom_event_details")
public class CustomEventDetailsActivity extends BaseActivity {
    @Extra
    long id;

    CustomEventDetailsFragment mFragment;
    RelativeLayout contentContainer;

    @AfterViews
    void onInit() {
        setTitleText(R.string.details);
        contentContainer = (RelativeLayout) findViewById(R.id.contentContainer);
        // After a recreation such as a rotation, the fragment manager already holds the restored
        // fragment, so it is reused here; without this return a second copy would be added over
        // it.
        mFragment = (CustomEventDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (mFragment != null) {
            return;
        }
        mFragment = CustomEventDetailsFragment_.builder().build();
        Bundle bundle = new Bundle();
        bundle.putLong(CustomEventDetailsFragment.K_ID, id);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, mFragment).commit();
    }

    /**
     * Only the dialog's click posts the refresh and finishes, so the screen stays open until the
     * user acknowledges the message.
     */
    @Subscriber(tag = "object_delete_event")
    private void object_delete_event(QuestionResultDetail result) {
        showError(contentContainer, result.getStatus());
        showAlertDialog(result.getMsg(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("", "object_delete_refresh");
                finish();
            }
        });
    }
}
