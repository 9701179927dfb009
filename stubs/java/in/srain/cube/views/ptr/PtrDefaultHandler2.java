/* Stand-in for ultra-ptr's PtrDefaultHandler2 (no served ultra-ptr has load-more, so the frame is a stand-in): a PtrDefaultHandler that also answers for pull-up load-more. */
package in.srain.cube.views.ptr;

import android.view.View;
import android.widget.AbsListView;

/**
 * Pull-down refresh as in PtrDefaultHandler, plus load-more: checkCanDoLoadMore says whether
 * the content is scrolled to its end (so it can be pulled up), and onLoadMoreBegin is what a
 * frame calls when a pull-up is released.
 */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    /** Whether the view can still scroll towards its end (down). */
    public static boolean canChildScrollDown(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            int count = list.getChildCount();
            if (count == 0) {
                return false;
            }
            int lastVisible = list.getLastVisiblePosition();
            return lastVisible < list.getCount() - 1
                    || list.getChildAt(count - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
        }
        return view.canScrollVertically(1);
    }

    public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
        return !canChildScrollDown(content);
    }

    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return checkContentCanBePulledUp(frame, content, footer);
    }

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
