/*
 * Binds VoteOption items into rows showing the option text, its vote count and a radio or check
 * icon whose selected state follows the option. The owning adapter sets type, background, icon,
 * count visibility and single-line mode through the setters before the list binds rows, and
 * getView reads these fields on every bind. Count visibility and single-line mode are applied to
 * every row, even one whose item is not a VoteOption.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;

import java.util.List;

public class SimpleSurveyOptionListAdapter extends MyBaseAdapter {
    /**
     * Chooses the icon drawable in updateStatus; 1 gives the radio icon.
     */
    private int mType;
    private boolean mNeedBackground;
    private boolean mShowOptionIcon;
    private boolean mEdit;
    private boolean voteNumberVisibility = true;
    private boolean singleLine;

    public SimpleSurveyOptionListAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a freshly inflated row; recycled rows reuse the
        // tagged holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.simple_survey_option_list_item, null);
            holder.ivOption = (ImageView) convertView.findViewById(R.id.iv_option);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            holder.llOption = convertView.findViewById(R.id.ll_options);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Applied before the type check, so recycled rows always pick up the current settings.
        holder.tvNum.setVisibility(voteNumberVisibility ? View.VISIBLE : View.GONE);
        holder.tvTitle.setSingleLine(singleLine);
        Object data = getItem(position);

        if (data instanceof VoteOption) {
            VoteOption bean = (VoteOption) data;
            holder.tvTitle.setText(bean.getContent());
            // The count followed by the character for votes, so a count of 12 shows as "12票".
            holder.tvNum.setText(bean.getCount() + "票");
            holder.ivOption.setVisibility(mShowOptionIcon ? View.VISIBLE : View.GONE);
            // Resource 0 clears the background, so a recycled row loses it when the flag is off.
            holder.llOption.setBackgroundResource(mNeedBackground ? R.drawable.bg_round_f7f7f7 : 0);
            updateStatus(holder, bean);
            // Runs after updateStatus has set the drawable, so the new selector shows the option's
            // selected or unselected state.
            holder.ivOption.setSelected(bean.isSelected());
        }
        return convertView;
    }

    // Type 1 shows a radio icon; every other type shows a check icon
    private void updateStatus(ViewHolder holder, VoteOption bean) {
        if (mType == 1) {
            holder.ivOption.setImageResource(R.drawable.vote_radio_selector);
        } else if (mType == 4) {
            holder.ivOption.setImageResource(R.drawable.vote_check_selector);
        } else {
            holder.ivOption.setImageResource(R.drawable.vote_check_selector);
        }
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setNeedBackground(boolean needBackground) {
        mNeedBackground = needBackground;
    }

    public void setShowOptionIcon(boolean showOptionIcon) {
        mShowOptionIcon = showOptionIcon;
    }

    public void setEdit(boolean edit) {
        mEdit = edit;
    }

    public void setVoteNumberVisibility(boolean voteNumberVisibility) {
        this.voteNumberVisibility = voteNumberVisibility;
    }

    private class ViewHolder {
        public ImageView ivOption;
        public TextView tvTitle;
        public TextView tvNum;
        public View llOption;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }
}
