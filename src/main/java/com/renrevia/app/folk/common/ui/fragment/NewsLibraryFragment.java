/*
 * Shows a study library list split into sub-tag tabs, reusing the inherited news list machinery
 * with the adapter in library mode. onInit wires the tab row and reads the module tag from the
 * "tagId" argument, then picks its first sub-tag as mModuleId. onResume and each tab switch call
 * getNewsData with that sub-tag id. Pull-to-refresh and load-more also use mModuleId, and
 * onLoadFinish closes the pull indicator.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.InfoImgBean;
import com.renrevia.app.folk.common.bean.news.SubTagArrayBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.utils.CustomListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 学习书库
 * <p/>
 */
@EFragment(resName = "fragment_pager_list_3")
public class NewsLibraryFragment extends BaseNewsFragment implements BaseNewsFragment.RefreshLoader {
    private static final String TAG = NewsLibraryFragment.class.getSimpleName();
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "lv_homepage")
    CustomListView mLv;
    @ViewById(resName = "ll_tab")
    LinearLayout mLlTab;
    private TagArrayBean mTagArrayBean;
    private List<SubTagArrayBean> mSubTagArrayBeans;
    /**
     * Sub-tag id used for every fetch; 0 means no sub-tag yet, and onResume then skips loading.
     */
    private long mModuleId = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on mNewsAdapter already existing when onCreate runs; rows here use the library
        // layout with single-line titles.
        mNewsAdapter.setType(NoticesAdapter.Type.LIBRARY);
        mNewsAdapter.setTitleLines(1);
    }

    private void initViews() {
        initRefresh(mPtrFrame, mScrollView);
        setRefreshLoader(this);
        initListView(mLv);
        mLv.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height_min));
        // Marks the first tab as selected to match mModuleId, which onInit sets from the first
        // sub-tag.
        mLlTab.getChildAt(0).setSelected(true);
        for (int i = 0; i < mLlTab.getChildCount(); i++) {
            // Each tab must be a ViewGroup; its first child takes the click, while the group
            // itself holds the selected state.
            ViewGroup child = (ViewGroup) mLlTab.getChildAt(i);
            child.getChildAt(0).setOnClickListener(mTabClickListener);
        }
    }

    @AfterViews
    void onInit() {
        Log.e(TAG, "======>onInit");
        initViews();
        if (getArguments() != null) {
            mTagArrayBean = getArguments().getParcelable("tagId");
            if (mTagArrayBean != null) {
                // 模块ID
                mTagId = mTagArrayBean.getId();
                // 次级标签
                mSubTagArrayBeans = mTagArrayBean.getSubArray();
            }
        }
        // With no sub-tags, mModuleId stays 0 and onResume loads nothing.
        if (mSubTagArrayBeans != null && mSubTagArrayBeans.size() > 0) {
            mModuleId = mSubTagArrayBeans.get(0).getId();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mModuleId != 0) {
            getNewsData(mModuleId, true);
        }
    }

    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mLlTab.getChildCount(); i++) {
                ViewGroup child = (ViewGroup) mLlTab.getChildAt(i);
                View clickView = child.getChildAt(0);
                if (clickView == v) {
                    // Tapping the tab that is already selected does nothing, so the same list is
                    // not reloaded.
                    if (!child.isSelected()) {
                        child.setSelected(true);
                        // A tab with no matching sub-tag is selected but fetches nothing; for
                        // example, with 3 tabs and 2 sub-tags, tapping the third leaves mModuleId
                        // unchanged.
                        if (mSubTagArrayBeans != null && mSubTagArrayBeans.size() > i) {
                            mModuleId = mSubTagArrayBeans.get(i).getId();
                            getNewsData(mModuleId, true);
                        }
                    }
                } else {
                    if (child.isSelected()) {
                        child.setSelected(false);
                    }
                }
            }
        }
    };


    @Override
    public void onRefreshBegin() {
        getNewsData(mModuleId, true);
    }

    @Override
    public void onLoadMoreBegin() {
        // Loads the next page only while more remain; otherwise it just closes the pull indicator.
        if (!mIsLoadCompleted && mModuleId != -1) {
            getNewsData(mModuleId, false);
        } else {
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    @Override
    public void onLoadFinish() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * This screen has no carousel, so image results are ignored.
     */
    @Override
    public void onLoadSuccess(InfoImgBean bean) {

    }
}
