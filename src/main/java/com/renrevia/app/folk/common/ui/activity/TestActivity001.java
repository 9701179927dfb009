/*
 * Test screen with two text views wired through an AndroidAnnotations click handler. Tapping
 * text_001 shows a toast and navigates through ARouter to the "/zxing/Test001" route; tapping
 * text_002 only shows a toast.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "activity_main_test")
public class TestActivity001 extends AppCompatActivity {

	//通过注解绑定
	@Click(resName = {"text_001", "text_002"})
	void onviewClick(View view){
		// One handler serves both views, and the branch is chosen by the clicked view's id.
		if(view.getId() == R.id.text_001){
			Toast.makeText(
					TestActivity001.this,
					"TestActivity001点击了text_001",
					Toast.LENGTH_LONG).show();

			//路由跳转测试
			ARouter.getInstance()
					.build("/zxing/Test001")
					.navigation();
		}else if(view.getId() == R.id.text_002){
			Toast.makeText(
					TestActivity001.this,
					"TestActivity001点击了text_002",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Filled by findViewById in onCreate after the layout is set.
	 */
	TextView text_001;
	TextView text_002;

	//取得当前类名，不用硬编码
	public static final String acticityName = Thread.currentThread().getStackTrace()[1].getClassName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LayoutInflater _li = this.getLayoutInflater();
		_li.inflate(R.layout.activity_main_test,null);
		setContentView(R.layout.activity_main_test);

		text_001 = (TextView)findViewById(R.id.text_001);
		text_002 = (TextView)findViewById(R.id.text_002);
	}
}
