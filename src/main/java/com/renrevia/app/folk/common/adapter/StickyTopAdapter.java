/*
 * Lists sticky posts by putting each VillageMoment.StickyPost's text into a recycled row; getView
 * hands off to createStickyTopView. mContext and getItem come from MyBaseAdapter.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageMoment;

import java.util.List;

public class StickyTopAdapter<T> extends MyBaseAdapter<T> {


    public StickyTopAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createStickyTopView(position, convertView, parent);
    }

    /**
     * Inflates stickey_top_item only when no view is recycled and keeps its title and type views
     * in a tag holder.
     */
    private View createStickyTopView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.stickey_top_item,
                    null);
            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.type = (TextView) convertView.findViewById(R.id.type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        T item = (T) getItem(position);
        if (item != null) {
            if (item instanceof VillageMoment.StickyPost) {
                VillageMoment.StickyPost post = (VillageMoment.StickyPost) item;
                String content = post.getContent();
                // A post with null or empty text shows the "[图片]" (image) placeholder instead.
                content = TextUtils.isEmpty(content) ? "[图片]" : content;
                holder.title.setText(content);
            }
        }

        return convertView;
    }

    private class ViewHolder{
        TextView title;
        TextView type;
    }
}
