/*
 * Binds a list of article beans to rows of an AbsListView, picking one of two row layouts by the
 * current Type. NEWS rows show region, date, a pinned marker and a colored tag label. LIBRARY and
 * RULES rows show brief, source and a title with a line cap. Every row then gets a read count and
 * an optional rounded background. NEWS and RULES rows also get an image area driven by the
 * article's display code: no image, one image, or up to three weighted thumbnails sized from the
 * window width. refresh and setType request a redraw, posted to the parent view when setParent was
 * called and run at once otherwise.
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
import java.util.Iterator;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    /**
     * Holds the adapter's own copy of the articles; the constructor and refresh copy the caller's
     * elements in, so later edits to the caller's list don't reach the adapter until refresh is
     * called again.
     */
    private List<ArticlesBean> data = new ArrayList<>();
    private Context context;
    /**
     * Selects the row layout and which fields are bound; changed through setType, which also
     * requests a redraw.
     */
    private Type mType = Type.NEWS;
    private float mDensity;
    private boolean mIsShowType;
    /**
     * Maximum title lines, applied only on the LIBRARY/RULES bind path.
     */
    private int mTitleLines = 1;
    private boolean mShowReadCount = true;
    private boolean mNeedBackground;
    /**
     * When set, redraw requests are posted to this view's message queue instead of running inline.
     */
    private AbsListView mParent;

    public NewsListAdapter(Context context, List<ArticlesBean> data) {
        this.context = context;
        mDensity = context.getResources().getDisplayMetrics().density;

        // A null list leaves the adapter empty rather than failing.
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
        // The id is just the position, so an id names a different article after refresh reorders
        // the list.
        return position;
    }

    /**
     * Only one view type is reported, yet LIBRARY/RULES and NEWS inflate different layouts, so a
     * recycled row whose layout does not match the current type is inflated again.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        boolean library = mType == Type.LIBRARY || mType == Type.RULES;
        // A recycled row is reused only if it was built for the same layout family; the holder's
        // library flag records which layout it was inflated from, so a row built for NEWS is
        // re-inflated rather than bound as a LIBRARY row after setType.
        if (convertView == null || ((ViewHolder) convertView.getTag()).library != library) {
            holder = new ViewHolder();
            holder.library = library;
            if (mType == Type.LIBRARY || mType == Type.RULES) {
                convertView = View.inflate(context, R.layout.item_news_library, null);
                holder.brief = (TextView) convertView.findViewById(R.id.tv_brief);
                holder.sourceText = (TextView) convertView.findViewById(R.id.tv_source);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            } else {
                convertView = View.inflate(context, R.layout.item_listview_homepage, null);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_change_to_top = (TextView) convertView.findViewById(R.id.tv_change_to_top);
            }
            // These ids are looked up in both layouts; any id a layout lacks leaves its holder
            // field null, since findViewById returns null for it.
            holder.llExtContent = convertView.findViewById(R.id.ll_content);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.thumbs = (LinearLayout) convertView.findViewById(R.id.ll_thumbs);
            holder.readCount = (TextView) convertView.findViewById(R.id.tv_read_quantity);
            holder.readLayout = convertView.findViewById(R.id.ll_read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ArticlesBean bean = data.get(position);

        holder.title.setText(bean.getTitle());

        if (mType == Type.NEWS) {
            // NEWS rows put the region, three spaces, then the formatted creation time in the time
            // view.
            holder.time.setText(bean.getRegion() + "   " + DateUtils.getFormatTime(bean.getCreatedAt()));

            // The pinned marker shows only when isTop is exactly 1; any other value hides it.
            holder.tv_change_to_top.setVisibility(bean.getIsTop() == 1 ? View.VISIBLE : View.GONE);
            // The tag label's colors come from the row position, not from the tag itself.
            setType(position, holder.tvType, mIsShowType, bean);
        } else {
            holder.time.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
            // Only this path sets maxLines, so NEWS rows keep whatever cap their layout defines.
            holder.title.setMaxLines(mTitleLines);
            holder.brief.setText(bean.getBrief());
            holder.sourceText.setText(bean.getSource());
        }

        // The count shows only when positive and enabled; otherwise the text is also cleared so a
        // recycled row cannot keep another article's count. Example: a readCount of 12 gives "12"
        // followed by the persons_of_read string.
        if (bean.getReadCount() > 0 && mShowReadCount) {
            holder.readLayout.setVisibility(View.VISIBLE);
            holder.readCount.setText(bean.getReadCount() + context.getResources().getString(R.string.persons_of_read));
        } else {
            holder.readLayout.setVisibility(View.GONE);
            holder.readCount.setText("");
        }

        // The background is reset to 0 in the other case because the row may be recycled from one
        // that had the rounded background.
        if (mNeedBackground) {
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        } else {
            convertView.setBackgroundResource(0);
        }

        // Only LIBRARY skips the image area; RULES shares the library layout but still goes
        // through the display switch.
        if (mType != Type.LIBRARY) {
            // Display code 1 hides both image views, 2 shows the first thumbnail URL in the single
            // image view, and 3 passes the whole URL list to setThumbsView.
            int display = data.get(position).getDisplay();
            switch (display) {
                // 无图
                case 1:
                    if (holder.image.getVisibility() != View.GONE) holder.image.setVisibility(View.GONE);
                    if (holder.thumbs.getVisibility() != View.GONE) holder.thumbs.setVisibility(View.GONE);
                    break;
                // 单张图
                case 2:
                    if (holder.thumbs.getVisibility() != View.GONE) holder.thumbs.setVisibility(View.GONE);

                    // A missing or empty thumbnail list hides the single image instead of showing
                    // a placeholder.
                    if (bean.getThumbs() == null || bean.getThumbs().size() < 1) {
                        if (holder.image.getVisibility() != View.GONE) holder.image.setVisibility(View.GONE);

                    } else {
                        if (holder.image.getVisibility() != View.VISIBLE) holder.image.setVisibility(View.VISIBLE);

                        List<String> thumbs = data.get(position).getThumbs();
                        String icon;
                        if (thumbs != null && thumbs.size() > 0) {
                            icon = thumbs.get(0);
                        } else {
                            icon = "";
                        }

                        // An empty first URL loads the placeholder drawable directly; otherwise
                        // the placeholder shows while loading and again on error, and dontAnimate
                        // turns off Glide's transition when a recycled view gets a new image.
                        if (TextUtils.isEmpty(icon)) {
                            Glide.with(context)
                                    .load(R.drawable.ic_placeholder_1)
                                    .dontAnimate()
                                    .into(holder.image);
                        } else {
                            Glide.with(context)
                                    .load(icon)
                                    .dontAnimate()
                                    .error(R.drawable.ic_placeholder_1)
                                    .placeholder(R.drawable.ic_placeholder_1)
                                    .into(holder.image);
                        }

                    }

                    break;
                // 三张图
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
     * Fills the tag label with the tag name and cycles through four background and text-color
     * styles by position: index = position % 4, so position 5 uses the second (notice) style and
     * position 8 the first. For a non-null bean the visibility set from isShow is overwritten at
     * the end, so the label then shows exactly when the tag name is non-empty.
     */
    private void setType(int position, TextView tvType, boolean isShow, ArticlesBean bean) {
        if (tvType != null) {
            tvType.setVisibility(isShow ? View.VISIBLE : View.GONE);

            // A null bean clears text and background so a recycled label shows nothing.
            if (bean == null) {
                tvType.setBackgroundResource(0);
                tvType.setText("");
                tvType.setVisibility(View.GONE);
            } else {

                String type = "";
                // A missing tag gives an empty name, which hides the label below.
                if (bean.getTag() != null) {
                    type = bean.getTag().getName();
                }

                int background = R.color.colorPrimary;
                int color = R.color.colorPrimary;

                int[] backgourds = {R.drawable.news_tab_type_bg_dynamic,
                        R.drawable.news_tab_type_bg_notice,
                        R.drawable.news_tab_type_bg_work,
                        R.drawable.news_tab_type_bg_policy};
                int[] colors = {R.color.news_type_color_dynamic,
                        R.color.news_type_color_notice,
                        R.color.news_type_color_work,
                        R.color.news_type_color_policy};

                background = backgourds[position % backgourds.length];
                color = colors[position % colors.length];

                tvType.setBackgroundResource(background);
                tvType.setText(type);
                tvType.setTextColor(context.getResources().getColor(color));

                if (TextUtils.isEmpty(tvType.getText())) {
                    tvType.setVisibility(View.GONE);
                } else {
                    tvType.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Needed for redraws to be posted rather than run inline; setTitleLines redraws only when this
     * has been set.
     */
    public void setParent(AbsListView parent) {
        mParent = parent;
    }

    /**
     * 设置缩略图
     *
     * @param thumbLayout 缩略图容器
     * @param display     显示类型，只有三张图类型才处理
     * @param urls        图片地址
     */
    private void setThumbsView(LinearLayout thumbLayout, int display, List<String> urls) {
        // Each bind starts from an empty container, so the images shown come only from this
        // article's URLs.
        thumbLayout.removeAllViews();
        // Any display value other than 3 leaves the container empty with its visibility unchanged.
        if (display == 3) {
            if (urls == null || urls.size() < 1) {
                if (thumbLayout.getVisibility() != View.GONE) thumbLayout.setVisibility(View.GONE);

            } else {
                if (thumbLayout.getVisibility() != View.VISIBLE) {
                    thumbLayout.setVisibility(View.VISIBLE);
                }

                // 设置图片容器(LineLayout)的高度
                setThumbnailParentSize(thumbLayout, calculateHeight(urls.size()));

                // 设置图片布局
                int width = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size_zero);
                // Every image gets weight 1, so the remaining width of the row is shared equally
                // among up to three images.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0F;

                // Images after the first reuse the same size and weight but add a left margin as
                // the gap; the first stays flush with the container's start.
                LinearLayout.LayoutParams thumbParentLp = new LinearLayout.LayoutParams(params.width, params.height);
                thumbParentLp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.item_image_left);
                thumbParentLp.weight = 1.0F;

                // At most three images are shown and extra URLs are ignored. Example: five URLs
                // give three ImageViews, while the container height is still computed from five
                // and so takes the three-or-more branch of calculateHeight.
                int size = 3;
                // 处理三张图
                final int childCount = thumbLayout.getChildCount();
                if (childCount == 0) {
                    int j = 0;
                    Iterator<String> iterator = urls.iterator();
                    // Stops at whichever runs out first, the URLs or the three-image cap.
                    while (iterator.hasNext() && j < size) {
                        String thumb = iterator.next();
                        ImageView imageView = new ImageView(context);
                        // 设置图片布局参数
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        Glide.with(context)
                                .load(thumb)
                                .error(R.drawable.ic_list_item_default)
                                .placeholder(R.drawable.ic_list_item_default)
                                .into(imageView);
                        if (j > 0) {
                            imageView.setLayoutParams(thumbParentLp);

                        } else {
                            imageView.setLayoutParams(params);
                        }

                        thumbLayout.addView(imageView);
                        j++;
                    }
                } else {
                    // 新加图片控件
                    if (childCount < size && childCount < urls.size()) {
                        for (int j = 0; j < size - childCount; j++) {
                            ImageView imageView = new ImageView(context);
                            // 设置图片布局参数
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setLayoutParams(thumbParentLp);
                            thumbLayout.addView(imageView);
                        }
                    } else if (childCount > urls.size()){
                        // 删除多余图片控件
                        for (int j = 0; j < childCount - urls.size(); j++) {
                            thumbLayout.removeViewAt(thumbLayout.getChildCount() - 1);
                        }
                    }

                    // 显示图片
                    for (int j = 0; j < thumbLayout.getChildCount(); j++) {
                        ImageView imageView = (ImageView) thumbLayout.getChildAt(j);

                        if (urls.size() > 0) {
                            Glide.with(context)
                                    .load(urls.get(j % urls.size()))
                                    .error(R.drawable.ic_list_item_default)
                                    .placeholder(R.drawable.ic_list_item_default)
                                    .into(imageView);
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据图片的数量和图片的宽高比来计算图片的高度
     *
     * @param imageNum 图片数量
     * @return 返回图片的高度
     */
    private int calculateHeight(int imageNum) {
        int horizontalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.list_item_horizontal_spacing);

        int marginLeft = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_margin_left);
        // Each width division is an integer division done before the float multiply, and the
        // result is truncated. Example with window width 1080, marginLeft 30 and spacing 20: one
        // image gives 1020 * 0.54 = 550; two give 1000 / 2 = 500, times 0.67 = 335; three give 980
        // / 3 = 326, times 0.67 = 218.
        int height = 0;
        // 如果只有一张图片，则图片的宽度是屏幕的宽度，图片的高度是（图片宽度*0.54）
        if (imageNum <= 1) {
            // The context must be an Activity for the window-width lookup; any other Context
            // throws ClassCastException here.
            height = (int) ((SystemInfoUtils.getWindowsWidth((Activity) context) - marginLeft * 2) * 0.54f);

            // 如果有二张图片
        } else if (imageNum == 2) {
            // 如果有二张图片，则图片的宽度是（（屏幕宽度-水平间隔）/2），图片的高度是（图片宽度*0.67）
            height = (int) ((SystemInfoUtils.getWindowsWidth((Activity) context) - marginLeft * 2 - horizontalSpacing) / 2 * 0.67f);

            // 如果有三张以上的图片
        } else {
            // 如果有三张或三张以上的图片，则图片的宽度是（（屏幕宽度-水平间隔*2）/3），图片的高度是（图片宽度*0.67）
            height = (int) ((SystemInfoUtils.getWindowsWidth((Activity) context) - marginLeft * 2 - horizontalSpacing * 2) / 3 * 0.67f);
        }

        return height;
    }


    /**
     * 设置所有的图片的父类容器的大小
     */
    private void setThumbnailParentSize(LinearLayout thumbLayout, int height) {
        int thumbnailMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_margin_left);
        // 图片的高度
        int thumbParentHeight = height;

        // Existing layout params are changed in place; with none yet, the container gets full
        // width and the computed height.
        ViewGroup.LayoutParams thumbParentLp = thumbLayout.getLayoutParams();
        if (thumbParentLp == null) {
            thumbParentLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbParentHeight);
            thumbLayout.setLayoutParams(thumbParentLp);
        } else {
            thumbParentLp.height = thumbParentHeight;
        }
    }


    /**
     * Replaces the whole list; null empties the adapter.
     */
    public void refresh(List<ArticlesBean> list) {
        data.clear();

        if (list != null) {
            data.addAll(list);
        }

        postNotifyDataSetChanged();
    }

    /**
     * Changing the type also changes the layout family, so rows built for the other family are
     * re-inflated on their next bind.
     */
    public void setType(Type type) {
        mType = type;

        postNotifyDataSetChanged();
    }

    /**
     * Posting defers the notification to the parent's message queue, so it runs on the UI thread
     * after the current pass; without a parent, observers are notified at once on the calling
     * thread.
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

    /**
     * Only NEWS rows read this, and no redraw is requested, so it shows on each row's next bind.
     */
    public void setShowType(boolean isShowType) {
        mIsShowType = isShowType;
    }

    /**
     * Redraws only when a parent is set; otherwise the new cap shows on each row's next bind.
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


    /**
     * No redraw is requested; the background changes on each row's next bind.
     */
    public void setNeedBackground(boolean needBackground) {
        mNeedBackground = needBackground;
    }

    /**
     * Caches one row's views; library records which layout the row was inflated from, and getView
     * checks it before reuse.
     */
    private class ViewHolder {
        boolean library;
        public TextView brief;
        TextView from;
        ImageView image;
        TextView title;
        TextView time;
        TextView tvType;
        public TextView tv_change_to_top;
        public LinearLayout thumbs;
        public View readLayout;
        public TextView readCount;
        public TextView sourceText;
        public View llExtContent;
    }

    /**
     * No redraw is requested; the change shows on each row's next bind.
     */
    public void setShowReadCount(boolean show) {
        mShowReadCount = show;
    }

    /**
     * LIBRARY and RULES share the library layout; NEWS uses the homepage layout.
     */
    public enum Type {
        NEWS,
        LIBRARY,
        RULES,
    }
}
