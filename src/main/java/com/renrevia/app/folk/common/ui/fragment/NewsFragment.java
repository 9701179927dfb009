/*
 * Shows a paged news list for one tag, with an auto-turning image carousel above it whose pictures
 * and titles come from the same load results. onCreate creates urlData and registers this fragment
 * as the refresh loader. The @AfterViews method onInit then builds the views, binds the carousel
 * to that same urlData list and reads the tag id from the "tagId" argument. onResume fetches the
 * first page for that tag. Pull-to-refresh and load-more go back through getNewsData, and the
 * RefreshLoader callbacks close the pull indicator or refill the carousel.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.InfoImgBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 新闻动态
 * <p/>
 */
@EFragment(resName = "fragment_pager_list_2")
public class NewsFragment extends BaseNewsFragment implements BaseNewsFragment.RefreshLoader {
    private static final String TAG = NewsFragment.class.getSimpleName();
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "lv_homepage")
    CustomListView mLvNews;
    ConvenientBanner cbanner_Homepg;
    /**
     * Image addresses shown by the carousel; the banner is given this exact list in onInit, so it
     * must be created in onCreate first and is later refilled in place, not replaced.
     */
    private List<String> urlData;
    TextView tv_cbTitle;
    RelativeLayout rl_top;
    /**
     * Carousel articles, set on each onLoadSuccess; index i here belongs to page i of the
     * carousel, and it stays null until the first success.
     */
    private List<ArticlesBean> listBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlData = new ArrayList<>();
        setRefreshLoader(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager_list_2, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {
        initRefresh(mPtrFrame, mScrollView);

        // Reuses an adapter the list already carries, refreshing it with mNewsList, or else builds
        // one over mNewsList; either way the rows index the same list the click handler reads.
        mNewsAdapter = (NoticesAdapter<ArticlesBean>) mLvNews.getAdapter();
        if (mNewsAdapter == null) {
            mNewsAdapter = new NoticesAdapter<>(getContext(), mNewsList);
            mLvNews.setAdapter(mNewsAdapter);
        } else {
            mNewsAdapter.refresh(mNewsList);
        }
        mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WebViewArticleActivity_.intent(getActivity())
                        .articlesBean(mNewsList.get(position))
                        .articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS)
                        .start();
            }
        });
        // Assumes the list's parent is a LinearLayout; the added view is shown by the list
        // whenever the adapter has no rows.
        View emptyView = createEmptyView();
        ((LinearLayout) mLvNews.getParent()).addView(emptyView);
        mLvNews.setEmptyView(emptyView);
        mNewsAdapter.setTitleLines(2);

        //轮播图
        rl_top = (RelativeLayout) getView().findViewById(R.id.rl_top);
        cbanner_Homepg = (ConvenientBanner) getView().findViewById(R.id.cbanner_Homepg);
        tv_cbTitle = (TextView) getView().findViewById(R.id.tv_cbTitle);
        // Carousel box height is 43% of the window width, truncated; for example a 1080 px wide
        // window gives (int) 464.4 = 464 px.
        rl_top.getLayoutParams().height = (int) (0.43f * SystemInfoUtils.getWindowsWidth(getActivity()));
    }

    @AfterViews
    void onInit() {
        Log.e(TAG, "======?onInit");
        initViews();
        cbanner_Homepg.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores taps until the first onLoadSuccess; the position matches listBean
                // because urlData was built from that list in the same order.
                if (listBean != null) {
                    WebViewArticleActivity_.intent(getActivity())
                            .articlesBean(listBean.get(position))
                            .articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS)
                            .start();
                    Log.e("aaa", listBean.get(position).getUrl());
                }
            }
        });
        // The holder creator uses HomePageFragment's holder type, and urlData is passed by
        // reference, so later clear and add calls change what the banner shows.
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
        // Pages turn automatically every 7000 ms.
        cbanner_Homepg.startTurning(7000);
        cbanner_Homepg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Guards against a page index past the article list, for instance before any data
                // has arrived.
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
        // Runs after the views are injected and before onResume, so mTagId is already set when
        // onResume decides whether to fetch; without a "tagId" argument, mTagId keeps its
        // inherited value.
        if (getArguments() != null) {
            TagArrayBean t = getArguments().getParcelable("tagId");
            if (t != null) {
                mTagId = t.getId();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A value of -1 means no tag, and then nothing is fetched.
        if (mTagId != -1) {
            getNewsData(mTagId, true);
        }
    }

    private void setImageBackground(int selectItems) {
        if (urlData == null || urlData.size() <= 0) {
            return;
        }
        int i = selectItems % urlData.size();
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

    @Override
    public void onRefreshBegin() {
        // Paging restarts from offset 0 before the list is fetched again from the top.
        mOffset = 0;
        getNewsData(mTagId, true);
    }

    @Override
    public void onLoadMoreBegin() {
        // Once everything is loaded, only the pull indicator is closed so it does not keep
        // spinning.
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
        // Refills the list the banner holds instead of replacing it, then tells the banner about
        // the change; getImageLinks must not be null here.
        urlData.clear();
        for (int i = 0; i < bean.getImageLinks().size(); i++) {
            urlData.add(bean.getImageLinks().get(i).getResourcePath());
        }
        cbanner_Homepg.notifyDataSetChanged();
        // An empty result hides the whole carousel box; otherwise it is shown and moved with
        // setcurrentitem(1).
        if (urlData.size() != 0) {
            cbanner_Homepg.setcurrentitem(1);
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }
        listBean = bean.getImageLinks();
    }

}
