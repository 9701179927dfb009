/* Stand-in for SmartRefreshLayout 1.x (not served): RefreshLayout, what a refresh listener is handed. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends the refresh that a pull started; the content slides back. */
    RefreshLayout finishRefresh();
}
