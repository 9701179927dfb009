/*
 * Builds the civil-affairs screen: an advert carousel, a grid of entry tabs, and a tabbed pager of
 * per-module CivilFragment pages, all inside a nested scroll view with pull-to-refresh. onInit
 * wires up refresh and outer-scroll handling, then fetch loads the entry data, and refreshResult
 * fills the carousel, the tab grid, the module list and the page titles before initViews builds
 * the pages. Half a second later, each page's RecyclerView is collected and setViews sizes the
 * pager and stores the title-bar height in toolBarPositionY. Both scroll listeners compare the tab
 * strip's screen y with that height to hand scrolling between the outer view and the inner lists.
 * Clicks on entry tabs arrive through the event bus tag "civil_tab_click".
 */
package com.renrevia.app.folk.common.civil.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.civil.bean.CivilEntryData;
import com.renrevia.app.folk.common.civil.bean.CivilEntryResult;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.civil.fragment.CivilFragment;
import com.renrevia.app.folk.common.civil.fragment.CivilFragment_;
import com.renrevia.app.folk.common.civil.utils.ScreenUtil;
import com.renrevia.app.folk.common.civil.utils.StatusBarUtil;
import com.renrevia.app.folk.common.mentality.bean.Module;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.CarouselView;
import com.renrevia.app.folk.common.view.JudgeNestedScrollView;
import com.renrevia.app.folk.common.view.TabView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 民政事务
 */
@EActivity(resName = "activity_civil_affairs")
public class CivilAffairsActivity extends BaseActivity {

    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;
    @ViewById(resName = "carousel")
    CarouselView carousel;
    @ViewById(resName = "scrollview")
    JudgeNestedScrollView scrollview;
    @ViewById(resName = "tabView")
    TabView tabView;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Its measured height becomes toolBarPositionY in setViews, the top edge that the tab strip
     * pins against.
     */
    @ViewById(resName = "title_layout")
    RelativeLayout title_layout;

    /**
     * mFragments and mTitles are parallel: index i of each belongs to modules.get(i), and the tab
     * strip shows the pages in that order.
     */
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    MyFragmentPagerAdapter<Fragment> mAdapter;

    /**
     * Keyed by carousel index; refreshResult only fills key 0, and updateCarousel only shows key
     * 0.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    /**
     * Kept in the same order as the image URLs under key 0, so a carousel click position indexes
     * straight into this list.
     */
    private ArrayList<AdversInfo> adversInfos = new ArrayList<>();
    /**
     * Index of the selected tab; pull-to-refresh refetches only the page at this index.
     */
    private int currentFragment = 0;
    /**
     * Empty until the delayed task in initViews runs; the outer scroll listener rewinds every list
     * in it.
     */
    private List<RecyclerView> recyclerViewList = new ArrayList<>();
    private List<Module> modules = new ArrayList<>();
    private List<CivilTabBean> tabBeanList = new ArrayList<>();



