/*
 * Screen for writing and publishing a moment post: text plus images picked from the gallery or
 * camera, capped through mMaxGridItems. Selected images live in mImageList, and addDefaultImage
 * keeps mDefaultFileBean at its end as the grid's add cell; tapping the trailing cells toggles a
 * sliding panel of capture and gallery choices. Publishing checks the text, then uploads the
 * images one at a time through chained xUtils POST callbacks, writing each returned URL back into
 * its FileBean. Only after the last upload does it send the save request through the Retrofit call
 * kept in call. The loading dialog stays up across the whole chain and is dismissed on any failure
 * or when the save request ends.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentSaveParams;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveResult;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_moment_create")
public class MomentCreateActivity extends BaseCreateActivity {
    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    /**
     * Its visibility is the open or closed state that toggleOptions reads.
     */
    @ViewById(resName = "option_layout")
    ViewGroup mOptionsGroup;
    /**
     * Shown together with the options panel and hidden only when the close animation ends.
     */
    @ViewById(resName = "cover")
    View mCover;
    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;

    /**
     * selected images, followed by the default "add" item
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * images that need to be uploaded
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Holds a single InfoItem for the add icon; its size is used as the count of trailing
     * non-image entries, both in the grid and in mImageList, where that entry is the sentinel.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Sentinel for the add cell; addDefaultImage removes and re-adds this same instance.
     */
    private FileBean mDefaultFileBean = new FileBean();
    private ImageAddAdapter mImageAdapter;
    /**
     * Zero until the grid is first measured; a nonzero value stops the cell size from being
     * computed again.
     */
    private int mImageContainerWidth;

    /**
     * Counts the sentinel, so a limit of 10 means nine real images, which matches the 9 in the
     * limit toast.
     */
    private int mMaxGridItems = 10;
    /**
     * Index of the image being uploaded, shared with the upload callbacks; it is reset to 0 when a
     * chain starts and when all uploads finish.
     */
    private int mCurrentUploadIndex = 0;
    private LoadingDialog mLoadingDialog;
    /**
     * Kept so onDestroy can cancel a pending save.
     */
    private Call<MomentSaveResult> call;
    /**
     * Created on the first upload and reused for later ones.
     */
    private HttpUtils httpUtils;

    /**
     * Images passed in with the launching Intent; they are copied into mImageList ahead of the
     * sentinel.
     */
    @Extra
    ArrayList<FileBean> imageList;

    @AfterViews
    void onInit() {

        mTvTitle.setText("生活圈");

        InfoItem infoItem = new InfoItem();

        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);

        // Appended after any preselected images so that the add cell comes last.
        mImageList.add(mDefaultFileBean);

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Positions past the end of the list are ignored.
                if (position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });

        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells before the last mOptionsItem.size() positions open the viewer; for
                // example, with getCount() of 4 and one option item, positions 0 to 2 browse and
                // position 3 toggles the panel.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();
                if (position < enableRage) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });

        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int containerWidth = mImageGrid.getWidth();
                if (containerWidth != 0 && mImageContainerWidth == 0) {
                    int hpSpace = mImageGrid.getHorizontalSpacing();
                    int lp = mImageGrid.getPaddingLeft();
                    int rp = mImageGrid.getPaddingRight();
                    int columns = mImageGrid.getNumColumns();
                    // Square cell side from the usable width: with a width of 1080, padding of 20
                    // on each side, spacing of 10 and 4 columns, (1080 - 40 - 30) / 4 = 252.
                    int width = (containerWidth - lp - rp - hpSpace * (columns - 1)) / columns;

                    mImageAdapter.setSize(width, width);
                    mImageAdapter.notifyDataSetChanged();
                    // Recording the width and removing the listener make this sizing run once, on
                    // the first layout with a nonzero width.
                    mImageContainerWidth = containerWidth;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Created here and dismissed unconditionally in onDestroy.
        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels an unfinished save so its callback does not run against a destroyed screen.
        if(call != null && !call.isCanceled()){
            call.cancel();
        }

        mLoadingDialog.dismiss();
        super.onDestroy();
    }

    @Click(resName = {"tv_back", "tv_capture", "tv_gallery", "tv_cancel", "tv_publish"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_capture) {
            closeOptions();
            // The size includes the sentinel, so 10 entries means nine images are already chosen.
            if (mImageList.size() >= mMaxGridItems) {
                MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + String.valueOf(9) + getResources().getString(R.string.num_pic));
            } else {
                openCamera();
            }
        } else if (id == R.id.tv_gallery) {
            closeOptions();
            if (mImageList.size() >= mMaxGridItems) {
                MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + String.valueOf(9) + getResources().getString(R.string.num_pic));
            } else {
                int fromIndex = 0;
                // toIndex is exclusive, so the trailing sentinel is left out of the preselection
                // passed to the gallery.
                int toIndex = mImageList.size() - 1;
                openGallery(getSelectedImageModels(mImageList.subList(fromIndex, toIndex)));
            }
        } else if (id == R.id.tv_cancel) {
            closeOptions();
        } else if (id == R.id.tv_publish) {
            if (checkParams()) {
                mLoadingDialog.show();
                // More entries than option items means at least one real image besides the
                // sentinel.
                if (mImageList.size() > mOptionsItem.size()) {
                    // A subList view over the same FileBean objects, so the URLs set in the upload
                    // callbacks land on the beans that publishMoment later turns into attachments.
                    mNeedUploadImageList = getNeedUploadList();
                    mCurrentUploadIndex = 0;
                    FileBean fileBean = mNeedUploadImageList.get(mCurrentUploadIndex);
                    upload(getRequestParams(fileBean), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // An empty list, so the save request goes out with no image attachments.
                    mNeedUploadImageList = new ArrayList<>();
                    publishMoment();
                }
            }
        }
    }

    /**
     * 验证参数
     * @return
     */
    private boolean checkParams() {
        // Returns true only when the content is not empty and EditTextManager.checkText accepts
        // it; an empty field shows a toast here.
        boolean result = false;
        if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast(R.string.please_enter_content);
        } else if (EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            result = true;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5 with RESULT_OK is the camera; result code 2 with request 2 is the gallery. Any
        // other pair only reaches super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            switch (requestCode) {
                case 2:
                    updateImage(data);
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        // The picker returns its selection under the "images" extra as a serialized list.
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel imageModel = imageModels.get(i);
            String originPath = imageModel.getImagePath();
            // Each picked image is compressed; the original path stays in the FileBean and the
            // compressed path is stored beside it.
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean fileBean = new FileBean(originPath);
            fileBean.setCompressPath(compressPath);
            fileBean.category = FileInfo.FileCategory.Picture;
            // The gallery path passes mMaxGridItems as the cap.
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        // Moves the sentinel behind the newly added images.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);

        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void updateCameraImage(Intent data) {
        // Only acts when file has a path and a length over 5.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // Replaces the stored path with the compressed copy's path.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            filebean.setUpload(false);
            // The camera path passes a fixed cap of 9, where the gallery path passes mMaxGridItems
            // (10).
            syncUploadFileData(mImageList, filebean, 9);

        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);

        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void addDefaultImage() {
        // Removing and then adding moves the sentinel to the end; if it is missing, it is simply
        // appended.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int index) {
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<>();
        if (images != null && images.size() > 1) {
            for (int i = 0; i < images.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }

        // The viewer receives the attachments built from the whole mImageList, opened at index.
        browseImages(index, (ArrayList) images, true);
    }

    private void toggleOptions() {
        // Hides the keyboard so it does not cover the panel.
        hideSoftKeyBoard(mContentEdit);

        boolean isOpen = false;
        if (mOptionsGroup.getVisibility() == View.VISIBLE) {
            isOpen = true;
        }
        if (isOpen) {
            closeOptions();
        } else {
            openOptions();
        }
    }

    private void openOptions() {
        // Made visible before the animation starts so that the slide-in can be seen.
        mCover.setVisibility(View.VISIBLE);
        mOptionsGroup.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mOptionsGroup.startAnimation(animation);
    }

    private void closeOptions() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only when the animation ends, so the slide-out plays first; the cover
                // goes away with the panel.
                mOptionsGroup.setVisibility(View.GONE);
                mCover.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mOptionsGroup.startAnimation(animation);
    }


    private List<FileBean> getNeedUploadList() {
        // Drops the trailing sentinel: 3 images plus the sentinel give 4 entries, so the result is
        // subList(0, 3). It returns null only when the list is shorter than the option items, and
        // the publish path calls it only when the list is longer.
        int itemCount = mImageList.size() - mOptionsItem.size();
        return itemCount >= 0 ? mImageList.subList(0, itemCount) : null;
    }

    /**
     * 发布生活圈
     */
    private void publishMoment() {
        // The request carries the session id from preferences, the text, and the attachments built
        // from the uploaded beans.
        MomentSaveParams params = new MomentSaveParams(myPrefs.sessionId().get());
        params.setContent(mContentEdit.getText().toString());
        params.setAttachments(getAttachments(mNeedUploadImageList));
        call = userBiz.momentSave(params);
        call.enqueue(new MyCallback<MomentSaveResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveResult result) {
                // A status of 1 means the save succeeded; anything else, including a null result,
                // shows the failure toast.
                if (result != null && result.getStatus() == 1) {
                    // 奖励积分
                    if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                        Utils.showPointsChangeDialogByDataResult(MomentCreateActivity.this, result.getData(), true);
                    } else {
                        MyToastUtils.showToast("发布成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    MyToastUtils.showToast("发布失败");
                }
            }

            @Override
            public void afterRequest() {
                // Runs when the request completes, dismissing the dialog whichever branch handled
                // the result.
                mLoadingDialog.dismiss();
            }

            @Override
            public void onFailureRequest(Call<MomentSaveResult> call, Throwable t) {
                mLoadingDialog.dismiss();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Posts one file, and on success writes the returned URL into reqList at index. It then either
     * publishes or starts the next upload from inside this callback, so uploads run strictly one
     * after another.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://backend.example:8080/backend/util/upload",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (index == 0) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String arg1) {
                        // Any failed upload ends the chain with a toast and no retry; beans
                        // uploaded earlier keep their URLs.
                        e.printStackTrace();

                        mLoadingDialog.dismiss();
                        MyToastUtils.showToast("发布失败");
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        // The response body is parsed into UpFile; a status of 1 means the server
                        // accepted the file.
                        UpFile bean = JsonParser.getJson(arg0.result.toString(), UpFile.class);

                        if (bean.getStatus() == 1) {
                            List<String> resUrls = null;
                            if (bean.getData() != null) {
                                resUrls = bean.getData().getFileNames();
                            }
                            if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                                // Only the first returned file name is used as this image's URL.
                                String url = resUrls.get(0);
                                FileBean b = reqList.get(index);
                                b.setUrl(url);
                                b.setUpload(true);
                                // When isUploadedAll reports every bean in reqList as uploaded,
                                // the save request is sent; otherwise the index moves on by one.
                                if (isUploadedAll(reqList)) {
                                    // 全部上传完成，发布
                                    mCurrentUploadIndex = 0;
                                    publishMoment();
                                } else {
                                    // 继续上传
                                    mCurrentUploadIndex = mCurrentUploadIndex + 1;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)),
                                            reqList, mCurrentUploadIndex);
                                }
                            } else {
                                // A status of 1 with no file names is handled as a failure and
                                // stops the chain.
                                mLoadingDialog.dismiss();
                                MyToastUtils.showToast("发布失败");
                            }
                        } else {
                            mLoadingDialog.dismiss();
                            MyToastUtils.showToast("发布失败");
                        }
                    }
                });
    }

}
