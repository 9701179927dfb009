/*
 * Receiver picker list: each TaskMgrTarget row shows its name and a selector whose selected state
 * follows the item, plus a round avatar loaded with Glide when showAvatar is on. Data storage and
 * item lookup come from MyBaseAdapter.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.List;

/**
 * @Description: 选择接收者列表Adapter
 */
public class ChooseReceiveAdapter<T> extends MyBaseAdapter {

    /**
     * Read only in getView and the setter does not redraw, so rows already shown follow a change
     * only after the list is redrawn, for example with notifyDataSetChanged.
     */
    private boolean showAvatar;

    public ChooseReceiveAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_choose_receiver, null);
            viewHolder = new ViewHolder();
            viewHolder.selectorView = (ImageView) convertView.findViewById(R.id.iv_selector);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChooseReceiveAdapter<T>.ViewHolder) convertView.getTag();
        }
        Object o = getItem(position);
        if (o != null && o instanceof TaskMgrTarget) {
            TaskMgrTarget item = (TaskMgrTarget) o;
            viewHolder.nameView.setText(item.getName());
            viewHolder.selectorView.setSelected(item.isSelected());
            if (showAvatar) {
                viewHolder.avatarView.setVisibility(View.VISIBLE);
                // Cancels any load left on the recycled view and shows the default first, so a
                // target with no icon does not keep another target's picture.
                Glide.clear(viewHolder.avatarView);
                viewHolder.avatarView.setImageResource(R.drawable.ic_avatar_round);
                if (!TextUtils.isEmpty(item.getIcon())) {
                    // Circle-cropped load, with the default avatar as placeholder and on error.
                    Glide.with(mContext)
                            .load(item.getIcon())
                            .bitmapTransform(new GlideCircleTransform(mContext))
                            .error(R.drawable.ic_avatar_round)
                            .placeholder(R.drawable.ic_avatar_round)
                            .into(viewHolder.avatarView);
                }
            } else {
                // Hidden explicitly rather than left as it was, so turning showAvatar off also
                // takes effect on recycled rows.
                viewHolder.avatarView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView selectorView;
        ImageView avatarView;
        TextView nameView;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }
}
