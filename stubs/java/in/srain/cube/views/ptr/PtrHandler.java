/* Stand-in for ultra-ptr's PtrHandler (no served ultra-ptr has load-more, so the frame is a stand-in): what a PtrFrameLayout asks before a pull-down and calls when one is released. */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    /** Whether the content may be pulled down now (it is scrolled to its top). */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** A pull-down past the header was released: refresh, then call frame.refreshComplete(). */
    void onRefreshBegin(PtrFrameLayout frame);
}
