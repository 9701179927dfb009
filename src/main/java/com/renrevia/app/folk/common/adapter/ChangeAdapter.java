/*
 * ListView adapter for exchange codes: each row shows a region, a creation time, the code and a
 * price, plus a used or unused icon, and its copy button reports the row position through
 * onCopyClick. The data list is kept by reference, not copied.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CouponBean;

import java.util.List;

/**
 * 我的兑换码listview
 */
public class ChangeAdapter extends BaseAdapter {
    private List<CouponBean.CouponsBean> data;
    private onCopyClick copyClick;
    private Context context;
    public ChangeAdapter(Context context, List<CouponBean.CouponsBean> data) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_change, null);
            viewHolder = new ViewHolder();
            viewHolder.from = (TextView) convertView.findViewById(R.id.tv_from);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.changeCode = (TextView) convertView.findViewById(R.id.tv_code);
            viewHolder.point = (TextView) convertView.findViewById(R.id.tv_point);
            viewHolder.tv_copy =(TextView)convertView.findViewById(R.id.tv_copy);
            viewHolder.iv_statue = (ImageView)convertView.findViewById(R.id.iv_statue);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.from.setText(data.get(position).getRegionDesc());
        viewHolder.time.setText(data.get(position).getCreatedAt());
        // Set on each bind so the captured position matches the row's current item; clicks are
        // ignored while copyClick is not set.
        viewHolder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (copyClick != null){
                    copyClick.onCopyClick(position);
                }
            }
        });
        viewHolder.changeCode.setText(data.get(position).getCode());
        // The price is shown between ¥ and 元, so a price of 5 becomes ¥5元.
        viewHolder.point.setText("¥" + data.get(position).getPrice() + "元");
        // Exchanged 1 hides the copy button and shows the used icon; any other value shows both
        // the button and the unused icon. Both branches set visibility, so a reused row never
        // keeps the previous row's state.
        if (data.get(position).getExchanged() == 1){
            viewHolder.tv_copy.setVisibility(View.GONE);
            viewHolder.iv_statue.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_s_yishiyongnnn));
        }else {
            viewHolder.tv_copy.setVisibility(View.VISIBLE);
            viewHolder.iv_statue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_z_weishiyon));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView from, changeCode, point, time ,tv_copy;
        ImageView iv_statue;
    }

    public void setCopyClick(onCopyClick copyClick) {
        this.copyClick = copyClick;
    }

    /**
     * Receives the row position; the receiver reads the code from its own list.
     */
    public interface onCopyClick{
        void onCopyClick(int postion);
    }
}
