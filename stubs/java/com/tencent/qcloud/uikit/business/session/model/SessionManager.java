/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): the session list of the logged-in account, built from the IM SDK stand-in's conversations and the app's contact/group cache. */
package com.tencent.qcloud.uikit.business.session.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.api.session.ISessionAdapter;
import com.tencent.qcloud.uikit.business.chat.c2c.presenter.C2CChatPresenter;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.common.utils.CacheUtils;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every change runs on the main thread and is shown by the adapter of the session panel on
 * screen.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private final List<SessionInfo> sessions = new ArrayList<>();
    private WeakReference<ISessionAdapter> adapter = new WeakReference<>(null);

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void setAdapter(ISessionAdapter sessionAdapter) {
        adapter = new WeakReference<>(sessionAdapter);
    }

    /**
     * Rebuilds the list from the account's conversations; the callback (may be null) gets the
     * list.
     */
    public void loadSession(final IUIKitCallBack callBack) {
        onMain(new Runnable() {
            @Override
            public void run() {
                sessions.clear();
                for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
                    SessionInfo info = toSession(conversation);
                    if (info != null) {
                        sessions.add(info);
                    }
                }
                show();
                if (callBack != null) {
                    callBack.onSuccess(new ArrayList<>(sessions));
                }
            }
        });
    }

    /**
     * Updates these conversations' sessions: new ones are added, those that have no messages left
     * (deleted) are removed.
     */
    public void onRefreshConversation(final List<TIMConversation> conversations) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (TIMConversation conversation : conversations) {
                    remove(conversation.getPeer(), conversation.getType() == TIMConversationType.Group);
                    SessionInfo info = toSession(conversation);
                    if (info != null) {
                        sessions.add(info);
                    }
                }
                show();
            }
        });
    }

    /** Deletes the conversation with its messages and drops its session. */
    public void deleteSession(final SessionInfo session) {
        onMain(new Runnable() {
            @Override
            public void run() {
                TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(
                        session.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C, session.getPeer());
                remove(session.getPeer(), session.isGroup());
                show();
            }
        });
    }

    /** Forgets the sessions (at logout). */
    public void destroySession() {
        onMain(new Runnable() {
            @Override
            public void run() {
                sessions.clear();
                show();
            }
        });
    }

    private void remove(String peer, boolean group) {
        Iterator<SessionInfo> it = sessions.iterator();
        while (it.hasNext()) {
            SessionInfo s = it.next();
            if (s.isGroup() == group && s.getPeer().equals(peer)) {
                it.remove();
            }
        }
    }

    private void show() {
        Collections.sort(sessions, new Comparator<SessionInfo>() {
            @Override
            public int compare(SessionInfo a, SessionInfo b) {
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
        ISessionAdapter a = adapter.get();
        if (a != null) {
            a.setDataSource(new ArrayList<>(sessions));
        }
    }

    /** Null for a conversation without messages. */
    private static SessionInfo toSession(TIMConversation conversation) {
        TIMMessage last = conversation.getLastMsg();
        if (last == null) {
            return null;
        }
        boolean group = conversation.getType() == TIMConversationType.Group;
        SessionInfo info = new SessionInfo();
        info.setPeer(conversation.getPeer());
        info.setGroup(group);
        info.setTitle(conversation.getPeer());
        info.setLastMessage(String.valueOf(C2CChatPresenter.toMessageInfo(last, group).getExtra()));
        info.setLastMessageTime(last.timestamp() * 1000);
        info.setUnRead(conversation.getUnreadMessageNum());
        Context context = TUIKit.getAppContext();
        if (group && context != null) {
            // Written by the app under the IM group id when it loads a group.
            String cached = PreferencesUtils.getString(context, conversation.getPeer());
            if (!TextUtils.isEmpty(cached)) {
                try {
                    JSONObject json = new JSONObject(cached);
                    info.setTitle(json.optString("group_name", conversation.getPeer()));
                    info.setMyAppChatId(json.optString("my_app_group_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (context != null) {
            EaseUser user = CacheUtils.getUserInfo(conversation.getPeer());
            if (user != null) {
                info.setTitle(firstNonEmpty(user.getUserRemark(), user.getNick(), user.getUsername(), conversation.getPeer()));
            }
        }
        return info;
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return "";
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
