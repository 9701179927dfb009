package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;

import com.lidroid.xutils.http.RequestParams;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Base of the create/publish screens (BaseActivity with a title bar): picked and captured images
 * are merged into the screen's selection, each file becomes an upload part, and the voice
 * subclass takes its recording limits from here.
 */
public class BaseCreateActivity extends BaseActivity {

    /** Recording limit in seconds; BaseCreateVoiceActivity counts down from it. */
    public static int TOTAL_SECOND_OF_MINUTE = 120;
    /**
     * Permissions a recording screen asks for: the microphone and external storage.
     */
    protected static final String[] PERMISSION_RECORD_AUDIO = {"android.permission.RECORD_AUDIO",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /** Width of the image grid once it was sized; 0 until then. */
    protected int mImageContainerWidth;
    protected OnImagePickListener mOnImagePickListener;

    /**
     * Makes the grid cells square once the grid has a width (the first layout with a width).
     */
    protected void updateGridSize(final GridView gridView, final FeedAddAdapter adapter) {
        // The listener is never removed. The check on mImageContainerWidth makes every layout
        // after the first sized one do nothing.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = gridView.getWidth();
                if (width != 0 && mImageContainerWidth == 0) {
                    int columns = gridView.getNumColumns();
                    // Example: width 720, padding 20 on each side, spacing 10 and 4 columns give
                    // free = 720 − 40 − 30 = 650 and side = 162. Integer division drops the
                    // remainder.
                    int free = width - gridView.getPaddingLeft() - gridView.getPaddingRight()
                            - gridView.getHorizontalSpacing() * (columns - 1);
                    int side = free / columns;
                    adapter.setImageWidth(side);
                    adapter.setImageHeight(side);
                    adapter.notifyDataSetChanged();
                    // Set only once sized, so a layout with zero width lets the next layout try
                    // again.
                    mImageContainerWidth = width;
                }
            }
        });
    }

    /**
     * Path of the file to send for this bean: audio as it is, an image as a stamped copy (the
     * original when it can't be decoded). The path is also kept as the bean's compress path.
     */
    static String getUploadPath(Context context, FileBean fileBean) {
        String path = fileBean.getFilePath();
        // Every category other than Music is treated as an image.
        if (fileBean.getCategory() != FileInfo.FileCategory.Music) {
            Bitmap bitmap = PhotoUtils.getDiskBitmap(context, fileBean.getFilePath());
            if (bitmap != null) {
                Bitmap stamped = PhotoUtils.drawTextToRightBottom(context, bitmap, "夷陵一家亲 " + timeStamp());
                // The stamped copy is saved under the original file's name.
                path = PhotoUtils.saveBitmap(stamped, new File(fileBean.getFilePath()).getName());
                // Records the decoded size as "width.00,height.00", e.g. "1080.00,1920.00". It is
                // left unchanged when decoding fails.
                fileBean.setAttribute(String.format("%d.00,%d.00", bitmap.getWidth(), bitmap.getHeight()));
            }
        }
        // Set on every path, so the compress path names the file actually sent.
        fileBean.setCompressPath(path);
        return path;
    }

    /**
     * xUtils upload parameters for one file (the part is named after the file); null for null.
     */
    static RequestParams buildRequestParams(Context context, FileBean fileBean) {
        if (fileBean == null) {
            return null;
        }
        File uploadFile = new File(getUploadPath(context, fileBean));
        RequestParams requestParams = new RequestParams();
        // The part is named after the file, e.g. "a.jpg" for /x/a.jpg.
        requestParams.addBodyParameter(uploadFile.getName(), uploadFile);
        return requestParams;
    }

    public RequestParams getRequestParams(FileBean fileBean) {
        return buildRequestParams(this, fileBean);
    }

    /** A picked gallery image as an upload item with a scaled copy. */
    static FileBean toPictureFile(ImageModel model) {
        String path = model.getImagePath();
        FileBean fileBean = new FileBean(path);
        // The file path keeps the gallery file; the compress path holds the scaled copy.
        fileBean.setCompressPath(CompressImageUtil.scal(path).getPath());
        fileBean.category = FileInfo.FileCategory.Picture;
        return fileBean;
    }

    /** The photo the camera wrote as an upload item (a scaled copy); null when nothing was written. */
    static FileBean toCameraFile(File photo) {
        // A missing file, or one of 5 bytes or less, counts as no photo.
        if (photo == null || photo.length() <= 5) {
            return null;
        }
        FileBean fileBean = new FileBean(photo.getPath());
        // Unlike a gallery item, the file path itself is replaced by the scaled copy.
        fileBean.setFilePath(CompressImageUtil.scal(photo.getPath()).getPath());
        fileBean.category = FileInfo.FileCategory.Picture;
        fileBean.setUpload(false);
        return fileBean;
    }

    /**
     * OkHttp counterpart of getRequestParams: a "file" part; null for null.
     */
    public MultipartBody.Part getOkhttpRequestBodyParams(FileBean fileBean) {
        if (fileBean == null) {
            return null;
        }
        File uploadFile = new File(getUploadPath(this, fileBean));
        // The media type is image/jpg for every file, whatever its category.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), uploadFile);
        // The form field is always named "file"; the file's name goes as the part's file name.
        return MultipartBody.Part.createFormData("file", uploadFile.getName(), requestBody);
    }

    public RequestBody getOkhttpRequestDescription(String description) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), description);
    }

    static String timeStamp() {
        // hh is the 12-hour hour and there is no AM/PM field, so 15:04 and 03:04 both give
        // "-03-04-". Only '_' and '-' separate the fields.
        return new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss-SSS").format(new Date());
    }

    public String getTime() {
        return timeStamp();
    }

    /**
     * Slides the options panel out, then hides it and the optional cover.
     */
    protected void closeOptions(final View optionsView, final View cover) {
        Animation moveAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_out);
        moveAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only once the slide ends, so the panel stays visible while it moves.
                optionsView.setVisibility(View.GONE);
                if (cover != null) {
                    cover.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        optionsView.startAnimation(moveAnim);
    }

    /**
     * The images SelectPhotoActivity returned ("images" extra); null when there are none.
     */
    protected List<ImageModel> getImagesFromGallery(Intent intent) {
        // The cast is unchecked: the extra must hold a list of ImageModel or the failure shows up
        // where it is used.
        return (List<ImageModel>) intent.getSerializableExtra("images");
    }

    /**
     * Adds the gallery images (with a scaled copy each) to the selection, up to maxImageCount.
     */
    protected void updateImage(List<ImageModel> imagesFromGallery, List<FileBean> selectedImageList, int maxImageCount) {
        if (imagesFromGallery != null) {
            for (ImageModel model : imagesFromGallery) {
                // onRefresh fires once per image. onRefreshCompleted fires once afterwards, even
                // with no images.
                syncUploadFileData(selectedImageList, toPictureFile(model), maxImageCount);
                if (mOnImagePickListener != null) {
                    mOnImagePickListener.onRefresh();
                }
            }
        }
        if (mOnImagePickListener != null) {
            mOnImagePickListener.onRefreshCompleted();
        }
    }

    /**
     * Adds the photo openCamera() took (file) as a scaled copy, up to 9 images.
     */
    protected void updateCameraImage(List<FileBean> selectedImageList) {
        // file is the photo openCamera() wrote.
        FileBean fileBean = toCameraFile(file);
        if (fileBean != null) {
            syncUploadFileData(selectedImageList, fileBean, MAX_SELECTED_PHOTO_NUM);
            if (mOnImagePickListener != null) {
                mOnImagePickListener.onRefresh();
            }
        }
        // Called even when no photo was taken, so a listener can always end its refresh.
        if (mOnImagePickListener != null) {
            mOnImagePickListener.onRefreshCompleted();
        }
    }

    /**
     * False (with a toast) for empty input, or when EditTextManager rejects the text.
     */
    protected boolean checkParams(EditText editText) {
        if (isEmptyText(editText)) {
            MyToastUtils.showToast(R.string.please_enter_content);
            return false;
        }
        // Both checks must pass. The empty check comes first so empty input gets its own toast.
        return EditTextManager.checkText(this, editText.getText().toString());
    }

    public void setOnImagePickListener(OnImagePickListener onImagePickListener) {
        mOnImagePickListener = onImagePickListener;
    }

    public interface OnImagePickListener {
        void onRefreshCompleted();

        void onRefresh();
    }

    /** Called when the clip at position finished playing; screens with audio lists override it. */
    public void onPlayCompletion(int position) {
    }
}
