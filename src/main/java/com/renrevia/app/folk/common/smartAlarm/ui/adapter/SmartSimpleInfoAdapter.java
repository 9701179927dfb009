/*
 * Feeds a RecyclerView from a generic list, using one row layout for the whole list as chosen by
 * setType: article info, moral model, FAQ or alarm info. getItemViewType maps the current Type to
 * a view-type constant, and onCreateViewHolder inflates the matching layout and holder. After the
 * base-class bind, onBindViewHolder fills only alarm-info rows, from AlarmInfoListData.ListBean
 * items. Helper methods for article rows lay out and size a thumbnail grid and set the info bar's
 * top margin. Each helper defers its work to a view-tree listener until layout has measured the
 * views.
 */
package com.renrevia.app.folk.common.smartAlarm.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ThumbAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoListData;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the list's item type. mType is read on every getItemViewType call, and while it is null
 * every row is treated as Info.
 */
public class SmartSimpleInfoAdapter<T> extends BaseRecyclerAdapter<T> {
    private static final String TAG = SmartSimpleInfoAdapter.class.getSimpleName();
    /**
     * These numbers are returned by getItemViewType and matched in onCreateViewHolder to choose a
     * layout.
     */
    private static final int ITEM_VIEW_TYPE_INFO = 0;
    private static final int ITEM_VIEW_TYPE_MORAL_MODEL = 1;//文明道德模范
    private static final int ITEM_VIEW_TYPE_POLICY_ADVICE = 2;//政策建议
    private static final int ITEM_VIEW_TYPE_FAQ = 3;//问答
    private static final int ITEM_VIEW_TYPE_ALARMINFO = 4;//信息，警情、事件
    private static final int MAX_NAME_LEN = 5;
    /**
     * The layout choice shared by all rows; it is null until setType is called, which
     * getItemViewType treats as Info.
     */
    private Type mType;

    public SmartSimpleInfoAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    /**
     * Any viewType other than moral model, FAQ or alarm info falls to the last branch and gets the
     * article-info layout, so holder is never returned null. Views are inflated with attachToRoot
     * false because RecyclerView attaches them itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_VIEW_TYPE_MORAL_MODEL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moral_model_item,
                    parent, false);
            holder = new MoralModelViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_FAQ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_item,
                    parent, false);
            holder = new FAQViewHolder(view);
        }else if(viewType == ITEM_VIEW_TYPE_ALARMINFO){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smart_alarm_info_list,
                    parent, false);
            holder = new AlarmInfoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_info_list,
                    parent, false);
            holder = new InfoViewHolder(view);
        }

        return holder;
    }

    /**
     * Runs the base bind first, then fetches the item through getRealItemPosition(holder) rather
     * than position, letting the base class map the holder to a data index. The item is cast to
     * ListBean only when it is one. Only AlarmInfoViewHolder rows are filled here; other holders
     * get nothing beyond the base bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        T t =  getItem(getRealItemPosition(holder));
        AlarmInfoListData.ListBean obj = null;
        if(t instanceof AlarmInfoListData.ListBean){
            obj = (AlarmInfoListData.ListBean) t;
        }
        if(holder instanceof AlarmInfoViewHolder){
            AlarmInfoViewHolder alarmInfoViewHolder = (AlarmInfoViewHolder) holder;
            alarmInfoViewHolder.name.setText(obj.getUsername());
            alarmInfoViewHolder.tv_type.setText(obj.getTip());
            alarmInfoViewHolder.tv_time.setText(DateUtils.getDateTimeStr(obj.getCreatedAt()));
            // Status 2 shows the finished marker and hides the in-progress one, and any other
            // status does the reverse. This leaves exactly one of the two visible after each bind,
            // even when a recycled row last showed the other state.
            if(obj.getStatus()==2){
                alarmInfoViewHolder.tv_finished.setVisibility(View.VISIBLE);
                alarmInfoViewHolder.tv_doing.setVisibility(View.GONE);
            }else {
                alarmInfoViewHolder.tv_finished.setVisibility(View.GONE);
                alarmInfoViewHolder.tv_doing.setVisibility(View.VISIBLE);
            }
            Utils.loadPic(obj.getIcon(), alarmInfoViewHolder.avatar, R.drawable.ic_avatar, R.drawable.ic_avatar);

        }
    }

    /**
     * Holds the article-row views from simple_info_list. vInfo is the bar whose top margin
     * calculateMargin adjusts, rvThumbs is the nested thumbnail grid filled by bindImageData, and
     * ivIcon is the single large image.
     */
    static class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;
        TextView tvCreated;
        TextView tvSource;
        TextView tvReadCount;
        RecyclerView rvThumbs;
        View vReadCount;
        View vInfo;
        ImageView tvCatch;
        TextView tv_change_to_top;

