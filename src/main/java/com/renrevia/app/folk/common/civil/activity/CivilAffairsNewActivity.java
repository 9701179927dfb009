/*
 * Builds a screen from one civil_entry response that has three areas: an advert carousel, a
 * three-column grid of entry tiles, and a tab strip whose pages are CivilFragment instances, one
 * per module. onInit sets up the grid and pull-to-refresh, then calls fetch. Every successful
 * response goes through refreshResult, which rebuilds the carousel and the grid each time but
 * builds the tabs and pager only while mTitles is still empty. currentFragment is updated by both
 * the pager and the tab strip, so a pull-to-refresh goes to the page being shown. Tile beans
 * tagged civil_tab_click are routed by type to other screens, and certain red-dot events start a
 * new fetch.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedDotChanged;
import com.renrevia.app.folk.common.civil.adapter.CivilTabAdapter;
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
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.CarouselView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity(resName = "activity_civil_affairs_new")
public class CivilAffairsNewActivity extends BaseActivity {

    @ViewById(resName = "refreshLayout")
    SmartRefreshLayout refreshLayout;
    @ViewById(resName = "title_layout")
    RelativeLayout title_layout;
    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;
    @ViewById(resName = "ll_content")
    LinearLayout ll_content;
    @ViewById(resName = "carousel")
    CarouselView carousel;
    AppBarLayout appBarLayout;
    @ViewById(resName = "recyclerView")
    RecyclerView recyclerView;
    CivilTabAdapter civilTabAdapter;
    /**
     * Measured height of the title bar, set in setViews and subtracted when sizing the pager.
     */
    int toolBarPositionY = 0;
    /**
     * Screen y coordinate of the tab strip, taken in setViews after layout.
     */
    int tab_layout_y_orignal = 0;

    MyFragmentPagerAdapter<Fragment> mAdapter;

    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    /**
     * Key 0 holds the advert image URLs in the same order as adversInfos, so one carousel position
     * indexes both.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    private ArrayList<AdversInfo> adversInfos = new ArrayList<>();
    /**
     * Index of the visible page, used by the refresh listener to choose which fragment refreshes.
     */
    private int currentFragment = 0;

    private List<RecyclerView> recyclerViewList = new ArrayList<>();
    /**
     * Filled once from the first response; entry i gives the moduleId for fragment i and matches
     * mTitles entry i.
     */
    private List<Module> modules = new ArrayList<>();
    /**
     * Backing list owned by civilTabAdapter; it is refilled in place so the adapter keeps the same
     * reference.
     */
    private List<CivilTabBean> tabBeanList = new ArrayList<>();

    @AfterViews
    void onInit() {
        // Needed for onShowMessageEvent to receive events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        setTitleText("民政服务");


        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        civilTabAdapter = new CivilTabAdapter(tabBeanList);
        recyclerView.setAdapter(civilTabAdapter);

        // A pull before the first successful fetch finds mFragments empty, so it
        // fetches the entry data again instead of forwarding to a fragment.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mFragments.isEmpty()) {
                    // fetch() never closes this refresh header itself, so it is finished here
                    // before the refetch starts.
                    refreshLayout.finishRefresh();
                    fetch();
                    return;
                }
                ((CivilFragment) mFragments.get(currentFragment)).onRefresh(refreshLayout);
            }
        });
        // Initial load; the tabs are created only once this response arrives.
        fetch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates one CivilFragment per title, each with the moduleId of the module at the same index,
     * so modules and mTitles must match in length and order. refreshResult fills both lists
     * together. The offscreen limit equals the tab count, so every page stays alive. setViews is
     * posted 500 ms later so that it reads the title and tab heights after layout.
     */
    private void initViews() {
        for (int i = 0; i < mTitles.size(); i++) {
            CivilFragment fragment = CivilFragment_.builder().build();
            fragment.setArguments(makeArguments(i));
            mFragments.add(fragment);
        }
        mAdapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentFragment correct after swipes; the tab listener below covers taps.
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

        mTabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setViews();

            }
        }, 500);
    }

    private void updateView() {

        mTabLayout.showDot(1);
        mTabLayout.setMsgMargin(1, 44, 2);
    }

    /**
     * index must be a valid position in modules; the fragment reads its module from the "moduleId"
     * key.
     */
    private Bundle makeArguments(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", modules.get(index).id);
        return bundle;
    }

    /**
     * Only iv_back is bound here; it reports RESULT_OK to the caller before closing.
     */
    @Click(resName = "iv_back")
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    /**
     * Passes the image map to the carousel and handles clicks by advert type. Type 1 treats
     * content as a numeric article id, and a non-numeric value makes Long.parseLong throw
     * NumberFormatException. Type 2 turns content into a URL through ChatUtils.getWebUrl. Type 0
     * treats content as JSON: {"model":"survey","params":{"id":12}} opens survey 12. Other types
     * and models do nothing.
     */
    private void updateCarousel() {
        carousel.setmCarouseMap(mCarouseMap);
        carousel.updateCarouse(0, new CarouselView.CarouselItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // A click position past the end of the advert list is ignored.
                if (position < adversInfos.size()) {
                    int type = adversInfos.get(position).type;
                    if (adversInfos != null && adversInfos.size() > position) {
                        AdversInfo adversInfo = adversInfos.get(position);
                        if (type == 1) {
                            String ids = adversInfo.content;
                            long id = Long.parseLong(ids);
                            WebViewArticleActivity_.intent(CivilAffairsNewActivity.this)
                                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .id(id)
                                    .start();
                        } else if (type == 2) {
                            StringBuffer webUrl = ChatUtils.getWebUrl(adversInfo.content);
                            WebviewCommonActivity_.intent(CivilAffairsNewActivity.this)
                                    .url(webUrl.toString())
                                    .start();
                        } else if (type == 0) {
                            JSONObject object = JSONObject.parseObject(adversInfo.content);
                            String model = object.getString("model");
                            if (model != null && model.equals("survey")) {
                                long id = object.getJSONObject("params").getLongValue("id");
                                SurveyDetailNewActivity_.intent(CivilAffairsNewActivity.this).questionId(id).start();
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Fixes the pager height so that it fills the screen below the title bar and the tabs. For
     * example, a 1920 px screen with a 144 px title, a 72 px status bar and 120 px tabs gives 1920
     * − 144 − 72 − 120 − 1 = 1583 px. It also records the tab strip's screen y coordinate.
     */
    private void setViews() {
        toolBarPositionY = title_layout.getHeight();
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = ScreenUtil.getScreenHeightPx(getApplicationContext())
                - toolBarPositionY - StatusBarUtil.getStatusBarHeight(this)
                - mTabLayout.getHeight() - 1;
        mViewPager.setLayoutParams(params);
        int[] indicator_loc = new int[2];
        mTabLayout.getLocationOnScreen(indicator_loc);
        tab_layout_y_orignal = indicator_loc[1];
    }

    /**
     * Sends the stored session id to civil_entry. On success the data goes to refreshResult. Both
     * afterRequest and the failure path close the loading indicator, and a failure also shows an
     * error toast.
     */
    void fetch() {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<CivilEntryResult> call = userBiz.civil_entry(param);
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

    /**
     * A response with null data changes nothing. Each advert is copied into a new AdversInfo, and
     * its image URL is added in the same order. Null adverts clear the carousel. The grid is
     * replaced on every response, but the modules and tabs come only from the first response that
     * finds mTitles empty. Later responses with different modules leave the tabs unchanged.
     */
    void refreshResult(CivilEntryResult result) {
        CivilEntryData obj = result.getData();
        if (obj != null) {
            if (obj.adverts != null) {
                // Clearing first stops a refetch from adding the previous adverts a second time.
                mCarouseMap.clear();
                adversInfos.clear();
                List<String> listImagesUrl = new ArrayList<>();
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
                adversInfos.clear();
                mCarouseMap.clear();
            }
            updateCarousel();
            updateTabArea(obj.entries);
            if (mTitles.size() == 0) {
                modules.addAll(obj.modules);
                for (Module module : modules) {
                    mTitles.add(module.name);
                }
                initViews();
            }
        }
    }

    /**
     * Replaces the grid contents in place; list must not be null, because addAll rejects null.
     */
    private void updateTabArea(List<CivilTabBean> list) {
        tabBeanList.clear();
        tabBeanList.addAll(list);
        civilTabAdapter.notifyDataSetChanged();
    }

    /**
     * Routes a tapped tile by its type. Type 1 opens the policy consultation list. Type 2 opens
     * CivilCommonActivity with params.moduleId. Type 3 opens CivilDepartmentNewActivity. Type 6
     * opens the department list with params.categoryId. Type 7 opens CivilLiushouListActivity.
     * Type 8 opens CivilBanShiActivity with the whole bean. Any other type is ignored.
     */
    @Subscriber(tag = "civil_tab_click")
    private void civil_tab_click(CivilTabBean bean) {
        int type = bean.type;
        switch (type) {
            case 1:
                CivilPolicyConsultationListActivity_.intent(this).start();
                break;
            case 2://登记
                CivilCommonActivity_.intent(this).moduleId(bean.params.moduleId).title("婚姻登记").start();
                break;
            case 3://部门
                CivilDepartmentNewActivity_.intent(this).start();
                break;
            case 6:
                CivilDepartmentListActivity_.intent(this).categoryId(bean.params.categoryId).start();
                break;
            case 7://留守儿童
                CivilLiushouListActivity_.intent(this).start();
                break;
            case 8:
                CivilBanShiActivity_.intent(this).civilTabBean(bean).start();
                break;
        }

    }

    /**
     * Only event types 86 and 88 trigger a reload; all other DataBeanRedDotChanged events are ignored.
     */
    @Subscribe(priority = 90, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanRedDotChanged dataBean) {
        int type = dataBean.getType();
        if (type == 86 || type == 88) {
            // A refetch rebuilds the carousel and the grid; the tab pages stay as they were built,
            // because mTitles is already filled.
            fetch();
        }
    }


}
