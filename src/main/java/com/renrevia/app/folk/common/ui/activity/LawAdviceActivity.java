/*
 * Hosts a pager of fragments whose setup depends on the requestType extra. Psychology mode shows
 * one LegalCounselFragment and hides the tab strip. Law mode shows a LegalCounselFragment and,
 * when Utils.getApp() returns 0, a SimpleInfoFragment behind visible tabs. Argument bundles built
 * here pass moduleId and showSearchView to the fragments. In law mode, selecting a page by tap or
 * swipe clears a red-dot counter chosen by the page and posts red-dot change events. A stored
 * count under key "108" puts a dot on the second tab at startup.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.ui.fragment.main.LegalCounselFragment;
import com.renrevia.app.folk.common.ui.fragment.main.LegalCounselFragment_;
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

@EActivity(resName = "activity_law_advice")
public class LawAdviceActivity extends BaseActivity {

    public static final int REQUEST_TYPE_LAW = 0; // 法律顾问
    public static final int REQUEST_TYPE_PSYCHOLOGY = 1; // 心理服务
    /**
     * Defaults to REQUEST_TYPE_LAW when the launching intent carries no requestType extra.
     */
    @Extra
    int requestType = REQUEST_TYPE_LAW;
    @Extra
    long moduleId;
    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;

    private List<Fragment> mFragments = new ArrayList<>();

    private String[] mTitles = { "法律顾问"};
    private MyFragmentPagerAdapter<Fragment> mAdapter;

    private LegalCounselFragment mLegalCounselFragment;
    private SimpleInfoFragment mSimpleInfoFragment;
    private boolean showSearchView = true;

    /**
     * Runs once the layout views are bound. Any requestType other than REQUEST_TYPE_PSYCHOLOGY,
     * including unknown values, takes the law path.
     */
    @AfterViews
    void onInit() {
        if (requestType == REQUEST_TYPE_PSYCHOLOGY) {
            initPsychologyView();
        } else {
            initLawView();
        }
    }

    private void initPsychologyView() {
        setTitleText(R.string.psychological_service);
        mLegalCounselFragment = LegalCounselFragment_.builder().build();
        // Only this fragment gets arguments in psychology mode. Its extra "type" entry of 1 sets
        // it apart from the law-mode counsel fragment, which gets none.
        mLegalCounselFragment.setArguments(makePsychologyArguments());
        mFragments.add(mLegalCounselFragment);
        // No titles are set on the adapter here, since the tab strip is hidden in this mode.
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setVisibility(View.GONE);
    }

    private void initLawView() {
        setTitleText("法律顾问");
        mLegalCounselFragment = LegalCounselFragment_.builder().build();
        mFragments.add(mLegalCounselFragment);
        // mTitles keeps its single built-in title unless this branch swaps in the resource array,
        // so the title list set below follows the same choice as the fragment list.
        if (Utils.getApp()== 0) {
            mTitles = getResources().getStringArray(R.array.laws_advices);
            mSimpleInfoFragment = SimpleInfoFragment_.builder().build();
            mSimpleInfoFragment.setArguments(makeArguments());
            mFragments.add(mSimpleInfoFragment);
            mTabLayout.setVisibility(View.VISIBLE);
        }
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(Arrays.asList(mTitles));
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
        // Page 1 clears counter 108 and every other page clears 105. In both cases change events
        // 100 and 10004 are posted afterwards.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                mTabLayout.hideMsg(position);
                if (position == 1) {
                    Utils.clearRedBallDate(108);
                    Utils.resetAllUrendRedBall(108);
                } else {
                    Utils.clearRedBallDate(105);
                    Utils.resetAllUrendRedBall(105);
                }
                Utils.postEventRedBallChange(100);
                Utils.postEventRedBallChange(10004);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Repeats the tab-select handling, so a swipe clears the same counter as a tap on the tab.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.hideMsg(position);
                if (position == 1) {
                    Utils.clearRedBallDate(108);
                    Utils.resetAllUrendRedBall(108);
                } else {
                    Utils.clearRedBallDate(105);
                    Utils.resetAllUrendRedBall(105);
                }
                Utils.postEventRedBallChange(100);
                Utils.postEventRedBallChange(10004);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Reads the same key "108" that selecting page 1 clears. For example, a stored count of 3
        // shows a dot on tab 1 at the given margins, while 0 or a missing value shows nothing.
        int red_dot = PreferencesUtils.getInt(this, "108", 0);
        if (red_dot > 0) {
            mTabLayout.showDot(1);
            mTabLayout.setMsgMargin(1, 44, 2);
        }
    }


    /**
     * Arguments for the SimpleInfoFragment: the module id from the extras and the search-view
     * flag. The flag is always true here, since showSearchView is never changed in this class.
     */
    private Bundle makeArguments() {
        Bundle bundle = new Bundle();
        bundle.putLong("moduleId", moduleId);
        bundle.putBoolean("k_show_search_view", showSearchView);
        return bundle;
    }

    /**
     * Uses the same keys as makeArguments plus "type". "type" is added only when requestType is
     * REQUEST_TYPE_PSYCHOLOGY, which holds whenever initPsychologyView calls this.
     */
    private Bundle makePsychologyArguments() {
        Bundle bundle = new Bundle();
        bundle.putLong("moduleId", moduleId);
        bundle.putBoolean("k_show_search_view", showSearchView);
        if (requestType == REQUEST_TYPE_PSYCHOLOGY) {
            bundle.putInt("type", 1);
        }
        return bundle;
    }
}
