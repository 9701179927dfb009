/*
 * Adapts a list of messages for a ListView. Each row has a title, a time, a type label, a type
 * icon and an unread dot, and rows can slide open to show a delete button. getView reuses rows
 * through a tagged holder. It forwards taps on the row body and on the delete button to an
 * OnMessageCallback by position. refresh replaces the adapter's own copy of the data, redraws, and
 * closes any swipe menu the library still holds open.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    /**
     * A private copy. Changes the caller later makes to its list only show up after refresh.
     */
    private List<MessageBean> data = new ArrayList<>();
    private Context mContext;
    private OnMessageCallback messageCallback;

    public MessageListAdapter(Context context, List<MessageBean> data) {
        this.mContext = context;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent; the holder is stored as the tag so recycled rows skip the
            // findViewById lookups.
            convertView = View.inflate(mContext, R.layout.item_listview_homepage_1, null);
            holder = new ViewHolder();

            holder.convertView = (SwipeMenuLayout) convertView.findViewById(R.id.convertView);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.unread = convertView.findViewById(R.id.v_unread);
            holder.removeView = convertView.findViewById(R.id.tv_remove);
            holder.itemContainer = convertView.findViewById(R.id.item_container);

            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        if (data != null) {

            MessageBean obj = data.get(position);
            holder.title.setText(obj.getTitle());
            holder.time.setText(obj.getCreatedAt());
            // The label and the icon use different type mappings; for example, type 4 gets the
            // rescue icon but the system-notice label.
            holder.type.setText(getTypeText(obj.getType()));
            holder.image.setImageResource(getTypeImageResId(obj.getType()));
            holder.unread.setVisibility(obj.isReaded() ? View.GONE : View.VISIBLE);

            // Listeners are set again on every bind because a recycled row still has listeners
            // that captured the position of its previous item.
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageCallback != null) {
                        messageCallback.onClick(position);
                    }
                }
            });
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageCallback != null) {
                        messageCallback.onDelete(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Clears before copying, so a null list empties the adapter.
     */
    public void refresh(List<MessageBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();

        // 侧滑恢复默认
        SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
        // If the swipe library has a cached layout, it is closed smoothly so no row stays slid
        // open after the rows rebind.
        if(viewCache != null) {
            viewCache.smoothClose();
        }
    }

    /**
     * Type 1 maps to the notice string and 2 to the task string; any other value, including 0 and
     * 4, falls back to the system-notice string.
     */
    private String getTypeText(int type) {
        if (1 == type) {
            return mContext.getResources().getString(R.string.notice);
        } else if (2 == type) {
            return mContext.getResources().getString(R.string.task);
        } else {
            return mContext.getResources().getString(R.string.system_notice);
        }
    }

    public OnMessageCallback getMessageCallback() {
        return messageCallback;
    }

    public void setMessageCallback(OnMessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    /**
     * The default is the system-notice icon, so type 3 or -1 gets it; only 1, 2 and 4 have their
     * own icons.
     */
    private int getTypeImageResId(int type) {
        int resId = R.drawable.ic_type_system_notice;
        switch (type) {
            // 消息类型
            // 1-通知
            case 1:
                resId = R.drawable.ic_type_notice;
                break;
            // 2-任务
            case 2:
                resId = R.drawable.ic_task;
                break;
            case 4:
                resId = R.drawable.ic_rescue;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Both methods receive the adapter position captured when the row was last bound.
     */
    public interface OnMessageCallback {
        void onClick(int positon);

        void onDelete(int position);
    }

    private class ViewHolder {
        public SwipeMenuLayout convertView;
        ImageView image;
        TextView title;
        TextView time;
        public TextView type;
        private View unread;
        public View removeView;
        public View itemContainer;
    }
}
