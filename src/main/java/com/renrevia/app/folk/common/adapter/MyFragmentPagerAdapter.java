/*
 * Feeds a ViewPager from a private copy of a fragment list that refresh replaces. getItemId
 * returns an identity hash, so a new fragment instance at the same position gets a new id and is
 * not confused with the old one. getItemPosition always returns POSITION_NONE, which makes
 * notifyDataSetChanged rebuild every page.
 */
package com.renrevia.app.folk.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> fragmentList = new ArrayList<>();
    private List<String> mTitles;

    public MyFragmentPagerAdapter(FragmentManager fm, List<T> fragmentList) {
        super(fm);
        if (fragmentList != null) {
            this.fragmentList.addAll(fragmentList);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the object's identity rather than its position, so swapped-in
        // fragments get distinct ids.
        return System.identityHashCode(fragmentList.get(position));
    }

    @Override
    public int getCount() {
        return this.fragmentList != null ? this.fragmentList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are optional; a position past the end of the title list, or a null list, gives an
        // empty title.
        if (mTitles != null && mTitles.size() > position) {
            return mTitles.get(position);
        }
        return "";
    }

    public void setTitles(List<String> titles) {
        mTitles = titles;
    }

    public void refresh(List<T> list) {
        fragmentList.clear();
        if (list != null) {
            fragmentList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
