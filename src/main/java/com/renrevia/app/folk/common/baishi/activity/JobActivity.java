/*
 * Shows a two-tab pager of job lists whose tab titles come from the first two entries of
 * civilTabBean's contentTypes. Both tabs are JobListFragment instances, each given module index 0
 * or 1 plus the region level and the tab bean as arguments. The selected index is tracked from
 * both page and tab events. That index picks the content type when the search icon opens
 * BaishiSearchActivity, and it also picks the fragment that receives activity results.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.baishi.fragments.JobListFragment;
import com.renrevia.app.folk.common.baishi.fragments.JobListFragment_;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_capable_group")
public class JobActivity extends BaseActivity {
    /**
     * Passed on unchanged into the arguments of both fragments.
     */
    @Extra
    int regionLevel;
    @Extra
    CivilTabBean civilTabBean;

    @ViewById(resName = "viewPager")
    ViewPager mViewPager;
    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "ll_title")
    RelativeLayout title_layout;

    MyFragmentPagerAdapter<Fragment> mAdapter;
    private int currentFragment = 0;
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();

    @AfterViews
    void onInit() {
        afterViews();
        // The right title button becomes a search icon, and its clicks arrive in onClickView as
        // iv_right1.
        setRight1SRC(R.drawable.ic_search_white);
        initViews();
    }

    /**
     * Builds one fragment's arguments; module is the tab index, which is also the index of that
     * tab's entry in contentTypes.
     */
    private Bundle makeArguments(int module) {
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId",module);
        bundle.putInt("regionLevel",regionLevel);
        bundle.putSerializable("civilTabBean",civilTabBean);
        return bundle;
    }

    /**
     * contentTypes must hold at least two entries, since titles read indexes 0 and 1. The title
     * count also sets the offscreen page limit, so both fragments stay created while paging.
     */
    private void initViews() {
        //两个 Fragment 组成，都显示列表,，
        // 每个 Tab 支持搜索。
        mTitles.add(civilTabBean.params.contentTypes.get(0).name);
        mTitles.add(civilTabBean.params.contentTypes.get(1).name);

        JobListFragment TabFragment1 = JobListFragment_.builder().build();
        TabFragment1.setArguments(makeArguments(0));
        mFragments.add(TabFragment1);

        JobListFragment TabFragment2 = JobListFragment_.builder().build();
        TabFragment2.setArguments(makeArguments(1));
        mFragments.add(TabFragment2);

        mAdapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both this listener and the tab listener update currentFragment, so swipes and
                // tab taps keep the same index.
                currentFragment = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentFragment = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void updateView() {
        // Puts a dot badge on the second tab and offsets it by 44 and 2 from the tab's title.
        mTabLayout.showDot(1);
        mTabLayout.setMsgMargin(1, 44f, 2f);
    }

    @Click(resName = {"iv_back","tv_address2","v_msg","iv_right1"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // RESULT_OK is set before finishing, so the caller sees success whenever the user
            // leaves by the back arrow.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.iv_right1) {
            // The current tab index selects the matching content type, so search results stay
            // within the visible tab's type.
            BaishiSearchActivity_.intent(this).contentType(civilTabBean.params.contentTypes.get(currentFragment).type).start();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only to the fragment at currentFragment, not to the other tab.
        mFragments.get(currentFragment).onActivityResult(requestCode, resultCode, data);
    }
}
