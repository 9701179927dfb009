/*
 * Hosts a MessageFragment in R.id.root and refreshes it whenever a new-conversation message event
 * is posted on EventBus. The activity subscribes in onCreate, after the fragment reference is set,
 * and unsubscribes in onDestroy, so events are handled only between those two calls.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanNewConversationMessage;
import com.renrevia.app.folk.common.ui.fragment.MessageFragment;
import com.renrevia.app.folk.common.ui.fragment.MessageFragment_;

import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(resName = "activity_conversation_ex")
public class ConversationActivityEx extends BaseActivity {

    private MessageFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start; after a restore the copy already in
        // R.id.root is reused.
        if (savedInstanceState == null) {
            mFragment = MessageFragment_.builder().build();
            getSupportFragmentManager().beginTransaction().add(R.id.root, mFragment).commit();
        } else {
            mFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.root);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; priority 90 makes it run before lower-priority subscribers of
     * the same event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90, sticky = false)
    public void onShowMessageEvent(DataBeanNewConversationMessage mg) {
        // 刷新UI
        refreshUIWithMessage();
    }

    /**
     * 刷新消息
     */
    public void refreshUIWithMessage() {
        // mFragment is assigned in onCreate before registration, so it is set by the time any
        // event arrives.
        mFragment.fragment_messageRefresh();
    }
}
