package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point to the floating emergency button: starts FloatMonkService (which registers itself
 * here), shows/hides its window and passes login and logout on to it.
 */
public class FloatActionController {
    /**
     * Created lazily and kept for the life of the process, together with the callback and listener
     * it holds.
     */
    private static FloatActionController sInstance;

    private FloatCallBack mFloatCallBack;
    private OnUserListener mOnUserListener;
    private String mSessionId;

    private FloatActionController() {
    }

    public static synchronized FloatActionController getInstance() {
        if (sInstance == null) {
            sInstance = new FloatActionController();
        }
        return sInstance;
    }

    /** The session the emergency requests are sent with; a running service gets it at once. */
    public FloatActionController sessionId(String sessionId) {
        mSessionId = sessionId;
        // The listener exists only once the service has registered. Before that, the session
        // reaches the service through the start intent.
        if (mOnUserListener != null) {
            mOnUserListener.onLogin(sessionId);
        }
        return this;
    }

    /** Starts the service that owns the floating button, or shows the button again. */
    public void startMonkServer(Context context) {
        Intent intent = new Intent(context, FloatMonkService.class);
        // This may be null after logout.
        intent.putExtra("sessionId", mSessionId);
        context.startService(intent);
        // On the first start the service has not registered yet, so it shows the button itself.
        // Later calls show it from here.
        if (mFloatCallBack != null) {
            mFloatCallBack.show();
        }
    }

    public void hide() {
        if (mFloatCallBack != null) {
            mFloatCallBack.hide();
        }
    }

    public boolean isShow() {
        return mFloatCallBack != null && mFloatCallBack.isShow();
    }

    /** Forgets the session; the button then sends the user to the login screen. */
    public void logout() {
        // The next startMonkServer passes no session either.
        mSessionId = null;
        if (mOnUserListener != null) {
            mOnUserListener.onLogout();
        }
    }

    public void registerCallLittleMonk(FloatCallBack floatCallBack) {
        mFloatCallBack = floatCallBack;
    }

    public void setOnUserListener(OnUserListener onUserListener) {
        mOnUserListener = onUserListener;
    }

    public interface OnUserListener {
        void onLogin(String sessionId);

        void onLogout();
    }
}
