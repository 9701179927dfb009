/* Stand-in for the Tencent LiteAV player (com.tencent.rtmp, not served; no video decoding on the host): a plain view and a player that reports its play events. */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

/** Plays nothing: startPlay reports the play as begun, stopPlay reports it ended, to the listener on the main thread. */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView mPlayerView;
    private ITXLivePlayListener mListener;
    private TXRecordCommon.ITXVideoRecordListener mRecordListener;
    private boolean mPlaying;
    private boolean mRecording;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    // Decoding and rendering settings: there is no decoder or renderer, nothing to set.
    public void enableHardwareDecode(boolean enable) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    /** 0 when started (and PLAY_EVT_PLAY_BEGIN follows), -1 for an empty URL; the view names the URL it plays. */
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        mPlaying = true;
        if (mPlayerView != null) {
            // Only this stub writes the URL into the view; the LiteAV player decodes the stream
            // and draws it into the view instead.
            mPlayerView.setContentDescription(playUrl);
        }
        report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        if (mRecording) {
            stopRecord();
        }
        if (mPlaying) {
            mPlaying = false;
            report(TXLiveConstants.PLAY_EVT_PLAY_END, "play end");
        }
        return 0;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mRecordListener = listener;
    }

    /** 0 when recording started (only while playing), -1 otherwise. */
    public int startRecord(int recordType) {
        if (!mPlaying || mRecording) {
            return -1;
        }
        mRecording = true;
        return 0;
    }

    /** There is no decoded stream to save, so a stopped recording completes with a failure result. */
    public int stopRecord() {
        if (!mRecording) {
            return -1;
        }
        mRecording = false;
        final TXRecordCommon.ITXVideoRecordListener listener = mRecordListener;
        if (listener != null) {
            final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = "no video stream to record";
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordComplete(result);
                }
            });
        }
        return 0;
    }

    /** While playing: a picture of the player view (what it shows); otherwise null. */
    public void snapshot(final ITXSnapshotListener listener) {
        Bitmap bitmap = null;
        if (mPlaying && mPlayerView != null) {
            int w = Math.max(1, mPlayerView.getWidth());
            int h = Math.max(1, mPlayerView.getHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mPlayerView.draw(new Canvas(bitmap));
        }
        final Bitmap shot = bitmap;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshot(shot);
            }
        });
    }

    private void report(final int event, String description) {
        final ITXLivePlayListener listener = mListener;
        if (listener == null) {
            return;
        }
        final Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_DESCRIPTION, description);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayEvent(event, param);
            }
        });
    }
}
