/*
 * Holds the name TextView and the clickable parent LinearLayout of one
 * HomePageHorizontalListviewAdapter item, both looked up once when the holder is created.
 */
package com.renrevia.app.folk.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

class HomePageViewHolder extends RecyclerView.ViewHolder{
    TextView tv_name ;
    LinearLayout ll_parent;
    public HomePageViewHolder(View itemView) {
        super(itemView);
        tv_name = (TextView)itemView.findViewById(R.id.tv_name);
        ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_parent);
    }
}
