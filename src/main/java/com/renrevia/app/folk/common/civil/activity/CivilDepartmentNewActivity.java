/*
 * Shows one institution's profile: a banner image, name, phone and address, plus a tabbed pager
 * with a web page tab followed by one list tab per module from the server. onInit sets the refresh
 * listener and calls fetch; the reply goes to refreshResult, which fills the header fields and
 * carousel, collects modules and titles, and then calls initViews to build the fragments and
 * pager. initViews then schedules setViews, which sizes the pager once the views have been laid
 * out. currentFragment, kept in step with the selected page or tab, tells the pull-down refresh
 * which fragment to forward to.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.civil.bean.CivilInstitutionData;
import com.renrevia.app.folk.common.civil.bean.CivilInstitutionResult;
import com.renrevia.app.folk.common.civil.fragment.CommonFragment;
import com.renrevia.app.folk.common.civil.fragment.CommonFragment_;
import com.renrevia.app.folk.common.civil.fragment.WebviewCommonFragment;
import com.renrevia.app.folk.common.civil.fragment.WebviewCommonFragment_;
import com.renrevia.app.folk.common.civil.utils.Navigation;
import com.renrevia.app.folk.common.civil.utils.ScreenUtil;
import com.renrevia.app.folk.common.civil.utils.StatusBarUtil;
import com.renrevia.app.folk.common.mentality.bean.Module;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment;
import com.renrevia.app.folk.common.utils.CommonUtil;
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

import retrofit2.Call;

/**
 * @instructions: 机构信息
 */
@EActivity(resName = "activity_civil_department_new")
public class CivilDepartmentNewActivity extends BaseActivity {

