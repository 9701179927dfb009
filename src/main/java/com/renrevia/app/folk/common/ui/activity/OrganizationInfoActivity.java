/*
 * Shows an organization menu headed by the title extra. The back icon closes it, and the rule
 * entry opens the village information screen with a fixed title and the agreements action.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_organization_infos")
public class OrganizationInfoActivity extends BaseActivity {

    @Extra
    String title;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    @AfterViews
    void onInit() {
        mTvTitle.setText(title);
    }

    @Click(resName = {"iv_back", "rule_layout", "org_layout"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.org_layout) {
            showOrg(this.title);
        } else if (id == R.id.rule_layout) {
            showRule();
        }
    }

    private void showOrg(String title) {
    }

    private void showRule() {
        // Both values reach VillageInfoActivity_ as extras through its generated intent builder.
        String title = "村(居)规民约";
        String action = "agreements";
        VillageInfoActivity_.intent(this).title(title).actionParam(action).start();
    }
}
