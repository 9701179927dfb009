/*
 * Shows survey cards in a RecyclerView built on AbstractRecyclerAdapter. onNewViewHolder inflates
 * one card layout, and bindData sends SurveyListBean.ListBean items to bindMomentData while items
 * of other types are not bound. Each card shows the author, title, status label and avatar, plus a
 * nested ListView of at most mMaxVisibleOptions options. That list is driven by a
 * SimpleSurveyOptionListAdapter that is created on the first bind and reused afterwards. The
 * option limit is read on every bind, while voteNumberVisibility and singleLine are read only when
 * a card's option adapter is first created.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.SimpleSurveyOptionListAdapter;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class VoteRecyclerAdapter<T> extends AbstractRecyclerAdapter<T> {

    public static class ViewHolder extends AbstractRecyclerAdapter.BaseViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvTime;
        public ImageView ivOption;
        public TextView tvStatus;
        public TextView tvTitle;
        public ListView lv;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            lv = (ListView) itemView.findViewById(R.id.lv);
        }
    }

    public VoteRecyclerAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    protected RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vote_recycler_item, parent, false);
        return new VoteRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int pos) {
        final T item = mDataSet.get(pos);
        // Items of any other type leave the holder showing whatever it held before.
        if (item instanceof SurveyListBean.ListBean) {
            bindMomentData((ViewHolder) holder, (SurveyListBean.ListBean) item, pos);
        }
    }

    /**
     * Defaults copied into each option adapter at the moment it is created.
     */
    private boolean voteNumberVisibility = true;
    private boolean singleLine = false;
    /**
     * Limit on options copied into each card; the default of 0 behaves like a limit of 1 in the
     * loop in bindMomentData.
     */
    private int mMaxVisibleOptions;

    private void bindMomentData(ViewHolder holder, final SurveyListBean.ListBean bean, final int position) {
        holder.tvName.setText(bean.getUsername());
        holder.tvTitle.setText(bean.getTitle());
        // A status of 0 counts as in progress and shows the first label unselected; any other
        // value marks tvStatus selected and shows the second label.
        boolean isPressing = bean.getStatus() == 0;
        holder.tvStatus.setSelected(!isPressing);
        holder.tvStatus.setText(isPressing ? "进行中" : "已结束");

        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
        String icon = bean.getUserIcon();
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext)
                    .load(R.drawable.ic_avatar)
                    .into(holder.ivAvatar);
        } else {
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(holder.ivAvatar);
        }

        // Only the position is reported, so the listener has to look up the item itself.
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnOptionListener) {
                    mOnOptionListener.onOptionClick(position);
                }
            }
        });

        // Options are copied until index mMaxVisibleOptions - 1 is reached. With a limit of 3 and
        // five options, i = 0, 1 and 2 are added and the break fires at i = 2. With the default
        // limit of 0, the check i >= -1 is true at once, so only the first option is kept.
        List<VoteOption> options = new ArrayList<>();
        options.clear();
        if (bean.getOptions() != null && bean.getOptions().size() > 0) {
            for (int i = 0; i < bean.getOptions().size(); i++) {
                VoteOption item = bean.getOptions().get(i);
                options.add(item);
                if (i >= (mMaxVisibleOptions - 1)) {
                    break;
                }
            }
        }
        // The nested ListView keeps its adapter when the row is recycled. The first bind creates
        // and configures one, and later binds update only the type and the options, so
        // voteNumberVisibility or singleLine changed afterwards do not reach an existing adapter.
        SimpleSurveyOptionListAdapter adapter = (SimpleSurveyOptionListAdapter) holder.lv.getAdapter();
        if (null == adapter) {
            adapter = new SimpleSurveyOptionListAdapter(mContext, options);
            adapter.setType(bean.getType());
            adapter.setVoteNumberVisibility(voteNumberVisibility);
            adapter.setSingleLine(singleLine);
            adapter.setType(bean.getType());
            adapter.setNeedBackground(true);
            adapter.setEdit(false);
            adapter.setShowOptionIcon(true);
            holder.lv.setAdapter(adapter);
        } else {
            adapter.setType(bean.getType());
            adapter.refresh(options);
        }
    }

    public void setVoteNumberVisibility(boolean voteNumberVisibility) {
        this.voteNumberVisibility = voteNumberVisibility;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public void setMaxVisibleOptions(int maxVisibleOptions) {
        this.mMaxVisibleOptions = maxVisibleOptions;
    }

    /**
     * Receives taps on ivOption; while it is null, those taps do nothing.
     */
    private MyBaseAdapter.OnOptionListener mOnOptionListener;

    public void setOnOptionListener(MyBaseAdapter.OnOptionListener mOnOptionListener) {
        this.mOnOptionListener = mOnOptionListener;
    }
}
