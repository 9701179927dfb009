/*
 * Hosts three question pages in a ViewPager bound to a sliding tab strip: two QuestionListFragment
 * instances, where page 1 gets the myQuestion argument, and one QuestionInviteListFragment on page
 * 2. Tab dots come from the integer preferences keyed "70" (tab 1) and "50" (tab 2). initPush
 * redraws them at start, after page or tab changes that reset a counter, and whenever a
 * DataBeanPushRedDotRefresh event arrives. Moving to page 1 or 2 calls the Utils red-ball helpers
 * for that key, posts a sticky DataBeanHomeRefresh of type 401 and reloads that page's fragment.
 * EventBus registration in onInit is paired with unregistration in onDestroy.
 */
package com.renrevia.app.folk.common.question.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanHomeRefresh;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanPushRedDotRefresh;
import com.renrevia.app.folk.common.question.fragment.QuestionInviteListFragment;
import com.renrevia.app.folk.common.question.fragment.QuestionInviteListFragment_;
import com.renrevia.app.folk.common.question.fragment.QuestionListFragment;
import com.renrevia.app.folk.common.question.fragment.QuestionListFragment_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.QuestionCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.QuestionSearchActivity_;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(resName = "activity_question_main")
public class QuestionActivity extends BaseActivity {
    @ViewById(resName = "tv_submit")
    TextView tv_submit;
    MyFragmentPagerAdapter<Fragment> mAdapter;
    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;
    @ViewById(resName = "ll_title")
    RelativeLayout title_layout;
    /**
     * Starting page passed by the caller: only 1 and 2 move the pager, and any other value leaves
     * page 0 showing.
     */
    @Extra
    int position;
    /**
     * Index of the visible page, written by both listeners and used to forward activity results to
     * that fragment.
     */
    private int currentFragment = 0;
    /**
     * mFragments and mTitles are parallel: index i holds the page and title of tab i, and
     * calcuateLeftPadding relies on that.
     */
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();

    @AfterViews
    void onInit() {
        EventBus.getDefault().register(this);
        setTitleText("快速问答");
        setRight1SRC(R.drawable.ic_search_white);
        tv_submit.setText("提问");
        initViews();
        registerAudioService();
        // Runs after initViews so the tab strip is already bound to the pager when the dots are
        // drawn.
        initPush();
    }

    /**
     * Only page 1 gets myQuestion=true; page 0 gets an empty bundle, so its fragment keeps
     * myQuestion false and sends user id 0.
     */
    private Bundle makeArguments(int pos) {
        Bundle args = new Bundle();
        if (pos == 1) {
            args.putBoolean("myQuestion", true);
        }
        return args;
    }

