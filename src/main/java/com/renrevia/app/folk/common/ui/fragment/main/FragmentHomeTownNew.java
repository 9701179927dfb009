package com.renrevia.app.folk.common.ui.fragment.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.HometownTopGridviewAdapter;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedDotChanged;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.village.VillageEntryBean;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.village.VillageEntryResult;
import com.renrevia.app.folk.common.ui.activity.GrassrootsActivity_;
import com.renrevia.app.folk.common.ui.activity.InfoCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.InfoSearchListActivity_;
import com.renrevia.app.folk.common.ui.activity.MoralModelActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentsActivity2dot2_;
import com.renrevia.app.folk.common.ui.activity.VillageRegulationsActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageSelfGovernanceActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment2;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.CarouselViewNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EFragment(resName = "fragment_home_town_new")
public class FragmentHomeTownNew extends BaseFragment {

    @ViewById(resName = "refreshLayout")
    SmartRefreshLayout refreshLayout;
    @ViewById(resName = "carousel")
    CarouselViewNew carousel;
    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;
    @ViewById(resName = "appbar")
    AppBarLayout appbar;

    //村庄名片
    @ViewById(resName = "iv_red_ball_zzjg")//组织机构
    ImageView iv_red_ball_zzjg;
    @ViewById(resName = "iv_red_ball_cgmy")//村规民约red ball
    ImageView iv_red_ball_cgmy;
    //固定入口
    @ViewById(resName = "iv_red_ball_hometown")
    ImageView iv_red_ball_hometown;//我的家乡

    MyFragmentPagerAdapter<Fragment> mAdapter;//动态主页面fragment adapter
    List<Fragment> mFragments = new ArrayList<>();//主页面fragment
    List<String> mTitles = new ArrayList<>();//主页面fragment标题

    private Map<Integer, List<ArticlesBean>> mCarouseMap = new HashMap<>();

    VillageEntryData homePageEntryData;//村版首页入口

    // 第一次进来时当前为0
    private int currentFragment = 0;

    @ViewById(resName = "gridView")
    GridView gridView;  //村委公告，固定入口部分
    HometownTopGridviewAdapter adapter;
    private List<CivilTabBean> tabBeanList = new ArrayList<CivilTabBean>();
    @ViewById(resName = "v_search")
    View v_search;
    @ViewById(resName = "tv_publish")
    TextView tv_publish;
    @ViewById(resName = "title_layout")
    RelativeLayout title_layout;
    @ViewById(resName = "tv_title")
    TextView tv_title;

    @ViewById(resName = "rl_zzjg")
    RelativeLayout rl_zzjg;
    @ViewById(resName = "rl_cgmy")
    RelativeLayout rl_cgmy;

    List<CivilTabBean> topEntries = new ArrayList<>(); //村庄名片（组织机构，村规民约）

