package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;

import com.lidroid.xutils.http.RequestParams;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.ImageModel;

import java.util.List;

/**
 * BaseCreateActivity for the AppCompat screens (BaseActivityCompat): recording limits, picked and
 * captured images merged into the selection, one upload part per file.
 */
public class BaseCreateActivityCompat extends BaseActivityCompat {

    /** Recording limit in seconds; BaseCreateVoiceActivityCompat counts down from it. */
    public static int TOTAL_SECOND_OF_MINUTE = BaseCreateActivity.TOTAL_SECOND_OF_MINUTE;
    /**
     * The same array object as in BaseCreateActivity, so both classes ask for the same
     * permissions.
     */
    protected static final String[] PERMISSION_RECORD_AUDIO = BaseCreateActivity.PERMISSION_RECORD_AUDIO;

    public RequestParams getRequestParams(FileBean fileBean) {
        return BaseCreateActivity.buildRequestParams(this, fileBean);
    }

    /** The images SelectPhotoActivity returned ("images" extra); null when there are none. */
    protected List<ImageModel> getImagesFromGallery(Intent intent) {
        // Unchecked cast: the "images" extra must hold a list of ImageModel.
        return (List<ImageModel>) intent.getSerializableExtra("images");
    }

    /** Adds the gallery images (with a scaled copy each) to the selection, up to maxImageCount. */
    protected void updateImage(List<ImageModel> imagesFromGallery, List<FileBean> selectedImageList, int maxImageCount) {
        if (imagesFromGallery != null) {
            for (ImageModel model : imagesFromGallery) {
                // Unlike BaseCreateActivity, this class has no OnImagePickListener, so nothing is
                // notified while images are merged.
                syncUploadFileData(selectedImageList, BaseCreateActivity.toPictureFile(model), maxImageCount);
            }
        }
    }

    /** Adds the photo openCamera() took (file) as a scaled copy, up to 9 images. */
    protected void updateCameraImage(List<FileBean> selectedImageList) {
        // file is the photo openCamera() wrote. Nothing is added when it is missing or holds 5
        // bytes or less.
        FileBean fileBean = BaseCreateActivity.toCameraFile(file);
        if (fileBean != null) {
            syncUploadFileData(selectedImageList, fileBean, MAX_SELECTED_PHOTO_NUM);
        }
    }

    /** Called when the clip at position finished playing; screens with audio lists override it. */
    public void onPlayCompletion(int position) {
    }
}
