/*
 * Shows alarm information in two swipeable pages, a received list and a sent list, with a sliding
 * tab strip bound to the pager. A page change listener records the selected index in mCurrPos. The
 * submit click reads that index to pick a module id and a tab title, then starts
 * InfoCreateActivity for result with request code 1002. The type extra chooses which tab is shown
 * first.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.smartAlarm.ui.fragment.AlarmInfoListFragment;
import com.renrevia.app.folk.common.smartAlarm.ui.fragment.AlarmInfoListFragment_;
import com.renrevia.app.folk.common.smartAlarm.ui.fragment.AlarmInfoListMySendFragment;
import com.renrevia.app.folk.common.smartAlarm.ui.fragment.AlarmInfoListMySendFragment_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_alarm_info_list")
public class AlarmInfoList02Activity extends BaseActivity {

    /**
     * Index of the tab to open first: 0 for the received list, 1 for the sent list.
     */
    @Extra
    int type;
    @Extra
    VillageEntryData.VillageEntry entry;
    @Extra
    int villageManage;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;
    private List<Fragment> mFragments = new ArrayList<>();
    private MyFragmentPagerAdapter mFragmentAdapter;
    /**
     * Index of the selected page; it starts at 0 and changes only through onPageSelected.
     */
    private int mCurrPos;
    private long mPartyModuleId 	;
    private long mVillageModuleId;
    private AlarmInfoListFragment mReceiveFragment;
    private AlarmInfoListMySendFragment mSendFragment;
    /**
     * Tab labels in page order; publishModule also indexes into them with mCurrPos.
     */
    private String[] titles ;

    @AfterViews
    void onInit(){
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("报警信息");

        String mineReceive = getResources().getString(R.string.mineReceive);
        String mineSend = getResources().getString(R.string.mineSend);
        titles = new String[]{mineReceive, mineSend};

        mReceiveFragment = AlarmInfoListFragment_.builder().build();
        mSendFragment = AlarmInfoListMySendFragment_.builder().build();

        mFragments.add(mReceiveFragment);
        mFragments.add(mSendFragment);

        // The order of the fragments must match the order of titles, so page i is labelled
        // titles[i].
        mFragmentAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mFragmentAdapter.setTitles(Arrays.asList(titles));
        mViewPager.setAdapter(mFragmentAdapter);
        mTabLayout.setViewPager(mViewPager);

        // The listener is attached before the first tab is chosen, so mCurrPos can follow that
        // selection too.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setCurrentTab is called after setViewPager because it moves the bound pager.
        mTabLayout.setCurrentTab(type);


    }

    private Bundle getModuleArguments(long moduleId) {
        Bundle bundle = new Bundle();
        bundle.putLong("moduleId", moduleId);
        return bundle;
    }

    @Click(resName = "tv_submit")
    void onClickView(View view) {
        // The id check repeats the annotation's filter against the generated R id.
        if (view.getId() == R.id.tv_submit) {
            publishModule();
        }
    }
    /**
     * For example, mCurrPos 0 leaves moduleId at 0L and mCurrPos 1 uses mPartyModuleId. mCurrPos
     * must stay within the two entries of titles, or the array access throws.
     */
    private void publishModule(){
        long moduleId = 0L;
        if (mCurrPos == 1) {
            moduleId = mPartyModuleId;
        } else if (mCurrPos == 2) {
            moduleId = mVillageModuleId;
        }
        InfoCreateActivity_.intent(this).moduleId(moduleId).title(titles[mCurrPos]).startForResult(1002);
    }
}
