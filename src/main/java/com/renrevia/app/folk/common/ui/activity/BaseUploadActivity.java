/*
 * Watermarks the images listed in mUploadFileList, uploads them in one multipart POST, then passes
 * the URLs the server returns to the subclass. A subclass fills mUploadFileList, calls upLoadFile,
 * and implements refreshUpload and finishUpload. When finishUpload runs, attachArrBeen holds one
 * FileBean per uploaded file. The watermarked temporary copies are tracked in loadFilePath and
 * deleted when the request ends, whatever the outcome.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：上传图片
 */
public abstract class BaseUploadActivity extends BaseActivity{

	private static final String TAG = BaseUploadActivity.class.getSimpleName();
	/**
	 * Upper limit on how many files may be picked; it is protected and non-final, so a subclass
	 * can change the default of 9.
	 */
	protected int mMaxUploadSize = 9;//可上传的最大文件数
	protected List<FileBean> mUploadFileList = new ArrayList<>();    //上传的文件
	/**
	 * Filled only after a successful upload, with each file's URL and description, for the
	 * subclass to send in finishUpload.
	 */
	protected List<FileBean> attachArrBeen = new ArrayList<>();    //需要在创建中发送的文件
	/**
	 * Paths of the watermarked copies written by upLoadFile; both outcome callbacks delete these
	 * files and clear the list.
	 */
	protected List<String> loadFilePath = new ArrayList<>();    //已经压缩的，需要删除

	protected HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**添加发布前的上传文件操作与监听*/
	public void upLoadFile() {
		if(httpUtils == null){
			httpUtils = new HttpUtils();
		}
		RequestParams params = new RequestParams();
		// Today's date is formatted once and stamped on every image in this batch, after the fixed
		// caption text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String time = formatter.format(curDate);
		for(int i=0;i<mUploadFileList.size();i++) {
			File file = new File(mUploadFileList.get(i).getFilePath());
			//压缩文件
			String filePath = PhotoUtils.saveBitmap(PhotoUtils.drawTextToRightBottom(BaseUploadActivity.this, PhotoUtils.getDiskBitmap(BaseUploadActivity.this, mUploadFileList.get(i).getFilePath()), "夷陵一家亲 " + time), file.getName());
			//添加到集合，方便上传完毕后删除文件
			File file1 = new File(filePath);
			// Each part's field name is the copy's file name, and its path is remembered so the
			// copy can be deleted after the request.
			params.addBodyParameter(file1.getName(), file1);
			loadFilePath.add(filePath);
		}

		//进行http请求
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.upload.example:8080/backend/util/upload", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {

				MyToastUtils.showToast(msg.toString());
				//隐藏加载框
				hideDialog();

				//删除压缩文件
				for (int i = 0; i < loadFilePath.size(); i++) {
					File deleteFile = new File(loadFilePath.get(i));
					deleteFile.delete();
				}
				loadFilePath.clear();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
				// Status 1 means success; any other status hides the dialog and reports failure,
				// and the copies are still deleted below.
				if (bean.getStatus() == 1) {
					// Returned names are matched to mUploadFileList by position: the i-th name
					// becomes the URL of the i-th file, which is then marked uploaded.
					for (int i = 0; i < bean.getData().getFileNames().size(); i++) {
						mUploadFileList.get(i).setUrl(bean.getData().getFileNames().get(i).toString());
						mUploadFileList.get(i).setUpload(true);
						refreshUpload();
					}
					MyToastUtils.showToast("文件上传完成");

					//将url帮到list中发送
					Log.e(TAG, responseInfo.result.toString());
					for (int i = 0; i < mUploadFileList.size(); i++) {
						String url = mUploadFileList.get(i).getUrl();
						FileBean attabean = new FileBean(url);
						attabean.setUrl(url);
						// A missing description becomes an empty string, so every attachment
						// carries non-null content.
						if(mUploadFileList.get(i).getDescribe() != null){
							attabean.setContent(mUploadFileList.get(i).getDescribe()+"");
						}else{
							attabean.setContent("");
						}
						attachArrBeen.add(attabean);
					}
					// A new progress dialog is shown before handing over to finishUpload, which
					// runs while it is still visible.
					showMyDialog("正在添加");
					finishUpload();
				} else {
					hideDialog();
					MyToastUtils.showToast("文件上传失败");
				}
				//删除压缩文件
				for (int i = 0; i < loadFilePath.size(); i++) {
					File deleteFile = new File(loadFilePath.get(i));
					deleteFile.delete();
				}
				loadFilePath.clear();
			}

			@Override
			public void onStart() {
				super.onStart();
				// Shown when the request starts; the failure paths hide it, and success replaces
				// it with the next dialog.
				showMyDialog("");
				MyToastUtils.showToast("正在上传文件。。");
			}
		});
	}

	/**
	 * 刷新上传图片的界面
	 */
	protected abstract void refreshUpload();


	/**
	 * 上传完成后执行的方法
	 */
	protected abstract void finishUpload();


}
