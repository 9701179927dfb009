/*
 * Shows moment permission options as a list of selectable rows, where a top-level option can
 * expand into a nested list of its children. A row's look depends on whether its option has a
 * parent. Top-level rows use the vote radio background, show an arrow only when they have
 * children, and have no divider. Child rows use the contact radio background and have a divider on
 * every row but the last. An expanded top-level option with children gets a nested RecyclerView
 * whose adapter is another instance of this class, handed the same click listener and its group
 * position. Taps reach that one listener: top-level rows by their position, child rows by group
 * and child position.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.MomentPermissionOption;

import java.util.List;

public class MomentPermissionAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<MomentPermissionOption> mDataSet;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set by the enclosing adapter to the position of the parent row; only child rows read it,
     * when reporting a tap.
     */
    private int mGroupPosition;

    public MomentPermissionAdapter(Context context, List<MomentPermissionOption> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    /**
     * The one-argument form reports a top-level tap, and the two-argument form reports a child tap
     * inside that group.
     */
    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int childPosition);
        void onItemClick(int groupPosition);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView       ivSelector;
        TextView        tvTitle;
        TextView        tvSubTitle;
        ImageView       ivArrow;
        TextView        tvContent;
        RecyclerView    rvItems;
        View            vDivider;

        public ViewHolder(View itemView) {
            super(itemView);

            ivSelector = (ImageView) itemView.findViewById(R.id.iv_selector);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_items);
            vDivider = itemView.findViewById(R.id.v_divider);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_permission_option_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the list is null or the holder's layout position lies past its end.
        // The entry is then read at that layout position rather than at the position argument.
        if (mDataSet == null || mDataSet.size() <= holder.getLayoutPosition()) {
            return;
        }
        final MomentPermissionOption obj = mDataSet.get(holder.getLayoutPosition());
        if (holder instanceof ViewHolder) {
            ((ViewHolder)holder).tvSubTitle.setText(obj.getSubtitle());
            ((ViewHolder)holder).tvTitle.setText(obj.getTitle());
            ((ViewHolder)holder).tvContent.setText(obj.getContent());
            ((ViewHolder) holder).ivSelector.setSelected(obj.isSelected());

            // A null parent marks a top-level option.
            if (obj.getParent() == null) {
                ((ViewHolder)holder).ivSelector.setBackgroundResource(R.drawable.vote_radio_selector);
                if (obj.getParent() == null) {
                    if (obj.getChildren() == null || obj.getChildren().isEmpty()) {
                        ((ViewHolder)holder).ivArrow.setVisibility(View.GONE);
                    } else {
                        ((ViewHolder)holder).ivArrow.setVisibility(View.VISIBLE);
                    }
                } else {
                    ((ViewHolder)holder).ivArrow.setVisibility(View.VISIBLE);
                }
                // Inside this branch the parent is null, so the row ends with the arrow hidden
                // when the children list is null or empty and shown otherwise. The arrow then
                // points down only for an option that is expanded, selected and has children.
                if (obj.getParent() == null && obj.getChildren() == null || obj.getChildren().isEmpty()) {
                    ((ViewHolder)holder).ivArrow.setVisibility(View.GONE);
                } else {
                    ((ViewHolder)holder).ivArrow.setVisibility(View.VISIBLE);
                }
                ((ViewHolder)holder).ivArrow.setImageResource(
                        (obj.isExpanded() && obj.isSelected() && obj.getChildren() != null && obj.getChildren().size() > 0) ? R.drawable.ic_down_arrow : R.drawable.ic_right_arrow);
                ((ViewHolder) holder).vDivider.setVisibility(View.GONE);
            } else {
                ((ViewHolder)holder).ivSelector.setBackgroundResource(R.drawable.contact_radio_selector);
                ((ViewHolder)holder).ivArrow.setImageResource(R.drawable.ic_right_arrow);
                // Child rows show a divider below every row but the last. With 3 children, rows 0
                // and 1 have one and row 2 does not.
                if (holder.getLayoutPosition() == getItemCount() - 1) {
                    ((ViewHolder) holder).vDivider.setVisibility(View.GONE);
                } else {
                    ((ViewHolder)holder).vDivider.setVisibility(View.VISIBLE);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The kind of tap is chosen by the option's parent, and positions are read
                        // at tap time.
                        if (obj.getParent() == null) {
                            mOnItemClickListener.onItemClick(holder.getLayoutPosition());
                        } else {
                            mOnItemClickListener.onItemClick(mGroupPosition, holder.getLayoutPosition());
                        }
                    }
                }
            });

            // Only an expanded option with at least one child shows the nested list; every other
            // case falls through to hiding it.
            if (obj.isExpanded()) {
                List<MomentPermissionOption> items = obj.getChildren();
                if (items != null && items.size() > 0) {
                    // The layout manager is created once per row view and kept when the row is
                    // rebound.
                    if (((ViewHolder)holder).rvItems.getLayoutManager() == null) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                                mContext, LinearLayoutManager.VERTICAL, false);
                        ((ViewHolder) holder).rvItems.setLayoutManager(linearLayoutManager);
                    }

                    ((ViewHolder)holder).rvItems.setVisibility(View.VISIBLE);
                    // A recycled row reuses its nested adapter, which is handed the current
                    // group's children before it is refreshed.
                    MomentPermissionAdapter adapter = (MomentPermissionAdapter) ((ViewHolder) holder).rvItems.getAdapter();
                    if (adapter == null) {
                        adapter = new MomentPermissionAdapter(mContext, items);
                        ((ViewHolder)holder).rvItems.setAdapter(adapter);
                    } else {
                        adapter.mDataSet = items;
                        adapter.notifyDataSetChanged();
                    }
                    // Every bind resets the group position and the listener, so a reused nested
                    // adapter reports taps for the row it now shows.
                    adapter.setGroupPosition(holder.getLayoutPosition());
                    adapter.setOnItemClickListener(mOnItemClickListener);

                    // Returning here leaves the nested list visible; the line after the block
                    // hides it for all other rows.
                    return;
                }
            }

            ((ViewHolder)holder).rvItems.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both count as no rows.
        return (mDataSet == null || mDataSet.isEmpty()) ? 0 : mDataSet.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setGroupPosition(int groupPosition) {
        this.mGroupPosition = groupPosition;
    }
}
