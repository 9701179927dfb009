/*
 * Renders a list of articles in one of three row styles, information, moral model or FAQ, plus an
 * optional header view at position 0. setType sets mType, getItemViewType maps it to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from an
 * ArticlesBean. For information rows, text is bound first. preCalculateMargin then defers
 * calculateMargin until the title has been laid out. bindImageData shows no image, one image, or a
 * nested grid of up to three thumbnails backed by ThumbAdapter, and updateImageViewSize sizes the
 * grid once the grid has a width. FAQ rows choose rounded backgrounds from their place in the list
 * so that together they look like one card.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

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
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SimpleInfoAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * One Type applies to every non-header row; the adapter never mixes styles within one list.
     */
    public enum Type {
        Info, MoralModel, FAQ
    }

    private static final String TAG = SimpleInfoAdapter.class.getSimpleName();

    /**
     * Kept apart from the item view types 0 to 3 so the header can never be confused with a data
     * row.
     */
    private static final int ITEM_TYPE_HEADER = 9;
    /**
     * Source names are shortened to this many characters through CommonUtil.getText.
     */
    private static final int MAX_NAME_LEN = 5;

    private static final int ITEM_VIEW_TYPE_INFO = 0;
    private static final int ITEM_VIEW_TYPE_MORAL_MODEL = 1;
    private static final int ITEM_VIEW_TYPE_POLICY_ADVICE = 2;
    private static final int ITEM_VIEW_TYPE_FAQ = 3;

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
        /**
         * findViewById returns null when the inflated layout has no view with this id, so the
         * binder checks it before use.
         */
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

    static class MoralModelViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvDesc;

        public MoralModelViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }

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
     * Wraps the mHeader view from the base class as it is; onBindViewHolder binds no data into it.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A null mType makes getItemViewType fall through to the information row.
     */
    private Type mType;

    public SimpleInfoAdapter(Context mContext, List<T> mDataSet) {
        super(mContext, mDataSet);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than moral model, FAQ or header, including the information type,
        // inflates the information layout.
        if (viewType == ITEM_VIEW_TYPE_MORAL_MODEL) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.moral_model_item, parent, false);
            holder = new MoralModelViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_FAQ) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.faq_item, parent, false);
            holder = new FAQViewHolder(view);
        } else if (viewType == ITEM_TYPE_HEADER) {
            // The header view is reused rather than inflated, so only one header holder can hold
            // it.
            holder = new HeadViewHolder(mHeader);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_info_list, parent, false);
            holder = new InfoViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // entity stays null when the item is not an ArticlesBean; the ternaries below then fall
        // back to empty text.
        T t = getItem(getRealItemPosition(holder));
        ArticlesBean entity = null;
        if (t instanceof ArticlesBean) {
            entity = (ArticlesBean) t;
        }
        if (holder instanceof InfoViewHolder) {
            final InfoViewHolder holder1 = (InfoViewHolder) holder;
            if (holder1.tv_change_to_top != null) {
                // The top marker shows only when isTop equals 1; any other value hides it.
                if (entity.getIsTop() == 1) {
                    holder1.tv_change_to_top.setVisibility(View.VISIBLE);
                } else {
                    holder1.tv_change_to_top.setVisibility(View.GONE);
                }
            }
            holder1.tvTitle.setText(entity != null ? entity.getTitle() : "");
            int views = entity.getReadCount();
            // A count of 0 or less hides the read-count block and clears its text, so a recycled
            // row does not keep an older count.
            if (views > 0) {
                ((InfoViewHolder) holder).vReadCount.setVisibility(View.VISIBLE);
                ((InfoViewHolder) holder).tvReadCount.setText(String.valueOf(views));
            } else {
                ((InfoViewHolder) holder).vReadCount.setVisibility(View.GONE);
                ((InfoViewHolder) holder).tvReadCount.setText("");
            }

            holder1.tvCreated.setText(entity != null ? DateUtils.getFormatTime(entity.getCreatedAt()) : "");
            holder1.tvSource.setText(entity != null ? CommonUtil.getText(entity.getSource(), MAX_NAME_LEN, true) : "");

            // This only registers a listener. calculateMargin runs at the next pre-draw, after
            // bindImageData below has set the thumbnail grid's visibility, so the margin sees this
            // article's image mode.
            preCalculateMargin(holder1);
            bindImageData(entity, holder1, getRealItemPosition(holder));
        } else if (holder instanceof MoralModelViewHolder) {
            MoralModelViewHolder modelViewHolder = (MoralModelViewHolder) holder;
            // The first thumbnail serves as the model's avatar; no thumbnails, or an empty first
            // entry, shows the default avatar.
            List<String> thumbs = entity != null ? entity.getThumbs() : null;
            String avatar = "";
            if (thumbs != null && thumbs.size() > 0) {
                avatar = thumbs.get(0);
            }

            modelViewHolder.tvDesc.setText(entity != null ? entity.getTitle() : "");

            if (TextUtils.isEmpty(avatar)) {
                Glide.with(mContext)
                        .load(R.drawable.ic_avatar)
                        .into(modelViewHolder.ivAvatar);
            } else {
                Glide.with(mContext)
                        .load(avatar)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .into(modelViewHolder.ivAvatar);
            }
        } else if (holder instanceof FAQViewHolder) {
            ((FAQViewHolder) holder).tvTitle.setText(entity != null ? entity.getTitle() : "");
            // Backgrounds follow the row's place in the list. A single row is rounded on all
            // sides. With three rows, layout position 0 gets the header background, 1 the middle
            // one, and 2 the footer one. The divider is hidden only on the last row or on a lone
            // row.
            if (getDataItemCount() == 1) {
                ((FAQViewHolder) holder).vDivider.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.list_all_round_bg);
            } else {
                if (holder.getLayoutPosition() == 0) {
                    holder.itemView.setBackgroundResource(R.drawable.list_header_round_bg);
                    ((FAQViewHolder) holder).vDivider.setVisibility(View.VISIBLE);
                } else if (holder.getLayoutPosition() == getDataItemCount() - 1) {
                    holder.itemView.setBackgroundResource(R.drawable.list_footer_round_bg);
                    ((FAQViewHolder) holder).vDivider.setVisibility(View.GONE);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.list_middle_round_bg);
                    ((FAQViewHolder) holder).vDivider.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * The listener stays attached while the title reports 0 lines, returning false so that frame
     * is skipped. Once a line count exists, the margin is applied and the listener removes itself.
     * Returning false then also skips that frame, so the next frame is drawn with the new margin.
     */
    private void preCalculateMargin(final InfoViewHolder holder) {
        holder.tvTitle.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int lineCount = holder.tvTitle.getLineCount();
                        if (lineCount > 0) {
                            calculateMargin(holder);
                            holder.tvTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return false;
                    }
                });
    }

    /**
     * Reuses the existing layout params where present, which the cast assumes are LinearLayout
     * params, and resets them to wrap_content before setting the top margin.
     */
    private void calculateMargin(InfoViewHolder holder) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.vInfo.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        int lineCount = holder.tvTitle.getLineCount();
        // Only text-only rows with a one-line title get the second margin; a wrapped title or a
        // visible thumbnail grid uses the first margin.
        if (holder.rvThumbs.getVisibility() == View.GONE) {
            if (lineCount < 2) {
                lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_2);
            } else {
                lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_1);
            }
        } else {
            lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_1);
        }

        holder.vInfo.setLayoutParams(lp);
    }

    /**
     * display 1 is text only, 2 is a single icon, and 3 is a grid of thumbnails. Any other value
     * changes no visibility, so the image views keep their state from the last bind of this
     * holder.
     */
    private void bindImageData(final ArticlesBean obj, InfoViewHolder holder, final int itemPosition) {
        List<String> thumbs = obj.getThumbs();
        switch (obj.getDisplay()) {
            case 1:
                //纯文字
                holder.ivIcon.setVisibility(View.GONE);
                holder.rvThumbs.setVisibility(View.GONE);
                break;
            case 2:
                //标题和图片
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.rvThumbs.setVisibility(View.GONE);
                // In single-image mode, an article with no thumbnails hides the icon; an empty
                // first URL shows the placeholder without a request.
                if (thumbs != null && thumbs.size() > 0) {
                    String icon = thumbs.get(0);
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
                    holder.ivIcon.setVisibility(View.GONE);
                }

                break;
            case 3:
                //三个图片
                holder.ivIcon.setVisibility(View.GONE);
                if (thumbs != null && thumbs.size() > 0) {
                    holder.rvThumbs.setVisibility(View.VISIBLE);

                    final List<String> imageList = new ArrayList<>();
                    imageList.clear();
                    // At most three thumbnails are shown; with five, only the first three are
                    // copied.
                    if (thumbs.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            imageList.add(thumbs.get(i));
                        }
                    } else {
                        imageList.addAll(thumbs);
                    }

                    final int horizontalSpacing = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.homepage_list_image_horizontal_spacing);

                    GridLayoutManager layoutManager;
                    // The column count comes from the full thumbnail count, so any article with
                    // three or more thumbnails gets three columns. For example, two thumbnails
                    // give two columns.
                    if (thumbs.size() == 1) {
                        layoutManager = new GridLayoutManager(mContext, 1);
                    } else if (thumbs.size() == 2) {
                        layoutManager = new GridLayoutManager(mContext, 2);
                    } else {
                        layoutManager = new GridLayoutManager(mContext, 3);
                    }
                    // The old manager is detached first, then the new one is set, so the span
                    // count always matches this article.
                    if (holder.rvThumbs.getLayoutManager() != null) {
                        holder.rvThumbs.setLayoutManager(null);
                    }
                    holder.rvThumbs.setLayoutManager(layoutManager);
                    // The decoration from an earlier bind is removed before a new one is added, so
                    // spacing stays the same on a recycled row.
                    RecyclerView.ItemDecoration oldDecoration =
                            (RecyclerView.ItemDecoration) holder.rvThumbs.getTag(R.id.rv_thumbs);
                    if (oldDecoration != null) {
                        holder.rvThumbs.removeItemDecoration(oldDecoration);
                    }
                    // Every thumbnail gets the spacing on its right side only, including the last
                    // one in the row.
                    RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);

                            outRect.set(0, 0, horizontalSpacing, 0);
                        }
                    };
                    holder.rvThumbs.addItemDecoration(decoration);
                    holder.rvThumbs.setTag(R.id.rv_thumbs, decoration);
                    // The nested adapter is reused across binds of this holder, and its list is
                    // swapped for imageList. The cast assumes any adapter already on rvThumbs is a
                    // ThumbAdapter.
                    ThumbAdapter adapter = (ThumbAdapter) holder.rvThumbs.getAdapter();
                    if (adapter == null) {
                        adapter = new ThumbAdapter(mContext, imageList);
                        holder.rvThumbs.setAdapter(adapter);
                    } else {
                        adapter.setDataSet(imageList);
                        adapter.notifyDataSetChanged();
                    }
                    // Sizes are computed after the next layout pass, because the grid width is not
                    // known while binding.
                    updateImageViewSize(holder.rvThumbs, layoutManager.getSpanCount(), horizontalSpacing, adapter, imageList.size());
                    // A tap on any thumbnail reports the whole article and its row position to the
                    // row listener; the thumbnail index is not passed on.
                    adapter.setOnItemClickListener(new ThumbAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(itemPosition, obj);
                            }
                        }
                    });
                } else {
                    // The adapter is detached, so the next image-grid bind of this holder builds a
                    // new ThumbAdapter.
                    holder.rvThumbs.setVisibility(View.GONE);
                    holder.rvThumbs.setAdapter(null);
                }

                break;
        }
    }

    /**
     * Waits for a layout in which the grid has a positive usable width, then sets every
     * thumbnail's size and removes itself. netWidth is the width minus padding minus (numColumns -
     * 1) spacings. For example, width 1000, no padding, 3 columns and spacing 10 give netWidth
     * 980, imageWidth 980 / 3 = 326, and height 326 / 1.47 = 221.
     */
    private void updateImageViewSize(final RecyclerView parent, final int numColumns,
                                     final int horizontalSpacing, final ThumbAdapter adapter, final int imageSize) {
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int netWidth = parent.getWidth()
                        - parent.getPaddingLeft() - parent.getPaddingRight()
                        - (numColumns - 1) * horizontalSpacing;
                if (netWidth > 0) {
                    double aspectRatio;
                    // Width-to-height ratio by thumbnail count: one image is 2.0, two are 1.44,
                    // and three are 1.47.
                    if (imageSize == 1) {
                        aspectRatio = 2.0; //宽高比
                    } else if (imageSize == 2) {
                        aspectRatio = 1.44; //宽高比
                    } else {
                        aspectRatio = 1.47; //宽高比
                    }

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

    @Override
    public int getItemViewType(int position) {
        // The header type is returned only for position 0 and only when mHeader is set. Every
        // other position gets the type for mType.
        return mHeader != null && position == 0 ? ITEM_TYPE_HEADER :
                Type.MoralModel == mType ? ITEM_VIEW_TYPE_MORAL_MODEL :
                        Type.FAQ == mType ? ITEM_VIEW_TYPE_FAQ
                                : ITEM_VIEW_TYPE_INFO;
    }

    public void setType(Type type) {
        mType = type;
    }

    /**
     * Half of the screen width after subtracting 31 dp converted to pixels.
     */
    private int caculateImageWidth() {
        int imageWidth = (BesafeApplication.screenWidth - Utils.convertDpToPixel(31)) / 2;
        return imageWidth;
    }

}
