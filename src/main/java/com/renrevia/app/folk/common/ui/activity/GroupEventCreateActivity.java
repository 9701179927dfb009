/*
 * Lets a user fill in a group event (title, address, category, start time, registration deadline,
 * content, images and voice recordings) and publish it. Publishing first validates the fields. It
 * then uploads the attached files one at a time, images first and then audio, and collects each
 * returned URL into mAttachments. When the last upload succeeds, the event goes out through
 * userBiz.activitySave. The upload chain shares mCurrentUploadIndex and each FileBean's upload
 * flag, and each success callback starts the next upload, so uploads never overlap. One
 * TimePickerView serves both time fields, and mIsEndTime tells its callback which one it fills.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.EventCreateParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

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

import retrofit2.Call;

@SuppressWarnings("ConstantConditions")
@EActivity(resName = "activity_group_event_create")
public class GroupEventCreateActivity extends BaseCreateVoiceActivity {
    /**
     * Applied as an InputFilter.LengthFilter in showCustomCategoryDialog, so a custom category is
     * cut off at 5 characters while typing.
     */
    private static final int MAX_CUSTOM_TYPE_LENGTH = 5;
    /**
     * Group the event belongs to; copied into EventCreateParam in submit.
     */
    @Extra
    long groupId;
    @Extra
    String thirdParty;

    @ViewById(resName = "tv_count")
    TextView tv_count;

    @ViewById(resName = "tv_publish")
    TextView tv_publish;

    @ViewById(resName = "tv_category")
    TextView mTvCategory;

    @ViewById(resName = "tv_start_time")
    TextView mTvStartTime;

    @ViewById(resName = "tv_end_time")
    TextView mTvEndTime;

    @ViewById(resName = "et_title")
    EditText mEtTitle;

    @ViewById(resName = "et_address")
    EditText mEtAddress;

    @ViewById(resName = "et_content")
    EditText mEtContent;

    @ViewById(resName = "gv_image")
    GridView mGvImage;

    @ViewById(resName = "gv_voices")
    GridView mGvVoices;

    @ViewById(resName = "et_custom_type")
    EditText mEtCustomType;
    /**
     * Created lazily by setAudioData and then reused, so it stays null until the first audio
     * refresh; onPlayCompletion checks for that.
     */
    private AudioAdapter<FileBean> mAudioAdapter;

    private ImageAddAdapter mImageAdapter;
    /**
     * Images chosen for the event, shared by reference with mImageAdapter. photograph and
     * pickImage cap it at 9 entries, as does the limit passed to updateImage.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Built during upload with one Attachment per uploaded file, type 0 for images and 1 for
     * audio. It is cleared on every publish tap, so a retry does not send the same file twice.
     */
    private List<Attachment> mAttachments = new ArrayList<>();

    private TimePickerView mTimePicker;
    /**
     * Written by showTimePicker before the picker opens; the select callback reads it to choose
     * between the start and deadline fields.
     */
    private boolean mIsEndTime;
    /**
     * Last accepted start and deadline. They are used only to cross-check the two pickers against
     * each other; submit sends the text of the time views, not these Dates.
     */
    private Date mStartTime;
    private Date mEndTime;


    /**
     * Runs once the injected views exist. mImageAdapter must be built here before the listeners
     * below refer to it.
     */
    @AfterViews
    void onInit() {
        EventBus.getDefault().register(this);

        initTimePicker();

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mGvImage.setAdapter(mImageAdapter);
        initListener();
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
                mImageAdapter.refresh(mImageList);
                // The grid is shown only while at least one image is attached, e.g. 0 images gives
                // GONE and 1 gives VISIBLE.
                mGvImage.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRefreshCompleted() {
            }
        });
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Deletes the image at the tapped position from the shared list, then redraws the
                // adapter from the same list.
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, getAttachments(mImageList), true);
            }
        });
    }

    private void initListener() {
        // Counts content length against a 500-character limit.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // E.g. 120 characters shows "120/500". At 500 or more the toast fires again on
                // every edit, but the text is not cut.
                tv_count.setText(String.format("%d/%d", s.length(), 500));
                if (s.length() >= 500) {
                    // 超过最大建议字数提示
                    MyToastUtils.showToast("内容不能多于500字");
                }
            }
        });

    }

    /**
     * Hides the keyboard first so it does not cover the option dialog.
     */
    private void toggleOptions() {
        hideSoftKeyboard();
        // 选择照片
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(GroupEventCreateActivity.this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Positions follow the order of R.array.pick_picture: 0 opens the camera, 1 the
                // gallery, and any other position does nothing.
                if (position == 0x00) {
                    // Add photograph
                    photograph();
                } else if (position == 0x01) {
                    // Add picture
                    pickImage();
                }
            }
        });
    }

    private void photograph() {
        // Checks the 9-image cap before opening the camera. The toast is built as prefix string +
        // 9 + suffix string.
        if ((mImageList.size() >= 9)) {
            // 最多只能添加9张图片
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + 9
                    + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }

    }

    private void pickImage() {
        // Applies the same 9-image cap as photograph; the gallery receives models built from the
        // images already attached.
        if ((mImageList.size() >= 9)) {
            // 最多只能添加9张图片
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + 9
                    + getResources().getString(R.string.num_pic));
        } else {
            // 从相册中选取图片
            openGallery(getSelectedImageModels(mImageList));
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so EventBus stops delivering to this activity as it
        // goes away.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void updateStatus(String imei) {

    }



    private void initTimePicker() {
        // The picker opens on the current time and allows dates from now up to 10 years ahead.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, startDate.get(Calendar.HOUR_OF_DAY));
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 10);
        String labelYear = getResources().getString(R.string.year);
        String labelMonth = getResources().getString(R.string.month);
        String labelDay = getResources().getString(R.string.day);
        String labelHour = getResources().getString(R.string.hour);
        String labelMinute = getResources().getString(R.string.minute);
        // Every pick is checked against the current time and against the other field. A rejected
        // pick shows a toast and leaves both the text and the stored Date unchanged.
        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView timeView;
                if (mIsEndTime) {
                    timeView = mTvEndTime;
                } else {
                    timeView = mTvStartTime;
                }
                Date curDate = new Date();
                if (mIsEndTime) {
                    // after and before are strict, so a time equal to now, or equal to the other
                    // boundary, is rejected. E.g. with the start at 10:00, a deadline of 10:00
                    // fails and 10:01 passes.
                    if (!date.after(curDate)) {
                        // 报名截止时间早于当前时间
                        MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_be_later_than_the_current_time));
                        return;
                    } else if (mStartTime != null && !date.after(mStartTime)) {
                        // 报名截止时间早于开始时间
                        MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_earlier_than_start_time));
                        return;
                    }
                    // Only an accepted date reaches the field, so later checks compare against
                    // validated values.
                    mEndTime = date;
                } else {
                    if (!date.after(curDate)) {
                        // 开始时间早于当前时间
                        MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_earlier_than_the_current_time));
                        return;
                    } else if (mEndTime != null && !date.before(mEndTime)) {
                        // 开始时间晚于报名截止时间
                        MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_be_later_than_the_deadline));
                        return;
                    }
                    mStartTime = date;
                }
                updateDate(timeView, date);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(labelYear, labelMonth, labelDay, labelHour, labelMinute, "")
                .isCenterLabel(false)
                .setDividerColor(0xffffffff)
                .setContentSize(19)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x7a333333)
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(0xffffffff)
                .build();
    }

    /**
     * Start delay plus one day: 7,200,000 + 86,400,000 = 93,600,000 ms.
     */
    @SuppressWarnings("SameReturnValue")
    private long getEndDelay() {
        return getStartDelay() + 24 * 60 * 60 * 1000L;
    }

    private long getStartDelay() {
        // Two hours: 2 × 60 × 60 × 1000 = 7,200,000 ms.
        return 2 * 60 * 60 * 1000L;
    }

    private void updateDate(TextView timeView, Date date) {
        // The formatted string written here is what submit later sends as start time or deadline.
        timeView.setText(DateUtils.getTimeStr(date));
    }


    private void showTimePicker(boolean isEndTime) {
        // The mode is set before showing. If the picker is already open, only the target field
        // changes.
        mIsEndTime = isEndTime;
        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
        }
    }

    /**
     * Single dispatcher for the listed view ids. Ids without a branch below, such as tv_capture or
     * tv_cancel, do nothing here.
     */
    @Click(resName = {"iv_back", "category_layout", "start_time_layout", "end_time_layout",
            "iv_image", "iv_voice", "tv_capture",
            "tv_gallery", "tv_cancel",
            "tv_custom_cancel", "tv_custom_confirm", "tv_publish"
    })
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.start_time_layout) {
            showTimePicker(false);
        } else if (id == R.id.end_time_layout) {
            showTimePicker(true);
        } else if (id == R.id.category_layout) {
            showOptionDialog(this, getCategories());
        } else if (id == R.id.iv_image) {
            toggleOptions();

        } else if (id == R.id.iv_voice) {
            showRecording();
        } else if (id == R.id.tv_publish) {
            // The keyboard is hidden before validation so the toasts and loading dialog stay
            // visible.
            hideInputMethod();
            if (checkParams()) {
                showLoading("");
                // Resets all upload state so a second tap after a failure starts over.
                // isUploadedAll then counts only files uploaded in this attempt.
                mAttachments.clear();
                mCurrentUploadIndex = 0x00;
                for (FileBean f : mImageList) {
                    f.setUpload(false);
                }
                for (FileBean f : mAudioList) {
                    f.setUpload(false);
                }
                // Images are uploaded before audio; with neither attached, the event is submitted
                // straight away.
                if (mImageList.size() > 0) {
                    // 上传图片
                    int pos = (mCurrentUploadIndex == 0x00)
                            ? mCurrentUploadIndex
                            : (mCurrentUploadIndex % mImageList.size());
                    upload(getRequestParams(mImageList.get(pos)), mImageList, mCurrentUploadIndex);
                } else if (mAudioList.size() > 0) {
                    // 上传音频
                    int pos = (mCurrentUploadIndex == 0x00)
                            ? mCurrentUploadIndex
                            : (mCurrentUploadIndex % mAudioList.size());
                    upload(getRequestParams(mAudioList.get(pos)), mAudioList, mCurrentUploadIndex);
                } else {
                    submit();
                }
            }

        } else if (id == R.id.tv_custom_confirm) {
            updateCustomTypeView();
        }
    }

    /**
     * Copies the activity's own et_custom_type into the category, or warns when it is empty.
     */
    private void updateCustomTypeView() {
        if (TextUtils.isEmpty(mEtCustomType.getText())) {
            // 请输入自定义类型
            MyToastUtils.showToast("请输入自定义类型");
        } else {
            mTvCategory.setText(mEtCustomType.getText().toString());
        }

    }

    /**
     * Returns true only when all checks pass. A too-quick repeat tap returns false without a
     * message. Otherwise the first failing check in this order shows its toast: network, title,
     * address, category, start time, deadline, content, then whether the title characters are
     * legal.
     */
    private boolean checkParams() {
        boolean flag = false;

        if (!ButtonFastClick.isFastDoubleClickLong()) {
            if (!CommonUtil.isNetworkAvailable(this)) {
                MyToastUtils.showToast(R.string.network_unavailable);
            } else {
                boolean activity_title_empty = isEmptyText(mEtTitle);
                boolean activity_address_empty = isEmptyText(mEtAddress);
                // The category is a TextView, so it counts as empty until chosen from the dialog
                // or the custom entry.
                boolean activity_category_empty = isEmptyText(mTvCategory);
                boolean start_time_empty = isEmptyText(mTvStartTime);
                boolean end_time_empty = isEmptyText(mTvEndTime);

                String activityTitleTip = "请输入活动名称";
                String activityAddressTip = "请输入活动地点";
                String activityCategoryTip = "请选择活动类型";
                String activityStartTimeTip = "请选择活动开始时间";
                String activityEndTimeTip = "请选择活动结束时间";
                if (activity_title_empty) {
                    MyToastUtils.showToast(activityTitleTip);
                } else if (activity_address_empty) {
                    MyToastUtils.showToast(activityAddressTip);
                } else if (activity_category_empty) {
                    MyToastUtils.showToast(activityCategoryTip);
                } else if (start_time_empty) {
                    MyToastUtils.showToast(activityStartTimeTip);
                } else if (end_time_empty) {
                    MyToastUtils.showToast(activityEndTimeTip);
                } else {
                    boolean content_empty = isEmptyText(mEtContent);
                    if (content_empty) {
                        MyToastUtils.showToast("请输入内容");
                    } else {
                        boolean isLegal = EditTextManager.checkText(this, mEtTitle.getText().toString());
                        if (!isLegal) {
                            MyToastUtils.showToast("请输入合法字符");
                        } else {
                            flag = true;
                        }
                    }
                }
            }
        }
        return flag;
    }


    private void submit() {
        // Publish is made unclickable while the request is in flight and made clickable again only
        // on failure.
        tv_publish.setClickable(false);
        showLoading("");
        EventCreateParam param = new EventCreateParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setTitle(mEtTitle.getText().toString());
        param.setContent(mEtContent.getText().toString());
        param.setAddress(mEtAddress.getText().toString());
        // Category and both times are sent as the strings shown on screen.
        param.setType(mTvCategory.getText().toString());
        param.setStartTime(mTvStartTime.getText().toString());
        param.setDeadline(mTvEndTime.getText().toString());

        param.setAttachments(mAttachments);
        Call<BaseResult<BaseData>> call = userBiz.activitySave(param);
        call.enqueue(new MyCallback<BaseResult<BaseData>>(this, call) {

            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                // Skips closing the loading dialog once the activity is finishing.
                if (!isFinishing()) {
                    closeLoading();
                }
                // Success needs a non-null result, non-null data and status 1; anything else
                // counts as failure and re-enables publish.
                if (result != null && result.getData() != null && result.getStatus() == 1) {
                    // A non-zero points change shows the points dialog instead of the success
                    // toast; in that branch this code neither sets the result nor finishes.
                    if(result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                        Utils.showPointsChangeDialogByDataResult(GroupEventCreateActivity.this, result.getData(), true);
                    }else {
                        MyToastUtils.showToast("成功创建活动");
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    tv_publish.setClickable(true);
                    MyToastUtils.showToast("创建活动失败");
                }
            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });


    }

    /**
     * Created on first upload and reused for the rest of the chain.
     */
    private HttpUtils mHttpUtils;
    /**
     * Position within the list currently uploading; set back to 0 when moving from images to
     * audio.
     */
    private int mCurrentUploadIndex;


    /**
     * Posts one file, then decides the next step from the success callback. E.g. 2 images and 1
     * audio run: image 0, image 1, audio 0, then submit. Each step writes the returned URL and
     * upload flag onto the FileBean at currentUploadIndex and adds a matching Attachment.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int currentUploadIndex) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.upload.example:8080/backend/util/upload", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure hides the dialog and starts no further upload, so the chain
                // stops there.
                e.printStackTrace();
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response body is parsed as UpFile; status 1 means the server accepted the
                // file. Only the first returned file name is used as its URL.
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (bean.getStatus() == 1) {
                    // 上传成功
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        String url = resUrls.get(0x00);
                        FileBean b = reqList.get(currentUploadIndex);
                        b.setUrl(url);
                        b.setUpload(true);
                        // Reference equality (==) identifies the stage, because the chain passes
                        // the very list objects mImageList or mAudioList.
                        if (mImageList == reqList) {
                            // 上传图片
                            mImageAdapter.refresh(reqList);
                            Attachment e = new Attachment();
                            e.setType(0x00);
                            e.setUrl(url);
                            mAttachments.add(e);
                            // Moves to audio, or submits, only when every FileBean in the image
                            // list reports uploaded.
                            if (isUploadedAll(reqList)) {
                                // 上传完成，并下一步操作
                                // 重置
                                mCurrentUploadIndex = 0x00;
                                // 上传音频
                                if (mAudioList.size() > 0) {
                                    b = mAudioList.get(mCurrentUploadIndex);
                                    upload(getRequestParams(b), mAudioList, mCurrentUploadIndex);
                                } else {
                                    // 提交内容
                                    submit();
                                }
                            } else {
                                // 上传下一个文件
                                mCurrentUploadIndex++;
                                b = reqList.get(mCurrentUploadIndex);
                                upload(getRequestParams(b), reqList, mCurrentUploadIndex);
                            }
                        } else if (mAudioList == reqList) {
                            // 上传音频
                            Attachment e = new Attachment();
                            e.setType(0x01);
                            e.setUrl(url);
                            // Audio attachments also carry the recording length in seconds from
                            // the FileBean.
                            e.setSeconds(b.getSeconds());
                            mAttachments.add(e);
                            if (isUploadedAll(reqList)) {
                                // 上传完成，并下一步操作
                                // 重置
                                mCurrentUploadIndex = 0x00;

                                // 提交内容
                                submit();
                            } else {
                                // 上传下一个文件
                                mCurrentUploadIndex++;
                                b = reqList.get(mCurrentUploadIndex);
                                upload(getRequestParams(b), reqList, mCurrentUploadIndex);
                            }

                        }
                    }

                } else {
                    // 上传失败
                    closeLoading();
                    if (!isFinishing()) {
                        MyToastUtils.showToast("文件上传失败");
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (currentUploadIndex == 0x00) {
                }
            }
        });

    }


    /**
     * Called whenever mAudioList changes. It shows the voice grid only when at least one recording
     * exists.
     */
    @Override
    protected void setAudioData() {
        if (mAudioList.size() < 1) {
            mGvVoices.setVisibility(View.GONE);
        } else {
            mGvVoices.setVisibility(View.VISIBLE);
        }

        // Reuses the adapter already on the grid, so listeners are attached only once. Later calls
        // just refresh it from the same list.
        mAudioAdapter = (AudioAdapter<FileBean>) mGvVoices.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<FileBean>(this, mAudioList);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int position) {
                    // Guards against a stale position after a removal shrank the list.
                    if (mAudioList.size() > position) {
                        FileBean b = mAudioList.get(position);
                        String path = b.getFilePath();
                        startPlaying(path, position);
                    }
                }

                @Override
                public void onRemove(int position) {
                    // Removing re-enters setAudioData so visibility and the adapter update
                    // together; removing the last recording hides the grid.
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }
    }

    private List<String> getCategories() {
        // Arrays.asList gives a fixed-size list backed by the resource array.
        String[] array = getResources().getStringArray(R.array.events_categories);
        List<String> list = Arrays.asList(array);
        return list;
    }


    /**
     * Shows the categories as a full-width bottom dialog. The last entry is always treated as the
     * custom-category option, so the resource array must end with it.
     */
    public <T> void showOptionDialog(Context context, final List<T> list) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        dialog.setContentView(view);
        dialog.show();

        Window window = dialog.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width is taken from the display, so the dialog spans the whole screen while its
        // height wraps the list.
        layoutParams.width = dm.widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);


        ListView lv_options = (ListView) view.findViewById(R.id.lv_options);
        DialogOptionAdapter adapter = (DialogOptionAdapter) lv_options.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter<T>(context, list);
            adapter.setLastItemBgColorRes(R.color.cf5f5f5);
            lv_options.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }

        lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before acting, so opening the custom dialog never stacks
                // it over this one.
                dialog.dismiss();
                if (position == (list.size() - 1)) {
                    // 自定义提示类型
                    showCustomCategoryDialog();
                } else {
                    mTvCategory.setText(list.get(position).toString());
                }
            }
        });
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Bottom dialog for a free-text category, with the same full-width layout as showOptionDialog.
     */
    private void showCustomCategoryDialog() {
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_custom_events_category, null);
        dialog.setContentView(view);
        dialog.show();

        Window window = dialog.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);

        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_custom_cancel);
        final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_custom_confirm);
        final EditText etContent = (EditText) view.findViewById(R.id.et_custom_type);
        // Limits typing to MAX_CUSTOM_TYPE_LENGTH, e.g. only the first 5 characters of a longer
        // paste are kept.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CUSTOM_TYPE_LENGTH)});
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons and tells them apart by view identity. An empty
                // confirm shows a toast and keeps the dialog open.
                if (v == tvCancel) {
                    // 取消
                    dialog.dismiss();
                } else if (v == tvConfirm) {
                    // 确认
                    if (isEmptyText(etContent)) {
                        // 请输入内容
                        MyToastUtils.showToast(R.string.please_enter_content);
                    } else {
                        mTvCategory.setText(etContent.getText().toString());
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
        // RESULT_OK with request 5 appends the camera image. Result code 2 with request 2 adds the
        // gallery picks, with the cap of 9 passed to updateImage.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(mImageList);
                    break;
            }

        } else if (resultCode == 2) {
            if (requestCode == 2) {
                // 选择本地图片
                updateImage(getImagesFromGallery(data), mImageList, 9);
            }

        }
        // super is called for every result, after the image handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        // The adapter exists only after setAudioData has run at least once.
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    /**
     * Runs on the main thread at priority 80. Only the top activity from ActivityCollector
     * finishes, so each event closes just this screen when it is on top.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
        Activity lastActivity = ActivityCollector.getLast();
        if (lastActivity == this) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
