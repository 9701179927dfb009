/*
 * Runs the mentality home screen: an advert carousel, a preview of at most three people, and a
 * pager with one CivilFragment tab per module. onInit sets up the person list and pull-to-refresh,
 * then calls fetch. A successful fetch goes to refreshResult, which rebuilds the carousel and
 * person data on every call. Only on the first result does it also build the modules, titles and
 * fragments through initViews. currentFragment is set by both the pager and the tab listeners and
 * decides which page gets the forwarded refresh. The red dot is re-evaluated on init, when the
 * appointment icon is clicked, and whenever a DataBeanRedDotChanged event arrives.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedDotChanged;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.civil.fragment.CivilFragment;
import com.renrevia.app.folk.common.civil.fragment.CivilFragment_;
import com.renrevia.app.folk.common.mentality.adapter.MentalityPersonAdapter;
import com.renrevia.app.folk.common.mentality.bean.MentalityEntryData;
import com.renrevia.app.folk.common.mentality.bean.MentalityEntryResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonBean;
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
import com.renrevia.app.folk.common.view.JudgeNestedScrollView;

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

import retrofit2.Call;

/**
 * 心灵之窗首页
 */
@EActivity(resName = "activity_mentality_new")
public class MentalityNewActivity extends BaseActivity {
    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;
    @ViewById(resName = "title_layout")
    RelativeLayout title_layout;
    @ViewById(resName = "refreshLayout")
    SmartRefreshLayout refreshLayout;
    @ViewById(resName = "scrollview")
    JudgeNestedScrollView scrollview;
    @ViewById(resName = "carousel")
    CarouselView carousel;
    @ViewById(resName = "ll_more")
    LinearLayout ll_more;
    @ViewById(resName = "appbar")
    AppBarLayout appbar;

    @ViewById(resName = "tv_red_dot")
    TextView tv_red_dot;

    MyFragmentPagerAdapter<Fragment> mAdapter;
    /**
     * Parallel lists: after initViews, index i in mFragments, mTitles and modules all describe the
     * same tab.
     */
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();

    /**
     * Only key 0 is used; it holds the carousel image URLs in the same order as adversInfos, so a
     * clicked carousel position indexes both.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();

    private ArrayList<AdversInfo> adversInfos = new ArrayList<>();
    private List<MentalityPersonBean> mentalityPersonBeanList = new ArrayList<>();
    private MentalityPersonAdapter mentalityPersonAdapter;
    @ViewById(resName = "recyclerView")
    RecyclerView recyclerView;

    /**
     * Filled once from the first response; while it is empty, refreshResult knows the tabs have
     * not been built yet.
     */
    private List<Module> modules = new ArrayList<>();
    /**
     * Index of the visible page, kept in step by both the pager and the tab listeners; it starts
     * at 0 to match the pager's first page.
     */
    private int currentFragment = 0;

