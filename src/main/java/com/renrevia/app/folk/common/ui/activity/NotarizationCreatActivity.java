/*
 * Collects the first page of a notarization application (destination, language, number of books,
 * name, gender, ID type and number, birth date, address and phone), checks it, writes it into the
 * NotarialParam passed in as an extra and opens the next screen with that same object. Gender and
 * ID type come from option dialogs that store the chosen index in fields, and the birth date comes
 * from a year-month-day picker. A publish path uploads the selected images and then the recorded
 * audio one file at a time, and each upload callback starts the next one and adds to a shared
 * attachment list before calling submit. EventBus registration in onInit is paired with
 * unregistration in onDestroy.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.param.NotarialParam;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公证页面1
 */
@EActivity(resName = "activity_notarization_create")
public class NotarizationCreatActivity extends BaseCreateVoiceActivity {

    /**
     * Image cap: photograph and pickImage refuse with a toast once mImageList holds this many, and
     * it is also passed to the gallery and to updateImage; at 1, a second image is always refused.
     */
    public static final int MAX_SELECTED_PHOTO_NUM = 1;

    /**
     * 最大输入字数
     */
    private static final Object MAX_CONTENT_LENGTH = 1000;

    /**
     * 最大自定义类别长度
     */
    private static final int MAX_CUSTOM_TYPE_LENGTH = 5;

    /**
     * 选中的图片列表
     */
    private List<FileBean> mImageList = new ArrayList<>();

    /**
     * 发布请求的附件列表
     */
    private List<Attachment> mAttachments = new ArrayList<>();

    /**
     * 输入文本最多字数
     */
    private int maxContent = 1000;

    /**
     * 图片适配器
     */
    private ImageAddAdapter mImageAdapter;

    /**
     * 语音适配器
     */
    private AudioAdapter<FileBean> mAudioAdapter;


    /**
     * Position in the list being uploaded, shared by the publish click and the upload callbacks;
     * it is reset to 0 whenever a list finishes, so the audio list starts at its first item.
     */
    private int mCurrentUploadIndex;

    /**
     * Created on the first upload and reused by every chained upload after it.
     */
    private HttpUtils mHttpUtils;

    /**
     * 数据传递bean
     */
    @Extra
    NotarialParam databean;

    /**
     * 签证册数
     */
    @ViewById(resName = "tv_book_number")
    TextView tv_book_number;

    /**
     * 前往地区编辑框
     */
    @ViewById(resName = "et_country")
    EditText et_country;
    /**
     * 语言编辑框
     */
    @ViewById(resName = "et_language")
    EditText et_language;

    /**
     * 证件类型
     */
    @ViewById(resName = "tv_id_type")
    TextView tv_id_type;

    /**
     * 性别
     */
    @ViewById(resName = "tv_sex")
    TextView tv_sex;

    /**
     * 签证册数减少
     */
    @ViewById(resName = "iv_deleted")
    ImageView iv_deleted;

    /**
     * 姓名
     */
    @ViewById(resName = "et_name")
    EditText et_name;
    /**
     * 证件号码
     */
    @ViewById(resName = "et_id_number")
    EditText et_id_number;
    /**
     * 出生日期
     */
    @ViewById(resName = "tv_start_time")
    TextView mTvStartTime;
    /**
     * 出生日期布局
     */
    @ViewById(resName = "ll_birth")
    LinearLayout ll_birth;
    /**
     * 性别布局
     */
    @ViewById(resName = "ll_sex")
    LinearLayout ll_sex;
    /**
     * 证件类型布局
     */
    @ViewById(resName = "ll_id_type")
    LinearLayout ll_id_type;

    /**
     * 通讯地址
     */
    @ViewById(resName = "et_address")
    EditText mEtAddress;
    /**
     * 电话号码
     */
    @ViewById(resName = "et_phone_number")
    EditText et_phone_number;

    /**
     * 上一步
     */
    @ViewById(resName = "tv_submit01")
    TextView tv_submit01;
    /**
     * 下一步
     */
    @ViewById(resName = "tv_submit02")
    TextView tv_submit02;
    /**
     * 签证册数
     */
    private int mCurrentNotarizationBookNumber = 1;
    /**
     * 时间选择器
     */
    private TimePickerView mTimePicker;

    @Extra
    long groupId;

