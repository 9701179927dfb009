/*
 * Policy guide screen that titles itself and shows a SimpleInfoFragment in contentContainer,
 * created with type 9, the incoming moduleId and the search view enabled.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_policy_guide")
public class PolicyGuideActivity extends BaseActivity {

    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    @Extra
    long moduleId;

    private SimpleInfoFragment mFragment;

    @AfterViews
    void initView() {

        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.policy_guide);

        // If the container already holds a SimpleInfoFragment, for example after recreation, it is
        // reused and no new one is added.
        if (getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof SimpleInfoFragment) {
            mFragment = (SimpleInfoFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
            return;
        }

        mFragment = SimpleInfoFragment_.builder().build();
        mFragment.setArguments(getArguments());

        getSupportFragmentManager().beginTransaction()
                .add(R.id.contentContainer, mFragment)
                .commit();

    }

    /**
     * Arguments read by SimpleInfoFragment: the content type, the module to load, and whether to
     * show the search view.
     */
    public Bundle getArguments() {
        Bundle arguments = new Bundle();
        arguments.putInt("type", 9);
        arguments.putLong("moduleId", moduleId);
        arguments.putBoolean("k_show_search_view", true);
        return arguments;
    }
}
