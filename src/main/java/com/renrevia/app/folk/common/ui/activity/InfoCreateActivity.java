/*
 * Lets the user compose an item with a title, a text body and up to nine local pictures, then
 * uploads the pictures one at a time before submitting the item. The text watchers and every image
 * change call updateStatus, which runs the same checks as checkParams but without toasts, to
 * enable or dim the publish button. mImageList is the shared source of truth: the adapter is
 * refreshed from getAttachments(mImageList) after each change, and the upload chain walks it by
 * mCurrentUploadIndex. Each successful upload stores the returned URL on its FileBean and either
 * uploads the next picture or calls publishMoment once isUploadedAll reports true.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.news.NewsCreateParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_info_create")
public class InfoCreateActivity extends BaseCreateActivity {

	/**
	 * Created on the first upload and reused for every later upload.
	 */
	private HttpUtils httpUtils;

	private ImageAdapter mAdapter;

	private static final int MAX_TITLE_LEN = 40;
	/**
	 * Also the denominator of the character counter, so typing 12 characters shows "12/1000".
	 */
	private static final int MAX_CONTENT_LENGTH = 1000;
	private static final int NUM_COLUMNS = 3;

	@Extra
	long moduleId;
	@Extra
	String title;

	@ViewById(resName = "tv_title")
	TextView mTvTitle;
	@ViewById(resName = "tv_num")
	TextView tvNum;
	@ViewById(resName = "et_title")
	EditText mEtTitle;
	@ViewById(resName = "et_content")
	EditText mEtContent;
	@ViewById(resName = "rv_images")
	RecyclerView mRecyclerView;
	@ViewById(resName = "tv_publish")
	TextView mTvPublish;

	private List<FileBean> mImageList = new ArrayList<>();


	private int mHorizontalSpacing;
	private int mVerticalSpacing;
	/**
	 * Checked before opening the camera or gallery, and passed to syncUploadFileData when pictures
	 * are merged in.
	 */
	private int mMaxGridItems = 9;

	/**
	 * Position in mImageList of the picture being uploaded. It is reset to 0 after a delete and
	 * after all pictures upload. A failed upload leaves it unchanged, so the next publish tap
	 * resumes from that same picture.
	 */
	private int mCurrentUploadIndex = 0;

	@AfterViews
	void onInit(){
		mTvTitle.setText(title);
		mTvTitle.setVisibility(View.VISIBLE);

		mEtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				tvNum.setText(String.format("%d/%d", s.length(), MAX_CONTENT_LENGTH));
				updateStatus();
			}
		});
		EditTextManager manager = new EditTextManager(mEtContent,MAX_CONTENT_LENGTH);
		manager.init();

		EditTextManager titleManager = new EditTextManager(mEtTitle,MAX_TITLE_LEN);
		titleManager.init();

		mEtTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateStatus();
			}
		});

		mHorizontalSpacing = getResources().getDimensionPixelOffset(R.dimen.edit_image_horizontal_spacing);
		mVerticalSpacing = getResources().getDimensionPixelOffset(R.dimen.edit_image_vertical_spacing);

		GridLayoutManager layoutManager = new GridLayoutManager(this, NUM_COLUMNS, GridLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Every cell gets right and bottom spacing only, which is why the width
				// calculation below subtracts just the gaps between columns.
				outRect.set(0, 0, mHorizontalSpacing, mVerticalSpacing);
			}
		});
		// The adapter starts from attachments built from the still-empty list and is refreshed as
		// pictures are added.
		mAdapter = new ImageAdapter<Attachment>(this, (getAttachments(mImageList)));
		mAdapter.setHasFooter(true);
		mAdapter.setEditable(true);
		mAdapter.setImageCategory(ImageAdapter.ImageCategory.Local);
		mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object o) {
				// With the footer enabled, the last position is the add tile, so tapping it opens
				// the camera/gallery choice; any other position opens the browser at that index.
				if (position == mAdapter.getItemCount() - 1) {
					toggleOptions();
				} else {
					browseImage(position);
				}
			}
		});

		mAdapter.setOnActionListener(new ImageAdapter.OnActionListener() {
			@Override
			public void onDelete(int position, Object o) {
				// The item is removed from both mImageList and the adapter so their positions stay
				// aligned for later clicks and deletes.
				mCurrentUploadIndex = 0;
				mImageList.remove(position);
				mAdapter.remove(position);
			}
		});
		mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = mRecyclerView.getWidth();
				if (width > 0) {
					// Example: a width of 330 px with 15 px spacing leaves 300 px, giving 100×100
					// cells. The listener removes itself after the first non-zero width, so sizing
					// happens once.
					int contentWidth = width - (mHorizontalSpacing * (NUM_COLUMNS - 1));
					int imageWidth = contentWidth / NUM_COLUMNS;
					int imageHeight = imageWidth;
					mAdapter.setImageSize(imageWidth, imageHeight);
					mAdapter.notifyDataSetChanged();
					mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
		mRecyclerView.setAdapter(mAdapter);
	}

	private void updateStatus() {
		boolean enable = checkParamsNoTosat();

		mTvPublish.setClickable(enable);
		// A disabled button stays visible but is dimmed to 0.8 alpha.
		mTvPublish.setAlpha(enable ? 1.0f : 0.8f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@org.androidannotations.annotations.Click(resName = {"iv_back", "tv_cancel", "tv_publish"})
	void onClickView(View v) {
		int i = v.getId();
		if (i == R.id.iv_back) {
			finish();

		} else if (i == R.id.tv_publish) {
			if (checkParams()) {
				showLoading("");
				// With pictures, publishing waits for the upload chain, which calls publishMoment
				// itself; without pictures, it publishes at once.
				if(mImageList.size()>0){
					FileBean f = mImageList.get(mCurrentUploadIndex);
					upload(getRequestParams(f), mImageList, mCurrentUploadIndex);
				}else{
					publishMoment();
				}
			}
		}
	}

	private void photograph() {

		// Rejects the capture when the list already holds mMaxGridItems pictures.
		if (mImageList.size() >= mMaxGridItems) {
			MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
					+ mMaxGridItems
					+ getResources().getString(R.string.num_pic));
		} else {
			openCamera();
		}
	}

	private void pickImage() {
		if (mImageList.size() >= mMaxGridItems) {
			MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
					+ mMaxGridItems
					+ getResources().getString(R.string.num_pic));
		} else {
			// Passes the current selection so the gallery can show what is already chosen.
			openGallery(getSelectedImageModels(mImageList));
		}
	}

	/**
	 * The title is required. It must pass checkText, and there must be either content or at least
	 * one picture. Non-empty content must also pass checkText, and the network must be up. Only
	 * the missing-title and no-network cases show a toast here.
	 */
	private boolean checkParams() {
		boolean result = false;
		if (isEmptyText(mEtTitle)) {
			MyToastUtils.showToast(R.string.enter_title);
		} else if (!EditTextManager.checkText(this, mEtTitle.getText().toString())
				|| (isEmptyText(mEtContent)&&mImageList.size()<1)
				|| (!isEmptyText(mEtContent) && !EditTextManager.checkText(this, mEtContent.getText().toString()))) {

		} else if (!CommonUtil.isNetworkAvailable(this)) {
			MyToastUtils.showToast(R.string.network_unavailable);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Same checks as checkParams minus the network test and all toasts, so the button state can be
	 * updated on every keystroke.
	 */
	private boolean checkParamsNoTosat() {
		boolean result = false;
		if (isEmptyText(mEtTitle)) {

		} else if (!EditTextManager.checkText(this, mEtTitle.getText().toString())
				|| (isEmptyText(mEtContent)&&mImageList.size()<1)
				|| (!isEmptyText(mEtContent) && !EditTextManager.checkText(this, mEtContent.getText().toString()))){

		}else {
			result = true;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 相机
		if (resultCode == Activity.RESULT_OK) {
			// A camera result arrives as RESULT_OK with request code 5, while the gallery reports
			// result code 2 for request code 2.
			switch (requestCode) {
				case 5:
					updateCameraImage(data);
					break;
				default:
					break;
			}
		} else if (resultCode == 2 && requestCode == 2) {
			updateImage(data);
		}
		// Runs after any result, including cancelled ones, so the button always reflects the
		// current list.
		updateStatus();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateImage(Intent data) {
		// Each picked path is compressed, kept alongside its original path, and merged through
		// syncUploadFileData, which is bounded by mMaxGridItems.
		List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
		for (int i = 0; i < imageModels.size(); i++) {
			ImageModel image = imageModels.get(i);
			String originPath = image.getImagePath();
			String compressPath = CompressImageUtil.scal(originPath).getPath();
			FileBean f = new FileBean(originPath);
			f.setCompressPath(compressPath);
			f.category = FileInfo.FileCategory.Picture;
			syncUploadFileData(mImageList, f, mMaxGridItems);
		}
		mAdapter.refresh(getAttachments(mImageList));
		updateStatus();
	}

	private void updateCameraImage(Intent data) {
		// A capture is accepted only when the file is longer than 5 bytes; its file path is then
		// replaced by the compressed copy and marked not yet uploaded.
		if (null != file.getPath() && file.length() > 5) {
			FileBean filebean = new FileBean(file.getPath());
			filebean.setFilePath(file.getPath());
			filebean.category = FileInfo.FileCategory.Picture;
			filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
			filebean.getFilePath();
			filebean.setUpload(false);
			syncUploadFileData(mImageList, filebean, mMaxGridItems);
		}
		mAdapter.refresh(getAttachments(mImageList));
	}

	private void browseImage(int index) {
		List<Attachment> images = getAttachments(mImageList);
		// The browser gets fresh Attachment objects that carry only the local path of each
		// picture.
		ArrayList<Attachment> imageSet = new ArrayList<>();
		if (images != null && images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {
				Attachment attachment = new Attachment();
				attachment.setLocalPath(images.get(i).getLocalPath());
				imageSet.add(attachment);
			}
		}
		ImageBrowserActivity_.intent(this)
				.isLocal(true)
				.mCurrentItem(index)
				.mImageList(imageSet)
				.start();
	}

	private void toggleOptions() {
		hideSoftKeyBoard(mEtContent);
		DialogService dialogService = new DialogService();
		/* 加载数据 */
		String[] options = getResources().getStringArray(R.array.pick_picture);
		dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
			@Override
			public void onCallback(int position) {
				// Option 0 of R.array.pick_picture takes a photo, and option 1 picks from the
				// gallery.
				if (position == 0) {
					photograph();
				} else if (position == 1) {
					pickImage();
				}
			}
		});
	}

	private void publishMoment() {
		// On success it closes the loading dialog and returns RESULT_OK with the title extra under
		// "name" before finishing; on failure it closes the dialog and shows the error.
		NewsCreateParam param = new NewsCreateParam(myPrefs.sessionId().get());
		param.setModuleId(moduleId);
		param.setTitle(mEtTitle.getText().toString());
		param.setContent(mEtContent.getText().toString());
		Call<StatusResult> call = userBiz.infoSaveInfo(param);

		param.setAttachments(getAttachments(mImageList));
		call.enqueue(new MyCallback<StatusResult>(this, call) {
			@Override
			public void onSuccessRequest(StatusResult result) {
				closeLoading();
				Intent intent = new Intent();
				intent.putExtra("name",title);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<StatusResult> call, Throwable t) {
				closeLoading();
				Utils.showErrorToast(t);
			}
		});
	}

	/**
	 * POSTs one picture. If the status is 1 and at least one file name comes back, it saves the
	 * first name as the URL and marks the picture uploaded. It then publishes or recurses with the
	 * next index, so three pictures upload as 0, 1, 2 before publishMoment runs. Any other outcome
	 * closes the loading dialog and stops the chain.
	 */
	private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
		if (httpUtils == null)
			httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				closeLoading();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UpFile bean = JsonParser
						.getJson(responseInfo.result.toString(), UpFile.class);
				if (bean.getStatus() == 1) {
					List<String> resUrls = null;
					if (bean.getData() != null) {
						resUrls = bean.getData().getFileNames();
					}
					if (resUrls != null && resUrls.size() > 0) {
						if (null != reqList) {
							String url = resUrls.get(0);
							FileBean b = reqList.get(index);
							b.setUrl(url);
							b.setUpload(true);
							if (isUploadedAll(reqList)) {
								mCurrentUploadIndex = 0;
								publishMoment();
							} else {
								mCurrentUploadIndex++;
								upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
							}

						}
					} else {
						closeLoading();
					}
				} else {
					closeLoading();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				if (0 == index) {

				}
			}
		});
	}
}
