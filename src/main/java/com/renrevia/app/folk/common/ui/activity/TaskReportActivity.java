/*
 * Lets the user write a text report for the task given by the "id" extra, attach pictures from the
 * camera or gallery, and submit both. Each picked picture is compressed with
 * CompressImageUtil.scal, wrapped in a FileBean, and appended to the inherited mUploadFileList up
 * to mMaxUploadSize. The grid shows that same list through FeedAddAdapter, so every change is
 * followed by a refresh. On confirm, once the text passes its checks, pictures go through
 * upLoadFile and the report is posted when the base class calls finishUpload; with no pictures,
 * the report is posted at once.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TaskReportParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 上报任务功能
 *
 */
@EActivity(resName = "activity_task_report")
public class TaskReportActivity extends BaseUploadActivity {
    private static final String TAG = TaskReportActivity.class.getSimpleName();
    /**
     * Created in init, so refreshData and the delete callback only work after the views are
     * injected.
     */
    private FeedAddAdapter mAdapter;

    @ViewById(resName = "et_content")
    EditText mContentView;
    @ViewById(resName = "gv_image")
    GridView mGvImage;
    /**
     * Filled from the "id" extra and sent as the task id; without the extra it keeps the primitive
     * default 0.
     */
    @Extra("id")
    long mTaskId;
    @ViewById(resName = "tv_confirm")
    TextView mTvSubmit;

    @AfterViews
    void init() {
        setTitleText(getResources().getString(R.string.task_report));
        mTvSubmit.setText(R.string.confirm);

        // The adapter receives this exact list instance, and the handlers below mutate it in place
        // before calling refresh.
        mUploadFileList = new ArrayList<>();
        mAdapter = new FeedAddAdapter(mUploadFileList, this);
        // The same dimension is used for width and height, so thumbnails are square.
        int imageWidth = getResources().getDimensionPixelSize(R.dimen.task_report_image_width);
        mAdapter.setImageWidth(imageWidth);
        mAdapter.setImageHeight(imageWidth);

        mAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int index) {
                // The index is the adapter position; removing it shifts later items down, so the
                // grid is refreshed right away.
                mUploadFileList.remove(index);
                mAdapter.refresh(mUploadFileList);
            }

            @Override
            public void onUploadClick(int index) {

            }
        });

        mGvImage.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 3 and 2 both read an "images" list from the intent, while code 5 reads the
        // captured picture from the inherited file field, so it does not use the intent's
        // contents.
        if (requestCode == 3 && data != null) {
            syncSharpImage(data);
        } else if (requestCode == 2 && data != null) { // 相册
            syncPictures(data);
        } else if (requestCode == 5) {
            // 相机照相
            if (file.getPath() != null && file.length() > 5) {
                syncCameraData(data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void syncSharpImage(Intent data) {
        syncImageData(data, FileInfo.FileCategory.Picture);
    }

    private void syncPictures(Intent data) {
        syncImageData(data, FileInfo.FileCategory.Picture);
    }

    private void syncCameraData(Intent data) {
        // The bean starts with the original camera path, which is then replaced by the compressed
        // copy's path returned by scal.
        FileBean filebean = new FileBean(file.getPath());
        Log.e(TAG, file.getPath() + "   pathandlength  " + file.length());
        filebean.category = FileInfo.FileCategory.Picture;
        filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
        filebean.getFilePath();
        filebean.setUpload(false);
        Log.e(TAG, filebean.getFilePath() + "   filebeanpathandlength  " );
        // At the limit the picture is dropped with a toast, but the grid is still refreshed.
        if (mUploadFileList.size() >= mMaxUploadSize) {
            MyToastUtils.showToast("最多上传" + mMaxUploadSize + "张图片");
        } else {
            mUploadFileList.add(filebean);
        }
        refreshData();
    }

    /**
     * Each entry is compressed first and then checked against the limit on its own, so a partial
     * selection is kept. For example, with mMaxUploadSize 9 and 7 already listed, picking 4 adds
     * 2, and each of the last 2 shows a toast.
     */
    private void syncImageData(Intent data, FileInfo.FileCategory fileCategory) {
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            FileBean filebean = new FileBean(CompressImageUtil.scal(imageModels.get(i).getImagePath()).getPath());
            Log.e(TAG, filebean.getFilePath() + "   pathan  "+"相册"+"  dlength  " );
            filebean.category = fileCategory;
            if (mUploadFileList.size() >= mMaxUploadSize) {
                MyToastUtils.showToast("最多上传" + mMaxUploadSize + "张图片");
            } else {
                mUploadFileList.add(filebean);
            }
        }
        refreshData();
    }

    @Override
    protected void refreshUpload() {
        refreshData();
    }

    @Override
    protected void finishUpload() {
        submitTaskReport();
    }


    /**
     * Runs on a background thread; enqueue then delivers the response through MyCallback.
     */
    @Background
    void submitTaskReport() {
        TaskReportParam param = new TaskReportParam(myPrefs.sessionId().get(), mTaskId, mContentView.getText().toString());
        param.setImages(getImages());
        Call<EmptyResult> call = userBiz.taskPost(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // The screen closes only when status is 1 and a non-zero affected count comes
                // back; any other reply leaves it open without a message.
                if (result != null && result.getStatus() == 1 &&
                        result.getData() != null && result.getData().getAffected() != 0) {
                    MyToastUtils.showToast(getResources().getString(R.string.complete));
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Copies only the url of each entry in the inherited attachArrBeen, in order, so the report
     * carries the uploaded addresses and not the local paths.
     */
    private List<Attachment> getImages() {
        List<Attachment> mAttachment=new ArrayList<>();
        for (int i = 0; i <attachArrBeen.size(); i++) {
            Attachment mA=new Attachment();
            mA.setUrl(attachArrBeen.get(i).getUrl());
            mAttachment.add(mA);
        }
        return mAttachment;
    }


    /**
     * One handler serves all three views and dispatches on the clicked view's id.
     */
    @Click(resName = {"iv_camera", "iv_photo", "tv_confirm"})
    void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_camera) {
            openCamera();
        } else if (id == R.id.iv_photo) {
            openGallery();
        } else if (id == R.id.tv_confirm) {
            // Empty text is checked before emoji, so only the first failing rule shows a toast.
            if (isEmptyText(mContentView)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_input_task_summary_data));
            } else if (EditTextManager.containsEmoji(mContentView.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            } else {
                // With pictures, posting is deferred until the upload finishes and finishUpload
                // runs; with none, the report is posted right away.
                if (mUploadFileList.size() > 0) {
                    upLoadFile();
                } else {
                    submitTaskReport();
                }
            }
        }
    }

    private void refreshData() {
        mAdapter.refresh(mUploadFileList);
    }
}