    /**
     * initRefresh runs before fetch so the refresh handler is in place before any data arrives.
     */
    @AfterViews
    void onInit() {
        setTitleText("民政服务");
        initRefresh();
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // getLocationOnScreen fills [x, y]; only y is used. The threshold is title height
                // plus status bar plus one pixel. For example, a 120 px title and a 60 px status
                // bar give 181, and a tab y of 181 or less means the strip is pinned, so the outer
                // view stops scrolling and the inner list takes over.
                int indicator_loc[] = new int[2];
                mTabLayout.getLocationOnScreen(indicator_loc);
                int mTabLayout_y = indicator_loc[1];
                if (mTabLayout_y <= (toolBarPositionY + StatusBarUtil.getStatusBarHeight(CivilAffairsActivity.this)) + 1) {
                    scrollview.setNeedScroll(false);
                    scrollview.setNeedScrollUp(false);

                } else {
                    // While the strip is below the title bar, the outer view scrolls and each list
                    // is kept at its first item.
                    scrollview.setNeedScroll(true);
                    scrollview.setNeedScrollUp(true);
                    for (RecyclerView rv : recyclerViewList) {
                        rv.scrollToPosition(0);
                    }
                }
            }
        });
        fetch();
    }

    private void initRefresh() {

        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The check runs on scrollview rather than the content view passed in, so a pull
                // starts a refresh only when the outer view is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The guard covers pulls made before initViews has built any pages, when
                // mFragments is still empty; the carousel and tab data are not requested again.
                if (currentFragment < mFragments.size())
                    ((CivilFragment) mFragments.get(currentFragment)).fetch(true);
                // The header is closed right after the page's fetch is started, not when that
                // fetch returns.
                if (mPtrFrame != null)
                    mPtrFrame.refreshComplete();
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the library starts the refresh on release, once the pull has
        // passed 1.2 times the header height.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

    }

    private void initViews() {

        // makeArguments(i) reads modules.get(i), so modules must hold at least as many entries as
        // mTitles.
        for (int i = 0; i < mTitles.size(); i++) {
            CivilFragment fragment = CivilFragment_.builder().build();
            Bundle bundle = makeArguments(i);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(),
                mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps every page's view alive, so each one can be found
        // by the delayed task and its list stays valid.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentFragment = position;

            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // The 500 ms delay gives the fragments time to create their views. The loop below reads
        // fragment.getView() and skips any fragment whose view is not available.
        mTabLayout.postDelayed(new Runnable() {

            @Override
            public void run() {

                for (Fragment fragment : mFragments) {
                    if (fragment.getView() == null)
                        continue;
                    // Each page's layout must hold a RecyclerView with id recyclerView; otherwise
                    // this cast or the listener call below fails.
                    RecyclerView recyclerView = (RecyclerView) (fragment.getView()).findViewById(R.id.recyclerView);
                    recyclerViewList.add(recyclerView);
                    //收集RecyclerView，并按其滚动状态切换外层scrollview的滑动控制
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            if (recyclerView.canScrollVertically(1)) {
                                recyclerView.setNestedScrollingEnabled(false);
                            }
                            // While the list can still scroll up, nested scrolling stays off. Once
                            // the list reaches its top, the outer view may scroll again, but
                            // scrolling up stays blocked while the strip is pinned, and nested
                            // scrolling is turned back on so a further drag can pass to the outer
                            // view.
                            if (recyclerView.canScrollVertically(-1)) {
                                recyclerView.setNestedScrollingEnabled(false);
                            } else {
                                scrollview.setNeedScroll(true);

                                //任意加一个判断就是防止往下网上拖的时候也将scrollview 滑动控制改掉
                                int indicator_loc[] = new int[2];
                                mTabLayout.getLocationOnScreen(indicator_loc);
                                int mTabLayout_y = indicator_loc[1];
                                if (mTabLayout_y <= (toolBarPositionY + StatusBarUtil.getStatusBarHeight(CivilAffairsActivity.this)) + 1) {
                                    scrollview.setNeedScrollUp(false);
                                }
                                recyclerView.setNestedScrollingEnabled(true);
                            }
                        }
                    });
                }
                // Runs after the delay so that the title bar and the tab strip have measured
                // heights.
                setViews();
            }
        }, 500);
    }

    private void updateView() {
        mTabLayout.showDot(1);
        mTabLayout.setMsgMargin(1, 44, 2);
    }

    private Bundle makeArguments(int position) {
        Bundle bundle = new Bundle();
        // The page reads its module from the "moduleId" argument.
        bundle.putInt("moduleId", modules.get(position).id);
        return bundle;
    }


    @Click(resName = "iv_back")
    void onClickView(View v) {
        if (v.getId() == R.id.iv_back) {
            // Going back reports RESULT_OK to the caller.
            setResult(RESULT_OK);
            finish();
        }
    }


    private void updateCarousel() {
        carousel.setmCarouseMap(mCarouseMap);
        carousel.setmCarouseMap(mCarouseMap);
        carousel.updateCarouse(0, new CarouselView.CarouselItemClickCallBack() {
            @Override
            public void onItemClick(int pos) {
                // type 1 parses content as an article id, and a non-numeric value throws
                // NumberFormatException. Type 2 turns content into a web URL through
                // ChatUtils.getWebUrl. Type 0 treats content as JSON and only acts when model is
                // "survey", opening the survey named by params.id. Any other type does nothing.
                int type = adversInfos.get(pos).type;
                if (CivilAffairsActivity.this.adversInfos != null && CivilAffairsActivity.this.adversInfos.size() > pos) {
                    AdversInfo info = adversInfos.get(pos);
                    if (type == 1) {
                        String ids = info.content;
                        long id = Long.parseLong(ids);
                        WebViewArticleActivity_.intent(CivilAffairsActivity.this).
                                flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id).start();
                    } else if (type == 2) {
                        StringBuffer urlStr = ChatUtils.getWebUrl(info.content);
                        WebviewCommonActivity_.intent(CivilAffairsActivity.this).url(urlStr.toString()).start();
                    } else if (type == 0) {
                        JSONObject jsonObject = JSONObject.parseObject(info.content);
                        String model = jsonObject.getString("model");
                        if (model != null && model.equals("survey")) {
                            JSONObject params = jsonObject.getJSONObject("params");
                            long id = params.getLongValue("id");
                            SurveyDetailNewActivity_.intent(CivilAffairsActivity.this).questionId(id).start();
                        }
                    }
                }
            }
        });


    }

    private void setViews() {
        toolBarPositionY = title_layout.getHeight();
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        // The pager fills the screen below the pinned strip. For example, a 1920 px screen minus a
        // 120 px title, a 60 px status bar, a 100 px strip and 1 px gives 1639 px.
        layoutParams.height = ScreenUtil.getScreenHeightPx(getApplicationContext()) - toolBarPositionY - StatusBarUtil.getStatusBarHeight(this) - mTabLayout.getHeight() - 1;
        mViewPager.setLayoutParams(layoutParams);
        int indicator_loc[] = new int[2];
        mTabLayout.getLocationOnScreen(indicator_loc);
        // Records the strip's starting y once the layout has been measured.
        tab_layout_y_orignal = indicator_loc[1];
    }

    /**
     * Stays 0 until setViews runs, so earlier scroll checks compare against the status-bar height
     * alone.
     */
    int toolBarPositionY = 0;
    int tab_layout_y_orignal = 0;

    void fetch() {
        // The session id from preferences is the only request parameter; a failure closes the
        // loading view and shows the error as a toast.
        Call<CivilEntryResult> call = userBiz.civil_entry(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CivilEntryResult>(this, call) {

            @Override
            public void onSuccessRequest(CivilEntryResult result) {
                refreshResult(result);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<CivilEntryResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);

            }
        });
    }

    void refreshResult(CivilEntryResult result) {
        CivilEntryData obj = result.getData();
        // When the response has no data object, nothing on the screen changes.
        if (obj != null) {
            //成功获取到服务端返回的数据
            if (obj.adverts != null) {
                //第一步：首先清除mCarouseMap里面所有的数据，后面把动态加载出来的数据加载到这个map中
                mCarouseMap.clear();
                //展示固定首页图 字符串集合填到mCarouseMap中
                List<String> listImagesUrl = new ArrayList<>();
                // Each advert is copied into adversInfos and its image URL is added in the same
                // order, which keeps click positions and images aligned.
                for (AdversInfo bean : obj.adverts) {
                    String icon = bean.img;
                    int type = bean.type;
                    String content = bean.content;
                    AdversInfo adversInfo = new AdversInfo();
                    adversInfo.type = type;
                    adversInfo.content = content;
                    adversInfo.name = bean.name;
                    adversInfo.img = icon;
                    adversInfos.add(adversInfo);
                    listImagesUrl.add(icon);
                }
                mCarouseMap.put(0, listImagesUrl);
            } else {
                // Without adverts, both collections are emptied, so the carousel is refreshed with
                // nothing to show.
                adversInfos.clear();
                mCarouseMap.clear();

            }
            updateCarousel();
            updateTabArea(obj.entries);
            // Titles come from module names in server order, and initViews then builds one page
            // per title.
            modules.addAll(obj.modules);
            for (Module module : modules) {
                mTitles.add(module.name);
            }
            initViews();

        }
    }

    private void updateTabArea(List<CivilTabBean> list) {
        tabBeanList.addAll(list);
        // Fixed badge values are set on entries 3 and 5, so the entry list must hold at least six
        // items or this throws IndexOutOfBoundsException.
        tabBeanList.get(3).newNum = 5;
        tabBeanList.get(5).hasNew = true;
        tabView.refresh(tabBeanList);
        tabView.setListener(new TabView.OnTabClickListener() {
            @Override
            public void onCivilTabBeanClick(CivilTabBean bean) {
                // A click only shows the entry name and redraws the grid; navigation happens in
                // civil_tab_click.
                MyToastUtils.showToast(bean.name);
                tabView.refresh(tabBeanList);
            }
        });
    }

    @Subscriber(tag = "civil_tab_click")
    private void civil_tab_click(CivilTabBean bean) {
        int type = bean.type;
        // Types 2, 4 and 5 open the same common screen with the entry's moduleId and differing
        // titles, type 6 passes categoryId, and types 1 and 3 need no parameters; any other type
        // is ignored.
        switch (type) {
            case 1:
                CivilPolicyConsultationListActivity_.intent(this).start();
                break;
            case 2:
                CivilCommonActivity_.intent(this).moduleId(bean.params.moduleId).title("婚姻登记").start();
                break;
            case 3:
                CivilDepartmentNewActivity_.intent(this).start();
                break;
            case 4:
                CivilCommonActivity_.intent(this).moduleId(bean.params.moduleId).title("办事指南").start();
                break;
            case 5:
                CivilCommonActivity_.intent(this).moduleId(bean.params.moduleId).title("办理程序").start();
                break;
            case 6:
                CivilDepartmentListActivity_.intent(this).categoryId(bean.params.categoryId).start();
                break;
        }
    }
}
