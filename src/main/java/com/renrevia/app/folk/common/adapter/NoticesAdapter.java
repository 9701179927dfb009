/*
 * Binds ArticlesBean items into home-list rows in one of two modes set for the whole adapter. NEWS
 * rows show source and time and choose between no image, one left image and a strip of up to three
 * thumbnails. LIBRARY rows show a brief and a title limited to mTitleLines lines, and hide the
 * image. After the title is bound, a pre-draw listener reads its laid-out line count and adjusts
 * the content block's top margin. refresh, setType and setTitleLines all call
 * notifyDataSetChanged, so every visible row is rebound.
 */
package com.renrevia.app.folk.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 首页信息列表适配器
 */
public class NoticesAdapter<T> extends BaseAdapter {
    private static final String TAG = NoticesAdapter.class.getSimpleName();
    private Context context;
    private List<T> data = new ArrayList<>();
    /**
     * The type decides the layout at inflation time; setType calls notifyDataSetChanged, and
     * getItemViewType keeps rows inflated for the other type from being reused.
     */
    private Type mType = Type.NEWS;
    /**
     * Applied as the title's maximum line count only in LIBRARY mode; setTitleLines keeps it at 1
     * or more.
     */
    private int mTitleLines = 2;//默认2行
    public enum Type {
        /* 信息 */NEWS,
        /* 图书馆 */LIBRARY
    }

    /**
     * A null list gives an empty adapter; otherwise the elements are copied, so later changes to
     * the caller's list are ignored until refresh.
     */
    public NoticesAdapter(Context context, List<T> data) {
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
        // Ids are just positions, so they change meaning after refresh reorders the data.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return mType.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for the current mType. NEWS rows fill holder.time and LIBRARY
        // rows fill holder.brief, leaving the other null. This is why the bind step below touches
        // time only for NEWS and brief only for LIBRARY.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            if (mType == Type.LIBRARY) {
                convertView = View.inflate(context, R.layout.item_news_library, null);
                holder.brief = (TextView) convertView.findViewById(R.id.tv_brief);
            } else {
                convertView = View.inflate(context, R.layout.item_listview_homepage, null);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            }
            holder.llContent = convertView.findViewById(R.id.ll_content);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            holder.readLayout = convertView.findViewById(R.id.ll_read);
            holder.readQuantity = (TextView) convertView.findViewById(R.id.tv_read_quantity);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.thumbs = (LinearLayout) convertView.findViewById(R.id.ll_thumbs);
            holder.ivPriority = (ImageView) convertView.findViewById(R.id.iv_priority);
            holder.tv_change_to_top = (TextView) convertView.findViewById(R.id.tv_change_to_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The background is reset on every bind, so a recycled row always gets the rounded
        // background.
        convertView.setBackgroundResource(R.drawable.base_bg_round);
        T t = data.get(position);
        // A null or non-ArticlesBean element leaves whatever a recycled row last showed in place.
        if (t != null && t instanceof ArticlesBean) {
            ArticlesBean bean = (ArticlesBean) t;
            //title
            holder.title.setText(bean.getTitle());
            /*
             * 信息，图书馆区别在于：类型，时间，简介
             */
            if (mType == Type.NEWS) {
                holder.tvType.setVisibility(View.GONE);
                String dateFormat = DateUtils.getFormatTime(bean.getCreatedAt());
                String sourceFormat = "";
                // An empty or null source shows only the formatted date. Otherwise the source goes
                // through UiUtils.subStringWithEnd with 5, then two spaces, then the date.
                sourceFormat = TextUtils.isEmpty(bean.getSource()) ? dateFormat
                        : UiUtils.subStringWithEnd(bean.getSource(), 5) + "  " + dateFormat;
                holder.time.setText(sourceFormat);
            } else {
                holder.title.setMaxLines(mTitleLines);

                holder.brief.setText(bean.getBrief());
            }
            // This runs after the title text is set, because the pre-draw callback needs the line
            // count of the new text.
            calculateTitle(holder);
            // The null check allows layouts without tv_change_to_top. Only isTop == 1 shows the
            // label.
            if (holder.tv_change_to_top != null) {
                if (bean.getIsTop() == 1) {//置顶
                    holder.tv_change_to_top.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_change_to_top.setVisibility(View.GONE);
                }
            }
            int views = bean.getReadCount();
            // A read count of 0 hides the whole read block; the number is still written so the
            // view holds the current value.
            holder.readLayout.setVisibility(views == 0 ? View.GONE : View.VISIBLE);
            holder.readQuantity.setText(String.valueOf(views));

            // LIBRARY rows never show the left image, and the thumbs strip is not touched in that
            // mode.
            if (mType != Type.LIBRARY) {
                int display = bean.getDisplay();
                showThumbsByUser(display, holder.image, holder.thumbs, bean.getThumbs());
            } else {
                holder.image.setVisibility(View.GONE);
            }
            // Only publishType 4 shows the priority icon; every other value hides it, so recycled
            // rows are cleared.
            if (bean.getPublishType() == 4) {
                holder.ivPriority.setVisibility(View.VISIBLE);
            } else {
                holder.ivPriority.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    //布局时居中一行的和两行的居顶部
    private void calculateTitle(final ViewHolder holder) {
        final TextView textView = holder.title;
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int titleLine = textView.getLineCount();
                Log.e(TAG, "titleline==>" + titleLine);
                if (titleLine != 0) {
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                    calculateTimeMargin(titleLine, holder);

                }
                // Every call returns false, which tells the framework to cancel that drawing pass,
                // so the row is drawn on a later pass.
                return false;
            }
        });
    }

