/*
 * Fetches the module list in one request built from the session and the code, startDate and
 * endDate extras. It then creates one OrganizationFragment page per module, uses the module's name
 * as the tab title, and links the pager to the sliding tab strip. If the reply has no data, only
 * the loading view closes. A failure closes it and shows the error.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryData;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryRequestBean;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryResult;
import com.renrevia.app.folk.common.ui.fragment.main.OrganizationFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * Grassroots organisations (基层动态): one tab per module the server lists, each showing the
 * module's organisations by type (OrganizationFragment). From the workbench the modules are
 * filtered by region code and date range.
 */
@EActivity(resName = "activity_grassroots")
public class GrassrootsActivity extends BaseActivity {

    @Extra
    String code;
    @Extra
    String startDate;
    @Extra
    String endDate;

    @ViewById(resName = "tabLayout")
    SlidingTabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;

    @AfterViews
    void onInit() {
        setTitleText("基层动态");
        FoundationEntryRequestBean param = new FoundationEntryRequestBean(myPrefs.sessionId().get());
        // The extras are copied as given, so a screen opened without them sends null for code and
        // both dates.
        param.code = code;
        param.startDate = startDate;
        param.endDate = endDate;
        showLoading("");
        Call<FoundationEntryResult> call = userBiz.foundation_entry(param);
        call.enqueue(new MyCallback<FoundationEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(FoundationEntryResult result) {
                closeLoading();
                // With null data no pager adapter is set, and the tab strip stays empty.
                if (result.getData() != null) {
                    showModules(result.getData().list);
                }
            }

            @Override
            public void onFailureRequest(Call<FoundationEntryResult> call, Throwable t) {
                closeLoading();
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void showModules(List<FoundationEntryData.ModuleInfo> modules) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (FoundationEntryData.ModuleInfo module : modules) {
            // Each page receives its whole ModuleInfo as the "moduleInfo" argument. Fragments and
            // titles are added in the same order, so tab i shows the name of module i.
            fragments.add(OrganizationFragment_.builder().arg("moduleInfo", module).build());
            titles.add(module.name);
        }
        MyFragmentPagerAdapter<Fragment> adapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), fragments);
        adapter.setTitles(titles);
        mViewPager.setAdapter(adapter);
        // The tab strip takes its tabs from the pager's adapter, so the adapter has to be set on
        // the pager first.
        mTabLayout.setViewPager(mViewPager);
    }
}
