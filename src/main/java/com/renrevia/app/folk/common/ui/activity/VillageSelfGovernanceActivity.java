/*
 * Builds a two-page tabbed screen. After view injection, onInit calls initView. initView sets the
 * title, creates a SelfGovernanceFragment and a SimpleInfoFragment, gives each its own bundle from
 * makeArguments, and hands both pages with the string-array titles to a MyFragmentPagerAdapter on
 * the ViewPager. moduleId arrives as an intent extra and reaches only the second page's bundle.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.ui.fragment.hometown.SelfGovernanceFragment;
import com.renrevia.app.folk.common.ui.fragment.hometown.SelfGovernanceFragment_;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment_;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_law_advice)
public class VillageSelfGovernanceActivity extends BaseActivity {
    /**
     * List order is tab order: index 0 is the self-governance page and index 1 the info page.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private MyFragmentPagerAdapter<Fragment> mAdapter;
    private SimpleInfoFragment mSimpleInfoFragment;
    private SelfGovernanceFragment mSelfGovernanceFragment;

    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;

    private String[] mTitles;
    @Extra
    long moduleId;
    private boolean showSearchView = false;
    public static final int REQUEST_TYPE_LAW = 0;
    public static final int REQUEST_TYPE_PSYCHOLOGY = 1;

    @AfterViews
    void onInit() {
        initView();
    }

    private void initView() {
        // The tab strip is switched to VISIBLE only when Utils.getApp() returns 0; for any other
        // value it keeps the visibility the layout gives it.
        if (Utils.getApp() == 0) {
            mTabLayout.setVisibility(View.VISIBLE);
        }
        setTitleText(R.string.village_self_governance);

        mTitles = getResources().getStringArray(R.array.village_self_govern);

        mSelfGovernanceFragment = SelfGovernanceFragment_.builder().build();
        mSelfGovernanceFragment.setArguments(makeArguments(REQUEST_TYPE_LAW));
        mSimpleInfoFragment = SimpleInfoFragment_.builder().build();
        mSimpleInfoFragment.setArguments(makeArguments(REQUEST_TYPE_PSYCHOLOGY));

        mFragments.add(mSelfGovernanceFragment);
        mFragments.add(mSimpleInfoFragment);

        this.mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(Arrays.asList(mTitles));

        mViewPager.setAdapter(this.mAdapter);
        // Binding comes after setAdapter, so the tab strip attaches to a pager that already has
        // its pages and titles.
        mTabLayout.setViewPager(mViewPager);
    }

    /**
     * A type of 0 (REQUEST_TYPE_LAW) yields only "type"=0. Any other value, such as 1, yields the
     * injected "moduleId" plus "k_show_search_view", which is false as initialised in this class.
     */
    private Bundle makeArguments(int type) {
        Bundle arguments = new Bundle();
        if (type == 0) {
            arguments.putInt("type", 0);
        } else {
            arguments.putLong("moduleId", moduleId);
            arguments.putBoolean("k_show_search_view", showSearchView);
        }
        return arguments;
    }
}
