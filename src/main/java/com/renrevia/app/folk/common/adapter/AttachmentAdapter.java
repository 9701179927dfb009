/*
 * Shows a list of Attachment items in one of two layouts chosen by mType. FILE rows show a title
 * and an icon picked from the URL's file extension. IMAGE rows load the URL into an ImageView with
 * Glide. The adapter holds its own list, filled from the constructor and replaced by refresh, and
 * reuses each row view through a tagged holder. Items that are not Attachment instances are
 * counted but leave the row unbound.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter<T> extends BaseAdapter{

    /**
     * Own backing list; the caller's items are copied in, so later changes to the caller's list
     * are not seen until refresh.
     */
    private List<T> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * FILE by default; getView reads it on every call to choose between the two layouts.
     */
    private Type mType = Type.FILE;
    /**
     * Both sizes stay 0 until set, and image rows are resized only when both are positive.
     */
    private int mImageWidth;
    private int mImageHeight;

    public AttachmentAdapter(Context context,List<T> list) {
        this.mContext = context;
        if(list != null && list.size() > 0)
            mList.addAll(list);
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mType == Type.FILE ? getAttachmentView(position, convertView) : getImageAttachView(position,convertView);
    }

    private View getImageAttachView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_attachment_image, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // A missing LayoutParams gets a new one that is set on the view; an existing one is edited
        // in place without calling setLayoutParams.
        if(mImageHeight > 0 && mImageWidth > 0){
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            if(layoutParams == null){
                layoutParams = new ViewGroup.LayoutParams(mImageWidth, mImageHeight);
                holder.image.setLayoutParams(layoutParams);
            }else{
                layoutParams.width = mImageWidth;
                layoutParams.height = mImageHeight;
            }
        }

        final Object item = getItem(position);
        if (item != null && item instanceof Attachment) {
            Attachment att = (Attachment) item;
            // An empty or null URL shows the default image directly, so a recycled row does not
            // keep a previous picture.
            if(!TextUtils.isEmpty(att.getUrl())){
                Glide.with(mContext)
                        .load(att.getUrl())
                        .error(R.drawable.ic_list_item_default)
                        .placeholder(R.drawable.ic_list_item_default)
                        .into(holder.image);
            }else{
                holder.image.setImageResource(R.drawable.ic_list_item_default);
            }
        }
        return convertView;
    }
    private View getAttachmentView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_attachment, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final Object item = getItem(position);
        if (item != null && item instanceof Attachment) {
            Attachment att = (Attachment) item;
            holder.tvTitle.setText(att.getTitle());
            // The icon is chosen from the URL, not the title, so the URL's extension decides the
            // file type shown.
            setTypeViewStatus(holder.image, att.getUrl());
        }
        return convertView;
    }
    private class ViewHolder {
        ImageView image;
        TextView tvTitle;
    }
    /**
     * Checks run in the order doc, ppt, xls, pdf, image, then a generic file icon, and the first
     * CommonUtil match wins. A null name leaves whatever icon the row already had.
     */
    private void setTypeViewStatus(ImageView iv, String itemName) {
        if (itemName != null) {
            String tp = itemName.toLowerCase();
            if (CommonUtil.isDoc(tp)) {
                iv.setImageResource(R.drawable.ic_doc);
            } else if (CommonUtil.isPpt(tp)) {
                iv.setImageResource(R.drawable.ic_ppt);
            } else if (CommonUtil.isXsl(tp)) {
                iv.setImageResource(R.drawable.ic_xls);
            } else if (CommonUtil.isPdf(tp)) {
                iv.setImageResource(R.drawable.ic_pdf);
            }else if(CommonUtil.isImage(tp)){
                iv.setImageResource(R.drawable.ic_jpg);
            }else {
                iv.setImageResource(R.drawable.ic_file);
            }
        }
    }

    /**
     * Replaces the whole contents; a null or empty list leaves the adapter empty, and the view is
     * told to redraw.
     */
    public void refresh(List<T> list) {
        mList.clear();
        if(list != null && list.size() > 0)
            mList.addAll(list);
        notifyDataSetChanged();
    }
    public Type getType() {
        return mType;
    }

    /**
     * Does not call notifyDataSetChanged, so existing rows keep their layout until they are
     * rebound.
     */
    public void setType(Type type) {
        this.mType = type;
    }

    public void setImageWidth(int mImageWidth) {
        this.mImageWidth = mImageWidth;
    }

    public void setImageHeight(int mImageHeight) {
        this.mImageHeight = mImageHeight;
    }

    public enum Type{
        IMAGE,
        FILE
    }
}
