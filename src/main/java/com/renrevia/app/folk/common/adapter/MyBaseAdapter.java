/*
 * Generic base for BaseAdapter subclasses that keeps the items in its own ArrayList, so later
 * changes to the list passed in do not reach the adapter. Subclasses supply getView and use the
 * shared helpers. Sizes stored by the setters are applied by updateItemSize and updateViewSize,
 * updateImageData loads images with Glide, the animation helpers drive a view's AnimationDrawable
 * background, and browseImages opens the image browser. Only remove by item, remove by index and
 * refresh call notifyDataSetChanged. After the add methods, clear or remove with a list, the
 * caller must notify the view itself.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected OnClickListener mOnClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    protected OnOptionListener mOnOptionListener;
    protected ArrayList<T> mDataSet = new ArrayList<T>();

    protected Context mContext;

    protected LayoutInflater mInflater;
    protected int mBackgroundDrawable;
    protected int mItemWidth;
    protected int mItemHeight;
    protected int mImageWidth;
    protected int mImageHeight;

    /**
     * With a null dataSet the adapter starts empty.
     */
    public MyBaseAdapter(Context context, List<T> dataSet) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataSet != null) {
            mDataSet.addAll(dataSet);
        }
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        return mDataSet != null && mDataSet.size() > position ? mDataSet.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(T e) {
        mDataSet.add(e);
    }

    /**
     * An index outside 0 to size is ignored without notice. An index equal to size appends the
     * item at the end.
     */
    public void add(int index, T e) {
        if (index <= mDataSet.size() && index >= 0) {
            mDataSet.add(index, e);
        }
    }

    public void add(List<T> e) {
        if (e != null) {
            mDataSet.addAll(e);
        }
    }

    /**
     * Matches by equals and drops only the first equal item, so duplicates stay. The view is
     * notified only when something was removed.
     */
    public void remove(T e) {
        if (mDataSet.contains(e)) {
            mDataSet.remove(e);
            notifyDataSetChanged();
        }
    }

    /**
     * For an adapter of Integer items, a call with an int argument resolves to this index overload
     * rather than remove(T).
     */
    public void remove(int index) {
        if (index >= 0 && index < mDataSet.size()) {
            mDataSet.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * removeAll drops every occurrence of each item in e, unlike remove(T), which drops only one.
     */
    public void remove(List<T> e) {
        mDataSet.removeAll(e);
    }

    public void clear() {
        mDataSet.clear();
    }

    /**
     * Clears the items, refills them and notifies once. A null list leaves the adapter empty.
     */
    public void refresh(List<T> list) {
        clear();
        add(list);
        notifyDataSetChanged();
    }

    /**
     * Rewinds to frame 0 after stopping, so the view shows its first frame rather than the frame
     * where it stopped. A null view, or a background that is not an AnimationDrawable, is left
     * alone.
     */
    public void stopPlayAnim(View view) {
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        }
    }

    /**
     * Returns false for a null view or for a background that is not an AnimationDrawable.
     */
    public boolean isPlayAnim(View view) {
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                return animationDrawable.isRunning();
            }
        }
        return false;
    }

    public void startPlayAnim(View view) {
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setBackgroundDrawable(int backgroundDrawable) {

        mBackgroundDrawable = backgroundDrawable;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {

        mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setSize(int width, int height) {

        mItemWidth = width;
        mItemHeight = height;
    }

    public void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    public void setImageWidth(int imageWidth) {
        mImageWidth = imageWidth;
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        mImageHeight = imageHeight;
    }

    /**
     * Sizes the view to the image dimensions, not to mItemWidth and mItemHeight. For example,
     * after setImageSize(200, 150) the view becomes 200 by 150. If either dimension is zero or
     * less, the layout params are left as they are. Plain ViewGroup.LayoutParams are created when
     * the view has none.
     */
    public void updateItemSize(View convertView) {
        if (mImageWidth > 0 && mImageHeight > 0) {
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(mImageWidth, mImageHeight);
            } else {
                lp.width = mImageWidth;
                lp.height = mImageHeight;
            }
            convertView.setLayoutParams(lp);
        }
    }

    /**
     * Only positive sizes are applied. MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 leave the view
     * unchanged.
     */
    public void updateViewSize(View v, int w, int h) {
        if (w > 0 && h > 0) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(w, h);
            } else {
                lp.width = w;
                lp.height = h;
            }
            v.setLayoutParams(lp);
        }
    }

    /**
     * A null or empty icon loads the placeholder resource directly. Otherwise the URL loads with
     * the placeholder shown while loading and on error, cropped by GlideRoundTransformCenterCrop.
     */
    public void updateImageData(String icon, final ImageView imageView, int placholder) {
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext).load(placholder).into(imageView);
        } else {
            Glide.with(mContext).load(icon).placeholder(placholder).error(placholder).bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                    .into(imageView);
        }
    }

    public interface OnClickListener<T> {
        void onClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnOptionListener {
        void onOptionClick(int position);
    }

    public void setOnOptionListener(OnOptionListener l) {
        mOnOptionListener = l;
    }

    /**
     * Starts the image browser on the given list at position, with isLocalImage passed on as
     * isLocal. The overload below passes false.
     */
    public void browseImages(int position, ArrayList<Attachment> images, boolean isLocalImage) {
        ImageBrowserActivity_.intent(mContext).mImageList(images).mCurrentItem(position).isLocal(isLocalImage).start();
    }

    public void browseImages(int position, ArrayList<Attachment> images) {
        ImageBrowserActivity_.intent(mContext).mImageList(images).mCurrentItem(position).isLocal(false).start();
    }

    /**
     * Delegates to BaseAdapter, whose default gives every position view type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
