/*
 * Single-choice option list over MyBaseAdapter data: each ItemInfoBean row shows its name, in
 * yellow02 and marked selected when chosen, otherwise in black. A click first reports the row
 * position to the CostomOnclickListener, then clears every item's selection, selects the clicked
 * item and redraws. The last row can be given its own background color.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.utils.interfaces.CostomOnclickListener;

import java.util.List;

public class ChooseOptionAdapter<T> extends MyBaseAdapter<T> {

    private CostomOnclickListener actionListenner;
    /**
     * 0 means unset, and the last row then falls back to white.
     */
    private int mLastItemBgColorRes;

    public ChooseOptionAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    private View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.option_item_with_text_selecter, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every row's background is set on each bind, so a view that was last in the list turns
        // white again when reused for another row.
        if (position == getCount() - 1) {
            if (mLastItemBgColorRes != 0) {
                convertView.setBackgroundColor(mContext.getResources().getColor(mLastItemBgColorRes));
            } else {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        final int finallyPosition = position;
        Object o = getItem(position);
        if (o != null && o instanceof ItemInfoBean) {
            ItemInfoBean item = (ItemInfoBean) o;
            viewHolder.titleView.setText(item.getName());

            viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.yellow02));
            viewHolder.titleView.setTextColor(item.isSelected()?mContext.getResources().getColor(R.color.yellow02):mContext.getResources().getColor(R.color.black));
            viewHolder.titleView.setSelected(item.isSelected());

            // A click handler is attached only for ItemInfoBean items; rows of other types get no
            // new handler here.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so a listener must be set before the first
                    // click.
                    actionListenner.onClick(finallyPosition);
                    // Only the first element's type is checked before every element is cast, so
                    // the list must hold ItemInfoBean items throughout.
                    if (mDataSet.get(0) instanceof ItemInfoBean){
                        for (T t : mDataSet) {
                            ((ItemInfoBean)t).setSelected(false);
                        }
                        ((ItemInfoBean) mDataSet.get(finallyPosition)).setSelected(true);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        TextView titleView;
    }

    public void setOnCostomOnclickListener(CostomOnclickListener actionListenner) {
        this.actionListenner = actionListenner;
    }

    public void setLastItemBgColorRes(int resId) {
        this.mLastItemBgColorRes = resId;
    }
}
