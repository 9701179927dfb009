/*
 * Feeds a RecyclerView with volunteer applicant rows, or with one placeholder row when the data
 * list is null or empty. getItemCount and getItemViewType use the same emptiness test, so
 * onCreateViewHolder inflates either the empty layout or the item layout, and onBindViewHolder
 * fills only item holders. Each row has a normal state, with tvTime shown and delete hidden, and a
 * delete state, with tvTime02 and the delete button shown. A long click enters the delete state
 * only when isMyActivity is true, and a tap returns the row to normal and reports to the
 * registered listener. refresh clears and refills the list in place.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.VolunteerApplicantListBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class VolunteerApplicantListAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType; the choice depends only on whether the list is
     * empty, so every position gets the same type.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_EMPTY = 1;
    private Context mContext;
    private List<VolunteerApplicantListBean.ListBean> mDataSet;
    private OnItemClickListener mOnItemClickListener;
    /**
     * When false, a long click shows a toast and does not reveal the delete button.
     */
    private boolean isMyActivity;

    /**
     * dataSet is kept by reference, so refresh clears and refills the caller's own list.
     */
    public VolunteerApplicantListAdapter(Context context, List<VolunteerApplicantListBean.ListBean> dataSet, boolean isMyActivity) {
        this.mContext = context;
        this.mDataSet = dataSet;
        this.isMyActivity = isMyActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == ITEM_EMPTY) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_empty_common, parent, false);
            holder = new EmptyViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.volunteer_applicantlist_item, parent, false);
            holder = new VolunteerApplicantListAdapter.ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VolunteerApplicantListAdapter.ViewHolder) {
            // The item is read by the holder's layout position at bind time; this captured obj is
            // what the click and delete callbacks receive later.
            final VolunteerApplicantListBean.ListBean obj = mDataSet.get(holder.getLayoutPosition());
            ((VolunteerApplicantListAdapter.ViewHolder) holder).tvName.setText(UiUtils.subStringWithEnd(obj.getName(), 6));
            ((VolunteerApplicantListAdapter.ViewHolder) holder).tvTime.setText(DateUtils.getTimeWithoutCurrentYear(obj.getCreatedAt()));
            ((VolunteerApplicantListAdapter.ViewHolder) holder).tvTime02.setText(DateUtils.getTimeWithoutCurrentYear(obj.getCreatedAt()));
            // Recycled holders may still be in the delete state from an earlier long click, so
            // every bind resets them to normal first.
            showNormal((VolunteerApplicantListAdapter.ViewHolder) holder);
            // Falls back to ic_avatar when loading fails; DiskCacheStrategy.ALL keeps both the
            // source and the transformed image in the disk cache.
            Glide.with(mContext)
                    .load(obj.getIcon())
                    .error(R.drawable.ic_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(((VolunteerApplicantListAdapter.ViewHolder) holder).ivAvatar);

            // The background follows position: the last row gets the footer shape and loses its
            // divider, the first row gets the header shape, and the others get the middle shape.
            // With three items, positions 0, 1 and 2 get header, middle and footer. With one item
            // the last-row check runs first, so the only row gets the footer shape.
            if (holder.getLayoutPosition() == getItemCount() - 1) {
                ((VolunteerApplicantListAdapter.ViewHolder) holder).vDivider.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.list_footer_round_bg);
            } else {
                ((VolunteerApplicantListAdapter.ViewHolder) holder).vDivider.setVisibility(View.VISIBLE);
                if (holder.getLayoutPosition() == 0) {
                    holder.itemView.setBackgroundResource(R.drawable.list_header_round_bg);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.list_middle_round_bg);
                }
            }

            // A tap closes any delete state on this row, then reports the current position and the
            // bound item if a listener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNormal((ViewHolder) holder);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(
                                holder.getLayoutPosition(),
                                obj
                        );
                    }
                }
            });

            // Returning false without permission leaves the long press unconsumed; returning true
            // marks it handled after the delete state is shown.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isMyActivity) {
                        MyToastUtils.showToast("没有删除权限");
                        return false;
                    }
                    showDetede((ViewHolder) holder);
                    return true;
                }
            });

            ((VolunteerApplicantListAdapter.ViewHolder) holder).ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens contact detail only for a nonzero user id. mContext is cast to
                    // BaseActivity here, so an adapter built with any other Context would throw a
                    // ClassCastException on this tap.
                    if (null != obj) {
                        if (null != mContext && 0 != obj.getUserId()) {
                            UiUtils.jumpToContactDetail((BaseActivity) mContext, obj.getUserId(), ((BaseActivity) mContext).myPrefs.id().get());
                        }
                    }
                }
            });

            ((VolunteerApplicantListAdapter.ViewHolder) holder).vDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the holder along with the position and item, so it can act
                    // on this specific row.
                    mOnItemClickListener.onItemDelete(
                            holder.getLayoutPosition(),
                            obj,
                            holder
                    );
                }
            });
        }
    }

    /**
     * Enters the delete state by swapping tvTime for tvTime02 and showing the delete button;
     * showNormal reverses these same three views.
     */
    private void showDetede(final ViewHolder holder) {
        holder.tvTime02.setVisibility(View.VISIBLE);
        holder.tvTime.setVisibility(View.GONE);
        holder.vDelete.setVisibility(View.VISIBLE);
    }

    public void showNormal(final ViewHolder holder) {
        holder.tvTime02.setVisibility(View.GONE);
        holder.tvTime.setVisibility(View.VISIBLE);
        holder.vDelete.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list and an empty list are treated alike, which produces a single ITEM_EMPTY row.
        if (null == mDataSet || mDataSet.isEmpty()) {
            return ITEM_EMPTY;
        } else {
            return ITEM_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 when there is no data so the placeholder has a slot; getDataItemCount gives
        // the real number of items.
        return (null == mDataSet || mDataSet.isEmpty()) ? 1 : mDataSet.size();
    }

    /**
     * The real item count: 0 for a null or empty list, where getItemCount would return 1.
     */
    public int getDataItemCount() {
        return null == mDataSet ? 0 : mDataSet.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * mDataSet must be non-null because clear is called on it. A null argument leaves the list
     * empty, and the adapter then shows the placeholder row.
     */
    public void refresh(List list) {
        mDataSet.clear();
        if (null != list) {
            mDataSet.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Declared generic, but the adapter holds it raw and always passes a
     * VolunteerApplicantListBean.ListBean as t.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T t);

        void onItemLongClick(int position, T t);

        void onItemDelete(int position, T t, RecyclerView.ViewHolder holder);
    }

    /**
     * Looks up the child views once for each inflated row; the view with id tv_delete is held as
     * vDelete.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvTime02;
        View vDivider;
        TextView vDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTime02 = (TextView) itemView.findViewById(R.id.tv_time02);
            vDivider = itemView.findViewById(R.id.v_divider);
            vDelete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Holder for the placeholder layout; nothing is bound to it.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
