/*
 * Adds hold-to-record voice notes to the create screen. Pressing the dialog's record button starts
 * an MP3Recorder writing to a dated cache folder and schedules a timer task. The task counts up to
 * TOTAL_SECOND_OF_MINUTE seconds and posts messages to a main-thread handler. The handler shows
 * elapsed mm:ss, opens a countdown dialog in the last ten seconds, and stops the recording at the
 * limit. A finished recording replaces the single entry in mAudioList, and setAudioData lets
 * subclasses refresh. Recordings are played back through one MediaPlayer, which reports the end
 * through onPlayCompletion.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.czt.mp3recorder.MP3Recorder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.TimerTaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class BaseCreateVoiceNoBarActivity extends BaseCreateNoBarActivity {

    private static final String TAG = "BaseCreateVoiceActivity";

    /**
     * Path of the recording in progress, kept here so the time-limit stop in stopRecordingDialog
     * can save it.
     */
    protected String mAudioPath;
    /**
     * Start and end times are in milliseconds; durations are whole seconds by integer division.
     */
    protected long mStartRecordTime;
    protected long mEndRecordTime;
    /**
     * addAudioItem clears this list before adding, so it holds at most one recording.
     */
    protected List<FileBean> mAudioList = new ArrayList<FileBean>();
    protected TimerTaskManager mTimerTaskManager = new TimerTaskManager();
    /**
     * Cleared by stopRecord.
     */
    protected boolean mStartRecording;
    protected LatLng mLatLng;
    protected boolean mIsTiming;
    protected MediaPlayer mPlayer;
    protected MP3Recorder mMp3Recorder;
    private TextView mCountdownTextView;
    /**
     * Created on first use and reused for every recording.
     */
    protected Timer mTimer;
    protected CustomDialog mCountdownDialog;
    /**
     * Latest recording dialog, which the time-limit stop uses to find its views and dismiss it.
     */
    protected CustomDialog mRecordingDialog;
    /**
     * With the default of 1, a second recording attempt only shows a toast.
     */
    protected int mMaxAudioCount = 1;
    protected TextView mTimingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * On API 23+, if any of the three permissions is missing, it requests them and this call opens
     * no dialog. Once mAudioList reaches mMaxAudioCount, a toast formatted with that count is
     * shown instead.
     */
    protected void showRecording() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermission(this, PERMISSION_RECORD_AUDIO)) {
                requestPermissions(PERMISSION_RECORD_AUDIO, REQUEST_PERMISSION_RECORD_AUDIO);
            } else {
                if (mAudioList.size() < mMaxAudioCount)
                    showRecordingDialog();
                else {
                    MyToastUtils.showToast(String.format("\u6700\u591a\u53ef\u4ee5\u5f55\u5236%d\u6bb5\u5f55\u97f3", mMaxAudioCount));
                }
            }
        } else {
            if (mAudioList.size() < mMaxAudioCount)
                showRecordingDialog();
            else {
                MyToastUtils.showToast(String.format("\u6700\u591a\u53ef\u4ee5\u5f55\u5236%d\u6bb5\u5f55\u97f3", mMaxAudioCount));
            }
        }
    }

    /**
     * Bottom dialog spanning the window width, with height from a dimension resource. Every
     * recording step is driven by touches on the record view.
     */
    public void showRecordingDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_record_audio);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        params.width = SystemInfoUtils.getWindowsWidth(BaseCreateVoiceNoBarActivity.this);
        params.height = getResources().getDimensionPixelSize(R.dimen.dialog_record_audio_height);
        dialog.getWindow().setAttributes(params);

        final View recordView = dialog.findViewById(R.id.iv_record_audio);
        final View recordBgView = dialog.findViewById(R.id.iv_record_audio_bg);
        final TextView recordHintView = (TextView) dialog.findViewById(R.id.tv_record_hint);
        mTimingView = (TextView) dialog.findViewById(R.id.tv_timing);
        recordView.setOnTouchListener(new View.OnTouchListener() {
            // Remembers the path chosen on press so the matching release saves the same file.
            String audioPath;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Checked on every touch event, so without the permission any touch requests it
                // and shows a toast instead of recording.
                if (Build.VERSION.SDK_INT >= 23 && !hasRecordPermission()) {
                    requestRecordAudioPermission();
                    MyToastUtils.showToast(getResources().getString(R.string.check_record_audio_permission));
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            recordHintView.setVisibility(View.GONE);
                            // Each press gets a fresh file.
                            audioPath = getAudioPath();
                            mAudioPath = audioPath;
                            startRecordMp3(audioPath);
                            mStartRecordTime = System.currentTimeMillis();
                            startDrawableAnim(recordBgView);
                            startTiming();
                            recordHintView.setText(R.string.release_the_end_recording);
                            break;

                        // Stops the timer task and recorder before measuring. Whole seconds decide
                        // the outcome, e.g. 900 ms gives 0 and the too-short toast with nothing
                        // added, while 2500 ms gives 2.
                        case MotionEvent.ACTION_UP:
                            endTiming();
                            stopRecordMp3();
                            stopDrawableAnim(recordBgView);
                            mEndRecordTime = System.currentTimeMillis();
                            long recordSeconds = (mEndRecordTime - mStartRecordTime) / 1000;
                            if (recordSeconds > 0) {
                                addAudioItem(audioPath, recordSeconds);
                                setAudioData();
                                closeCountdownDialog();
                            } else {
                                MyToastUtils.showToast(getResources().getString(R.string.recording_time_is_too_short));
                            }
                            recordHintView.setText(R.string.record_audio_hint);
                            recordHintView.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                            break;

                        // Nothing is added to the list; the file created on press stays on disk.
                        case MotionEvent.ACTION_CANCEL:
                            recordHintView.setText(R.string.record_audio_hint);
                            cancelRecording(recordBgView);
                            recordHintView.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                            break;
                    }
                }
                // Consuming every event keeps the view receiving the release or cancel for this
                // press.
                return true;
            }
        });
        mRecordingDialog = dialog;
    }

    /**
     * Empty hook, called after a recording is added to mAudioList.
     */
    protected void setAudioData() {
    }


    /**
     * A failed start is only printed, so mMp3Recorder is set but isRecordingAudio reports false.
     */
    protected void startRecordMp3(String filePath) {
        mMp3Recorder = new MP3Recorder(new File(filePath));
        try {
            mMp3Recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void stopRecordMp3() {
        if (mMp3Recorder != null) {
            mMp3Recorder.stop();
        }
    }


    /**
     * Checks RECORD_AUDIO alone, a narrower check than PERMISSION_RECORD_AUDIO.
     */
    protected boolean hasRecordPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Uses a different request code from the one showRecording passes.
     */
    protected void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_RECORD_AUDIO_CODE);
        }
    }

    /**
     * Skipped while the activity is finishing.
     */
    protected void closeCountdownDialog() {
        if (!isFinishing())
            if (mCountdownDialog != null && mCountdownDialog.isShowing()) {
                mCountdownDialog.dismiss();
            }
    }

    /**
     * Time-limit stop reached through the handler. Unlike a finger lift, it adds the item without
     * the more-than-zero-seconds check and uses mAudioPath.
     */
    protected void stopRecordingDialog() {
        if (mRecordingDialog != null) {
            View recordBgView = mRecordingDialog.findViewById(R.id.iv_record_audio_bg);
            View recordHintView = mRecordingDialog.findViewById(R.id.tv_record_hint);
            stopRecordMp3();
            stopDrawableAnim(recordBgView);
            mEndRecordTime = System.currentTimeMillis();
            long recordSeconds = (mEndRecordTime - mStartRecordTime) / 1000;
            addAudioItem(mAudioPath, recordSeconds);
            setAudioData();
            recordHintView.setVisibility(View.VISIBLE);
            if (!isFinishing())
                mRecordingDialog.dismiss();
        }
    }

    protected void cancelRecording(View recordBgView) {
        endTiming();
        stopRecordMp3();
        stopDrawableAnim(recordBgView);
        closeCountdownDialog();
    }

    /**
     * The background must be an AnimationDrawable, or the cast throws.
     */
    protected void stopRecord(View recordBgView, String audioPath) {
        AnimationDrawable animationDrawable = (AnimationDrawable) recordBgView.getBackground();
        animationDrawable.stop();
        animationDrawable.setVisible(true, true);
        mStartRecording = false;
    }

    /**
     * Builds <external cache>/files/audios/<yyyy_MM_dd>/<timestamp>.mp3, creating the folders and
     * an empty file. The absolute path is returned even if creation fails.
     */
    protected String getAudioPath() {
        File file = new File(getExternalCacheDir(), "files/audios/" + getSimpleDateStr());
        if (!file.exists()) {
            file.mkdirs();
        }
        String audioName = getAudioName();
        File audioFile = new File(file, audioName);
        if (!audioFile.exists()) {
            try {
                audioFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return audioFile.getAbsolutePath();
    }

    /**
     * The task registers itself with mTimerTaskManager so endTiming can reach it. The loop runs i
     * from 120 down to 0, one second apart, posting elapsed seconds 120-i (0 to 120) and a
     * countdown for i from 10 to 1; e.g. i=10 posts 110 elapsed and "10s". At i=0 it posts the
     * stop code.
     */
    protected void startTiming() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTaskManager.AbsTimerTask() {
            @Override
            public void run() {
                mTimerTaskManager.add(this);
                for (int i = TOTAL_SECOND_OF_MINUTE; i >= 0; i--) {
                    if (isInterrupted()) {
                        endTiming();
                        break;
                    }
                    if (i == 0) {
                        sendEndTimingMessage();
                        endTiming();
                    } else if (i < 11) {
                        sendTimingMessage(i);
                    }
                    sendRecordingTimingMessage(TOTAL_SECOND_OF_MINUTE - i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0);

    }

    /**
     * Called both from the UI thread and from inside the timer task.
     */
    protected void endTiming() {
        mTimerTaskManager.removeAll();

    }

    /**
     * The dialog is created once and reused. It is sized square from one dimension and shows text
     * such as "7s".
     */
    protected void showCountdownDialog(String second) {
        if (mCountdownDialog == null) {
            mCountdownDialog = new CustomDialog(BaseCreateVoiceNoBarActivity.this, R.style.customDialog, R.layout.dialog_countdown);
        }
        if (!mCountdownDialog.isShowing())
            mCountdownDialog.show();
        WindowManager.LayoutParams params = mCountdownDialog.getWindow().getAttributes();
        mCountdownDialog.getWindow().setGravity(Gravity.CENTER);
        int width = getResources().getDimensionPixelSize(R.dimen.dialog_countdown_height);
        params.width = width;
        params.height = width;
        params.gravity = Gravity.CENTER;
        mCountdownDialog.getWindow().setAttributes(params);

        mCountdownTextView = (TextView) mCountdownDialog.findViewById(R.id.tv);
        if (mCountdownTextView != null)
            mCountdownTextView.setText(second);
    }


    protected boolean isRecordingAudio() {
        return mMp3Recorder == null ? false : mMp3Recorder.isRecording();
    }

    /**
     * Every message uses what=1, with the code in arg1 and seconds in arg2.
     */
    protected void sendRecordingTimingMessage(int second) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = RECORDING_TIMING;
        message.arg2 = second;
        mHandler.sendMessage(message);
    }

    protected void sendTimingMessage(int second) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = COUNTDOWN_RECORDING;
        message.arg2 = second;
        mHandler.sendMessage(message);
    }

    protected void sendEndTimingMessage() {
        Message message = new Message();
        message.what = 1;
        message.arg1 = STOP_RECORDING;
        mHandler.sendMessage(message);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * timer-thread messages run on the UI thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    // Acts only while still recording, so a stop arriving after a finger lift does
                    // nothing.
                    case STOP_RECORDING:
                        if (isRecordingAudio()) {
                            stopRecordingDialog();
                            closeCountdownDialog();
                        }
                        break;
                    case COUNTDOWN_RECORDING:
                        if (isRecordingAudio())
                            showCountdownDialog(msg.arg2 + "s");
                        break;
                    // Formats elapsed seconds as minutes and seconds, e.g. 75 becomes "01:15".
                    case RECORDING_TIMING:
                        int totalRecordingSecond = msg.arg2;
                        int minutes = totalRecordingSecond / 60;
                        int second = totalRecordingSecond % 60;
                        if (mTimingView != null){
                            String time = String.format("%02d:%02d", minutes, second);
                            mTimingView.setText(time);
                        }
                        break;
                }
            }
        }
    };


    /**
     * Uses a 24-hour clock with milliseconds, plus the .mp3 extension.
     */
    protected String getAudioName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        return simpleDateFormat.format(new Date()) + ".mp3";
    }

    protected String getSimpleDateStr() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * A null or empty path is ignored. The list is cleared first so only the newest recording
     * remains, and its length is stored as a string.
     */
    protected void addAudioItem(String path, long recordSeconds) {
        if (!TextUtils.isEmpty(path)) {
            FileBean f = new FileBean();
            f.setFilePath(path);
            f.setCategory(FileInfo.FileCategory.Music);
            f.setSeconds(String.valueOf(recordSeconds));
            mAudioList.clear();
            mAudioList.add(f);
        }
    }

    /**
     * Reuses one player. Playback starts in onPrepared after asynchronous preparation, and
     * completion forwards the position to onPlayCompletion. IOException is only logged.
     */
    public void startPlaying(String path, final int position) {
        if (mPlayer == null) mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlayCompletion(position);
                }
            });
            mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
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
     * Releases and nulls the player so the next startPlaying builds a new one.
     */
    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Returns the live list, so changes by callers affect this activity.
     */
    public List<FileBean> getAudioList() {
        return mAudioList;
    }

    /**
     * Returns true on API 23+ without opening the file. Below that, it returns true only when the
     * file opens and has a nonzero size, and any exception yields false.
     */
    public boolean isRealStartRecord(String filePath) {
        boolean isRealRecord = false;
        if (Build.VERSION.SDK_INT >= 23) {
            isRealRecord = true;
            return isRealRecord;
        }
        File noiseFile = new File(filePath);
        try {
            FileInputStream fis = new FileInputStream(noiseFile);
            if (fis.getChannel().size() != 0) {
                isRealRecord = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRealRecord;
    }
}
