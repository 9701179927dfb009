/*
 * Routes call audio between the loudspeaker and the earpiece from proximity-sensor readings.
 * Construct it with a Context, then call register(), which looks up the proximity sensor and
 * attaches the listener. Each reading picks a route, applies it through setSpeakerOn, then tells
 * the optional OnSpeakerListener. unregister() detaches the listener and sets the audio mode back
 * to normal, so it pairs with each register() call.
 */
package com.renrevia.app.folk.common.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;

public class AudioService {
    // 扬声器/听筒模式切换
    private AudioManager mAudioManager;

    public AudioManager getmAudioManager() {
        return mAudioManager;
    }

    private SensorManager mSensorManager;
    private Sensor mProximity;// 距离感应器

    public AudioService(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * 设置扬声器是否打开
     */
    private void setSpeakerOn(boolean speakerOn) {
        if (speakerOn) {
            mAudioManager.setSpeakerphoneOn(true);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            mAudioManager.setSpeakerphoneOn(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    AudioManager.FLAG_PLAY_SOUND);
        }
    }

    private SensorEventListener mDistanceSensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            float distance = event.values[0];

            // A reading at or beyond the sensor's maximum range counts as nothing near. With a
            // maximum range of 5.0, a value of 5.0 turns the speaker on and 0.0 routes audio to
            // the earpiece.
            boolean speakerOn = distance >= mProximity.getMaximumRange();
            setSpeakerOn(speakerOn);

            if (mOnSpeakerListener != null) {
                mOnSpeakerListener.onSpeakerChanged(speakerOn);
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    };

    private OnSpeakerListener mOnSpeakerListener;

    /**
     * A null listener is ignored, so the one set before stays in place.
     */
    public void setOnSpeakerListener(OnSpeakerListener listener) {
        if (listener != null) {
            mOnSpeakerListener = listener;
        }
    }

    public void register() {
        // mProximity is assigned before the listener is registered because onSensorChanged reads
        // its maximum range.
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mSensorManager.registerListener(mDistanceSensorListener, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregister() {
        if (mSensorManager != null && mDistanceSensorListener != null) {
            mSensorManager.unregisterListener(mDistanceSensorListener);
        }
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public interface OnSpeakerListener {
        void onSpeakerChanged(boolean isSpeakOn);
    }
}
