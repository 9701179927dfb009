/*
 * ListView adapter for board entries: each row shows a title, a dotted creation date and a publish
 * state, and its delete, edit and state buttons report the row position to an OnViewClick
 * listener. The caller's list is used directly rather than copied, so the caller edits it and
 * calls notifyDataSetChanged to update the rows.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.board.BoardListBean;

import java.util.List;

public class BoardListAdpter extends BaseAdapter {
    private List<BoardListBean.ListBean> data;
    private Context context;
    private OnViewClick onViewClick;

    /**
     * Each callback gets the row position, not the item; the receiver looks the item up in the
     * same list.
     */
    public interface OnViewClick {
        void onDelete(int position);

        void onEditClick(int position);

        void onChangeState(int position);
    }

    public BoardListAdpter(List<BoardListBean.ListBean> data, Context context) {
        // Kept by reference; getCount and getItem follow whatever this list holds.
        this.data = data;
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_boardlist, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.edit = (TextView) convertView.findViewById(R.id.tv_edit);
            viewHolder.changeState = (TextView) convertView.findViewById(R.id.tv_changeState);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.iv_isPublic = (ImageView)convertView.findViewById(R.id.iv_isPublic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(data.get(position).getTitle());
        // Takes characters 0-3, 5-6 and 8-9 of getCreatedAt, so a value shaped like YYYY-MM-DD...
        // becomes YYYY.MM.DD; the string must be at least 10 characters long.
        viewHolder.time.setText(data.get(position).getCreatedAt().substring(0, 4) + "." +
                data.get(position).getCreatedAt().substring(5, 7) + "." +
                data.get(position).getCreatedAt().substring(8, 10));

        // Status 1 gets the 取消发布 label and image_yifabuaaa; every other status gets 发布 and
        // image_quxiaofabumm. Both branches set the label and image, so a recycled row never keeps
        // the previous row's state.
        if (data.get(position).getStatus() == 1) {
            viewHolder.changeState.setText("取消发布");
            viewHolder.iv_isPublic.setImageDrawable(context.getResources().getDrawable(R.drawable.image_yifabuaaa));
        } else {
            viewHolder.changeState.setText("发布");
            viewHolder.iv_isPublic.setImageDrawable(context.getResources().getDrawable(R.drawable.image_quxiaofabumm));
        }
        //删除
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClick != null) {
                    onViewClick.onDelete(position);
                }
            }
        });
        //编辑
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClick != null) {
                    onViewClick.onEditClick(position);
                }
            }
        });
        //修改状态
        viewHolder.changeState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClick != null) {
                    onViewClick.onChangeState(position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView title, edit, changeState, time;
        ImageView delete, iv_isPublic;
    }

    public void setOnViewClick(OnViewClick onViewClick) {
        this.onViewClick = onViewClick;
    }
}
