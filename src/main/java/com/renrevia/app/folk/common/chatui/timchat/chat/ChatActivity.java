package com.renrevia.app.folk.common.chatui.timchat.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renrevia.app.folk.common.R;

/**
 * The chat screen that ChatUtils and the group screens start: it hosts PersonalChatFragment, which
 * reads the chat it is opened for (userId, user_nick, group and shared-item extras) from its
 * arguments.
 */
public class ChatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Only on first creation; after a restore the fragment manager brings the fragment back
        // itself, and adding another would stack two.
        if (savedInstanceState == null) {
            PersonalChatFragment fragment = new PersonalChatFragment();
            // The intent's extras pass through unchanged as the fragment's arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment).commit();
        }
    }
}
