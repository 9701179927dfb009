/*
 * Binds a list of option rows, each with a title and an optional full name, and makes the list
 * single-choice. Tapping a row reports its position to the registered listener, clears the
 * selected flag on every item, sets it on the tapped item and refreshes, so the selected row's
 * texts are drawn in the highlight color. Rows whose item is not an ItemInfoBean get no new text
 * or click handler on bind. The last row may get its own background color.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.utils.interfaces.CostomOnclickListener;

import java.util.List;

public class ChooseRegionOptionAdapter<T> extends MyBaseAdapter<T> {

    /**
     * Color resource id for the last row's background. 0, the default, means white like every
     * other row.
     */
    private int mLastItemBgColorRes;

    public ChooseRegionOptionAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    /**
     * 对外提供共享每个View item项的view对象
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    /**
     * 构建选项列表项，点击后标记为选中
     *
     * @param position    列表位置
     * @param convertView
     * @param parent
     * @return
     */
    private View createView(int position, View convertView, ViewGroup parent) {
        ChooseRegionOptionAdapter<T>.ViewHolder holder = null;

        // A recycled view already carries its holder in its tag, so the child lookups happen only
        // when a row is inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.option_item_base, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.tv_full_name = (TextView) convertView.findViewById(R.id.tv_full_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The click handler below reads this copy, so it reports the position this row was bound
        // for.
        int finallyPosition = position;

        // Every bind sets the background, because a recycled view may have been the last row
        // before. With 5 items, only position 4 uses mLastItemBgColorRes.
        if (position == (getCount() - 1)) {
            if (mLastItemBgColorRes != 0) {
                convertView.setBackgroundColor(mContext.getResources().getColor(mLastItemBgColorRes));
            } else {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        Object obj = getItem(position);

        if (null != obj && obj instanceof ItemInfoBean) {
            final ItemInfoBean itemInfoBean = (ItemInfoBean) obj;
            holder.titleView.setText(itemInfoBean.getName());
            holder.tv_full_name.setText(itemInfoBean.getFullName());

            // A null or empty full name hides the second line instead of leaving a blank gap.
            if(TextUtils.isEmpty(itemInfoBean.getFullName())){
                holder.tv_full_name.setVisibility(View.GONE);
            } else {
                holder.tv_full_name.setVisibility(View.VISIBLE);
            }

            // Selected items use yellow02 for both lines. Unselected ones use black_gray for the
            // full name and black for the title.
            holder.tv_full_name.setTextColor(itemInfoBean.isSelected() ? mContext.getResources().getColor(R.color.yellow02) : mContext.getResources().getColor(R.color.black_gray));
            holder.titleView.setTextColor(itemInfoBean.isSelected() ? mContext.getResources().getColor(R.color.yellow02) : mContext.getResources().getColor(R.color.black));

            // Each bind sets a new listener, replacing the one from the view's previous position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListenner.onClick(finallyPosition);

                    // Selection is reset only when the first item is an ItemInfoBean. Every item
                    // is then cast, so the list must hold only ItemInfoBean items.
                    if (mDataSet.get(0) instanceof ItemInfoBean) {
                        for (T t : mDataSet) {
                            ((ItemInfoBean) t).setSelected(false);
                        }

                        ((ItemInfoBean) mDataSet.get(finallyPosition)).setSelected(true);
                        // Rebinding all rows recolors the old selection to the normal colors and
                        // the new one to yellow02.
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView tv_full_name;
    }

    /**
     * Gets the tapped position before the selection flags change.
     */
    private CostomOnclickListener actionListenner;

    public void setOnCostomOnclickListener(CostomOnclickListener listener) {
        this.actionListenner = listener;
    }

    /**
     * Takes a color resource id, not a color value. It is resolved at bind time and applies from
     * the next bind of the last row.
     */
    public void setLastItemBgColorRes(int resColor) {
        this.mLastItemBgColorRes = resColor;
    }
}
