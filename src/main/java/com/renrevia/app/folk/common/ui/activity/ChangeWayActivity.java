/*
 * Shows a static screen: on create it sets its layout and a fixed title, holding no other state or
 * logic.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.EActivity;

@EActivity
public class ChangeWayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_way);
        setTitleText("兑换方法");
    }
}
