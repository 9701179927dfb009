/*
 * Binds a list of camera entries to rows that show each entry's icon, name and city id, and reuses
 * the child views of recycled rows through a holder kept in the row's tag. The public isDeleting
 * flag switches every row between a normal look and a deleting look, in which the delete button, a
 * background strip and a gray overlay are visible. A tap on the delete button reports the row's
 * position to the DeleteCameraListener, if one is set.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CameraBean;

import java.util.List;

public class MonitorLiveAdapter extends BaseAdapter {
	private DeleteCameraListener deleteCameraListener ;
	private boolean isDebug;

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	private List<CameraBean.CamerasEntity> data;
	private Context context;
	/**
	 * Read on every bind. Rows already on screen keep their old look until they are bound again,
	 * for instance after notifyDataSetChanged.
	 */
	public boolean isDeleting = false;

	public MonitorLiveAdapter(List<CameraBean.CamerasEntity> data, Context context) {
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

	/**
	 * The delete click listener is set again on each bind, so a recycled row reports the position
	 * it now shows and not the one it was created for.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_listview_monitorlive, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_id);
			holder.deleter = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			holder.v_gray = convertView.findViewById(R.id.v_gray);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.deleter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(deleteCameraListener!=null){
					deleteCameraListener.onDeleteIconClick(position);
				}
			}
		});
		if (isDeleting) {
			holder.deleter.setVisibility(View.VISIBLE);
			holder.ll_bg.setVisibility(View.VISIBLE);
			holder.v_gray.setVisibility(View.VISIBLE);
		} else {
			holder.v_gray.setVisibility(View.GONE);
			holder.ll_bg.setVisibility(View.GONE);
			holder.deleter.setVisibility(View.GONE);
		}
		holder.name.setText(data.get(position).getName());
		// Joining with the empty string gives setText a String. If getCityId returns an int, a
		// bare int would be taken as a string resource id.
		holder.distance.setText(""+data.get(position).getCityId());
		if(isDebug){
			CameraBean.CamerasEntity e = data.get(position);
			e.getIconResId();
			String iconUrl = e.getIcon();
			// The same drawable is shown while the icon loads and when loading fails.
			Glide.with(context).load(iconUrl).error(R.drawable.ic_sklb_zwt)
					.placeholder(R.drawable.ic_sklb_zwt).into(holder.icon);
		}else{
			Glide.with(context).load(data.get(position).getIcon()).error(R.drawable.ic_sklb_zwt)
					.placeholder(R.drawable.ic_sklb_zwt).into(holder.icon);
		}
		return convertView;
	}


	/**
	 * Filled once per inflated row and stored with setTag, so later binds skip the findViewById
	 * calls.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView distance;
		TextView deleter;
		LinearLayout ll_bg;
		View v_gray;
	}

	//提供set方法
	public void setDeleteCameraListener(DeleteCameraListener deleteCamera) {
		this.deleteCameraListener =  deleteCamera ;
	}

	//定义接口
	public interface DeleteCameraListener {
		void onDeleteIconClick(int position);
	}

}
