/*
 * Adapts a private copy of a list to ListView rows, drawing each row with one of two layouts
 * chosen by a single mode shared by all rows. In VIEW mode a row shows the name and creation time
 * of a ResidentBean or ResidentItem and has a remove button; in EDIT mode a row shows a
 * ResidentInfoItem's key and value with a hint, an arrow and a required flag. Row clicks report
 * their position to the registered delete and item-click listeners. refresh swaps the contents,
 * redraws, and closes the cached swipe menu.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.resident.BasicResidentBean;
import com.renrevia.app.folk.common.bean.resident.ResidentBean;
import com.renrevia.app.folk.common.bean.resident.ResidentInfoItem;
import com.renrevia.app.folk.common.bean.resident.ResidentItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleInfoAdapter<T> extends BaseAdapter {

	private Context mContext;
	/**
	 * Filled by copying the caller's elements, so later changes to the caller's list show only
	 * after refresh.
	 */
	private List<T> mDataList = new ArrayList<T>();
	private LayoutInflater mInflater;
	private OnDeleteListener mOnDeleteListener;
	private MyOnItemClickListener mOnItemClickListener;
	public enum Type{
		VIEW, EDIT
	}
	private Type mType = Type.VIEW;
	/**
	 * Defaults to 0, which is not Gravity.LEFT, so content is right-aligned until
	 * setContentGravity(Gravity.LEFT) is called.
	 */
	private int contentGravity;
	private boolean visibleHint;

	public SimpleInfoAdapter(Context context, List<T> dataList) {
		this.mContext = context;
		if (dataList != null) {
			this.mDataList.addAll(dataList);
		}

		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int i) {
		return mDataList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// One view type per mode, so the recycler keeps the two row layouts apart.
		return Type.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row reports the current mode's ordinal, so after setType the ListView never passes
		// a row built for the other layout, whose holder has different fields filled.
		return mType.ordinal();
	}

	public View getView(final int position, View view, ViewGroup viewGroup) {
		if(mType == Type.EDIT){
			return getResidentEditView(position, view, viewGroup);
		}
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_info_resident, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.tvRemove = (TextView) view.findViewById(R.id.tv_remove);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Object object = getItem(position);
		if (object instanceof ResidentBean) {

			ResidentBean residentBean = (ResidentBean) object;

			holder.tvTime.setText(residentBean.getCreatedAt());
			holder.tvName.setText(residentBean.getName());
			// A new listener is set on every bind, so a recycled row reports its current position
			// rather than the one it was first built for.
			holder.tvRemove.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(null != mOnDeleteListener){
						mOnDeleteListener.onDelete(position);
					}
				}
			});

		} else if (object instanceof ResidentItem) {

			ResidentItem residentEditItem = (ResidentItem) object;

			BasicResidentBean basics = residentEditItem.getBasics();

			holder.tvTime.setText(residentEditItem.getCreatedAt());

			// When basics is null the name and remove listener are cleared, so a recycled row
			// does not keep the previous item's name and delete callback.
			if (basics == null) {
				holder.tvName.setText("");
				holder.tvRemove.setOnClickListener(null);
			} else {
				holder.tvName.setText(basics.getName());

				holder.tvRemove.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(null != mOnDeleteListener){
							mOnDeleteListener.onDelete(position);
						}
					}
				});

			}

		}

		// Name and time share this listener for item clicks; the remove button keeps its own
		// delete listener.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null){
					mOnItemClickListener.onItemClick(position);
				}
			}
		};

		holder.tvName.setOnClickListener(onClickListener);
		holder.tvTime.setOnClickListener(onClickListener);

		return view;
	}

	private class ViewHolder {

		TextView tvName;

		TextView tvStatus;

		public TextView tvRemove;

		TextView tvTime;

		TextView tvContent;

		public ImageView ivArrow;

		public View tvFlag;
	}

	/**
	 * A null list leaves the adapter empty rather than failing.
	 */
	public void refresh(List<T> dataList) {
		mDataList.clear();
		if (dataList != null) {
			mDataList.addAll(dataList);
		}
		notifyDataSetChanged();
		// Closes the swipe menu the library keeps cached, so a row left swiped open is not shown
		// over the new data.
		SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
		if (viewCache != null) {
			viewCache.smoothClose();
		}
	}

	/**
	 * Only stores the mode and does not redraw; call refresh or notifyDataSetChanged for existing
	 * rows to switch layout.
	 */
	public void setType(Type type) {
		mType = type;
	}

	/**
	 * Edit rows reuse ViewHolder, putting the title in tvName; tvStatus, tvTime and tvRemove stay
	 * null here.
	 */
	private View getResidentEditView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_info_edit, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) view
					.findViewById(R.id.tv_content);
			holder.ivArrow = (ImageView) view
					.findViewById(R.id.iv_arrow);
			holder.tvFlag = view.findViewById(R.id.tv_flag);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Gravity.LEFT (3) is applied as given; any other value, such as the default 0 or
		// Gravity.CENTER, falls back to Gravity.RIGHT.
		if(contentGravity == Gravity.LEFT){
			holder.tvContent.setGravity(contentGravity);
		}else{
			holder.tvContent.setGravity(Gravity.RIGHT);
		}

		Object object = getItem(position);
		if(object instanceof ResidentInfoItem) {
			ResidentInfoItem residentInfoItem = (ResidentInfoItem) object;
			holder.tvName.setText(residentInfoItem.getKey());
			// A null or empty value writes an empty string, so a recycled row loses its old text
			// and the hint can show.
			if (!TextUtils.isEmpty(residentInfoItem.getValue())) {
				holder.tvContent.setText(residentInfoItem.getValue());
			}else{
				holder.tvContent.setText("");
			}
			// Editable rows hide the arrow with INVISIBLE, keeping its space, and use the enter
			// hint; other rows show the arrow with the select hint. With visibleHint false both
			// hints are blank.
			if(residentInfoItem.isEdit()){
				holder.ivArrow.setVisibility(View.INVISIBLE);
				String hint = mContext.getResources().getString(R.string.please_enter);
				holder.tvContent.setHint(visibleHint ? hint : "");
			}else {
				holder.ivArrow.setVisibility(View.VISIBLE);
				String hint = mContext.getResources().getString(R.string.please_select);
				holder.tvContent.setHint(visibleHint ? hint : "");
			}
			if(residentInfoItem.isRequire()){
				holder.tvFlag.setVisibility(View.VISIBLE);
			}else{
				// GONE, unlike the arrow's INVISIBLE, frees the flag's space in the row.
				holder.tvFlag.setVisibility(View.GONE);
			}

		}

		return view;
	}

	/**
	 * Read on each edit-row bind; only Gravity.LEFT changes the alignment.
	 */
	public void setContentGravity(int gravity) {
		contentGravity = gravity;
	}

	public OnDeleteListener getOnDeleteListener() {
		return mOnDeleteListener;
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.mOnDeleteListener = onDeleteListener;
	}

	public MyOnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	/**
	 * Receives the adapter position of a row whose name or time was tapped.
	 */
	public interface MyOnItemClickListener {
		void onItemClick(int position);
    }


	/**
	 * Receives the adapter position of the row whose remove button was tapped.
	 */
	public interface OnDeleteListener {
		void onDelete(int position);
	}

	/**
	 * Read on each edit-row bind; when false, both hint strings are replaced with an empty string.
	 */
	public void setVisibleHint(boolean visibleHint) {
		this.visibleHint = visibleHint;
	}
}