    @ViewById(resName = "title_layout")
    RelativeLayout title_layout;
    @ViewById(resName = "tv_name")
    TextView tv_name;
    @ViewById(resName = "tv_phone")
    TextView tv_phone;
    @ViewById(resName = "tv_address")
    TextView tv_address;
    @ViewById(resName = "ll_bottom")
    RelativeLayout ll_bottom;
    @ViewById(resName = "carousel")
    CarouselView carousel;
    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "refreshLayout")
    SmartRefreshLayout refreshLayout;

    MyFragmentPagerAdapter<Fragment> mAdapter;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;

    /**
     * Height of the title bar, measured in setViews and used to size the pager.
     */
    int toolBarPositionY = 0;
    /**
     * Screen y of the tab strip as measured in setViews.
     */
    int tab_layout_y_orignal = 0;

    /**
     * Pages of the pager, in tab order; after initViews index 0 is the web page and module i sits
     * at index i+1.
     */
    List<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles, kept parallel to mFragments: module names first, then the web tab title inserted
     * at index 0 in initViews.
     */
    List<String> mTitles = new ArrayList<>();

    /**
     * Carousel images keyed by carousel index; refreshResult only ever fills key 0, which
     * updateCarousel asks the view to show.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    /**
     * Click data for the carousel, looked up by the clicked position.
     */
    private ArrayList<AdversInfo> adversInfos = new ArrayList<>();
    /**
     * Address of the page shown in the first tab, taken from the institution data.
     */
    private String url;
    /**
     * Index of the page whose fragment receives pull-down refreshes.
     */
    private int currentFragment = 0;

    private String phone;
    private String name;
    /**
     * Start and end points handed to navigation; destination is set from the response.
     */
    private LatLng origin ,destination;
    private List<RecyclerView> recyclerViewList = new ArrayList<>();

    /**
     * Modules from the response, one list tab each; makeArguments reads them by the same index
     * used for mTitles.
     */
    private List<Module> modules = new ArrayList<>();


    @AfterViews
    void onInit() {
        setTitleText("简介");
        // The start point stays at (0, 0); only the destination comes from the server.
        origin =new LatLng(0,0);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Before the response builds the pages mFragments is empty, so a pull just ends at
                // once; otherwise the cast requires every page fragment to be a
                // BaseRefreshFragment.
                if (currentFragment < mFragments.size()) {
                    ((BaseRefreshFragment)mFragments.get(currentFragment)).onRefresh(refreshLayout);
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
        fetch();
    }

    private void initViews() {
        // Runs while mTitles still holds only module names, so index i here matches modules.get(i)
        // in makeArguments.
        for (int i = 0; i < mTitles.size(); i++) {
            CommonFragment fragment = CommonFragment_.builder().build();
            fragment.setArguments(makeArguments(i));
            mFragments.add(fragment);
        }
        WebviewCommonFragment fragment = WebviewCommonFragment_.builder().build();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        // Inserted at the front after the module pages are built, so the web page becomes tab 0
        // and each module page shifts up by one.
        mFragments.add(0, fragment);
        mTitles.add(0,"工作职责");

        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // Keeps every page alive when the pager scrolls, since the limit equals the page count.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);
        // Both page swipes and tab taps update currentFragment, so refresh always targets the
        // visible page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                currentFragment = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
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
        // The 500 ms delay gives the layout pass time to run, because getHeight returns 0 on views
        // that have not been laid out.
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


    private Bundle makeArguments(int index) {
        Bundle bundle = new Bundle();
        // Each module page is told its module id through its arguments bundle.
        bundle.putInt("moduleId", modules.get(index).id);
        return bundle;
    }

    @Click(resName = {"iv_back", "tv_address2", "tv_call"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Returns RESULT_OK to the caller before closing.
            setResult(RESULT_OK);
            this.finish();
        } else if (id == R.id.tv_address2) {
            // Uses the destination and name set by refreshResult; before a response with
            // institution data these are still unset.
            Navigation.navigation(origin,destination,name,this);
        } else if (id == R.id.tv_call) {
            CommonUtil.dial(this, phone, "3");
        }
    }

    private void updateCarousel() {
        this.carousel.setmCarouseMap(this.mCarouseMap);
        // Clicks are handled by the type of the matching AdversInfo: 1 opens an article by the
        // numeric id in content, 2 opens content as a web address, 0 parses content as JSON and
        // opens a survey when model is survey. The banner built in refreshResult has type 3, which
        // none of these branches handles, so tapping it opens nothing.
        carousel.updateCarouse(0, new CarouselView.CarouselItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                int type = adversInfos.get(position).type;
                if (adversInfos != null && adversInfos.size() > position) {
                    AdversInfo adversInfo = adversInfos.get(position);
                    if (type == 1) {//文章
                        String ids = adversInfo.content;
                        long id = Long.parseLong(ids);
                        WebViewArticleActivity_.intent(CivilDepartmentNewActivity.this)
                                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .id(id)
                                .start();
                    } else if (type == 2) { //外链接
                        StringBuffer webUrl = ChatUtils.getWebUrl(adversInfo.content);
                        WebviewCommonActivity_.intent(CivilDepartmentNewActivity.this)
                                .url(webUrl.toString()).start();
                    } else if (type == 0) { //内链接
                        // Internal links are JSON objects naming a model and its params; only the
                        // survey model is acted on, using params.id as the question id.
                        JSONObject object = JSONObject.parseObject(adversInfo.content);
                        String model = object.getString("model");
                        if (model != null) {
                            switch (model) {
                                case "survey":
                                    long id = object.getJSONObject("params").getLongValue("id");
                                    SurveyDetailNewActivity_.intent(CivilDepartmentNewActivity.this)
                                            .questionId(id).start();
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    private void setViews() {
        // Example: on a 1920 px screen with a 144 px title bar, 72 px status bar, 120 px tab
        // strip, 150 px bottom bar and 10 dp as 30 px, the pager is 1920 − 144 − 72 − 120 − 150 −
        // 30 = 1404 px high.
        toolBarPositionY = title_layout.getHeight();
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = ScreenUtil.getScreenHeightPx(getApplicationContext()) - toolBarPositionY - StatusBarUtil.getStatusBarHeight(this)
                        - mTabLayout.getHeight() - ll_bottom.getHeight() - Utils.convertDpToPixel(10);
        mViewPager.setLayoutParams(params);
        int[] indicator_loc = new int[2];
        mTabLayout.getLocationOnScreen(indicator_loc);
        tab_layout_y_orignal = indicator_loc[1];
    }


    void fetch() {
        // The institution is chosen by the session alone; no id is sent.
        Call<CivilInstitutionResult> call = userBiz.civil_institution(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CivilInstitutionResult>(this, call) {
            @Override
            public void onSuccessRequest(CivilInstitutionResult result) {
                refreshResult(result);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                // Closes the loading indicator after the request ends; on failure the user also
                // sees an error toast.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<CivilInstitutionResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });

    }

    /**
     * Runs once per fetch; if data is null nothing changes and no pages are built.
     */
    void refreshResult(CivilInstitutionResult result) {
        CivilInstitutionData obj = result.getData();
        if (obj != null) {
            if (obj.obj != null) {
                this.mCarouseMap.clear();
                List<String> listImagesUrl = new ArrayList<>();
                AdversInfo adversInfo = new AdversInfo();
                // Type 3 marks the banner as the institution's own icon, which carousel clicks
                // ignore.
                adversInfo.type = 3;
                adversInfo.img = obj.obj.icon;
                adversInfos.add(adversInfo);
                listImagesUrl.add(obj.obj.icon);
                this.mCarouseMap.put(0, listImagesUrl);
                this.url = obj.obj.url;
                name = obj.obj.name;
                phone = obj.obj.phone;
                // Latitude goes first, so the server's latitude and longitude must both be
                // present.
                destination = new LatLng(obj.obj.latitude,obj.obj.longitude);
                tv_phone.setText(phone);
                tv_address.setText(obj.obj.addr);
                tv_name.setText(name);

            } else {
                // Without institution details the carousel is emptied, but modules still produce
                // tabs below.
                this.adversInfos.clear();
                this.mCarouseMap.clear();
            }
            updateCarousel();
            modules.addAll(obj.modules);
            for (Module module : modules) {
                mTitles.add(module.name);
            }

            // Must run after modules and mTitles are filled, because initViews builds one page per
            // title and reads modules by the same index.
            initViews();
        }
    }

}
