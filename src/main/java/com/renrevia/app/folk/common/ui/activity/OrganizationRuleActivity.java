/*
 * Shows a static rule page whose header text comes from the title extra; the back icon, its only
 * handled click, closes it.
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

@EActivity(resName = "activity_organization_rule")
public class OrganizationRuleActivity extends BaseActivity {

    @Extra
    String title;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    @AfterViews
    void onInit() {
        mTvTitle.setText(title);
    }

    @Click(resName = {"iv_back"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
