/*
 * Shows a grid or list of rounded-corner images from attachment beans. The adapter keeps its own
 * copy of the items. It can force a fixed cell size set through setImageSize. AttachArrBean items
 * load their URL, falling back to a default drawable. Items of any other type get no image loaded.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mData = new ArrayList<>();
    private int mImageWidth;
    private int mImageHeight;

    public ImageAdapter(Context context, List<T> data) {
        mContext = context;
        if (data != null) {
            mData.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null root means the view has no layout params at first, which is
            // why a null check is needed before resizing.
            convertView = View.inflate(mContext, R.layout.item_rescue_image, null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //按设定的尺寸重置图片宽高
        if (mImageWidth > 0 && mImageHeight > 0) {
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(mImageWidth, mImageHeight);
            } else {
                lp.width = mImageWidth;
                lp.height = mImageHeight;
            }
            convertView.setLayoutParams(lp);
        }

        Object data = getItem(position);
        // Null items and items that are not AttachArrBean return early, so a recycled cell keeps
        // the image it showed before.
        if (data == null || !(data instanceof AttachArrBean)) {
            return convertView;
        }

        AttachArrBean attach = (AttachArrBean) data;
        // A null or empty URL loads the default drawable directly. A URL that fails to load also
        // falls back to that drawable through error(). Both paths use the same rounded-corner
        // transform.
        if (TextUtils.isEmpty(attach.getUrl())) {
            Glide.with(mContext).load(R.drawable.ic_list_item_default)
                    .bitmapTransform(new GlideRoundTransform(mContext)).into(holder.imageView);
        } else {
            GlideRoundTransform gt = new GlideRoundTransform(mContext);
            Glide.with(mContext).load(attach.getUrl()).error(R.drawable.ic_list_item_default)
                    .bitmapTransform(gt).into(holder.imageView);
        }

        return convertView;
    }

    /**
     * Replaces the items; passing null clears the adapter to zero cells.
     */
    public void refresh(List<T> attachments) {
        mData.clear();
        if (attachments != null) {
            mData.addAll(attachments);
        }
        notifyDataSetChanged();
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    /**
     * Stored as the row view's tag, so a recycled view can reach its ImageView without another
     * findViewById call.
     */
    class ViewHolder {
        ImageView imageView;
    }

}
