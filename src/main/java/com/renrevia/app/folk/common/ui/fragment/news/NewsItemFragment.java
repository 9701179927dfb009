/*
 * Shows a grid of news tags passed in the fragment arguments under "news". On every resume it
 * copies them into mTagList and then creates the grid adapter or refreshes the existing one.
 */
package com.renrevia.app.folk.common.ui.fragment.news;

import android.os.Bundle;
import android.widget.GridView;

import com.renrevia.app.folk.common.adapter.NewsTagAdapter;
import com.renrevia.app.folk.common.bean.news.TagListData;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;

import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "news_tag_item_1")
public class NewsItemFragment extends BaseFragment {

    @ViewById(resName = "gv")
    GridView mGv;

    NewsTagAdapter<TagListData.NewsTagItem> mAdapter;
    ArrayList<TagListData.NewsTagItem> mTagList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    private void updateData() {
        Bundle extra = getArguments();
        // The list is cleared only when arguments exist; a missing "news" entry leaves it empty.
        if (extra != null) {
            ArrayList<TagListData.NewsTagItem> tagItems = (ArrayList<TagListData.NewsTagItem>) extra.get("news");
            mTagList.clear();
            if (tagItems != null) {
                mTagList.addAll(tagItems);
            }
        }

        // The adapter is created once on the first resume and refreshed with the same list
        // afterwards.
        mAdapter = (NewsTagAdapter<TagListData.NewsTagItem>) mGv.getAdapter();
        if (null == mAdapter) {
            mAdapter = new NewsTagAdapter<>(getActivity(), mTagList);
            mGv.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(mTagList);
        }
    }

}
