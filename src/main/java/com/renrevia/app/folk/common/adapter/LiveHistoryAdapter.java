/*
 * Binds watched-camera entries to rows showing a Glide-loaded picture, the name and the camera's
 * city id as the number. The public isDeleting flag is read on each bind to show or hide the
 * delete buttons. Setting it does not redraw, so the caller must call notifyDataSetChanged. A
 * delete tap only reports the row position to the DeleteCameraListener; the adapter itself removes
 * nothing.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CameraBean;

import java.util.List;

/**
 * Cameras the user watched (picture, name, number). While isDeleting is set each row shows a
 * button that removes it from the history through the DeleteCameraListener. Shows the caller's
 * list itself.
 */
public class LiveHistoryAdapter extends BaseAdapter {
    /**
     * The caller's own list; removals made by the listener show after notifyDataSetChanged.
     */
    private final List<CameraBean.CamerasEntity> mData;
    private final Context mContext;
    /**
     * May stay null, and delete taps then do nothing.
     */
    private DeleteCameraListener mDeleteListener;
    /** Delete mode: the delete buttons show. */
    public boolean isDeleting = false;

    public LiveHistoryAdapter(List<CameraBean.CamerasEntity> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    public void setDeleteCameraListener(DeleteCameraListener listener) {
        this.mDeleteListener = listener;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_live_history, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.number = (TextView) convertView.findViewById(R.id.tv_id);
            // Kept as a plain View because only its visibility and click listener are used.
            holder.delete = convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CameraBean.CamerasEntity camera = mData.get(position);
        holder.name.setText(camera.getName());
        // Converted to text first, because TextView.setText(int) would look up a string resource
        // with that number instead.
        holder.number.setText(String.valueOf(camera.getCityId()));
        // ic_sklb_zwt shows while the picture loads and stays if the load fails.
        Glide.with(mContext).load(camera.getIcon()).error(R.drawable.ic_sklb_zwt)
                .placeholder(R.drawable.ic_sklb_zwt).into(holder.icon);
        holder.delete.setVisibility(isDeleting ? View.VISIBLE : View.GONE);
        // Set anew on each bind so that a recycled row reports its current position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onDeleteIconClick(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView number;
        View delete;
    }

    public interface DeleteCameraListener {
        void onDeleteIconClick(int position);
    }
}
