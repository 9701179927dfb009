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

import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.utils.DeviceInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for home service entries; only items that are HomepageEntryData.Services get an
 * icon and name, other items keep an empty cell.
 */
public class HomeServiceTabAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mData = new ArrayList<>();
    private int mImageWidth;
    private int mImageHeight;

    public HomeServiceTabAdapter(Context context, List<T> data) {
        mContext = context;
        // The caller's list is kept by reference, so changes to it show after
        // notifyDataSetChanged.
        mData = data;
    }

    @Override
    public int getCount() {
        // At most 9 cells are shown; a list of 12 yields 9 and a list of 4 yields 4.
        return mData.size()<=9?mData.size(): 9;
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

            convertView = View.inflate(mContext, R.layout.item_service_tab_home, null);


            // This height is applied only when a view is first inflated, so a recycled view keeps
            // whatever params it was last given.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dip2px(mContext, DeviceInfoUtils.getMatch(94.0F)));
            convertView.setLayoutParams(lp);
            convertView.setBackgroundColor(Color.WHITE);

            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_red_ball = (ImageView) convertView.findViewById(R.id.iv_red_ball);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_unread_num = (TextView) convertView.findViewById(R.id.tv_unread_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //按设定的尺寸重置条目宽高
        if (mImageWidth > 0 && mImageHeight > 0) {
            // The cast assumes the parent has already replaced the LinearLayout params with
            // AbsListView params; if the LinearLayout params from above are still attached, the
            // cast throws.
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
        // A null or non-Services item leaves the cell as it was bound last time, which may be a
        // recycled cell showing another entry.
        if (data == null || !(data instanceof HomepageEntryData.Services)) {
            return convertView;
        }

        HomepageEntryData.Services bean = (HomepageEntryData.Services) data;
        int type = bean.type;
        // Names are cut to 6 characters by the helper so long titles fit the cell.
        holder.tv_name.setText(UiUtils.subStringWithEnd(bean.name, 6));
        // Reset before the switch because only case 5 turns the unread count back on, and recycled
        // views could otherwise keep an old count.
        holder.tv_unread_num.setVisibility(View.GONE);

        switch (type) {
            case 1:
                holder.iv_pic.setImageResource(R.drawable.ic_quick_question);
                Utils.setRedBallVisibility(holder.iv_red_ball, 401);
                break;
            // Type 2 sets no icon, so a recycled view keeps its previous image.
            case 2:
                break;
            case 3:
                holder.iv_pic.setImageResource(R.drawable.ic_conflict_resolution);
                Utils.setRedBallVisibility(holder.iv_red_ball, 10003);
                break;
            case 4:
                holder.iv_pic.setImageResource(R.drawable.icon_volunteer);
                Utils.setRedBallVisibility(holder.iv_red_ball, 402);
                break;
            case 8:
                holder.iv_pic.setImageResource(R.drawable.icon_bmdh);
                break;
            case 6:
                holder.iv_pic.setImageResource(R.drawable.the_mail);
                Utils.setRedBallVisibility(holder.iv_red_ball, 1001, 1002);
                break;
            case 7:
                holder.iv_pic.setImageResource(R.drawable.the_mail2);
                break;
            case 5:
                holder.iv_pic.setImageResource(R.drawable.icon_notice);
                holder.iv_red_ball.setVisibility(View.GONE);
                // The unread notice count is read from preferences under key "1", with 0 when
                // absent.
                int unRead = PreferencesUtils.getInt(BesafeApplication.applicationContext, "1", 0);
                if (unRead > 0) {
                    holder.tv_unread_num.setVisibility(View.VISIBLE);
                    holder.tv_unread_num.setText(unRead + "");
                }
                break;
            // Hidden views are never made visible again in this method, so a recycled placeholder
            // cell stays blank when reused for a real entry.
            case 99:
                //隐藏占位
                holder.iv_pic.setVisibility(View.GONE);
                holder.tv_name.setVisibility(View.GONE);
                holder.iv_red_ball.setVisibility(View.GONE);
                break;
            default:
                //隐藏占位
                holder.iv_pic.setVisibility(View.GONE);
                holder.tv_name.setVisibility(View.GONE);
                holder.iv_red_ball.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * Both values must be above 0 for the override to apply; with either at 0 the inflated size
     * stays.
     */
    public void setImageSize(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    class ViewHolder {
        ImageView iv_pic;
        ImageView iv_red_ball;
        TextView tv_name;
        TextView tv_unread_num;
    }
}
