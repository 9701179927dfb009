/*
 * Renders tag items in one of two modes chosen by setType. PublicNumber rows show an icon, a name
 * and a follow label. InfoTag rows, the default, show a name whose text size shrinks for long
 * names, plus a delete icon for editable user tags. Row clicks and delete clicks are forwarded by
 * position to listeners. Click listeners are rebound on every bind because rows are recycled.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.TagListData;

import java.util.List;

public class NewsTagAdapter<T> extends MyBaseAdapter {
    /**
     * Names longer than this many characters get a proportionally smaller font.
     */
    private static final int DEFAULE_TEXT_LEN = 4;
    private OnRemoveListener mOnRemoveListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each mode has its own layout and holder class, and the holder cast on a recycled view
        // assumes the mode has not changed since that view was created.
        if (mType == Type.PublicNumber) {
            return getPublicNumberView(position, convertView, parent);
        }
        return getInfoDataView(position, convertView, parent);
    }

    private View getPublicNumberView(final int position, View convertView, ViewGroup parent) {
        PublicNumberViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_tag_public_number_list_item, null);
            viewHolder = new PublicNumberViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvAttention = (TextView) convertView.findViewById(R.id.tv_attention);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PublicNumberViewHolder) convertView.getTag();
        }

        Object object = getItem(position);

        if ((object instanceof TagListData.NewsTagItem)) {
            TagListData.NewsTagItem item = (TagListData.NewsTagItem) object;
            viewHolder.tvName.setText(item.getName());

            // State 1 means already followed: the row loses its click listener and shows the
            // selected followed label; any other state shows the follow label and forwards row
            // clicks by position.
            boolean isAttention = (item.getState() == 1);
            if (isAttention) {
                convertView.setOnClickListener(null);
                viewHolder.tvAttention.setSelected(true);
                viewHolder.tvAttention.setText("已关注");
            } else {
                viewHolder.tvAttention.setText("关注");
                viewHolder.tvAttention.setSelected(false);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(position);
                        }
                    }
                });
            }

            // An empty icon URL loads the placeholder directly; otherwise the placeholder covers
            // loading and errors.
            if (TextUtils.isEmpty(item.getIcon())) {
                Glide.with(mContext)
                        .load(R.drawable.ic_placeholder_1)
                        .into(viewHolder.ivIcon);
            } else {
                Glide.with(mContext)
                        .load(item.getIcon())
                        .placeholder(R.drawable.ic_placeholder_1)
                        .error(R.drawable.ic_placeholder_1)
                        .dontAnimate()
                        .into(viewHolder.ivIcon);
            }
        }
        return convertView;
    }

    private View getInfoDataView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_tag_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 0 means no override, so the default tag background is used.
        if (mStatusBackground != 0) {
            viewHolder.tvName.setBackgroundResource(mStatusBackground);
        } else {
            viewHolder.tvName.setBackgroundResource(R.drawable.news_tab_bg);
        }

        Object object = getItem(position);
        if (object instanceof TagListData.NewsTagItem) {
            TagListData.NewsTagItem item = (TagListData.NewsTagItem) object;

            viewHolder.tvName.setText(item.getName());

            // The font shrinks in proportion to name length, size = default * 4 / length. Example:
            // a 40 px default and an 8-character name give 20 px; names of 4 or fewer characters
            // keep the default.
            if (!TextUtils.isEmpty(item.getName()) && item.getName().length() > DEFAULE_TEXT_LEN) {
                float fontSize = mDefaultTextSize * DEFAULE_TEXT_LEN / item.getName().length();
                viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            } else {
                viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTextSize);
            }

            boolean isAttention = (item.getState() == 1);
            if (isAttention) {
                // Followed tags are dimmed to half alpha and not clickable; setting the listener
                // to null also drops one left from a recycled row.
                convertView.setOnClickListener(null);
                viewHolder.tvName.setAlpha(0.5f);
            } else {
                viewHolder.tvName.setAlpha(1f);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(position);
                        }
                    }
                });
            }
        } else if (object instanceof TagListData.UserNewsTagItem) {
            TagListData.UserNewsTagItem item = (TagListData.UserNewsTagItem) object;

            viewHolder.tvName.setText(item.getName());

            if (!TextUtils.isEmpty(item.getName()) && item.getName().length() > DEFAULE_TEXT_LEN) {
                float fontSize = mDefaultTextSize * DEFAULE_TEXT_LEN / item.getName().length();
                viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            } else {
                viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTextSize);
            }

            boolean isDeletable = item.isEditable();
            boolean isSelected = item.isSelected();

            // The delete icon shows only for tags that are both editable and selected.
            viewHolder.ivDelete.setVisibility(isDeletable && isSelected ? View.VISIBLE : View.GONE);


            // A GONE view receives no clicks, so this listener is reachable only while the icon is
            // shown for an editable, selected tag.
            if (isDeletable) {
                viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnRemoveListener != null) {
                            mOnRemoveListener.onRemove(position);
                        }
                    }
                });
            }

            // User tags forward row clicks whatever their selected or editable state.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }

        return convertView;
    }

    private Type mType = Type.InfoTag;

    public enum Type {
        PublicNumber,
        InfoTag,
    }

    public void setType(Type type) {
        mType = type;
    }

    private float mDefaultTextSize;

    private int mStatusBackground;

    public NewsTagAdapter(Context context, List dataSet) {
        super(context, dataSet);
        // The size is read in pixels so that setTextSize with COMPLEX_UNIT_PX reproduces it
        // exactly for short names.
        mDefaultTextSize = context.getResources().getDimensionPixelSize(R.dimen.news_menu_item_text_size);
    }

    /**
     * Pass 0 to fall back to the default tag background.
     */
    public void setStatusBackground(int statusBackground) {
        mStatusBackground = statusBackground;
    }

    private class ViewHolder {
        TextView tvName;
        ImageView ivDelete;
    }

    private class PublicNumberViewHolder {
        TextView tvName;
        TextView tvAttention;
        ImageView ivIcon;
    }

    /**
     * Receives the position of the tag whose delete icon was tapped.
     */
    public interface OnRemoveListener {
        void onRemove(int index);
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.mOnRemoveListener = listener;
    }
}
