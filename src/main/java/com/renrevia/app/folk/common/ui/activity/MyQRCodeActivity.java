/*
 * Shows the QR code of a user or a group and lets the user save it to the album. onInit fills the
 * views from the extras and reads the sizes. It then takes the QR content from Global for a group
 * or a user id and passes it to getQRcode. getQRcode writes the image as a JPEG on a background
 * thread, then hands the path to showQrImage on the UI thread. showQrImage stores the path in
 * mQrCodePath, and saveQrToAlbum needs that path, so saving before generation finishes only shows
 * a failure toast.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.Global;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.QRCodeUtil;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 显示群或者用户的二维码
 */
@EActivity(resName = "activity_my_qrcode")
public class MyQRCodeActivity extends BaseActivity {

	@ViewById(resName = "tv_right_title")
	TextView mTvRightTitle;
	@ViewById(resName = "iv_qr_code")
	ImageView mIvQrCode;
	@ViewById(resName = "tv_name")
	TextView mTvName;
	@ViewById(resName = "iv_avatar")
	ImageView mIvAvatar;
	@ViewById(resName = "tv_desc")
	TextView mTvDesc;
	@ViewById(resName = "cv_qrcode")
	CardView mCvQrcode;
	/**
	 * The isGroup extra picks the group or the user branch in onInit, the file prefix in getQRcode
	 * and the default avatar.
	 */
	@Extra
	boolean isGroup;
	@Extra
	String name;
	@Extra
	String avatar;
	/**
	 * This id serves as the group id when isGroup is set, both for the QR content and for the file
	 * name.
	 */
	@Extra
	long userId;
	@Extra
	String title;
	private Bitmap mHeadBitmap;
	private String mQrCodePath;
	private int mQRCodeImgWidth;
	private int mQRCodeImgHeight;
	private int mQrLogoWidth;

	@AfterViews
	void onInit() {
		mTvRightTitle.setText(R.string.save);
		mTvRightTitle.setVisibility(View.VISIBLE);
		mTvName.setText(name);
		// The sizes come from dimension resources in whole pixels, because getDimensionPixelOffset
		// drops the fraction.
		mQRCodeImgHeight=getResources().getDimensionPixelOffset(R.dimen.qr_code_image_height);
		mQRCodeImgWidth=getResources().getDimensionPixelOffset(R.dimen.qr_code_image_width);
		mQrLogoWidth=getResources().getDimensionPixelOffset(R.dimen.qr_logo_width);
		getLogoBitmap();
		int defaultIcon = R.drawable.ic_avatar;
		if (isGroup) {
			defaultIcon = R.drawable.ic_group_avatar;
			setTitleText(R.string.group_qr_code_hint);
			mTvDesc.setText(R.string.join_group_hint);
			getGroupQrCode();
		} else {
			// A passed title replaces the default title only on the user view; the group view
			// always uses the group hint.
			if(!TextUtils.isEmpty(title)){
				setTitleText(title);
			}else {
				setTitleText(R.string.my_qr_code);

			}
			mTvDesc.setText(R.string.scan_the_qr_code_and_add_it_as_a_friend);
			getUserQrCode();
		}
		// With no avatar URL the default icon loads directly; otherwise it serves as the
		// placeholder while the URL loads.
		if (isEmptyText(avatar)) {
			Glide.with(this).load(defaultIcon).into(mIvAvatar);
		} else {
			Glide.with(this).load(avatar).placeholder(defaultIcon).placeholder(defaultIcon).into(mIvAvatar);
		}
	}

