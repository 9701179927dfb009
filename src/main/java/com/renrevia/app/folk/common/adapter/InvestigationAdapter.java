/*
 * Binds survey list rows showing title, region, formatted creation time, bonus and participant
 * count. Each row also shows a status that reads as in progress while the cutoff time is still
 * ahead. getView reuses each row's ViewHolder and sets every shown field on every bind, so
 * recycled rows don't keep old values. The list passed in is kept by reference, so the caller
 * changes it and then notifies the adapter.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class InvestigationAdapter extends BaseAdapter {
    private Context context;
    private List<SurveyListBean.ListBean> data;
    public  boolean isHistory=false;
    private int mBackground;


    public InvestigationAdapter(Context context, List<SurveyListBean.ListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_invetion, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.from = (TextView) convertView.findViewById(R.id.tv_from);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.partake = (TextView) convertView.findViewById(R.id.tv_partake);
            holder.point = (TextView) convertView.findViewById(R.id.tv_point);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.img = (ImageView) convertView.findViewById(R.id.iconPerson);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Zero skips the call and leaves the inflated background in place; a non-zero resource is
        // reapplied on every bind.
        if (mBackground != 0) {
            convertView.setBackgroundResource(mBackground);
        }
        SurveyListBean.ListBean item = data.get(position);
        if (item != null) {
            String createdTime=DateUtils.getFormatTime(item.getCreatedAt());
            holder.time.setText(createdTime);
            holder.title.setText(item.getTitle());
            holder.point.setText(item.getBonus() + "");
            holder.from.setText(item.getRegion());

            // The count and icon are shown for a non-zero total and hidden otherwise, so a recycled row
            // never keeps them from an earlier item.
            if (item.getTotal() != 0) {
                holder.img.setVisibility(View.VISIBLE);
                holder.partake.setVisibility(View.VISIBLE);
                holder.partake.setText(item.getTotal() + "");
            } else {
                holder.img.setVisibility(View.GONE);
                holder.partake.setVisibility(View.GONE);
            }
            // cutoffAt is parsed as epoch milliseconds. A missing or non-numeric value throws and
            // leaves 0, which is never in the future, so the row shows as over. For example, a
            // cutoff one hour after System.currentTimeMillis() selects the status view and shows
            // the processing text.
            long cutoff = 0;
            try {
                cutoff = Long.parseLong(item.getCutoffAt());
            } catch (NumberFormatException ignored) {
            }
            if (cutoff > System.currentTimeMillis()) {
                // The selected state and the label are always set together, so a recycled row's
                // state matches its text.
                holder.tvStatus.setSelected(true);
                holder.tvStatus.setText(R.string.processing_1);
            } else {
                holder.tvStatus.setSelected(false);
                holder.tvStatus.setText(R.string.over);
            }
        }
        /**
         * 历史调查
         */
        if (isHistory) {
            if (data.get(position).getStatusDesc().isEmpty()) {
            }
        }

        return convertView;
    }

    public void setBackground(int background) {
        mBackground = background;
    }

    private class ViewHolder {
        TextView title;
        ImageView img;
        TextView from;
        TextView time;
        TextView partake;
        TextView point;
        public TextView tvStatus;
    }
}
