/*
 * Hosts the moments list in this screen's content container, titled 动态. On init it reuses a list
 * already in the container; otherwise it builds one with the argument "object" set to 动态 and adds
 * it.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.moment.MomentListFragment;
import com.renrevia.app.folk.common.ui.fragment.moment.MomentListFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 动态: the moments feed (MomentListFragment, loaded page by page) in a screen of its own.
 */
@EActivity(resName = "activity_moment")
public class MomentActivity extends BaseActivity {

    MomentListFragment mFragment;

    @AfterViews
    void onInit() {
        setTitleText("动态");
        // When the activity is recreated, the fragment manager restores the list into the
        // container, so adding another here would stack a second copy on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof MomentListFragment) {
            mFragment = (MomentListFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
            return;
        }
        mFragment = MomentListFragment_.builder().build();
        Bundle bundle = new Bundle();
        bundle.putString("object", "动态");
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, mFragment).commit();
    }
}
