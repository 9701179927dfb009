/* Stand-in for ultra-ptr's PtrDefaultHandler (no served ultra-ptr has load-more, so the frame is a stand-in): a PtrHandler that allows a pull-down when the content is at its top. */
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    /** The content can be pulled down when it cannot scroll further up. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
