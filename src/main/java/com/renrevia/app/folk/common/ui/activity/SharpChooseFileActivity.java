/*
 * Lets the user pick image files and mp4 files listed from two directories, shown in two grids,
 * and returns the picks to the caller. inItViews builds both adapters over lists that are changed
 * in place, loads the files, then marks entries passed in selectedFiles as chosen. mChoseNum
 * counts the chosen items across both grids and is held to needNum when that is not 0. Done
 * gathers every selected entry into one list and returns it with resultNum as the result code.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SharpAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public class SharpChooseFileActivity extends BaseActivity
{
	/**
	 * Backing list for mImageAdapter; items are changed in place, then notifyDataSetChanged
	 * redraws the grid.
	 */
	private List<FileBean> picData;
	/**
	 * Rebuilt from scratch on every Done tap.
	 */
	private List<FileBean> choseBean;
	private List<FileBean> videoData;
	@ViewById(resName = "gv_shotPic")
	CustomGridVeiw gv_shotPic;

	@ViewById(resName = "gv_trimVideo")
	CustomGridVeiw gv_trimVideo;

	/**
	 * The caller's earlier picks; syncData matches them to loaded files by path.
	 */
	@Extra
	ArrayList<FileBean> selectedFiles;
	
	SharpAdapter mImageAdapter, mVideoAdapter;
	/**
	 * Maximum number of picks; 0 means no limit.
	 */
	@Extra
	int needNum;
	
	/**
	 * Used as the result code in setResult; the default -1 equals Activity.RESULT_OK.
	 */
	@Extra
	int resultNum = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_sharp_file);
	}

	@AfterViews
	void inItViews() {
		setTitleText(getResources().getString(R.string.sharp_album));
		setRightText(getResources().getString(R.string.done));
		picData = new ArrayList<FileBean>();
		videoData = new ArrayList<FileBean>();

		mImageAdapter = new SharpAdapter(picData, this);
		mImageAdapter.setEdit(true);
		mVideoAdapter = new SharpAdapter(videoData, this);
		mVideoAdapter.setEdit(true);

		gv_shotPic.setAdapter(mImageAdapter);
		gv_trimVideo.setAdapter(mVideoAdapter);

		// Must run after both adapters exist, since getdata calls notifyDataSetChanged on them.
		getdata();
		if (videoData != null) {
			videoData.clear();
		}
		// Runs after loading, so preselected paths can match the loaded entries.
		syncData(picData, videoData, selectedFiles);

		// One label is revealed when only one grid is empty; the whole scroll view is hidden when
		// both are empty.
		if (mVideoAdapter.getCount() == 0 && mImageAdapter.getCount() == 0) {
			findViewById(R.id.sv).setVisibility(View.GONE);
		} else if (mVideoAdapter.getCount() == 0 && mImageAdapter.getCount() != 0) {
			tv_luping.setVisibility(View.VISIBLE);
		} else if (mVideoAdapter.getCount() != 0 && mImageAdapter.getCount() == 0) {
			tv_jieping.setVisibility(View.VISIBLE);
		}

		gv_trimVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggle first, then count, then undo if over the limit: with needNum 3 and
				// mChoseNum 3, a fourth pick makes 4 > 3, so the item is toggled back and the
				// count returns to 3.
				videoData.get(position).setSelected(!videoData.get(position).isSelected());
				if (videoData.get(position).isSelected()) {
					// mChoseNum already includes the entries preselected by syncData, so they
					// count toward needNum.
					mChoseNum++;
				} else {
					mChoseNum--;
				}

				// Only a new selection can raise mChoseNum, so the undo below always reverts a
				// fresh pick.
				if (needNum != 0) {
					if (mChoseNum > needNum) {
						videoData.get(position).setSelected(!videoData.get(position).isSelected());
						mChoseNum--;
						MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + needNum + "个文件");
					}
				}
				mVideoAdapter.notifyDataSetChanged();
			}
		});
		gv_shotPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p,
					long id) {
				// Same toggle, count and limit check as the video grid, but for pictures.
				picData.get(p).setSelected(!picData.get(p).isSelected());
				if (picData.get(p).isSelected()) {
					mChoseNum++;
				} else {
					mChoseNum--;
				}

				if (needNum != 0) {
					if (mChoseNum > needNum) {
						picData.get(p).setSelected(!picData.get(p).isSelected());
						mChoseNum--;
						MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + needNum + "个文件");
					}
				}
				mImageAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Each path stops at its first matching entry; entries with a null path are skipped.
	 */
	private void syncData(List<FileBean> picData, List<FileBean> videoData, ArrayList<FileBean> selectedFiles) {
		if (selectedFiles == null || selectedFiles.size() < 1) {
			return;
		}

		for (FileBean choose : selectedFiles) {
			String chose = choose.getFilePath();
			if (chose == null) {
				continue;
			}

			if (picData != null) {
				for (FileBean bean : picData) {
					if (chose.equals(bean.getFilePath()) && choose.isSelected()) {
						// Counted only when not already selected, so a path listed twice in
						// selectedFiles adds 1, not 2.
						if (!bean.isSelected()) {
							mChoseNum++;
						}
						bean.setSelected(true);
						break;
					}
				}
			}

			if (videoData != null) {
				for (FileBean bean : videoData) {
					if (chose.equals(bean.getFilePath())) {
						bean.setSelected(true);
						break;
					}
				}
			}
		}
	}

	/**
	 * Running total of chosen items, checked against needNum in both click listeners.
	 */
	private int mChoseNum;

	/**
	 * 获取本地文件
	 */
	private void getdata() {
		File fileAll = getSharpAlbumDir();
		// listFiles returns null when the directory is missing or unreadable, and the loop is then
		// skipped.
		File[] files = fileAll.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (checkIsImageFile(file.getPath())) {

					FileBean filebean = new FileBean(file.getPath());
					filebean.setCategory(FileInfo.FileCategory.Picture);
					picData.add(filebean);
				}
			}
		}

		File fileV = getSharpVideoDir();
		File[] filesV = fileV.listFiles();
		if (filesV != null) {
			for (int i = 0; i < filesV.length; i++) {
				File file = filesV[i];
				if (checkIsVideoFile(file.getPath())) {

					FileBean filebean = new FileBean(file.getPath());
					filebean.setCategory(FileInfo.FileCategory.Video);
					videoData.add(filebean);
				}
			}
		}
		mVideoAdapter.notifyDataSetChanged();
		mImageAdapter.notifyDataSetChanged();
	}

	private boolean checkIsVideoFile(String fName) {
		boolean isImageFile = false;

		// The extension is the text after the last dot, lowercased: "/d/CLIP.MP4" gives "mp4";
		// with no dot, lastIndexOf gives -1 and the whole path is compared.
		String FileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		if (FileEnd.equals("mp4")) {
			isImageFile = true;
		} else {
			isImageFile = false;
		}
		return isImageFile;
	}

	@SuppressLint("DefaultLocale")
	private boolean checkIsImageFile(String fName) {
		boolean isImageFile = false;

		String FileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		// Five extensions count as images; the check ignores case.
		if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("gif") || FileEnd.equals("jpeg") || FileEnd.equals("bmp")) {
			isImageFile = true;
		} else {
			isImageFile = false;
		}
		return isImageFile;
	}

	@Click(resName = "tv_right_title")
	void onOk() {
		choseBean = new ArrayList<FileBean>();
		// Pictures are added before videos, so the returned list keeps that order.
		for (int i = 0; i < picData.size(); i++) {
			if (picData.get(i).isSelected()) {
				choseBean.add(picData.get(i));
			}
		}
		for (int i = 0; i < videoData.size(); i++) {
			if (videoData.get(i).isSelected()) {
				choseBean.add(videoData.get(i));
			}
		}
		if (choseBean.size() != 0) {
			Intent intent = new Intent();
			// The list is passed under the key "FileBean" for the caller to read in
			// onActivityResult.
			intent.putExtra("FileBean", (Serializable)choseBean);
			setResult(resultNum, intent);
			Log.e("aaa", "  setResult(resultNum, intent)  " + resultNum);
			finish();
		} else {
			// With nothing selected the screen stays open and only a toast is shown.
			MyToastUtils.showToast(getResources().getString(R.string.atlest_one_pic));
		}
	}
	/**
	 * Both labels start in the layout's state and are made visible only by the empty-grid checks
	 * in inItViews.
	 */
	@ViewById
	TextView tv_jieping, tv_luping;
}
