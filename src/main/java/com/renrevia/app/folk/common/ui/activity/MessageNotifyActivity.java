/*
 * Displays a settings screen of four checkboxes bound by resource name, under a fixed title.
 * ininSetting is called only after setContentView, once the injected checkboxes exist.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.widget.CheckBox;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class MessageNotifyActivity extends BaseActivity {
	@ViewById(resName ="cb_content") CheckBox cb_content;
	@ViewById(resName ="cb_vibrate") CheckBox cb_vibrate;
	@ViewById(resName ="cb_voice") CheckBox cb_voice;
	@ViewById(resName ="cb_Harass") CheckBox cb_Harass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify);
		setTitleText("新消息通知");
		ininSetting();
	}
	
	private void ininSetting() {
		
	}
	
}
