/*
 * Hosts a single InfoSearchFragment inside a ViewPager. It forwards the module id, the module list
 * and an optional type to the fragment through its arguments Bundle.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.ui.fragment.main.InfoSearchFragment;
import com.renrevia.app.folk.common.ui.fragment.main.InfoSearchFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_search_info_list")
public class InfoSearchListActivity extends BaseActivity {

    @Extra
    long moduleId;
    @Extra
    ArrayList<Integer> modules;
    /**
     * -1 means no type was passed, and in that case the "type" key is left out of the fragment
     * arguments.
     */
    @Extra
    int type = -1;

    @ViewById(resName = "viewPager")
    ViewPager mViewPager;
    private MyFragmentPagerAdapter<Fragment> mAdapter;
    private InfoSearchFragment mFragment;
    private List<Fragment> mFragments = new ArrayList<>();
    private boolean showSearchView = true;

    @AfterViews
    void onInit(){
        afterViews();

        setTitleText(R.string.legal_service);

        mFragment = InfoSearchFragment_.builder().build();
        mFragment.setArguments(makeArguments());

        mFragments.add(mFragment);

        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);

    }

    /**
     * Always asks the fragment to show its search view and to focus the search field on open.
     */
    private Bundle makeArguments() {
        Bundle bundle = new Bundle();
        bundle.putLong("moduleId", moduleId);
        bundle.putIntegerArrayList("modules", modules);
        bundle.putBoolean("k_show_search_view", showSearchView);
        bundle.putBoolean("k_search_edit_focus", true);
        if(type != -1) {
            bundle.putInt("type", type);
        }
        return bundle;
    }
}
