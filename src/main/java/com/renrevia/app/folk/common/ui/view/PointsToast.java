/*
 * Shows the change in points as a centred, long toast built from a custom layout, coloured by the
 * sign of the change.
 */
package com.renrevia.app.folk.common.ui.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;

public class PointsToast {

    private static TextView mTextView;

    /**
     * 这里没有适用场景：展示成功获得的积分！
     *              适用：展示积分变化的改动值！
     *
     * @param pointsChange
     */
    public static void showToast(int pointsChange) {
        // The application context is used, so any caller can show the toast without holding an
        // activity; a new view is inflated on every call and replaces the one held in mTextView.
        View toastRoot = LayoutInflater.from(BesafeApplication.applicationContext).inflate(R.layout.dialog_points_change, null);
        mTextView = (TextView) toastRoot.findViewById(R.id.tv_point_change);
        // A gain of 5 shows "+5" in the add colour and a loss of 5 shows "-5" in the reduce
        // colour. A change of 0 shows "0" and keeps the layout's own text colour.
        if (pointsChange > 0) {
            mTextView.setText("+" + pointsChange);
            mTextView.setTextColor(BesafeApplication.applicationContext.getResources().getColor(R.color.points_change_add));
        } else if (pointsChange < 0) {
            mTextView.setText("" + pointsChange);
            mTextView.setTextColor(BesafeApplication.applicationContext.getResources().getColor(R.color.points_change_reduce));
        } else {
            mTextView.setText(String.valueOf(pointsChange));
        }

        // The inflated view is set on the Toast before show, because a Toast built with new has no
        // view of its own.
        final Toast toastStart = new Toast(BesafeApplication.applicationContext);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_LONG);
        toastStart.setView(toastRoot);
        toastStart.show();
    }
}
