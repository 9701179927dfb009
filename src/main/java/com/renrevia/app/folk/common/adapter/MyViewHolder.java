/*
 * Holds the sign-day text and parent layout of a RecyclerView item, looked up once when the holder
 * is built so binding code can reuse them.
 */
package com.renrevia.app.folk.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

/**
 * RecyclerView中的ViewHolder，这个可以自己根据自己的需求来定
 */
class MyViewHolder extends RecyclerView.ViewHolder {
    TextView tv_signDay;
    LinearLayout ll_parent;

    public MyViewHolder(View view) {
        super(view);
        tv_signDay = (TextView) view.findViewById(R.id.tv_signDay);
        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
    }
}
