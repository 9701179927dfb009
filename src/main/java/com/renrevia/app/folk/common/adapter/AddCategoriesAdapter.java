/*
 * Renders a list of category rows, each with an optional icon and a label, reusing recycled row
 * views through a tagged holder. InfoItem items show their label and icon resource.
 * MyPublishActivity.CategoryItem items show as centred text at a fixed menu height with no icon.
 * Other items leave the recycled row as it was, apart from icon visibility. setIconVisible
 * switches icons off for every row at the next rebind.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity;

import java.util.List;

public class AddCategoriesAdapter extends MyBaseAdapter {

    /**
     * Default true; when false, the icon is hidden even for items that carry an icon resource.
     */
    private boolean mIconVisible = true;

    public AddCategoriesAdapter(Context mContext, List mDataSet) {
        super(mContext, mDataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_category, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.label = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setVisibility(mIconVisible?View.VISIBLE:View.GONE);
        final Object item = getItem(position);
        if (item != null) {
            if(item instanceof InfoItem){
                InfoItem infoItem = (InfoItem) item;
                holder.label.setText(infoItem.label);
                // An icon id of zero or less counts as no icon, so the view is hidden rather than
                // left showing a recycled row's image.
                if(infoItem.iconResId > 0 && mIconVisible){
                    holder.icon.setImageResource(infoItem.iconResId);
                }else{
                    holder.icon.setVisibility(View.GONE);
                }
            }else if (item instanceof MyPublishActivity.CategoryItem){
                MyPublishActivity.CategoryItem info = (MyPublishActivity.CategoryItem) item;
                holder.label.setText(info.toString());
                holder.icon.setVisibility(View.GONE);
                // Existing label params are reused and edited in place; the cast assumes the label
                // sits in a LinearLayout in item_category.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.label.getLayoutParams();
                int height = mContext.getResources().getDimensionPixelOffset(R.dimen.my_publish_menu_item_height);
                if(params == null){
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
                }else{
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = height;
                }
                params.gravity = Gravity.CENTER;
                holder.label.setLayoutParams(params);
                holder.label.setGravity(Gravity.CENTER);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView label;
    }

    /**
     * Takes effect only when rows are next bound; it does not notify the list itself.
     */
    public void setIconVisible(boolean iconVisible) {
        mIconVisible = iconVisible;
    }
}
