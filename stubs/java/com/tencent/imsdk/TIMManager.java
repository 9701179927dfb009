/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): login and conversations of this process's account, over the in-process IM service. */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private volatile String loginUser;
    private TIMOfflinePushSettings offlinePushSettings;
    private TIMOfflinePushToken offlinePushToken;
    private TIMBackgroundParam backgroundParam;
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the account in (replacing any account logged in before). The user signature is issued
     * by the app's backend and cannot be verified here, so any non-empty one is accepted; an empty
     * identifier or signature fails with 6017. The result comes on the main thread.
     */
    public void login(String identifier, String userSig, final TIMCallBack cb) {
        // The IM SDK fails a login made before TIMManager has been initialized; this stub has no
        // such step and logs in at once.
        final boolean ok = !TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(userSig);
        if (ok) {
            loginUser = identifier;
            offlinePushToken = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (ok) {
                    cb.onSuccess();
                } else {
                    cb.onError(InProcessIMServer.ERR_INVALID_PARAMETERS,
                            TIMConversation.errorText(InProcessIMServer.ERR_INVALID_PARAMETERS));
                }
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        loginUser = null;
        offlinePushToken = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }

    /**
     * The logged-in identifier, or null.
     */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /**
     * Conversations of the logged-in account that hold messages, newest first; empty when logged
     * out.
     */
    public List<TIMConversation> getConversationList() {
        return InProcessIMServer.getInstance().conversationsOf(loginUser);
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    /**
     * Records the phone maker's push token for the logged-in account; fails with 6014 when logged
     * out and 6017 for a missing token.
     */
    public void setOfflinePushToken(TIMOfflinePushToken token, final TIMCallBack cb) {
        final int code;
        if (loginUser == null) {
            code = InProcessIMServer.ERR_NOT_LOGGED_IN;
        } else if (token == null || TextUtils.isEmpty(token.getToken())) {
            code = InProcessIMServer.ERR_INVALID_PARAMETERS;
        } else {
            code = 0;
            offlinePushToken = token;
        }
        reply(code, cb);
    }

    /** Hands the server the unread count that offline pushes badge while the app is in the background. */
    public void doBackground(TIMBackgroundParam param, TIMCallBack cb) {
        if (loginUser != null) {
            backgroundParam = param;
        }
        reply(loginUser == null ? InProcessIMServer.ERR_NOT_LOGGED_IN : 0, cb);
    }

    /** Ends the background state that doBackground began. */
    public void doForeground(TIMCallBack cb) {
        backgroundParam = null;
        reply(loginUser == null ? InProcessIMServer.ERR_NOT_LOGGED_IN : 0, cb);
    }

    private void reply(final int code, final TIMCallBack cb) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (code == 0) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, TIMConversation.errorText(code));
                }
            }
        });
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Hands a message that arrived for the logged-in account to the listeners, on the main thread. */
    void deliver(final TIMMessage msg) {
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> batch = Collections.singletonList(msg);
                for (TIMMessageListener l : messageListeners) {
                    if (l.onNewMessages(batch)) {
                        break;
                    }
                }
            }
        });
    }

    /** Runs the callback on the main thread, as the SDK delivers its results. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
