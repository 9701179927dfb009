/* Stand-in for CircularFloatingActionMenu's FloatingActionMenu (the served 1.0.2 lacks the system-overlay form the app builds): sub buttons opened on an arc around the view it is attached to, as overlay windows. */
package com.oguzdev.circularfloatingactionmenu.library;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each toggle either removes every attached sub view from the WindowManager or adds each one as
 * its own window, centred on a circle 80dp around the anchor's centre. The angles are spread
 * evenly from startAngle to endAngle, so three items with the default 180 to 270 sit at 180, 225
 * and 270 degrees.
 */
public class FloatingActionMenu {

    private static final int RADIUS_DP = 80;

    private final Context context;
    private final boolean systemOverlay;
    private final View anchor;
    private final List<View> items;
    private int startAngle;
    private int endAngle;
    private boolean open;

    FloatingActionMenu(Builder b) {
        context = b.context;
        systemOverlay = b.systemOverlay;
        anchor = b.anchor;
        items = b.items;
        startAngle = b.startAngle;
        endAngle = b.endAngle;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    /** Opens the menu when it is closed and closes it when it is open. */
    public void toggle(boolean animated) {
        // The animated flag is ignored here: views appear and vanish at once, unlike the library,
        // which runs its animation handler.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (open) {
            for (View v : items) {
                if (v.getParent() != null) {
                    wm.removeView(v);
                }
            }
            open = false;
            return;
        }
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        int cx = at[0] + anchor.getWidth() / 2;
        int cy = at[1] + anchor.getHeight() / 2;
        float radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        int n = items.size();
        for (int i = 0; i < n; i++) {
            View v = items.get(i);
            double angle = Math.toRadians(n == 1 ? startAngle : startAngle + (endAngle - startAngle) * i / (double) (n - 1));
            int w = v.getLayoutParams().width, h = v.getLayoutParams().height;
            WindowManager.LayoutParams p = new WindowManager.LayoutParams(w, h,
                    systemOverlay && Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            p.gravity = Gravity.TOP | Gravity.LEFT;
            p.x = (int) (cx + radius * Math.cos(angle)) - w / 2;
            p.y = (int) (cy + radius * Math.sin(angle)) - h / 2;
            wm.addView(v, p);
        }
        open = true;
    }

    public static class Builder {
        private final Context context;
        private final boolean systemOverlay;
        private final List<View> items = new ArrayList<>();
        private View anchor;
        private int startAngle = 180;
        private int endAngle = 270;

        public Builder(Context context, boolean systemOverlay) {
            this.context = context;
            this.systemOverlay = systemOverlay;
        }

        public Builder addSubActionView(View view, int width, int height) {
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
            items.add(view);
            return this;
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder attachTo(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(this);
        }
    }
}
