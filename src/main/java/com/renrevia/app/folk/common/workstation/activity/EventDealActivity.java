package com.renrevia.app.folk.common.workstation.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.workstation.fragment.EventDealFragment;
import com.renrevia.app.folk.common.workstation.fragment.EventDealFragment_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The workbench's matters platform (事项处理平台): the matters assigned to the user and those the
 * user passed on, one tab each.
 */
@EActivity(resName = "activity_event_deal")
public class EventDealActivity extends BaseActivity {

    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;

    @AfterViews
    void onInit() {
        setTitleText("事项处理");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(EventDealFragment_.builder().arg("type", EventDealFragment.TYPE_TO_ME).build());
        fragments.add(EventDealFragment_.builder().arg("type", EventDealFragment.TYPE_TO_OTHER).build());
        MyFragmentPagerAdapter<Fragment> adapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), fragments);
        adapter.setTitles(Arrays.asList("待我处理", "我转交的"));
        mViewPager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewPager);
    }
}
