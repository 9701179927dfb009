/*
 * Binds vote entries from a shared data list into vote_recycler_item rows for a host adapter
 * reached through getAdapter(). Each bind reads a SurveyListBean.ListBean, fills in the author,
 * title, status, time and optional cover image, then builds a fresh SimpleSurveyOptionListAdapter
 * over the first few options for the nested ListView. It then rewires the avatar, option and title
 * taps. The three display settings are read only during binding, so changing them affects rows as
 * they are next bound, not rows already on screen.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleSurveyOptionListAdapter;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupVoteBinder<T> extends DataBinder {
    private boolean voteNumberVisibility = false;
    private boolean singleLine = false;
    /**
     * Cap on how many options are copied into each row's nested list; 3 unless
     * setMaxVisibleOptions changes it.
     */
    private int mMaxVisibleOptions = 3;

    public GroupVoteBinder(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public AbstractRecyclerAdapter.BaseViewHolder newViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vote_recycler_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(AbstractRecyclerAdapter.BaseViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        bindData(vh, position);
    }

    public void setVoteNumberVisibility(boolean voteNumberVisibility) {
        this.voteNumberVisibility = voteNumberVisibility;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public void setMaxVisibleOptions(int maxVisibleOptions) {
        mMaxVisibleOptions = maxVisibleOptions;
    }

    /**
     * When position is past the end of mDataSet or the element is not a SurveyListBean.ListBean,
     * nothing is bound and the row keeps what an earlier bind put there.
     */
    private void bindData(final ViewHolder holder, final int position) {
        SurveyListBean.ListBean bean = null;
        if (mDataSet != null && mDataSet.size() > position) {
            Object obj = mDataSet.get(position);
            if (obj != null && obj instanceof SurveyListBean.ListBean) {
                bean = (SurveyListBean.ListBean) obj;
            }
        }
        if (bean != null) {
            holder.tvName.setText(bean.getUsername());
            holder.tvTitle.setText(bean.getTitle());
            // 文本拷贝
            CommonUtil.bindCopyEvent(holder.tvTitle);
            // Status 0 counts as in progress ("进行中"); any other value shows "已结束" (ended), and
            // only that case marks tvStatus selected.
            boolean isPressing = (bean.getStatus() == 0);
            holder.tvStatus.setSelected(!isPressing);
            holder.tvStatus.setText(isPressing ? "进行中" : "已结束");
            holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
            String icon = bean.getUserIcon();
            // An empty user icon loads the local default avatar; otherwise that avatar covers
            // loading and failure.
            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
            } else {
                Glide.with(mContext).load(icon).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(holder.ivAvatar);
            }
            initListenner(holder, position, bean);
            // Copies options into a new list and stops at the cap; with mMaxVisibleOptions of 3
            // and five options, indexes 0, 1 and 2 are added and the loop breaks after index 2.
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

            // A new option adapter per bind means no option state carries over between recycled
            // rows; it is fully configured before being attached to the ListView.
            SimpleSurveyOptionListAdapter adapter = new SimpleSurveyOptionListAdapter(mContext, options);

            adapter.setType(bean.getType());
            adapter.setVoteNumberVisibility(voteNumberVisibility);
            adapter.setSingleLine(singleLine);

            adapter.setType(bean.getType());
            adapter.setNeedBackground(true);
            adapter.setEdit(false);
            adapter.setShowOptionIcon(true);

            holder.lv.setAdapter(adapter);

            // Both branches set the card's visibility, so a recycled row that showed a cover image
            // hides it when the new bean has none.
            if (TextUtils.isEmpty(bean.getImg())) {
                holder.cvTitle.setVisibility(View.GONE);
            } else {
                holder.cvTitle.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(bean.getImg()).placeholder(R.drawable.ic_placeholder_1).error(R.drawable.ic_placeholder_1).into(holder.ivTitle);
            }
        }
    }

    /**
     * Listeners capture the bound bean, so rebinding is what keeps it current; a tap reports the
     * row's position at tap time.
     */
    private void initListenner(final ViewHolder holder, final int position, final SurveyListBean.ListBean bean) {
        // Opening the contact page needs a host adapter, a registered action listener and a
        // BaseActivity context; the listener only gates the jump and is not called, and the
        // viewer's own id comes from the activity's prefs.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener onActionListener = getAdapter().getOnMomentActionListener();
                    if (onActionListener != null && bean != null) {
                        if (mContext instanceof BaseActivity) {
                            UiUtils.jumpToContactDetail((BaseActivity) mContext, bean.getUserId(), ((BaseActivity) mContext).myPrefs.id().get());
                        }
                    }
                }
            }
        });
        // Reports the host's real position for this holder, computed when tapped, rather than the
        // position captured at bind.
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentOptionListener onOptionListener = getAdapter().getOnMomentOptionListener();
                    if (onOptionListener != null) {
                        onOptionListener.onOption(getAdapter().getRealPosition(holder));
                    }
                }
            }
        });
        // Title taps go to onContentClick with the same position computed when tapped.
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener onActionListener = getAdapter().getOnMomentActionListener();
                    if (onActionListener != null) {
                        onActionListener.onContentClick(getAdapter().getRealPosition(holder));
                    }
                }

            }
        });
    }

    /**
     * Holds the row's views, looked up once per inflated row so each bind reuses them.
     */
    public class ViewHolder extends AbstractRecyclerAdapter.BaseViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvTime;
        public ImageView ivOption;
        public TextView tvStatus;
        public TextView tvTitle;
        public ListView lv;
        public CardView cvTitle;
        public ImageView ivTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            lv = (ListView) itemView.findViewById(R.id.lv);
            cvTitle = (CardView) itemView.findViewById(R.id.cv_title);
            ivTitle = (ImageView) itemView.findViewById(R.id.iv_title);
        }
    }

}
