/*
 * Drives push-to-talk MP3 voice recording and playback for an activity. showRecording checks the
 * record permission and the clip limit before opening a bottom dialog whose button records while
 * pressed. A background Timer task counts the seconds and posts messages to mHandler, which on the
 * UI thread updates the elapsed-time label, shows a countdown near the limit and stops recording
 * when time runs out. Each finished clip replaces the single entry in mAudioList and then calls
 * the setAudioData hook, and a shared MediaPlayer plays clips back.
 */
package com.renrevia.app.folk.common.ui.activity;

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
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class BaseCreateVoiceActivityCompat extends BaseCreateActivityCompat {
    private static final String TAG = "BaseCreateVoiceActivity";
    /**
     * Created anew for each press, so it refers to the clip currently being recorded or last
     * recorded.
     */
    protected MP3Recorder mMp3Recorder;
    /**
     * Path of the clip in progress, kept so the timeout path in stopRecordingDialog can save it
     * without the touch listener.
     */
    protected String mAudioPath;
    protected List<FileBean> mAudioList = new ArrayList<>();
    private TextView mCountdownTextView;
    protected boolean mStartRecording;
    /**
     * Both times are wall-clock milliseconds, and their difference divided by 1000 gives the
     * stored duration in whole seconds.
     */
    protected long mStartRecordTime;
    protected long mEndRecordTime;
    protected boolean mIsTiming;
    protected Timer mTimer;
    protected MediaPlayer mPlayer;
    protected LatLng mLatLng;
    protected CustomDialog mCountdownDialog;
    protected CustomDialog mRecordingDialog;
    protected TextView mTimingView;
    protected TimerTaskManager mTimerTaskManager = new TimerTaskManager();
    /**
     * Clip limit checked by showRecording, except for AlarmDetailActivity.
     */
    protected int mMaxAudioCount = 1;

    /**
     * Built without an explicit Looper, so it runs on the thread that creates the activity; the
     * timer thread's messages are handled there, which keeps all view changes on that thread.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    // Time is up: the recording is saved and its dialog closed, but only if the
                    // recorder still reports that it is recording. A clip already released by the
                    // user is therefore not saved twice.
                    case 10001:
                        if (isRecordingAudio()) {
                            //超时
                            stopRecordingDialog();
                            closeCountdownDialog();
                        }
                        break;
                    case 10002:
                        //最后10秒倒计时
                        if (isRecordingAudio()) {
                            showCountdownDialog(msg.arg2 + "s");
                        }
                        break;
                    case 10003:
                        //每隔一秒更新一次
                        int n = msg.arg2;
                        // arg2 is elapsed seconds. If the constant were 60, n = 75 would give
                        // minute 1 and second 15, shown as 01:15.
                        int minute = n / TOTAL_SECOND_OF_MINUTE;
                        int second = n % TOTAL_SECOND_OF_MINUTE;
                        if (mTimingView != null) {
                            String time = String.format("%02d:%02d", minute, second);
                            mTimingView.setText(time);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The AlarmDetailActivity check and the clip-limit check are the same on both branches. Only
     * devices on M and above check the permission at runtime, and they ask for it with request
     * code 9899 instead of opening the dialog.
     */
    protected void showRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(this, PERMISSION_RECORD_AUDIO)) {
                // AlarmDetailActivity may record again even when mAudioList is already full.
                if (this instanceof AlarmDetailActivity) {
                    showRecordingDialog();
                } else {
                    if (mAudioList.size() < mMaxAudioCount) {
                        showRecordingDialog();
                    } else {
                        MyToastUtils.showToast(String.format("最多可以录制%d段录音", mMaxAudioCount));
                    }
                }
            } else {
                requestPermissions(PERMISSION_RECORD_AUDIO, 9899);
            }
        } else {
            if (this instanceof AlarmDetailActivity) {
                showRecordingDialog();
            } else {
                if (mAudioList.size() < mMaxAudioCount) {
                    showRecordingDialog();
                } else {
                    MyToastUtils.showToast(String.format("最多可以录制%d段录音", mMaxAudioCount));
                }
            }
        }
    }

    /**
     * A new dialog is built on every call, and mRecordingDialog is pointed at it only after the
     * touch handling is wired.
     */
    public void showRecordingDialog() {
        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_record_audio);
        dialog.show();
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width = SystemInfoUtils.getWindowsWidth(this);
        lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_record_audio_height);
        dialog.getWindow().setAttributes(lp);
        final View recordView = dialog.findViewById(R.id.iv_record_audio);
        final View recordBgView = dialog.findViewById(R.id.iv_record_audio_bg);
        final TextView recordHintView = dialog.findViewById(R.id.tv_record_hint);
        mTimingView = dialog.findViewById(R.id.tv_timing);
        recordView.setOnTouchListener(new View.OnTouchListener() {
            // Holds the path between ACTION_DOWN and ACTION_UP of one press.
            String audioPath;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Checked again on every touch event, because the permission can be revoked
                    // while the dialog is open; the event is consumed and nothing is recorded.
                    if (!hasRecordPermission()) {
                        requestRecordAudioPermission();
                        MyToastUtils.showToast(getResources().getString(R.string.check_record_audio_permission));
                        return true;
                    }
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordHintView.setVisibility(View.GONE);
                        audioPath = getAudioPath();
                        mAudioPath = audioPath;
                        // The recorder starts before the start time is taken, so the measured
                        // duration leaves out the recorder's startup time.
                        startRecordMp3(audioPath);
                        mStartRecordTime = System.currentTimeMillis();
                        startDrawableAnim(recordBgView);
                        startTiming();
                        recordHintView.setText(R.string.release_the_end_recording);
                        break;
                    // Releasing ends the timer task first, so no timeout or countdown message
                    // follows a clip the user has already saved.
                    case MotionEvent.ACTION_UP:
                        endTiming();
                        stopRecordMp3();
                        stopDrawableAnim(recordBgView);
                        mEndRecordTime = System.currentTimeMillis();
                        // Integer division truncates: a 800 ms press gives 0 and is rejected as
                        // too short, while a 2500 ms press is saved as 2 seconds.
                        long recordTime = (mEndRecordTime - mStartRecordTime) / 1000;
                        if (recordTime > 0) {
                            addAudioItem(audioPath, recordTime);
                            setAudioData();
                            closeCountdownDialog();
                        } else {
                            MyToastUtils.showToast(getResources().getString(R.string.recording_time_is_too_short));
                        }
                        recordHintView.setText(R.string.record_audio_hint);
                        recordHintView.setVisibility(View.VISIBLE);
                        // The dialog closes whether or not the clip was kept.
                        dialog.dismiss();
                        break;
                    // A cancelled gesture stops everything but adds no clip, although the empty
                    // file created by getAudioPath stays on disk.
                    case MotionEvent.ACTION_CANCEL:
                        recordHintView.setText(R.string.record_audio_hint);
                        cancelRecording(recordBgView);
                        recordHintView.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });
        mRecordingDialog = dialog;
    }

    /**
     * One Timer is reused across recordings. Each call schedules a new task that runs at once on
     * the timer thread and stays in its one-second loop until it finishes or is interrupted.
     */
    protected void startTiming() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTaskManager.AbsTimerTask() {
            @Override
            public void run() {
                // The task registers itself so that endTiming's removeAll covers it.
                mTimerTaskManager.add(this);
                int countTime = TOTAL_SECOND_OF_MINUTE;
                // Counts down from the constant to 0, one step a second. Each pass posts the
                // elapsed seconds, posts a countdown value while 10 to 1 seconds remain, and at 0
                // posts the timeout message.
                for (; countTime >= 0; countTime--) {
                    if (isInterrupted()) {
                        endTiming();
                        break;
                    }
                    if (countTime == 0) {
                        sendEndTimingMessage();
                        endTiming();
                    } else if (countTime < 11) {//最后10秒倒计时提示
                        sendTimingMessage(countTime);
                    }
                    sendRecordingTimingMessage(TOTAL_SECOND_OF_MINUTE - countTime);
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
     * Empty hook called after each saved clip, so subclasses can refresh their views from
     * mAudioList.
     */
    protected void setAudioData() {

    }

    /**
     * A start failure is only printed. mMp3Recorder is still replaced, so isRecordingAudio then
     * reports on the new, idle recorder.
     */
    protected void startRecordMp3(String path) {
        mMp3Recorder = new MP3Recorder(new File(path));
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

    protected boolean hasRecordPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Uses request code 9996, unlike the 9899 used by showRecording, so a result handler can tell
     * the two requests apart.
     */
    protected void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    9996);
        }
    }

    /**
     * Skipped while the activity is finishing, to avoid dismissing a dialog whose window is going
     * away.
     */
    protected void closeCountdownDialog() {
        if (!isFinishing() && mCountdownDialog != null && mCountdownDialog.isShowing()) {
            mCountdownDialog.dismiss();
        }
    }

    /**
     * Timeout path reached from the handler. Unlike ACTION_UP it saves the clip without a minimum
     * length and does not end the timer itself, because the timer loop calls endTiming right after
     * posting the timeout.
     */
    protected void stopRecordingDialog() {
        if (mRecordingDialog != null) {
            View recordBgView = mRecordingDialog.findViewById(R.id.iv_record_audio_bg);
            View recordHintView = mRecordingDialog.findViewById(R.id.tv_record_hint);
            stopRecordMp3();
            stopDrawableAnim(recordBgView);
            mEndRecordTime = System.currentTimeMillis();
            long recordTime = (mEndRecordTime - mStartRecordTime) / 1000;
            addAudioItem(mAudioPath, recordTime);
            setAudioData();
            recordHintView.setVisibility(View.VISIBLE);
            if (!isFinishing()) {
                mRecordingDialog.dismiss();
            }
        }
    }

    /**
     * Order matters: the timer stops first so that no further countdown message can reopen the
     * dialog closed at the end.
     */
    protected void cancelRecording(View recordBgView) {
        endTiming();//结束计时
        stopRecordMp3();
        stopDrawableAnim(recordBgView);
        closeCountdownDialog();//关闭最后10秒倒计时
    }

    protected void stopRecord(View bgView, String path) {
        // Assumes the view's background is an AnimationDrawable; any other background fails the
        // cast.
        AnimationDrawable drawable = (AnimationDrawable) bgView.getBackground();
        drawable.stop();
        //reset:与停止动画最近的一帧。如果setVisible为true，则动画将从第0帧开始播放
        drawable.setVisible(true, true);
        mStartRecording = false;
    }


    /**
     * Builds a path under the external cache in a per-day folder, with a file name stamped to the
     * millisecond. The empty file is created at once, so the path exists before the recorder
     * writes to it.
     */
    protected String getAudioPath() {
        File audioRoot = new File(getExternalCacheDir(), "files/audios/" + getSimpleDateStr());
        if (!audioRoot.exists()) {
            audioRoot.mkdirs();
        }
        String audioName = getAudioName();
        File audioFile = new File(audioRoot, audioName);
        if (!audioFile.exists()) {
            try {
                audioFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return audioFile.getAbsolutePath();
    }

    protected void endTiming() {
        mTimerTaskManager.removeAll();
    }

    /**
     * One countdown dialog is reused. Layout and text are applied again on every per-second
     * update, so the square size from the dialog_countdown_height dimension holds even after it is
     * dismissed and shown again.
     */
    protected void showCountdownDialog(String time) {
        if (mCountdownDialog == null) {
            mCountdownDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_countdown);
        }
        if (!mCountdownDialog.isShowing()) {
            mCountdownDialog.show();
        }
        final WindowManager.LayoutParams lp = mCountdownDialog.getWindow().getAttributes();
        mCountdownDialog.getWindow().setGravity(Gravity.CENTER);
        int width = getResources().getDimensionPixelSize(R.dimen.dialog_countdown_height);
        lp.width = width;
        lp.height = width;
        lp.gravity = Gravity.CENTER;
        mCountdownDialog.getWindow().setAttributes(lp);
        mCountdownTextView = mCountdownDialog.findViewById(R.id.tv);
        if (mCountdownTextView != null) {
            mCountdownTextView.setText(time);
        }
    }

    /**
     * False before the first recording, when no recorder exists yet.
     */
    protected boolean isRecordingAudio() {
        if (mMp3Recorder != null) {
            return mMp3Recorder.isRecording();
        }
        return false;
    }

    /**
     * The three senders share what = 1, which is the only value the handler acts on, and arg1
     * selects the branch: 10003 for elapsed seconds, 10002 for countdown and 10001 for timeout.
     */
    protected void sendRecordingTimingMessage(int counting) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = 10003;
        message.arg2 = counting;
        mHandler.sendMessage(message);
    }

    protected void sendTimingMessage(int countTime) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = 10002;
        message.arg2 = countTime;
        mHandler.sendMessage(message);
    }

    protected void sendEndTimingMessage() {
        Message message = new Message();
        message.what = 1;
        message.arg1 = 10001;
        mHandler.sendMessage(message);
    }

    protected String getAudioName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        String datetimeNameDir = format.format(new Date());
        return datetimeNameDir + ".mp3";
    }

    protected String getSimpleDateStr() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd");
        String date = format.format(new Date());
        return date;
    }

    /**
     * The list is cleared before adding, so it holds at most the latest clip whatever
     * mMaxAudioCount is; a null or empty path is ignored.
     */
    protected void addAudioItem(String audioPath, long recordTime) {
        if (!TextUtils.isEmpty(audioPath)) {
            FileBean bean = new FileBean();
            bean.setFilePath(audioPath);
            bean.setCategory(FileInfo.FileCategory.Music);
            bean.setSeconds(String.valueOf(recordTime));
            mAudioList.clear();
            mAudioList.add(bean);
        }
    }

    /**
     * 开始播放
     */
    public void startPlaying(String audioPath, final int position) {
        // The player is reused until stopPlaying releases it and sets it to null.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        try {
            mPlayer.setDataSource(audioPath);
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
            // Playback starts only once the asynchronous prepare finishes, so this call returns
            // before any sound plays. When the clip ends, onPlayCompletion receives the caller's
            // list position.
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
     * 结束播放
     */
    public void stopPlaying() {
        // Releasing and clearing the field makes the next startPlaying build a fresh MediaPlayer.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public List<FileBean> getAudioList() {
        return mAudioList;
    }

    /**
     * On M and above the result is always true. Below M an empty recording file counts as not
     * started, and so does a file that cannot be opened or sized.
     */
    public boolean isRealStartRecord(String filePath) {
        boolean result = true;

        //android 6.0以下通过录音文件是否为空判断是否真正开始录音
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            File file = new File(filePath);
            FileInputStream mFis;//录音用输入流

            try {
                mFis = new FileInputStream(file);//获取文件输入流
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            FileChannel fc = mFis.getChannel();//获取文件信道
            try {
                result = fc.size() != 0;//判断文件信道大小是否为0
                mFis.close();//关闭录音输入流
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return result;
    }
}
