/*
 * Screen where the user views and uploads Alipay and WeChat payment QR codes. On start it fetches
 * the saved codes and files each one by type (0 Alipay, 1 WeChat). It fills the alipay/wechatpay
 * beans, the preferences and one-image browser lists, then switches each card between a preview
 * and an upload prompt. Tapping an upload or edit area records the target type and opens the
 * gallery. The picked image is compressed and decoded as a QR code, and its text is kept in
 * mPayUrl. The file is then posted to the upload endpoint, and the returned URL is registered
 * through upLoadPaymentQRCode, which refreshes the card. When isFromChat is set, tapping a card
 * row hands the code's url and payType back to the caller and finishes.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.bussiness.PaymentQRCodeData;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.bussiness.QRcodeUplodeParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.business.PaymentQRCodeResult;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.QRCodeUtil;
import com.renrevia.app.folk.common.utils.ThreadTask;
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

@EActivity(resName = "activity_payment_code")
/**
 * 用户可以上传自己微信和支付宝的收款码。
 * **/
public class  PaymentCodeActivity extends BaseCreateActivity {
    private static final String PREFIX_USER = "folk_userId_";
    private static final String PREFIX_GROUP = "folk_groupId_";

    /**
     * Released with recycle() in onDestroy when not null.
     */
    private Bitmap mHeadBitmap;
    @ViewById(resName = "tv_title")
    TextView tv_title;

    @ViewById(resName = "rl_alipay")
    RelativeLayout rl_alipay;

    @ViewById(resName = "rl_wechat_pay")
    RelativeLayout rl_wechat_pay;

    @ViewById(resName = "ll_upload_alipay")
    LinearLayout ll_upload_alipay;

    @ViewById(resName = "ll_upload_wechat")
    LinearLayout ll_upload_wechat;

    @ViewById(resName = "rl_edit_alipay")
    RelativeLayout rl_edit_alipay;

    @ViewById(resName = "rl_edit_wechat")
    RelativeLayout rl_edit_wechat;

    @ViewById(resName = "iv_qr_code_alipay")
    ImageView iv_qr_code_alipay;

    @ViewById(resName = "iv_qr_code_wechat")
    ImageView iv_qr_code_wechat;


    @Extra
    String title;
    @Extra
    long userId;
    @Extra
    String name, avatar;
    @Extra
    boolean isGroup;

    private int  mQRCodeImgWidth;
    private int  mQRCodeImgHeight;
    private int mQrLogoWidth;
    private String mQrCodePath;

    /**
     * When true, the rl_alipay and rl_wechat_pay rows return a result to the caller; otherwise
     * tapping them does nothing.
     */
    @Extra
    boolean isFromChat;


    /**
     * Both beans start empty so the show methods can read getImg()/getType() before any server
     * data arrives; a fetch replaces them, a successful upload edits them in place.
     */
    PaymentQRCodeData.ListBean alipay=new PaymentQRCodeData.ListBean();
    PaymentQRCodeData.ListBean wechatpay=new PaymentQRCodeData.ListBean();

    /**
     * Runs once the views are injected, so tv_title and the card views are non-null before
     * getPaymentQRCode renders into them.
     */
    @AfterViews
    void onInit() {
        tv_title.setText("收款码");
        tv_title.setVisibility(View.VISIBLE);
        getPaymentQRCode();
    }


