/*
 * Records a voice clip while the user holds an image down and hands it to a follow-up screen.
 * Releasing the press saves the clip, while sliding more than 100 pixels upward or a system cancel
 * discards it. An MP3Recorder writes to a timestamped file in the external cache. A background
 * thread posts one tick per second to a main-thread Handler, which updates a timer in a dialog and
 * stops recording once the tick count passes the limit. A clip of at least one second becomes a
 * FileBean passed to a time-picking activity, whose returned time and target lists are kept and
 * sent back on the next launch.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.TimeBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_task_create_voice")
public class TaskMgrVoiceEditActivity extends BaseActivity implements View.OnTouchListener
{

    private static final String TAG = TaskMgrVoiceEditActivity.class.getSimpleName();

    /**
     * Request code for the time-picking activity; onActivityResult only handles results carrying
     * this code.
     */
    private static final int REQUEST_PICK_TIME = 8888;

    @ViewById(resName = "iv_record")
    ImageView mIvRecord;
    @ViewById(resName = "tv_status")
    TextView mTvStatus;

    /**
     * Raw screen Y of the press that started recording, compared with the release Y to detect an
     * upward slide.
     */
    private float mStartTouchRawY;
    private float mEndTouchRawY;

    private AnimationDrawable mRecordDrawable;

    /**
     * Non-null only between a successful start and the next stop or cancel, so stopRecording uses
     * it to tell whether a clip is in progress.
     */
    private MP3Recorder mRecorder;
    private RecorderHandler mRecorderHandler;
    /**
     * RECORDING and RECORDED travel in Message.arg1 from the tick thread to RecorderHandler.
     */
    private static final int RECORDING = 0;
    private static final int RECORDED = 1;
    /**
     * Limit in seconds, compared against the tick count; stopRecording also clamps the stored
     * duration to this same number.
     */
    private static final int MAX_RECORDING_DURATION = 180;

    private String mPath;
    private long mStartTime;
    private long mEndTime;
    private long mDuration;

    private CustomDialog mDialog;

    /**
     * Set only on API 23 and above; the touch handler skips it on older versions, where the
     * manifest grant applies.
     */
    private boolean mHasPermission;

    @AfterViews
    void init()
    {
        setTitleText(R.string.voice_task);
        mIvRecord.setOnTouchListener(this);
        mRecordDrawable = (AnimationDrawable) mIvRecord.getBackground();

        setTitle(R.string.voice_task);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            if (ActivityCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
            {
                mHasPermission = true;
            } else
            {
                //请求权限
                requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.RECORD_AUDIO}, 9999);
                mHasPermission = false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // The request code is not checked, and the flag becomes true only when every returned
        // result is granted.
        if (permissions != null && grantResults != null && grantResults.length == permissions.length)
        {
            boolean hasAllPermission = true;
            for (int result : grantResults)
            {
                if (result != PackageManager.PERMISSION_GRANTED)
                {
                    hasAllPermission = false;
                    break;
                }
            }
            mHasPermission = hasAllPermission;
        }
    }

    private FileBean mFileBean;

    /**
     * Returning true consumes the gesture, so ACTION_UP and ACTION_CANCEL keep arriving after
     * ACTION_DOWN.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean handled = false;
        if (v == mIvRecord)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    Log.e(TAG, "onTouch#ActionDown#rawY===>" + mStartTouchRawY);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        //判断是否具有权限
                        if (!mHasPermission)
                        {
                            showRequestPermissionDialog();
                        } else
                        {
                            mStartTouchRawY = event.getRawY();
                            startRecording();
                        }
                    } else
                    {
                        mStartTouchRawY = event.getRawY();
                        startRecording();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e(TAG, "onTouch#ActionDown#mEndTouchRawY===>" + mEndTouchRawY);
                    mEndTouchRawY = event.getRawY();
                    // Screen Y grows downward, so an upward slide is negative: pressing at 800 and
                    // releasing at 650 gives -150 and cancels, while releasing at 750 gives -50
                    // and keeps the clip.
                    float rawDistance = mEndTouchRawY - mStartTouchRawY;
                    //上滑超过 100px 则取消录音
                    if (rawDistance < -100)
                    {
                        cancelRecording();
                    } else
                    {
                        // If the press only showed the permission dialog, mRecorder is null and
                        // stopRecording returns at once.
                        stopRecording();
                    }
                    Log.e(TAG, "onTouch#ActionUp#rawDistance===>" + rawDistance);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Log.e(TAG, "onTouch#ActionCancel");
                    cancelRecording();
                    break;
                default:
                    break;
            }
            handled = true;
        }
        return handled;
    }

    private boolean hasPermission()
    {
        return hasPermission(this, new String[]{permission.RECORD_AUDIO, permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * A null path from getPath counts as failure. Otherwise the recorder is started first, then
     * the dialog, Handler and tick thread.
     */
    private void startRecording()
    {
        mPath = getPath();
        if (TextUtils.isEmpty(mPath))
        {
            MyToastUtils.showToast(getResources().getString(R.string.recording_voice_fail));
        } else
        {
            // Stops any recorder still running from an earlier press before it is replaced, so two
            // recorders never write at once.
            if (mRecorder != null)
            {
                mRecorder.stop();
                mRecorder = null;
            }
            // On IOException the recorder is dropped and neither the dialog nor the tick worker is
            // started.
            try
            {
                mTvStatus.setText(R.string.release_the_end);

                mRecorder = new MP3Recorder(new File(mPath));

                mRecorder.start();
                mStartTime = System.currentTimeMillis();
                mEndTime = mStartTime;
                mDuration = 0;
                startAnim();
            } catch (IOException e)
            {
                e.printStackTrace();
                mRecorder = null;
                mTvStatus.setText(R.string.press_and_hold);
                MyToastUtils.showToast(getResources().getString(R.string.recording_voice_fail));
                return;
            }

            showVoiceDialog();

            createHandler();
            startRecordingThread();
        }
    }

    private TimeBean mTimeBean;
    private ArrayList<TaskMgrTarget> mRegions;
    private ArrayList<TaskMgrTarget> mAdmins;
    private ArrayList<TaskMgrTarget> mUsers;

    /**
     * Finishes a clip. It tears down the recorder, animation, tick thread and dialog, then either
     * rejects the clip as too short or opens the picker.
     */
    private void stopRecording()
    {
        if (mRecorder == null)
        {
            return;
        }
        mRecorder.stop();
        mRecorder = null;
        mTvStatus.setText(R.string.press_and_hold);
        stopAnim();

        mEndTime = System.currentTimeMillis();
        // Integer division drops the fraction, so 999 ms gives 0 seconds and 2500 ms gives 2.
        mDuration = (mEndTime - mStartTime) / 1000;
        stopRecordingThread();
        dismissVoiceDialog();

        if (mDuration < 1)
        {
            MyToastUtils.showToast(getResources().getString(R.string.recording_time_is_too_short));
        } else
        {
            mFileBean = new FileBean();
            File file = new File(mPath);
            mFileBean.setFilePath(mPath);
            // The tick thread stops the recording only after about 181 seconds, so the measured
            // length can slightly exceed the limit and is clamped here.
            if (mDuration > 180)
            {
                mDuration = 180;
            }
            mFileBean.setDuration(mDuration);
            mFileBean.setName(file.getName());

            pickTime();
        }
    }

    /**
     * Same teardown as stopRecording, but no FileBean is built and the picker is not opened.
     */
    private void cancelRecording()
    {
        if (mRecorder != null)
        {
            mRecorder.stop();
            mRecorder = null;
        }
        stopAnim();
        dismissVoiceDialog();
        stopRecordingThread();
    }

    private boolean isRecording = false;
    /**
     * Each new tick thread takes the next number, so an older thread sees the mismatch and exits
     * even if isRecording was set true again before it woke.
     */
    private volatile int mRecordingGeneration;

    /**
     * Tick worker. Its local counter starts at 0 and sends RECORDING with 0, 1, 2, ... once per
     * second. When the counter reaches 181, it sends RECORDED and leaves the loop. Clearing
     * isRecording ends the loop after the current sleep.
     */
    private void startRecordingThread()
    {
        isRecording = true;
        final int generation = ++mRecordingGeneration;
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                int duration = 0;
                while (isRecording && generation == mRecordingGeneration)
                {
                    try
                    {
                        // Ticks are sent only while a Handler exists; createHandler is called just
                        // before this thread starts.
                        if (mRecorderHandler != null)
                        {
                            if (duration > MAX_RECORDING_DURATION)
                            {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.arg1 = RECORDED;
                                msg.arg2 = duration;
                                mRecorderHandler.sendMessage(msg);
                                break;
                            } else
                            {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.arg1 = RECORDING;
                                msg.arg2 = duration;
                                mRecorderHandler.sendMessage(msg);
                            }
                        }
                        Thread.sleep(1000);
                        duration++;
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void stopRecordingThread()
    {
        isRecording = false;
    }

    private void startAnim()
    {
        mRecordDrawable.start();
    }

    /**
     * Resetting to frame 0 returns the record image to its idle look rather than leaving it on a
     * mid-animation frame.
     */
    private void stopAnim()
    {
        mRecordDrawable.stop();
        mRecordDrawable.selectDrawable(0);
    }

    /**
     * Builds a file name from the current time down to the millisecond, then creates the file. It
     * returns null if creation fails, which startRecording treats as a failure.
     */
    private String getPath()
    {
        File dir = getExternalCacheDir();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
        String path = format.format(new Date()) + ".mp3";
        File file = new File(dir, path);
        if (file.exists())
        {
            file.exists();
        }
        try
        {
            file.createNewFile();
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Uses the generated intent builder. The clip and last time are always passed, and the target
     * lists only once the picker has returned them.
     */
    private void pickTime()
    {
        TaskMgrPickTimeActivity_.IntentBuilder_ intentBuilder = TaskMgrPickTimeActivity_
                .intent(this)
                .uploadFile(mFileBean)
                .time(mTimeBean);
        if (mRegions != null)
        {
            intentBuilder.regions(mRegions);
        }
        if (mAdmins != null)
        {
            intentBuilder.admins(mAdmins);
        }
        if (mUsers != null)
        {
            intentBuilder.users(mUsers);
        }
        // The picker's answer comes back through onActivityResult with REQUEST_PICK_TIME.
        intentBuilder.startForResult(REQUEST_PICK_TIME);
    }

    private TextView mTimerView;

    /**
     * The dialog is created once and reused. Its window is placed at the top, centered
     * horizontally and offset downward by a dimension resource. Because it is not cancelable, Back
     * cannot hide it mid-recording.
     */
    private void showVoiceDialog()
    {
        if (mDialog == null)
        {
            mDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_voice_record_toast);
        }
        View view = mDialog.getCustomView();
        // Looked up again on each show so update() writes into the current dialog view.
        mTimerView = (TextView) view.findViewById(R.id.tv_timer);
        mDialog.setCancelable(false);

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = getResources().getDimensionPixelSize(R.dimen.dialog_task_voice_toast_width);
        lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_task_voice_toast_height);
        lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        lp.y = getResources().getDimensionPixelSize(R.dimen.dialog_task_voice_toast_top);
        mDialog.getWindow().setAttributes(lp);

        if (!mDialog.isShowing())
        {
            mDialog.show();
        }
    }

    private void dismissVoiceDialog()
    {
        // Skipped while the activity is finishing.
        if (!isFinishing())
        {
            if (mDialog != null && mDialog.isShowing())
            {
                mDialog.dismiss();
            }
        }
    }

    /**
     * The Handler is created on the UI thread during a touch, so it binds to the main looper and
     * listener calls may touch views. The listener is replaced on each start.
     */
    private void createHandler()
    {
        if (mRecorderHandler == null)
        {
            mRecorderHandler = new RecorderHandler();
        }
        mRecorderHandler.setOnRecordListener(new RecorderHandler.OnRecordListener()
        {

            @Override
            public void start()
            {

            }

            @Override
            public void update(int duration)
            {
                if (mTimerView != null)
                {
                    mTimerView.setText(getVoiceDurationStr(duration));
                }
            }

            @Override
            public void stop()
            {
                // Reached when the tick thread reports RECORDED, so a clip running past the limit
                // ends as if the user had released.
                stopRecording();
            }
        });
    }

    /**
     * Static so it holds no implicit reference to the activity; it reaches the activity only
     * through the listener. It reacts only to messages whose what is 1.
     */
    private static class RecorderHandler extends Handler
    {

        private OnRecordListener mOnRecordListener;

        public interface OnRecordListener
        {
            void start();

            void update(int duration);

            void stop();
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 1)
            {
                switch (msg.arg1)
                {
                    case TaskMgrVoiceEditActivity.RECORDED:
                        if (mOnRecordListener != null)
                        {
                            mOnRecordListener.stop();
                        }
                        break;
                    case TaskMgrVoiceEditActivity.RECORDING:
                        if (mOnRecordListener != null)
                        {
                            mOnRecordListener.update(msg.arg2);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        public void setOnRecordListener(OnRecordListener onRecordListener)
        {
            mOnRecordListener = onRecordListener;
        }
    }

    /**
     * Formats whole seconds as minutes and seconds, for example 125 becomes "02:05".
     */
    private static String getVoiceDurationStr(int duration)
    {
        int minute = duration / 60;
        int second = duration % 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Each extra replaces its stored value only when present, so values from earlier picker visits
     * survive partial results and are passed on by the next pickTime.
     */
    private void updateActivityResult(Intent data)
    {
        if (data != null)
        {
            if (data != null)
            {
                if (data.hasExtra("time"))
                {
                    mTimeBean = data.getParcelableExtra("time");
                }
            }
            if (data.hasExtra("regions"))
            {
                mRegions = data.getParcelableArrayListExtra("regions");
            }
            if (data.hasExtra("admins"))
            {
                mAdmins = data.getParcelableArrayListExtra("admins");
            }
            if (data.hasExtra("users"))
            {
                mUsers = data.getParcelableArrayListExtra("users");
            }
            // The picker returns true here when this screen should close as well.
            if (data.hasExtra("destroy"))
            {
                boolean destroy = data.getBooleanExtra("destroy", false);
                if (destroy)
                {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored, leaving stored values unchanged.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_PICK_TIME:
                    updateActivityResult(data);
                    break;
            }
        }
    }
}
