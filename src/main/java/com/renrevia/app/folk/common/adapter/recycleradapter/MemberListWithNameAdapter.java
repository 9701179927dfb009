/*
 * Shows members from a list of user map entries as avatar-and-name rows in a RecyclerView, using
 * one layout for the whole list, chosen by a type value the caller sets. The normal type uses a
 * compact row and passes names through UiUtils.subStringWithEnd with a limit of 5.
 * ITEM_VIEW_TYPE_SOLVER_LIST uses a wider row with a limit of 10 and a separator line between
 * rows. A tap on any row reports only the tapped position to an OnItemClickListener, so the caller
 * looks up the entry itself.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class MemberListWithNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ConflictBean.UserMapBean> mDataSet;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Defaults to the normal layout; getItemViewType returns this value for every position.
     */
    private int Type = ITEM_VIEW_TYPE_NORMAL;

    public MemberListWithNameAdapter(Context context, List<ConflictBean.UserMapBean> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;
    /**
     * Public so callers can pass it to setType; any other value falls back to the normal row
     * layout.
     */
    public static final int ITEM_VIEW_TYPE_SOLVER_LIST=2;


    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        ImageView ivOwner;

        public BaseViewHolder(View itemView) {
            super(itemView);

            ivIcon = (ImageView) itemView.findViewById(R.id.icon);
            tvName = (TextView) itemView.findViewById(R.id.title);
            ivOwner = (ImageView) itemView.findViewById(R.id.owner);
        }
    }
    /**
     * Declares its own ivIcon and tvName, which hide the base class fields of the same names. Code
     * holding a ViewHolder reference reaches these fields, whose name view is looked up by id name
     * rather than title.
     */
    class ViewHolder extends BaseViewHolder {
        ImageView ivIcon;
        TextView tvName;

         public ViewHolder(View itemView) {
            super(itemView);

            ivIcon = (ImageView) itemView.findViewById(R.id.icon);
            tvName = (TextView) itemView.findViewById(R.id.name);
        }
    }
    private class FooterViewHolder extends BaseViewHolder{
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
   /**
    * Also hides the base fields with its own, looked up by ids icon and name, and adds the
    * separator line.
    */
   private class SolverViewHolder extends BaseViewHolder{
       TextView tvName;
       ImageView ivIcon;
       View line;

       public SolverViewHolder(View itemView) {
           super(itemView);
           ivIcon = (ImageView) itemView.findViewById(R.id.icon);
           tvName = (TextView) itemView.findViewById(R.id.name);
           line = itemView.findViewById(R.id.line);
       }
   }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType == ITEM_VIEW_TYPE_SOLVER_LIST){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar_name_with_more, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar_name02, parent, false);
        }
        // Any type other than the solver list, including the footer type, yields a normal
        // ViewHolder.
        RecyclerView.ViewHolder holder = viewType== ITEM_VIEW_TYPE_SOLVER_LIST ? new SolverViewHolder(view) : new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof ViewHolder){
            final ConflictBean.UserMapBean obj = mDataSet.get(position);
            String userName = obj.getUserName();
            String icon = obj.getUserIcon();
            obj.getUserId();

            ((ViewHolder) holder).tvName.setText(UiUtils.subStringWithEnd(userName, 5));

            // An empty or null icon loads the default avatar directly. Otherwise the default
            // avatar is the placeholder and the fallback on failure.
            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext)
                        .load(R.drawable.ic_avatar)
                        .into(((ViewHolder) holder).ivIcon);
            } else {
                Glide.with(mContext)
                        .load(icon)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .into(((ViewHolder) holder).ivIcon);
            }



        }else if(holder instanceof SolverViewHolder){
            final ConflictBean.UserMapBean obj = mDataSet.get(position);
            SolverViewHolder solverViewHolder = (SolverViewHolder)holder;
            String userName = obj.getUserName();
            String icon = obj.getUserIcon();
            obj.getUserId();

            ((SolverViewHolder) holder).tvName.setText(UiUtils.subStringWithEnd(userName, 10));

            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext)
                        .load(R.drawable.ic_avatar)
                        .into(((SolverViewHolder) holder).ivIcon);
            } else {
                Glide.with(mContext)
                        .load(icon)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .into(((SolverViewHolder) holder).ivIcon);
            }
            // The separator is hidden under the last row only. With 4 members it shows on rows 0
            // to 2 and is gone on row 3.
            solverViewHolder.line.setVisibility(position==mDataSet.size()-1 ? View.GONE : View.VISIBLE);
        }

        // The listener reads the layout position at tap time and is attached whichever holder type
        // was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(holder.getLayoutPosition());
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return getType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return (mDataSet == null)?0:(mDataSet.size());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
