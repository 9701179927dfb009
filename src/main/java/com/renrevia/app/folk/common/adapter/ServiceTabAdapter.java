package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CommunityInfoBean;
import com.renrevia.app.folk.common.utils.DeviceInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its own copy of the data, so later changes to the caller's list are not seen until refresh
 * is called.
 */
public class ServiceTabAdapter<T> extends BaseAdapter {

    private int mImageWidth;
    private int mImageHeight;

    private List<T> mData = new ArrayList<T>();

    private Context mContext;

    public ServiceTabAdapter(Context context, List<T> data) {
        this.mContext = context;
        if (data != null) {
            this.mData.addAll(data);
        }
    }

    /**
     * 最多显示9条
     */
    @Override
    public int getCount() {
        // At most 9 tiles are shown even when more items are held; getItem still accepts any index
        // into the full list.
        return mData.size() <= 9 ? mData.size() : 9;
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
            convertView = View.inflate(mContext, R.layout.item_service_tab, null);
            // The fixed tile size is set only when the row is inflated; setImageSize overrides it
            // below on every bind once both sizes are positive.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    UiUtils.dip2px(mContext,DeviceInfoUtils.getMatch(117.7f)),
                    UiUtils.dip2px(mContext,DeviceInfoUtils.getMatch(105f)));
            convertView.setLayoutParams(params);
            convertView.setBackgroundColor(Color.WHITE);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_red_ball = (MsgView) convertView.findViewById(R.id.msgView);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mImageWidth > 0 && mImageHeight > 0) {
            // These params are cast to AbsListView.LayoutParams, but inflation set
            // LinearLayout.LayoutParams on a new row, so this cast relies on the parent list
            // replacing them first.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(mImageWidth, mImageHeight);
            } else {
                params.width = mImageWidth;
                params.height = mImageHeight;
            }
            convertView.setLayoutParams(params);
        }
        Object item = getItem(position);
        if (item != null && item instanceof CommunityInfoBean.ListBean) {
            CommunityInfoBean.ListBean listBean = (CommunityInfoBean.ListBean) item;
            // Names are cut to 6 characters with an ending marker so they fit the fixed-size tile.
            holder.tv_name.setText(UiUtils.subStringWithEnd( listBean.getName(), 6));
            Glide.with(mContext).load(listBean.icon).dontAnimate().into(holder.iv_pic);
            // The badge is hidden with GONE when there are no new items; UnreadMsgUtils.show with
            // 0 shows it as a plain dot.
            if (listBean.newNum > 0)
                UnreadMsgUtils.show(holder.iv_red_ball, 0);
            else {
                holder.iv_red_ball.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * A null list just clears the tiles, and the view is notified either way.
     */
    public void refresh(List<T> allOrgs) {
        mData.clear();
        if (allOrgs != null)
            mData.addAll(allOrgs);
        notifyDataSetChanged();
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
        MsgView iv_red_ball;
    }
}
