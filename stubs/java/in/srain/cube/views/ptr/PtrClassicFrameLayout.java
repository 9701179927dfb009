/* Stand-in for ultra-ptr's PtrClassicFrameLayout (no served ultra-ptr has load-more, so the frame is a stand-in): a PtrFrameLayout whose header also tells when the list was last refreshed. */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    /** When each screen's list (by the class of the object set) was last refreshed, for this process. */
    private static final Map<String, Long> LAST_UPDATE = new HashMap<>();
    private String mLastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The header shows when the lists of this object's kind were last refreshed. */
    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateKey = object.getClass().getName();
    }

    @Override
    protected void onRefreshComplete() {
        if (mLastUpdateKey != null) {
            LAST_UPDATE.put(mLastUpdateKey, System.currentTimeMillis());
        }
    }

    @Override
    protected String lastUpdate() {
        Long time = mLastUpdateKey == null ? null : LAST_UPDATE.get(mLastUpdateKey);
        // Shows clock time; the real header shows how long ago, keeping times in
        // SharedPreferences.
        return time == null ? null : "上次更新 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
