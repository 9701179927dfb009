/*
 * Shows a horizontal RecyclerView strip of sign-in days. Each day's text color and background are
 * set from two flags on its SignDay: whether the day is today and whether it has been signed.
 * Every row container gets the horizontal padding held in the public pading field. A tap on a row
 * is passed to the optional OnItemClickLitener with that row's position.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.SignDay;

import java.util.List;

public class HorizontalListviewAdapter extends  RecyclerView.Adapter<MyViewHolder> implements AbsListView.OnScrollListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<SignDay> datas;
    private int lastPoition;


    /**
     * Horizontal padding in pixels for each row container. It is read only during binding, so a
     * new value reaches only rows bound afterwards.
     */
    public int pading=0;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public HorizontalListviewAdapter(Context context, List<SignDay> datas) {
        mContext = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Holds the position most recently bound. That is not necessarily the highest position,
        // because RecyclerView binds rows in scroll order.
        lastPoition = position;

        holder.tv_signDay.setText(datas.get(position).getDayText());

        if (datas.get(position).isTaday()) {

        }

        // The four branches cover every combination of the two flags. A signed day, whether today
        // or earlier, gets red text on cricle_write_bg. Today, not yet signed, gets white text on
        // cricle_write_dot. Any other unsigned day gets white text on cricle_red.
        if (datas.get(position).isChoosed() && datas.get(position).isTaday()) {
            // 已签到 当天
            holder.tv_signDay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cricle_write_bg));
            holder.tv_signDay.setTextColor(Color.RED);
        } else if (datas.get(position).isTaday() && !datas.get(position).isChoosed()) {
            // 当前未签到
            holder.tv_signDay.setTextColor(Color.WHITE);
            holder.tv_signDay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cricle_write_dot));
        } else if (datas.get(position).isChoosed() && !datas.get(position).isTaday()) {
            //历史签到天
            holder.tv_signDay.setTextColor(Color.RED);
            holder.tv_signDay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cricle_write_bg));
        } else if (!datas.get(position).isChoosed() && !datas.get(position).isTaday()) {
            //其他日期
            holder.tv_signDay.setTextColor(Color.WHITE);
            holder.tv_signDay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cricle_red));
        }

        // Only left and right padding are set; top and bottom are forced to 0.
        holder.ll_parent.setPadding(pading, 0, pading, 0);

        // 点击时如果设置了回调则通知
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // position is the value captured when the row was bound, not the row's current
                    // layout position.
                    mOnItemClickLitener.onItemClick(holder.ll_parent, position);
                }
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout must supply the tv_signDay and ll_parent views that binding uses
        // through MyViewHolder.
        View inflate = mInflater.inflate(R.layout.item_recycleview_sign, parent,false);
        MyViewHolder viewHolder = new MyViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
