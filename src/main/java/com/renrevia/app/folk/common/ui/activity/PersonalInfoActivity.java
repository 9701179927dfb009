/*
 * Shows and edits the signed-in user's profile: name, avatar and gender. onCreate starts an
 * asynchronous getPersonInfo call, and its result fills the views through setData, which also
 * records the current gender. onViewClick either puts the name field into edit mode, flips the
 * gender, or opens a picker for camera or gallery. Pictures that come back in onActivityResult are
 * scaled, previewed and sent by upLoadFile, and the returned file name is passed to modifyInfo.
 * modifyInfo then either ends name editing or reloads the profile, and the camera target file
 * survives activity recreation through onSaveInstanceState.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class PersonalInfoActivity extends BaseActivity {

	@ViewById(resName = "et_name")
	EditText et_name;
	@ViewById(resName = "iv_icon")
	ImageView iv_icon;
	@ViewById(resName = "iv_gender")
	ImageView iv_gender;
	@ViewById(resName = "iv_ChangeName")
	ImageView iv_ChangeName;
	/**
	 * Despite the inline note, this holds the gender last loaded from the server in setData, and
	 * the gender click sends its opposite.
	 */
	private int gender = -1;// 变更后的性别

	/**
	 * The picture awaiting upload; upLoadFile reads its path, so this must be set before that
	 * call.
	 */
	FileBean filebean;
	HttpUtils httpUtils;
	/**
	 * Camera output target, created in openCamera and restored in onCreate so onActivityResult can
	 * still find it if the activity is recreated while the camera runs.
	 */
	File file;
	private Uri imageUri;
	/**
	 * Request codes that tell gallery results apart from camera results in onActivityResult.
	 */
	private final int FROM_IMAGE = 2;
	private final int FROM_CAMERA = 5;

	/**
	 * Set when the name row is tapped; it only changes the log output here, since modifyInfo
	 * receives its own flag.
	 */
	private boolean isChangingName; // 是否是改名状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// There is no bundle on first launch, and the key is absent when no capture was started,
		// so both are checked.
		if (savedInstanceState != null
				&& savedInstanceState.getString("camera_file") != null) {
			file = new File(savedInstanceState.getString("camera_file"));
		}
		setContentView(R.layout.activity_personal_info);

		// Asynchronous; the views stay empty until setData runs.
		getPersonInfo();

		et_name.setClickable(false);

		// Each edit is re-filtered, and setText inside onTextChanged fires the watcher again, but
		// the second pass strips nothing and stops. Typing "Li!" leaves "Li" with the cursor at
		// position 2, and a trailing space is trimmed at once.
		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String trim = et_name.getText().toString();
				String string = stringFilter(trim.toString());
				if (!trim.equals(string)) {
					et_name.setText(string);
					et_name.setSelection(string.length());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only written when a camera capture was started.
		if (file != null) {
			outState.putString("camera_file", file.getPath());
		}
	}

	/**
	 * Removes punctuation and special characters and trims the result.
	 */
	public String stringFilter(String str) {
		// The character class removes listed ASCII and full-width punctuation, and the final '-'
		// is literal; trimming happens after removal, so " A.B（C）" gives "ABC".
		String s = str.replaceAll(
				"[`《》~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？|-]",
				"");
		Log.e("aaa", s + "  正则后str");
		return s.trim();
	}

	/**
	 * Sends a partial update holding a name, gender or icon. A true flag ends edit mode on
	 * success; false reloads the profile so the new gender or icon shows. Status 1 means success.
	 */
	void modifyInfo(final ModifyInfoParam param, final boolean isChangingName) {

		Call<EmptyResult> call = userBiz.modifyInfo(param);

		call.enqueue(new MyCallback<EmptyResult>(this, call) {

			@Override
			public void onSuccessRequest(EmptyResult result) {
				if (result != null && result.getStatus() == 1
						&& isChangingName) {
					// Restores the read-only look and hands focus to the row container, so the
					// EditText loses it.
					et_name.setFocusable(false);
					if (Build.VERSION.SDK_INT >= 16) {
						et_name.setBackground(getResources().getDrawable(
								R.drawable.write_bg));
					}
					((LinearLayout) findViewById(R.id.ll_name))
							.setFocusable(true);
					((LinearLayout) findViewById(R.id.ll_name))
							.setFocusableInTouchMode(true);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// toggleSoftInput flips keyboard visibility, here closing the keyboard opened
					// for editing.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					iv_ChangeName.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_qianbii));
					// Swaps the save listener for a no-op, so the pencil icon stops submitting
					// until the row is tapped again.
					iv_ChangeName.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

						}
					});
				}
				if (result != null && result.getStatus() == 1 && !isChangingName) {
					// 重新获取个人信息
					getPersonInfo();
				}
			}

			@Override
			public void afterRequest() {
				// Closes the progress dialog opened by the gender or upload paths.
				hideDialog();
			}

			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

			}
		});
	}

	void getPersonInfo() {
		// The request uses the stored id and session.
		Call<ContactDetailResult> call = userBiz.contactDetail(new SessionAndIdParam(myPrefs.id().get(),
				myPrefs.sessionId().get()));
		call.enqueue(new MyCallback<ContactDetailResult>(this, call) {

			@Override
			public void onSuccessRequest(ContactDetailResult result) {
				// Status 1 fills the views, and any other non-null status shows the server
				// message. Status 1000 also shows an expiry toast, records the time, opens login
				// and closes this screen.
				if (result != null && result.getStatus() == 1) {
					setData(result);
				} else if (result != null) {
					MyToastUtils.showToast(result.getMsg());
				}
				if (result != null && result.getStatus() == 1000) {
					MyToastUtils.showToast("您的账户已过期，请重新登录");
					myPrefs.confimTime().put(System.currentTimeMillis());
					LoginExActivity_.intent(PersonalInfoActivity.this).start();
					finish();
				}
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<ContactDetailResult> call, Throwable t) {

			}
		});
	}

	/**
	 * Expects data and its object to be non-null; gender 1 picks one icon and any other value the
	 * other.
	 */
	private void setData(ContactDetailResult result) {
		et_name.setText(result.getData().getObject().getName());
		// The avatar is cropped round, with the default round avatar shown if loading fails.
		Glide.with(this).load(result.getData().getObject().getIcon())
				.bitmapTransform(new GlideCircleTransform(this))
				.error(R.drawable.ic_avatar_round).into(iv_icon);
		if (result.getData().getObject().getGender() == 1) {
			iv_gender.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_xiaobiaoshim));
		} else {
			iv_gender.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_xiaobiaoshiwo));
		}
		gender = result.getData().getObject().getGender();
	}

	@Click(resName = { "ll_Medai", "ll_name", "tv_changeIcon",
			"ll_changeGender", "ll_bingPhone" })
	void onViewClick(View v) {
		int id = v.getId();
		// Enters edit mode: the old name becomes a white hint, the text is cleared, and the pencil
		// icon gets a save listener.
		if (id == R.id.ll_name) {
			isChangingName = true;
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			Log.e("aaa", isChangingName + "iscahnggename");
			iv_ChangeName.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_f_qianbii));
			if (Build.VERSION.SDK_INT >= 16) {
				et_name.setBackground(getResources().getDrawable(
						R.drawable.dotted_red_line));
			}
			et_name.setFocusable(true);
			et_name.setFocusableInTouchMode(true);
			et_name.requestFocus();
			et_name.setHint(et_name.getText().toString());
			et_name.setHintTextColor(Color.WHITE);
			et_name.setText("");
			et_name.setSelection(et_name.getText().toString().length());
			// Each tap on the row installs a fresh listener that replaces the earlier one.
			iv_ChangeName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Blank or whitespace-only names are rejected with a toast and nothing is
					// sent.
					if (et_name.getText().toString().trim().length() == 0) {
						MyToastUtils.showToast("请输入姓名");
						return;
					} else {
						ModifyInfoParam param = new ModifyInfoParam();
						param.setName(et_name.getText().toString());
						param.setSessionId(myPrefs.sessionId().get());
						modifyInfo(param,true);
					}
				}
			});
		} else if (id == R.id.ll_Medai) {
			MyMedalActivity_.intent(this).start();
		} else if (id == R.id.tv_changeIcon) {
			showChosePicDialog();
		} else if (id == R.id.ll_changeGender) {
			showMyDialog("正在更改");
			ModifyInfoParam param = new ModifyInfoParam();
			param.setSessionId(myPrefs.sessionId().get());
			// Based on the last loaded value: 1 sends 0, and anything else, including the initial
			// -1, sends 1; the reload after success updates the icon.
			param.setGender(gender == 1 ? 0 : 1);
			modifyInfo(param,false);
		} else if (id == R.id.ll_bingPhone) {
			MyToastUtils.showToast("敬请期待！");
		}
	}

	private void showChosePicDialog() {
		final CustomDialog dialog = new CustomDialog(this,
				R.style.customDialog, R.layout.dialog_choose_pic);
		dialog.show();
		// Attributes are read after show(); the width is 95% of the window, so 1080 px gives 1026.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setGravity(Gravity.CENTER);
		params.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.95);
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);

		LinearLayout ll_camera = (LinearLayout) dialog.getCustomView()
				.findViewById(R.id.ll_camera);
		LinearLayout ll_photo = (LinearLayout) dialog.getCustomView()
				.findViewById(R.id.ll_photo);

		ll_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCamera();
				dialog.dismiss();
			}
		});

		ll_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openGallery();
				dialog.dismiss();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void openCamera() {
		// Capture is refused when the reported free size is below 50.
		if (ADIWebUtils.getSDFreeSize() < 50) {
			MyToastUtils.showToast(getResources().getString(
					R.string.memory_is_insufficient));
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Date date = new Date();
			// The quoted 'PNG' is a literal prefix followed by date and time to the second, and
			// .png is appended below.
			SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
			String path = sdf.format(date);
			file = new File(Environment.getExternalStorageDirectory(), path
					+ ".png");
			// Passed as EXTRA_OUTPUT so the camera writes the full image into file.
			imageUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, FROM_CAMERA);
		}
	}

	@Override
	public void openGallery() {
		SelectPhotoActivity_.intent(this).needNum(5)
				.resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, but a cancelled picker returns null data and is skipped.
		// upLoadFile reads filebean at call time, so each selected image gets its own upload even
		// though the field is overwritten on the next pass.
		if (requestCode == FROM_IMAGE && data != null) {
			List<ImageModel> images = (List<ImageModel>) data
					.getSerializableExtra("images");
			for (int i = 0; i < images.size(); i++) {
				filebean = new FileBean(CompressImageUtil
						.scal(images.get(i).getImagePath()).getPath());

				Log.e("aaa", filebean.getFilePath() + "   pathan  相册  dlength  ");
				filebean.category = FileInfo.FileCategory.Picture;
				Glide.with(this).load(filebean.getFilePath())
						.bitmapTransform(new GlideCircleTransform(this))
						.into(iv_icon);
				showMyDialog("正在上传");
				upLoadFile();
			}
		} else if (requestCode == FROM_CAMERA) {
			// resultCode is not checked here; a missing file has length 0, so the size check skips
			// a cancelled capture.
			if (file != null && file.getPath() != null && file.length() > 5) {
				filebean = new FileBean(file.getPath());
				Log.e("aaa", file.getPath() + "   pathandlength  "
						+ file.length());
				filebean.category = FileInfo.FileCategory.Picture;
				// The scaled copy replaces the raw capture before preview and upload.
				filebean.setFilePath(CompressImageUtil.scal(file.getPath())
						.getPath());
				filebean.getFilePath();
				Log.e("aaa", filebean.getFilePath() + "   filebeanpathandlength  ");
				Glide.with(this).load(filebean.getFilePath())
						.bitmapTransform(new GlideCircleTransform(this))
						.into(iv_icon);
				showMyDialog("正在上传");
				upLoadFile();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传文件
	 */
	private void upLoadFile() {
		// Created once on first use and reused for later uploads.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		RequestParams params = new RequestParams();
		File file = new File(filebean.getFilePath());
		// The form field is named after the file name.
		params.addBodyParameter(file.getName(), file);

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.app.example:8080/backend/util/upload", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// Opens a further progress dialog with empty text.
						showMyDialog("");
						MyToastUtils.showToast("正在上传文件。。");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// On status 1 the first returned file name becomes the new icon, and
						// modifyInfo(false) then reloads the profile.
						UpFile bean = JsonParser.getJson(arg0.result.toString(),
								UpFile.class);
						if (bean.getStatus() == 1) {
							ModifyInfoParam param = new ModifyInfoParam();
							param.setIcon(bean.getData().getFileNames().get(0));
							param.setSessionId(myPrefs.sessionId().get());
							modifyInfo(param,false);
						}
						// Closes the dialog whether or not the status was 1, before modifyInfo
						// completes.
						hideDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String msg) {
						MyToastUtils.showToast(msg.toString());
						hideDialog();
					}
				});
	}
}
