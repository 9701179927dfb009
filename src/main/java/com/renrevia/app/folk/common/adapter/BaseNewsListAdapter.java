/*
 * Shows a list of ArticlesBean rows in either a news layout or a layout shared by LIBRARY and
 * RULES, chosen for the whole list by the Type field. The adapter keeps its own list: the
 * constructor and refresh copy the given items into data, so later changes to the caller's list
 * only appear after refresh. getView builds or reuses a holder and fills the title and time. It
 * then fills either the news tag or the brief, source and read count, and finally picks the image
 * presentation from each article's display value. refresh, setType and setTitleLines redraw the
 * list, posting the notify through the parent view when setParent has been called. setShowType and
 * setNeedBackground only store flags that take effect on the next bind.
 */
package com.renrevia.app.folk.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseNewsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null: the constructor and refresh only add into this list, and a null argument leaves
     * it empty.
     */
    private List<ArticlesBean> data = new ArrayList<>();
    private boolean mIsShowType;
    private Type mType = Type.NEWS;
    /**
     * Applied only to non-news rows.
     */
    private int mTitleLines = 1;
    /**
     * Used only to post redraw requests onto the list view.
     */
    private AbsListView mParent;
    private boolean mNeedBackground;

    public BaseNewsListAdapter(Context context, List<ArticlesBean> data) {
        this.context = context;
        if (data != null) {
            this.data.addAll(data);
        }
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
        // The id is simply the position, so ids are not stable across refresh.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder records whether it was built for the news layout. A recycled view is rebuilt
        // when the mode has switched between news and non-news, because the two layouts hold
        // different child views. A switch between LIBRARY and RULES reuses the view, since both
        // share one layout.
        if (convertView == null || ((ViewHolder) convertView.getTag()).isNews != (mType == Type.NEWS)) {
            holder = new ViewHolder();
            holder.isNews = mType == Type.NEWS;
            // LIBRARY and RULES rows look up brief, read count, source, time and the pin label.
            if (mType == Type.LIBRARY || mType == Type.RULES) {
                convertView = View.inflate(context, R.layout.item_news_library, null);

                holder.brief = (TextView) convertView.findViewById(R.id.tv_brief);
                holder.readCount = (TextView) convertView.findViewById(R.id.tv_read_quantity);
                holder.sourceText = (TextView) convertView.findViewById(R.id.tv_source);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);

                holder.iv_change_to_top = (TextView) convertView.findViewById(R.id.tv_change_to_top);
            } else {
                // The news layout only provides time and the type label, so brief, source and
                // readCount stay null. The isNews check above keeps non-news binding off such a
                // holder.
                convertView = View.inflate(context, R.layout.item_listview_homepage, null);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            }
            // Title, single image and thumbnail strip are looked up the same way in both layouts.
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.thumbs = (LinearLayout) convertView.findViewById(R.id.ll_thumbs);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArticlesBean bean = data.get(position);
        holder.title.setText(bean.getTitle());
        if (mType == Type.NEWS) {
            // News rows show the region, three spaces, then the formatted creation time.
            holder.time.setText(bean.getRegion() + "   " + DateUtils.getFormatTime(bean.getCreatedAt()));
            setTag(position, holder.tvType, mIsShowType, bean);
        } else {
            holder.time.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
            // The line limit is re-applied on every bind because a recycled title keeps its last
            // value.
            holder.title.setMaxLines(mTitleLines);
            holder.brief.setText(bean.getBrief());
            holder.sourceText.setText(bean.getSource());
            // The read count is concatenated directly with the persons_of_read string.
            holder.readCount.setText(bean.getReadCount() + context.getResources().getString(R.string.persons_of_read));
        }
        // Resetting to 0 removes a background left on a recycled row when the flag is off.
        if (mNeedBackground) {
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        } else {
            convertView.setBackgroundResource(0);
        }
        // Display 1 shows text only, 2 shows a single image, and 3 shows the thumbnail strip. Any
        // other value leaves the image views as the recycled row had them. RULES rows go through
        // this switch; LIBRARY rows only hide the single image.
        if (mType != Type.LIBRARY) {
            int display = data.get(position).getDisplay();
            switch (display) {
                case 1:
                    // Visibility is only changed when it differs, which avoids redundant calls on
                    // each bind.
                    if (holder.image.getVisibility() != View.GONE) {
                        holder.image.setVisibility(View.GONE);
                    }
                    if (holder.thumbs.getVisibility() != View.GONE) {
                        holder.thumbs.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (holder.thumbs.getVisibility() != View.GONE) {
                        holder.thumbs.setVisibility(View.GONE);
                    }
                    // Only the first thumbnail is used. An article with no thumbnails hides the
                    // image rather than showing the default drawable.
                    if (bean.getThumbs() != null && bean.getThumbs().size() >= 1) {
                        if (holder.image.getVisibility() != View.VISIBLE) {
                            holder.image.setVisibility(View.VISIBLE);
                        }
                        Glide.with(context).load(data.get(position).getThumbs().get(0))
                                .error(R.drawable.ic_list_item_default).placeholder(R.drawable.ic_list_item_default)
                                .into(holder.image);
                    } else {
                        if (holder.image.getVisibility() != View.GONE) {
                            holder.image.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    if (holder.image.getVisibility() != View.GONE) {
                        holder.image.setVisibility(View.GONE);
                    }
                    setThumbsView(holder.thumbs, display, bean.getThumbs());
                    break;
            }
        } else {
            holder.image.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Background and text colour cycle through four pairs by position. For example, position 5
     * gives 5 % 4 = 1, the second pair. After the text is set, the final visibility follows
     * whether that text is empty, overriding isShow.
     */
    private void setTag(int position, TextView tvType, boolean isShow, ArticlesBean bean) {
        if (tvType != null) {
            tvType.setVisibility(isShow ? View.VISIBLE : View.GONE);
            ArticlesBean.Tag tag = bean.getTag();
            if (bean != null && tag != null && !TextUtils.isEmpty(tag.getName())) {
                String type = "";
                int colorPrimary = R.color.colorPrimary;
                int[] drawableIds = {R.drawable.news_tab_type_bg_dynamic, R.drawable.news_tab_type_bg_notice,
                        R.drawable.news_tab_type_bg_work, R.drawable.news_tab_type_bg_policy};
                int[] colorIds = {R.color.news_type_color_dynamic, R.color.news_type_color_notice,
                        R.color.news_type_color_work, R.color.news_type_color_policy};

                int drawableId = drawableIds[position % drawableIds.length];
                int colorId = colorIds[position % colorIds.length];
                tvType.setBackgroundResource(drawableId);
                tvType.setText(type);
                tvType.setTextColor(context.getResources().getColor(colorId));

                if (TextUtils.isEmpty(tvType.getText())) {
                    tvType.setVisibility(View.GONE);
                } else {
                    tvType.setVisibility(View.VISIBLE);
                }
            } else {
                // With no named tag, any background, text and visibility left from a recycled row
                // are cleared.
                tvType.setBackgroundResource(0);
                tvType.setText("");
                tvType.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isNews records which layout the holder was built for; fields absent from that layout stay
     * null.
     */
    private class ViewHolder {
        boolean isNews;
        TextView title;
        TextView from;
        ImageView image;
        TextView time;
        TextView tvType;
        public TextView brief;
        public TextView readCount;
        public TextView sourceText;
        public LinearLayout thumbs;
        public TextView iv_change_to_top;
    }

    public void setParent(AbsListView parent) {
        mParent = parent;
    }

    /**
     * 生成多个照片
     */
    private void setThumbsView(final LinearLayout layout, int display, List<String> thumbs) {
        // Builds the strip only for display 3 and at least one thumbnail; otherwise it hides the
        // strip.
        int count = 3;
        // Clearing every child first means each bind rebuilds the thumbnails from scratch.
        layout.removeAllViews();

        if (display == 3) {
            if (thumbs != null && thumbs.size() >= 1) {
                if (layout.getVisibility() != View.VISIBLE) {
                    layout.setVisibility(View.VISIBLE);
                }
                // The strip height depends on how many thumbnails there are; see calculateHeight.
                int thumbParentHeight = calculateHeight(thumbs.size());
                setThumbnailParentSize(layout, thumbParentHeight);

                // All images get weight 1, so they share the width evenly. Only images after the
                // first get the left margin, which leaves a gap between neighbours and none before
                // the first.
                LinearLayout.LayoutParams lp00 = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size_zero),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp00.weight = 1;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lp00.width, lp00.height);
                lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.item_image_left);
                lp.weight = 1;

                int childCount = layout.getChildCount();
                if (childCount == 0) {
                    // Adds one view per thumbnail but stops after index 2. For example, 5
                    // thumbnails give 3 images, and 2 thumbnails give 2 images.
                    for (int i = 0; i < thumbs.size(); i++) {
                        String pic = thumbs.get(i);
                        ImageView view = new ImageView(context);
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(context).load(pic).error(R.drawable.ic_list_item_default)
                                .placeholder(R.drawable.ic_list_item_default).into(view);
                        if (i > 0) {
                            view.setLayoutParams(lp);
                        } else {
                            view.setLayoutParams(lp00);
                        }
                        layout.addView(view);
                        if (i == 2) {
                            break;
                        }
                    }
                    return;
                } else if (childCount >= count || childCount >= thumbs.size()) {
                    if (childCount > thumbs.size()) {
                        for (int i = 0; i < childCount - thumbs.size(); i++) {
                            layout.removeViewAt(layout.getChildCount() - 1);
                        }
                    }
                } else {
                    for (int i = 0; i < count - childCount; i++) {
                        ImageView view = new ImageView(context);
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        view.setLayoutParams(lp);
                        layout.addView(view);
                    }
                }
                for (int i = 0; i < layout.getChildCount(); i++) {
                    ImageView child = (ImageView) layout.getChildAt(i);
                    if (thumbs.size() > 0) {
                        String pic = thumbs.get(i % thumbs.size());
                        Glide.with(context).load(pic).error(R.drawable.ic_list_item_default)
                                .placeholder(R.drawable.ic_list_item_default).into(child);
                    }
                }
            } else {
                if (layout.getVisibility() != View.GONE) {
                    layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Needs the context to be an Activity because of the casts. The integer division happens
     * before the float factor. For example, with a 1080 px window, a 30 px margin and a 10 px
     * interval: one thumbnail gives (1080 − 60) × 0.54 = 550; two give (1080 − 70) / 2 = 505, then
     * × 0.67 = 338; three or more give (1080 − 80) / 3 = 333, then × 0.67 = 223.
     */
    private int calculateHeight(int thumbCount) {
        int thumbParentHeight = 0;
        int itemInterval = context.getResources().getDimensionPixelOffset(R.dimen.list_item_horizontal_spacing);
        int thumbLeft = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_margin_left);
        if (thumbCount <= 1) {
            thumbParentHeight = (int) ((SystemInfoUtils.getWindowsWidth((Activity) context) - thumbLeft * 2) * 0.54f);
        } else if (thumbCount == 2) {

            thumbParentHeight = (int) ((SystemInfoUtils.getWindowsWidth((Activity) context) - (thumbLeft * 2 + itemInterval)) / 2 * 0.67f);

        } else {
            thumbParentHeight = (int) ((SystemInfoUtils.getWindowsWidth((Activity) context) - (thumbLeft * 2 + itemInterval * 2)) / 3 * 0.67f);

        }
        return thumbParentHeight;
    }

    /**
     * Existing layout params keep their width and only the height changes; a view without params
     * gets match_parent width with the computed height.
     */
    private void setThumbnailParentSize(LinearLayout view, int thumbParentHeight) {
        int thumbLeft = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_margin_left);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbParentHeight);
            view.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = thumbParentHeight;
        }
    }

    /**
     * Replaces the contents rather than appending, then redraws.
     */
    public void refresh(List<ArticlesBean> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        postNotifyDataSetChanged();
    }

    /**
     * The redraw is needed so that getView rebuilds rows whose layout no longer matches the new
     * type.
     */
    public void setType(Type type) {
        this.mType = type;
        postNotifyDataSetChanged();
    }

    /**
     * When a parent is known, the notify is posted to the parent view's message queue; without a
     * parent, it runs immediately on the calling thread.
     */
    private void postNotifyDataSetChanged() {
        if (mParent != null) {
            mParent.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    public void setShowType(boolean isShowType) {
        this.mIsShowType = isShowType;
    }

    /**
     * Redraws only when a parent is set; otherwise the new limit applies at the next redraw.
     */
    public void setTitleLines(int lines) {
        mTitleLines = lines;
        if (mParent != null) {
            mParent.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setNeedBackground(boolean needBackground) {
        this.mNeedBackground = needBackground;
    }

    /**
     * LIBRARY and RULES share one layout, and RULES rows still honour each article's display
     * value.
     */
    public enum Type {
        NEWS, LIBRARY, RULES;
    }

}
