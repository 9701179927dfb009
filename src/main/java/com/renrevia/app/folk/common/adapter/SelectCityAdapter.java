/*
 * Binds cities to rows showing the name, with a letter header on the first row of each letter.
 * letterOf normalises the initial letter, and getView compares it with the previous row's to
 * decide whether the header shows. A header appears once per letter only when the cities of a
 * letter sit next to each other in the list.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CityBean;

import java.util.List;

/**
 * Cities sorted by initial letter; the first city of each letter shows the letter above it.
 * Shows the caller's list itself, so filtering it in place and notifying updates the list.
 */
public class SelectCityAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports no rows.
     */
    private final List<CityBean> mData;
    private final Context mContext;

    public SelectCityAdapter(List<CityBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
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
     * The first character is upper-cased, so "beijing" gives "B". A null or empty letter gives
     * "#".
     */
    private static String letterOf(CityBean city) {
        String letter = city.getInitialLetter();
        return TextUtils.isEmpty(letter) ? "#" : letter.substring(0, 1).toUpperCase();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_select_city, null);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityBean city = mData.get(position);
        String letter = letterOf(city);
        // Compares normalised letters, so "b" and "B" fall in the same group, and row 0 always
        // starts one.
        boolean first = position == 0 || !letter.equals(letterOf(mData.get(position - 1)));
        holder.letter.setVisibility(first ? View.VISIBLE : View.GONE);
        // The text is set even when the header is hidden, so showing it later needs only the
        // visibility change.
        holder.letter.setText(letter);
        holder.name.setText(city.getName());
        return convertView;
    }

    private static class ViewHolder {
        TextView letter;
        TextView name;
    }
}
