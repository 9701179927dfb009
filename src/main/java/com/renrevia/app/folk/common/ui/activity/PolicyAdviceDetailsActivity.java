/*
 * Detail screen that hosts PolicyAdviceDetailsFragment in contentContainer and hands it the item
 * id under "k_id". On back it returns the fragment's current bean to the caller with RESULT_OK. An
 * EventBus "object_delete" event shows an error and an alert, then broadcasts a refresh and closes
 * the screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.net.result.group.QuestionResultDetail;
import com.renrevia.app.folk.common.ui.fragment.main.PolicyAdviceDetailsFragment;
import com.renrevia.app.folk.common.ui.fragment.main.PolicyAdviceDetailsFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

// 我要咨询
@EActivity(resName = "activity_policy_advice_details")
public class PolicyAdviceDetailsActivity extends BaseActivity {
    @Extra
    long id;
    @Extra
    int type = 0;

    PolicyAdviceDetailsFragment mFragment;
    RelativeLayout contentContainer;

    @AfterViews
    void onInit() {
        setTitleText(R.string.details);
        contentContainer = (RelativeLayout) findViewById(R.id.contentContainer);
        // Reuses a fragment already attached to the container, for example after recreation,
        // instead of adding a second one.
        mFragment = (PolicyAdviceDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (mFragment == null) {
            mFragment = PolicyAdviceDetailsFragment_.builder().build();
            mFragment.setArguments(getArguments());
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, mFragment).commit();
        }
    }

    @Override
    public void back() {
        // The bean stays null when no fragment exists, but RESULT_OK is still returned.
        PolicyAdviceBean bean = null;
        if (mFragment != null) bean = mFragment.getBean();
        Intent intent = new Intent();
        intent.putExtra("object_change", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putLong("k_id", id);
        return bundle;
    }

    /**
     * Shows the error state for the result status, then an alert with its message; confirming
     * posts "object_delete_refresh" so listeners reload, and then finishes.
     */
    @Subscriber(tag = "object_delete")
    private void object_delete(QuestionResultDetail result) {
        showError(contentContainer, result.getStatus());
        String content = result.getMsg();

        showAlertDialog(content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("", "object_delete_refresh");
                finish();
            }
        });
    }
}
