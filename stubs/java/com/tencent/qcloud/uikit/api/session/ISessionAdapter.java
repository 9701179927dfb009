/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): the adapter type of the session (conversation) list. */
package com.tencent.qcloud.uikit.api.session;

import android.widget.BaseAdapter;

import com.tencent.qcloud.uikit.business.session.model.SessionInfo;

import java.util.List;

public abstract class ISessionAdapter extends BaseAdapter {
    /** Shows these sessions, in this order. */
    public abstract void setDataSource(List<SessionInfo> sessions);

    @Override
    public abstract SessionInfo getItem(int position);
}
