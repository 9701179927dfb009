/*
 * Shows one consultant's profile, identified by the userId extra, with rating counts and four
 * comment pages below. onInit must run in order: refresh listener, tab-row clicks, fixed module
 * list, pager pages, and finally loadData, because each page's arguments read the modules built
 * just before. loadData calls the consultant endpoint, and on success setData stores personBean
 * and the rating stats, then updateView fills the header. The tab row is made of plain child views
 * of a LinearLayout. Clicks there move the pager, and pager changes update which child is
 * selected. personBean stays null until the first successful load.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.mentality.bean.MentalityCommentBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonInfoData;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonInfoRequestBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonInfoResult;
import com.renrevia.app.folk.common.mentality.bean.Module;
import com.renrevia.app.folk.common.mentality.fragment.MentalityCommentFragment;
import com.renrevia.app.folk.common.mentality.fragment.MentalityCommentFragment_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment2;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 专家介绍
 */
@EActivity(resName = "activity_mentality_person_info")
public class MentalityPersonInfoActivity extends BaseActivity {
    @ViewById(resName = "rl_title")
    RelativeLayout title_layout;
    @ViewById(resName = "avatar")
    ImageView avatar;
    @ViewById(resName = "refreshLayout")
    SmartRefreshLayout refreshLayout;
    @ViewById(resName = "ll_style")
    LinearLayout ll_style;
    @ViewById(resName = "ll_bottom")
    RelativeLayout ll_bottom;
    @ViewById(resName = "ll_container")
    RelativeLayout ll_container;
    @ViewById(resName = "appbar")
    AppBarLayout appbar;
    int toolBarPositionY = 0;
    int tab_layout_y_orignal = 0;
    @ViewById(resName = "mTabLayout")
    LinearLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;
    private int mOffset;
    /**
     * loadData sets this back to true whenever it runs as a refresh.
     */
    private boolean mHasMore = true;

    @ViewById(resName = "tv_name")
    TextView tv_name;
    @ViewById(resName = "tv_person_title")
    TextView tv_person_title;
    @ViewById(resName = "tv_special")
    TextView tv_special;
    @ViewById(resName = "tv_tips")
    TextView tv_tips;
    @ViewById(resName = "tv_all")
    TextView tv_all;
    @ViewById(resName = "tv_unsatisfy")
    TextView tv_unsatisfy;
    @ViewById(resName = "tv_normal")
    TextView tv_normal;
    @ViewById(resName = "tv_satisfy")
    TextView tv_satisfy;
    private List<MentalityCommentBean> mDataList = new ArrayList<>();
    private List<MentalityPersonInfoData.Stars> starsList = new ArrayList<>();

    /**
     * Sent as the request id, and passed to each comment page as the long "id" argument.
     */
    @Extra
    int userId;

    MentalityPersonBean personBean;
    MyFragmentPagerAdapter<Fragment> mAdapter;

    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    private int currentFragment = 0;
    private List<RecyclerView> recyclerViewList = new ArrayList<>();

    private List<Module> modules = new ArrayList<>();

    @AfterViews
    void onInit() {
        setTitleText("专家介绍");
        initRefresh();
        initT();
        initModules();
        initViews();
        loadData(true);
    }

    /**
     * Builds module ids in tab order; the loop adds 3, 2 and 1, then id 0 is inserted at the
     * front, giving ids [0, 3, 2, 1] and titles ["0", "3", "2", "1"].
     */
    private void initModules() {
        for (int i = 3; i > 0; i--) {
            Module module = new Module();
            module.id = i;
            module.name = i + "";
            modules.add(module);
            mTitles.add(module.name);
        }

        Module module = new Module();
        module.id = 0;
        module.name = "0";

        modules.add(0, module);
        mTitles.add(0, module.name);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        hideInputMethod();
        super.onDestroy();
    }

    /**
     * Page i gets the id of modules[i] and the consultant's userId, so the page at tab 1 gets
     * moduleId 3.
     */
    private Bundle makeArguments(int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", modules.get(i).id);
        bundle.putLong("id", userId);
        return bundle;
    }

