/*
 * Shows a list of image URLs as thumbnails inside the nested grid of an article row. Each bind
 * loads the image with Glide, falling back to a placeholder image. Each bind also sizes the image
 * view: it uses the width and height set through setImageWidth and setImageHeight when both are
 * positive, or else default sizes read from dimension resources in the constructor. setDataSet
 * replaces the list without notifying, so the caller must call notifyDataSetChanged afterwards, as
 * SimpleInfoAdapter does. Taps are forwarded to one listener with the thumbnail position.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;

import java.util.List;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mDataSet;
    /**
     * Both stay 0 until the setters are called, and 0 means the default size is used.
     */
    private int mImageHeight, mImageWidth;
    /**
     * Read once in the constructor from the context's resources.
     */
    private int mDefaultImageHeight, mDefaultImageWidth;

    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView ivIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    private OnItemClickListener mOnItemClickListener;

    public ThumbAdapter(Context context, List<String> dataSet){
        this.mContext = context;
        this.mDataSet = dataSet;
        mDefaultImageHeight = context.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_image_height);
        mDefaultImageWidth = context.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_image_width);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumb_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // An empty or null URL shows the placeholder directly instead of starting a network load.
        String icon = mDataSet.get(position);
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

        // The cast assumes the image sits in a FrameLayout in thumb_item; when no params exist
        // yet, new ones are built.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.ivIcon.getLayoutParams();
        // Both values must be positive. Width 326 with height 0, for example, falls back to both
        // defaults.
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
        // The listener captures the position at bind time, and each bind replaces the listener set
        // on the previous bind of this holder.
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        // Params are applied last so the size set above takes effect on the next layout.
        holder.ivIcon.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Only the reference is stored; no change notification is sent here.
     */
    public void setDataSet(List<String> dataSet) {
        this.mDataSet = dataSet;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setImageWidth(int imageWidth) {
        this.mImageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.mImageHeight = imageHeight;
    }

}
