/*
 * Screen for creating a managed task: it gathers a title, a description, a start time and a
 * deadline, a priority, two reminder choices, a tracking flag, receiving targets, and image and
 * voice attachments, then sends them to the server. init wires the pickers, the image grid and the
 * full-size pager to the shared mImageList. Voice clips come from a press-and-hold dialog and go
 * into mAudioList, while a timer thread posts elapsed-time and countdown messages to mHandler.
 * Submission runs in a fixed order: checkAndSubmit validates, showSubmitDialog confirms,
 * prepareUpload sends every image and then every clip, and submit builds a TaskMgrCreateParam once
 * isUploadedAll reports a list done.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.czt.mp3recorder.MP3Recorder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.adapter.ImagePagerAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TargetParam;
import com.renrevia.app.folk.common.net.param.TaskMgrCreateParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.TimerTaskManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_task_create")
public class TaskMgrCreateActivity extends BaseCreateActivity {
    private static final String TAG = TaskMgrCreateActivity.class.getSimpleName();
    /**
     * Request code that launchChooser starts the target chooser with; onActivityResult matches it
     * to read the chosen targets back.
     */
    private static final int REQUEST_CHOOSE_CODE = 7000;
    /**
     * Values carried in Message.arg1, with what set to 1, so handleMessage can tell a time-limit
     * stop from a remaining-seconds countdown; 10003, used directly in the code, marks an
     * elapsed-time update.
     */
    private static final int STOP_RECORDING = 10001;
    private static final int COUNTDOWN_RECORDING = 10002;
    /**
     * Current receiving targets. launchChooser hands all three lists to the chooser so earlier
     * picks stay selected, updateTarget replaces their contents, and submit turns each entry into
     * a TargetParam by id.
     */
    private ArrayList<TaskMgrTarget> mRegions = new ArrayList<TaskMgrTarget>();
    private ArrayList<TaskMgrTarget> mAdmins = new ArrayList<TaskMgrTarget>();
    private ArrayList<TaskMgrTarget> mUsers = new ArrayList<TaskMgrTarget>();

    @ViewById(resName = "et_title")
    EditText mEtTitle;
    @ViewById(resName = "et_content")
    EditText mEtDesc;
    @ViewById(resName = "tv_cutoff")
    TextView mEndTimeView;
    /**
     * One time picker serves both the start field and the deadline field; mIsEndTime is set by
     * showTimePicker before the picker opens and tells the select callback which field to fill and
     * which checks to run.
     */
    private TimePickerView mTimePicker;
    private boolean mIsEndTime;
    /**
     * mEndTime is set in init to now plus getEndDelay, so it is non-null once the views are bound;
     * mStartTime stays null until the user picks a start time, which makes the start time
     * optional.
     */
    private Date mEndTime;
    private Date mStartTime;

    @ViewById(resName = "tv_choose_target")
    TextView mTvChooseTarget;
    @ViewById(resName = "tv_target")
    TextView mTvTarget;

    @ViewById(resName = "sv_target")
    HorizontalScrollView mSvTarget;

    @ViewById(resName = "tv_priority")
    TextView mTvPriority;
    private OptionsPickerView mPriorityPicker;
    /**
     * Priority values sent to the server, indexed by picker row; row 0 is also the default held in
     * mPriority.
     */
    private int[] mPriorityArray = new int[]{0, 1, 2};
    private List<String> mPriorityList = new ArrayList<>();
    private int mPriority = mPriorityArray[0];
    @ViewById(resName = "startTimeView")
    TextView mStartTimeView;

    @ViewById(resName = "remindView")
    TextView mStartReminerView;
    private OptionsPickerView mStartReminderPicker;
    /**
     * Reminder codes sent to the server. Picker row i selects element i here and label i of
     * mStartReminderLabels, so the code array and the label resource must line up by index and
     * have the same length.
     */
    private String[] mStartReminderCategories = TaskMgrCreateParam.REMIND_CATEGORIES;
    private String mStartReminderCategory = mStartReminderCategories[0];
    private List<String> mStartReminderLabels;

    @ViewById(resName = "endReminderView")
    TextView mEndReminderView;
    private OptionsPickerView mEndReminderPicker;
    /**
     * Deadline reminder codes, matched by index to mEndReminderLabels in the same way as the start
     * reminder codes.
     */
    private String[] mEndReminderCategories = TaskMgrCreateParam.DEADLINE_REMIND_CATEGORIES;
    private String mEndReminderCategory = mEndReminderCategories[0];
    private List<String> mEndReminderLabels;

    @ViewById(resName = "tv_num")
    TextView mTvNum;

    @ViewById(resName = "gv_images")
    GridView mImageGrid;
    /**
     * Grid width the image cells were sized for; zero means not yet measured, which lets the
     * layout listener size the cells only once.
     */
    private int mImageContainerWidth;
    private FeedAddAdapter mImageAdapter;
    private ImagePagerAdapter mImagePagerAdapter;

    @ViewById(resName = "viewPager")
    ViewPager mViewPager;

    @ViewById(resName = "iv_tracing")
    ImageView mIvTracing;

    /**
     * Recorded voice clips. Each FileBean holds the local path, the Music category, the length in
     * whole seconds and, after upload, the server URL.
     */
    private List<FileBean> mAudioList = new ArrayList<>();

    @ViewById(resName = "gv_audios")
    GridView mGvAudios;
    private AudioAdapter<FileBean> mAudioAdapter;
    /**
     * A new recorder is made for every press; the player is created lazily, reused through reset,
     * and set back to null by stopPlaying.
     */
    private MP3Recorder mMp3Recorder;
    private MediaPlayer mPlayer;
    /**
     * Wall-clock millisecond stamps whose difference, divided by 1000, gives a clip's length in
     * whole seconds.
     */
    private long mStartRecordTime;
    private long mEndRecordTime;
    /**
     * Path of the clip being recorded, kept in a field because stopRecordingDialog, triggered by
     * the timer, must finish the recording outside the touch listener.
     */
    private String mAudioPath;
    private TextView mTimingView;
    private Dialog mRecordingDialog;

    /**
     * Each timing task registers itself here; endTiming calls removeAll on this manager, and the
     * task's loop checks isInterrupted once per second.
     */
    private TimerTaskManager mTimerTaskManager = new TimerTaskManager();
    private Timer mTimer;
    private TextView mCountdownTextView;
    private CustomDialog mCountdownDialog;

    /**
     * Created on the first upload and reused for every later request.
     */
    private HttpUtils httpUtils;
    /**
     * Images shared by the grid adapter, the pager adapter and the upload chain; the upload
     * callback compares list references to tell images from clips.
     */
    private List<FileBean> mImageList = new ArrayList<>();

    // 处理录音计时消息：结束录音、倒计时提示、更新录音时长
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, and all three senders set it. The handler is built on the
            // activity's thread, so messages sent from the timer thread update views on the main
            // thread.
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case STOP_RECORDING:
                        // Checked because the user may already have released the button; a late
                        // message then must not stop the recording twice or reopen the countdown.
                        if (isRecordingAudio()) {
                            stopRecordingDialog();
                            closeCountdownDialog();
                        }
                        break;
                    case COUNTDOWN_RECORDING:
                        if (isRecordingAudio()) {
                            showCountdownDialog(msg.arg2 + "s");
                        }
                        break;
                    case 10003:
                        // arg2 is seconds elapsed, split into minutes and seconds with the
                        // inherited TOTAL_SECOND_OF_MINUTE and zero-padded; with a divisor of 60,
                        // 75 gives "01:15".
                        int time = msg.arg2;
                        int minute = time / TOTAL_SECOND_OF_MINUTE;
                        int sec = time % TOTAL_SECOND_OF_MINUTE;
                        // mTimingView stays null until the first recording dialog opens.
                        if (mTimingView != null) {
                            String timeStr = String.format("%02d:%02d", minute, sec);
                            mTimingView.setText(timeStr);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @AfterViews
    void init() {
        setTitleText(R.string.new_task);

        // The default deadline is now plus getEndDelay, 2 hours plus 24 hours, so a form opened at
        // 09:00 starts with a deadline of 11:00 the next day.
        Date now = new Date();
        long end = getEndDelay();
        mEndTime = new Date();
        mEndTime.setTime(now.getTime() + end);
        mEndTimeView.setText(DateUtils.getTimeStr(mEndTime));
        // The time and option pickers are built once here and reused by every later show call.
        initTimePicker();
        initOptionPicker();
        initRemindOptionPicker();

        mImageAdapter = new FeedAddAdapter(mImageList, this);
        mImageAdapter.setEdit(true);
        mImageAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onUploadClick(int pos) {

            }

            @Override
            public void onDeletViewClick(int pos) {
                if (null != mImageList && mImageList.size() > (pos) && pos >= 0) {
                    mImageList.remove(pos);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);
        // The global layout listener fires on every layout pass; the guard sizes the cells only at
        // the first pass where the grid has a non-zero width.
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new
                ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = mImageGrid.getWidth();
                        if (width != 0 && mImageContainerWidth == 0) {
                            int horizontalSpacing = mImageGrid.getHorizontalSpacing();
                            int paddingLeft = mImageGrid.getPaddingLeft();
                            int paddingRight = mImageGrid.getPaddingRight();
                            int numColumns = mImageGrid.getNumColumns();
                            // Square cell side: the usable width divided by the column count. With
                            // width 1000, padding 20 on each side, spacing 10 and 4 columns, (1000
                            // - 40 - 30) / 4 gives 232, because integer division drops the
                            // remainder.
                            int imageSize = (width - paddingLeft - paddingRight - horizontalSpacing * (numColumns - 1)) / numColumns;
                            mImageAdapter.setImageWidth(imageSize);
                            mImageAdapter.setImageHeight(imageSize);
                            mImageAdapter.notifyDataSetChanged();
                            mImageContainerWidth = width;
                        }
                    }
                });
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a thumbnail opens the full-size pager at the same position; the
                // positions match because the pager adapter is built on the same mImageList.
                mViewPager.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(position);
            }
        });
        mImageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A long press only flags the image as deleting and redraws the grid; removal
                // happens in onDeletViewClick. Returning true consumes the press, so no item click
                // follows it.
                mImageList.get(position).setDeleting(true);
                mImageAdapter.refresh(mImageList);
                return true;
            }
        });
        // Removes the tapped image from the shared list and refreshes both the grid and the pager
        // so their positions stay in step; the grid is hidden when the last image goes.
        mImageAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onUploadClick(int pos) {

            }

            @Override
            public void onDeletViewClick(int pos) {
                mImageList.remove(pos);
                mImageAdapter.refresh(mImageList);
                mImagePagerAdapter.refresh(mImageList);
                if (mImageList.size() == 0) {
                    mImageGrid.setVisibility(View.GONE);
                }
            }
        });
        mImagePagerAdapter = new ImagePagerAdapter(this, mViewPager, mImageList);
        mViewPager.setAdapter(mImagePagerAdapter);

        // Priority labels come from resources; their row order must match mPriorityArray, and the
        // first label is shown to match the default mPriority.
        String[] priorities = getResources().getStringArray(R.array.task_mgr_priorities);
        mPriorityList.addAll(Arrays.asList(priorities));
        mTvPriority.setText(mPriorityList.get(0));

        // Passes 50 for the title and 300 for the description; only the description's manager gets
        // the counter view mTvNum.
        new EditTextManager(mEtTitle, 50).init();
        EditTextManager e = new EditTextManager(mEtDesc, 300);
        e.setNumView(mTvNum);
        e.init();
    }

    /**
     * 7,200,000 ms plus 86,400,000 ms gives 93,600,000 ms, 26 hours after the moment init runs.
     */
    private long getEndDelay() {
        return getStartDelay() + 24 * 60 * 60 * 1000L;
    }

    private long getStartDelay() {
        return 2 * 60 * 60 * 1000L;
    }

    private void initTimePicker() {
        // The picker opens on the current time and offers dates up to ten years ahead.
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

        //时间选择器
        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView timeView;
                if (mIsEndTime) {
                    timeView = mEndTimeView;
                } else {
                    timeView = mStartTimeView;
                }

                // Each check compares the chosen time with the moment of selection. A failure
                // shows a toast and returns before anything is stored or displayed, so the earlier
                // value stays.
                Date curDate = new Date();
                //判断所选时间是否在当前时间之前
                if (mIsEndTime) {
                    // A deadline must be strictly after now and, when a start time has been
                    // chosen, strictly after it; a deadline equal to the start time is rejected
                    // because after is strict.
                    if (!date.after(curDate)) {
                        MyToastUtils.showToast(getResources()
                                .getString(R.string.deadline_can_not_be_later_than_the_current_time));
                        return;
                    } else if (mStartTime != null) {
                        if (!date.after(mStartTime)) {
                            MyToastUtils.showToast(getResources()
                                    .getString(R.string.deadline_can_not_earlier_than_start_time));
                            return;
                        }
                    }

                    mEndTime = date;
                } else {
                    // A start time must be strictly after now and strictly before mEndTime, which
                    // init has already set. With a deadline of 11:00 tomorrow, a start of exactly
                    // 11:00 tomorrow is refused.
                    if (!date.after(curDate)) {
                        MyToastUtils.showToast(getResources()
                                .getString(R.string.start_time_can_not_earlier_than_the_current_time));
                        return;
                    } else if (!date.before(mEndTime)) {
                        MyToastUtils.showToast(getResources()
                                .getString(R.string.start_time_can_not_be_later_than_the_deadline));
                        return;
                    }

                    mStartTime = date;
                }
                updateDate(timeView, date);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})//分别对应年月日时分秒
                .setLabel(labelYear, labelMonth, labelDay, labelHour, labelMinute, "")
                .isCenterLabel(false).setDividerColor(Color.WHITE)
                .setContentSize(19).setDate(selectedDate).setRangDate(startDate, endDate).setBackgroundId(0x7a333333)
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(Color.WHITE)
                .build();
    }

    private void initOptionPicker() {
        // Only the first picker level is used: options1 is the row, so choosing the third row
        // stores mPriorityArray[2] and shows the third label.
        mPriorityPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mPriority = mPriorityArray[options1];

                mTvPriority.setText(mPriorityList.get(options1));
            }
        }).setContentTextSize(19).setDividerColor(Color.WHITE).setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE).setBackgroundId(0x7a333333)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.colorPrimary))//取消按钮文字颜色
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false).setLabels("", "", "")
                .build();

        mPriorityPicker.setPicker(mPriorityList);
    }

    private void initRemindOptionPicker() {
        // The labels shown come from resources, while the codes sent come from TaskMgrCreateParam;
        // the pickers link them only by row index.
        String[] remindCategories = getResources().getStringArray(R.array.task_remind_categories);
        String[] endRemindCategories = getResources().getStringArray(R.array.deadline_remind_categories);
        mStartReminderLabels = Arrays.asList(remindCategories);
        mEndReminderLabels = Arrays.asList(endRemindCategories);
        // The start view opens on the first label, matching mStartReminderCategory's default of
        // element 0.
        mStartReminerView.setText(mStartReminderLabels.get(0));
        mEndReminderView.setText(mStartReminderLabels.get(0));


        mStartReminderPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mStartReminderCategory = mStartReminderCategories[options1];
                mStartReminerView.setText(mStartReminderLabels.get(options1));
            }
        }).setContentTextSize(19).setDividerColor(Color.WHITE).setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE).setBackgroundId(0x7a333333)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.colorPrimary))//取消按钮文字颜色
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false).setLabels("", "", "")
                .build();

        mStartReminderPicker.setPicker(mStartReminderLabels);


        mEndReminderPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mEndReminderCategory = mEndReminderCategories[options1];
                mEndReminderView.setText(mEndReminderLabels.get(options1));
            }
        }).setContentTextSize(19).setDividerColor(Color.WHITE).setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE).setBackgroundId(0x7a333333)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.colorPrimary))//取消按钮文字颜色
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false).setLabels("", "", "")
                .build();

        mEndReminderPicker.setPicker(mEndReminderLabels);
    }

    /**
     * Formats with DateUtils.getTimeStr, as init does; submit later reads these view texts back as
     * the strings it sends.
     */
    private void updateDate(TextView timeView, Date date) {
        timeView.setText(DateUtils.getTimeStr(date));
    }

    /**
     * Run again at submit time because the clock keeps moving while the form is open, so the
     * default deadline or a picked start time can fall into the past. A null mEndTime returns
     * false without a toast.
     */
    private boolean isValidTime() {
        if (mEndTime != null) {
            //判断截止时间是否在当前时间之后
            Date curDate = new Date();
            // Same strict rules as the picker callback, checked here against the current time.
            if (!mEndTime.after(curDate)) {
                MyToastUtils.showToast(getResources()
                        .getString(R.string.deadline_can_not_be_later_than_the_current_time));
                return false;
            }

            // The start time is optional and is checked only when one has been chosen.
            if (mStartTime != null) {
                if (!mStartTime.after(curDate)) {
                    MyToastUtils.showToast(getResources()
                            .getString(R.string.start_time_can_not_earlier_than_the_current_time));
                    return false;
                } else if (!mEndTime.after(mStartTime)) {
                    MyToastUtils.showToast(getResources()
                            .getString(R.string.deadline_can_not_earlier_than_start_time));
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the current selections so the chooser opens with them; the result arrives in
     * onActivityResult under REQUEST_CHOOSE_CODE.
     */
    private void launchChooser() {
        TargetListActivity_
                .intent(this)
                .regions(mRegions)
                .admins(mAdmins)
                .users(mUsers)
                .startForResult(REQUEST_CHOOSE_CODE);
    }

    /**
     * With RESULT_OK, request code 3 matches openSharpFileBrowser's startForResult(3) and
     * REQUEST_CHOOSE_CODE brings targets. A result code of 2 is handled separately, only for
     * request code 2; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_CODE:
                    updateTarget(data);
                    break;

                case 5: // 拍照
                    updateCameraImage(data);
                    break;
                case 3: // 选择文件
                    updateSharpImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            switch (requestCode) {
                case 2: // 相册选图
                    updateImage(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the chosen list under the "FileBean" extra and adds each file through the inherited
     * syncUploadFileData with 9, then refreshes both adapters and shows the grid. Null data
     * changes nothing.
     */
    private void updateSharpImage(Intent data) {
        if (data != null) {
            List<FileBean> fs = (List<FileBean>) data.getSerializableExtra("FileBean");
            for (int i = 0; i < fs.size(); i++) {
                syncUploadFileData(mImageList, fs.get(i), 9);
            }
            mImageAdapter.refresh(mImageList);
            mImagePagerAdapter.refresh(mImageList);
            mImageGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each gallery image is scaled with CompressImageUtil.scal; the bean keeps the original path
     * as its file path, stores the scaled copy as its compress path and is marked Picture.
     */
    private void updateImage(Intent data) {
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel image = imageModels.get(i);
            String originPath = image.getImagePath();
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, f, 9);
        }
        mImageAdapter.refresh(mImageList);
        mImagePagerAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }


    /**
     * Reads the inherited file field rather than the intent. The photo is taken only when its path
     * is non-null and it is longer than 5 bytes, and the file path ends up as the scaled copy's
     * path.
     */
    private void updateCameraImage(Intent data) {
        if (file.getPath() != null && file.length() > 5) {//判断是否选择图片
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();

            // Marked not uploaded so the upload chain treats it as pending.
            filebean.setUpload(false);
            syncUploadFileData(mImageList, filebean, 9);
            mImageAdapter.refresh(mImageList);
            mImagePagerAdapter.refresh(mImageList);
            mImageGrid.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Null data or missing extras leave the local lists null, so all three fields are cleared and
     * the hint returns to the please-select text.
     */
    private void updateTarget(Intent data) {
        List<TaskMgrTarget> regions = null;
        List<TaskMgrTarget> admins = null;
        List<TaskMgrTarget> users = null;

        if (data != null) {
            if (data.hasExtra("regions")) {
                regions = data.getParcelableArrayListExtra("regions");
            }
            if (data.hasExtra("admins")) {
                admins = data.getParcelableArrayListExtra("admins");
            }
            if (data.hasExtra("users")) {
                users = data.getParcelableArrayListExtra("users");
            }
        }

        // Clearing first means a chooser result replaces the earlier selection instead of merging
        // with it.
        mRegions.clear();
        mAdmins.clear();
        mUsers.clear();
        StringBuilder s = new StringBuilder();
        if (regions != null && regions.size() > 0) {
            mRegions.addAll(regions);
            for (TaskMgrTarget t : regions) {
                s.append(t.getName()).append("、");
            }
        }

        // Admins and users are exclusive: when any admins come back, the returned users are
        // ignored and mUsers stays empty; users are kept only when there are no admins. Regions
        // are always kept.
        if (admins != null && admins.size() > 0) {
            mAdmins.addAll(admins);
            for (TaskMgrTarget t : admins) {
                s.append(t.getName()).append("、");
            }
        } else {
            if (users != null && users.size() > 0) {
                mUsers.addAll(users);
                for (TaskMgrTarget t : users) {
                    s.append(t.getName()).append("、");
                }
            }
        }

        // The trailing separator is cut off; regions "A" and admin "B" build "A、B、", which becomes
        // "A、B".
        String result = s.toString();
        if (result.endsWith("、") && result.length() > 1) {
            result = result.substring(0, result.length() - 1);
        }

        if (TextUtils.isEmpty(result)) {
            mSvTarget.setVisibility(View.GONE);
            mTvChooseTarget.setHint(R.string.please_select);
        } else {
            mSvTarget.setVisibility(View.VISIBLE);
            // The text put here is what checkAndSubmit tests with isEmptyText before allowing a
            // submit.
            mTvTarget.setText(result);
            mTvChooseTarget.setHint(R.string.modify);
        }
    }

    /**
     * Bottom-anchored sheet as wide as the window with content height. Each option starts its
     * action and then dismisses the dialog; the gallery option passes the images already selected
     * from mImageList.
     */
    private void showAddPhotoDialog() {
        //获取相机或打开相册弹框
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_chosefile, null);
        dialog.setContentView(view);

        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width = SystemInfoUtils.getWindowsWidth(this) * 1; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(lp);


        LinearLayout ll_camera = (LinearLayout) view.findViewById(R.id.ll_camera);
        LinearLayout ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);
        LinearLayout ll_wenjian = (LinearLayout) view.findViewById(R.id.ll_wenjian);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //启动相机
        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        //从相册中选择
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(getSelectedImageModels(mImageList));
                dialog.dismiss();
            }
        });
        //选择文件
        ll_wenjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSharpFileBrowser();
                dialog.dismiss();
            }
        });
    }


    /**
     * Refuses only when more than five clips are held, so a sixth clip can still be recorded and a
     * seventh attempt is blocked with a toast.
     */
    private void prepareRecordAudio() {
        if (mAudioList.size() > 5) {
            MyToastUtils.showToast(getResources().getString(R.string.max_recording_hint));
        } else {
            showRecordAudioDialog();
        }
    }

    /**
     * Press-and-hold recorder: a down event starts a clip, up stops it and keeps it when it lasts
     * at least one second, and cancel stops it without keeping it. The dialog and its timing view
     * are stored in fields for the handler.
     */
    private void showRecordAudioDialog() {
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_record_audio, null);
        dialog.setContentView(contentView);

        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width = SystemInfoUtils.getWindowsWidth(this) * 1; // 宽度
        lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_record_audio_height);
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(lp);

        final View recordView = contentView.findViewById(R.id.iv_record_audio);
        final View recordBgView = contentView.findViewById(R.id.iv_record_audio_bg);
        final TextView recordHintView = (TextView) contentView.findViewById(R.id.tv_record_hint);
        TextView timingView = (TextView) dialog.findViewById(R.id.tv_timing);
        mTimingView = timingView;
        // audioPath lives in the listener so the up event adds the same file the down event
        // started.
        recordView.setOnTouchListener(new View.OnTouchListener() {
            String audioPath;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On API 23 and above, each touch without the record permission requests it and
                // shows a toast instead of recording; the event is still consumed.
                if (Build.VERSION.SDK_INT >= 23 && !hasRecordPermission()) {
                    requestRecordAudioPermission();
                    MyToastUtils.showToast(getResources().getString
                            (R.string.check_record_audio_permission));
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            recordHintView.setVisibility(View.GONE);
                            // Every press gets a new timestamped file, stored both in the listener
                            // and in mAudioPath for a timer-triggered stop.
                            audioPath = getAudioPath();
                            mAudioPath = audioPath;
                            mStartRecordTime = System.currentTimeMillis();
                            startRecordMp3(audioPath);
                            startRecordAnim(recordBgView);
                            startTiming();
                            recordHintView.setText(R.string.release_the_end_recording);
                            break;
                        case MotionEvent.ACTION_UP:
                            endTiming();
                            stopRecordMp3();
                            stopRecordAnim(recordBgView);
                            mEndRecordTime = System.currentTimeMillis();
                            // Whole seconds, truncated: 1999 ms gives 1 and keeps the clip, 900 ms
                            // gives 0 and shows the too-short toast.
                            long duration = (mEndRecordTime - mStartRecordTime) / 1000;

                            // The countdown dialog may be open when the button is released within
                            // the last ten seconds, so it is closed here.
                            if (duration > 0) {
                                addAudioItem(audioPath, duration);
                                setAudioData();
                                closeCountdownDialog();
                            } else {
                                MyToastUtils.showToast(getResources()
                                        .getString(R.string.recording_time_is_too_short));
                            }
                            recordHintView.setVisibility(View.VISIBLE);
                            recordHintView.setText(R.string.record_audio_hint);
                            dialog.dismiss();
                            break;
                        // A cancelled gesture stops the recorder, animation and timer but adds no
                        // clip.
                        case MotionEvent.ACTION_CANCEL:
                            recordHintView.setText(R.string.record_audio_hint);
                            cancelRecording(recordBgView);
                            recordHintView.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                            break;
                    }
                }

                // Returning true keeps this view receiving the rest of the gesture, including the
                // up event that ends the clip.
                return true;
            }
        });


        mRecordingDialog = dialog;
    }


    private void showPriorityDialog() {
        if (!mPriorityPicker.isShowing()) {
            mPriorityPicker.show();
        }
    }


    /**
     * Reports false when no recorder has been made yet.
     */
    private boolean isRecordingAudio() {
        return mMp3Recorder != null ?
                mMp3Recorder.isRecording() : false;
    }

    /**
     * An IOException from start is only printed; the recorder then does not report recording, so
     * the handler's time-limit stop is skipped.
     */
    private void startRecordMp3(String path) {
        mMp3Recorder = new MP3Recorder(new File(path));
        try {
            mMp3Recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopRecordMp3() {
        if (null != mMp3Recorder) {
            mMp3Recorder.stop();
        }
    }

    /**
     * Runs the same stop steps as a release, minus saving the clip and closing the dialog.
     */
    private void cancelRecording(View recordBgView) {
        endTiming();
        stopRecordMp3();
        stopRecordAnim(recordBgView);
        closeCountdownDialog();
    }

    /**
     * An empty path is skipped; the length is stored as a string of whole seconds.
     */
    private void addAudioItem(String audioPath, long duration) {
        if (!TextUtils.isEmpty(audioPath)) {
            FileBean f = new FileBean();
            f.setFilePath(audioPath);
            f.setCategory(FileInfo.FileCategory.Music);
            f.setSeconds(String.valueOf(duration));

            mAudioList.add(f);
        }
    }

    /**
     * Builds a path of the form external cache dir, then files/audios/, then a yyyy_MM_dd folder,
     * then a millisecond-stamped .mp3 name. The folder and an empty file are created in advance,
     * and failures are only printed.
     */
    private String getAudioPath() {
        File audioDir = new File(getExternalCacheDir(), "files/audios/" + getSimpleDateStr());
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }

        String audioName = getAudioName();
        File audioFile = new File(audioDir, audioName);
        if (!audioFile.exists()) {
            try {
                audioFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return audioFile.getAbsolutePath();
    }

    private String getAudioName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        return sdf.format(new Date()) + ".mp3";
    }

    private String getSimpleDateStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        return sdf.format(new Date());
    }

    /**
     * Casts the view's background to AnimationDrawable; any other background type makes the cast
     * throw.
     */
    private void startRecordAnim(View bgView) {
        AnimationDrawable drawable = (AnimationDrawable) bgView.getBackground();
        drawable.start();
    }

    private void stopRecordAnim(View bgView) {
        AnimationDrawable drawable = (AnimationDrawable) bgView.getBackground();
        drawable.stop();
    }

    /**
     * The clip grid is shown only when at least one clip exists. The adapter and its play, stop
     * and remove callbacks are made on the first call and only refreshed later; remove calls back
     * here so visibility follows the list.
     */
    private void setAudioData() {
        if (mAudioList.size() < 1) {
            mGvAudios.setVisibility(View.GONE);
        } else {
            mGvAudios.setVisibility(View.VISIBLE);
        }

        mAudioAdapter = (AudioAdapter<FileBean>) mGvAudios.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<>(this, mAudioList);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onPlay(final int position) {
                    // The bounds check ignores a position that no longer exists in mAudioList.
                    if (mAudioList.size() > position) {
                        FileBean b = mAudioList.get(position);
                        String path = b.getFilePath();
                        startPlaying(path, position);
                    }
                }

                @Override
                public void onRemove(int position) {
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvAudios.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }
    }

    /**
     * One player is reused through reset. The source is prepared with prepareAsync and started in
     * onPrepared, so the main thread does not wait; on completion the adapter stops the play
     * animation for that position.
     */
    private void startPlaying(String audioPath, final int position) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }

        try {
            mPlayer.setDataSource(audioPath);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mAudioAdapter != null) {
                        mAudioAdapter.stopPlayAnim(position);
                    }
                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
    }

    /**
     * Stops and releases any playing clip when the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
    }

    /**
     * Releases and clears the player, so the next startPlaying builds a fresh one instead of
     * resetting a released one.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * The timer is made once. Each recording schedules a task with no delay on the timer thread,
     * which counts i from 60 down to 0, one step per second, 61 steps in all.
     */
    private void startTiming() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTaskManager.AbsTimerTask() {

            @Override
            public void run() {
                // Registers the task so endTiming, called from the main thread, can reach it
                // through the manager.
                mTimerTaskManager.add(this);
                for (int i = 60; i >= 0; i--) {
                    // Checked at the top of every step, so after a release the updates end within
                    // about one second.
                    if (this.isInterrupted()) {
                        endTiming();
                        break;
                    }

                    // At 0 the stop message is sent, about 60 seconds after the press; from 10
                    // down to 1 the remaining seconds are sent for the countdown dialog.
                    if (i == 0) {
                        sendEndTimingMessage();
                        endTiming();
                    } else if (i < 11) {
                        sendTimingMessage(i);
                    }
                    // Sent on every step, so the timing view advances each second from the moment
                    // of the press.
                    sendRecordingTimingMessage(TOTAL_SECOND_OF_MINUTE - i);

                    try {
                        Log.e(TAG, "timing===>" + i);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0);
    }

    /**
     * Clears every registered timing task through the shared manager.
     */
    private void endTiming() {
        mTimerTaskManager.removeAll();
    }

    /**
     * Each sender builds a new Message with what = 1 and an action code in arg1, posted to
     * mHandler for the main thread.
     */
    private void sendTimingMessage(int remain) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = COUNTDOWN_RECORDING;
        msg.arg2 = remain;
        mHandler.sendMessage(msg);
    }

    private void sendEndTimingMessage() {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = STOP_RECORDING;
        mHandler.sendMessage(msg);
    }

    private void sendRecordingTimingMessage(int remain) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = 10003;
        msg.arg2 = remain;
        mHandler.sendMessage(msg);
    }

    /**
     * The dialog is created on first use and shown only if hidden, so repeated calls just update
     * the text, for example "7s".
     */
    private void showCountdownDialog(String text) {
        if (mCountdownDialog == null) {
            mCountdownDialog = new CustomDialog(this,
                    R.style.customDialog, R.layout.dialog_countdown);
        }

        if (!mCountdownDialog.isShowing()) {
            mCountdownDialog.show();
        }

        // Width and height both use the same dimension, giving a square centred dialog.
        WindowManager.LayoutParams wl = mCountdownDialog.getWindow().getAttributes();
        mCountdownDialog.getWindow().setGravity(Gravity.CENTER);
        int height = getResources().getDimensionPixelSize(R.dimen.dialog_countdown_height);
        wl.width = height;
        wl.height = height;
        wl.gravity = Gravity.CENTER;
        mCountdownDialog.getWindow().setAttributes(wl);

        mCountdownTextView = (TextView) mCountdownDialog.findViewById(R.id.tv);
        if (mCountdownTextView != null) {
            mCountdownTextView.setText(text);
        }
    }

    /**
     * Skips dismissal while the activity is finishing, and when the dialog was never made or is
     * already hidden.
     */
    private void closeCountdownDialog() {
        if (!isFinishing() && mCountdownDialog != null && mCountdownDialog.isShowing()) {
            mCountdownDialog.dismiss();
        }
    }

    /**
     * Called from the handler at the time limit while the button is still held. It finishes the
     * clip as a release would, but keeps it without the minimum-length check and reads the path
     * from mAudioPath.
     */
    private void stopRecordingDialog() {
        if (mRecordingDialog != null) {

            final View recordBgView = mRecordingDialog.findViewById(R.id.
                    iv_record_audio_bg);
            final View recordHintView = mRecordingDialog.findViewById(R.id.
                    tv_record_hint);

            stopRecordMp3();
            stopRecordAnim(recordBgView);
            mEndRecordTime = System.currentTimeMillis();
            long duration = (mEndRecordTime - mStartRecordTime) / 1000;
            addAudioItem(mAudioPath, duration);
            setAudioData();
            recordHintView.setVisibility(View.VISIBLE);

            if (!isFinishing()) {
                mRecordingDialog.dismiss();
            }
        }
    }

    /**
     * Started with request code 3, which onActivityResult routes to updateSharpImage.
     */
    private void openSharpFileBrowser() {
        SharpChooseFileActivity_
                .intent(this)
                .needNum(5)
                .resultNum(3)
                .startForResult(3);
    }

    /**
     * True only when RECORD_AUDIO is granted to this app.
     */
    private boolean hasRecordPermission() {
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests RECORD_AUDIO only on API 23 and above, with request code 9996.
     */
    private void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    9996);
        }
    }

    /**
     * The icon's selected state is the tracking flag itself; submit sends 1 when selected and 0
     * otherwise.
     */
    private void switchTracing() {
        mIvTracing.setSelected(!mIvTracing.isSelected());
    }

    /**
     * Every file goes in its own request, and all are started in this loop without waiting for
     * each other; the index i is passed so each callback updates the right bean. Pictures are
     * stamped and re-saved first, while clips are sent as they are.
     */
    private void prepareUpload(List<FileBean> list) {

        // The date stamped onto pictures, for example "yyyy年MM月dd日" filled in with today's values.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);

        for (int i = 0; i < list.size(); i++) {
            FileBean b = list.get(i);
            File file = new File(b.getFilePath());

            String filePath;
            // Clips are uploaded from their recorded path; every other category is treated as an
            // image.
            if (b.getCategory() == FileInfo.FileCategory.Music) {
                filePath = b.getFilePath();
            } else {
                Bitmap bmp = PhotoUtils.getDiskBitmap(this, b.getFilePath());
                // An unreadable image ends the whole loop: a toast, the progress dialog hidden, no
                // later file sent, and submit never reached.
                if (null == bmp) {
                    MyToastUtils.showToast(getResources().getString(R.string.file_not_exists)
                            + ":" + b.getFilePath());
                    Log.e(TAG, "File not exists:" + b.getFilePath());

                    hideDialog();
                    return;
                } else {
                    //给图片加文字 并保存文件
                    filePath = PhotoUtils.saveBitmap(PhotoUtils.drawTextToRightBottom(this, bmp, "示例家园 " + time),
                            file.getName());
                }
            }

            File destFile = new File(filePath);
            RequestParams params = new RequestParams();
            // The multipart field is named after the file's own name.
            params.addBodyParameter(destFile.getName(), destFile);
            upload(params, list, i);
        }
    }

    /**
     * Callback chain: every success marks its bean uploaded, and the last image or clip to finish
     * moves on to the clips or to submit.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://upload.example:8080/backend/util/upload", params, new
                RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        e.printStackTrace();
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A status of 1 counts as success, and the first returned file name
                        // becomes the bean's URL; any other status hides progress and toasts a
                        // failure.
                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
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
                                Log.e(TAG, "upload#url[" + index + "]===>" + url);
                                // The list reference decides the next stage. When all images are
                                // done, the clips are uploaded next, or the form is submitted when
                                // there are none; when all clips are done, the form is submitted.
                                if (mImageList == reqList) {
                                    mImageAdapter.refresh(reqList);

                                    if (isUploadedAll(reqList)) {
                                        if (mAudioList.size() > 0) {
                                            prepareUpload(mAudioList);
                                        } else {
                                            showMyDialog("");
                                            submit();
                                        }
                                    }
                                } else if (mAudioList == reqList) {
                                    setAudioData();

                                    if (isUploadedAll(reqList)) {
                                        //所有图片和语音上传完成后开始提交数据
                                        showMyDialog(getResources().getString(R.string.clues_being_submitted));
                                        submit();
                                    }
                                }
                            }
                        } else {
                            hideDialog();
                            MyToastUtils.showToast("文件上传失败");
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        // Only the first file's request shows the uploading toast, so one batch
                        // shows it once.
                        if (index == 0) {
                            MyToastUtils.showToast("正在上传文件...");
                        }
                    }
                });
    }

    /**
     * Checks run in order and the first failure stops the chain. isValidTime shows its own toast,
     * and the two checkText branches only stop the chain; only after every check passes is the
     * confirmation dialog opened.
     */
    private void checkAndSubmit() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        } else if (isEmptyText(mEtTitle)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_title_of_task));
        } else if (!EditTextManager.checkText(this, mEtTitle.getText().toString())) {
        } else if (isEmptyText(mEtDesc)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_a_description_of_task));
        } else if (!EditTextManager.checkText(this, mEtDesc.getText().toString())) {
        } else if (isEmptyText(mEndTimeView)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_deadline));
        } else if (!isValidTime()) {
        } else if (isEmptyText(mTvTarget)) {
            MyToastUtils.showToast(getResources().getString(R.string.choose_to_receive_objects));
        } else {
            showSubmitDialog();
        }
    }

    /**
     * The time fields are sent as the text shown in their views. Images go through the inherited
     * getAttachments, and targets are sent as ids only.
     */
    private void submit() {
        final TaskMgrCreateParam param = new TaskMgrCreateParam(myPrefs.sessionId().get());
        param.setTitle(mEtTitle.getText().toString());
        param.setContent(mEtDesc.getText().toString());
        param.setDeadline(mEndTimeView.getText().toString());
        param.setStartTime(mStartTimeView.getText().toString());
        param.setRemindType(mStartReminderCategory);
        param.setRemindDeadLineType(mEndReminderCategory);
        param.setPriority(mPriority);
        // Tracking is sent as 1 when the icon is selected and 0 otherwise.
        param.setTrack(mIvTracing.isSelected() ? 1 : 0);
        param.setImages(getAttachments(mImageList));
        param.setVoices(getAudioAttachments(mAudioList));
        param.setAdmins(getTargetParams(mAdmins));
        param.setUsers(getTargetParams(mUsers));
        param.setRegions(getTargetParams(mRegions));

        Call<EmptyResult> call = userBiz.taskMgrCreate(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only a status of 1 closes the screen; any other result leaves the form open,
                // with progress hidden in afterRequest.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(getResources().getString(R.string.create_task_successful));
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Each clip becomes an attachment with its uploaded URL and its length as a string of seconds;
     * a null list gives an empty list.
     */
    private List<Attachment> getAudioAttachments(List<FileBean> list) {
        List<Attachment> data = new ArrayList<>();
        if (list != null) {
            for (FileBean f : list) {
                Attachment a = new Attachment();
                a.setUrl(f.getUrl());
                a.setDuration(String.valueOf(f.getSeconds()));
                data.add(a);
            }
        }

        return data;
    }

    /**
     * Keeps only each target's id; a null list gives an empty list.
     */
    private List<TargetParam> getTargetParams(List<TaskMgrTarget> list) {
        List<TargetParam> data = new ArrayList<>();
        if (list != null) {
            for (TaskMgrTarget t : list) {
                data.add(new TargetParam(t.getId()));
            }
        }
        return data;
    }

    /**
     * The left button only closes the dialog; the right one shows progress and starts the upload
     * chain.
     */
    private void showSubmitDialog() {
        final DialogManager m = new DialogManager(this);
        m.setTitle(getResources().getString(R.string.hint));
        m.setContent(R.string.determine_task_hint);
        m.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m.dismiss();
            }
        });
        m.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m.dismiss();

                showMyDialog("");

                // Images go first when there are any, then clips; with no attachments the form is
                // submitted at once.
                if (mImageList.size() > 0) {
                    prepareUpload(mImageList);
                } else if (mAudioList.size() > 0) {
                    prepareUpload(mAudioList);
                } else {
                    submit();
                }
            }
        });
        m.show();
    }

    /**
     * The flag is set before showing, because the shared picker's callback reads it to choose the
     * field.
     */
    private void showTimePicker(boolean isEndTime) {
        mIsEndTime = isEndTime;

        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
        }
    }

    private void showStartReminderPicker() {
        if (!mStartReminderPicker.isShowing()) {
            mStartReminderPicker.show();
        }
    }

    private void showEndReminderPicker() {
        if (!mEndReminderPicker.isShowing()) {
            mEndReminderPicker.show();
        }
    }

    /**
     * ReminderType picks which reminder picker opens; each one opens only if it is not already
     * showing.
     */
    private void showReminderPicker(ReminderType type) {
        switch (type) {
            case START:
                showStartReminderPicker();
                break;
            case END:
                showEndReminderPicker();
                break;
            default:
                break;
        }
    }

    enum ReminderType {START, END}

    /**
     * AndroidAnnotations binds clicks on every listed view to this method, which dispatches on the
     * clicked view's id.
     */
    @Click(resName = {"pictureView", "recordVoiceView", "priorityLayout",
            "tracingLayout", "startReminderLayout", "endReminderLayout",
            "startTimeLayout", "endTimeLayout", "chooseTargetLayout",
            "submitView"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.pictureView) {
            showAddPhotoDialog();
        } else if (id == R.id.recordVoiceView) {
            prepareRecordAudio();
        } else if (id == R.id.priorityLayout) {
            showPriorityDialog();
        } else if (id == R.id.tracingLayout) {
            switchTracing();
        } else if (id == R.id.startTimeLayout) {
            showTimePicker(false);
        } else if (id == R.id.endTimeLayout) {
            showTimePicker(true);
        } else if (id == R.id.startReminderLayout) {
            showReminderPicker(ReminderType.START);
        } else if (id == R.id.endReminderLayout) {
            showReminderPicker(ReminderType.END);
        } else if (id == R.id.chooseTargetLayout) {
            launchChooser();
        } else if (id == R.id.submitView) {
            checkAndSubmit();
        }
    }
}
