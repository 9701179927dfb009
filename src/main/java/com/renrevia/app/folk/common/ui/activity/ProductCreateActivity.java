/*
 * Lets the user publish a new product listing or edit an existing one, with a title, a
 * description, a price and up to nine pictures. When launched with isEdit and goodsData, the form
 * is prefilled and the existing picture URLs are marked as already uploaded. On send, the form is
 * checked, then mImageList is walked by mCurrentUploadIndex: each entry without a URL is posted to
 * the upload endpoint, and each success stores the returned URL in that FileBean and in
 * mAttachments before the walk continues. Once every picture is uploaded, submit sends a
 * ProductPublishParam through userBiz.productPublish, adding the product id when editing.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.bean.news.NewsType;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.user.BonusRuleData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.bussiness.ProductPublishParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoCreateResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionCreateResult;
import com.renrevia.app.folk.common.net.result.user.BonusRuleResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_product_create")
public class ProductCreateActivity extends BaseCreateVoiceActivity {

    @ViewById(resName = "tv_send")
    TextView mTvSend;
    @ViewById(resName = "et_content")
    EditText mEtContent;
    @ViewById(resName = "et_title")
    EditText mEtTitle;
    @ViewById(resName = "gv_image")
    GridView mGvImage;
    @ViewById(resName = "gv_voices")
    GridView mGvVoices;
    @ViewById(resName = "sv_question")
    ScrollView mScrollView;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "tv_number")
    TextView mTvNumber;
    @Extra
    String action = "";
    @Extra
    long id_2;
    private OptionsPickerView pvOptions;
    /**
     * Limit handed to EditTextManager for the description, and the denominator of the counter
     * shown in mTvNumber.
     */
    private final static int MAX_CONTENT_LENGTH = 1000;

    private static final int REQUEST_CODE_SELECT_GROUP = 10001;
    /**
     * Attachment list sent with the product; it is filled from goodsData in edit mode and gets one
     * entry appended per successful picture upload.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    @Extra
    long groupId;
    private QuestionListAdapter mAdapter;
    @Extra
    String thirdParty;
    private List<FileBean> mImageList = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    private AudioAdapter<FileBean> mAudioAdapter;
    private Call<GroupQuestionCreateResult> mQuestionCall;
    private Call<GroupInfoCreateResult> mGroupInfoCall;
    private HttpUtils mHttpUtils;
    /**
     * Must be non-null whenever isEdit is true, because submit(true) reads goodsData.getId()
     * without a check.
     */
    @Extra
    ProductData.ListBean goodsData;
    /**
     * Position the upload chain has reached in mImageList; it is reset to 0 once all pictures
     * report as uploaded.
     */
    private int mCurrentUploadIndex = 0;
    @ViewById(resName = "iv_voice")
    ImageView iv_voice;
    private List<NewsType> mNewsTypeList = new ArrayList<>();
    private NewsType mCurrNewsType;
    private BonusRuleData mBonusData;
    private Call<BonusRuleResult> mRequestCall;
    @Extra
    boolean isEdit;
    @Extra
    int createType;
    @ViewById(resName = "edit_price")
    EditText edit_price;


    /**
     * Runs once the injected views are bound, so initView can touch them safely.
     */
    @AfterViews
    void onInit() {
        initView();
    }


    private void initView() {

        // The voice button is hidden, so recording cannot be started from this screen's layout
        // even though onClickView still handles it.
        iv_voice.setVisibility(View.GONE);

        mTvTitle.setText("发布宝贝");
        mTvSend.setVisibility(View.VISIBLE);


        EditTextManager em = new EditTextManager(mEtContent, MAX_CONTENT_LENGTH);
        em.init();

        // Price input goes through lengthFilter, which limits the digits before and after the
        // decimal point.
        edit_price.setFilters(new InputFilter[]{lengthFilter});

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mGvImage.setAdapter(mImageAdapter);

        // Edit mode: the fields are filled from the product being edited, so
        // goodsData.getContent() must be non-null for the counter line below.
        if (isEdit&&goodsData!=null){


            edit_price.setText(goodsData.getPrice());

            mEtTitle.setText(goodsData.getName());
            mEtContent.setText(goodsData.getContent());

            mTvNumber.setText(String.format("%d/%d", goodsData.getContent().toString().length(), MAX_CONTENT_LENGTH));

            mAttachments.clear();
            mImageList.clear();

            List<ProductData.ListBean.AttachmentsBean> attachments = goodsData.getAttachments();

            // The i <= 8 bound keeps at most nine images (indices 0 to 8), matching the limit
            // checked in photograph and pickImage.
            for (int i = 0; i < attachments.size() && i <= 8; i++) {
                String imageUrl = attachments.get(i).getUrl();
                Attachment e = new Attachment();
                e.setType(0);
                e.setUrl(imageUrl);
                mAttachments.add(e);
                FileBean fileBean = new FileBean();
                fileBean.setUrl(imageUrl);
                // Marking the bean uploaded with a URL makes upLoadImageCheckISLocal skip it, so
                // existing pictures are not sent again.
                fileBean.setUpload(true);
                fileBean.setCategory(FileInfo.FileCategory.Picture);
                mImageList.add(fileBean);
                mImageAdapter.refresh(mImageList);
            }

            mGvImage.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);

        }
        initListenner();
    }

    private void initListenner() {
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a thumbnail opens the image browser at that position over all current
                // pictures.
                browseImages(position, getAttachments(mImageList), false);
            }
        });

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the counter current on each edit, for example "12/1000" after typing
                // twelve characters.
                mTvNumber.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));

            }
        });

        // Called back after the camera or gallery adds images, so the grid is redrawn and hidden
        // again when the list is empty.
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
                mImageAdapter.refresh(mImageList);
                mGvImage.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRefreshCompleted() {

            }
        });


        // Delete tap on a thumbnail; mAttachments is trimmed at the same position only when it is
        // long enough, which lines up for prefilled items because both lists were built in the
        // same order.
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                mImageList.remove(position);
                if (mAttachments != null && mAttachments.size() > position) {
                    mAttachments.remove(position);
                }
                mImageAdapter.refresh(mImageList);
            }
        });



        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateStatus(String s) {
        boolean enable = !TextUtils.isEmpty(s) || mAudioList.size() > 0;
        mTvSend.setClickable(enable);
        mTvSend.setAlpha(enable ? 1f : 0.8f);
    }

    private void initNewsType() {
        for (int i = 0; i < NewsType.TYPE_IDS.length; i++) {
            NewsType e = new NewsType();
            e.setClassification(NewsType.TYPE_IDS[i]);
            e.setName(NewsType.TYPES[i]);
            mNewsTypeList.add(e);
        }
    }


    /**
     * Open calls are cancelled and playback stopped before the base class tears down, so no
     * callback reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        closeLoading();

        if (mQuestionCall != null && !mQuestionCall.isCanceled())
            mQuestionCall.cancel();

        if (mGroupInfoCall != null && !mGroupInfoCall.isCanceled())
            mGroupInfoCall.cancel();

        stopPlaying();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 9999 is forwarded to the shared permission handler; other codes are
        // left to the base class.
        if (requestCode == 9999) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    /**
     * Option 0 opens the camera and option 1 opens the gallery, so the order of the pick_picture
     * array must match.
     */
    private void toggleOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }


    /**
     * 拍照
     */
    private void photograph() {

        // Nine pictures is the cap; at or above it only a toast is shown.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9 + getResources().getString(R.string.num_pic));
        } else {

            openCamera();

        }
    }

    private void pickImage() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9 + getResources().getString(R.string.num_pic));
        } else {
            // The images already in the list are passed along so the gallery knows the current
            // selection.
            openGallery(getSelectedImageModels(mImageList));
        }
    }


    /**
     * Several ids are registered here but have no branch below, so clicks on them do nothing.
     */
    @Click(resName = {"iv_back", "iv_image", "iv_voice", "tv_capture",
            "tv_gallery", "tv_cancel", "type_container", "ll_open", "tv_send",
            "ll_select_group", "rl_emergency_toggle", "rl_anonymous_toggle", "tv_confirm"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_image) {
            toggleOptions();
        } else if (id == R.id.iv_voice) {
            showRecording();
        } else if (id == R.id.type_container) {
            toggleTypeOptions();
        } else if (id == R.id.tv_send) {
            hideInputMethod();
            // Validation runs before the loading dialog, so a rejected form never shows a spinner.
            if (checkParams()) {
                showLoading("");
                if (mImageList.size()>0){
                    // The modulo keeps a stale index in range; for example, index 5 with 3
                    // pictures resumes at 2.
                    int index = mCurrentUploadIndex % mImageList.size();
                    upLoadImageCheckISLocal(index);
                }
            }
        } else if (id == R.id.ll_select_group) {
            selectGroup();
        } else if (id != R.id.rl_emergency_toggle && id == R.id.tv_confirm) {
            submit(false);
        }
    }

    /**
     * Walks the pictures from index: an empty URL means a local file, so it is uploaded and the
     * upload callback continues the walk. Otherwise the walk submits when all are done, or moves
     * to the next index, wrapping around. Example with [uploaded, local, uploaded] from 0: 0 has a
     * URL, so move to 1 and upload it; on success the callback moves to 2, which has a URL and all
     * are done, so submit runs.
     */
    private void upLoadImageCheckISLocal(int index) {
        mCurrentUploadIndex = index % mImageList.size();
        FileBean fileBean = mImageList.get(mCurrentUploadIndex);
        String imageUrl = fileBean.getUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            upload(getRequestParams(fileBean), mImageList, mCurrentUploadIndex);
        } else {
            if (isUploadedAll(mImageList)) {
                mCurrentUploadIndex = 0;
                submit(isEdit);
            } else {
                mCurrentUploadIndex++;
                upLoadImageCheckISLocal(mCurrentUploadIndex);
            }
        }
    }

    /**
     * Opens the group picker in select mode and expects a result under REQUEST_CODE_SELECT_GROUP.
     */
    private void selectGroup() {
        GroupList1dot4Activity_.intent(this)
                .groupType(GroupList1dot4Activity_.TYPE_GROUP_SELECT)
                .startForResult(REQUEST_CODE_SELECT_GROUP);
    }

    /**
     * Does nothing while pvOptions is null; otherwise shows the picker if hidden and closes the
     * keyboard over the description.
     */
    private void toggleTypeOptions() {
        if (pvOptions != null) {
            if (!pvOptions.isShowing())
                pvOptions.show();
            hideSoftKeyBoard(mEtContent);
        }
    }private InputFilter lengthFilter = new InputFilter(){
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //source 即将输入的字符     dest 目标字符
            if (dest.length() == 0 && source.equals(".")) { //如果删除完数据后
                return "0.";
            }
            if ((dest.length() > 10)){ //如果长度已经大于10
                return "";
            }else {
                String dValue = dest.toString();
                // The checks look at the whole existing text, not at the cursor position, so once
                // "12.34" has two decimals even digits typed before the point are refused.
                String[] splitArray = dValue.split("\\.");
                if (splitArray.length == 1){
                    String s = splitArray[0];
                    // Without a point, an eighth digit is accepted but not a ninth. For example,
                    // "1234567" takes "8", and "12345678" then refuses "9" but still takes ".".
                    if (s.length() > 7){ //整数位长度大于7
                        // split drops the trailing empty part, so "12." yields one piece; the
                        // contains check keeps digits after a fresh point from being refused here.
                        if (!source.equals(".") && !dValue.contains(".")){
                            return "";
                        }
                    }
                }
                if (splitArray.length > 1){ //小数位
                    String dotValue = splitArray[1]; //取小数位后面的数值
                    // Two decimal places is the maximum; the third is refused.
                    if (dotValue.length() == 2){
                        return "";
                    }
                }
            }
            return null;
        }
    };
    /**
     * Chooses between editing the product held in goodsData and creating a new one.
     */
    private void submit(boolean isEdit) {

        if (isEdit){
            long id = goodsData.getId();
            motifyMyProduct(id);
        }else {
            //创建宝贝
            creatMyProduct();
        }

    }

    /**
     * Only the first failing check shows its toast; when title, description and at least one
     * picture are present, the result comes from EditTextManager.checkText on the title.
     */
    private boolean checkParams() {
        boolean flag = false;
        if (isEmptyText(mEtTitle)) {
            MyToastUtils.showToast(R.string.enter_title);
        }
        else if (isEmptyText(mEtContent)) {
            MyToastUtils.showToast(R.string.enter_goods_des);
        }
       else if ((mImageList.size()<1)) {
            MyToastUtils.showToast("请上传图片");
        }
         else flag = EditTextManager.checkText(this, mEtTitle.getText().toString());

        return flag;
    }


    /**
     * Sends the description, the trimmed price text, the title and the attachments gathered by the
     * upload chain; it runs only after every picture has a URL.
     */
    private void creatMyProduct() {
        ProductPublishParam param = new ProductPublishParam(myPrefs.sessionId().get());
        param.setContent(mEtContent.getText().toString());
        param.setAttachments(mAttachments);
        String price = edit_price.getText().toString().trim();
        param.setPrice(price);
        param.setName(mEtTitle.getText().toString());
        Call<BaseResult> call = userBiz.productPublish(param);
        // On success, RESULT_OK tells the caller the list changed, and the loading dialog is
        // closed in afterRequest as well as on failure.
        call.enqueue(new MyCallback<BaseResult>(ProductCreateActivity.this, mGroupInfoCall) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                MyToastUtils.showToast("创建宝贝成功");
                setResult(RESULT_OK);
                ProductCreateActivity.this.finish();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {

                MyToastUtils.showToast("创建宝贝失败");
                closeLoading();
            }
        });
    }

    /**
     * Same request as creatMyProduct but with the product id set, sent to the same productPublish
     * call.
     */
    private void motifyMyProduct(long id) {

        ProductPublishParam param = new ProductPublishParam(myPrefs.sessionId().get());
        param.setContent(mEtContent.getText().toString());

        param.setContent(mEtContent.getText().toString());
        param.setProductId(id);
        param.setAttachments(mAttachments);
        String price = edit_price.getText().toString().trim();
        param.setPrice(price);
        param.setName(mEtTitle.getText().toString());
        Call<BaseResult> call = userBiz.productPublish(param);
        call.enqueue(new MyCallback<BaseResult>(ProductCreateActivity.this, mGroupInfoCall) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                MyToastUtils.showToast("修改成功");
                setResult(RESULT_OK);
                ProductCreateActivity.this.finish();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);

            }
        });
    }

    private void syncAttachments(List<Attachment> attachments) {

        if (mImageList.size() > 0) {
            for (int i = 0; i < mImageList.size(); i++) {
                FileBean f = mImageList.get(i);
                ImageInfo info = getImageInfo(f.getFilePath());
                Attachment e = new Attachment();
                e.setUrl(f.getUrl());
                if (info != null) {
                    e.setTall(info.getHeight() + "");
                    e.setWide(info.getWidth() + "");
                }
                e.setType(0);
                attachments.add(e);
            }
        }

        if (mAudioList.size() > 0) {
            for (int i = 0; i < mAudioList.size(); i++) {
                FileBean f = mAudioList.get(i);
                Attachment e = new Attachment();
                e.setUrl(f.getUrl());
                e.setSeconds(f.getSeconds());
                e.setType(1);
                attachments.add(e);
            }
        }
    }

    private ImageInfo getImageInfo(String filePath) {
        ImageInfo info = null;
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            info = new ImageInfo();
            info.setHeight(options.outHeight);
            info.setWidth(options.outWidth);
        }
        return info;
    }

    /**
     * Posts one file and, on success, continues the chain: the next picture, then the first audio
     * file if any exist, otherwise submit. The xUtils client is created lazily and reused.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null)
            mHttpUtils = new HttpUtils();
        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                "http://backend.example:8080/backend/util/upload", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // The chain stops here with mCurrentUploadIndex still on the failed item,
                        // so pressing send again retries it first.
                        e.printStackTrace();
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        // A status of 1 marks success; only the first returned file name is used
                        // as the URL.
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
                                // The same callback serves picture and audio uploads, and the
                                // identity check separates the picture path, which also records an
                                // attachment and advances the walk.
                                if (mImageList == reqList) {
                                    mImageAdapter.refresh(reqList);
                                    Attachment e = new Attachment();
                                    e.setType(0);
                                    e.setUrl(url);
                                    mAttachments.add(e);
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        if (mAudioList.size() > 0) {
                                            FileBean voiceFile = mAudioList.get(mCurrentUploadIndex);
                                            upload(getRequestParams(voiceFile), mAudioList, mCurrentUploadIndex);
                                        } else {
                                            submit(isEdit);
                                        }

                                    } else {
                                        mCurrentUploadIndex++;
                                        upLoadImageCheckISLocal(mCurrentUploadIndex);
                                    }

                                }
                            }
                        } else {
                            // Any other status closes the loading dialog and shows a toast unless
                            // the activity is finishing.
                            closeLoading();
                            if (!isFinishing()) {
                                MyToastUtils.showToast("文件上传失败");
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
     * The voice grid is shown only when recordings exist; the adapter is created once with its
     * play, stop and remove handlers, and later calls just refresh it.
     */
    @Override
    protected void setAudioData() {
        if (mAudioList.size() < 1) {
            mGvVoices.setVisibility(View.GONE);
        } else {
            mGvVoices.setVisibility(View.VISIBLE);
        }
        mAudioAdapter = (AudioAdapter) mGvVoices.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<>(this, mAudioList);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int position) {
                    // The bounds check keeps a stale position from a redrawn grid from indexing
                    // past the list.
                    if (mAudioList.size() > position) {
                        FileBean b = mAudioList.get(position);
                        String path = b.getFilePath();
                        startPlaying(path, position);
                    }
                }

                @Override
                public void onRemove(int position) {
                    // After removal, setAudioData runs again so the grid and its visibility
                    // reflect the shorter list.
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 with RESULT_OK adds the camera shot, and result code 2 on request 2 adds
        // gallery picks capped at nine; super runs afterwards so the base class also sees every
        // result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(mImageList);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            if (requestCode == 2) {
                updateImage(getImagesFromGallery(data), mImageList, 9);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Besides the base handling, the finished item's play animation is stopped, if the audio
     * adapter exists yet.
     */
    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }
}
