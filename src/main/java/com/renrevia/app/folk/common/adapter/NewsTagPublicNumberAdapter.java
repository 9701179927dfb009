/*
 * Binds rows of tag entries, showing each entry's name in a recycled view whose child views are
 * cached in a ViewHolder. User tag entries that pass both editable checks show a delete icon,
 * which reports the row position to OnRemoveListener. Other user entries get a whole-row click
 * that goes to the base adapter's click listener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.TagListData;

import java.util.List;

/**
 * 新闻标签专号列表适配器
 */
public class NewsTagPublicNumberAdapter<T> extends MyBaseAdapter {
    private OnRemoveListener mOnRemoveListener;

    public NewsTagPublicNumberAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_tag_public_number_list_item, null);
            holder = new ViewHolder();
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For NewsTagItem rows only the name is set; the delete icon's visibility and the click
        // listeners are changed only in the UserNewsTagItem branch.
        Object o = getItem(position);
        if (o instanceof TagListData.NewsTagItem) {//标签
            TagListData.NewsTagItem bean = (TagListData.NewsTagItem) o;
            holder.tvName.setText(bean.getName());
        } else if (o instanceof TagListData.UserNewsTagItem) {//专号
            TagListData.UserNewsTagItem bean = (TagListData.UserNewsTagItem) o;
            holder.tvName.setText(bean.getName());

            boolean isEditable = true;
            // Both checks must pass. For example, getEditable() returning 1 with isEditable() true
            // shows the delete icon, while getEditable() returning 0 hides it whatever
            // isEditable() says.
            if (bean.getEditable() != 0 && bean.isEditable()) {//self
                isEditable = true;
            } else {//others
                isEditable = false;
            }
            holder.ivDelete.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            // Editable rows respond only through the delete icon; others get a whole-row click. An
            // editable row drops any whole-row listener left from an earlier item.
            if (isEditable) {
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
                // A new listener is attached on every bind, so a recycled row always reports the
                // position it currently shows.
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnRemoveListener != null) {
                            mOnRemoveListener.onRemove(position);
                        }
                    }
                });
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(position);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView ivDelete;
        TextView tvName;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.mOnRemoveListener = listener;
    }

    public interface OnRemoveListener {
        /**
         * Receives the adapter position of the row whose delete icon was tapped.
         */
        void onRemove(int position);
    }
}
