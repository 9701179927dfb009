/*
 * Shows local news for one tag, with an image carousel on top and three shortcut entries to
 * feedback, tasks and notices. onCreate creates urlData, which onInit hands to the carousel;
 * initViews sets up the refresh area, the inherited list and the carousel box. onInit then reads
 * the tag id from the "tagId" argument, and onResume fetches with it unless it is -1. Refresh and
 * load-more go through getNewsData, and onLoadSuccess refills the carousel list in place so the
 * banner sees the new images.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.InfoImgBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.ui.activity.FeedbackListActivity_;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.TaskListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 本地动态
 * <p/>
 */
@EFragment(resName = "fragment_pager_list_1")
public class NewsLocalFragment extends BaseNewsFragment implements BaseNewsFragment.RefreshLoader {
    private static final String TAG = NewsLocalFragment.class.getSimpleName();
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "lv_homepage")
    CustomListView mLvNews;
    ConvenientBanner cbanner_Homepg;
    /**
     * Shared with the carousel by reference from onInit on, so it must exist before onInit runs
     * and is only cleared and refilled afterward.
     */
    private List<String> urlData;
    TextView tv_cbTitle;
    RelativeLayout rl_top;
    /**
     * Carousel articles in the same order as urlData; null until the first onLoadSuccess.
     */
    private List<ArticlesBean> listBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlData = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mTagId is set in onInit, which runs before onResume; -1 means no tag, and then nothing
        // is loaded.
        if (mTagId != -1) {
            getNewsData(mTagId, true);
        }
    }

    private void initViews() {
        initRefresh(mPtrFrame, mScrollView);
        setRefreshLoader(this);
        initListView(mLvNews);
        mNewsAdapter.setTitleLines(2);
        rl_top = (RelativeLayout) getView().findViewById(R.id.rl_top);
        cbanner_Homepg = (ConvenientBanner) getView().findViewById(R.id.cbanner_Homepg);
        tv_cbTitle = (TextView) getView().findViewById(R.id.tv_cbTitle);
        // Carousel box height is 43% of the window width; a 720 px wide window gives (int) 309.6 =
        // 309 px.
        rl_top.getLayoutParams().height = (int) (0.43f * SystemInfoUtils.getWindowsWidth(getActivity()));
    }

    @AfterViews
    void onInit() {
        Log.e(TAG, "======>onInit");
        initViews();
        cbanner_Homepg.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps before any data arrive are ignored; the position indexes listBean, which
                // lines up with urlData.
                if (listBean != null) {
                    WebViewArticleActivity_.intent(getActivity())
                            .articlesBean(listBean.get(position))
                            .articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS)
                            .start();
                    Log.e(TAG, listBean.get(position).getUrl());
                }
            }
        });
        // Binds the banner to urlData itself, so later changes to that list show after
        // notifyDataSetChanged.
        cbanner_Homepg.setPages(
                new CBViewHolderCreator<HomePageFragment.NetworkImageHolderView>() {
                    @Override
                    public HomePageFragment.NetworkImageHolderView createHolder() {
                        return new HomePageFragment.NetworkImageHolderView();
                    }
                }, urlData)
                //设置两个点图片作为翻页指示器，不设置则没有指示器
                .setPageIndicator(new int[]{R.drawable.ic_dot_unselected, R.drawable.ic_dot_selected})
                        //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                        //设置是否可以循环
                .setCanLoop(true);
        // Auto-turns every 7000 ms.
        cbanner_Homepg.startTurning(7000);
        cbanner_Homepg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Only sets the title when the page index is inside the article list.
                if (null != listBean && null != tv_cbTitle && listBean.size() > i) {
                    tv_cbTitle.setText(listBean.get(i).getTitle());
                }
                setImageBackground(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        cbanner_Homepg.setPointViewVisible(true);
        // Without a "tagId" argument, mTagId keeps its inherited value.
        if (getArguments() != null) {
            TagArrayBean t = getArguments().getParcelable("tagId");
            if (t != null) {
                mTagId = t.getId();
            }
        }
    }

    private void setImageBackground(int selectItems) {
        if (urlData == null || urlData.size() <= 0) {
            return;
        }
        int i = selectItems % urlData.size();
    }


    @Override
    public void onRefreshBegin() {
        // Restarts paging at offset 0 before reloading the first page.
        mOffset = 0;
        getNewsData(mTagId, true);
    }

    @Override
    public void onLoadMoreBegin() {
        // When all pages are loaded, only the pull indicator is closed.
        if (mIsLoadCompleted) {
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
        } else {
            getNewsData(mTagId, false);
        }
    }

    @Override
    public void onLoadFinish() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onLoadSuccess(InfoImgBean bean) {
        // Refills in place because the banner holds this list; an empty result hides the carousel
        // box, and a non-empty one shows it and calls setcurrentitem(1).
        urlData.clear();
        for (int i = 0; i < bean.getImageLinks().size(); i++) {
            urlData.add(bean.getImageLinks().get(i).getResourcePath());
        }
        cbanner_Homepg.notifyDataSetChanged();
        if (urlData.size() != 0) {
            cbanner_Homepg.setcurrentitem(1);
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }
        listBean = bean.getImageLinks();
    }

    /*
    * 事件处理
    * */
    @Click(resName = {"ll_feedback", "ll_task", "ll_notice"})
    void onViewClick(View view) {
        // Picks the screen by the id of the tapped view; only the three ids named in the
        // annotation reach here.
        int id = view.getId();
        if (id == R.id.ll_feedback) {
            FeedbackListActivity_.intent(this).start();
        } else if (id == R.id.ll_task) {
            TaskListActivity_.intent(this).start();
        } else if (id == R.id.ll_notice) {
            // Passes the fixed value 1 through magOrnot, where NoticePageFragment passes a
            // magazine id instead.
            NoticesActivity_.intent(getActivity()).magOrnot(1).start();
        }
    }

    public class NetworkImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load(data).error(R.drawable.ic_launcher).into(imageView);
        }
    }

}
