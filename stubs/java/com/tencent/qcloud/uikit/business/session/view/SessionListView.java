/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): the list view of the session list. */
package com.tencent.qcloud.uikit.business.session.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SessionListView extends ListView {
    public SessionListView(Context context) {
        super(context);
    }

    public SessionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