    private boolean hasAilpayQRCode;
    private boolean hasWechatQRCode;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if(mHeadBitmap!=null){
            mHeadBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Sends the stored session ID and, on success, spreads the returned beans over the fields,
     * preferences and image lists before rendering both cards.
     */
    private void getPaymentQRCode() {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<PaymentQRCodeResult> call = userBiz.getPaymentQRcode(param);
        call.enqueue(new MyCallback<PaymentQRCodeResult>(this,call) {
            @Override
            public void onSuccessRequest(PaymentQRCodeResult result) {
                // Stays null unless status is 1 and data is present; the show calls below then
                // render whatever the beans already hold, which on first load are empty, so both
                // cards show the upload prompt.
                List<PaymentQRCodeData.ListBean> listBeen=null;
                    if (result != null && result.getStatus() == 1) {
                        PaymentQRCodeData data = result.getData();
                        if (data != null) {
                            listBeen = data.getList();
                            //支付宝收款吗：TYPE：0。微信收款码：TYPE：1
                        }
                    }
                if (listBeen != null) {
                // A later bean of the same type overwrites an earlier one; types other than 0 and
                // 1 are skipped.
                for(PaymentQRCodeData.ListBean bean:listBeen){
                  int type=bean.getType();
                  if(type==0){
                      alipay=bean;
                      // The pay URL is stored even when empty, but the bind flag is only ever set
                      // to true in this class, so an empty URL leaves an earlier true in place.
                      myPrefs.myAlipayQrCode().put(bean.getUrl());
                      if(!TextUtils.isEmpty(bean.getUrl())){
                          myPrefs.isBindAlipayQrcode().put(true);
                      }

                      // Cleared and refilled with one FileBean holding the image URL (img, not the
                      // pay URL), so the image browser opens exactly that one picture.
                      mAliPaymenNetImageList.clear();
                      FileBean fileBean=new FileBean();
                      fileBean.setCategory(FileInfo.FileCategory.Picture);
                      fileBean.setUrl(bean.getImg());
                      mAliPaymenNetImageList.add(fileBean);

                  }else if(type==1){
                      wechatpay=bean;
                      // Same handling as the Alipay branch, stored under the WeChat preferences.
                      myPrefs.myWhcatPayQrCode().put(bean.getUrl());
                      if(!TextUtils.isEmpty(bean.getUrl())){
                          myPrefs.isBindWechatQrcode().put(true);
                      }
                      mWechatPaymenNetImageList.clear();
                      FileBean fileBean=new FileBean();
                      fileBean.setCategory(FileInfo.FileCategory.Picture);
                      fileBean.setUrl(bean.getImg());
                      mWechatPaymenNetImageList.add(fileBean);

                  }
                }
                }
                // Runs even when nothing came back, so both cards always leave their initial state
                // after a successful response.
                shwoAlipayQRCodeInfo();
                showWechatPayQRCodeInfo();
            }

            @Override
            public void afterRequest() {

            }

            // A network failure hides every preview, prompt and edit view, leaving both cards
            // blank with nothing to tap.
            @Override
            public void onFailureRequest(Call<PaymentQRCodeResult> call, Throwable t) {
                netErrorShow();
            }

        });
    }

    /**
     * Registers an uploaded image with the server as type mCurrentPaymentType, with img set to the
     * attachment URL and url set to mPayUrl. Both fields must be set first: the type by
     * onClickView and mPayUrl by the decode step in onActivityResult. It is called from upload
     * once every picked image has a URL.
     */
    private void upLoadPaymentQRCode(Attachment attachment) {
        QRcodeUplodeParam param = new QRcodeUplodeParam(myPrefs.sessionId().get());
        final String imageUrl = attachment.getUrl();
        param.setImg(imageUrl);
        //支付宝收款吗：TYPE：0。微信收款码：TYPE：1
        param.setType(mCurrentPaymentType);
        param.setUrl(mPayUrl);
        Call<BaseResult> call = userBiz.uploadPaymentQRcode(param);
        call.enqueue(new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                // Closes the loading dialog opened before decoding, but only while the activity is
                // still alive.
                if(!ActivityIsDistory(PaymentCodeActivity.this)){
                    closeLoading();
                }
                // A failed status returns quietly, leaving the bean, the preferences and the card
                // as they were.
                if (result == null || result.getStatus() != 1) {
                    return;
                }
                MyToastUtils.showToast("上传二维码成功");
                // Updates the existing bean instead of replacing it, then rebuilds the browser
                // list and re-renders only the card for the uploaded type.
                if(mCurrentPaymentType ==0){
                    alipay.setType(0);
                    alipay.setImg(imageUrl);
                    alipay.setUrl(mPayUrl);
                    myPrefs.myAlipayQrCode().put(mPayUrl);
                    myPrefs.isBindAlipayQrcode().put(true);
                    mAliPaymenNetImageList.clear();
                    FileBean fileBean=new FileBean();
                    fileBean.setCategory(FileInfo.FileCategory.Picture);
                    fileBean.setUrl(alipay.getImg());
                    mAliPaymenNetImageList.add(fileBean);
                    shwoAlipayQRCodeInfo();
                }else if(mCurrentPaymentType == 1){
                    wechatpay.setType(1);
                    wechatpay.setImg(imageUrl);
                    wechatpay.setUrl(mPayUrl);
                    myPrefs.isBindWechatQrcode().put(true);
                    mWechatPaymenNetImageList.clear();
                    FileBean fileBean=new FileBean();
                    fileBean.setCategory(FileInfo.FileCategory.Picture);
                    fileBean.setUrl(wechatpay.getImg());
                    mWechatPaymenNetImageList.add(fileBean);
                    showWechatPayQRCodeInfo();
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
            }

        });
    }

