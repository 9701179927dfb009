/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): base of the app's chat fragments; reads the chat a screen was opened for from its arguments. */
package com.tencent.qcloud.uikit.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

public class BaseFragment extends Fragment {
    /** IM account of the peer ("userId"). */
    protected String toChatUsername;
    /** Title shown for the peer ("user_nick", or "group_name" of a group chat), never null. */
    protected String mNickname = "";
    /** A chat with the police/fire/ambulance desk ("isAlarm"). */
    protected boolean isAlarm;
    /** Opened from a product: the chat offers the product link ("sellchattype", "id", "title", "url", "img", "price"). */
    protected boolean isChatToSeller;
    protected long id_2;
    protected String content;
    protected String url;
    protected String imageUrl;
    protected String price;

    /**
     * The arguments are the extras the chat screen was started with; without arguments the host
     * activity's extras are read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null && getActivity() != null && getActivity().getIntent() != null) {
            args = getActivity().getIntent().getExtras();
        }
        if (args == null) {
            return;
        }
        toChatUsername = args.getString("userId");
        String nick = args.getString(args.containsKey("group_name") ? "group_name" : "user_nick");
        mNickname = nick != null ? nick : "";
        isAlarm = args.getBoolean("isAlarm", false);
        isChatToSeller = args.getBoolean("sellchattype", false);
        Object id = args.get("id");
        id_2 = id instanceof Number ? ((Number) id).longValue() : 0;
        content = args.getString("title");
        url = args.getString("url");
        imageUrl = args.getString("img");
        price = args.getString("price");
    }

    /** Chat fragments show and send the message; the base has no chat. */
    public void sendMessage(MessageInfo message) {
    }
}
