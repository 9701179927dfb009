/*
 * Renders a list of message categories, each with an icon, a title, an unread badge, a tip line
 * and an optional time. getView reads the tip object that may be attached to each item. From it
 * come the unread count (used when the item has none), the tip text, a visibility flag and a
 * timestamp. A flag of 1 shows the time and hides the arrow; any other value hides the time and
 * shows the arrow. The method also writes the tip's count back into the item.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.message.MessageOptionItem;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class MessageOptionAdapter extends MyBaseAdapter<MessageOptionItem> {

    public MessageOptionAdapter(Context context, List<MessageOptionItem> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.messsage_default_option_item, null);
            holder = new ViewHolder();

            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvUnreaded = (TextView) convertView.findViewById(R.id.tv_unreaded);
            holder.ivArrow = convertView.findViewById(R.id.iv_arrow);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        MessageOptionItem obj = mDataSet.get(position);
        // Null items leave the recycled row showing whatever it last displayed.
        if (obj != null) {
            holder.ivAvatar.setImageResource(obj.iconResId);
            holder.tvTitle.setText(obj.title);

            // Copies the tip's count into the item itself. Once it is 1 or more, later binds keep
            // that stored value and no longer read the tip.
            if (obj.unreaded < 1 && obj.tip != null) {
                obj.unreaded = obj.tip.getCount();
            }
            holder.tvUnreaded.setVisibility(obj.unreaded>0?View.VISIBLE:View.GONE);
            String strUnread = String.valueOf(obj.unreaded);
            // The badge is capped: 150 shows "99+", 99 shows "99", and 0 hides the badge.
            if (obj.unreaded>99) {
                strUnread = 99 + "+";
            }
            holder.tvUnreaded.setText(strUnread);

            String strTip = "";
            if (obj.tip != null) {
                strTip = obj.tip.getTip();
            }
            // With no tip, visible stays 0, so the time is hidden and the arrow shown.
            int visible = 0;
            if (obj.tip != null) {
                visible = obj.tip.getVisible();
            }
            holder.tvContent.setText(strTip);
            holder.tvTime.setVisibility(visible==1?View.VISIBLE: View.GONE);
            long createdAt = 0;
            if (obj.tip != null) {
                createdAt = obj.tip.getCreatedAt();
            }
            String dateFmt = "";
            // A createdAt of 0 means no time, so the time text is left empty instead of formatting
            // epoch zero.
            if (createdAt != 0) {
                dateFmt = DateUtils.getFormatTime(createdAt);
            }
            holder.tvTime.setText(dateFmt);
            holder.ivArrow.setVisibility(visible==1? View.GONE: View.VISIBLE);
            // Type 1 hides the tip line entirely; all other types show it, even when its text is
            // empty.
            if (obj.type == 1) {
                holder.tvContent.setVisibility(View.GONE);
            } else {
                holder.tvContent.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView ivAvatar;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvUnreaded;
        public View ivArrow;
        public TextView tvTime;
    }
}