    /**
     * Images picked for upload; upload chains further requests only when handed this exact list
     * instance.
     */
    private List<FileBean> mImageList=new ArrayList<>();
    /**
     * Network images of the saved codes, one per list, used by the preview taps to open the image
     * browser.
     */
    private List<FileBean> mAliPaymenNetImageList=new ArrayList<>();
    private List<FileBean> mWechatPaymenNetImageList=new ArrayList<>();
    /**
     * Holds at most one attachment, the latest uploaded URL, which is what upLoadPaymentQRCode
     * receives.
     */
    private List<Attachment> mAttachments=new ArrayList<>();
    /**
     * 0：支付宝
     * 1：微信收款码
     */
    private int mCurrentPaymentType;
    /**
     * Position in mImageList of the file being uploaded; reset to 0 after the last one so the next
     * pick starts from the beginning.
     */
    private int mCurrentUploadIndex;
    /**
     * Text decoded from the picked QR image; it stays empty until a decode yields text.
     */
    private String mPayUrl="";

    /**
     * Created on first upload and reused for later ones.
     */
    private HttpUtils mHttpUtils;
    /**
     * Posts one file and, on success, writes the first returned file name into reqList[index] as
     * its URL and marks it uploaded. For mImageList it then either uploads the next index or, once
     * isUploadedAll reports no more, registers the result with upLoadPaymentQRCode.
     */
    private void upload(final RequestParams params, final List<FileBean> reqList, final int index)
    {
        if (mHttpUtils==null)
        {
            mHttpUtils=new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.app.example:8080/backend/util/upload", params, new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException e, String msg)
            {
                e.printStackTrace();
                // Transport failure only hides the dialog; nothing is retried and
                // mCurrentUploadIndex is unchanged.
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // Status 1 means the server accepted the file; any other status closes loading and
                // shows the failure toast.
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if(bean.getStatus()== 1)
                {
                    List<String> resUrls =null;

                    if(bean.getData()!=null){
                        resUrls = bean.getData().getFileNames();
                    }
                    // Only the first returned name is used; an empty list or missing data stops
                    // the chain without closing the loading dialog.
                    if (resUrls != null&&resUrls.size()>0) {

                        if(reqList!=null){
                            String url = resUrls.get(0);
                            LogUtils.e(">>>","上传收款码成功后，返回的图片网络地址："+url);
                            FileBean b=reqList.get(index);
                            b.setUrl(url);
                            b.setUpload(true);
                            // Compared by reference, so only the activity's own picked list
                            // triggers attachment building and registration.
                            if (mImageList == reqList) {
                                Attachment e=new Attachment();
                                e.setType(0);
                                e.setUrl(url);
                                // Cleared before adding, so after several uploads only the last
                                // URL is registered.
                                mAttachments.clear();
                                mAttachments.add(e);
                                if(!isUploadedAll(reqList))
                                {
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                }else{
                                    mCurrentUploadIndex=0;
                                    upLoadPaymentQRCode(mAttachments.get(0));
                                }
                            }
                        }
                    }
                }else
                {
                    closeLoading();
                    if (!isFinishing()) {
                        MyToastUtils.showToast("文件上传失败");
                    }
                }

            }

            @Override
            public void onStart()
            {
                super.onStart();
                if (index==0)
                {

                }
            }
        });
    }

    /**
     * Shows the preview and edit area only when the WeChat bean has an image and type 1; otherwise
     * shows the upload prompt and hides the rest.
     */
    private void showWechatPayQRCodeInfo() {
        if (!TextUtils.isEmpty(wechatpay.getImg())&&wechatpay.getType()==1) {
            Utils.loadPic(wechatpay.getImg(), iv_qr_code_wechat, R.drawable.ic_slideshow_default, R.drawable.ic_slideshow_default);
            iv_qr_code_wechat.setVisibility(View.VISIBLE);
            ll_upload_wechat.setVisibility(View.GONE);
            rl_edit_wechat.setVisibility(View.VISIBLE);
        } else {
            iv_qr_code_wechat.setVisibility(View.GONE);
            ll_upload_wechat.setVisibility(View.VISIBLE);
            rl_edit_wechat.setVisibility(View.GONE);
        }
    }

    /**
     * Same switch for the Alipay card, requiring a non-empty image and type 0.
     */
    private void shwoAlipayQRCodeInfo() {
        if (!TextUtils.isEmpty(alipay.getImg())&&alipay.getType()==0) {
            Utils.loadPic(alipay.getImg(), iv_qr_code_alipay, R.drawable.ic_slideshow_default, R.drawable.ic_slideshow_default);
            iv_qr_code_alipay.setVisibility(View.VISIBLE);
            ll_upload_alipay.setVisibility(View.GONE);
            rl_edit_alipay.setVisibility(View.VISIBLE);
        } else {
            iv_qr_code_alipay.setVisibility(View.GONE);
            ll_upload_alipay.setVisibility(View.VISIBLE);
            rl_edit_alipay.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both cards entirely, unlike the show methods, which always leave one view group
     * visible.
     */
    private void netErrorShow(){
        iv_qr_code_alipay.setVisibility(View.GONE);
        ll_upload_alipay.setVisibility(View.GONE);
        rl_edit_alipay.setVisibility(View.GONE);
        iv_qr_code_wechat.setVisibility(View.GONE);
        ll_upload_wechat.setVisibility(View.GONE);
        rl_edit_wechat.setVisibility(View.GONE);
    }

    /**
     * Upload and edit areas set the target type and open the picker; previews open the saved
     * network image at position 0 as a remote image; card rows act only when isFromChat is set.
     */
    @Click(resName = {"ll_upload_alipay","ll_upload_wechat","rl_edit_alipay","rl_edit_wechat","iv_qr_code_alipay",
            "iv_qr_code_wechat","rl_alipay","rl_wechat_pay"})
    void onClickView(View view) {
        int i = view.getId();
        if (i == R.id.ll_upload_alipay) {
            mCurrentPaymentType = 0;
            toggleOptions();
        } else if (i == R.id.ll_upload_wechat) {
            mCurrentPaymentType = 1;
            toggleOptions();
        } else if (i == R.id.rl_edit_alipay) {
            mCurrentPaymentType = 0;
            toggleOptions();
        } else if (i == R.id.rl_edit_wechat) {
            mCurrentPaymentType = 1;
            toggleOptions();
        } else if (i == R.id.iv_qr_code_alipay) {
            // Guarded because the list is filled only after a fetch or upload returns an image.
            if(mAliPaymenNetImageList.size()>=1){
                ImageBrowserActivity_.intent(mActivity)
                        .mCurrentItem(0)
                        .mImageList(getAttachments(mAliPaymenNetImageList))
                        .isLocal(false)
                        .start();
            }
        } else if (i == R.id.iv_qr_code_wechat) {
            if(mWechatPaymenNetImageList.size()>=1){
                ImageBrowserActivity_.intent(mActivity)
                        .mCurrentItem(0)
                        .mImageList(getAttachments(mWechatPaymenNetImageList))
                        .isLocal(false)
                        .start();
            }
        } else if (i==R.id.rl_alipay){
            if(isFromChat){
                // Reads the stored bind flag rather than the bean, so a code bound earlier still
                // counts even if this fetch returned no Alipay bean.
                if(!myPrefs.isBindAlipayQrcode().get()){
                    MyToastUtils.showToast("请先上传收款码，用于收款！");
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("url", alipay.getUrl());
                    intent.putExtra("payType", 0);// 支付宝
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (i==R.id.rl_wechat_pay){
            // Returns the WeChat bean's url without checking the bind flag.
            if(isFromChat){
                Intent intent = new Intent();
                intent.putExtra("url", wechatpay.getUrl());
                intent.putExtra("payType", 1); // 微信
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }


    /**
     * Takes the camera output in the inherited file field, requires a non-null path and length
     * above 5, and replaces the path with the compressed copy from CompressImageUtil.scal before
     * adding it with a limit of 9.
     */
    @Override
    protected void updateCameraImage(final List<FileBean> selectedImageList) {
        if (file.getPath() != null && file.length() > 5) {
            file.getPath();
            FileBean filebean=new FileBean();
            filebean.setFilePath(file.getPath());
            filebean.category= FileInfo.FileCategory.Picture;
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            filebean.setUpload(false);
            syncUploadFileData(selectedImageList, filebean, 9);

        }
    }


    /**
     * Each gallery image keeps its original path and gets a compressed copy before
     * syncUploadFileData adds it under the given limit.
     */
    @Override
    protected void updateImage(List<ImageModel> galleryImages, List<FileBean> selectedImageList, int max) {
        for (int i = 0; i < galleryImages.size(); i++) {
            ImageModel image = galleryImages.get(i);
            String originPath = image.getImagePath();
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(selectedImageList, f, max);
        }
    }

    /**
     * Hides the keyboard, then shows the options from pick_picture02; whichever option is chosen,
     * the callback opens the gallery.
     */
    private void toggleOptions() {
        hideSoftKeyboard();

        DialogService dialogService = new DialogService();
        String[] strings = getResources().getStringArray(R.array.pick_picture02);
        dialogService.showOptionDialog(this, Arrays.asList(strings), new DialogService.OptionCallback() {

            @Override
            public void onCallback(int which) {
                pickImage();
            }
        });
    }

    /**
     * Blocks a tenth image with a toast built from the two string resources around the number 9;
     * otherwise opens the camera.
     */
    private void photograph() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)+9+getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    /**
     * Cleared first so only the new pick is decoded and uploaded.
     */
    private void pickImage() {
        mImageList.clear();
        openGallery(getSelectedImageModels(mImageList), 1);
    }

    /**
     * Request 5 with RESULT_OK is the camera path and decodes on the calling thread. Request 2
     * with result code 2 is the gallery path and decodes on a background task behind a loading
     * dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    mImageList.clear();
                    updateCameraImage(mImageList);
                    if (mImageList.size() > 0) {
                        // With one image, size is 1, so any counter value gives index 0 and the
                        // uploaded file is the decoded one.
                        int index = mCurrentUploadIndex % mImageList.size();
                        FileBean fileBean = mImageList.get(0);
                        String filePath = fileBean.getFilePath();
                        Result result = QRCodeUtil.decodeBarcodeRGB(filePath);
                        String payUrl = "";
                        if (result != null) {
                            payUrl = result.getText();
                        }

                        // An undecodable photo returns here, which also skips the
                        // super.onActivityResult call at the end.
                        if(!TextUtils.isEmpty(payUrl)){
                            //payUrl 进行保存
                            mPayUrl=payUrl;
                            upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex);
                        }else{
                            return;
                        }

                    }

                    break;
            }

        } else if (resultCode == 2) {
            switch (requestCode) {
                case 2:
                    mImageList.clear();
                    updateImage(getImagesFromGallery(data), mImageList, 9);
                    if (mImageList.size() > 0) {

                        int index = mCurrentUploadIndex % mImageList.size();

                        // Decoding reads element 0 while the upload uses index; they coincide when
                        // a single image was picked.
                        FileBean fileBean = mImageList.get(0);
                        final String filePath = fileBean.getFilePath();
                        final Runnable runnable=new Runnable() {
                            @Override
                            public void run() {
                                Result result = QRCodeUtil.decodeBarcodeRGB(filePath);
                                String payUrl="";
                                if(result!=null){
                                    payUrl=result.getText();
                                }
                                // An empty decode and text without ALIPAY or alipay both close
                                // loading and show the same toast; only text containing either
                                // spelling is saved to mPayUrl and uploaded.
                                if(TextUtils.isEmpty(payUrl)){
                                    MyToastUtils.showToast("请上传支付宝收款码");
                                    if(!ActivityIsDistory(PaymentCodeActivity.this)){
                                        closeLoading();
                                    }
                                }else{
                                    //支付宝： ALIPAY
                                    if(payUrl.contains("ALIPAY")||payUrl.contains("alipay")){
                                        //payUrl 进行保存
                                        mPayUrl=payUrl;
                                        FileBean bean=mImageList.get(0);
                                        bean.getUrl();
                                        String localUrl=bean.getFilePath();
                                        LogUtils.e(">>>","上传的收款码图片本地地址："+ localUrl);
                                        upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex);
                                    }else{
                                        if(!ActivityIsDistory(PaymentCodeActivity.this)){
                                            closeLoading();
                                        }
                                        MyToastUtils.showToast("请上传支付宝收款码");
                                        return;
                                    }
                                }
                            }
                        };
                        // Shown before the task starts; it is closed by the runnable on a rejected
                        // code, or later by the upload failure paths or upLoadPaymentQRCode.
                        showLoading("");
                        ThreadTask.getInstance().executorNetThread(runnable,100);
                    }

                    break;
            }
        }

        // Reached for every result except the camera case that decoded no text.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
