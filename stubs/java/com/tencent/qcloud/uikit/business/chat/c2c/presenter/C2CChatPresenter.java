/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): loads and sends the messages of a one-to-one or group chat over the IM SDK stand-in. */
package com.tencent.qcloud.uikit.business.chat.c2c.presenter;

import android.widget.Toast;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the shown messages newest first: position 0 is the newest.
 */
public class C2CChatPresenter {
    private static final int PAGE = 100;

    private final C2CChatPanel mPanel;
    private final TIMConversation mConversation;
    private final List<MessageInfo> mMessages = new ArrayList<>();
    private final boolean mGroup;

    public C2CChatPresenter(C2CChatPanel panel, String peer, boolean group) {
        mPanel = panel;
        mGroup = group;
        mConversation = TIMManager.getInstance().getConversation(group ? TIMConversationType.Group : TIMConversationType.C2C, peer);
    }

    public List<MessageInfo> getMessages() {
        return mMessages;
    }

    /** Loads the latest messages and marks them read. */
    public void loadChatMessages() {
        // Only the latest 100 messages are loaded, and older ones cannot be paged back here,
        // unlike TUIKit's chat, which loads earlier messages as the list is scrolled up.
        mConversation.getMessage(PAGE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(mPanel.getContext(), desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                mMessages.clear();
                for (TIMMessage m : messages) {
                    mMessages.add(toMessageInfo(m, mGroup));
                }
                mConversation.setReadMessage(null, null);
                mPanel.refresh();
            }
        });
    }

    /** Shows the message at once and sends it; a failed one is taken off again. */
    public void sendC2CMessage(final MessageInfo info) {
        TIMMessage msg = info.getTIMMessage();
        if (msg == null) {
            msg = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(String.valueOf(info.getExtra()));
            msg.addElement(elem);
            info.setTIMMessage(msg);
        }
        info.setSelf(true);
        info.setMsgId(msg.getMsgId());
        info.setMsgTime(msg.timestamp() * 1000);
        mMessages.add(0, info);
        mPanel.refresh();
        mConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // A failed send takes the message off the list again, where TUIKit keeps it in the
                // chat marked as failed.
                mMessages.remove(info);
                mPanel.refresh();
                Toast.makeText(mPanel.getContext(), desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                info.setFromUser(sent.getSender());
                info.setMsgTime(sent.timestamp() * 1000);
                mPanel.refresh();
            }
        });
    }

    /** Shows a message that is not sent (a local note) at this position (0 = newest). */
    public void addLocalC2CMessage(int position, MessageInfo info) {
        mMessages.add(Math.max(0, Math.min(position, mMessages.size())), info);
        mPanel.refresh();
    }

    public static MessageInfo toMessageInfo(TIMMessage msg, boolean group) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setMsgId(msg.getMsgId());
        info.setGroup(group);
        info.setSelf(msg.isSelf());
        info.setFromUser(msg.getSender());
        info.setMsgTime(msg.timestamp() * 1000);
        TIMElem elem = msg.getElementCount() > 0 ? msg.getElement(0) : null;
        if (elem instanceof TIMCustomElem) {
            info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
            info.setExtra(((TIMCustomElem) elem).getDesc());
        } else if (elem instanceof TIMLocationElem) {
            info.setMsgType(MessageInfo.MSG_TYPE_LOCATION);
            info.setExtra(((TIMLocationElem) elem).getDesc());
        } else {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra(elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText() : "");
        }
        info.setTitle(String.valueOf(info.getExtra()));
        return info;
    }
}
