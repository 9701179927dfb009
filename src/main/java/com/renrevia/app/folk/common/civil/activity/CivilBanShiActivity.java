/*
 * Shows a two-page tabbed pager of CommonFragment instances built from the module list in the
 * civilTabBean extra, with each tab titled by its module's name. onInit hides the submit bar and
 * calls initViews. initViews fills the titles and fragments, connects the pager to the tab strip,
 * and then opens the page chosen by the position extra. currentFragment follows both swipes and
 * tab taps.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.civil.fragment.CommonFragment;
import com.renrevia.app.folk.common.civil.fragment.CommonFragment_;
import com.renrevia.app.folk.common.mentality.bean.Module;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_question_main")
public class CivilBanShiActivity extends BaseActivity {

    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;
    @ViewById(resName = "ll_title")
    RelativeLayout title_layout;
    @ViewById(resName = "ll_submit")
    LinearLayout ll_submit;


    /**
     * params.moduleIds must hold at least two modules, since pages are built for indexes 0 and 1.
     */
    @Extra
    CivilTabBean civilTabBean;
    private int currentFragment = 0;
    /**
     * 0 or 1 selects the starting page; any other value leaves the pager on its first page.
     */
    @Extra
    int position;

    MyFragmentPagerAdapter<Fragment> mAdapter;

    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();

    @AfterViews
    void onInit() {
        setTitleText("办事指南");
        ll_submit.setVisibility(View.GONE);

        initViews();

    }

    /**
     * Passes the module at index as the page's "moduleId" argument.
     */
    private Bundle makeArguments(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", civilTabBean.params.moduleIds.get(index).id);
        return bundle;
    }

    private void initViews() {
        for (Module module : civilTabBean.params.moduleIds) {
            mTitles.add(module.name);
        }
        // Pages are built only for modules 0 and 1.
        for (int i = 0; i < 2; i++) {
            CommonFragment fragment = CommonFragment_.builder().build();
            fragment.setArguments(makeArguments(i));
            mFragments.add(fragment);
        }
        mAdapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // Keeps every page alive, so switching tabs does not recreate fragments.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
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
        // Applied after the adapter is set, so the requested page exists when it is selected.
        if (this.position == 0) {
            mViewPager.setCurrentItem(0);
        } else if (this.position == 1) {
            mViewPager.setCurrentItem(1);
        }
    }


    private void updateTabDot(int pos, long count) {
        MsgView msgView = mTabLayout.getMsgView(pos);
        Utils.setMsgViewStyle(msgView);
        if (count > 0) {
            mTabLayout.showDot(pos);
            mTabLayout.setMsgMargin(pos, 5, 5);
        } else {
            mTabLayout.hideMsg(pos);
        }

    }

    /**
     * Reports RESULT_OK to the caller before finishing.
     */
    @Click(resName = "iv_back")
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


}
