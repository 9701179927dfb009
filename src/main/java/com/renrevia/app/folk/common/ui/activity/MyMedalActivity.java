/*
 * Shows a fixed medal screen: onCreate loads its layout and sets a constant title, and no data is
 * fetched.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.EActivity;

@EActivity
public class MyMedalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal);
        setTitleText("我的勋章");
    }
}