	/**
	 * Decodes only the bounds of a launcher icon, chosen by the value from Utils.getApp(), to work
	 * out a downscale factor for the QR logo.
	 */
	private void getLogoBitmap() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		int app = Utils.getApp();
		if (app == 2) {
			BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round, options);
		} else if (app == 0) {
			BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round_chang_an, options);
		} else if (app == 1) {
			BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round_chang_an, options);
		} else if (app == 3) {
			BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round_chang_an, options);
		} else {
			BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round, options);
		}
		int logoWidth = options.outWidth;
		int logoHeight = options.outHeight;
		// Integer division floors each ratio and the smaller one is kept, e.g. a 192x150 icon with
		// a 48 px logo width gives 4 and 3, so the ratio is 3.
		int widthRatio = logoWidth / mQrLogoWidth;
		int heightRatio = logoHeight / mQrLogoWidth;
		int ratio = Math.min(widthRatio,heightRatio);
		options.inJustDecodeBounds = false;
		options.inSampleSize = ratio;

		mHeadBitmap = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The bitmap is recycled only when one was set, since it may be null.
		if (mHeadBitmap != null) {
			mHeadBitmap.recycle();
		}
		super.onDestroy();
	}

	private void getGroupQrCode() {
		String qrCodeUrl = Global.getQrCodeForGroup(userId);
		getQRcode(qrCodeUrl);
	}

	private void getUserQrCode() {
		String qrCodeUrl = Global.getQrCodeForUser(userId);
		getQRcode(qrCodeUrl);
	}

	private static final String PREFIX_USER = "folk_userId_";
	private static final String PREFIX_GROUP = "folk_groupId_";

	/**
	 * The file name is fixed per id and type, e.g. user 42 gives <root>/folk_userId_42.jpg, so
	 * each visit rewrites the same file.
	 */
	void getQRcode(String code) {
		String path;
		if (isGroup) {
			path = getFileRoot(this) + "/" + PREFIX_GROUP + userId + ".jpg";
		} else {
			path = getFileRoot(this) + "/" + PREFIX_USER + userId + ".jpg";
		}

		File file = new File(path);
		File dir = file.getParentFile();
		// The parent folder is created first so the QR writer can open the file.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		//已有的二维码文件先删除，再重新生成
		if (new File(path).exists()) {
			Log.e("aaa", "二维码已经存在");
			File file1 = new File(path);
			file1.delete();
			Log.e("aaa", "wenjian删除了");
		}
		Log.e("aaa", "二维码重新生成");
		final String s = path;
		// The QR image is built off the UI thread, and the view is updated through runOnUiThread.
		// If creation fails, nothing is shown and no toast appears.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHeadBitmap = null;
				final boolean success;
				success = QRCodeUtil.createQRImage(code, mQRCodeImgWidth,
						mQRCodeImgHeight, mHeadBitmap,s);
				if (success) {
					runOnUiThread(new Runnable() {
						public void run() {
							showQrImage(s);
						}
					});
				}
			}
		}).start();
	}

	private void showQrImage(String path) {
		mQrCodePath=path;
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			// The generation thread can finish after the user has left, so Glide is not started on
			// a finishing activity.
			if (!isFinishing()) {
				Glide.with(this).load(path).into(mIvQrCode);
			}
		} else {
			MyToastUtils.showToast("生成二维码失败");
		}
	}

	/**
	 * 获取二维码文件路径
	 */
	private String getFileRoot(Context context) {
		// Prefers the app's external files directory when storage is mounted and the directory is
		// available, and otherwise falls back to internal storage.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File externalFilesDir = context.getExternalFilesDir(null);
			if (externalFilesDir != null) {
				return externalFilesDir.getAbsolutePath();
			}
		}
		File filesDir = context.getFilesDir();
		return filesDir.getAbsolutePath();
	}

	@Click(resName = "tv_right_title")
	void onClickView(View view) {
		int id = view.getId();
		if (id == R.id.tv_right_title) {
			saveQrToAlbum();

		}
	}

	private void saveQrToAlbum() {
		if (!isEmptyText(mQrCodePath)&&new File(mQrCodePath).exists()) {
			// Renders the whole card (QR, avatar, name and hint) to a bitmap, so the album copy
			// includes the card around the QR code.
			Bitmap qrcodeBmp = CommonUtil.makeViewToBitmap(mCvQrcode);
			boolean success = false;
			try {
				//将存储在SD卡中的二维码覆盖
				success = qrcodeBmp.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(mQrCodePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			String name = mTvName.getText().toString();
			// The album copy is made only after the JPEG is written, since it is read from
			// mQrCodePath.
			if (success) {
				CommonUtil.saveImageToAlbumCJW(this, mQrCodePath);
				MyToastUtils.showToast("已成功保存到相册");
			} else {
				MyToastUtils.showToast("保存二维码失败");
			}
		} else {
			MyToastUtils.showToast("保存失败");
		}
	}

	/**
	 * Builds a file name of "Folk_", then the current local time as yyyyMMdd_HHmmss, then ".jpg".
	 */
	private String getQrCodeName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String photoTime = sdf.format(new Date());
		String photoName = String.format("Folk_%s.jpg", photoTime);
		return photoName;
	}
}
