package com.renrevia.app.folk.common.ui.fragment;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.bean.friend.FriendApplyCount;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.friend.FriendApplyCountResult;

import java.util.List;

import org.androidannotations.annotations.EFragment;

import retrofit2.Call;

/**
 * Base of the content tabs (home page and its lists): besides the IM unread count they show the
 * workbench and notice counts that pushes store under the keys "1000" and "1", and the number of
 * pending friend requests; new IM messages refresh the counts while the listener is added.
 */
@EFragment
public abstract class BaseContentFragment extends BaseFragment {
    /**
     * Read with default 0, so a key that no push has written counts as no unread items.
     */
    private static final String KEY_CONSOLE_UNREAD = "1000";
    private static final String KEY_NOTICE_UNREAD = "1";

    private final TIMMessageListener mMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> messages) {
            if (getActivity() != null) {
                // The counts are delivered on the UI thread. isAdded is checked when the runnable
                // runs, since the fragment may be detached by then.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            getUnreadMsgNumber();
                        }
                    }
                });
            }
            // Other listeners still get the messages.
            return false;
        }
    };

    /**
     * Add and remove must use this same instance. The anonymous listener holds this fragment, so a
     * missing remove keeps it referenced by TIMManager.
     */
    protected void addMessageListener() {
        TIMManager.getInstance().addMessageListener(mMessageListener);
    }

    protected void removeMessageListener() {
        TIMManager.getInstance().removeMessageListener(mMessageListener);
    }

    @Override
    public void getUnreadMsgNumber() {
        // The base class handles the IM unread count first.
        super.getUnreadMsgNumber();
        // With no context, the stored counts are skipped, but the friend request count is still
        // requested.
        if (getContext() != null) {
            onConsoleUnreadMsgNumber(PreferencesUtils.getInt(getContext(), KEY_CONSOLE_UNREAD, 0));
            onGetNoticeUnreadMsgNumber(PreferencesUtils.getInt(getContext(), KEY_NOTICE_UNREAD, 0));
        }
        getFriendApplyCount();
    }

    private void getFriendApplyCount() {
        // Not sent before userBiz and myPrefs are available.
        if (userBiz == null || myPrefs == null) {
            return;
        }
        Call<FriendApplyCountResult> call = userBiz.friendApplyCount(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<FriendApplyCountResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendApplyCountResult result) {
                FriendApplyCount data = result.getData();
                // The reply may arrive after detach. A failed request leaves the last count shown.
                if (isAdded() && data != null) {
                    onReceiveFriendApplies(data.getCount());
                }
            }

            @Override
            public void onFailureRequest(Call<FriendApplyCountResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /** Receives the workbench unread count. */
    public void onConsoleUnreadMsgNumber(int unreadMsgCount) {
    }

    /** Receives the unread notice count. */
    public void onGetNoticeUnreadMsgNumber(int noticeUnreadCount) {
    }

    /** Receives the number of pending friend requests. */
    public void onReceiveFriendApplies(int applyCount) {
    }
}
