/*
 * Shows the account activation layout by setting it in onCreate and adds no other behaviour.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.EActivity;

@EActivity
public class ActivateAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_account);
    }
}
