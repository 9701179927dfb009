/*
 * Shows the alarm explanation layout and, once its views are injected, sets the screen title from
 * the functional specifications string resource.
 */
package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "activity_alarm_explan")
public class AlarmExplainActivity extends BaseActivity {


    @AfterViews
    void initView() {
        setTitleText(R.string.functional_specifications);
    }
}