    /**
     * Creates one comment page per title, four in total, in the same order as modules.
     */
    private void initViews() {
        for (int i = 0; i < mTitles.size(); i++) {
            MentalityCommentFragment mentalityCommentFragment = MentalityCommentFragment_.builder().build();
            mentalityCommentFragment.setArguments(makeArguments(i));
            mFragments.add(mentalityCommentFragment);
        }

        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, so all four pages stay alive and keep their loaded
        // comments while the user switches tabs.
        mViewPager.setOffscreenPageLimit(mTitles.size());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = position;
                // Marks only the tab child whose index equals the new page as selected, so swiping
                // keeps the tab row in step.
                for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                    mTabLayout.getChildAt(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 matches the tab child that initT marked selected.
        mViewPager.setCurrentItem(0);
    }

    /**
     * personBean must be non-null here. setData calls this only when the response had data.
     */
    private void updateView() {
        tv_name.setText(personBean.name);
        tv_person_title.setText(personBean.title);
        tv_name.setText(personBean.name);
        // Shows ic_avatar until the image loads and skips Glide's fade animation.
        Glide.with(this).load(personBean.icon).dontAnimate()
                .placeholder(R.drawable.ic_avatar).into(avatar);
        tv_special.setText(personBean.speciality);
        tv_tips.setText(personBean.brief);
        addStyle(personBean.tags, ll_style);

        // Resets all three labels first, so a star level missing from the stats shows (0) rather
        // than a value from an earlier load.
        tv_unsatisfy.setText("不满意(0)");
        tv_normal.setText("一般(0)");
        tv_satisfy.setText("满意(0)");
        int count = 0;
        // e.g. stats {stars 1, total 2} and {stars 3, total 5} give 不满意(2), 一般(0), 满意(5) and
        // 全部(7). The overall count adds every entry's total, whatever its star value.
        for (MentalityPersonInfoData.Stars stars : starsList) {
            count += stars.total;
            if (stars.stars == 1) {
                tv_unsatisfy.setText("不满意(" + stars.total + ")");
            } else if (stars.stars == 2) {
                tv_normal.setText("一般(" + stars.total + ")");
            } else if (stars.stars == 3) {
                tv_satisfy.setText("满意(" + stars.total + ")");
            }
        }
        tv_all.setText("全部(" + count + ")");
    }

    /**
     * Rebuilds the tag row from scratch, one blue rounded TextView per tag. The text size of 10 is
     * in sp, while the margin and padding values are raw pixels.
     */
    private void addStyle(List<MentalityPersonBean.Tag> list, LinearLayout ll_style) {
        ll_style.removeAllViews();
        for (MentalityPersonBean.Tag s : list) {
            TextView txt_tip = new TextView(this);
            LinearLayout.LayoutParams txt_param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            txt_param.gravity = Gravity.CENTER;
            txt_param.setMargins(10, 0, 0, 0);
            txt_tip.setText(s.name);
            txt_tip.setTextSize(10);
            txt_tip.setTextColor(0xFF4C9FFF);
            txt_tip.setGravity(Gravity.CENTER);
            txt_tip.setPadding(7, 7, 7, 7);
            txt_tip.setLayoutParams(txt_param);
            txt_tip.setBackground(getResources().getDrawable(
                    R.drawable.bg_round_4c9fff));
            ll_style.addView(txt_tip);
        }
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Reloads the profile and also refreshes the visible comment page, treating it as
                // a BaseRefreshFragment2.
                loadData(true);
                ((BaseRefreshFragment2) mFragments.get(currentFragment)).onRefresh();
            }
        });
    }

    private void loadData(final boolean isRefresh) {
        // Both the success and failure paths call loadComplete, which hides this loading indicator
        // and ends any running pull-to-refresh.
        showLoading("");
        if (isRefresh) {
            mHasMore = true;
        }
        MentalityPersonInfoRequestBean param = new MentalityPersonInfoRequestBean(myPrefs.sessionId().get());
        param.id = userId;
        Call<MentalityPersonInfoResult> call = userBiz.consultant(param);
        call.enqueue(new MyCallback<MentalityPersonInfoResult>(this, call) {
            @Override
            public void onSuccessRequest(MentalityPersonInfoResult result) {
                setData(isRefresh, result);
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<MentalityPersonInfoResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void setData(boolean isRefresh, MentalityPersonInfoResult result) {
        // If the response has no data, the previous profile and stats stay on screen.
        if (result.getData() != null) {
            personBean = result.getData().consultant;
            starsList = result.getData().stat;
            updateView();
        }
    }

    private void loadComplete() {
        refreshLayout.finishRefresh();
        closeLoading();
    }

    @Click(resName = {"tv_chat", "tv_order"})
    void onClickView(View v) {
        if (personBean == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_chat) {
            // Uses personBean fields, so clicks before the first successful load are ignored.
            ChatUtils.toChat(this, personBean.thirdParty, personBean.name);
        } else if (id == R.id.tv_order) {
            // Uses the userId returned in the profile response, not the extra this screen was
            // opened with.
            MentalityAppointmentCreateActivity_.intent(this).userId(personBean.userId).start();
        }
    }


    /**
     * Selects the clicked tab child, clears the selection on the others, and moves the pager to
     * that child's index.
     */
    private class MyTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                View tab = mTabLayout.getChildAt(i);
                if (tab == v) {
                    tab.setSelected(true);
                    switchContent(i);
                } else {
                    tab.setSelected(false);
                }
            }
        }
    }


    /**
     * Child 0 starts selected to match the pager's first page, and every child shares one listener
     * that finds its index by identity.
     */
    private void initT() {
        MyTabClickListener mTabClickListener = new MyTabClickListener();
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View view = mTabLayout.getChildAt(i);
            if (i == 0) {
                view.setSelected(true);
            }
            view.setOnClickListener(mTabClickListener);
        }
    }

    /**
     * Module id for the chosen tab, set by switchContent.
     */
    int type = 0;

    /**
     * Maps the tab index to the module id at that index: 0→0, 1→3, 2→2, 3→1, matching initModules.
     * Any other position leaves type unchanged but still moves the pager.
     */
    private void switchContent(int position) {
        switch (position) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 3;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 1;
                break;
        }

        mViewPager.setCurrentItem(position);
    }
}