    @AfterViews
    void onInit() {
        setTitleText("心灵之窗");
        setRight1SRC(R.drawable.my_appointment);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mentalityPersonAdapter = new MentalityPersonAdapter(mentalityPersonBeanList);
        recyclerView.setAdapter(mentalityPersonAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The pull-to-refresh reloads the screen data and also forwards the refresh to the
                // visible page. The cast relies on initViews adding only CivilFragment pages.
                fetch();
                // Before the first fetch succeeds, mFragments is empty and currentFragment is 0,
                // so 0 > 0 is false. The layout then finishes its own refresh instead of waiting
                // on a page that does not exist.
                if (mFragments.size() > currentFragment) {
                    ((CivilFragment) mFragments.get(currentFragment)).onRefresh(refreshlayout);
                } else {
                    refreshlayout.finishRefresh();
                }
            }
        });
        initPushMsg();
        fetch();
    }

    private void initViews() {
        // Builds one page per title; because titles were appended in module order,
        // makeArguments(i) passes that tab's module id.
        for (int i = 0; i < mTitles.size(); i++) {
            CivilFragment civilFragment = CivilFragment_.builder().build();
            civilFragment.setArguments(makeArguments(i));
            mFragments.add(civilFragment);
        }

        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // Using the tab count as the limit keeps every page in memory, so switching tabs does not
        // destroy and rebuild fragments.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);

        // Page swipes and tab taps can each change the page, so both listeners write
        // currentFragment.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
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
    }

    /**
     * Shows at most the first three people; e.g. 5 entries show items 0 to 2 and reveal the "more"
     * row, while 3 or fewer show all entries and hide it.
     */
    private void updatePersonArea(List<MentalityPersonBean> pcs) {
        mentalityPersonBeanList.clear();
        if (pcs.size() > 3) {
            mentalityPersonBeanList.addAll(pcs.subList(0, 3));
            ll_more.setVisibility(View.VISIBLE);
        } else {
            mentalityPersonBeanList.addAll(pcs);
            ll_more.setVisibility(View.GONE);
        }
        mentalityPersonAdapter.notifyDataSetChanged();
    }


    /**
     * Requires modules to already hold index i, which refreshResult guarantees by filling modules
     * before calling initViews.
     */
    private Bundle makeArguments(int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", modules.get(i).id);
        return bundle;
    }

    @Click(resName = {"iv_back", "iv_right1", "tv_more"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == R.id.iv_right1) {
            // Clears the stored red-ball state for codes 72 and 71 and re-evaluates this screen's
            // dot before resetting the unread counters. It then opens the appointment list.
            Utils.clearRedBallDate(72);
            Utils.clearRedBallDate(71);
            initPushMsg();
            Utils.resetAllUrendRedBall(72);
            Utils.resetAllUrendRedBall(71);

            // Both events share one class, and EventBus keeps one sticky event per class, so the
            // type-72 post replaces the type-200 one for later subscribers.
            DataBeanRedDotChanged dataBeanService = new DataBeanRedDotChanged();
            dataBeanService.setType(200);
            EventBus.getDefault().postSticky(dataBeanService);

            DataBeanRedDotChanged dataBeanLawService = new DataBeanRedDotChanged();
            dataBeanLawService.setType(72);
            EventBus.getDefault().postSticky(dataBeanLawService);

            MentalityAppointmentListActivity_.intent(this).start();
        } else if (id == R.id.tv_more) {
            MentalityPersonListActivity_.intent(this).start();
        }
    }

    private void updateCarousel() {
        carousel.setmCarouseMap(mCarouseMap);
        // Redraws carousel group 0 from mCarouseMap; a click passes the position, which maps to
        // the advert at the same index.
        carousel.updateCarouse(0, new CarouselView.CarouselItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // Ignores positions past the end of adversInfos, for example a click that lands
                // after a refresh has shrunk the list.
                if (position < adversInfos.size()) {//数组越界判断
                    final int type = adversInfos.get(position).type;
                    if (adversInfos != null && adversInfos.size() > position) {
                        AdversInfo bean = adversInfos.get(position);
                        // Type 1 content holds an article id in decimal form; Long.parseLong
                        // throws on anything else.
                        if (type == 1) {
                            String v = bean.content;
                            long id = Long.parseLong(v);
                            WebViewArticleActivity_.intent(MentalityNewActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id).start();
                        } else if (type == 2) {
                            // Type 2 content is turned into a page address by ChatUtils.getWebUrl
                            // and opened in the common web view.
                            StringBuffer webUrl = ChatUtils.getWebUrl(bean.content);
                            WebviewCommonActivity_.intent(MentalityNewActivity.this).url(webUrl.toString()).start();
                        } else if (type == 0) {
                            // Type 0 content is JSON; it navigates only when model is "survey",
                            // using params.id as the survey question id. Any other model or type
                            // does nothing.
                            JSONObject jsonObject = JSONObject.parseObject(bean.content);
                            String model = jsonObject.getString("model");
                            if (model != null && model.equals("survey")) {//调查问卷跳转
                                JSONObject params = jsonObject.getJSONObject("params");
                                long id = params.getLongValue("id");
                                SurveyDetailNewActivity_.intent(MentalityNewActivity.this).questionId(id).start();
                            }
                        }
                    }
                }
            }
        });

    }


    /**
     * 数据请求
     */
    void fetch() {
        // Sends the stored session id. Success goes to refreshResult; failure closes the loading
        // indicator and shows an error toast built from the throwable.
        Call<MentalityEntryResult> call = userBiz.psychological(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<MentalityEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(MentalityEntryResult result) {
                refreshResult(result);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<MentalityEntryResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * 请求数据后刷新
     */
    void refreshResult(MentalityEntryResult result) {
        // If the response has no data object, the screen keeps whatever it showed before.
        MentalityEntryData obj = result.getData();
        if (obj != null) {
            List<AdversInfo> data = obj.adverts;//获取轮播数据
            if (data != null) {//刷新轮播图
                mCarouseMap.clear();
                adversInfos.clear();
                List<String> listImagesUrl = new ArrayList<>();
                // Copies each advert into a new AdversInfo and appends its image to the URL list
                // in the same pass, so both stay index-aligned.
                for (AdversInfo bean : data) {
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
                // A missing advert list empties both collections, so updateCarousel draws an empty
                // carousel.
                adversInfos.clear();
                mCarouseMap.clear();
            }
            updateCarousel();//更新轮播图
            updatePersonArea(obj.pcs);
            // Tabs are built only from the first response; later refreshes keep the existing
            // modules and pages even if the server's module list changes.
            if (modules.size() == 0) {
                modules.addAll(obj.modules);
                for (Module module : modules) {
                    mTitles.add(module.name);
                }
                initViews();
            }
        }
    }

    void initPushMsg() {
        // Shows or hides tv_red_dot based on the red-ball state for codes 72 and 71.
        Utils.setRedBallVisibility(tv_red_dot, 72, 71);
    }

    /**
     * Delivered on the main thread because the handler updates a view.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanRedDotChanged b) {
        initPushMsg();
    }

    /**
     * Styles the tab's MsgView and then shows a plain dot for any positive count, offset by 5 and
     * 5; a count of zero or less hides it.
     */
    private void updateTabDot(int index, long num) {
        MsgView rtv_2_1 = mTabLayout.getMsgView(index);
        Utils.setMsgViewStyle(rtv_2_1);
        if (num > 0) {
            mTabLayout.showDot(index);
            mTabLayout.setMsgMargin(index, 5, 5);
        } else {
            mTabLayout.hideMsg(index);
        }
    }


}
