/*
 * Shows a points history, one row per MyPointsListBean.ListBean: the signed change in a color that
 * depends on its sign, the creation time formatted as a dotted date-time, and the rule
 * description. Every row uses one layout and a single view type. Tapping a row passes its position
 * to the listener set through setOnItemClickListener.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.MyPointsListBean;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class MyPointsListAdapter extends RecyclerView.Adapter {

    /**
     * The only value getItemViewType returns; every row inflates item_recycler_my_points.
     */
    private static final int ITEM_VIEW_TYPE_BASE = 0;
    private static final int ITEM_VIEW_TYPE_REPLY = 1;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public enum Type {
        Item, Reply
    }

    private Type mType = Type.Item;
    private boolean mShowDot;
    private Context mContext;
    private List<MyPointsListBean.ListBean> mDataSet;

    public MyPointsListAdapter(Context context, List<MyPointsListBean.ListBean> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_my_points, parent, false);
        return new MyPointsListAdapter.PointListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The element is checked with instanceof, and a row whose element is not a ListBean gets
        // only its click listener.
        final Object obj = mDataSet.get(position);
        if (holder instanceof MyPointsListAdapter.PointListViewHolder) {
            PointListViewHolder mHodler = (PointListViewHolder) holder;
            initListener(mHodler, position);
            MyPointsListBean.ListBean data = null;
            if (obj instanceof MyPointsListBean.ListBean)
                data = (MyPointsListBean.ListBean) obj;
            if (data != null) {
                int bonusChange = data.getBonusChange();
                // A positive change such as 5 shows "+5" in points_change_add, and a negative one
                // such as -5 shows "-5" in points_change_reduce. A change of zero sets neither
                // text nor color, so the row keeps what it last showed.
                if (bonusChange > 0) {
                    mHodler.tv_points_add_or_reduce.setTextColor(mContext.getResources().getColor(R.color.points_change_add));
                    mHodler.tv_points_add_or_reduce.setText("+" + data.getBonusChange());
                } else if (bonusChange < 0) {
                    mHodler.tv_points_add_or_reduce.setTextColor(mContext.getResources().getColor(R.color.points_change_reduce));
                    mHodler.tv_points_add_or_reduce.setText(data.getBonusChange() + "");
                }
                long createdAt = data.getCreatedAt();
                // DateUtils.getDottedDateTimeStr formats createdAt.
                mHodler.tv_time.setText(DateUtils.getDottedDateTimeStr(createdAt));
                mHodler.tv_point_event.setText(data.getRuleDesc());
            }
        }
    }

    /**
     * A new click handler is set on each bind and captures that bind's position. It calls the
     * listener without a null check, so setOnItemClickListener has to be called before any row is
     * tapped.
     */
    private void initListener(final PointListViewHolder mHodler, final int position) {
        mHodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_BASE;
    }

    class PointListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_points_add_or_reduce;
        TextView tv_time;
        TextView tv_point_event;

        public PointListViewHolder(View itemView) {
            super(itemView);
            tv_points_add_or_reduce = (TextView) itemView.findViewById(R.id.tv_points_add_or_reduce);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_point_event = (TextView) itemView.findViewById(R.id.tv_point_event);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public void setShowDot(boolean showDot) {
        this.mShowDot = showDot;
    }
}
