/*
 * Search screen that shows a single PolicyAdviceFragment inside a ViewPager through
 * MyFragmentPagerAdapter. The fragment receives the incoming moduleId and flags telling it to show
 * its search view and focus the search field.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.ui.fragment.main.PolicyAdviceFragment;
import com.renrevia.app.folk.common.ui.fragment.main.PolicyAdviceFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_policy_advice_search")
public class PolicyAdviceSearchActivity extends BaseActivity {

    @Extra
    long moduleId;

    @ViewById(resName = "viewPager")
    ViewPager mViewPager;

    private PolicyAdviceFragment mFragment;

    private List<Fragment> mFragments = new ArrayList<>();
    private MyFragmentPagerAdapter<Fragment> mAdapter;

    /**
     * Always true here; passed to the fragment as k_show_search_view.
     */
    private boolean showSearchView = true;

    @AfterViews
    void onInit() {
        // Runs the inherited afterViews setup before the title and pager are configured.
        afterViews();

        setTitleText(R.string.common_peoples_mailbox);

        // Arguments must be set before the fragment is handed to the adapter.
        mFragment = PolicyAdviceFragment_.builder().build();
        mFragment.setArguments(makeArguments());
        mFragments.add(mFragment);

        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
    }

    private Bundle makeArguments() {
        Bundle bundle = new Bundle();
        bundle.putLong("moduleId", moduleId);
        bundle.putBoolean("k_show_search_view", showSearchView);
        // Asks the fragment to focus its search field on open.
        bundle.putBoolean("k_search_edit_focus", true);
        return bundle;
    }
}
