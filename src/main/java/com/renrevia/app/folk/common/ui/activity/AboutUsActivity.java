/*
 * Shows the about screen: the title, the app version name appended to the version label, and a
 * launcher icon chosen from Utils.getApp(). A version check runs once the views are bound and
 * again whenever the version row is tapped. BaseActivity reports the result through
 * onVersionChecked, which shows the upgrade marker only when a newer version exists.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_about_us")
public class AboutUsActivity extends BaseActivity {

    @ViewById(resName = "image")
    ImageView image;

    @ViewById(resName = "tv_upgrade")
    TextView tvUpgrade;

    @ViewById(resName = "tv_version")
    TextView tv_version;

    @AfterViews
    void onInit() {
        setTitleText(getResources().getString(R.string.about));
        tv_version.setText(getResources().getString(R.string.version) + SystemInfoUtils.getAppVersionName(this));

        // An app value of 2 picks the round launcher icon; any other value picks the alternate
        // icon.
        if (Utils.getApp() == 2) {
            image.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            image.setImageResource(R.mipmap.ic_launcher_round_chang_an);
        }

        versionCheck(true, true);
    }

    @Click(resName = {"ll_version",})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_version) {
            versionCheck(true, true);
        }
    }

    @Override
    protected void onVersionChecked(boolean hasNewVersion) {
        tvUpgrade.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
    }
}
