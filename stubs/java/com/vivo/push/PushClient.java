/* Stand-in for vivo push (com.vivo.push, not served): there is no push service on the host, so turning push on fails and no regId comes. */
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** The state reported when the device does not support vivo push (0 would be success). */
    private static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient sInstance;

    private PushClient() {
    }

    /**
     * Context unused here; the real client needs it.
     */
    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    /** No registration id: push was never turned on. */
    public String getRegId() {
        return null;
    }
}
