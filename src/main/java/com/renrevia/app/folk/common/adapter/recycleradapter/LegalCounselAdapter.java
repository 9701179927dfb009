/*
 * Lists legal advisers in a RecyclerView, one row per entry with an avatar, a name and a brief,
 * plus call and message buttons. Both buttons share one click listener per row, which reports the
 * bound position and entry to an OnActionListener set through setOnActionListener. If no listener
 * is set, taps do nothing.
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
import com.renrevia.app.folk.common.bean.village.LegalAdvisersData;

import java.util.List;

public class LegalCounselAdapter extends RecyclerView.Adapter<LegalCounselAdapter.ViewHolder> {

    private Context mContext;
    private List<LegalAdvisersData.LegalAdviser> mDataSet;
    private OnActionListener mOnActionListener;

    private int mAvatarWidth;
    private int mAvatarHeight;

    public LegalCounselAdapter(Context context, List<LegalAdvisersData.LegalAdviser> dataSet) {
        mContext = context;
        mDataSet = dataSet;

        // getDimensionPixelOffset converts the dimension resources to whole pixels, dropping any
        // fraction.
        mAvatarWidth = context.getResources().getDimensionPixelOffset(R.dimen.legal_consel_item_avatar_width);
        mAvatarHeight = context.getResources().getDimensionPixelOffset(R.dimen.legal_consel_item_avatar_height);
    }

    /**
     * onCall and onSendMsg receive the row position as it was at bind time, together with that
     * row's entry.
     */
    public interface OnActionListener<T> {
        public void onCall(int pos, T obj);
        public void onSendMsg(int pos, T obj);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView           ivAvatar;
        TextView            tvName;
        TextView            tvBrief;
        View                vCall;
        View                vMsg;

        public ViewHolder(View itemView) {
            super(itemView);

            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvBrief = (TextView) itemView.findViewById(R.id.tv_brief);

            vCall = itemView.findViewById(R.id.v_call);
            vMsg = itemView.findViewById(R.id.v_msg);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.legal_counsel_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final LegalAdvisersData.LegalAdviser obj = mDataSet.get(position);

        holder.tvName.setText(obj.getName());
        holder.tvBrief.setText(obj.getBrief());

        String iconUrl = obj.getIcon();
        // With no icon URL the default avatar is loaded directly. Otherwise the default avatar
        // serves as the placeholder while loading and as the fallback if the load fails.
        if (TextUtils.isEmpty(iconUrl)) {
            Glide.with(mContext)
                    .load(R.drawable.ic_avatar)
                    .into(holder.ivAvatar);
        } else {
            Glide.with(mContext)
                    .load(iconUrl)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .dontAnimate()
                    .into(holder.ivAvatar);
        }

        // One listener serves both buttons and tells them apart by comparing the clicked view with
        // the holder's vCall and vMsg. position and obj are the values captured for this bind.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null) {
                    if (v == holder.vCall) {
                        mOnActionListener.onCall(position, obj);
                    } else if (v == holder.vMsg) {
                        mOnActionListener.onSendMsg(position, obj);
                    }
                }
            }
        };

        holder.vMsg.setOnClickListener(onClickListener);
        holder.vCall.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, because its size is read without a
        // check; an empty list shows no rows.
        return mDataSet.size();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }
}
