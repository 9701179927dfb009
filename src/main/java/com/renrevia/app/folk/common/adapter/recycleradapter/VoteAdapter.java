/*
 * Lists vote options in a RecyclerView, each row showing the option's content, its count with a
 * vote suffix, and an icon chosen by the stored vote type. refresh swaps in a new list and redraws
 * all rows. setVoteType only stores the type, which takes effect on the next bind. A null list
 * counts as zero rows.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;

import java.util.List;

/**
 * Options of a vote card in the home feed: each row shows the option text and its vote count,
 * with a radio icon for a single-choice vote (type 1) and a check icon otherwise.
 */
public class VoteAdapter extends RecyclerView.Adapter<VoteAdapter.ViewHolder> {

    private Context mContext;
    private List<HomepageEntryData.SurveyOption> mDataSet;
    /**
     * Defaults to 0, so until setVoteType sets 1, every row shows the check icon.
     */
    private int mVoteType;

    public VoteAdapter(Context context, List<HomepageEntryData.SurveyOption> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    public void setVoteType(int voteType) {
        mVoteType = voteType;
    }

    public void refresh(List<HomepageEntryData.SurveyOption> list) {
        // The reference is replaced, so later changes to the old list no longer reach the rows;
        // null is accepted and gives zero rows.
        mDataSet = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.simple_survey_option_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomepageEntryData.SurveyOption option = mDataSet.get(position);
        holder.tvTitle.setText(option.getContent());
        // The count is concatenated with the vote character, so a count of 12 displays as 12票.
        holder.tvNum.setText(option.getCount() + "票");
        // Set visible on every bind, so the icon shows regardless of the state the row view had
        // before.
        holder.ivOption.setVisibility(View.VISIBLE);
        holder.ivOption.setImageResource(mVoteType == 1 ? R.drawable.vote_radio_selector : R.drawable.vote_check_selector);
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivOption;
        TextView tvTitle;
        TextView tvNum;

        public ViewHolder(View itemView) {
            super(itemView);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
