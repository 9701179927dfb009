/*
 * Draws a vertical progress timeline of feedback entries, one row per item in the base adapter's
 * list. The row's position decides the connector lines and the marker: the first row is the
 * current step, later rows are history, and the last row drops its lower line so the timeline ends
 * at its marker. Rows whose item is a FeedbackProgressBean also get a name, status label, content
 * and time, and the status code picks the label's background and text color.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.clue.FeedbackDetailBean;

import java.util.List;

public class FeedbackProgressAdapter extends MyBaseAdapter {

    public FeedbackProgressAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_listview_feedback_progress, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.statusView = convertView.findViewById(R.id.iv_status);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.topLine = convertView.findViewById(R.id.iv_top);
            holder.bottomLine = convertView.findViewById(R.id.iv_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With three rows, row 0 hides its top line and shows its bottom line, row 1 shows both,
        // and row 2 shows its top line and hides its bottom line. A single row keeps its bottom
        // line because the first-row branch wins.
        if (position == 0) {
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.statusView.setBackgroundResource(R.drawable.ic_feedback_progress_current);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.statusView.setBackgroundResource(R.drawable.ic_feedback_progress_history);
            // getCount comes from the base adapter and has to match the list being drawn.
            if (position == getCount() - 1) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
        Object object = getItem(position);
        // Items of any other type leave the recycled row's texts as they were.
        if (object instanceof FeedbackDetailBean.FeedbackProgressBean) {
            final FeedbackDetailBean.FeedbackProgressBean item = (FeedbackDetailBean.FeedbackProgressBean) object;
            holder.tvName.setText(item.getName());
            if (TextUtils.isEmpty(item.getStatusDesc())) {
                holder.tvStatus.setBackgroundResource(0);
            } else {
                holder.tvStatus.setText(item.getStatusDesc());
            }
            // Status 1 gets the first tab background with the primary color; every other value, 0
            // included, gets the second background with blue text.
            if (item.getStatus() == 1) {
                holder.tvStatus.setBackgroundResource(R.drawable.tab_bg_1);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.tvStatus.setBackgroundResource(R.drawable.tab_bg_2);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.textColorBlue));
            }
            holder.tvContent.setText(item.getContent());
            holder.tvTime.setText(item.getCreatedAt());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvStatus;
        TextView tvTime;
        View statusView;
        public TextView tvContent;
        View topLine;
        View bottomLine;
    }
}
