/*
 * Binds image tiles for picking and showing pictures, where each item is either a FileBean (a
 * local or uploaded file) or a remote Attachment. getView reuses a row's ViewHolder and sizes the
 * image to the width and height held by the base adapter. It then picks a source and a shape and
 * loads the image with Glide. When option items are set, the last entries of the data set are
 * drawn as option tiles instead, and only data tiles get a remove button, whose click reports the
 * position to the base adapter's click listener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.List;

public class ImageAddAdapter extends MyBaseAdapter {
    private static final String TAG = ImageAddAdapter.class.getSimpleName();
    /**
     * Chooses the transformation for FileBean tiles: Circle and Rect each get one, while null or
     * any other value loads the image with no shape applied.
     */
    private ImageStyleType mImageStyleType;
    /**
     * Entries that stand for the tail of the data set; null means every position is an ordinary
     * image tile.
     */
    private List<InfoItem> mOptionItems;
    /**
     * Default visibility of the remove button; when option items are set, getView overrides it for
     * each tile.
     */
    private boolean mEdit = true;
    private boolean roundImage;

    public ImageAddAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }


    public void setOptionItems(List<InfoItem> optionItems) {
        mOptionItems = optionItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.image_add_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.removeView = (ImageView) convertView.findViewById(R.id.removeView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind, not only on inflate, so a recycled row picks up the current size.
        updateViewSize(holder.imageView, mImageWidth, mImageHeight);

        holder.removeView.setVisibility(mEdit ? View.VISIBLE : View.GONE);

        // A null item is returned without loading anything, so a recycled row keeps the image it
        // last showed.
        Object object = getItem(position);
        if (object == null) {
            return convertView;
        }

        if (object instanceof FileBean) {
            final FileBean bean = (FileBean) object;
            String imagePath = null;
            String url = bean.getUrl();
            String path = bean.getFilePath();
            String compressPath = bean.getCompressPath();
            // Later checks win: a local file path beats the compressed path, which beats the URL.
            // For example, with url set, path empty and compressPath set, the compressed path is
            // loaded.
            if (!TextUtils.isEmpty(url)) {
                imagePath = url;
            }
            if (!TextUtils.isEmpty(path)) {
                imagePath = path;
            } else if (!TextUtils.isEmpty(compressPath)) {
                imagePath = compressPath;
            }
            BitmapTransformation bitmapTransformation = null;
            if (mImageStyleType == ImageStyleType.Circle) {
                bitmapTransformation = new GlideCircleTransform(mContext);
            } else if (mImageStyleType == ImageStyleType.Rect) {
                bitmapTransformation = new GlideRoundTransformCenterCrop(mContext);
            }
            // With no usable source, the default drawable is loaded with the same shape, so a
            // recycled row never keeps another item's picture.
            if (!TextUtils.isEmpty(imagePath)) {
                DrawableTypeRequest<String> request = Glide.with(mContext).load(imagePath);
                if (bitmapTransformation != null) {
                    request.bitmapTransform(bitmapTransformation);
                }
                request.dontAnimate().into(holder.imageView);
            } else {
                DrawableTypeRequest<Integer> request =
                        Glide.with(mContext).load(R.drawable.ic_list_item_default);
                if (bitmapTransformation != null) {
                    request.bitmapTransform(bitmapTransformation);
                }
                request.dontAnimate().into(holder.imageView);
            }

            // Positions from getCount() minus the option count onward are option tiles. With 5
            // items and 2 options, dataItems is 3: position 3 maps to option 0 and position 4 to
            // option 1, while position 2 gives -1 and stays a data tile. The load below targets
            // the same view as above, so it replaces the request just made.
            if (mOptionItems != null) {
                int dataItems = getCount() - mOptionItems.size();
                int startIndex = position - dataItems;
                if (startIndex >= 0) {
                    InfoItem infoItem = mOptionItems.get(startIndex);
                    // An option with an icon id of 0 gets the add-image drawable with rounded
                    // corners.
                    if (infoItem.iconResId != 0) {
                        Glide.with(mContext).load(infoItem.iconResId).dontAnimate().into(holder.imageView);
                    } else {
                        Glide.with(mContext).load(R.drawable.ic_add_image_round).dontAnimate().bitmapTransform(new GlideRoundTransform(mContext)).into(holder.imageView);
                    }
                    // Option tiles never show the remove button, and data tiles always show it
                    // while option items are set, whatever mEdit says.
                    holder.removeView.setVisibility(View.GONE);
                } else {
                    holder.removeView.setVisibility(View.VISIBLE);
                }
            }

            // Reports only the tile's position; the adapter does not change its own data here.
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        } else if (object instanceof Attachment) {
            // Attachments get no shape transform, and their remove button keeps the mEdit
            // visibility.
            String url = ((Attachment) object).getUrl();
            // Only when both sizes are positive is Glide told to decode to exactly that size;
            // otherwise it sizes to the view.
            if (mImageWidth > 0 && mImageHeight > 0) {
                if (TextUtils.isEmpty(url)) {
                    Glide.with(mContext).load(R.drawable.ic_list_item_default).dontAnimate().override(mImageWidth, mImageHeight).into(holder.imageView);
                } else {
                    // Remote images keep both source and result in the disk cache, and show a
                    // placeholder while loading or on failure.
                    Glide.with(mContext).load(url).placeholder(R.drawable.ic_placeholder_1).error(R.drawable.ic_placeholder_1).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().override(mImageWidth, mImageHeight).into(holder.imageView);
                }
            } else {
                if (TextUtils.isEmpty(url)) {
                    Glide.with(mContext).load(R.drawable.ic_list_item_default).dontAnimate().into(holder.imageView);
                } else {
                    Glide.with(mContext).load(url).placeholder(R.drawable.ic_placeholder_1).error(R.drawable.ic_placeholder_1).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(holder.imageView);
                }
            }
        }

        return convertView;
    }

    public void setImageStyleType(ImageStyleType styleType) {
        mImageStyleType = styleType;
    }

    public void setEdit(boolean edit) {
        mEdit = edit;
    }

    /**
     * Child views stored as the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView imageView;
        ImageView removeView;
    }

}
