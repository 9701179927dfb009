/*
 * Records MP3 voice clips while a record button in a bottom dialog is held, shows elapsed time and
 * a countdown for the last ten seconds, and plays clips back. Pressing the button creates a dated
 * file, starts MP3Recorder and schedules a Timer task. Each second that task posts a message to
 * mHandler, which updates the timing view, shows the countdown dialog and, at zero, stops and
 * saves the recording through stopRecordingDialog. Releasing the button stops the recorder; a clip
 * of at least one whole second becomes the single entry of mAudioList, and then the setAudioData
 * hook runs. The touch listener, the timer thread and the handler share the recorder, path and
 * time fields, and isRecordingAudio gates the handler's countdown and stop actions.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class BaseCreateVoiceActivity extends BaseCreateActivity {
    private static final String TAG = "BaseCreateVoiceActivity";
    /**
     * Set only here, to false, in stopRecord.
     */
    protected boolean mStartRecording;
    protected boolean mIsTiming;
    /**
     * Wall-clock millis taken when the button is pressed; with mEndRecordTime it gives the clip
     * length in whole seconds.
     */
    protected long mStartRecordTime;
    protected long mEndRecordTime;
    /**
     * Path of the clip in progress, kept so stopRecordingDialog can save it when the time limit,
     * not a release, ends the recording.
     */
    protected String mAudioPath;
    /**
     * Holds at most one clip, because addAudioItem clears the list before adding.
     */
    protected List<FileBean> mAudioList = new ArrayList<>();
    protected TimerTaskManager mTimerTaskManager = new TimerTaskManager();
    protected MP3Recorder mMp3Recorder;
    protected MediaPlayer mPlayer;
    protected Timer mTimer;
    /**
     * Set when the recording dialog is built; the handler writes the mm:ss elapsed time into it.
     */
    protected TextView mTimingView;
    /**
     * showRecording refuses a new recording once mAudioList reaches this size.
     */
    protected int mMaxAudioCount = 1;
    private TextView mCountdownTextView;
    protected CustomDialog mRecordingDialog;
    protected CustomDialog mCountdownDialog;
    protected LatLng mLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * On API 23 and above the permission is checked first; if it is missing it is requested and no
     * dialog opens. Otherwise the dialog opens only while fewer than mMaxAudioCount clips are
     * held, else a toast reports the limit.
     */
    protected void showRecording() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermission(this, PERMISSION_RECORD_AUDIO)) {
                requestPermissions(PERMISSION_RECORD_AUDIO, REQUEST_PERMISSION_RECORD_AUDIO);
            } else {
                if (mAudioList.size() < mMaxAudioCount) {
                    showRecordingDialog();
                } else {
                    MyToastUtils.showToast(String.format("最多可以录制%d段录音", mMaxAudioCount));
                }
            }
        } else {
            if (mAudioList.size() < mMaxAudioCount) {
                showRecordingDialog();
            } else {
                MyToastUtils.showToast(String.format("最多可以录制%d段录音", mMaxAudioCount));
            }
        }
    }

    /**
     * Builds a new bottom-anchored dialog as wide as the window on every call and wires the
     * press-and-hold record button. The dialog is shown before its window attributes change, then
     * stored in mRecordingDialog so the time-limit path can stop and dismiss it.
     */
    public void showRecordingDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_record_audio);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        layoutParams.width = SystemInfoUtils.getWindowsWidth(this);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dialog_record_audio_height);
        dialog.getWindow().setAttributes(layoutParams);

        final View recordView = dialog.findViewById(R.id.iv_record_audio);
        final View recordBgView = dialog.findViewById(R.id.iv_record_audio_bg);
        final TextView recordHintView = (TextView) dialog.findViewById(R.id.tv_record_hint);
        TextView timingView = (TextView) dialog.findViewById(R.id.tv_timing);
        mTimingView = timingView;
        recordView.setOnTouchListener(new View.OnTouchListener() {
            // Chosen on ACTION_DOWN and reused on ACTION_UP of the same gesture.
            String audioPath;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the permission is missing every touch event is skipped, but returning true
                // still consumes it.
                if (Build.VERSION.SDK_INT >= 23 && !hasRecordPermission()) {
                    requestRecordAudioPermission();
                    MyToastUtils.showToast(getResources().getString(R.string.check_record_audio_permission));
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            recordHintView.setVisibility(View.GONE);
                            // Creates the dated directory and an empty .mp3 file before the
                            // recorder opens it.
                            audioPath = getAudioPath();
                            mAudioPath = audioPath;
                            startRecordMp3(audioPath);
                            // Taken after the recorder starts, so its setup time is not counted.
                            mStartRecordTime = System.currentTimeMillis();
                            startDrawableAnim(recordBgView);
                            startTiming();
                            recordHintView.setText(R.string.release_the_end_recording);
                            break;
                        case MotionEvent.ACTION_UP:
                            endTiming();
                            stopRecordMp3();
                            stopDrawableAnim(recordBgView);

                            mEndRecordTime = System.currentTimeMillis();
                            // Integer division truncates: a 900 ms press gives 0 and the too-short
                            // toast, a 2500 ms press gives 2.
                            long duration = (mEndRecordTime - mStartRecordTime) / 1000;
                            if (duration > 0) {
                                addAudioItem(audioPath, duration);
                                setAudioData();

                                // Dismisses any countdown still showing from the final ten
                                // seconds.
                                closeCountdownDialog();
                            } else {
                                MyToastUtils.showToast(getResources().getString(R.string.recording_time_is_too_short));
                            }
                            recordHintView.setText(R.string.record_audio_hint);
                            recordHintView.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                            break;
                        // A cancelled gesture stops the recorder and the timing but adds no clip
                        // to the list.
                        case MotionEvent.ACTION_CANCEL:
                            recordHintView.setText(R.string.record_audio_hint);
                            cancelRecording(recordBgView);
                            recordHintView.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                            break;
                    }
                }
                return true;
            }
        });
        mRecordingDialog = dialog;
    }

    /**
     * One Timer is reused across recordings; each call schedules a task that runs at once on the
     * Timer's thread and ticks once a second.
     */
    protected void startTiming() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTaskManager.AbsTimerTask() {
            @Override
            public void run() {
                // Registered so that endTiming can remove it through the manager.
                mTimerTaskManager.add(this);

                // Counts down from TOTAL_SECOND_OF_MINUTE to 0, one step per second, and stops
                // early once isInterrupted() reports true.
                for (int time = TOTAL_SECOND_OF_MINUTE; time >= 0; time--) {
                    if (isInterrupted()) {
                        endTiming();
                        break;
                    }
                    // At zero the end message makes the handler stop and save the recording.
                    if (time == 0) {
                        sendEndTimingMessage();
                        endTiming();
                    } else if (time < 11) {
                        sendTimingMessage(time);
                    }
                    // Elapsed seconds: the first tick posts 0, the next 1, and so on.
                    sendRecordingTimingMessage(TOTAL_SECOND_OF_MINUTE - time);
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
     * Hook for subclasses, called right after a clip is added; empty here.
     */
    protected void setAudioData() {}

    protected void startRecordMp3(String path) {
        // A new recorder is made for each clip; an IOException from start is only printed.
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

    /**
     * Checks RECORD_AUDIO through the support library, so the check also works below API 23.
     */
    protected boolean hasRecordPermission() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses a different request code from the request made in showRecording.
     */
    protected void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] cancelRecordingPermissions = { Manifest.permission.RECORD_AUDIO };
            requestPermissions(cancelRecordingPermissions, REQUEST_PERMISSION_RECORD_AUDIO_CODE);
        }
    }

    protected void closeCountdownDialog() {
        if (!isFinishing() && mCountdownDialog != null && mCountdownDialog.isShowing()) {
            mCountdownDialog.dismiss();
        }
    }

    /**
     * Runs from the handler when the time limit is reached. Unlike the release path it saves the
     * clip without the zero-duration check, and it leaves timing alone because the timer task
     * calls endTiming itself.
     */
    protected void stopRecordingDialog() {
        if (mRecordingDialog != null) {
            View recordBgView = mRecordingDialog.findViewById(R.id.iv_record_audio_bg);
            View recordHintView = mRecordingDialog.findViewById(R.id.tv_record_hint);
            stopRecordMp3();
            stopDrawableAnim(recordBgView);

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
     * The same teardown as a release, but nothing is saved.
     */
    protected void cancelRecording(View recordBgView) {
        endTiming();
        stopRecordMp3();
        stopDrawableAnim(recordBgView);

        closeCountdownDialog();
    }

    /**
     * Stops the background animation and, through setVisible with restart true, rewinds it to its
     * first frame.
     */
    protected void stopRecord(View bgView, String path) {
        AnimationDrawable drawable = (AnimationDrawable) bgView.getBackground();
        drawable.stop();
        drawable.setVisible(true, true);
        mStartRecording = false;
    }

    /**
     * The result is <external cache dir>/files/audios/<yyyy_MM_dd>/<yyyy_MM_dd_HH_mm_ss_SSS>.mp3;
     * the millisecond part keeps names apart between presses.
     */
    protected String getAudioPath() {
        File audiosDir = new File(getExternalCacheDir(), "files/audios/" + getSimpleDateStr());
        if (!audiosDir.exists()) {
            audiosDir.mkdirs();
        }

        String audioName = getAudioName();
        File file = new File(audiosDir, audioName);
        // The empty file lets isRealStartRecord compare its size with zero later.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String audioPath = file.getAbsolutePath();
        return audioPath;
    }

    /**
     * Called from the UI thread and also from the timer task itself when the countdown ends.
     */
    protected void endTiming() {
        mTimerTaskManager.removeAll();
    }

    /**
     * Creates one square countdown dialog on first use, sized from dialog_countdown_height, and on
     * later calls only updates its text, so the handler can call it each second from 10s to 1s.
     */
    protected void showCountdownDialog(String text) {
        if (mCountdownDialog == null) {
            mCountdownDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_countdown);
        }
        if (!mCountdownDialog.isShowing()) {
            mCountdownDialog.show();
        }
        WindowManager.LayoutParams layoutParams = mCountdownDialog.getWindow().getAttributes();
        mCountdownDialog.getWindow().setGravity(Gravity.CENTER);
        int height = getResources().getDimensionPixelSize(R.dimen.dialog_countdown_height);
        layoutParams.width = height;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        mCountdownDialog.getWindow().setAttributes(layoutParams);

        mCountdownTextView = (TextView) mCountdownDialog.findViewById(R.id.tv);
        if (mCountdownTextView != null) {
            mCountdownTextView.setText(text);
        }
    }

    /**
     * False before the first recording; after that it follows the last recorder, so handler
     * actions are skipped once a release has stopped it.
     */
    protected boolean isRecordingAudio() {
        return mMp3Recorder != null ? mMp3Recorder.isRecording() : false;
    }

    /**
     * All timer messages use what 1; arg1 selects the action (10001 end, 10002 countdown, 10003
     * elapsed) and arg2 carries seconds. Posting through mHandler moves the UI work off the Timer
     * thread.
     */
    protected void sendRecordingTimingMessage(int time) {
        int what = 1;
        int arg1 = 10003;
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = time;
        mHandler.sendMessage(msg);
    }

    protected void sendTimingMessage(int time) {
        int what = 1;
        int arg1 = 10002;
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = time;
        mHandler.sendMessage(msg);
    }

    protected void sendEndTimingMessage() {
        int what = 1;
        int arg1 = 10001;
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        mHandler.sendMessage(msg);
    }

    protected String getAudioName() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        String date = df.format(new Date());
        return date + ".mp3";
    }

    protected String getSimpleDateStr() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd");
        String date = df.format(new Date());
        return date;
    }

    /**
     * Null or empty paths are ignored. The list contents are replaced, so only the newest clip is
     * kept, with its duration stored as a string of whole seconds.
     */
    protected void addAudioItem(final String audioPath, long duration) {
        if (!TextUtils.isEmpty(audioPath)) {
            FileBean fileBean = new FileBean();
            fileBean.setFilePath(audioPath);
            fileBean.setCategory(FileInfo.FileCategory.Music);
            fileBean.setSeconds(String.valueOf(duration));

            mAudioList.clear();
            mAudioList.add(fileBean);
        }
    }

    /**
     * Reuses one MediaPlayer across calls. Playback starts from PlayerReadyListener once
     * asynchronous preparation ends, and on completion position is passed to onPlayCompletion.
     */
    public void startPlaying(String audioPath, int position) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        try {
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlayCompletion(position);
                }
            });
            mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Returning false leaves info events unhandled.
                    return false;
                }
            });
            mPlayer.setOnPreparedListener(new PlayerReadyListener());
            mPlayer.setDataSource(audioPath);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // Only the IOException from setDataSource is caught and logged; playback then does not
            // start.
            Log.e(TAG, "prepare() failed");
        }
    }

    private class PlayerReadyListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mPlayer.start();
        }
    }

    /**
     * Releasing and nulling the player makes the next startPlaying build a new one.
     */
    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity, where the dialog and text updates run.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case 10001:
                        // The end and countdown actions run only while a recorder is active, so
                        // messages that arrive after a release are ignored.
                        if (isRecordingAudio()) {
                            stopRecordingDialog();
                            closeCountdownDialog();
                        }
                        break;
                    case 10002:
                        if (isRecordingAudio()) {
                            showCountdownDialog(msg.arg2 + "s");
                        }
                        break;
                    case 10003:
                        int time = msg.arg2;
                        // Splits elapsed seconds by TOTAL_SECOND_OF_MINUTE; for example, 5
                        // seconds, below that constant, gives minute 0, sec 5 and the text 00:05.
                        int minute = time / TOTAL_SECOND_OF_MINUTE;
                        int sec = time % TOTAL_SECOND_OF_MINUTE;
                        if (mTimingView != null) {
                            String timeStr = String.format("%02d:%02d", minute, sec);
                            mTimingView.setText(timeStr);
                        }
                        break;
                }
            }
        }
    };

    public List<FileBean> getAudioList() {
        return mAudioList;
    }

    /**
     * Below API 23 a recording counts as started only if the file has grown past the zero bytes
     * getAudioPath created, and any read error gives false. On API 23 and above it always returns
     * true.
     */
    public boolean isRealStartRecord(String filePath) {
        boolean isRealStartRecord = false;
        if (Build.VERSION.SDK_INT < 23) {
            File file = new File(filePath);
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                if (fileInputStream.getChannel().size() != 0) {
                    isRealStartRecord = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isRealStartRecord = true;
        }
        return isRealStartRecord;
    }
}
