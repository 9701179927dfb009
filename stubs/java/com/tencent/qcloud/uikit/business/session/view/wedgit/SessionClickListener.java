/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): tap on a session of the session list. */
package com.tencent.qcloud.uikit.business.session.view.wedgit;

import com.tencent.qcloud.uikit.business.session.model.SessionInfo;

public interface SessionClickListener {
    void onSessionClick(SessionInfo session);
}
