/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): one-to-one chat panel (title, messages, input, voice/video call), built in code over C2CChatPresenter. */
package com.tencent.qcloud.uikit.business.chat.c2c.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.c2c.presenter.C2CChatPresenter;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.common.Bean.DataBeanStartVoiceCall;
import com.tencent.qcloud.uikit.common.Bean.DataBeanStartVideoCall;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;
import com.tencent.qcloud.uikit.common.utils.CacheUtils;
import com.tencent.qcloud.uikit.common.utils.UIUtils;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class C2CChatPanel extends LinearLayout {
    private static final Random ROOM_IDS = new Random();

    private PageTitleBar mTitleBar;
    private ListView mMessageList;
    private EditText mInput;
    private final MessageAdapter mAdapter = new MessageAdapter();
    private C2CChatPresenter mPresenter;
    private boolean isAlarm;

    public C2CChatPanel(Context context) {
        this(context, null);
    }

    public C2CChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Alarm chats pass this on to the voice/video calls started here. */
    public void setIsAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    /** Builds the title bar, the message list and the input row. */
    public void initDefault() {
        // The panel is built in code with only a text field and send, voice and video buttons,
        // unlike TUIKit's chat panel, which inflates its layout and whose input bar also sends
        // images and voice messages.
        removeAllViews();
        Context context = getContext();
        mTitleBar = new PageTitleBar(context);
        addView(mTitleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMessageList = new ListView(context);
        mMessageList.setStackFromBottom(true);
        mMessageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mMessageList.setAdapter(mAdapter);
        addView(mMessageList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout input = new LinearLayout(context);
        input.setGravity(Gravity.CENTER_VERTICAL);
        mInput = new EditText(context);
        input.addView(mInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        input.addView(button("发送", new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        }));
        input.addView(button("语音", new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataBeanStartVoiceCall call = new DataBeanStartVoiceCall();
                call.setRoomId(newRoomId());
                call.setAlarm(isAlarm);
                EventBus.getDefault().post(call);
            }
        }));
        input.addView(button("视频", new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataBeanStartVideoCall call = new DataBeanStartVideoCall();
                call.setRoomId(newRoomId());
                call.setAlarm(isAlarm);
                EventBus.getDefault().post(call);
            }
        }));
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens the chat with this IM account, or with this IM group when the screen was opened for a
     * group (chatType 2, as ChatUtils.toChatForGroup starts it): titles it and loads its messages.
     */
    public void setBaseChatId(String peer) {
        boolean group = getContext() instanceof android.app.Activity
                && ((android.app.Activity) getContext()).getIntent().getIntExtra("chatType", 0) == 2;
        mPresenter = new C2CChatPresenter(this, peer, group);
        EaseUser user = CacheUtils.getUserInfo(peer);
        String title = peer;
        if (user != null) {
            title = !TextUtils.isEmpty(user.getUserRemark()) ? user.getUserRemark()
                    : !TextUtils.isEmpty(user.getNick()) ? user.getNick() : peer;
        }
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
        mPresenter.loadChatMessages();
    }

    public PageTitleBar getTitleBar() {
        return mTitleBar;
    }

    public C2CChatPresenter getmPresenter() {
        return mPresenter;
    }

    public void sendMessage(MessageInfo message) {
        mPresenter.sendC2CMessage(message);
    }

    /** Shows the presenter's messages again. */
    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    private void sendText() {
        String text = mInput.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || mPresenter == null) {
            return;
        }
        MessageInfo info = new MessageInfo();
        info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
        info.setExtra(text);
        info.setTitle(text);
        mInput.setText("");
        mPresenter.sendC2CMessage(info);
    }

    private Button button(String text, OnClickListener listener) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(listener);
        return b;
    }

    /** A room id for TRTC, 1 to 2^31-1. */
    private static int newRoomId() {
        return ROOM_IDS.nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    /** Oldest at the top: row i shows the presenter's message count-1-i. */
    private final class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPresenter == null ? 0 : mPresenter.getMessages().size();
        }

        @Override
        public MessageInfo getItem(int position) {
            return mPresenter.getMessages().get(getCount() - 1 - position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a plain TextView holding only the message's extra, aligned right for
            // one's own messages, instead of TUIKit's message bubbles with avatars and per-type
            // views.
            TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            MessageInfo info = getItem(position);
            int pad = UIUtils.getPxByDp(10);
            v.setPadding(pad, pad / 2, pad, pad / 2);
            v.setTextSize(15);
            v.setTextColor(Color.BLACK);
            v.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
            v.setText(String.valueOf(info.getExtra()));
            return v;
        }
    }
}
