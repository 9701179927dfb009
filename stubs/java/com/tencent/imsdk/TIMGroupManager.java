/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): group member queries over the in-process IM service. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * The members among the given identifiers, on the main thread. Only a member may ask: 10010
     * when the group does not exist, 10007 when the logged-in account is not in it.
     */
    public void getGroupMembersInfo(String groupId, List<String> identifiers,
                                    final TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        InProcessIMServer server = InProcessIMServer.getInstance();
        String user = TIMManager.getInstance().getLoginUser();
        final int code = user == null ? InProcessIMServer.ERR_NOT_LOGGED_IN : server.checkMember(groupId, user);
        final List<TIMGroupMemberInfo> out = new ArrayList<>();
        if (code == 0) {
            List<String> members = server.members(groupId);
            for (String id : identifiers) {
                if (members.contains(id)) {
                    out.add(new TIMGroupMemberInfo(id));
                }
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess(out);
                } else {
                    cb.onError(code, TIMConversation.errorText(code));
                }
            }
        });
    }
}
