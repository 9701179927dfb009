/*
 * Hosts a details fragment in the content container, passes it the id and title extras as its
 * arguments, and on back returns the fragment's bean under "object_change" with RESULT_OK. The
 * bean is null if the fragment was never created.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.ui.fragment.hometown.SelfGovernDetailsFragment;
import com.renrevia.app.folk.common.ui.fragment.hometown.SelfGovernDetailsFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 自治详情页
 */
@EActivity(resName = "activity_policy_advice_details")
public class SelfGovernDetailsActivity extends BaseActivity {

    /**
     * The title and id extras are forwarded to the fragment as arguments "title" and "id".
     */
    @Extra
    String title;
    @Extra
    long id;

    SelfGovernDetailsFragment mFragment;

    /**
     * Empty, and super is not called, so no instance state is saved and the fragment manager has
     * no saved fragment to restore; onInit adds a new fragment each time.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @AfterViews
    void onInit() {
        setTitleText(title);
        mFragment = SelfGovernDetailsFragment_.builder().build();
        // Both the id and title extras go to the fragment as a bundle, with title stored under
        // "title".
        mFragment.setArguments(getArguments());
        getSupportFragmentManager().beginTransaction().add(R.id.contentContainer,
                mFragment).commit();
    }

    @Override
    public void back() {
        PolicyAdviceBean bean = null;
        if (mFragment != null) {
            bean = mFragment.getBean();
        }
        Intent intent = new Intent();
        intent.putExtra("object_change", bean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private Bundle getArguments() {
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("title", title);
        return args;
    }

}
