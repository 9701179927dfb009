/* Stand-in for Tencent TRTC (com.tencent.trtc, not served; no camera, codec or media server on the host): a room client that reports entering and leaving to its listener. */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Enters and leaves rooms and reports it to the listener on the main thread. Nobody else is ever in a
 * room, so no remote user or stream events come. Media settings have nothing to act on and are ignored.
 */
public class TRTCCloud {
    public static class TRTCViewMargin {
        public float leftMargin;
        public float rightMargin;
        public float topMargin;
        public float bottomMargin;

        public TRTCViewMargin(float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private boolean mInRoom;

    private TRTCCloud(TRTCCloudListener listener) {
        mListener = listener;
    }

    public static TRTCCloud create(Context context, TRTCCloudListener listener) {
        return new TRTCCloud(listener);
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void destroy() {
        mListener = null;
        mInRoom = false;
    }

    /**
     * Unlike the real TRTC client, which can report a negative result when entering fails, this
     * stub ignores params and scene and always reports success. The elapsed time is kept at least
     * 1, so a callback in the same millisecond still counts as entered.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        mInRoom = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TRTCCloudListener l = mListener;
                if (l != null) {
                    l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
                }
            }
        });
    }

    public void exitRoom() {
        if (!mInRoom) {
            return;
        }
        mInRoom = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TRTCCloudListener l = mListener;
                if (l != null) {
                    l.onExitRoom(0);
                }
            }
        });
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    /**
     * This and the other media methods below have empty bodies: unlike the real client, no camera
     * or microphone starts and nothing is rendered into any view.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void startLocalAudio() {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void switchCamera() {
    }

    public void setBeautyStyle(int style, int beauty, int white, int ruddiness) {
    }

    public void showDebugView(int showType) {
    }

    public void setDebugViewMargin(String userId, TRTCViewMargin margin) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteSubStreamView(String userId) {
    }
}
