/*
 * Binds a list of FileBean items to grid cells and shows each item's URL as an image through
 * Glide, with a default drawable while it loads or when it fails. Cells are inflated once and
 * reused through a ViewHolder kept in the view tag. Each bind hides the delete button and the
 * video bar.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.utils.MyVideoApkThumbLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailFileAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's list, so the adapter reads that list
	 * directly and sees later changes once the view is refreshed.
	 */
	private List<FileBean> data = new ArrayList<>();
	private Context context;
	private MyVideoApkThumbLoader loader;
	private static final String TAG = FeedDetailFileAdapter.class
			.getSimpleName();

	/**
	 * The list must not be null, because getCount calls size on it.
	 */
	public FeedDetailFileAdapter(List<FileBean> data, Context context) {
		super();
		this.data = data;
		this.context = context;
		loader = new MyVideoApkThumbLoader(context);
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
		// The position doubles as the id, so an id is only stable while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Only a fresh cell pays for inflation and the view lookups; a recycled cell reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridview_item_feedadd,
					null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.icon_delete = (ImageView) convertView
					.findViewById(R.id.iv_iconDelete);
			holder.videoIcon = (ImageView) convertView.findViewById(R.id.iv_video);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.videoBarParent = (LinearLayout) convertView.findViewById(R.id.ll_video);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is set on every bind because a recycled cell may come from any row.
		holder.icon_delete.setVisibility(View.GONE);
		Log.e(TAG, "url"+data.get(position).getContent()+"  da"+data.get(position).getCategory());
		holder.videoBarParent.setVisibility(View.GONE);
		Glide.with(context).load(data.get(position).getUrl())
				.placeholder(R.drawable.ic_list_item_default)
				.error(R.drawable.ic_list_item_default)
				.into(holder.icon);


		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		ImageView icon_delete;
		ImageView videoIcon;
		TextView timeView;
		LinearLayout videoBarParent;
	}
}
