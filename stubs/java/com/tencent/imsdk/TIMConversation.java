/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): the logged-in account's conversation with one peer or group, over the in-process IM service. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends as the logged-in account. The result comes on the main thread: the sent message, or
     * 6014 (not logged in), 6017 (empty message), 10010 (no such group), 10007 (not a member).
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final int code = InProcessIMServer.getInstance().send(user(), type, peer, msg);
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (code == 0) {
                    cb.onSuccess(msg);
                } else {
                    cb.onError(code, errorText(code));
                }
            }
        });
    }

    /**
     * Up to count messages older than lastMsg (all when it is null), newest first, on the main
     * thread.
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> all = InProcessIMServer.getInstance().visible(user(), type, peer);
        final List<TIMMessage> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            TIMMessage m = all.get(i);
            if (lastMsg == null || m.seq() < lastMsg.seq()) {
                out.add(m);
            }
        }
        final boolean loggedIn = user() != null;
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (!loggedIn) {
                    cb.onError(InProcessIMServer.ERR_NOT_LOGGED_IN, errorText(InProcessIMServer.ERR_NOT_LOGGED_IN));
                } else {
                    cb.onSuccess(out);
                }
            }
        });
    }

    /**
     * The newest message the account still sees here, or null.
     */
    public TIMMessage getLastMsg() {
        List<TIMMessage> all = InProcessIMServer.getInstance().visible(user(), type, peer);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public long getUnreadMessageNum() {
        return InProcessIMServer.getInstance().unread(user(), type, peer);
    }

    /**
     * Marks the messages up to lastRead (all when it is null) as read.
     */
    public void setReadMessage(TIMMessage lastRead, final TIMCallBack cb) {
        final String user = user();
        if (user != null) {
            InProcessIMServer.getInstance().markRead(user, type, peer, lastRead);
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (user == null) {
                    cb.onError(InProcessIMServer.ERR_NOT_LOGGED_IN, errorText(InProcessIMServer.ERR_NOT_LOGGED_IN));
                } else {
                    cb.onSuccess();
                }
            }
        });
    }

    private static String user() {
        return TIMManager.getInstance().getLoginUser();
    }

    static String errorText(int code) {
        switch (code) {
            case InProcessIMServer.ERR_NOT_LOGGED_IN:
                return "not logged in";
            case InProcessIMServer.ERR_INVALID_PARAMETERS:
                return "invalid parameters";
            case InProcessIMServer.ERR_GROUP_NOT_FOUND:
                return "group not found";
            case InProcessIMServer.ERR_NO_PERMISSION:
                return "no permission: not a group member";
            default:
                return "error " + code;
        }
    }
}
