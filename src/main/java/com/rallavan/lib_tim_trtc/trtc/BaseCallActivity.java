/*
 * Base activity for call screens. It manages the ringing sounds (a SoundPool loop for outgoing
 * calls, the system ringtone for incoming ones), the speakerphone and audio mode, vibration, and a
 * background countdown that reports each second to mHandler. onCreate sets up audioManager and the
 * vibrator. Subclasses must assign mHandler, soundPool and outgoing before the timer or the
 * outgoing sound is used. onDestroy stops timing, releases the sound pool, stops the ringtone and
 * puts the audio mode and microphone back to normal.
 */
package com.rallavan.lib_tim_trtc.trtc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;

import com.tencent.qcloud.uikit.Utils.TimerTaskManager;
import com.rallavan.lib_tim_trtc.trtc.Utils.DateUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

@SuppressLint("Registered")
public class BaseCallActivity extends FragmentActivity {

	public volatile long mStartTime;
	public long mEndTime;

	/**
	 * Number of seconds the startTiming loop counts down from. It is not final, so changing it
	 * changes the length of every later countdown.
	 */
	public static int TOTAL_SECOND_OF_MINUTE = 120;
	/**
	 * Values for arg1 in timer messages, which all use what == 1 so the handler can tell them
	 * apart.
	 */
	public static final int STOP_RECORDING = 10001;
	public static final int COUNTDOWN_RECORDING = 10002;
	public static final int RECORDING_TIMING = 10003;

	private Timer mTimer;

	public SoundPool soundPool;
	//去电
	public int outgoing;
	public boolean isAlarm;
	protected AudioManager audioManager;
	public Ringtone ringtone;

	protected String username;
	protected final int MSG_CALL_MAKE_VIDEO = 0;
	protected final int MSG_CALL_MAKE_VOICE = 1;
	protected final int MSG_CALL_ANSWER = 2;
	protected final int MSG_CALL_REJECT = 3;
	protected final int MSG_CALL_END = 4;
	protected final int MSG_CALL_RELEASE_HANDLER = 5;
	protected final int MSG_CALL_SWITCH_CAMERA = 6;


	protected String msgid;
	private Vibrator mVibrator;
	protected boolean isRefused = false;

	protected String callDruationText;
	/**
	 * Starts as CANCELLED, so a call that ends before any state change is treated as cancelled.
	 */
	protected CallingState callingState = CallingState.CANCELLED;
	enum CallingState {
		CANCELLED, NORMAL, REFUSED, BEREFUSED, UNANSWERED, OFFLINE, NO_RESPONSE, BUSY, VERSION_NOT_SAME
	}

