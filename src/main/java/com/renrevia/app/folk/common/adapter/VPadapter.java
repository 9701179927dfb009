package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrevia.app.folk.common.ui.fragment.NoticePageFragment;

import java.util.List;

/**
 * Pages of the bookshelf, one NoticePageFragment per year; the tab shows the page's title. The
 * adapter shows the caller's list, so pages added to it appear after notifyDataSetChanged.
 */
public class VPadapter extends FragmentPagerAdapter {
    private final Context mContext;
    private final List<NoticePageFragment> mFragments;

    public VPadapter(FragmentManager fm, Context context, List<NoticePageFragment> fragments) {
        super(fm);
        this.mContext = context;
        // The caller's list is kept, not copied, so it must not shrink below a position the pager
        // still shows.
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only until its fragment has been created. A
        // different fragment put at a taken position later is not shown.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).title;
    }
}
