/*
 * Collects a volunteer activity's fields and posts them through userBiz.creatActivity: title, one
 * promotional image, address, content, head count, category, start, end and sign-up deadline
 * times, linked group, and organizer name and phone. When the detailBean extra is present the
 * screen runs in edit mode: initView prefills every field from it, and submit sends the existing
 * id. Publishing runs checkParams, then uploads each image not yet uploaded, then each recorded
 * audio file, chaining through the HttpUtils callbacks with mCurrentUploadIndex, and finally calls
 * submit. A single TimePickerView serves all three time fields, and mIsEndTime and
 * mIsApplyDeadlineTime choose which field a selection validates and fills.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerCategory;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.EventCreateParam2;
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

/**
 * Screen generated by AndroidAnnotations from the activity_volunteer_event_create layout; the view
 * fields, extras and click handlers below are bound by resource name.
 */
@EActivity(resName = "activity_volunteer_event_create")
public class VolunteerEventCreateActivity extends BaseCreateVoiceActivity {

    private static final Object MAX_CONTENT_LENGTH = 1000;
    /**
     * Caps mImageList. photograph and pickImage refuse to open a source once the list holds this
     * many entries, and the value is passed as the limit to openGallery and updateImage.
     */
    public static final int MAX_SELECTED_PHOTO_NUM = 1;
    @ViewById(resName = "tv_category")
    TextView mTvCategory;
    @ViewById(resName = "tv_end_time")
    TextView mTvEndTime;
    @ViewById(resName = "tv_start_time")
    TextView mTvStartTime;

    @ViewById(resName = "et_title")
    EditText mEtTitle;

    @ViewById(resName = "et_content")
    EditText mEtContent;

    @ViewById(resName = "et_number")
    EditText et_number;

    @ViewById(resName = "et_address")
    EditText mEtAddress;

    @Extra
    VolunteerActivityDetailBean.ObjectBean detailBean;

    @Extra
    String thirdParty;
    @Extra
    long groupId;

    @ViewById(resName = "iv_image")
    ImageView iv_add;

    @ViewById(resName = "rl_edit")
    RelativeLayout rl_edit;

    @ViewById(resName = "iv_pic")
    ImageView iv_pic;

    @ViewById(resName = "tv_image_hint")
    TextView tv_image_hint;


    @ViewById(resName = "ll_deadline")
    LinearLayout ll_deadline;
    @ViewById(resName = "ll_relate")
    LinearLayout ll_relate;
    @ViewById(resName = "tv_publish")
    TextView tv_publish;
    @ViewById(resName = "et_originator")
    EditText et_originator;


    @ViewById(resName = "et_phone_number")
    EditText et_phone_number;

    /**
     * True when a detailBean extra was supplied. It is set once in onInit and read by the
     * head-count watcher, by submit and by the success toast.
     */
    private boolean isEdit;

    private TimePickerView mTimePicker;
    /**
     * Set together with mIsApplyDeadlineTime by showTimePicker before the picker opens. The end
     * flag is checked first, and when both flags are false the selection targets the start time.
     */
    private boolean mIsEndTime;
    private Date mEndTime;
    private Date mStartTime;
    /**
     * Picked images as FileBean entries. The publish chain skips an entry already flagged
     * uploaded, and in edit mode the first existing attachment is loaded here already flagged.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Attachments sent with the request. An image upload replaces the whole list with one type-0
     * entry, and each audio upload appends a type-1 entry carrying its length in seconds.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    private AudioAdapter<FileBean> mAudioAdapter;
    /**
     * Position within the list currently being uploaded. It advances after each successful file
     * and resets to 0 when a list completes, so the audio pass starts from its first entry.
     */
    private int mCurrentUploadIndex;
    /**
     * Created lazily on the first upload and reused for every later file.
     */
    private HttpUtils mHttpUtils;
    /**
     * Limit shown in the content counter and used for the over-length toast.
     */
    private int maxContent = 1000;
    /**
     * Length applied as an InputFilter to the custom category text field.
     */
    private static final int MAX_CUSTOM_TYPE_LENGTH = 5;
    /**
     * Categories chosen on the category screen. Only the first entry's id is sent, while the label
     * joins every name.
     */
    private ArrayList<VolunteerCategory.ListBean> mSelectedCategories = new ArrayList<>();

