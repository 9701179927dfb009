/*
 * Shows at most nine service tiles from the adapter's own copy of the supplied list. Each
 * CommunityInfoBean.ListBean is drawn by its type code as an icon and a name shortened by
 * UiUtils.subStringWithEnd with a limit of 6. For some types it also shows a red badge, whose
 * visibility Utils.setRedBallVisibility decides from a fixed number per type. Tiles get a dip size
 * scaled through DeviceInfoUtils.getMatch when inflated, unless setImageSize has set a pixel size,
 * which then overrides it on each bind. refresh replaces the data and redraws, and setImageSize
 * affects only views bound after the call.
 */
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

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CommunityInfoBean;
import com.renrevia.app.folk.common.utils.DeviceInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CivilTabAdapter<T> extends BaseAdapter {

    private Context mContext;

    /**
     * Filled only by the constructor and refresh. Later changes to the caller's list show only
     * after refresh.
     */
    private List<T> mData = new ArrayList<T>();

    /**
     * Pixel size from setImageSize. Both start at 0 and must be positive for the override to
     * apply.
     */
    private int mImageWidth, mImageHeight;

    public CivilTabAdapter(Context context, List<T> list) {
        mContext = context;

        if (null != list) {
            mData.addAll(list);
        }
    }

    @Override
    public int getCount() {
        // Caps the count at nine. With 12 items, positions 0 to 8 are shown and the last three are
        // never bound.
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

            // The base tile is 121 by 110 dip, passed through DeviceInfoUtils.getMatch and
            // converted to pixels. It is set only on inflate, so a recycled view keeps the params
            // it already has.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(UiUtils.dip2px(mContext, DeviceInfoUtils.getMatch(121.0F)),
                    UiUtils.dip2px(mContext, DeviceInfoUtils.getMatch(110.0F)));
            convertView.setLayoutParams(linearParams);
            // The white background is also set only on inflate. Binds never change it, so recycled
            // tiles keep it.
            convertView.setBackgroundColor(Color.WHITE);

            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_red_ball = (ImageView) convertView.findViewById(R.id.iv_red_ball);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When an image size has been set, it replaces the tile size on every bind. The view's
        // existing params are resized whatever their type; a view with none gets AbsListView
        // params.
        if (mImageWidth > 0 && mImageHeight > 0) {

            ViewGroup.LayoutParams lp = convertView.getLayoutParams();

            if (lp == null) {
                lp = new AbsListView.LayoutParams(mImageWidth, mImageHeight);
            } else {
                lp.width = mImageWidth;
                lp.height = mImageHeight;
            }
            convertView.setLayoutParams(lp);
        }

        // An item that is not a CommunityInfoBean.ListBean leaves the recycled view's previous
        // icon, name and badge as they were.
        Object obj = getItem(position);

        if (null != obj && obj instanceof CommunityInfoBean.ListBean) {

            CommunityInfoBean.ListBean dataBean = (CommunityInfoBean.ListBean) obj;

            int type = dataBean.getType();

            holder.tv_name.setText(UiUtils.subStringWithEnd(dataBean.getName(), 6));
            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.tv_name.setVisibility(View.VISIBLE);

            // Types 1 to 6 and 15 show an icon with no badge, and 10 to 13 reuse the icons of 1 to
            // 4. For 7, 8, 9 and 14, Utils.setRedBallVisibility decides the badge.
            switch (type) {
                case 1:
                    holder.iv_pic.setImageResource(R.drawable.icon_smart110_rect);
                    // The badge is hidden on purpose here, because a recycled view may still show
                    // the badge from a type 7, 8, 9 or 14 tile.
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.iv_pic.setImageResource(R.drawable.icon_smart119_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.iv_pic.setImageResource(R.drawable.icon_smart120_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.iv_pic.setImageResource(R.drawable.icon_convenience_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.iv_pic.setImageResource(R.drawable.icon_medical_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
                case 6:
                    holder.iv_pic.setImageResource(R.drawable.icon_education_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
                case 15:
                    holder.iv_pic.setImageResource(R.drawable.wenlv);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;

                case 7:
                    holder.iv_pic.setImageResource(R.drawable.icon_heart_rect);
                    // The badge state comes from Utils.setRedBallVisibility with the number 201.
                    // Cases 8, 9 and 14 differ only in icon and number.
                    Utils.setRedBallVisibility(holder.iv_red_ball, 201);
                    break;
                case 8:
                    holder.iv_pic.setImageResource(R.drawable.icon_report_rect);
                    Utils.setRedBallVisibility(holder.iv_red_ball, 54);
                    break;
                case 9:
                    holder.iv_pic.setImageResource(R.drawable.icon_eyes_rect);
                    Utils.setRedBallVisibility(holder.iv_red_ball, 202);
                    break;


                // Types 10 to 13 draw the same icons as 1 to 4 and likewise hide the badge.
                case 10:
                    holder.iv_pic.setImageResource(R.drawable.icon_smart110_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
                case 11:
                    holder.iv_pic.setImageResource(R.drawable.icon_smart119_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
                case 12:
                    holder.iv_pic.setImageResource(R.drawable.icon_smart120_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
                case 13:
                    holder.iv_pic.setImageResource(R.drawable.icon_convenience_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
                case 14:
                    // The only icon not shared with a lower type. Its badge is decided with the
                    // number 10001.
                    holder.iv_pic.setImageResource(R.drawable.icon_law_service_rect);
                    Utils.setRedBallVisibility(holder.iv_red_ball, 10001);
                    break;
                case 99:
                    // Type 99 and any unlisted type hide the whole tile. The icon and name are
                    // made visible again before the switch on every bind.
                    holder.iv_pic.setVisibility(View.GONE);
                    holder.tv_name.setVisibility(View.GONE);
                    holder.iv_red_ball.setVisibility(View.GONE);

                    break;
                default:
                    holder.iv_pic.setVisibility(View.GONE);
                    holder.tv_name.setVisibility(View.GONE);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
            }
        }

        return convertView;
    }

    /**
     * Replaces the whole content, and a null list just empties it. The elements are added to the
     * adapter's own list, so the caller may reuse mAttachments afterwards.
     */
    public void refresh(List<T> mAttachments) {

        mData.clear();

        if (mAttachments != null) {
            mData.addAll(mAttachments);
        }

        notifyDataSetChanged();
    }

    /**
     * Stores pixel values only. Views already bound keep their size until they are bound again.
     * Setting either value to 0 or less stops the override for later binds, but views already
     * resized keep their size.
     */
    public void setImageSize(int mImageWidth, int mImageHeight) {
        this.mImageWidth = mImageWidth;
        this.mImageHeight = mImageHeight;
    }


    /**
     * Child views cached in the tile's tag when it is inflated, so rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView iv_pic,iv_red_ball;
        TextView tv_name;
    }
}