    private void calculateTimeMargin(int titleLine, ViewHolder holder) {
        LinearLayout.LayoutParams params;
        // Only a one-line title beside a visible left image, with the thumbs strip gone, gets
        // margin_top_1. Every other combination gets margin_top_2. The cast needs llContent's
        // parent to be a LinearLayout.
        if (titleLine < 2 && holder.image.getVisibility() == View.VISIBLE && holder.thumbs.getVisibility() == View.GONE) {//文字图片
            params = (LinearLayout.LayoutParams) holder.llContent.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.topMargin = context.getResources().getDimensionPixelOffset(R
                    .dimen.new_desc_item_margin_top_1);
            holder.llContent.setLayoutParams(params);
        } else {//其它居顶部
            params = (LinearLayout.LayoutParams) holder.llContent.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen
                    .new_desc_item_margin_top_2);
            holder.llContent.setLayoutParams(params);
        }
    }

    private void showThumbsByUser(int display, ImageView image, LinearLayout thumbsLayout, List<String> imageUrls) {
        // Display 1 hides both image views, 2 shows the first URL as the left image, and 3 builds
        // the thumbnail strip. Any other value leaves both views as a recycled row last had them.
        switch (display) {
            case 1://无图模式
                if (image.getVisibility() != View.GONE) {
                    image.setVisibility(View.GONE);
                }
                if (thumbsLayout.getVisibility() != View.GONE) {
                    thumbsLayout.setVisibility(View.GONE);
                }
                break;
            case 2://左小图
                if (thumbsLayout.getVisibility() != View.GONE) {
                    thumbsLayout.setVisibility(View.GONE);
                }
                // A null or empty URL list in mode 2 hides the left image instead of loading
                // anything.
                if (imageUrls != null && imageUrls.size() >= 1) {
                    if (image.getVisibility() != View.VISIBLE) {
                        image.setVisibility(View.VISIBLE);
                    }
                    Glide.with(context).load(imageUrls.get(0)).error(R.drawable.ic_list_item_default).into(image);
                } else {//服务接口可能给的数据没有imageurls
                    image.setVisibility(View.GONE);
                }
                break;
            case 3://多图
                if (image.getVisibility() != View.GONE) {
                    image.setVisibility(View.GONE);
                }
                setThumbsView(thumbsLayout, display, imageUrls);
                break;
            default:
                break;
        }
    }

    /**
     * 设置图片
     *
     * @param thumbLayout  存放图片的容器
     * @param display      显示模式
     * @param thumbnailUrl 图片地址列表
     */
    private void setThumbsView(LinearLayout thumbLayout, int display,
                               List<String> thumbnailUrl) {
        // The strip is emptied first, so each bind builds its ImageViews again from the current
        // URLs.
        thumbLayout.removeAllViews();
        if (display != 3) return;
        // With no URLs the strip is hidden and nothing is added.
        if (thumbnailUrl == null || thumbnailUrl.size() < 1) {
            if (thumbLayout.getVisibility() != View.GONE) {
                thumbLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (thumbLayout.getVisibility() != View.VISIBLE)
            thumbLayout.setVisibility(View.VISIBLE);
        // The strip height depends on how many URLs there are, even when more than three are
        // supplied.
        setThumbnailParentSize(thumbLayout, calculateHeight(thumbnailUrl.size()));
        int max = 3;
        int size = context.getResources().getDimensionPixelSize(
                R.dimen.image_thumbnail_size_zero);
        // The first image uses a width from image_thumbnail_size_zero with weight 1 and no margin.
        // Later images copy that width and height but add item_image_left as a left margin, so the
        // images share the row width by weight and are separated by that margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(params.width, params.height);
        childLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.item_image_left);
        childLayoutParams.weight = 1;
        int childViewCount = thumbLayout.getChildCount();
        if (childViewCount == 0) {//容器为空
            int index = 0;
            for (String url : thumbnailUrl) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(url).error(R.drawable.ic_list_item_default).into(iv);
                if (index > 0) {
                    iv.setLayoutParams(childLayoutParams);
                } else {
                    iv.setLayoutParams(params);
                }
                thumbLayout.addView(iv);
                // index is counted after each add. With five URLs, three ImageViews are added and
                // the loop stops when index reaches 3.
                if (++index >= max) {//只显示3张
                    break;
                }
            }
        } else {//容器里有图
            if (childViewCount >= max || childViewCount >= thumbnailUrl.size()) {
                if (childViewCount > thumbnailUrl.size()) {//服务端清一次图
                    for (int i = 0; i < childViewCount - thumbnailUrl.size(); i++) {
                        thumbLayout.removeViewAt(thumbLayout.getChildCount() - 1);
                    }
                }
            } else {//i是数据源图片个数增加的图片控件
                for (int i = 0; i < max - childViewCount; i++) {
                    ImageView iv = new ImageView(context);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setLayoutParams(childLayoutParams);
                    thumbLayout.addView(iv);
                }
            }
            for (int i = 0; i < thumbLayout.getChildCount(); i++) {//重复利用容器中的item
                ImageView iv = (ImageView) thumbLayout.getChildAt(i);
                if (thumbnailUrl.size() > 0) {
                    Glide.with(context).load(thumbnailUrl.get(i % thumbnailUrl.size())).error(R.drawable.ic_list_item_default).into(iv);
                }
            }
        }
    }

    /**
     * 计算高度
     *
     * @param count 图片个数
     * @return 图片容器高度
     */
    private int calculateHeight(int count) {
        // The height is the window width minus the padding on both sides and the gaps, divided by
        // the image count and scaled. For example, with width 1080, padding 30 and spacing 12:
        // three or more images give 0.67 × (996 / 3 = 332), which is 222. Two images give 0.67 ×
        // (1008 / 2 = 504), which is 337. One image gives 1020 × 0.54, which is 550.
        final int spacing = context.getResources().getDimensionPixelOffset(R.dimen.list_item_horizontal_spacing);
        //计算图片高度
        final int paddingSize = context.getResources().getDimensionPixelSize(R.dimen
                .image_thumbnail_margin_left);
        float proportion = 0.59f;
        int height = 0;
        if (count <= 1) {
            // The casts require the adapter's Context to be an Activity.
            height = (int) ((SystemInfoUtils.getWindowsWidth((Activity) context) - paddingSize * 2) * 0.54f);
        } else if (count == 2) {
            proportion = 0.67f;
            height = (int) (proportion * ((SystemInfoUtils.getWindowsWidth((Activity) context) - paddingSize * 2 - spacing) / 2));
        } else {
            proportion = 0.67f;
            height = (int) (proportion * ((SystemInfoUtils.getWindowsWidth((Activity) context) - paddingSize * 2 - spacing * 2) / 3));
        }
        return height;
    }

    /**
     * Without existing layout params, the strip gets new MATCH_PARENT-by-height params. Otherwise
     * only the height of its current params object is changed.
     */
    private void setThumbnailParentSize(LinearLayout thumbLayout, int height) {
        final int paddingSize = context.getResources().getDimensionPixelSize(R.dimen
                .image_thumbnail_margin_left);
        ViewGroup.LayoutParams params = thumbLayout.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height);
            thumbLayout.setLayoutParams(params);
        } else {
            params.height = height;
        }
    }

    /**
     * The list contents are replaced, and a null list empties the adapter.
     */
    public void refresh(List<T> dataSet) {
        data.clear();
        if (dataSet != null) {
            data.addAll(dataSet);
        }
        notifyDataSetChanged();
    }

    /**
     * Because getItemViewType returns the mode's ordinal, changing the mode stops rows inflated
     * for the old mode from being reused.
     */
    public void setType(Type type) {
        mType = type;
        notifyDataSetChanged();
    }

    /**
     * Values below 1 are raised to 1; for example 0 becomes 1, while 3 stays 3.
     */
    public void setTitleLines(int titleLines) {
        this.mTitleLines = titleLines < 1 ? 1 : titleLines;
        notifyDataSetChanged();
    }

    /**
     * One holder serves both layouts. Fields whose view is missing from the inflated layout stay
     * null.
     */
    private class ViewHolder {
        TextView time;
        TextView title;
        TextView from;
        ImageView image;

        public TextView brief;
        public View llContent;
        public ImageView ivPriority;
        public LinearLayout thumbs;
        public TextView tvType;
        public View readLayout;
        public TextView readQuantity;
        public TextView tv_change_to_top;
    }
}
