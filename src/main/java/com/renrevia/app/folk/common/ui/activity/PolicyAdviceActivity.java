/*
 * Hosts two PolicyAdviceFragment pages in a tabbed ViewPager: the first is built with TYPE_ALL and
 * the second with TYPE_POSE. Both pages receive the module id and content type from the extras.
 * The dot on the second tab starts from the newAnswer extra and is then updated whenever that
 * fragment reports a count through its callback. The title-bar text opens the create screen with
 * the content type, and back reports RESULT_OK before finishing.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.ui.fragment.main.PolicyAdviceFragment;
import com.renrevia.app.folk.common.ui.fragment.main.PolicyAdviceFragment_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Policy advice (政策建言): all questions of the module and the user's own ones in two tabs (a dot
 * on the second while answers are unread), and the way to ask a new one (the lists reload when
 * shown again).
 */
@EActivity(resName = "activity_policy_advice")
public class PolicyAdviceActivity extends BaseActivity {
    /**
     * Index of the second tab, the one showNewAnswers marks.
     */
    private static final int TAB_MINE = 1;

    @Extra
    long moduleId;
    /** Number of unread answers to the user's questions. */
    @Extra
    int newAnswer;
    @Extra
    String title;
    /**
     * Passed to both fragments and to the create screen.
     */
    @Extra
    long contentType;

    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;

    @AfterViews
    void onInit() {
        // Falls back to a string resource when no title extra is given.
        setTitleText(TextUtils.isEmpty(title) ? getString(R.string.common_peoples_mailbox) : title);
        setRightText("我要咨询");

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(createFragment(PolicyAdviceFragment.TYPE_ALL));
        PolicyAdviceFragment mine = createFragment(PolicyAdviceFragment.TYPE_POSE);
        // Only the second page reports counts, so only it can change the dot after start-up.
        mine.setCallback(new PolicyAdviceFragment.Callback<Integer>() {
            @Override
            public void onRefresh(Integer newReplies) {
                showNewAnswers(newReplies);
            }
        });
        fragments.add(mine);
        MyFragmentPagerAdapter<Fragment> adapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), fragments);
        // The titles follow the order of the fragments list, so the second tab is the TAB_MINE
        // page.
        adapter.setTitles(Arrays.asList("全部", "我的"));
        mViewPager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewPager);
        // Sets the dot from the extra before any fragment has reported.
        showNewAnswers(newAnswer);
    }

    /**
     * Both pages are built here with the same module id and content type under the keys moduleId
     * and contentType; only the type value differs.
     */
    private PolicyAdviceFragment createFragment(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putLong("moduleId", moduleId);
        arguments.putLong("contentType", contentType);
        PolicyAdviceFragment fragment = PolicyAdviceFragment_.builder().build();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void showNewAnswers(int count) {
        // Any positive count shows a plain dot rather than the number; for example, 3 shows just a
        // dot. Zero or negative hides it.
        if (count > 0) {
            mTabLayout.showDot(TAB_MINE);
        } else {
            mTabLayout.hideMsg(TAB_MINE);
        }
    }

    @Click(resName = "tv_right_title")
    void onCreateAdvice() {
        PolicyAdviceCreateActivity_.intent(this).contentType(contentType).start();
    }

    /** Tells the caller to refresh (the answers may have been read). */
    @Override
    public void back() {
        // The result is always RESULT_OK, whether or not anything changed while this screen was
        // open.
        setResult(RESULT_OK);
        finish();
    }
}
