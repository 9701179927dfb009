/*
 * Shows image thumbnails for a list of items, taking attachment local paths or URLs. It supports
 * an optional header offset and a footer that is either a caller-supplied view or an add-image
 * tile inflated from image_item. Position math depends on getItemCount and getRealPosition
 * agreeing: a header takes index 0, any footer takes the last index, and data rows sit between.
 * Editable local images show a delete button that reports through OnActionListener, and thumbnail
 * size comes from setImageSize or else from a dimension resource.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.utils.ImageUtil;

import java.util.List;

/**
 * 用于图片展示
 */
public class ImageAdapter<T> extends BaseRecyclerAdapter<T> {
    private static final int ITEM_TYPE_NORMAL = 0;
    private static final int ITEM_TYPE_FOOTER = 1;
    private static final int ITEm_TYPE_FOOTER_CUSTOM = 2;
    /**
     * Chooses whether attachments load from getLocalPath or getUrl; defaults to Network.
     */
    private ImageCategory mImageCategory = ImageCategory.Network;
    private OnActionListener mOnActionListener;
    private boolean mEditable = false;
    /**
     * Requested thumbnail size; zero until setImageSize is called, and both sides must be positive
     * before it replaces the defaults.
     */
    private int mImageWidth;
    private int mImageHeight;
    private int mDefaultImageHeight;
    private int mDefaultImageWidth;

    public ImageAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
        // Both defaults read the same dimension, so the fallback thumbnail is square.
        mDefaultImageHeight = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_2);
        mDefaultImageWidth = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_2);
    }

    @Override
    public int getItemViewType(int position) {
        // A custom footer wins when both footer kinds are set; with three data items, no header
        // and mHasFooter set, position 3 is the add tile and positions 0 to 2 are images.
        return mFooter != null && position == getItemCount() - 1 ? ITEm_TYPE_FOOTER_CUSTOM : (mHasFooter && position == getItemCount() - 1 ? ITEM_TYPE_FOOTER : ITEM_TYPE_NORMAL);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        if (viewType == ITEm_TYPE_FOOTER_CUSTOM) {
            holder = new CustomFooterViewHolder(mFooter);
        } else if (viewType == ITEM_TYPE_FOOTER) {
            // The built-in footer reuses the image item layout and gets its add icon at bind time.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
            holder = new FooterViewHolder(view);
        } else {

            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
            holder = new ImageViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).ivIcon.setImageResource(R.drawable.ic_add_image_round);
        } else if (holder instanceof ImageViewHolder) {
            // Removes the header offset; a position outside the list leaves icon empty and skips
            // the delete-button setup.
            int pos = getRealPosition(position);
            String icon = "";
            if (pos >= 0 && mDataSet != null && mDataSet.size() > pos) {
                final T t = mDataSet.get(pos);
                if (t instanceof Attachment) {
                    Attachment attachment = (Attachment) t;
                    if (mImageCategory == ImageCategory.Local) {
                        icon = attachment.getLocalPath();
                    } else {
                        icon = attachment.getUrl();
                    }
                }
                // The delete button shows only for editable local images; its listener gets the
                // layout position at tap time and the item captured at bind.
                if (mEditable && mImageCategory == ImageCategory.Local) {
                    ((ImageViewHolder) holder).ivDelete.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnActionListener != null) {
                                mOnActionListener.onDelete(holder.getLayoutPosition(), t);
                            }
                        }
                    });
                } else {
                    ((ImageViewHolder) holder).ivDelete.setVisibility(View.GONE);
                }
            }
            ImageUtil.load(mContext, icon, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1, ((ImageViewHolder) holder).ivIcon, mImageWidth, mImageHeight);
        }
        // Sizing applies to every holder with an iv_icon, footers included; the cast requires
        // iv_icon's params to be FrameLayout params, and new params are made when the view has
        // none.
        if (holder instanceof BaseHolder && ((BaseHolder) holder).ivIcon != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((BaseHolder) holder).ivIcon.getLayoutParams();
            if (mImageHeight > 0 && mImageWidth > 0) {
                if (lp == null) {
                    lp = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
                } else {
                    lp.width = mImageWidth;
                    lp.height = mImageHeight;
                }
            } else {
                if (lp == null) {
                    lp = new FrameLayout.LayoutParams(mDefaultImageWidth, mDefaultImageHeight);
                } else {
                    lp.width = mDefaultImageWidth;
                    lp.height = mDefaultImageHeight;
                }
            }
            ((BaseHolder) holder).ivIcon.setLayoutParams(lp);
        }
        // Every row, footers included, reports the layout position at tap time with a null item,
        // so listeners must allow for any header offset and look up the data themselves.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(holder.getLayoutPosition(), null);
                }
            }
        });
    }

    /**
     * With a header, adapter position 1 maps to data index 0.
     */
    private int getRealPosition(int position) {
        return mHeader != null ? position - 1 : position;
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    @Override
    public int getItemCount() {
        // One slot for a header, one slot for a footer even when both footer kinds are set, plus
        // the data size; null data counts as zero.
        int itemCount = 0;
        if (mHeader != null) {
            ++itemCount;
        }
        if (mFooter != null || mHasFooter) {
            ++itemCount;
        }
        if (mDataSet != null) {
            itemCount += mDataSet.size();
        }
        return itemCount;
    }

    /**
     * Takes an adapter position and turns it into a data index for the removal, while the notify
     * calls use the adapter position, so the row at that position is the one animated out.
     */
    public void remove(int position) {
        int pos = getRealPosition(position);
        if (mDataSet != null && mDataSet.size() > pos) {
            mDataSet.remove(pos);
            notifyItemRemoved(position);
            notifyItemChanged(position, getItemCount());
        }
    }

    public interface OnActionListener<T> {
        void onDelete(int position, T item);
    }

    public enum ImageCategory {
        Local, Network
    }

    public void setImageCategory(ImageCategory imageCategory) {
        mImageCategory = imageCategory;
    }

    /**
     * Replaces the list reference without copying and redraws every row.
     */
    public void refresh(List<T> dataSet) {
        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    static class FooterViewHolder extends BaseHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class CustomFooterViewHolder extends BaseHolder {
        public CustomFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ImageViewHolder extends BaseHolder {
        ImageView ivDelete;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    static class BaseHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;

        public BaseHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
    }
}
