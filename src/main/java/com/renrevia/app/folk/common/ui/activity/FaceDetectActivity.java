/*
 * Shows the photo at imagePath under a scan line that moves down and up while the file is uploaded
 * as a multipart request to the face detection call. The request callback records the faces in
 * mFaces and marks loading finished through stopScanFace. The animation listeners check the same
 * flag together with a three-second minimum counted from mStartTime, so whichever comes last (the
 * response or the third second) stops the scan. The code then opens FaceResultActivity when faces
 * were found, or shows an error dialog when none were. mLaunched keeps the result screen from
 * being started twice, because the callback and the stop path can both reach showResult.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FaceResultBean;
import com.renrevia.app.folk.common.face.FaceService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.FaceDetectResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_face_detect")
public class FaceDetectActivity extends BaseActivity {
    private static final String TAG = FaceDetectActivity.class.getSimpleName();
    @ViewById(resName = "iv_face")
    ImageView mFaceImage;
    @ViewById(resName = "iv_face_scan")
    ImageView mScanImage;

    /**
     * Path of the photo, read from the launching intent; it is decoded for display, uploaded, and
     * passed on to the result screen.
     */
    @Extra
    String imagePath;
    /**
     * Faces from the latest successful response; stopScanFace reads its size to choose between the
     * result screen and the error dialog.
     */
    private ArrayList<FaceResultBean> mFaces = new ArrayList<>();
    private Bitmap mImageBitmap;
    private Dialog mErrorDialog;

    /**
     * Set just before the request is sent; canShow measures the three-second minimum from here.
     */
    private long mStartTime;
    /**
     * Set to true only in stopScanFace, which both request outcomes call; the animation listeners
     * read it at the end of each pass.
     */
    private boolean mFinishLoading = false;

    /**
     * Set on the first showResult call so later calls do nothing; both onSuccessRequest and
     * stopScanFace can call it.
     */
    private AtomicBoolean mLaunched = new AtomicBoolean(false);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatuBarColor(0);
    }

    /**
     * Starts the animation, then takes the start time, then sends the request. The three-second
     * window therefore begins when the request goes out. The bitmap is decoded only when a path
     * was passed.
     */
    @AfterViews
    void onInit() {
        if (imagePath != null) {
            mImageBitmap = BitmapFactory.decodeFile(imagePath);
            mFaceImage.setImageBitmap(mImageBitmap);
        }
        startScanFace();
        mStartTime = System.currentTimeMillis();
        detectFace();
    }

    /**
     * Chains two animations so each one's end starts the other, swapping the scan drawable between
     * them. The line moves down, up, down and so on, until an animation ends with loading finished
     * and three seconds gone.
     */
    private void startScanFace() {
        final Animation down = AnimationUtils.loadAnimation(this, R.anim.anim_marquee_down);
        final Animation up = AnimationUtils.loadAnimation(this, R.anim.anim_marquee_up);
        down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: a response at 1200 ms sets mFinishLoading, but canShow is still false,
                // so the loop goes on; the first pass to end at or after 3000 ms stops the scan
                // and shows the outcome.
                if (mFinishLoading && canShow()) {
                    stopScanFace();
                } else {
                    mScanImage.setBackgroundResource(R.drawable.face_scan_up);
                    mScanImage.startAnimation(up);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mFinishLoading && canShow()) {
                    stopScanFace();
                } else {
                    mScanImage.setBackgroundResource(R.drawable.face_scan_down);
                    mScanImage.startAnimation(down);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mScanImage.startAnimation(down);
    }

    /**
     * Marks loading finished; the rest runs only once three seconds have passed, otherwise the
     * next animation end calls this again.
     */
    private void stopScanFace() {
        mFinishLoading = true;
        if (mFinishLoading && canShow()) {
            mScanImage.clearAnimation();
            // Removes the scan drawable so nothing is left over the photo after the animation is
            // cleared.
            mScanImage.setBackgroundResource(0);
            if (canShow()) {
                // Reads mFaces as it is at this call; in onSuccessRequest it runs after the list
                // is refilled.
                if (mFaces.size() > 0) {
                    showResult(mFaces);
                } else {
                    showError();
                }
            }
        }
    }

    /**
     * Builds the dialog on the first call and reuses it afterwards. Each call resets its centred
     * size from the dimension resources and rebinds the buttons. The close icon and the confirm
     * text only dismiss the dialog; the activity stays open with the scan stopped.
     */
    private void showError() {
        if (mErrorDialog == null) {
            mErrorDialog = new CustomDialog(this, R.style.customDialog, R.layout.face_detect_err);
        }
        mErrorDialog.setCanceledOnTouchOutside(false);

        int w = getResources().getDimensionPixelSize(R.dimen.dialog_face_detect_err_width);
        int h = getResources().getDimensionPixelSize(R.dimen.dialog_face_detect_err_height);
        WindowManager.LayoutParams lp = mErrorDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = w;
        lp.height = h;

        // The cast holds because mErrorDialog is only ever assigned a CustomDialog, a few lines
        // above.
        View view = ((CustomDialog)mErrorDialog).getCustomView();
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorDialog != null && mErrorDialog.isShowing()) {
                    mErrorDialog.dismiss();
                }
            }
        };
        ivClose.setOnClickListener(clickListener);
        tvConfirm.setOnClickListener(clickListener);

        mErrorDialog.show();
    }

    /**
     * Wraps the file as a body typed multipart/form-data and as a form part named image carrying
     * the file name, and passes both to faceDetect. The result arrives through the MyCallback
     * overrides below.
     */
    private void detectFace() {
        File file = new File(imagePath);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        Call<FaceDetectResult> call = userBiz.faceDetect(requestBody, body);
        call.enqueue(new MyCallback<FaceDetectResult>(this, call) {
            @Override
            public void onSuccessRequest(FaceDetectResult result) {
                // Cleared first so that a response adds its faces to an empty list rather than
                // appending to earlier ones.
                mFaces.clear();
                if (result.getData() != null) {
                    List<FaceResultBean> faceResultBeans = result.getData().getFaces();
                    if (faceResultBeans != null && faceResultBeans.size() > 0) {
                        for (FaceResultBean b : faceResultBeans) {
                            mFaces.add(b);
                        }
                        // Before three seconds the result is not shown here; the animation loop
                        // shows it later through stopScanFace.
                        if (canShow()) {
                            showResult(mFaces);
                        }
                    }
                }
                // Runs after mFaces is filled, so the error dialog only opens when no faces came
                // back.
                stopScanFace();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<FaceDetectResult> call, Throwable t) {
                // A failed request leaves mFaces as it was, empty unless an earlier response
                // filled it, so the error dialog follows once three seconds have passed.
                stopScanFace();
            }
        });
    }

    // The scan animation runs for at least three seconds before a result is shown
    private boolean canShow() {
        // Example: with mStartTime at 10000, a time of 12999 gives 2999 and returns false, while
        // 13000 gives 3000 and returns true.
        return System.currentTimeMillis() - mStartTime >= 3 * 1000;
    }

    /**
     * Replaces mFaces with the given faces and turns each rectangle given as left, top, width,
     * height into a Rect of left, top, right, bottom. For example, 487, 702, 161, 161 becomes
     * Rect(487, 702, 648, 863). The frames are drawn on a freshly decoded copy of the file, only
     * when at least one face has a rectangle.
     */
    private void drawFaceFrame(List<FaceResultBean> faces) {
        mFaces.clear();
        if (faces != null) {
            mFaces.addAll(faces);

            List<Rect> faceRects = new ArrayList<>();
            for (FaceResultBean b : mFaces) {
                FaceResultBean.FaceRectangle fr = b.getFace_rectangle();
                if (fr != null) {
                    Rect rect = new Rect(fr.getLeft(), fr.getTop(), fr.getLeft() + fr.getWidth(), fr.getTop() + fr.getHeight());
                    faceRects.add(rect);
                }
            }

            if (faceRects.size() > 0) {
                FaceService faceService = new FaceService();
                Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                faceService.drawInBitmap(this, bmp, mFaceImage, faceRects);
            }
        }
    }

    /**
     * Passes the path and the face list to FaceResultActivity and then finishes, so going back
     * from the results does not return to the scan screen.
     */
    private void showResult(ArrayList<FaceResultBean> faceResultBeans) {
        if (!mLaunched.get()) {
            mLaunched.set(true);
            if (mImageBitmap != null) {
                // Detached from the image view and recycled just before finish(), so the image
                // view does not draw this bitmap again.
                mFaceImage.setImageBitmap(null);
                mImageBitmap.recycle();
            }
            FaceResultActivity_.intent(this).imagePath(imagePath).result(faceResultBeans).start();
            finish();
        }
    }

    /**
     * Adds two faces with fixed rectangles to mFaces without any request.
     */
    private void test() {
        FaceResultBean b1 = new FaceResultBean();
        FaceResultBean.FaceRectangle f1 = new FaceResultBean.FaceRectangle(487, 702, 161, 161);
        b1.setFace_rectangle(f1);
        mFaces.add(b1);
        FaceResultBean b2 = new FaceResultBean();
        FaceResultBean.FaceRectangle f2 = new FaceResultBean.FaceRectangle(1491, 858, 99, 99);
        b2.setFace_rectangle(f2);
        mFaces.add(b2);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Bound to both views, but only tv_cancel calls ivBack; a click on the face image has no
     * effect.
     */
    @Click(resName = {"iv_face", "tv_cancel"})
    void onClick(View v) {
        int id = v.getId();
        if (id != R.id.iv_face && id == R.id.tv_cancel) {
            ivBack();
        }
    }
}
