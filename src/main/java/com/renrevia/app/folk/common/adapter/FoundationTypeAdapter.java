/*
 * Renders a list of foundation type names with the selected entries highlighted. A selected row
 * has its title set selected, shows a toggle marker and gets a white background; other rows use
 * the window background. The highlight comes from each bean's own flag, so changing it means
 * updating the bean and redrawing the list.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.foundation.FoundationTypeListData;

import java.util.List;

public class FoundationTypeAdapter<T> extends MyBaseAdapter<T> {


    public FoundationTypeAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createdView(position, convertView, parent);
    }

    private View createdView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.foundation_type_item, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.ivToggle = convertView.findViewById(R.id.iv_toggle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Items of other types leave a recycled row's title and highlight unchanged.
        if (object != null && object instanceof FoundationTypeListData.FoundationTypeListBean){
            FoundationTypeListData.FoundationTypeListBean item = (FoundationTypeListData.FoundationTypeListBean) object;
            holder.tvTitle.setText(item.getName());
            holder.tvTitle.setSelected(item.isSelected());
            holder.ivToggle.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            // The background is set on every bind so a recycled row does not keep another row's
            // highlight.
            convertView.setBackgroundResource(item.isSelected() ? R.color.white : R.color.window_background);
        }


        return convertView;
    }


    class ViewHolder {
        TextView tvTitle;
        View ivToggle;
    }
}
