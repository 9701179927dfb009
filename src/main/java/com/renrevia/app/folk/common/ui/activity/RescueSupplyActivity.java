/*
 * Provides a "supplementary information" page where the user enters text of at most 100 characters
 * and adds up to nine pictures from the camera or gallery. mImageList always keeps the placeholder
 * entry mDefaultFileBean last. The grid treats positions before it as pictures to browse, while
 * the last tile opens a camera-or-gallery dialog. Publishing first uploads every picture one at a
 * time, in list order, to a file endpoint, storing each returned URL on its FileBean. Only then
 * does it send the text and those URLs with the rescue id through userBiz.addRescueInfo.
 * mCurrentUploadIndex is the cursor shared by the click handler and the upload callbacks.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.AddRescueInfoParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveResult;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * desc: 补充信息页面
 */
@EActivity(resName = "activity_rescue_supply")
public class RescueSupplyActivity extends BaseCreateActivity {
    /** 文本域 */
    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "tv_number")
    TextView tv_number;
    /** 图片加载每行宽度 */

    private int mImageContainerWidth;

    /** 标题 */
    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    /** 图片列表 */
    @ViewById(resName = "gv_image")
    GridView mImageGrid;

    /**
     * Sent as the rescue id in supplyInfo; filled from the launching intent's extra of the same
     * name.
     */
    @Extra
    long id;

    /**
     * Created lazily on the first upload and reused for every later file in the chain.
     */
    private HttpUtils httpUtils;
    private ImageAddAdapter mImageAdapter;

    /**
     * Holds the chosen pictures followed by the placeholder. Sizes therefore count one entry more
     * than the number of pictures.
     */
    private List<FileBean> mImageList = new ArrayList<FileBean>();

    /**
     * After getNeedUploadList runs, this is a subList view over the front of mImageList rather
     * than a separate list. So the URLs set during upload are visible through both lists.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<FileBean>();

    /**
     * Holds a single add-image item. Its size is used throughout as the number of trailing
     * non-picture entries in mImageList.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<InfoItem>();
    private FileBean mDefaultFileBean = new FileBean();
    private Call<MomentSaveResult> call;
    /**
     * Counts the placeholder too, so 10 entries means 9 pictures, which is the number the limit
     * toast shows.
     */
    private int mMaxGridItems = 10;
    // 当前上传的图片下标
    private int mCurrentUploadIndex = 0;

    @AfterViews
    void onInit() {
        mTvTitle.setText("补充信息");
        // 添加操作项
        InfoItem infoItem = new InfoItem();
        // This item only supplies the icon for the trailing add tile; it is not added to
        // mImageList.
        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);
        // 添加默认选项
        mImageList.add(mDefaultFileBean);

        // 适配图片选择
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Guards against a stale position once the list has already shrunk.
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
                // Example: with 3 pictures and the adapter reporting 4 items, enableRage is 3, so
                // positions 0–2 browse and position 3 opens the picker dialog.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();
                if(position < enableRage) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        // 初始化每个条目大小
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int containerWidth = mImageGrid.getWidth();
                // Layout can run before the grid has a width; the zero checks wait for a real
                // width and ensure the sizing happens once.
                if(containerWidth != 0 && mImageContainerWidth == 0) {
                    int spacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();
                    // Example: width 1000, padding 20 on each side, 4 columns and spacing 10 give
                    // (1000 − 40 − 30) / 4 = 232 px square cells.
                    int itemWidth = (containerWidth - paddingLeft - paddingRight - (numColumns - 1) * spacing) / numColumns;
                    mImageAdapter.setSize(itemWidth, itemWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = containerWidth;
                    // Removing the listener stops recomputing on every later layout pass.
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Applies the 100-character limit to the text field and shows the count in tv_number.
        UiUtils.setTextChangedListenner(mContentEdit, 100, tv_number);




    }

    @Override
    protected void onDestroy() {
        // Cancels the tracked request if one is still pending, then hides any loading dialog
        // before the base teardown.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        closeLoading();
        super.onDestroy();
    }

    private void photograph(){
        // Because the list includes the placeholder, this blocks a tenth picture.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)+"9"+getResources().getString(R.string.num_pic));
        }else {
            openCamera();
        }
    }

    /**
     * 选择图片
     */
    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)+"9"+getResources().getString(R.string.num_pic));
        } else {
            // The subList drops the trailing placeholder, so only real pictures are passed as
            // already selected.
            openGallery(getSelectedImageModels(mImageList.subList(0,mImageList.size()-1)));
        }
    }

    @Click(resName = {"iv_back", "tv_publish"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            // 补充信息
            if (checkParams(mContentEdit) == false) {
                return;
            }
            // The loading dialog stays up across the whole upload chain. It is closed by
            // supplyInfo's callbacks, or by hideDialog if an upload fails.
            showLoading("");

            // 有附件需要上传
            if(mImageList.size() > mOptionsItem.size()) {
                // 获取需要上传的图片
                mNeedUploadImageList = getNeedUploadList();
                // 开始上传图片
                FileBean f =  mNeedUploadImageList.get(mCurrentUploadIndex);
                upload(getRequestParams(f) ,mNeedUploadImageList,mCurrentUploadIndex);
            } else {
                supplyInfo();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5 with RESULT_OK is the camera path. Result code 2 for request 2 is the gallery
        // path carrying the picked images.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;

                default:
                    break;
            }
        } else if (resultCode == 2) {
            if(requestCode == 2) {
                updateImage(data);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void updateImage(Intent data) {
        // Each picked path is kept as the file path, with a scaled copy stored as the compress
        // path. Entries are merged into mImageList through syncUploadFileData with the 10-entry
        // cap.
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

        // Removing and re-adding the placeholder moves it back to the end after new pictures were
        // merged in.
        addDefaultImage();
        // 刷新图片列表
        mImageAdapter.refresh(mImageList);
        // 展示图片列表
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void updateCameraImage(Intent data) {
        // Files of 5 bytes or less are ignored, but the grid is still refreshed below.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // Replaces the original path with the scaled copy, so the camera picture is stored
            // under its compressed path.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            String fileName = filebean.getFilePath();

            filebean.setUpload(false);
            syncUploadFileData(mImageList, filebean, mMaxGridItems);
        }

        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 添加默认图片
     */
    private void addDefaultImage() {
        // List.remove(Object) takes out only the first match, so one placeholder is always left,
        // and it ends up last.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int index) {
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<Attachment>();
        // Copies the local path of every entry except the last. When there is only one entry or
        // none, an empty set is sent, but the tapped index is still passed.
        if (images != null && images.size() > 1) {
            for(int i = 0; i < images.size()-1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(index).mImageList(imageSet).start();
    }

    private void toggleOptions() {
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Option 0 takes a photo and option 1 picks from the gallery; any other choice
                // does nothing.
                if(position == 0) {
                    photograph();
                } else if(position == 1) {
                    pickImage();
                }
            }
        });
    }

    private List<FileBean> getNeedUploadList() {
        // Example: 4 entries (3 pictures plus the placeholder) give needCount 3, so the first
        // three entries are uploaded.
        int needCount = mImageList.size() - mOptionsItem.size();
        if(needCount >= 0) {
            mNeedUploadImageList = mImageList.subList(0, needCount);
        }
        return mNeedUploadImageList;
    }

    private void supplyInfo() {
        // Sends the session id, the rescue id, the current text and the URLs from
        // mNeedUploadImageList. With no pictures, that list is the initial empty one.
        Call<EmptyResult> call = userBiz.addRescueInfo(new AddRescueInfoParam(myPrefs.sessionId().get(),id,mContentEdit.getText().toString(),getRescueImageList(mNeedUploadImageList)));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only status 1 shows the server message and clears the text. afterRequest then
                // closes the loading dialog and leaves the page.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());

                    mContentEdit.setText("");
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
                finish();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // Only the loading dialog is closed here, so the page stays open.
                closeLoading();
            }
        });
    }
    private List<AttachArrBean> getRescueImageList(List<FileBean> list) {
        List<AttachArrBean> attachments = new ArrayList<AttachArrBean>();
        if(list != null) {
            for(FileBean f : list) {
                // Each picture contributes just its uploaded URL; a null list yields an empty
                // attachment list.
                attachments.add(new AttachArrBean(f.getUrl()));
            }
        }
        return attachments;
    }

    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {

        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://files.example:8080/backend/util/upload",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        e.printStackTrace();
                        // A failed upload stops the chain here without calling supplyInfo.
                        // mCurrentUploadIndex keeps its value.
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        // Only status 1 with at least one returned file name counts as success.
                        // The first name becomes the URL of the entry at index, which is then
                        // marked uploaded.
                        if (bean.getStatus() == 1) {
                            // 上传成功
                            List<String> resUrls = null;
                            if(bean.getData() != null) {
                                resUrls = bean.getData().getFileNames();
                            }
                            if(resUrls != null && resUrls.size() > 0 && reqList != null) {
                                String url = resUrls.get(0);
                                FileBean b = reqList.get(index);
                                b.setUrl(url);
                                b.setUpload(true);

                                // When every entry is uploaded, the cursor is reset for the next
                                // publish and the text is submitted. Otherwise the next entry in
                                // order is sent from this same callback, so uploads never overlap.
                                if(isUploadedAll(reqList)) {
                                    mCurrentUploadIndex = 0;
                                    supplyInfo();
                                } else {
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                }

                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (index == 0) {

                        }
                    }
                });
    }
}