        public InfoViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvCreated = (TextView) itemView.findViewById(R.id.tv_created);
            tvSource = (TextView) itemView.findViewById(R.id.tv_source);
            tvReadCount = (TextView) itemView.findViewById(R.id.tv_read_count);
            rvThumbs = (RecyclerView) itemView.findViewById(R.id.rv_thumbs);
            vReadCount = itemView.findViewById(R.id.v_read);
            vInfo = itemView.findViewById(R.id.v_info);
            tvCatch = (ImageView) itemView.findViewById(R.id.tv_catch);
            tv_change_to_top = (TextView) itemView.findViewById(R.id.tv_change_to_top);
        }
    }

    /**
     * Views of one smart_alarm_info_list row. onBindViewHolder writes the name, tip, time and
     * icon, and switches between tv_finished and tv_doing by status.
     */
    static class AlarmInfoViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView tv_type;
        TextView tv_finished;
        TextView tv_doing;
        View fl_status;
        TextView tv_time;

        public AlarmInfoViewHolder(View itemView) {
            super(itemView);
            avatar =itemView.findViewById(R.id.avatar);
            name =itemView.findViewById(R.id.name);
            tv_type =itemView.findViewById(R.id.tv_type);
            tv_finished =itemView.findViewById(R.id.tv_finished);
            tv_doing =itemView.findViewById(R.id.tv_doing);
            fl_status =itemView.findViewById(R.id.fl_status);
            tv_time =itemView.findViewById(R.id.tv_time);

        }
    }

    /**
     * 计算信息栏的上边距
     *
     * @param holder viewholder
     */
    private void preCalculateMargin(final InfoViewHolder holder) {
        // The title's line count is 0 until the title has been laid out, so the margin is computed
        // from a pre-draw listener rather than at once.
        holder.tvTitle.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        int lineCount = holder.tvTitle.getLineCount();
                        // The margin is set and the listener removed only once a line count
                        // exists. Until then the listener stays registered and runs again on the
                        // next pre-draw.
                        if (lineCount > 0) {
                            calculateMargin(holder);
                            holder.tvTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        // Returning false tells the view tree to cancel the current drawing pass.
                        return false;
                    }
                });
    }

    /**
     * Resets vInfo to wrap-content in both directions, creating params when there are none, then
     * picks its top margin. When the thumbnail grid is GONE, a title under 2 lines gets
     * simple_info_item_time_margin_top_2 and a longer one gets margin_top_1. Otherwise the margin
     * is always margin_top_1. For example, a one-line title with no grid uses margin_top_2.
     * Existing params must be LinearLayout.LayoutParams for the cast to succeed.
     */
    private void calculateMargin(InfoViewHolder holder) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.vInfo.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        int lineCount = holder.tvTitle.getLineCount();
        if (holder.rvThumbs.getVisibility() == View.GONE) {
            if (lineCount < 2) {
                lp.topMargin = mContext.getResources().getDimensionPixelOffset(
                        R.dimen.simple_info_item_time_margin_top_2);
            } else {
                lp.topMargin = mContext.getResources().getDimensionPixelOffset(
                        R.dimen.simple_info_item_time_margin_top_1);
            }
        } else {
            lp.topMargin = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.simple_info_item_time_margin_top_1);
        }
        holder.vInfo.setLayoutParams(lp);
    }

    /**
     * Shows an article's images according to getDisplay(). Value 1 hides both the single image and
     * the grid, 2 shows only the single image from the first thumbnail, and 3 shows up to three
     * thumbnails in the grid. Any other value leaves visibility as the recycled row had it. obj
     * and itemPosition are captured so that a thumbnail tap reports the whole article at its row.
     */
    private void bindImageData(final ArticlesBean obj, InfoViewHolder holder, final int itemPosition) {
        // 设置图片
        List<String> thumbs = obj.getThumbs();
        switch (obj.getDisplay()) {
            case 1:
                holder.ivIcon.setVisibility(View.GONE);
                holder.rvThumbs.setVisibility(View.GONE);
                break;
            case 2:  //展示单个大图
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.rvThumbs.setVisibility(View.GONE);
                if (thumbs != null && thumbs.size() > 0) {
                    String icon = thumbs.get(0);
                    // An empty first thumbnail, or no thumbnails at all, loads the placeholder
                    // directly, so the ImageView shows it instead of whatever an earlier bind left
                    // there.
                    if (TextUtils.isEmpty(icon)) {
                        Glide.with(mContext)
                                .load(R.drawable.ic_placeholder)
                                .into(holder.ivIcon);
                    } else {
                        Glide.with(mContext)
                                .load(icon)
                                .dontAnimate()
                                .placeholder(R.drawable.ic_placeholder)
                                .error(R.drawable.ic_placeholder)
                                .into(holder.ivIcon);
                    }
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.ic_placeholder)
                            .into(holder.ivIcon);
                }
                break;
            case 3:  //展示多图
                holder.ivIcon.setVisibility(View.GONE);
                if (thumbs != null && thumbs.size() > 0) {
                    holder.rvThumbs.setVisibility(View.VISIBLE);
                    final List<String> imageList = new ArrayList<>();
                    imageList.clear();
                    // At most the first three thumbnails are kept; with five thumbnails, imageList
                    // holds indices 0 to 2.
                    if (thumbs.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            imageList.add(thumbs.get(i));
                        }
                    } else {
                        imageList.addAll(thumbs);
                    }
                    final int horizontalSpacing = mContext.getResources().getDimensionPixelSize(
                            R.dimen.homepage_list_image_horizontal_spacing);
                    // 默认列数
                    GridLayoutManager layoutManager = null;
                    // The column count follows the full thumbnail count: 1 gives one column, 2
                    // gives two, and 3 or more give three. This matches imageList's size because
                    // that list is capped at 3.
                    if (thumbs.size() == 1) { // 一张图片
                        layoutManager = new GridLayoutManager(mContext, 1);
                    } else if (thumbs.size() == 2) { // 两张图片
                        layoutManager = new GridLayoutManager(mContext, 2);
                    } else {
                        layoutManager = new GridLayoutManager(mContext, 3);
                    }

                    if (holder.rvThumbs.getLayoutManager() != null) {
                        holder.rvThumbs.setLayoutManager(null);
                    }
                    holder.rvThumbs.setLayoutManager(layoutManager);
                    // The decoration added on this recycled grid's previous bind is kept under the
                    // rv_thumbs tag and removed first. Without this step, each rebind would add
                    // another right offset of horizontalSpacing to every thumbnail.
                    RecyclerView.ItemDecoration oldDecoration =
                            (RecyclerView.ItemDecoration) holder.rvThumbs.getTag(R.id.rv_thumbs);
                    if (oldDecoration != null) {
                        holder.rvThumbs.removeItemDecoration(oldDecoration);
                    }
                    RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            // Every thumbnail, including the last in a row, gets horizontalSpacing
                            // on its right and no other offset.
                            outRect.set(0, 0, horizontalSpacing, 0);
                        }
                    };
                    holder.rvThumbs.addItemDecoration(decoration);
                    holder.rvThumbs.setTag(R.id.rv_thumbs, decoration);
                    // The grid's adapter is created once and reused on later binds by swapping in
                    // the new data set. The cast requires any existing adapter to be a
                    // ThumbAdapter.
                    ThumbAdapter adapter = (ThumbAdapter) holder.rvThumbs.getAdapter();
                    if (adapter == null) {
                        adapter = new ThumbAdapter(mContext, imageList);
                        holder.rvThumbs.setAdapter(adapter);
                    } else {
                        adapter.setDataSet(imageList);
                        adapter.notifyDataSetChanged();
                    }
                    updateImageViewSize(holder.rvThumbs, layoutManager.getSpanCount(), horizontalSpacing,
                            adapter, imageList.size());
                    // Tapping any thumbnail reports the containing article and its row position
                    // through the adapter-wide listener; the thumbnail's own index is not passed
                    // on.
                    adapter.setOnItemClickListener(new ThumbAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(itemPosition, obj);
                            }
                        }
                    });
                } else {
                    // With display 3 but no thumbnails, the grid is hidden and its adapter
                    // dropped, so the next bind that has thumbnails creates a fresh ThumbAdapter.
                    holder.rvThumbs.setVisibility(View.GONE);
                    holder.rvThumbs.setAdapter(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Waits for a global layout pass, since the grid's width is 0 before it is measured. It then
     * divides the width left after padding and the gaps between numColumns columns by the image
     * count. The listener is removed only after a positive width has been used, so it keeps firing
     * until then.
     */
    private void updateImageViewSize(final RecyclerView parent ,final int numColumns
            ,final int horizontalSpacing,final ThumbAdapter adapter,final int imageSize) {
        final ViewTreeObserver observer = parent.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int netWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                        - (numColumns - 1) * horizontalSpacing;
                if (netWidth > 0) {
                    // Height is width divided by the ratio: 2 for one image, 1.44 for two and 1.47
                    // otherwise. For example, a 1000 px grid with no padding, three columns and 10
                    // px spacing gives netWidth 980, imageWidth 326 and imageHeight 221. With two
                    // images the same grid gives 990, 495 and 343, and with one image it gives
                    // 1000, 1000 and 500.
                    double aspectRatio = 1.47; // 默认宽高比
                    if (imageSize == 1) {
                        aspectRatio = 2; //单张图片的宽高比设置为2:1
                    } else if (imageSize == 2) {
                        aspectRatio = 1.44; // 两张图片的宽高比设置为1.44:1
                    }
                    // Integer division drops the remainder; 980 / 3 is 326, leaving 2 px
                    // unassigned.
                    int imageWidth = netWidth / imageSize;
                    int imageHeight = (int) (imageWidth / aspectRatio);
                    adapter.setImageWidth(imageWidth);
                    adapter.setImageHeight(imageHeight);
                    adapter.notifyDataSetChanged();
                    parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Views of a moral_model_item row: an avatar image and a description text.
     */
    static class MoralModelViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvDesc;

        public MoralModelViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * 问答
     */
    static class FAQViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        View vDivider;

        public FAQViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            vDivider = itemView.findViewById(R.id.v_divider);
        }
    }

    /**
     * Ignores position, so every row gets the same view type, derived from mType. MoralModel, FAQ
     * and ALARMINFO map to their own constants, while Info or an unset type gives
     * ITEM_VIEW_TYPE_INFO.
     */
    @Override
    public int getItemViewType(int position) {
        return Type.MoralModel == mType ? ITEM_VIEW_TYPE_MORAL_MODEL
                : Type.FAQ == mType ? ITEM_VIEW_TYPE_FAQ : Type.ALARMINFO == mType ? ITEM_VIEW_TYPE_ALARMINFO : ITEM_VIEW_TYPE_INFO;
    }

    /**
     * mType is read on every getItemViewType call, so only view types requested after this call
     * see the new value.
     */
    public void setType(Type type) {
        mType = type;
    }

    /**
     * Selects which single row layout the whole list uses; getItemViewType holds the mapping to
     * view-type numbers.
     */
    public enum Type {
        Info,
        MoralModel,
        FAQ,
        ALARMINFO
    }

    /**
     * Returns half of what remains after 31 dp, converted to pixels, is subtracted from the screen
     * width. For example, with a 1080 px screen and 31 dp converting to 93 px, (1080 - 93) / 2
     * gives 493 after integer division.
     */
    private int caculateImageWidth() {
        int imageWidth = (BesafeApplication.screenWidth - Utils.convertDpToPixel(31)) / 2;
        return imageWidth;
    }
}
