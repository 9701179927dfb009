/* Stand-in for CircularFloatingActionMenu's SubActionButton (the served 1.0.2 lacks the system-overlay menu the app builds): a round button holding one content view. */
package com.oguzdev.circularfloatingactionmenu.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The built button is a white 48dp circle with its content centred at two thirds of that size.
 */
public class SubActionButton extends FrameLayout {

    private static final int SIZE_DP = 48;

    SubActionButton(Context context, View content) {
        super(context);
        int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.WHITE);
        setBackground(round);
        setLayoutParams(new FrameLayout.LayoutParams(size, size));
        if (content != null) {
            addView(content, new FrameLayout.LayoutParams(size * 2 / 3, size * 2 / 3, Gravity.CENTER));
        }
    }

    public static class Builder {
        private final Context context;
        private View content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View content) {
            this.content = content;
            return this;
        }

        public SubActionButton build() {
            return new SubActionButton(context, content);
        }
    }
}
