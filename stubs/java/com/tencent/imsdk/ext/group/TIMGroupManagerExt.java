/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): group detail queries over the in-process IM service. */
package com.tencent.imsdk.ext.group;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.InProcessIMServer;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    /**
     * One result per group id, on the main thread; a group that does not exist or that the
     * logged-in account is not in gives a result with an empty group id and the error code.
     */
    public void getGroupInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        final List<TIMGroupDetailInfoResult> out = new ArrayList<>();
        for (String id : groupIds) {
            out.add(InProcessIMServer.getInstance().groupInfo(id, user));
        }
        final boolean loggedIn = user != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    cb.onSuccess(out);
                } else {
                    cb.onError(InProcessIMServer.ERR_NOT_LOGGED_IN, "not logged in");
                }
            }
        });
    }
}
