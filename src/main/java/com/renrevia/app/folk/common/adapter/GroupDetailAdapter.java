/*
 * Binds a list of GroupEaseUser entries into grid cells, storing each cell's ViewHolder as the
 * view tag so recycled cells skip the view lookups. An entry whose owner flag is set is drawn as
 * an add image only. Every other entry shows its nickname and an avatar loaded with Glide, plus a
 * delete badge when its delete flag is set. Taps on the add or delete images are reported by
 * position to the onIconClick given through setIconClick.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupEaseUser;

import java.util.List;

public class GroupDetailAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held as passed in, not copied; getCount and getView read it directly on every call, so it
     * must be set and non-null before the grid asks for rows.
     */
    private List<GroupEaseUser> data;
    private onIconClick iconClick;

    public GroupDetailAdapter(Context context, List<GroupEaseUser> data) {
        this.context = context;
        this.data = data;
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
        // The position doubles as the id, so ids follow list order rather than identifying a
        // particular user.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.item_gridview_group_detail,null);
            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.add = (ImageView)convertView.findViewById(R.id.iv_add);
            holder.delete = (ImageView)convertView.findViewById(R.id.iv_delete);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        if(data.get(position).isOwner()) {
            holder.add.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            // A new listener is attached on every bind, so a recycled cell always reports the
            // position it currently shows.
            holder.add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    iconClick.onAddClick(position);
                }
            });
        }else {
            holder.add.setVisibility(View.GONE);
            holder.tv_name.setText(data.get(position).getNick());
            holder.icon.setVisibility(View.VISIBLE);
            // Starts empty so that a null avatar and an empty one both take the default-icon path
            // through TextUtils.isEmpty.
            String avatar ="";
            if(data.get(position) != null) {
                avatar = data.get(position).getAvatar();
            }
            if(TextUtils.isEmpty(avatar)) {
                Glide.with(context)
                        .load(R.drawable.ic_avatar)
                        .into(holder.icon);

            }else {
                // The placeholder shows the default avatar while loading, and error keeps it if
                // the URL fails; dontAnimate skips the fade when a recycled cell swaps images.
                Glide.with(context)
                        .load(data.get(position).getAvatar())
                        .error(R.drawable.ic_avatar)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_avatar)
                        .into(holder.icon);
            }
            // Set in both branches because a recycled cell may come from an entry whose delete
            // flag differed.
            if(data.get(position).isDelete()) {
                holder.delete.setVisibility(View.VISIBLE);
            }else {
                holder.delete.setVisibility(View.GONE);
            }
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (iconClick != null) {
                        iconClick.onDeleteClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder{
        ImageView icon;
        TextView tv_name;
        ImageView add;
        ImageView delete;
    }

    public void setIconClick(onIconClick mIconClick){
        iconClick = mIconClick;
    }

    /**
     * Both callbacks receive the adapter position of the tapped cell, which callers use to index
     * the same list they passed in.
     */
    public interface onIconClick{
        void onDeleteClick(int postition);
        void onAddClick(int postition);
    }

}