    private void initViews() {
        mTitles.add("全部提问");
        mTitles.add("我的提问");
        mTitles.add("邀请我答");
        // Builds pages 0 and 1 as list fragments; page 2, the invite list, is added separately
        // below.
        for (int i = 0; i < 2; i++) {
            QuestionListFragment questionListFragment = QuestionListFragment_.builder().build();
            questionListFragment.setArguments(makeArguments(i));
            mFragments.add(questionListFragment);
        }
        QuestionInviteListFragment inviteListFragment = QuestionInviteListFragment_.builder().build();
        mFragments.add(inviteListFragment);
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 3 keeps every page's fragment held by the pager instead of
        // recreating it when the user switches tabs.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 only records the index; pages 1 and 2 always reset their counter and
                // reload, whether or not a dot is showing.
                currentFragment = position;
                if (position == 1) {
                    Utils.clearRedBallDate(70);
                    Utils.resetAllUrendRedBall(70);
                    Utils.postEventRedBallChange(400);
                    DataBeanHomeRefresh model = new DataBeanHomeRefresh();
                    model.setType(401);
                    EventBus.getDefault().postSticky(model);
                    // Redraws the dots right after the reset helpers, so the cleared tab's dot can
                    // be hidden.
                    initPush();
                    ((QuestionListFragment) mFragments.get(currentFragment)).refresh();
                } else if (position == 2) {
                    Utils.clearRedBallDate(50);
                    Utils.resetAllUrendRedBall(50);
                    Utils.postEventRedBallChange(400);
                    DataBeanHomeRefresh model = new DataBeanHomeRefresh();
                    model.setType(401);
                    EventBus.getDefault().postSticky(model);
                    initPush();
                    ((QuestionInviteListFragment) mFragments.get(currentFragment)).refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Unlike onPageSelected, a tab tap resets and reloads only when the stored count
                // for that tab is above 0.
                currentFragment = position;
                if (position == 1) {
                    int message = PreferencesUtils.getInt(QuestionActivity.this, "70");
                    if (message > 0) {
                        Utils.clearRedBallDate(70);
                        Utils.resetAllUrendRedBall(70);
                        Utils.postEventRedBallChange(400);
                        DataBeanHomeRefresh model = new DataBeanHomeRefresh();
                        model.setType(401);
                        EventBus.getDefault().postSticky(model);
                        initPush();
                        ((QuestionListFragment) mFragments.get(currentFragment)).refresh();

                    }
                } else if (position == 2) {
                    int days = PreferencesUtils.getInt(QuestionActivity.this, "50");

                    if (days > 0) {
                        Utils.clearRedBallDate(50);
                        Utils.resetAllUrendRedBall(50);
                        Utils.postEventRedBallChange(400);
                        DataBeanHomeRefresh model = new DataBeanHomeRefresh();
                        model.setType(401);
                        EventBus.getDefault().postSticky(model);
                        initPush();
                        ((QuestionInviteListFragment) mFragments.get(currentFragment)).refresh();

                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Called after the page listener is attached, so moving to page 1 or 2 runs the same
        // reset-and-reload path as a swipe.
        if (position == 1) {
            mViewPager.setCurrentItem(1);
        } else if (position == 2) {
            mViewPager.setCurrentItem(2);
        }
    }

    /**
     * A count above 0 shows a plain dot, offset toward the title; zero or less hides any badge on
     * that tab.
     */
    private void updateTabDot(int position, long num) {
        MsgView msgView = mTabLayout.getMsgView(position);
        Utils.setMsgViewStyle(msgView);

        if (num > 0) {
            mTabLayout.showDot(position);
            mTabLayout.setMsgMargin(position, calcuateLeftPadding(position), 5.0f);
        } else {
            mTabLayout.hideMsg(position);
        }
    }

    /**
     * Assumes three equal tabs across the screen. Example: a 1080 px screen gives 360 px per tab;
     * a title measuring 120 px at 16sp leaves (360 - 120) / 2 = 120 px, which is converted to dp
     * for the dot margin.
     */
    private float calcuateLeftPadding(int position) {
        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(sp2px(16));
        float textWidth = mTextPaint.measureText(
                mTitles.get(position));
        return DensityUtil.px2dip((BesafeApplication.screenWidth / 3 - textWidth) / 2);
    }

    protected int sp2px(float sp) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel: 16sp at a scaledDensity of 3.3
        // is 52.8, plus 0.5 gives 53.
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Reads both stored counters and redraws both dots, so callers need not know which counter
     * changed.
     */
    void initPush() {
        updateTabDot(2, PreferencesUtils.getInt(QuestionActivity.this, "50"));
        updateTabDot(1, PreferencesUtils.getInt(QuestionActivity.this, "70"));
    }

    /**
     * Delivered on the main thread because it touches views; priority 90 and sticky=false mean
     * only events posted while registered reach it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90, sticky = false)
    public void onShowMessageEvent(DataBeanPushRedDotRefresh event) {
        initPush();
    }

    @Click(resName = {"iv_back", "iv_right1", "tv_submit"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.iv_right1) {
            showSearchQuestion();
        } else if (id == R.id.tv_submit) {
            sendQuestion();
        }
    }

    private void showSearchQuestion() {
        QuestionSearchActivity_.intent(QuestionActivity.this).start();
    }

    /**
     * Forwards the result to the visible page so a page that started an activity gets its result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragments.get(currentFragment).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        unregisterAudioService();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /********************************发送问答********************************/
    private void sendQuestion() {
        // Opens the question-creation screen with createType 5.
        QuestionCreateActivity_.intent(QuestionActivity.this).createType(5).start();
    }
}
