/* Stand-in for UltimateRecyclerView (not served): CustomUltimateRecyclerview, the variant whose pull-to-refresh is switched on by setCustomSwipeToRefresh. */
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.util.AttributeSet;

public class CustomUltimateRecyclerview extends UltimateRecyclerView {

    public CustomUltimateRecyclerview(Context context) {
        super(context);
    }

    public CustomUltimateRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets the list be pulled down to refresh. */
    public void setCustomSwipeToRefresh() {
        mSwipeRefreshLayout.setEnabled(true);
    }
}