	public static final String TAG = "CallActivity";
	protected Handler mHandler;
	protected boolean isInComingCall;
	protected boolean isAnswered = false;
	/**
	 * stopOutGoingCallSounds stops this stream id, so the id returned by playMakeCallSounds must
	 * be stored here for the loop to stop; -1 means no stream yet.
	 */
	protected int streamID = -1;
	protected boolean mIsRescueSound = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVibrator();
		Bundle extras = getIntent().getExtras();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}
	@Override
	protected void onDestroy() {
		// Stops the timer task before cancelling the Timer, so the loop's isInterrupted check ends
		// it instead of leaving it posting to a dead handler.
		endTiming();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if(soundPool != null)
			soundPool.release();
		if(ringtone != null && ringtone.isPlaying())
			ringtone.stop();
		// audioManager is assumed non-null here because onCreate always sets it.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setMicrophoneMute(false);
		super.onDestroy();

	}
	protected int callType = 0;

	/**
	 * 播放拨打电话的声音
	 */
	protected int playMakeCallSounds() {
		try {
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			// Arguments are left and right volume 0.3, priority 1, loop -1 (repeat until stopped)
			// and rate 1. If soundPool is null, the exception is swallowed and the method returns
			// -1.
			int id = soundPool.play(outgoing,0.3f,0.3f,1,-1,1);
			return id;
		} catch (Exception e) {
			// 忽略播放异常
		}
		return -1;
	}

	/**
	 * 播放接电话的声音
	 */
	protected void playComingCallSounds() {
		try {
			// 播放来电的声音
			Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

			audioManager.setMode(AudioManager.MODE_RINGTONE);
			audioManager.setSpeakerphoneOn(true);

			// Replaces any earlier ringtone. If getRingtone returns null, the play call throws and
			// the catch block silently skips ringing.
			ringtone = RingtoneManager.getRingtone(this, ringUri);
			ringtone.play();
		} catch (Exception e) {
			// 忽略播放异常
		}
	}

	/**
	 * 停止拨打电话的声音
	 */
	protected void stopOutGoingCallSounds() {
		try {
			if(null != soundPool){
				soundPool.stop(streamID);
			}
		} catch (Exception e) {
			// 忽略停止播放时的异常
		}
	}

	/**
	 * 停止接电话的声音
	 */
	protected void stopIncomingCallSounds() {
		try {
			if(null != ringtone){
				ringtone.stop();
			}
		} catch (Exception e) {
			// 忽略停止播放时的异常
		}
	}

	protected void openSpeakerOn() {
		try {
			if (!audioManager.isSpeakerphoneOn())
				audioManager.setSpeakerphoneOn(true);
			// Communication mode is set after the speaker is switched on, both here and in
			// closeSpeakerOn, so only the speaker route differs between the two.
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	protected void closeSpeakerOn() {
		try {
			if(audioManager!= null){
				if (audioManager.isSpeakerphoneOn())
					audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Each timer task registers itself here so that endTiming's removeAll can signal it; the loop
	 * then sees isInterrupted on its next pass.
	 */
	protected TimerTaskManager mTimerTaskManager = new TimerTaskManager();

	/**
	 * Example: with 120 seconds the loop runs for i = 120..0, which is 121 passes about one second
	 * apart. Each pass sends elapsed time 0..120. Passes with i from 10 down to 1 also send a
	 * countdown value, and i == 0 sends STOP_RECORDING.
	 */
	protected void startTiming() {

		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.schedule(new TimerTaskManager.AbsTimerTask() {
			@Override
			public void run() {
				mTimerTaskManager.add(this);
				int i = TOTAL_SECOND_OF_MINUTE;
				while (i >= 0) {
					// Checked once per second, so a stop request takes effect within about one
					// second.
					if(isInterrupted()){
						endTiming();
						break;
					}
					if (i == 0) {
						// After ending the timing, this same pass still sends elapsed 120 and
						// sleeps once more; the loop exits when i reaches -1.
						sendEndTimingMessage();
						endTiming();
					} else if (i < 11) {
						sendTimingMessage(i);
					}
					sendRecordingTimingMessage(TOTAL_SECOND_OF_MINUTE - i);
					i--;
					// An interrupted sleep is only logged, so the loop goes on to its next second.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}, 0);
	}

	protected void sendEndTimingMessage() {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = STOP_RECORDING;
		mHandler.sendMessage(msg);
	}

	protected void sendTimingMessage(int second) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = COUNTDOWN_RECORDING;
		msg.arg2 = (second);
		mHandler.sendMessage(msg);
	}

	protected void sendRecordingTimingMessage(int second) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = RECORDING_TIMING;
		msg.arg2 = (second);
		mHandler.sendMessage(msg);
	}

	protected void endTiming() {
		mTimerTaskManager.removeAll();
	}

	/**
	 * Duration text for the call, e.g. mEndTime - mStartTime = 75000 ms gives "1:15". Both fields
	 * must be set before this is called.
	 */
	protected Map<String,Object> makeAttribute(){
		Map<String,Object> map = new HashMap<>();
		map.put("time", DateUtils.getMinuteAndSeconds(mEndTime - mStartTime));
		return map;
	}

	protected boolean needCallSound(){
		// Sound is suppressed only for an alarm call that is not a rescue-sound call.
		if(isAlarm && !mIsRescueSound)
			return false;
		return true;
	}

	private void initVibrator() {
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	protected void vibrate(){
		// Waits 1 s, vibrates 1 s, pauses 1 s, vibrates 1 s. Repeat index 0 loops the pattern
		// until cancelVibrate is called.
		long[] patter = {1000, 1000, 1000, 1000};
		mVibrator.vibrate(patter,0);
	}

	protected void cancelVibrate(){
		mVibrator.cancel();
	}

}
