/*
 * Shows patrol history rows with a start time and a status line. getView reuses row views through
 * a holder stored in the tag and, for PatrolItem entries, sets the creation time and passes the
 * status view to updateStatus. updateStatus chooses the line by status: a duration text for 1, an
 * exception-end text for 2, and the stored description for anything else.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.TraceListBean;
import com.renrevia.app.folk.common.utils.TimeUtils;

import java.util.List;

/**
 * The list and mContext come from MyBaseAdapter.
 */
public class TraceHistoryAdapter<T> extends MyBaseAdapter<T> {

    public TraceHistoryAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_trace_history, null);
            holder = new ViewHolder();
            holder.startTimeView = (TextView) convertView.findViewById(R.id.startTimeView);
            holder.durationView = (TextView) convertView.findViewById(R.id.durationView);

            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Only PatrolItem entries are bound; for any other object, including null, the recycled
        // row keeps its old text.
        if (object instanceof TraceListBean.PatrolItem) {
            TraceListBean.PatrolItem patrolItem = (TraceListBean.PatrolItem) object;
            holder.startTimeView.setText(patrolItem.getCreatedAt());
            updateStatus(holder.durationView, patrolItem);
        }

        return convertView;
    }
    /**
     * Writes the shown text back onto the item as its status description, so the item keeps
     * whatever text was displayed last. Other statuses show the item's own description (empty
     * unless set), so a recycled row shows nothing stale.
     */
    private void updateStatus(TextView durationView, TraceListBean.PatrolItem patrolItem) {
        switch (patrolItem.getStatus()) {
            // The duration line is the duration label followed by TimeUtils.getDurationStr applied
            // to the creation and end times.
            case 1:
                String durationText = mContext.getResources().getString(R.string.duration) + TimeUtils.getDurationStr(patrolItem.getCreatedAt(), patrolItem.getEndTime());
                durationView.setText(durationText);
                patrolItem.setStatusDesc(durationText);
                break;
            // Status 2 shows a fixed resource string and does not use the item's times.
            case 2:
                String exceptionText = mContext.getResources().getString(R.string.exception_end);
                durationView.setText( exceptionText);
                patrolItem.setStatusDesc(exceptionText);
                break;
            default:
                durationView.setText(patrolItem.getStatusDesc());
                break;
        }
    }

    /**
     * Caches the two text views of a row so that rebinding does no lookups.
     */
    private class ViewHolder {
        TextView startTimeView;
        TextView durationView;
    }


}