    public FragmentHomeTownNew() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    void onInit() {
        tv_title.setVisibility(View.VISIBLE);

        adapter = new HometownTopGridviewAdapter(getContext(), tabBeanList);
        gridView.setAdapter(adapter);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                fetch();
                if (currentFragment < mFragments.size()) {
                    BaseRefreshFragment fragment = (BaseRefreshFragment) mFragments.get(currentFragment);
                    fragment.onRefresh(refreshlayout);
                }
            }
        });

        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //不同页面不同发布
                publishModule(homePageEntryData.info.modules.get(currentFragment).id,homePageEntryData.info.modules.get(currentFragment).name);
            }
        });

        fetch();
    }

    /**
     * 具体页面发布
     * @param moduleId
     */
    private void publishModule(long moduleId, String title) {
        //现在统一发布公共信息
        InfoCreateActivity_.intent(this)
                .moduleId(moduleId)
                .title(title)
                .startForResult(1002);
    }

    /**
     * 发布视频为0 图片为1
     */
    private void publishMoments() {
        VillageMomentCreateActivity_.intent(this).type(1).start();
    }

    /**
     * 当前模块可编辑时显示发布按钮
     */
    private void resetPublishButton() {
        if (homePageEntryData.info.modules.get(currentFragment).editable == 1) {
            tv_publish.setVisibility(View.VISIBLE);
        } else {
            tv_publish.setVisibility(View.GONE);
        }
    }

    /**
     * purpose:
     * 入口：初始化顶部功能图标
     */
    private void updateTabArea(List<CivilTabBean> list) {
        tabBeanList.clear();
        tabBeanList.addAll(list);
        gridView.setNumColumns(list.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragments.get(currentFragment).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * purpose:
     * 初始化fragment，tabs
     */
    private void initViews() {
        if (mFragments.size() != 0) {
            BaseRefreshFragment2 fragment = (BaseRefreshFragment2) mFragments.get(currentFragment);
            fragment.onRefresh(refreshLayout);
        } else {//第一次
            mTitles.clear();

            for (VillageEntryData.ModuleInfo moduleInfo : homePageEntryData.info.modules) {
                mTitles.add(moduleInfo.name);
            }


            for (int i = 0; i < mTitles.size(); i++) {
                Fragment fragment = PublicityInfoFragment_.builder().build();
                fragment.setArguments(makeArguments(i));
                mFragments.add(fragment);
            }

            mAdapter = new MyFragmentPagerAdapter<Fragment>(getChildFragmentManager(), mFragments);
            mAdapter.setTitles(mTitles);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOffscreenPageLimit(mTitles.size());
            mTabLayout.setViewPager(mViewPager);


            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    currentFragment = i;
                    if (PreferencesUtils.getInt(BesafeApplication.applicationContext,""+homePageEntryData.info.modules.get(i).messageType) > 0) {
                        PublicityInfoFragment fragment = (PublicityInfoFragment) mFragments.get(currentFragment);
                        fragment.refresh();
                    }
                    resetPublishButton();
                    resetTabRedDot();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int pos) {
                    currentFragment = pos;
                    if (PreferencesUtils.getInt(BesafeApplication.applicationContext,""+homePageEntryData.info.modules.get(pos).messageType) > 0) {
                        PublicityInfoFragment fragment = (PublicityInfoFragment) mFragments.get(currentFragment);
                        fragment.refresh();
                    }

                    resetPublishButton();

                    resetTabRedDot();
                }

                @Override
                public void onTabReselect(int i) {

                }
            });
        }

        //重置发布按钮
        resetPublishButton();
    }

    /**
     * 重置tab小红点
     */
    private void resetTabRedDot() {
        Utils.clearRedBallDate(homePageEntryData.info.modules.get(currentFragment).messageType);
        Utils.resetAllUrendRedBall(homePageEntryData.info.modules.get(currentFragment).messageType);

        //图标通知
        Utils.postEventRedBallChange(homePageEntryData.info.modules.get(currentFragment).messageType);
        //推送总数
        Utils.postEventRedBallChange(100);
    }

    /**
     * purpose:
     * 构建参数
     *
     * @param i
     * @return
     */
    private Bundle makeArguments(int i) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("moduleId", homePageEntryData.info.modules.get(i).id);
        return bundle;
    }

    /**
     * purpose:
     * 更新轮播图
     */
    private void updateCarousel() {
        carousel.setmCarouseMap(mCarouseMap);
        carousel.updateCarouse(0, new CarouselViewNew.CarouselItemClickCallBack() {

            @Override
            public void onItemClick(int position) {
                //跳转我的家乡
                showMyHometown();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        tv_title.setText(myPrefs.touristRegion().get());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            appbar.setExpanded(true, false);
        }
    }

    /**
     * purpose:
     * 入口：获取首页数据
     */
    void fetch() {

        Call<VillageEntryResult> call = userBiz.villageEntry2(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<VillageEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(VillageEntryResult result) {
                refreshResult(result);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<VillageEntryResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * purpose:
     * 刷新数据
     *
     * @param result
     */
    void refreshResult(VillageEntryResult result) {
        homePageEntryData = result.getData();

        homePageEntryData = result.getData();
        if(homePageEntryData != null) {
            //设置轮播数据
            if (homePageEntryData.village != null && homePageEntryData.village.params.images != null) {
                mCarouseMap.clear();
                List<VillageEntryBean.ImagesEntry> iamgesList = homePageEntryData.village.params.images;
                List<ArticlesBean> listImagesUrl = new ArrayList<>();
                if (iamgesList != null && iamgesList.size() > 0) {
                    for (int i = 0; i < iamgesList.size(); i++) {
                        VillageEntryBean.ImagesEntry imagesEntry = iamgesList.get(i);

                        ArticlesBean bean = new ArticlesBean();
                        bean.setResourcePath(imagesEntry.url);
                        listImagesUrl.add(bean);
                    }
                } else {
                    ArticlesBean bean = new ArticlesBean();
                    bean.setResourcePath("");
                    listImagesUrl.add(bean);
                }
                mCarouseMap.put(0, listImagesUrl);
            } else {
                mCarouseMap.clear();
                List<ArticlesBean> list = new ArrayList<>();
                ArticlesBean bean = new ArticlesBean();
                bean.setResourcePath("");
                list.add(bean);
                mCarouseMap.put(0, list);
            }
            updateCarousel();

            //村务公告，固定入口
            topEntries.clear();
            topEntries.addAll(homePageEntryData.topEntries);

            updateTabArea(homePageEntryData.bottomEntries);

            initViews();

            setRedBall();
        }
    }

    /**
     * purpose:
     * 跳转组织机构
     */
    private void showZzjg() {
        GrassrootsActivity_.intent(getContext()).start();
    }


    /**
     * purpose:
     * 跳转政策建议
     */
    private void showPolicyAdvice(long mPolicyAdviceModuleId) {

        PolicyAdviceActivity_.intent(this)
                .moduleId(mPolicyAdviceModuleId)
                .start();
    }

    /**
     * purpose:
     * 显示我的家乡
     */
    private void showMyHometown() {

        int new102 = PreferencesUtils.getInt(BesafeApplication.applicationContext, ""+102);

        //红点
        Utils.clearRedBallDate(102);
        Utils.setRedBallVisibility(iv_red_ball_hometown, 102);

        //100总数
        int new100 = PreferencesUtils.getInt(BesafeApplication.applicationContext, ""+100);
        int total = new100 - new102;
        PreferencesUtils.putInt(BesafeApplication.applicationContext, ""+100,total);
        DataBeanRedDotChanged event = new DataBeanRedDotChanged();
        event.setType(100);
        EventBus.getDefault().postSticky(event);


        VillageMomentsActivity2dot2_.intent(this)
                .editable(homePageEntryData.village != null ? homePageEntryData.village.params.editable : 0)
                .start();
    }

    /**
     * purpose:
     * 展示村委公告topEntry
     */
    private void showVillageRegulations(CivilTabBean action) {
        //红点
        Utils.clearRedBallDate(19);
        Utils.resetAllUrendRedBall(19);
        //图标通知
        Utils.postEventRedBallChange(19);
        //推送总数
        Utils.postEventRedBallChange(100);

        if(action.params.withOrgs == 0) {//村规民约
            VillageRegulationsActivity_.intent(getContext())
                    .moduleId(action.params.moduleId)
                    .start();
        } else if(action.params.withOrgs == 1) {//组织机构
            VillageSelfGovernanceActivity_.intent(getContext())
                    .moduleId(action.params.moduleId)
                    .start();
        } else {
            VillageRegulationsActivity_.intent(getContext())
                    .moduleId(action.params.moduleId)
                    .start();
        }
    }


    /**
     * purpose:
     * 显示道德模型
     */
    private void showMoralModel(long info) {
        if (info != -1) {
            MoralModelActivity_.intent(this).moduleId(info).start();
        }
    }


    /**
     * purpose:
     * 显示问卷调查
     */
    private void showPoll() {
        SurveyActivity_.intent(this).start();
    }

    /**
     * purpose:
     * 显示在线投票
     */
    private void showVote(String url) {
        checkPermissions(url);
    }

    private void showLaw() {

    }

    /**
     * purpose:
     * 权限检查
     */
    private void checkPermissions(String url) {
        if(Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE},9995);
            } else {
                WebviewCommonActivity_.intent(this).url(url).withoutTitle(true).start();
            }
        } else {
            WebviewCommonActivity_.intent(this).withoutTitle(true).url(url).start();
        }

    }

    @Click(resName = {"tv_title", "v_search", "rl_zzjg", "rl_cgmy"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.tv_title) {
            modifyTouristAddress();
        } else if (id == R.id.v_search) {//搜索
            ArrayList<Integer> list = new ArrayList<>();
            for(VillageEntryData.ModuleInfo moduleInfo : homePageEntryData.info.modules) {
                list.add((int) moduleInfo.id);
            }
            InfoSearchListActivity_.intent(getContext()).modules(list).start();
        } else if (id == R.id.rl_zzjg) {//组织机构
            showZzjg();
        } else if (id == R.id.rl_cgmy) {//村规民约
            if(topEntries.size() > 1) {
                showVillageRegulations(topEntries.get(1));
            }
        }

    }

    /**
     * purpose:
     * 重置我的家乡
     */
    private void modifyTouristAddress() {
        MyAddressActivity_.intent(this).isTourist(true).start();
    }

    /**
     * purpose:
     * 修改地址后刷新首页数据
     *
     * @param message
     */
    @Subscriber(tag = "hometown_address_change")
    private void updateAddress(String message) {
        fetch();
        for (Fragment fragment : mFragments) {
            ((BaseRefreshFragment2) fragment).onRefresh();
        }
    }

    private void updateTabDot(int pos, long count) {
        MsgView rtv = mTabLayout.getMsgView(pos);
        Utils.setMsgViewStyle(rtv);
        if (count > 0) {
            mTabLayout.showDot(pos);
            mTabLayout.setMsgMargin(pos, calcuateLeftPadding(pos), 5);
        } else {
            mTabLayout.hideMsg(pos);
        }
    }

    /**
     * purpose:
     * 主页刷新总接口，所有子页面数据变化统一通过eventBus通知
     *
     * @param dataBean
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanRedDotChanged dataBean) {
        switch (dataBean.getType()) {
            case 18:
            case 27:
            case 64:
                initTabPushs();
                break;
            case 19: //村规民约
                Utils.setRedBallVisibility(iv_red_ball_cgmy, 19);
                break;
            case 20:
            case 28:
            case 39:
            case 105:
            case 108:
            case 10004:
                adapter.notifyDataSetChanged();
                break;
            case 101:
                Utils.setRedBallVisibility(iv_red_ball_zzjg, 101);
                break;
            case 102:
                Utils.setRedBallVisibility(iv_red_ball_hometown, 102);
                break;
        }

    }

    /**
     * purpose:
     * 显示小红点
     */
    private void setRedBall() {
        //我的家乡
        Utils.setRedBallVisibility(iv_red_ball_hometown, 102);
        //村规民约
        Utils.setRedBallVisibility(iv_red_ball_cgmy, 19);
        //组织机构
        Utils.setRedBallVisibility(iv_red_ball_zzjg, 101);

        //公共信息小红点
        initTabPushs();
    }

    private void initTabPushs() {
        for (int i = 0; i < homePageEntryData.info.modules.size(); i++) {
            int messageType = homePageEntryData.info.modules.get(i).messageType;
            int count = PreferencesUtils.getInt(BesafeApplication.applicationContext, ""+messageType);
            updateTabDot(i, count);
        }
    }

    private float calcuateLeftPadding(int pos) {
        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(sp2px(16f));
        float textWidth = mTextPaint.measureText(mTitles.get(pos));
        return DensityUtil.px2dip((BesafeApplication.screenWidth / 3 - textWidth) / 2);
    }

    protected int sp2px(float spValue) {
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
