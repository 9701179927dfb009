/*
 * Shows picked files as a grid of thumbnails with a delete badge, keeping the FileBeans in the
 * adapter's own list. Cells take an optional fixed size from setItemSize. The badge shows in edit
 * mode or for items marked for deletion, and badge taps are reported to OnViewClick by position.
 * When enabled, a long click flips edit mode and redraws every cell. Paths ending in mp4 get a
 * video frame thumbnail, other paths load through Glide, and a null path shows the default image.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyVideoApkThumbLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedAddAdapter extends BaseAdapter {

    private List<FileBean> data = new ArrayList<>();
    private Context context;
    private MyVideoApkThumbLoader loader;

    private int mImageWidth;
    private int mImageHeight;
    /**
     * When true, getView shows the delete badge on every cell.
     */
    private boolean isEdit = false;

    private OnViewClick deleteClick;
    /**
     * Checked in getView, so enabling it only attaches the long-click handler to cells bound
     * afterwards.
     */
    private boolean isCanOnLongClick = false;

    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            setEdit(!isEdit());
            notifyDataSetChanged();
            // Returns false, so the long click is reported as not consumed.
            return false;
        }
    };

    public FeedAddAdapter(List<FileBean> data, Context context) {
        this.context = context;
        loader = new MyVideoApkThumbLoader(context);
        // Items are copied into the adapter's own list, so later changes to the caller's list only
        // show after refresh.
        if (null != data)
            this.data.addAll(data);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gridview_item_feedadd, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.icon_delete = (ImageView) convertView.findViewById(R.id.iv_iconDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Size is applied only when both dimensions are positive; for example, setItemSize(200, 0)
        // leaves cells at their layout size. The image and the cell both get the same width and
        // height.
        if (mImageWidth > 0 && mImageHeight > 0) {
            ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
            // New layout params are created when a view has none yet; existing ones are edited in
            // place.
            AbsListView.LayoutParams itemParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(mImageWidth, mImageHeight);
                holder.icon.setLayoutParams(lp);
            } else {
                lp.width = mImageWidth;
                lp.height = mImageHeight;
            }
            if (itemParams == null) {
                itemParams = new AbsListView.LayoutParams(mImageWidth, mImageHeight);
                convertView.setLayoutParams(itemParams);
            } else {
                itemParams.width = mImageWidth;
                itemParams.height = mImageHeight;
            }
        }

        // The badge shows on every cell in edit mode; outside it, only on cells whose FileBean is
        // marked deleting, for example after selectAll(true).
        if (isEdit()) {
            holder.icon_delete.setVisibility(View.VISIBLE);
        } else if (this.data.get(position).isDeleting()) {
            holder.icon_delete.setVisibility(View.VISIBLE);
        } else {
            holder.icon_delete.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind so a recycled cell reports its current position.
        holder.icon_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClick != null) {
                    deleteClick.onDeletViewClick(position);
                }
            }
        });

        if (isCanOnLongClick) {
            convertView.setOnLongClickListener(mOnLongClickListener);
        }

        FileBean bean = this.data.get(position);
        String url = null;
        if (bean != null) {
            url = bean.getFilePath();
        }
        if (url != null) {
            // Only an all-lowercase or all-uppercase mp4 ending counts as video, so a path like
            // clip.Mp4 goes to Glide. The thumbnail is square, using the cell width, or 100 when
            // no width is set.
            if (url.endsWith("mp4") || url.endsWith("MP4")) {
                int requireItemWidth = mImageWidth != 0 ? mImageWidth : 100;
                Bitmap bmp = CommonUtil.createVideoThumbnail(url, requireItemWidth, requireItemWidth);

                holder.icon.setImageBitmap(bmp);
            } else {
                Glide.with(context).load(this.data.get(position).getFilePath()).placeholder(R.drawable.ic_list_item_default).error(R.drawable.ic_list_item_default).into(holder.icon);
            }
        } else {
            Glide.with(context).load(R.drawable.ic_list_item_default).into(holder.icon);
        }

        return convertView;
    }

    /**
     * Replaces the whole content; null or empty input leaves the grid empty.
     */
    public void refresh(List<FileBean> imageList) {
        if (data != null)
            data.clear();
        if (imageList != null && imageList.size() > 0) {
            data.addAll(imageList);
        }

        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next getView pass; it does not redraw by itself.
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        mImageWidth = itemWidth;
        mImageHeight = itemHeight;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.mImageHeight = imageHeight;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.mImageWidth = imageWidth;
    }

    private class ViewHolder {
        ImageView icon;
        ImageView icon_delete;

    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setOnViewClickListener(OnViewClick onViewClick) {
        deleteClick = onViewClick;
    }

    /**
     * Badge taps call onDeletViewClick with the cell position; onUploadClick is never called from
     * this adapter.
     */
    public interface OnViewClick {
        void onDeletViewClick(int postion);

        void onUploadClick(int postion);
    }

    public boolean isCanOnLongClick() {
        return isCanOnLongClick;
    }

    public void setCanOnLongClick(boolean canOnLongClick) {
        isCanOnLongClick = canOnLongClick;
    }

    /**
     * Only sets the flags; badges change once the grid redraws, for example after
     * notifyDataSetChanged.
     */
    public void selectAll(boolean isSelected) {
        for (FileBean o : data) {
            o.setDeleting(isSelected);
        }
    }
}
