/*
 * Hosts SariHandsUpDetailsFragment in contentContainer and passes it the id extra under the key
 * "k_id". On back, it returns the fragment's bean to the caller under "object_change" with
 * RESULT_OK.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.sari.fragment.SariHandsUpDetailsFragment;
import com.renrevia.app.folk.common.sari.fragment.SariHandsUpDetailsFragment_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(resName = "activity_policy_advice_details")
public class SariHandsUpDetailsActivity extends BaseActivity {
    @Extra
    long id;

    @Extra
    int type = 0;

    SariHandsUpDetailsFragment mFragment;
    RelativeLayout contentContainer;

    @AfterViews
    void onInit() {
        setTitleText(R.string.details);
        contentContainer = (RelativeLayout) this.findViewById(R.id.contentContainer);
        // After recreation the fragment manager still holds the fragment, so it is reused and not
        // added a second time.
        mFragment = (SariHandsUpDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (mFragment != null) {
            return;
        }
        mFragment = SariHandsUpDetailsFragment_.builder().build();
        mFragment.setArguments(getArguments());
        getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, mFragment).commit();
    }

    @Override
    public void back() {
        // The bean stays null if no fragment exists, and the result is still sent with RESULT_OK.
        PolicyAdviceBean bean = null;
        if (mFragment != null) {
            bean = mFragment.getBean();
        }
        Intent intent = new Intent();
        intent.putExtra("object_change", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only id is forwarded to the fragment; type is not placed in the bundle.
     */
    private Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putLong("k_id", id);
        return bundle;
    }
}
