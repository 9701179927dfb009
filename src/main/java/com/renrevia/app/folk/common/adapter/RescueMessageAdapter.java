/*
 * Binds the rows that list the additions posted to a rescue record: each row shows the poster's
 * avatar, name, time and text, plus a grid of attached images. Rows reuse a ViewHolder, and the
 * nested GridView keeps its ImageAdapter across reuse, so only that adapter's data is refreshed.
 * Image cells start at a dimension-resource size. Once a grid is laid out, a layout listener works
 * out the cell width from the grid's measured width and saves it in mImageWidth, so rows bound
 * afterwards get that size at once. A tap on an avatar opens the poster's contact detail, and a
 * tap on an image passes the attachment URL to the optional OnImgClick callback.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.bean.rescue.RescueInfoBean;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class RescueMessageAdapter extends BaseAdapter {
    private List<RescueInfoBean.ObjectBean.AdditionsBean> data;
    private Context context;
    /**
     * Cell width in pixels shared by every row. It stays 0 until the first grid reports a positive
     * width during layout.
     */
    private int mImageWidth;

    public RescueMessageAdapter(List<RescueInfoBean.ObjectBean.AdditionsBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // data is used directly, so it must not be null.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            holder.imgList = new ArrayList<ImageView>();

            convertView = View.inflate(context, R.layout.item_listview_rescue_message, null);

            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.imageGrid = (GridView) convertView.findViewById(R.id.imageGrid);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RescueInfoBean.ObjectBean.AdditionsBean additionsBean = data.get(position);
        // For a null item only the content and name are cleared; the time, avatar and avatar
        // listener keep whatever the reused row last showed.
        if (additionsBean != null) {
            final int userId = additionsBean.getUserId();
            initListener(holder, userId);
            holder.tv_content.setText(additionsBean.getContent());
            holder.tv_name.setText(additionsBean.getUserName());
            holder.tvTime.setText(additionsBean.getCreatedAt());
            String url = additionsBean.getUserIcon();
            if (TextUtils.isEmpty(url)) {
                Glide.with(context)
                        .load(R.drawable.ic_avatar)
                        .into(holder.ivAvatar);
            } else {
                // A non-empty URL is loaded with a rounded-corner transform, and the default
                // avatar is used if the load fails.
                Glide.with(context)
                        .load(url)
                        .bitmapTransform(new GlideRoundTransform(context))
                        .error(R.drawable.ic_avatar)
                        .into(holder.ivAvatar);
            }
        } else {
            holder.tv_content.setText("");
            holder.tv_name.setText("");
        }

        //支持动态计算GV大小
        List<AttachArrBean> attachArrBeen=null;
        if(additionsBean!=null){
            attachArrBeen=additionsBean.getAttachments();
        }
        // The grid is hidden when there are no attachments, which covers both a null list and an
        // empty one.
        if (attachArrBeen == null || attachArrBeen.size() < 1) {
            holder.imageGrid.setVisibility(View.GONE);
        } else {
            holder.imageGrid.setVisibility(View.VISIBLE);
        }
        // A reused row's GridView still has the adapter from an earlier bind, so it is refreshed
        // with the new list rather than replaced.
        ImageAdapter<AttachArrBean> imageAdapter = (ImageAdapter<AttachArrBean>) holder.imageGrid.getAdapter();
        if (imageAdapter == null) {
            // Both branches use the attachments read above, so a null item passes a null list.
            imageAdapter = new ImageAdapter<AttachArrBean>(context,attachArrBeen);
            holder.imageGrid.setAdapter(imageAdapter);
        } else{
            imageAdapter.refresh(attachArrBeen);
        }

        // Final copy for the click listener. The clicked position is the grid cell index, and it
        // indexes into this same attachments list.
        final List<AttachArrBean> list=attachArrBeen;
        holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(onImgClick!=null){
                    onImgClick.onImgClick(list.get(position).getUrl());
                }
            }
        });

        final ImageAdapter<AttachArrBean> finalImageAdapter = imageAdapter;
        // The resource value is the default; a width already measured by an earlier layout pass
        // takes its place.
        int imageWidth=context.getResources().getDimensionPixelOffset(R.dimen.rescue_image_width);
        if(mImageWidth>0){
            imageWidth=mImageWidth;
        }
        // The size is only pushed to the adapter when it differs from the resource value, that is,
        // once mImageWidth has been set.
        if (imageWidth!=context.getResources().getDimensionPixelOffset(R.dimen.rescue_image_width)){
            imageAdapter.setImageSize(imageWidth, imageWidth);
        }
        final ViewHolder finalHolder = holder;
        // The grid's width is only known after layout, so the cell size is computed here rather
        // than during the bind.
        holder.imageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int columnWidth;
                // Before layout the width is 0 and the listener stays registered; the first pass
                // with a positive width computes the size and then removes the listener.
                if ((columnWidth = finalHolder.imageGrid.getWidth()) > 0) {
                    final int columnNumber = finalHolder.imageGrid.getNumColumns();
                    final float spacing = context.getResources().getDimension(R.dimen.image_rescue_spacing);
                    // Column gaps are subtracted and the remainder split three ways. For example,
                    // a width of 900 with 3 columns and a spacing of 15 gives (900 - 2*15)/3 =
                    // 290.
                    columnWidth = (int) ((columnWidth - (columnNumber - 1) * spacing) / 3);
                    finalImageAdapter.setImageSize(columnWidth, columnWidth);
                    finalImageAdapter.notifyDataSetChanged();
                    // Saved so rows bound later start at this size without waiting for their own
                    // layout pass.
                    mImageWidth = columnWidth;
                    // Remove onGlobalLayoutListener
                    finalHolder.imageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        return convertView;
    }

    private OnImgClick onImgClick;

    public void setOnImgClick(OnImgClick onImgClick) {
        this.onImgClick = onImgClick;
    }

    /**
     * Receives the URL of the tapped attachment image.
     */
    public interface OnImgClick {
        void onImgClick(String url);
    }

    /**
     * userId is captured per bind, so a reused row's avatar opens the current poster's detail.
     */
    private void initListener(ViewHolder holder, int userId) {
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.jumpToContactDetail(context, userId);
            }
        });
    }

    /**
     * Child views looked up once per inflated row and kept in its tag.
     */
    private class ViewHolder {
        public ImageView ivAvatar;
        public GridView imageGrid;
        public TextView tv_name;
        public TextView tv_content;
        TextView tvTime;
        List<ImageView> imgList;
    }
}