    @Extra
    String thirdParty;
    /**
     * 当前选中的证件类型列表索引
     */
    private int mCurrentSeletedCategaryType = 0;
    /**
     * 当前选中的性别列表索引
     */
    private int mCurrentSeletedSex = 0;

    /**
     * True when the passed-in bean already has a nonzero id; initView only reads the bean's values
     * in that case.
     */
    private boolean isEdit;

    @AfterViews
    void onInit() {
        tv_submit01.setText("上一步");
        tv_submit02.setText("下一步");
        // isEdit is derived from databean here and must be set before initView, which branches on
        // it, so the extra has to be supplied when the screen is opened.
        isEdit = (databean.getId() != 0);
        // Registered here and unregistered in onDestroy, so DataBeanCloseTopScreen events reach
        // this screen only while it exists.
        EventBus.getDefault().register(this);
        initTimePicker();
        initView();

        // Both callbacks are empty, so refresh notifications from the base class cause no action
        // on this screen.
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefreshCompleted() {
            }
        });
    }

    private void initView() {
        if (databean != null && isEdit) {
            String country =  databean.getCountry();
            String language =  databean.getLanguage();
            int num =  databean.getNotarialBook();
            String name =  databean.getName();
            int sex =  databean.getGender();
            String id =  databean.getNumber();
            int type =  databean.getType();
            String birth =  databean.getBirth();
            String address =  databean.getAddress();
            String phone =  databean.getPhone();

        }
    }

    /**
     * 弹出选择图片对话框
     */
    private void toggleOptions() {
        hideSoftKeyboard();

        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.pick_picture);
        // Positions follow the order of the pick_picture array: 0 opens the camera, 1 opens the
        // gallery, and any other position does nothing.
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
     * 弹出选择性别对话框
     */
    private void toggleSexOptions() {
        hideSoftKeyboard();

        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.sex);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // The raw position is kept and later written as the bean's gender code, but the
                // label text only changes for positions 0 and 1.
                mCurrentSeletedSex = position;
                if (position == 0) {
                    tv_sex.setText(options[0]);
                } else if (position == 1) {
                    tv_sex.setText(options[1]);
                }

            }
        });
    }

    /**
     * 弹出选证件类型对话框
     */
    private void toggleIdOptions() {
        hideSoftKeyboard();

        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.id);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Index and label come from the same array, so the type code later written to the
                // bean matches the text shown.
                mCurrentSeletedCategaryType = position;
                tv_id_type.setText(options[position]);
            }
        });
    }

    private void photograph() {
        // Count check before the camera opens; the toast text is built from two string resources
        // around the cap value.
        if (mImageList.size() >= MAX_SELECTED_PHOTO_NUM) {

            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + MAX_SELECTED_PHOTO_NUM + getResources().getString(R.string.num_pic));
            return;
        }

        openCamera();
    }

    /**
     * 选择图库图片
     */
    private void pickImage() {
        if (mImageList.size() >= MAX_SELECTED_PHOTO_NUM) {

            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + MAX_SELECTED_PHOTO_NUM + getResources().getString(R.string.num_pic));
            return;
        }

        // The current selection and the cap are handed to the base class gallery picker.
        openGallery(getSelectedImageModels(mImageList), MAX_SELECTED_PHOTO_NUM);
    }


    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, matching the registration in onInit.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * 设置时间选择器
     */
    private void initTimePicker() {
        // The picker opens on today's date.
        Calendar selectedDate = Calendar.getInstance();
        //设置日期启示范围
        Calendar startDate = Calendar.getInstance();
        // Allowed range runs from the same day 150 years ago up to now; endDate is set to its own
        // year, so it stays at the current moment. For example, on a date in year Y the earliest
        // choice is that day in Y-150.
        startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) - 150);//起始日期
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR));//结束年份
        //设置标签字符串
        String labelYear = getResources().getString(R.string.year);
        String labelMonth = getResources().getString(R.string.month);
        String labelDay = getResources().getString(R.string.day);
        String labelHours = getResources().getString(R.string.hour);
        String labelMinutes = getResources().getString(R.string.minute);
        // Every confirmed date is formatted into the birth date label, which checkParams tests for
        // emptiness and the next-step branch reads back as text.
        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {//选中事件回调
                updateDate(mTvStartTime, date);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel(labelYear, labelMonth, labelDay, "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.WHITE)
                .setContentSize(19)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x7A333333)
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(Color.WHITE)
                .build();
    }

    /**
     * Two hours plus one day: 7,200,000 + 86,400,000 = 93,600,000 ms.
     */
    private long getEndDelay() {
        return getStartDelay() + 86400000L;
    }

    private long getStartDelay() {
        // 7,200,000 ms is two hours.
        return 7200000L;
    }

    private void updateDate(TextView timeTextView, Date date) {
        timeTextView.setText(DateUtils.getDateStr(date));
    }
    /**
     * 显示时间选择器
     */
    private void showTimePicker(boolean isEndTime, boolean IsApplyDeadlineTime) {
        // The isShowing check keeps repeated taps from opening the picker twice, and the keyboard
        // is hidden once it is shown.
        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
            hideInputMethod();
        }
    }
    @Click(resName = {"iv_back","iv_deleted", "iv_add", "iv_voice", "tv_capture", "tv_gallery",
            "tv_cancel", "tv_submit01","tv_submit02","tv_publish","ll_sex","ll_id_type","ll_birth","start_time_layout"})
    void onClickView(View v) {
        // Every view named in the @Click list routes here, and the branches compare the id against
        // R.id values one by one.
        int viewId = v.getId();
        if(viewId == R.id.iv_back)
        {
            finish();
        }
        else if (viewId == R.id.iv_deleted) {//签证册数减1
            // Decrement is clamped at zero: starting from 1, two taps give 0 and then stay at 0.
            mCurrentNotarizationBookNumber--;
            if (mCurrentNotarizationBookNumber < 0) {
                mCurrentNotarizationBookNumber = 0;
            }
            tv_book_number.setText(mCurrentNotarizationBookNumber+"");
        }
        else if (viewId == R.id.iv_add)
        {//签证册数加1
            // Increment has no upper bound, and the label is refreshed from the counter on every
            // tap.
            mCurrentNotarizationBookNumber++;
            tv_book_number.setText(mCurrentNotarizationBookNumber+"");
        }
        else if (viewId == R.id.ll_sex) {
            toggleSexOptions();
        }
        else if (viewId == R.id.ll_id_type) {
            toggleIdOptions();
        }
        else if (viewId == R.id.start_time_layout) {
            showTimePicker(false, false);

        }
        else if (viewId == R.id.ll_birth) {
            showTimePicker(false, false);

        }
        else if (viewId == R.id.iv_image) {
            toggleOptions();
        }
        else if (viewId == R.id.iv_voice) {
            showRecording();
        }
        else if (viewId == R.id.tv_submit01) {
            finish();
        }
        else if (viewId ==R.id.tv_submit02)
        {

            // checkParams runs first, so the bean is filled only after every field, the network
            // and the tap interval pass.
            if(!checkParams())
            {
                return;
            }
            String country = et_country.getText().toString().trim();
            String language = et_language.getText().toString().trim();
            String book_number = tv_book_number.getText().toString().trim();
            String name = et_name.getText().toString().trim();
            String sex= tv_sex.getText().toString().trim();
            String id_type = tv_id_type.getText().toString().trim();
            String id_number = et_id_number.getText().toString().trim();
            String birth_time = mTvStartTime.getText().toString().trim();
            String address= mEtAddress.getText().toString().trim();
            String phoneNumber = et_phone_number.getText().toString().trim();

            databean.setCountry(country);
            databean.setLanguage(language);
            // The label text is parsed back to an int; in this class the label is only ever set
            // from the integer counter.
            databean.setNotarialBook(Integer.valueOf(book_number));
            databean.setName(name);
            // Gender and ID type are stored as the dialog indices, not the label text; they start
            // at 0, and checkParams only confirms that the labels are non-empty.
            databean.setGender(mCurrentSeletedSex);
            databean.setNumber(id_number);
            databean.setType(mCurrentSeletedCategaryType);
            databean.setBirth(birth_time);
            databean.setAddress(address);
            databean.setPhone(phoneNumber);
            // The same bean instance is passed on through the generated intent builder, so the
            // next screen receives these values together with whatever the bean already held.
            HandingNotarizationPicCreateActivity_.intent(this).databean(databean).start();

        }

        else
            if (viewId == R.id.tv_publish) {
            /**
             * 发布前隐藏输入法
             */
            hideInputMethod();

            // The same validation is used for publishing, and it also rejects quick repeat taps,
            // so a second tap fails without a toast.
            if (!checkParams()) {
                return;
            }


            // Loading is shown before any upload starts; the failure callbacks close it, and the
            // success path continues the chain.
            showLoading("");

            //有图片，先上传图片
            if(mImageList.size() > 0) {

                // When every image is already marked uploaded, for example after an earlier
                // complete pass, submit is called without uploading again.
                if (isUploadedAll(mImageList)) {
                    submit();
                } else {
                    //上传图片
                    int index = mCurrentUploadIndex % mImageList.size();
                    upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex);
                }
            } else {
                //没有图片，有语音，直接上传语音
                if(mAudioList.size() > 0) {

                    // With no images, uploading starts directly with the audio list, using the
                    // same modulo guard on the shared index.
                    int index = mCurrentUploadIndex % mAudioList.size();
                    upload(getRequestParams(mAudioList.get(index)), mAudioList, mCurrentUploadIndex);
                } else {
                    //没图片、没语音，直接发布
                    submit();
                }
            }
        }
    }
    /**
     * 检查提交参数
     */
    private boolean checkParams() {
        // The fast-click check comes first and returns without a toast, so a repeated tap is
        // ignored silently.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }

        // Network availability is checked before any field, and after that the fields are checked
        // in screen order, so only the first missing one is reported.
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (isEmptyText(et_country)) {
            MyToastUtils.showToast("请输入前往地区");
            return false;
        }
        if (isEmptyText(et_language)) {
            MyToastUtils.showToast("请输入语言");
            return false;
        }
        if (isEmptyText(et_name)) {
            MyToastUtils.showToast("请输入姓名");
            return false;
        }
        if (isEmptyText(tv_sex)) {
            MyToastUtils.showToast("请选择性别");
            return false;
        }
        if (isEmptyText(tv_id_type)) {
            MyToastUtils.showToast("请选择证件类型");
            return false;
        }
        if (isEmptyText(et_id_number)) {
            MyToastUtils.showToast("请输入证件号");
            return false;
        }
        if (isEmptyText(mTvStartTime)) {
            MyToastUtils.showToast("请输入出生日期");
            return false;
        }
        if (isEmptyText(mEtAddress)) {
            MyToastUtils.showToast("请输入地址");
            return false;
        }
        if (isEmptyText(et_phone_number))
        {
            MyToastUtils.showToast("请输入手机号");
            return false;
        }
        // After the emptiness check, the trimmed number must also pass
        // CommonUtil.isValidPhoneNumber with the mode string given here.
        if (!CommonUtil.isValidPhoneNumber("2", et_phone_number.getText().toString().trim())) {
            MyToastUtils.showToast("请输入正确的手机号");
            return false;
        }

        return true;
    }

    private void submit() {
    }

    /**
     * 图片和语音批量上传
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        // Each call posts a single file, and the success callback starts the next call, so uploads
        // run one at a time in list order rather than in parallel.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                // On failure the trace is printed and the dialog hidden; mCurrentUploadIndex is
                // left as it is, so the next publish tap resumes from that position through the
                // modulo above.
                e.printStackTrace();
                hideDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                if (index == 0) {
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response body is parsed into UpFile, and a status of 1 counts as success.
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // 上传成功
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }
                    // Only the first returned file name is used; if the response has no names, the
                    // chain ends here without submit or a toast.
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {

                        String url = resUrls.get(0);
                        // Marking the bean uploaded is what lets isUploadedAll and the publish
                        // branch skip it later.
                        FileBean b = reqList.get(index);
                        b.setUrl(url);
                        b.setUpload(true);

                        // Reference comparison with the two fields tells which list this upload
                        // belongs to: images give attachment type 0, audio gives type 1.
                        if (mImageList == reqList) {

                            Attachment e = new Attachment();
                            e.setType(0);
                            e.setUrl(url);
                            // 先清空附件列表

                            mAttachments.clear();
                            // The list is cleared just before this add, so it holds this one image
                            // attachment, and audio entries are appended after it because audio
                            // uploads only start once all images are done.
                            mAttachments.add(e);


                            if (isUploadedAll(reqList)) {
                                // Reset before switching lists so the first audio upload uses
                                // index 0.
                                mCurrentUploadIndex = 0;
                                //完成上传
                                if (mAudioList.size() > 0) {
                                    FileBean voiceFile = mAudioList.get(mCurrentUploadIndex);
                                    upload(getRequestParams(voiceFile), mAudioList, mCurrentUploadIndex);
                                } else {
                                    submit();
                                }
                            } else {
                                //继续上传
                                mCurrentUploadIndex++;
                                // With three images, the index steps 0, 1, 2; after the third
                                // success isUploadedAll is true and the chain moves to audio or to
                                // submit.
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                        } else if (mAudioList == reqList) {

                            Attachment e = new Attachment();
                            e.setType(1);
                            e.setUrl(url);
                            // The recording length is copied from the FileBean into the attachment
                            // along with the URL.
                            e.setSeconds(b.getSeconds());
                            mAttachments.add(e);
                            // After the last audio file the index is reset and submit is called;
                            // otherwise the next audio file is uploaded with the incremented
                            // index.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                //完成上传
                                submit();

                            } else {
                                //继续上传
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                        }
                    }
                } else {
                    // A non-success status closes loading, and the toast is shown only while the
                    // activity is not finishing.
                    closeLoading();
                    if (!isFinishing()) {
                        MyToastUtils.showToast("文件上传失败");
                    }
                }

            }
        });
    }



    @Override
    protected void setAudioData() {
    }

    private List<String> getCategories() {
        String[] array = getResources().getStringArray(R.array.events_categories);
        List<String> list = Arrays.asList(array);
        return list;
    }

    /**
     * 弹出项目类型选择对话框
     *
     * @param context
     * @param list
     * @param <T>
     */
    public <T> void showOptionDialog(final Context context, final List<T> list) {
        // Builds a bottom dialog as wide as the screen with wrapped height and a slide animation,
        // listing the given items.
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        //加载布局
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        //设置布局
        dialog.setContentView(dialogView);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //显示在底部
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //添加动画
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(lp);
        ListView lvOptions = (ListView) dialogView.findViewById(R.id.lv_options);

        // An existing adapter is refreshed with the new list; otherwise a DialogOptionAdapter is
        // created with a different background for the last row.
        DialogOptionAdapter adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter<T>(context, list);
            adapter.setLastItemBgColorRes(R.color.cf5f5f5);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }


        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dialog.dismiss();

                // Every row click closes the dialog, and only the last row goes on to open the
                // custom category input.
                if (position == list.size() - 1) {
                    showCustomCategoryDialog();
                }
            }
        });
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

    }

    /**
     * 自定义类别选项
     */
    private void showCustomCategoryDialog() {
        // Same bottom layout as showOptionDialog, holding a text field and cancel and confirm
        // buttons.
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);

        //加载布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_custom_events_category, null);
        //设置布局
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //显示在底部
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //添加动画
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(lp);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_custom_cancel);
        final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_custom_confirm);
        final EditText etContent = (EditText) view.findViewById(R.id.et_custom_type);
        // Input is limited to MAX_CUSTOM_TYPE_LENGTH, so at most 5 characters can be typed.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CUSTOM_TYPE_LENGTH)});

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One listener serves both buttons, telling them apart by reference; confirm with
                // empty text shows a toast and keeps the dialog open, and non-empty text closes
                // it.
                if (v == tvCancel) {
                    dialog.dismiss();
                } else if (v == tvConfirm) {
                    if (isEmptyText(etContent)) {
                        MyToastUtils.showToast(R.string.please_enter_content);
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        };
        tvCancel.setOnClickListener(listener);
        tvConfirm.setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results arrive as requestCode 5 with RESULT_OK and are added to mImageList;
        // gallery results arrive as resultCode 2 with requestCode 2 and are added within the cap.
        // super is called after both, so the base class also receives every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(mImageList);
                    break;
            }
        } else if (resultCode == 2 && requestCode == 2) {

            updateImage(getImagesFromGallery(data), mImageList, MAX_SELECTED_PHOTO_NUM);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);

        // The adapter may not exist yet, so the null check guards stopping the play animation of
        // the item that finished.
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    /**
     * Delivered on the main thread with priority 80, so among subscribers to this event type those
     * with a higher priority are called first.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
        ActivityCollector.getLast();
    }
}
