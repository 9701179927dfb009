/*
 * Binds address rows from RegionDetailBean.ListBean items, putting the region level in the key
 * view and the region name in the value view, and reuses rows through a tagged holder. Items of
 * any other type leave the recycled row showing its previous text.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.RegionDetailBean;

import java.util.List;

public class AddressAdapter<T> extends MyBaseAdapter<T> {

    public AddressAdapter(Context mContext, List mDataSet) {
        super(mContext, mDataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.item_address, null);
            holder = new ViewHolder();
            // Only the key and value views are set in getView; the other held views keep whatever
            // state their layout gave them.
            holder.requiredView = (TextView) convertView.findViewById(R.id.tv_required);
            holder.keyView = (TextView) convertView.findViewById(R.id.tv_key);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_value);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.divider =  convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Object obj = getItem(position);
        if(obj instanceof RegionDetailBean.ListBean){
           RegionDetailBean.ListBean listBean = (RegionDetailBean.ListBean) obj;
            // An empty level right-aligns the key view and clears its text.
            if(TextUtils.isEmpty(listBean.getLevel())) {
                holder.keyView.setGravity(Gravity.RIGHT);
                holder.keyView.setText("");
            } else {
                holder.keyView.setGravity(Gravity.LEFT);
                holder.keyView.setText(listBean.getLevel());
            }

            // This block runs after the level block, so the key view's final gravity depends on
            // whether the name is empty: right when empty, left otherwise. An empty name clears
            // the value text so a recycled row shows nothing there.
            if(TextUtils.isEmpty(listBean.getName())) {
                holder.keyView.setGravity(Gravity.RIGHT);
                holder.valueView.setText("");
            } else {
                holder.keyView.setGravity(Gravity.LEFT);
                holder.valueView.setText(listBean.getName());
            }
        }

        return convertView;
    }

    class ViewHolder{
        TextView requiredView;
        TextView keyView;
        TextView valueView;
        ImageView arrowView;
        View divider;
    }
}
