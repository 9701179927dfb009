/*
 * Lists the user's feedback reports. Each row shows type, content, formatted creation time and
 * status text, and has a delete control. The adapter itself deletes nothing: a tap only reports
 * the row position to the OnDeleteClick listener, which must remove the item from the shared list
 * and call notifyDataSetChanged.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.clue.FeedbackBean;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

/**
 * The user's feedback reports (type, content, time, handling status), each with a delete button
 * that goes to the OnDeleteClick listener. Shows the caller's list itself, so changes to it appear
 * after notifyDataSetChanged.
 */
public class FeedBackAdapter extends BaseAdapter {
    private final List<FeedbackBean> mData;
    private final Context mContext;
    /**
     * Read when the delete control is tapped, not when the row is bound, so a listener set after
     * the list is shown still gets the taps.
     */
    private OnDeleteClick mOnDeleteClick;

    public FeedBackAdapter(List<FeedbackBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    public void setOnDeleteClick(OnDeleteClick onDeleteClick) {
        this.mOnDeleteClick = onDeleteClick;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final so the click listener below can capture it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_feedback, null);
            holder = new ViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.delete = convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedbackBean bean = mData.get(position);
        holder.type.setText(bean.getType());
        holder.content.setText(bean.getContent());
        // getCreatedAt is passed to DateUtils.getFormatTime to get the displayed text.
        holder.time.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
        holder.status.setText(bean.getStatusDes());
        // A new listener is set on every bind, so a recycled row reports its current position and
        // not the one it had before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteClick != null) {
                    mOnDeleteClick.onDeleteClick(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView type;
        TextView content;
        TextView time;
        TextView status;
        View delete;
    }

    /**
     * Receives the adapter position of the row whose delete control was tapped.
     */
    public interface OnDeleteClick {
        void onDeleteClick(int position);
    }
}
