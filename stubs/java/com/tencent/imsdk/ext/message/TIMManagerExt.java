/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): conversation removal over the in-process IM service. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.InProcessIMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the conversation and its messages from the logged-in account's view (the peer keeps
     * them); it shows up again when a new message arrives. False when logged out.
     */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        InProcessIMServer.getInstance().clear(user, type, peer);
        return true;
    }
}
