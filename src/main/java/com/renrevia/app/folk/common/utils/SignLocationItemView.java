/*
 * A LinearLayout that inflates one row layout and adds it as its only child, filling an icon and
 * three text fields from a DayBean. The XML constructor leaves the bean null, so the inflated
 * views keep their layout defaults.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.GpsDetailBean;

public class SignLocationItemView extends LinearLayout {
    private View mView = null;
    private ImageView iv_yi;
    private TextView tv_inOrOut;
    private TextView tv_time;
    private TextView tv_location;
    /**
     * Read only inside init(), so changing it later does not update the displayed row.
     */
    GpsDetailBean.ListBean.DayBean data;

    public SignLocationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignLocationItemView(Context context,GpsDetailBean.ListBean.DayBean data) {
        super(context);
        // This must be set before init() runs, because init() reads it to fill the row.
        this.data = data;
        init();
    }



    private void init() {
        // The inflate call gets a null parent, so the root's layout attributes are ignored and the
        // params built below take their place.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.item_signlocation_ziitem, null);
        iv_yi = (ImageView) mView.findViewById(R.id.iv_yi);
        tv_inOrOut = (TextView) mView.findViewById(R.id.tv_inOrOut);
        tv_time = (TextView) mView.findViewById(R.id.tv_time);
        tv_location = (TextView) mView.findViewById(R.id.tv_location);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        if (data!=null){
            // A status of 1 shows the icon, and any other value removes it from layout with GONE.
            if (data.getStatus() == 1){
                iv_yi.setVisibility(View.VISIBLE);
            }else {
                iv_yi.setVisibility(View.GONE);
            }
            tv_location.setText(data.getLocation());
            tv_time.setText(data.getAttr());
            tv_inOrOut.setText(data.getInOrOut());
        }
        addView(mView, params);

    }

}
