/*
 * Prepares attachments for a create screen. Picked gallery or camera images become FileBean
 * entries: each is compressed with CompressImageUtil, passed to syncUploadFileData with a count
 * limit, and reported through OnImagePickListener. For upload, each bean becomes either an xUtils
 * RequestParams or an OkHttp multipart part. Non-audio images are first stamped with a caption
 * plus a timestamp, and the bean records the uploaded path and the source size. Grid cells are
 * sized square once the GridView has a width, using mImageContainerWidth as a one-time gate, and
 * the screen also validates text input and slides an options panel away.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

public class BaseCreateNoBarActivity extends BaseNoBarActivity {

    /**
     * Recording length in seconds for the voice subclass's timer loop; it is not final, so a
     * change here alters every later recording.
     */
    public static int TOTAL_SECOND_OF_MINUTE = 120;
    private static final String TAG = "BaseCreateActivity";
    /**
     * The next three codes travel in Message.arg1 and are dispatched by the voice subclass's
     * handler.
     */
    public static final int STOP_RECORDING = 10001;
    public static final int COUNTDOWN_RECORDING = 10002;
    public static final int RECORDING_TIMING = 10003;
    /**
     * Requested together on API 23+ before the recording dialog can open.
     */
    protected static final String[] PERMISSION_RECORD_AUDIO = {"android.permission.RECORD_AUDIO",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Zero until the grid's items have been sized; after that it holds the grid width and blocks
     * further resizing.
     */
    protected int mImageContainerWidth;
    protected OnImagePickListener mOnImagePickListener;

    /**
     * The listener stays registered, so every layout pass calls it, but the gate below sizes items
     * once. Cells are square: the same width is used for height.
     */
    protected void updateGridSize(final GridView gridView, final FeedAddAdapter adapter) {
        ViewTreeObserver observer = gridView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = gridView.getWidth();
                if (width != 0 && mImageContainerWidth == 0) { // layout callbacks repeat; size the items only once
                    int spacing = gridView.getHorizontalSpacing();
                    int padding = gridView.getPaddingLeft();
                    int paddingRight = gridView.getPaddingRight();
                    int columns = gridView.getNumColumns();
                    // Width left after padding and the gaps between columns, split evenly, e.g.
                    // width 1080, padding 20+20, spacing 10, 3 columns gives (1080-40-20)/3 = 340.
                    int image_width = (width - padding - paddingRight - spacing * (columns - 1)) / columns;
                    adapter.setImageWidth(image_width);
                    adapter.setImageHeight(image_width);
                    adapter.notifyDataSetChanged();
                    mImageContainerWidth = width;
                }
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null for a null bean. Music paths are uploaded unchanged. Other files are decoded;
     * on success a stamped copy is saved under the original file name and uploaded, and on a
     * failed decode the original path is used. The body parameter is named after the uploaded file
     * itself.
     */
    public RequestParams getRequestParams(FileBean fileInfo) {
        RequestParams requestParams = null;
        if (fileInfo == null) return null;
        File file = new File(fileInfo.getFilePath());
        String tempFilePath;

        if (fileInfo.getCategory() == FileInfo.FileCategory.Music) {
            tempFilePath = fileInfo.getFilePath();
        } else {
            tempFilePath = fileInfo.getFilePath();
            Bitmap bitmap = PhotoUtils.getDiskBitmap(this, fileInfo.getFilePath());
            if (bitmap != null) {
                // The caption is a fixed string followed by getTime().
                Bitmap bm = PhotoUtils.drawTextToRightBottom(BaseCreateNoBarActivity.this, bitmap, "\u5937\u9675\u4e00\u5bb6\u4eb2 " + getTime());
                tempFilePath = PhotoUtils.saveBitmap(bm, file.getName());
                // Uses the unstamped bitmap's size with two fixed decimals, e.g. 800x600 becomes
                // "800.00,600.00".
                fileInfo.setAttribute(String.format("%d.00,%d.00", bitmap.getWidth(), bitmap.getHeight()));
            }
        }

        File tempFile = new File(tempFilePath);
        requestParams = new RequestParams();
        fileInfo.setCompressPath(tempFilePath);
        requestParams.addBodyParameter(tempFile.getName(), tempFile);
        return requestParams;
    }


    /**
     * Same stamping as getRequestParams, but the result is a single OkHttp part under form field
     * "file". The media type is image/jpg whatever the category, and the part's file name comes
     * from the original path. Returns null for a null bean.
     */
    public MultipartBody.Part getOkhttpRequestBodyParams(FileBean fileInfo) {
        MultipartBody.Part requestFile = null;
        if (fileInfo == null) return null;
        File file = new File(fileInfo.getFilePath());
        String tempFilePath;
        if (fileInfo.getCategory() == FileInfo.FileCategory.Music) {
            tempFilePath = fileInfo.getFilePath();
        } else {
            tempFilePath = fileInfo.getFilePath();
            Bitmap bitmap = PhotoUtils.getDiskBitmap(this, fileInfo.getFilePath());
            if (bitmap != null) {
                Bitmap bm = PhotoUtils.drawTextToRightBottom(BaseCreateNoBarActivity.this, bitmap, "\u5937\u9675\u4e00\u5bb6\u4eb2 " + getTime());
                tempFilePath = PhotoUtils.saveBitmap(bm, file.getName());
                fileInfo.setAttribute(String.format("%d.00,%d.00", bitmap.getWidth(), bitmap.getHeight()));
            }
        }

        // The part sent below is built from the stamped copy when one was made; the stamped path
        // also reaches the bean through setCompressPath.
        File tempFile = new File(tempFilePath);
        // create RequestBody instance from file
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("image/jpg"), tempFile);
        // MultipartBody.Part is used to send also the actual file name
        requestFile =
                MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        fileInfo.setCompressPath(tempFilePath);

        return requestFile;
    }

    /**
     * Wraps a plain string as a multipart/form-data body so text fields can be sent beside the
     * file part.
     */
    public RequestBody getOkhttpRequestDescription(String description) {
        // add another part within the multipart request
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), description);
        return requestBody;

    }

    /**
     * Timestamp down to milliseconds, using dashes and an underscore only, so it also fits inside
     * file names.
     */
    public String getTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss-SSS");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Hiding happens in onAnimationEnd, so the panel stays visible while it slides out. The second
     * view is an optional overlay, and null skips it.
     */
    protected void closeOptions(final View optionsView, final View conver) {
        Animation moveAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_out);
        moveAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                optionsView.setVisibility(View.GONE);
                if (conver != null) {
                    conver.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        optionsView.startAnimation(moveAnim);
    }

    protected List<ImageModel> getImagesFromGallery(Intent intent) {
        // The cast is unchecked, and a missing "images" extra returns null.
        List<ImageModel> spath = (List<ImageModel>) intent.getSerializableExtra("images");
        return spath;
    }

    /**
     * The list must not be null. The original path becomes the file path and the compressed copy
     * becomes the compress path. onRefresh fires after each image, and onRefreshCompleted fires
     * once at the end, even for an empty list.
     */
    protected void updateImage(
            List<ImageModel> imagesFromGallery,
            List<FileBean> selectedImageList,
            int maxImageCount) {
        for (int i = 0; i < imagesFromGallery.size(); i++) {
            ImageModel model = imagesFromGallery.get(i);
            String path = model.getImagePath();
            String compressImagePath = CompressImageUtil.scal(path).getPath();
            FileBean fileInfo = new FileBean(path);
            fileInfo.setCompressPath(compressImagePath);
            fileInfo.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(selectedImageList, fileInfo, maxImageCount);
            if (mOnImagePickListener != null) {
                mOnImagePickListener.onRefresh();
            }
        }
        if (mOnImagePickListener != null) {
            mOnImagePickListener.onRefreshCompleted();
        }

    }

    protected void updateCameraImage(List<FileBean> selectedImageList) {
        // Acts only when the captured file holds more than 5 bytes; onRefreshCompleted below fires
        // either way.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // Overwrites the path set above, so the bean ends up pointing at the compressed copy
            // rather than the capture.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            filebean.setUpload(false);
            // The limit here is fixed at 9 instead of a caller-supplied count.
            syncUploadFileData(selectedImageList, filebean, 9);
            if (mOnImagePickListener != null) {
                mOnImagePickListener.onRefresh();
            }
        }
        if (mOnImagePickListener != null) {
            mOnImagePickListener.onRefreshCompleted();
        }
    }

    /**
     * An empty field shows a toast and fails. Otherwise EditTextManager.checkText decides, and any
     * message on failure is left to it.
     */
    protected boolean checkParams(EditText editText) {
        if (
                isEmptyText(editText)
                        ) {
            MyToastUtils.showToast(R.string.please_enter_content);
            return false;
        } else if (!EditTextManager.checkText(this, editText.getText().toString())) {
            return false;
        }
        return true;
    }

    public void setOnImagePickListener(OnImagePickListener onImagePickListener) {
        mOnImagePickListener = onImagePickListener;
    }

    /**
     * onRefresh follows each added image, and onRefreshCompleted follows each whole batch.
     */
    public interface OnImagePickListener {
        void onRefreshCompleted();

        void onRefresh();
    }

    /**
     * Empty hook; the voice subclass calls it with the item position when playback finishes.
     */
    public void onPlayCompletion(int position) {

    }
}
