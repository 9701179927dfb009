/*
 * Photo-based notarization submission screen. It reads a JSON asset of image slots per category
 * and keeps the slots whose category matches databean. Each slot gets its own image list that
 * starts with a placeholder "add" entry. Adapter callbacks record the active slot in
 * mCurrentPosition and mirror its list into mImageList. Camera and gallery results are added to
 * mImageList and copied back into that slot. On submit, checkParams validates the slots,
 * getNeedUploadList flattens every slot's images, upload sends them one after another and stores
 * each returned URL, and postNotarial then sends databean with the resulting attachments.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.NotarizationCreatPicRecycleAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.NotarizationBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.NotarialParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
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

/**
 * description：办理公证--拍照办理申请提交页
 */
@EActivity(resName = "activity_handing_notarization_create")
public class HandingNotarizationPicCreateActivity extends BaseCreateActivity {

    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    @ViewById(resName = "tv_publish")//发布信息按钮
            TextView mTvPublish;

    @ViewById(resName = "tv_submit01")
    TextView tv_submit01;

    @ViewById(resName = "tv_submit02")
    TextView tv_submit02;

    @ViewById(resName = "recyclerView")
    RecyclerView recyclerView;

    @Extra
    NotarialParam databean;

    @Extra
    ArrayList<FileBean> imageList;

    private NotarizationCreatPicRecycleAdapter adapter;

    /**
     * Working copy of the active slot's images; addDefaultImage keeps mDefaultFileBean as its
     * final element after each camera or gallery result.
     */
    private List<FileBean> mImageList = new ArrayList<>();//图片列表
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();//需要上传的图片列表
    private List<FileBean> mTotalSeletedImageList = new ArrayList<>();//总共选中图片列表

    private ImageAddAdapter mImageAdapter;
    private int mImageContainerWidth;

    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Counts the placeholder too, so 10 entries means 9 photos plus the add tile.
     */
    private int mMaxGridItems = 10;

    private HttpUtils httpUtils;

    /**
     * Index into mNeedUploadImageList of the file whose upload is in flight; the chained uploads
     * advance it.
     */
    private int mCurrentUploadIndex = 0;

    private static final Object MAX_LENGTH = 500;

    /**
     * 请求的常量定义
     */
    private static final int REQUEST_CODE_SELECT_GROUP = 10003;


    /**
     * Index into imgArray of the slot that last raised a callback; camera and gallery results are
     * written back into this slot.
     */
    private int mCurrentPosition;

    List<NotarizationBean> notarizationBeans = null;
    List<NotarizationBean.ImgArrayBean> imgArray = null;

    @AfterViews
    void onInit() {

        mTvTitle.setText(R.string.online_handle);
        tv_submit01.setText("上一步");
        tv_submit02.setText("确定");

        InfoItem defaultItem = new InfoItem();
        defaultItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(defaultItem);
        mImageList.add(mDefaultFileBean);
        // When several entries share databean's category, the loop keeps the last one. When none
        // match, imgArray stays null and the per-slot setup below is skipped.
        String json = CommonUtil.getJson(this, "NAMediaInfo.json");
        notarizationBeans = CommonUtil.jsonToList(json, NotarizationBean.class);
        for (int i = 0; i < notarizationBeans.size(); i++) {
            int category = notarizationBeans.get(i).getCategory();
            if (category == databean.getCategory()) {
                imgArray = notarizationBeans.get(i).getImgArray();
            }
        }

        if (!listIsEmpty(imgArray)) {
            for (int i = 0; i < imgArray.size(); i++) {
                // Each slot gets its own copy that starts with just the placeholder, so images
                // added to one slot don't show up in the others. The option items list is shared
                // by all slots.
                List<FileBean> tempList = new ArrayList<>();
                tempList.addAll(mImageList);
                imgArray.get(i).setmImageList(tempList);
                imgArray.get(i).setmOptionItems(mOptionsItem);
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(linearLayoutManager);
            // A fresh adapter is created on first bind; otherwise the existing one is refreshed
            // with the slots.
            if (recyclerView.getAdapter() == null) {
                adapter = new NotarizationCreatPicRecycleAdapter<>(this, imgArray);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.refresh(imgArray);
            }
        }

        // Both callbacks copy the adapter's list into a new list that mImageList and the slot then
        // share, and they record the slot. Only togglePicOptions goes on to open the
        // camera/gallery chooser.
        adapter.setOnActionListenner(new NotarizationCreatPicRecycleAdapter.OnActions() {
            @Override
            public void togglePicOptions(int position, List<FileBean> imageList) {
                List<FileBean> tempList = new ArrayList<>();
                tempList.addAll(imageList);
                mImageList.clear();
                mImageList.addAll(tempList);
                if (!listIsEmpty(imgArray) && imgArray.size() > position) {
                    imgArray.get(position).setmImageList(tempList);
                }
                mCurrentPosition = position;
                toggleOptions();
            }

            @Override
            public void picOnDeleted(int position, List<FileBean> imageList) {
                List<FileBean> tempList = new ArrayList<>();
                tempList.addAll(imageList);
                mImageList.clear();
                mImageList.addAll(tempList);
                if (!listIsEmpty(imgArray) && imgArray.size() > position) {
                    imgArray.get(position).setmImageList(tempList);
                }
                mCurrentPosition = position;
            }
        });

    }

    private void updateStatus(String content) {
        if (isEmptyText(content) && mImageList.size() <= 1) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back",
            "tv_cancel",
            "tv_publish",
            "tv_submit01",
            "tv_submit02"})//{}中的id都添加点击事件
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            // Validates first, then shows loading and disables the publish button before any
            // network work starts. With images pending, it starts the chained upload at index 0;
            // upload's success path posts the form after the last file. With no images, it posts
            // at once.
            if (checkParams()) {
                showLoading("");
                UiUtils.setViewClickAble(mTvPublish, false);
                mNeedUploadImageList = getNeedUploadList();
                if (mNeedUploadImageList.size() > 0) {
                    mCurrentUploadIndex = 0;
                    FileBean f = mNeedUploadImageList.get(mCurrentUploadIndex);
                    upload(getRequestParams(f), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    postNotarial();//提交数据
                }
            }
        } else if (id == R.id.tv_submit01) {
            // The "previous step" button just closes this screen, like the back icon.
            finish();
        } else if (id == R.id.tv_submit02) {
            // Same submission path as tv_publish.
            if (checkParams()) {
                showLoading("");
                UiUtils.setViewClickAble(mTvPublish, false);
                mNeedUploadImageList = getNeedUploadList();
                if (mNeedUploadImageList.size() > 0) {
                    mCurrentUploadIndex = 0;
                    FileBean f = mNeedUploadImageList.get(mCurrentUploadIndex);
                    upload(getRequestParams(f), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    postNotarial();//提交数据
                }
            }
        }
    }