    private boolean mIsApplyDeadlineTime;
    @ViewById(resName = "tv_deadline")
    TextView tv_deadline;
    /**
     * 截弹报名时间
     */
    private Date mApplyDeadlineTime;

    private int intoGroup;

    @ViewById(resName = "tv_relate")
    TextView tv_relate;
    @ViewById(resName = "tv_count")
    TextView tv_count;

    private boolean mHasGroups;

    /**
     * Linked group selection. Only the first entry's id is sent and its name shown, and an entry
     * with id 0 counts as no group when the selector is reopened.
     */
    private ArrayList<GroupListBean.BaseListBean> mSelectedGroups = new ArrayList<>();


    /**
     * Runs after views are injected: decides edit mode, wires listeners, fills fields and picks
     * the image-area state. initView runs after initListener, so its setText calls already pass
     * through the head-count and content watchers. In create mode the add-image placeholder is
     * shown; in edit mode initView switches to the title image instead.
     */
    @AfterViews
    void onInit() {
        isEdit = detailBean != null;
        // Registration here is paired with unregistration in onDestroy; without it the DataBeanCloseTopScreen
        // subscriber would never fire.
        EventBus.getDefault().register(this);
        initTimePicker();
        initListener();
        initView();
        if (!isEdit) {
            showAddImage();
        }
        // After the base class refreshes the picked images, the first one is shown as the title
        // image.
        setOnImagePickListener(new OnImagePickListener() {

            @Override
            public void onRefresh() {
                showTitleImage();
            }


            @Override
            public void onRefreshCompleted() {

            }
        });

        // Tapping the title image opens the browser on the picked images, starting at the first.
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browseImages(0, getAttachments(mImageList), true);
            }
        });

    }

    /**
     * Fills every field from detailBean in edit mode. Times are parsed into Date fields for the
     * picker checks and also shown as the server's text. The group and category are rebuilt as
     * single entries marked selected, so the selector screens reopen with them ticked.
     */
    private void initView() {
        if (detailBean != null) {
            intoGroup = detailBean.getIntoGroup();
            mAttachments.clear();
            mAttachments.addAll(detailBean.getAttachment());
            mEtTitle.setText(detailBean.getTitle());
            mEtAddress.setText(detailBean.getAddress());
            mEtContent.setText(detailBean.getContent());
            // Writing the loaded count fires the head-count watcher, which compares it with
            // detailBean.getCount().
            et_number.setText(detailBean.getNumber() + "");
            mTvCategory.setText(detailBean.getCategoryName());
            mStartTime = DateUtils.getParseDate(detailBean.getStartTime());
            mTvStartTime.setText(detailBean.getStartTime());
            mEndTime = DateUtils.getParseDate(detailBean.getEndTime());
            mTvEndTime.setText(detailBean.getEndTime());
            mApplyDeadlineTime = DateUtils.getParseDate(detailBean.getDeadline());
            tv_deadline.setText(detailBean.getDeadline());
            if (!isEmptyText(detailBean.getGroupName()))
                tv_relate.setText(detailBean.getGroupName());

            et_originator.setText(detailBean.getPushName());
            et_phone_number.setText(detailBean.getPhone());


            GroupListBean.BaseListBean item = new GroupListBean.BaseListBean();
            item.setId(detailBean.getGroupId());
            item.setName(detailBean.getGroupName());
            item.setSelected(true);
            item.setIcon(detailBean.getGroupIcon());
            mSelectedGroups.clear();
            mSelectedGroups.add(item);
            VolunteerCategory.ListBean category = new VolunteerCategory.ListBean();
            category.setId(detailBean.getCategory());
            category.setName(detailBean.getCategoryName());
            category.setSelected(true);
            mSelectedCategories.clear();
            mSelectedCategories.add(category);
            mImageList.clear();

            // Only the first attachment becomes the title image. It is flagged uploaded, with its
            // url as both path and url, so publishing sends mAttachments as loaded instead of
            // uploading it again.
            if (!listIsEmpty(detailBean.getAttachment())) {
                FileBean fileBean = new FileBean();
                fileBean.setUpload(true);
                fileBean.setFilePath(detailBean.getAttachment().get(0).getUrl());
                fileBean.setUrl(detailBean.getAttachment().get(0).getUrl());
                mImageList.add(fileBean);
            }

            showTitleImage();
        }
    }

    /**
     * Shows the chosen image with the edit overlay and hides the add button and hint. With an
     * empty list it still switches the views but loads no picture.
     */
    private void showTitleImage() {
        if (!listIsEmpty(mImageList)) {
            Utils.loadPic(mImageList.get(0).getFilePath(), iv_pic, R.drawable.ic_slideshow_default, R.drawable.ic_slideshow_default);

        }

        iv_add.setVisibility(View.GONE);
        rl_edit.setVisibility(View.VISIBLE);
        iv_pic.setVisibility(View.VISIBLE);
        tv_image_hint.setVisibility(View.GONE);
    }

    /**
     * Shows the image area alone, with neither the add button, the edit overlay nor the hint.
     */
    private void showDefaultImage() {
        iv_add.setVisibility(View.GONE);
        rl_edit.setVisibility(View.GONE);
        iv_pic.setVisibility(View.VISIBLE);
        tv_image_hint.setVisibility(View.GONE);

    }

    /**
     * Empty state: only the add button and its hint are visible.
     */
    private void showAddImage() {
        iv_add.setVisibility(View.VISIBLE);
        rl_edit.setVisibility(View.GONE);
        iv_pic.setVisibility(View.GONE);
        tv_image_hint.setVisibility(View.VISIBLE);
    }


    private void initListener() {

        // Updates the counter on every change, so 12 characters show "12/1000". Past the limit it
        // only shows a toast and leaves the text as typed.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_count.setText(String.format("%d/%d",
                        s.length(), maxContent));
                if (s.length() > maxContent) {
                    MyToastUtils.showToast("内容不能多于" + maxContent + "字");
                    return;
                }
            }
        });

        // In edit mode the head count may not drop below the number already signed up,
        // detailBean.getCount(). With 12 signed up, entering 8 shows a toast and clears the field.
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isEdit) {
                    String text = s.toString();
                    // Clearing the field calls this watcher again with empty text, and this check
                    // lets that through without parsing.
                    if (!TextUtils.isEmpty(text)) {
                        Integer number = Integer.valueOf(text);
                        if (number < detailBean.getCount()) {
                            MyToastUtils.showToast("活动人数不能小于已报名人数");
                            et_number.setText("");
                        }
                    }

                }
            }
        });
    }

    /**
     * Hides the keyboard, then offers the two entries of the pick_picture array. Index 0 opens the
     * camera, index 1 opens the gallery, and any other index does nothing.
     */
    private void toggleOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {

            @Override
            public void onCallback(int position) {
                if (position == 0) {
                    //拍照
                    photograph();
                } else if (position == 1) {
                    //从相册中选取
                    pickImage();
                }

            }
        });
    }

    /**
     * Refuses when the list is already full. The rl_edit click clears the list first, which is how
     * an existing image gets replaced.
     */
    private void photograph() {
        if (mImageList.size() >= MAX_SELECTED_PHOTO_NUM) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + MAX_SELECTED_PHOTO_NUM + getResources().getString(R.string.num_pic));
            return;
        }

        openCamera();

    }

    /**
     * Applies the same limit check as photograph, then opens the gallery with the current picks
     * preselected.
     */
    private void pickImage() {
        if (mImageList.size() >= MAX_SELECTED_PHOTO_NUM) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + MAX_SELECTED_PHOTO_NUM + getResources().getString(R.string.num_pic));
            return;
        }

        openGallery(getSelectedImageModels(mImageList), MAX_SELECTED_PHOTO_NUM);
    }


    /**
     * Unregisters from EventBus before the base teardown, so close events stop reaching a finished
     * screen.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void updateStatus(String message) {
    }

    /**
     * Builds the shared picker once. Its range runs from now to ten years ahead, with year, month,
     * day, hour and minute columns shown and seconds hidden. The selection listener validates the
     * choice against the other two times, and only then stores the Date and writes the text.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        // Setting the hour to its own value leaves startDate at the current moment.
        startDate.set(Calendar.HOUR_OF_DAY, startDate.get(Calendar.HOUR_OF_DAY));
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 10);
        String year = getResources().getString(R.string.year);
        String month = getResources().getString(R.string.month);
        String day = getResources().getString(R.string.day);
        String hours = getResources().getString(R.string.hour);
        String minute = getResources().getString(R.string.minute);
        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The target view follows the same flag order as the validation below, so the end
                // flag wins if both flags are set.
                TextView timeView;
                if (mIsEndTime) {
                    timeView = mTvEndTime;
                } else if (mIsApplyDeadlineTime) {
                    timeView = tv_deadline;
                } else {
                    timeView = mTvStartTime;
                }
                Date curDate = new Date();

                // The end time must be later than now, and later than the start and the sign-up
                // deadline when those are set. With a start of 10:00 and a deadline of 09:00, an
                // end of 11:00 is accepted but 10:00 is rejected, because after() is strict.
                if (mIsEndTime) {
                    if (!date.after(curDate)) {
                        MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_earlier_than_the_current_time));
                        return;
                    }
                    if (mStartTime != null && !date.after(mStartTime)) {
                        MyToastUtils.showToast(getResources().getString(R.string.end_time_can_not_earlier_than_start_time));
                        return;
                    }
                    if (mApplyDeadlineTime != null && !date.after(mApplyDeadlineTime)) {
                          /*
                        截弹报名时间
                         */
                        MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_earlier_than_the_end_time));
                        return;
                    }

                    mEndTime = date;
                } else if (mIsApplyDeadlineTime) {/*
                    * 截弹报名时间
                    * */
                    if (!date.after(curDate)) {
                        // The deadline must be later than now and not later than the end time. A
                        // deadline equal to the end is accepted, because only after() is tested.
                        MyToastUtils.showToast(getResources().getString(R.string.apply_deadline_can_not_earlier_than_the_current_time));
                        return;
                    }
                    if (mEndTime != null && date.after(mEndTime)) {
                        MyToastUtils.showToast(getResources().getString(R.string.apply_deadline_can_not_later_than_the_end_time));
                        return;
                    }

                    mApplyDeadlineTime = date;

                } else {
                    // The start time must be later than now and strictly earlier than the end; it
                    // is not compared with the deadline.
                    if (!date.after(curDate)) {
                        MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_earlier_than_the_current_time));
                        return;
                    }
                    if (mEndTime != null && !date.before(mEndTime)) {
                        MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_be_later_than_the_deadline));
                        return;
                    }
                    mStartTime = date;

                }
                // Reached only when the checks pass; a rejected choice leaves both the Date field
                // and the text unchanged.
                updateDate(timeView, date);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(year, month, day, hours, minute, "")
                .isCenterLabel(false)
                .setDividerColor(Color.WHITE)
                .setContentSize(19)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x7a333333)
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

    /**
     * 7,200,000 ms, that is, two hours.
     */
    private long getStartDelay() {
        return 7200000L;
    }

    /**
     * The text is formatted by DateUtils.getTimeStr, and submit later sends these strings as the
     * times.
     */
    private void updateDate(TextView originalView, Date date) {
        originalView.setText(DateUtils.getTimeStr(date));
    }


    /**
     * Records which field the next selection targets. If the picker is already open, only the
     * flags change.
     */
    private void showTimePicker(boolean isEndTime, boolean IsApplyDeadlineTime) {
        this.mIsEndTime = isEndTime;
        this.mIsApplyDeadlineTime = IsApplyDeadlineTime;
        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
            hideInputMethod();

        }
    }

    /**
     * Single handler for every bound click id, dispatched on the view id.
     */
    @Click(resName = {"iv_back", "category_layout", "start_time_layout",
            "end_time_layout", "ll_deadline", "ll_relate", "iv_image", "iv_voice", "tv_capture", "tv_gallery",
            "tv_cancel", "tv_custom_cancel",
            "tv_custom_confirm", "tv_publish", "rl_edit"})
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.start_time_layout) {
            showTimePicker(false, false);
        } else if (i == R.id.end_time_layout) {
            showTimePicker(true, false);
        } else if (i == R.id.category_layout) {
            // Request code 1102 returns through onActivityResult to updateCategories.
            VolunteerCategoriesActivity_.intent(this).selectedCategories(mSelectedCategories)
                    .startForResult(1102);

        } else if (i == R.id.ll_deadline) {
            showTimePicker(false, true);

        } else if (i == R.id.ll_relate) {
            // With no group, or a placeholder id 0, the selector opens with nothing preselected;
            // otherwise the current group is passed so it shows as chosen. Results come back under
            // request code 1010.
            if (listIsEmpty(mSelectedGroups) || mSelectedGroups.get(0).getId() == 0) {
                ActivityCreatGroupSelectorActivity_.intent(this)
                        .startForResult(1010);
            } else {
                ActivityCreatGroupSelectorActivity_.intent(this)
                        .selectedItems(mSelectedGroups)
                        .startForResult(1010);

            }

        } else if (i == R.id.iv_image) {
            toggleOptions();

        } else if (i == R.id.rl_edit) {
            // Dropping the current image before reopening the options lets the size check in
            // photograph and pickImage pass.
            mImageList.clear();
            toggleOptions();
        } else if (i == R.id.iv_voice) {
            showRecording();

        } else if (i == R.id.tv_publish) {
            // After validation, images are uploaded first. The modulo keeps the index inside the
            // list, so one image gives index 0 whatever mCurrentUploadIndex holds. When every
            // image is already uploaded, submit runs at once. With no images, audio files are
            // uploaded, or submit is called directly.
            hideInputMethod();
            if (checkParams()) {
                showLoading("");
                if (mImageList.size() > 0) {
                    if (isUploadedAll(mImageList)) {
                        submit();
                    } else {
                        int index = mCurrentUploadIndex % mImageList.size();
                        upload(getRequestParams(mImageList.get(index)), mImageList,
                                mCurrentUploadIndex);
                    }
                } else {
                    if (mAudioList.size() > 0) {
                        int index = mCurrentUploadIndex % mAudioList.size();
                        upload(getRequestParams(mAudioList.get(index)), mAudioList,
                                mCurrentUploadIndex);
                    } else {
                        submit();
                    }
                }
            }

        }
    }

    /**
     * Returns true only when every check passes. The checks run in order, and the first failure
     * shows its toast and returns false. A fast repeat tap returns false with no message.
     */
    private boolean checkParams() {
        boolean valid = false;
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);

        } else if (isEmptyText(mEtTitle)) {
            MyToastUtils.showToast("请输入活动主题");

        } else if (listIsEmpty(mImageList)) {
            MyToastUtils.showToast("请上传一张活动宣传图");

        } else if (isEmptyText(mEtAddress)) {
            MyToastUtils.showToast("请输入活动地点");

        } else if (isEmptyText(mEtContent)) {
            MyToastUtils.showToast("请输入活动内容");
        } else if (isEmptyText(et_number)) {
            MyToastUtils.showToast("请输入活动人数");
        } else if (et_number.getText().toString().trim().equals("0")) {
            // A head count whose trimmed text is exactly "0" is rejected here.
            MyToastUtils.showToast("活动人数不能为0");

        } else if (isEmptyText(mTvCategory)) {
            MyToastUtils.showToast("请选择活动类型");
        } else if (isEmptyText(mTvStartTime)) {
            MyToastUtils.showToast("请选择活动开始时间");
        } else if (isEmptyText(mTvEndTime)) {
            MyToastUtils.showToast("请选择活动结束时间");
        } else if (isEmptyText(tv_deadline)) {
            MyToastUtils.showToast("请选择报名截止时间");
        } else if (isEmptyText(et_originator)) {
            MyToastUtils.showToast("请输入发起人姓名");
        } else if (isEmptyText(et_phone_number)) {
            MyToastUtils.showToast("请输入手机号");
        } else if (!CommonUtil.isValidPhoneNumber("2", et_phone_number.getText().toString().trim())) {
            // The phone is validated by CommonUtil.isValidPhoneNumber on the trimmed text.
            MyToastUtils.showToast("请输入正确的手机号");

        } else {

            boolean contentIsEmpty = isEmptyText(mEtContent);
            if (contentIsEmpty) {
                MyToastUtils.showToast("请输入内容");
            } else {
                // Only the title is run through EditTextManager.checkText; the content and other
                // fields are not.
                String moment = mEtTitle.getText().toString();
                boolean checkText = EditTextManager.checkText(this, moment);
                if (!checkText) {
                    MyToastUtils.showToast("请输入合法字符");
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * Builds the request from the current field text and sends it. The publish button is disabled
     * here and re-enabled only on failure, so a second tap cannot post twice. Start, end and
     * deadline are sent as the displayed strings, not as the Date fields.
     */
    private void submit() {
        tv_publish.setClickable(false);
        showLoading("");
        // The session id from preferences is passed into the request parameters.
        EventCreateParam2 param = new EventCreateParam2(myPrefs.sessionId().get());
        param.setContent(mEtContent.getText().toString());
        param.setAddress(mEtAddress.getText().toString());
        param.setTitle(mEtTitle.getText().toString());
        if (!listIsEmpty(mSelectedGroups)) {
            param.setGroupId(mSelectedGroups.get(0).getId());
        }
        param.setStartTime(mTvStartTime.getText().toString());
        param.setEndTime(mTvEndTime.getText().toString());

        param.setDeadline(tv_deadline.getText().toString());
        AttachmentData data = new AttachmentData();
        // mAttachments holds the uploaded image first and any audio after it, and all of them are
        // sent under images.
        data.setImages(mAttachments);
        param.setAttachment(data);


        // Only in edit mode is the existing activity's id set on the request.
        if (isEdit) {
            param.setId(detailBean.getId());
        }
        if (mSelectedCategories != null && mSelectedCategories.size() > 0) {

            param.setCategory(mSelectedCategories.get(0).getId());

        }

        // checkParams has already rejected an empty head count; the raw, untrimmed text is what
        // gets parsed.
        param.setNumber(Long.parseLong(et_number.getText().toString()));
        param.setPushName(et_originator.getText().toString());
        param.setPhone(et_phone_number.getText().toString());
        Call<BaseResult<BaseData>> call = userBiz.creatActivity(param);
        call.enqueue(new MyCallback<BaseResult<BaseData>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                if (!isFinishing()) {
                    closeLoading();
                }
                // Status 1 counts as success. A nonzero points change opens the points dialog
                // instead of finishing here; otherwise a create or update toast is shown, and
                // RESULT_OK is returned to the caller before the screen finishes. Any other status
                // leaves the screen open with loading closed.
                if (result != null && result.getData() != null) {
                    if (result.getStatus() == 1) {
                        if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                            Utils.showPointsChangeDialogByDataResult(VolunteerEventCreateActivity.this, result.getData(),true);
                        } else {
                            if (isEdit) {
                                MyToastUtils.showToast("成功更新活动");
                            } else {
                                MyToastUtils.showToast("成功创建活动");
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                }
            }


            @Override
            public void afterRequest() {

            }

            // Restores the publish button so the user can try again, then reports the error.
            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> c, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }

                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }
        });
    }


    /**
     * Posts one file and, on success, continues the chain: the returned url is stored on
     * reqList[index] and an attachment is recorded. Then the next file in the same list is
     * uploaded, or the chain moves from images to audio, or submit is called once nothing is
     * pending. The list is told apart by reference, comparing reqList with mImageList and
     * mAudioList.
     */
    private void upload(RequestParams params, final List<FileBean> reqList,
                        final int index) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils
                .send(HttpRequest.HttpMethod.POST, "http://upload.example:8080/backend/util/upload", params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException e, String msg) {
                                e.printStackTrace();
                                hideDialog();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> RES) {
                                UpFile bean = JsonParser.getJson(
                                        RES.result.toString(), UpFile.class);
                                // Status 1 with at least one returned file name counts as success,
                                // and the first name becomes the file's url.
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
                                        if (mImageList == reqList) {
                                            Attachment e = new Attachment();
                                            e.setType(0);
                                            e.setUrl(url);
                                            // Clearing first means the list holds exactly one
                                            // image attachment, even if an earlier upload had
                                            // already added one.
                                            mAttachments.clear();
                                            mAttachments.add(e);
                                            // With 1 image and 2 audio files: once the image is
                                            // done the index resets to 0 and audio 0 uploads, then
                                            // the index moves to 1 for the second file, then
                                            // submit runs.
                                            if (isUploadedAll(reqList)) {
                                                mCurrentUploadIndex = 0;
                                                if (mAudioList.size() > 0) {
                                                    FileBean voiceFile = mAudioList.get(mCurrentUploadIndex);
                                                    upload(getRequestParams(voiceFile),
                                                            mAudioList, mCurrentUploadIndex);
                                                } else {
                                                    submit();
                                                }


                                            } else {
                                                mCurrentUploadIndex++;
                                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)),
                                                        reqList, mCurrentUploadIndex);
                                            }
                                        } else if (mAudioList == reqList) {
                                            // Audio entries keep their recorded length, so the
                                            // request carries both the url and the seconds.
                                            Attachment e = new Attachment();
                                            e.setType(1);
                                            e.setUrl(url);
                                            e.setSeconds(b.getSeconds());
                                            mAttachments.add(e);
                                            if (isUploadedAll(reqList)) {
                                                mCurrentUploadIndex = 0;
                                                submit();
                                            } else {
                                                mCurrentUploadIndex++;
                                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)),
                                                        reqList, mCurrentUploadIndex);
                                            }
                                        }
                                    }

                                } else {
                                    // Any other status closes the loading and shows an
                                    // upload-failed toast if the screen is still alive.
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


    @Override
    protected void setAudioData() {
        if (mAudioList.size() < 1) {
        }
    }


    /**
     * Returns the events_categories array as a fixed-size list backed by that array.
     */
    private List<String> getCategories() {
        String[] array = getResources().getStringArray(
                R.array.events_categories);
        List<String> list = Arrays.asList(array);

        return list;
    }


    /**
     * Shows a bottom sheet at full screen width listing the options. Selecting the last entry
     * opens the custom category dialog; any other entry writes its toString into the category
     * field. With four options, position 3 opens the custom dialog. Cancel only dismisses.
     */
    public <T> void showOptionDialog(Context context, List<T> list) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_option, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(lp);

        ListView lvOptions = (ListView) view.findViewById(R.id.lv_options);
        // Reuses an adapter when the inflated list already has one; otherwise a new one is created
        // with a tinted last row.
        DialogOptionAdapter adapter = (DialogOptionAdapter) lvOptions
                .getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter<T>(context, list);
            adapter.setLastItemBgColorRes(R.color.cf5f5f5);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
        lvOptions
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        dialog.dismiss();
                        if (position == list.size() - 1) {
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
     * Shows a bottom sheet for typing a custom category. Confirm requires non-empty text, writes
     * it into the category field and closes; cancel closes without changes.
     */
    private void showCustomCategoryDialog() {
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_custom_events_category, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(lp);

        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_custom_cancel);
        final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_custom_confirm);
        final EditText etContent = (EditText) view.findViewById(R.id.et_custom_type);

        // Limits the custom name to MAX_CUSTOM_TYPE_LENGTH characters, that is, five.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CUSTOM_TYPE_LENGTH)});

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tvCancel) {
                    dialog.dismiss();
                } else if (v == tvConfirm) {
                    if (isEmptyText(etContent)) {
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

    /**
     * Routes results by request code, each only with RESULT_OK: 1102 for categories, 5 for the
     * camera image, 1010 for the linked group. A gallery pick arrives with result code 2 for
     * request code 2 and is merged into mImageList under the one-image limit. The base class still
     * receives every result afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1102:
                    updateCategories(data);
                    break;
                case 5:
                    updateCameraImage(mImageList);
                    break;
                case 1010:
                    updateGroups(data);
                    break;

                default:
                    break;
            }
        } else if (resultCode == 2) {
            if (requestCode == 2) {
                updateImage(getImagesFromGallery(data), mImageList,
                        MAX_SELECTED_PHOTO_NUM);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops the play animation for the finished item when an audio adapter exists.
     */
    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    /**
     * Finishes with RESULT_OK only when this screen is the last one tracked by ActivityCollector,
     * so the close event is ignored while another tracked screen sits above it.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
        Activity activity = ActivityCollector.getLast();
        if (activity == this) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Replaces the selection when the result carries OBJECT, then refreshes the label. A result
     * without OBJECT just redraws the current selection.
     */
    private void updateCategories(Intent data) {
        if (data != null) {
            if (data.hasExtra("OBJECT")) {
                mSelectedCategories = data.getParcelableArrayListExtra("OBJECT");
            }
        }
        mTvCategory.setText(getCategoriesDesc());
    }

    /**
     * Joins category names with commas, so two entries named A and B give "A,B". An empty or null
     * list gives an empty string.
     */
    private String getCategoriesDesc() {
        String s = "";
        if (mSelectedCategories != null && !mSelectedCategories.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mSelectedCategories.size(); i++) {
                VolunteerCategory.ListBean category = mSelectedCategories.get(i);
                sb.append(category.getName());
                if (i < mSelectedCategories.size() - 1) {
                    sb.append(",");
                }
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Replaces the selection with the returned list when it is present and non-null, then shows
     * the first group's name, or clears the label when the list is empty. A result without OBJECT
     * keeps the previous selection.
     */
    private void updateGroups(Intent data) {
        if (data.hasExtra("OBJECT")) {
            ArrayList<GroupListBean.ListBean> l = (ArrayList) data.getSerializableExtra("OBJECT");
            if (l != null) {
                mSelectedGroups.clear();
                mSelectedGroups.addAll(l);

            }
        }
        // Stores the selector's k_has_groups flag, which is false when the extra is absent.
        mHasGroups = data.getBooleanExtra("k_has_groups", false);
        if (mSelectedGroups != null && mSelectedGroups.size() > 0) {
            String groupName = mSelectedGroups.get(0).getName();
            tv_relate.setText(groupName);

        } else if (mSelectedGroups != null && mSelectedGroups.size() == 0) {
            tv_relate.setText("");
        }

    }
}