    /**
     * 拍照
     */
    private void photograph() {
        // The size includes the trailing placeholder, so once 9 photos are present (10 entries)
        // further additions are refused with a toast.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    /**
     * 从相册选取
     */
    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            // Passes every entry except the final placeholder to the gallery picker.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    /**
     * 检查需要检查的有没有内容，有就返回true
     *
     * @return
     */
    private boolean checkParams() {
        boolean z;
        // Without a network, it fails before any slot is checked. An empty or null imgArray
        // passes.
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            z = false;
        } else if (!listIsEmpty(imgArray)) {
            for (int i = 0; i < imgArray.size(); i++) {
                List<FileBean> imageList = imgArray.get(i).getmImageList();
                // The last slot is optional. Every other slot needs at least 2 entries, meaning
                // one photo plus the placeholder. For example, a slot holding only the placeholder
                // (size 1) triggers a toast with that slot's name and returns false.
                if (i == imgArray.size() - 1) {
                    continue;
                }else {
                    if (imageList==null||imageList.size() < 2) {
                        MyToastUtils.showToast(imgArray.get(i).getName()+"照片不能为空");
                        return false;
                    }
                }
            }
            z=true;
        }else{
            z=true;
        }

        return z;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result counts only with RESULT_OK and request code 5. A gallery result is
        // recognised by result code 2 with request code 2. super is called in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5://相机
                    updateCameraImage(data);
                    break;
            }
        } else if (resultCode == 2) {
            // 选择图片返回
            if (requestCode == 2) {
                updateImage(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        // Each picked image is compressed with CompressImageUtil.scal, and the bean keeps both the
        // original and the compressed path before being synced into mImageList under the item
        // limit.
        for (int i = 0; i < imageModels.size(); i++) {

            ImageModel image = imageModels.get(i);
            String originPath = image.getImagePath();
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, f, mMaxGridItems);
        }
        // After syncing, the placeholder is moved back to the end, then the list is copied into
        // the active slot and the adapter is refreshed.
        addDefaultImage();//添加一个默认图片
        if (!listIsEmpty(imgArray) && imgArray.size() > mCurrentPosition) {
            List<FileBean> tempList = new ArrayList<>();
            tempList.addAll(mImageList);
            imgArray.get(mCurrentPosition).setmImageList(tempList);
        }
        adapter.refresh(imgArray);
            recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * 拍照数据返回处理
     *
     * @param data
     */
    private void updateCameraImage(Intent data) {
        // 拍照
        if (file.getPath() != null) {
            // A file of 5 bytes or less is treated as no capture: nothing is added, but the
            // placeholder, the slot and the adapter are still updated.
            if (file.length() > 5) {
                FileBean filebean = new FileBean(file.getPath());
                filebean.setFilePath(file.getPath());
                filebean.category = FileInfo.FileCategory.Picture;
                String compressPath = CompressImageUtil.scal(file.getPath()).getPath();
                // filePath is overwritten with the compressed path, so later uploads and
                // attachments use the compressed image. setUpload(false) marks the file as
                // pending.
                filebean.setFilePath(compressPath);
                filebean.getFilePath();
                filebean.setUpload(false);
                syncUploadFileData(mImageList, filebean, mMaxGridItems);
            }
        }
        addDefaultImage();
        if (!listIsEmpty(imgArray) && imgArray.size() > mCurrentPosition) {
            List<FileBean> tempList = new ArrayList<>();
            tempList.addAll(mImageList);
            imgArray.get(mCurrentPosition).setmImageList(tempList);
        }
        adapter.refresh(imgArray);
            recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 添加一张默认的图片，来显示添加图片的图标
     */
    private void addDefaultImage() {
        // Removing before adding moves the placeholder to the end without adding a second copy.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * 查看图片详情
     *
     * @param index
     */
    private void browseImage(int index) {
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<>();
        // The last attachment (the placeholder) is left out and only local paths are copied; with
        // one entry or fewer, the browser gets an empty list. index is passed as the starting
        // item.
        if (images != null && images.size() > 1) {
            for (int i = 0; i < images.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(index).mImageList(imageSet).start();

    }

    /**
     * 弹出拍照或者选择选项
     */
    private void toggleOptions() {
        DialogService dialogService = new DialogService();
        String[] arry = getResources().getStringArray(R.array.pick_picture);///pick_picture:拍摄和选择照片
        dialogService.showOptionDialog(this, Arrays.asList(arry), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Choice 0 is the camera and choice 1 is the gallery, in the order of the
                // pick_picture array.
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * 获取需要上传的图片，这里有可能有些图片已经上传了
     *
     * @return
     */
    private List<FileBean> getNeedUploadList() {
        // Rebuilds the shared list from every slot and returns that field itself, so
        // mNeedUploadImageList and mTotalSeletedImageList end up as the same list.
        mTotalSeletedImageList.clear();
        if (!listIsEmpty(imgArray) && imgArray.size() > 0) {
            for (int i = 0; i < imgArray.size(); i++) {
                List<FileBean> imageList = imgArray.get(i).getmImageList();
                List<FileBean> imageListTemp = new ArrayList<>();
                imageListTemp.addAll(imageList);
                int attachType = imgArray.get(i).getAttachType();
                for (int j = 0; j < imageListTemp.size(); j++) {
                    FileBean fileBean = imageListTemp.get(j);
                    // Each bean is tagged with its slot's attachType so that getAttachments can
                    // carry the type into the request.
                    fileBean.setAttachType(attachType);
                    String filePath = fileBean.getFilePath();
                    String compressPath = fileBean.getCompressPath();
                    // Entries with neither a compressed nor an original path are dropped, as a
                    // bean with no path set would be.
                    if (TextUtils.isEmpty(compressPath)&&TextUtils.isEmpty(filePath)) {
                        imageListTemp.remove(j);
                    }
                }
                mTotalSeletedImageList.addAll(imageListTemp);
            }
        }
        return mTotalSeletedImageList;
    }

    /**
     * 提交公证申请
     */
    private void postNotarial() {
        // By this point upload has set the server URL on each pending bean, and those URLs go into
        // the attachments.
        databean.setAttachments(getAttachments(mNeedUploadImageList));
        Call<EmptyResult> call = userBiz.saveNotarial(databean);
        LogUtils.e("saveNotarial :param :", databean.toString());
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Success closes loading, shows a toast and opens the success screen; failure
                // closes loading and shows the error.
                closeLoading();
                MyToastUtils.showToast("发送成功");
                NotarizationSuccessActivity_.intent(HandingNotarizationPicCreateActivity.this).start();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }

        });
    }

    /**
     * 上传文件并提交
     *
     * @param params
     * @param reqList
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // Created lazily and reused for every file in the chain.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        String url = "http://upload.example:8080/backend/util/upload";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request closes loading and stops the chain, so the later files are not
                // sent.
                e.printStackTrace();
                closeLoading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Status 1 marks success. The first returned file name becomes the URL of
                // reqList[index], and that bean is marked uploaded. If isUploadedAll then reports
                // completion, the form is posted; otherwise the next index is uploaded. For
                // example, with three files: index 0 succeeds, then 1, then 2, and then
                // postNotarial runs.
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        String url = resUrls.get(0);
                        FileBean b = reqList.get(index);
                        b.setUrl(url);
                        b.setUpload(true);
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            postNotarial();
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

    /**
     * 将文件列表转换为附件列表
     *
     * @param list
     * @return
     */
    @Override
    public ArrayList<Attachment> getAttachments(List<FileBean> list) {
        // A null list gives an empty result. A null duration becomes an empty string. localPath is
        // taken from filePath, which for camera shots holds the compressed path.
        ArrayList<Attachment> attachments = new ArrayList<>();

        if (list != null) {
            for (FileBean f : list) {
                Attachment a = new Attachment();
                int attachType = f.getAttachType();
                a.setAttachType(attachType);
                a.setUrl(f.getUrl());
                a.setAttribute(f.getAttribute());
                a.setLocalPath(f.getFilePath());
                if (f.getSeconds() == null) {
                    a.setSeconds("");
                } else {
                    a.setSeconds(f.getSeconds());
                }
                attachments.add(a);
            }
        }
        return attachments;
    }


}
