/*
 * Binds each survey entry into a list row showing author, creation time, status, title, an
 * optional title image and a nested list of vote options. getView reuses a row's view holder,
 * fills it from a SurveyListBean.ListBean, rebinds click listeners for that position, then builds
 * a fresh SimpleSurveyOptionListAdapter over the first options of the entry, capped by
 * mMaxVisibleOptions. The three setters store display settings that getView reads on every bind,
 * so they only affect rows bound after they are called. Clicks on the row, nested list, title
 * image, title text and name report the row position through the inherited click listener, while
 * the option icon reports it through the option listener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleSurveyListAdapter extends MyBaseAdapter {
    /**
     * Passed to every nested option adapter; true by default, so vote counts show unless turned
     * off.
     */
    private boolean voteNumberVisibility = true;
    /**
     * Passed to each nested option adapter to make option titles single-line.
     */
    private boolean singleLine = false;
    /**
     * Caps the options copied into the nested list; it stays 0 unless setMaxVisibleOptions is
     * called, and the loop in getView still keeps the first option in that case.
     */
    private int mMaxVisibleOptions;

    public SimpleSurveyListAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a freshly inflated row; a recycled row takes its
        // holder from the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.simple_survey_list_item, null);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ivOption = (ImageView) convertView.findViewById(R.id.iv_option);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
            holder.lv = (ListView) convertView.findViewById(R.id.lv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object data = getItem(position);
        // Items of any other type leave the row as inflated or as it was last bound.
        if (data instanceof SurveyListBean.ListBean) {
            SurveyListBean.ListBean bean = (SurveyListBean.ListBean) data;
            holder.tvName.setText(bean.getUsername());
            holder.tvTitle.setText(bean.getTitle());
            // Status 0 shows the "in progress" text with tvStatus unselected; any other status
            // shows the "ended" text with tvStatus selected.
            boolean isPressing = bean.getStatus() == 0;
            holder.tvStatus.setSelected(!isPressing);
            holder.tvStatus.setText(isPressing ? "进行中" : "已结束");
            holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
            String icon = bean.getUserIcon();
            String img = bean.getImg();
            // Loading the default avatar when there is no icon URL also replaces whatever a
            // recycled row last showed.
            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
            } else {
                Glide.with(mContext).load(icon).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(holder.ivAvatar);
            }
            // Hiding the image when there is no URL keeps a recycled row from showing the previous
            // entry's picture.
            if (TextUtils.isEmpty(img)) {
                holder.iv_title.setVisibility(View.GONE);
            } else {
                Glide.with(mContext).load(img).placeholder(R.drawable.ic_slideshow_default).error(R.drawable.ic_slideshow_default).into(holder.iv_title);
                holder.iv_title.setVisibility(View.VISIBLE);
            }
            // Listeners are rebound on every bind because they capture position; without this a
            // recycled row would report its old position.
            initListenner(position, convertView, holder);
            List<VoteOption> options = new ArrayList<>();
            options.clear();
            if (bean.getOptions() != null && bean.getOptions().size() > 0) {
                // The check runs after adding, so the list holds mMaxVisibleOptions items: with a
                // limit of 3 and 5 options, i=2 is added and then 2 >= 2 stops the loop, while a
                // limit of 0 or less still keeps exactly one option.
                for(int i=0; i<bean.getOptions().size(); i++) {
                    VoteOption item = bean.getOptions().get(i);
                    options.add(item);
                    if (i >= (mMaxVisibleOptions-1)) {
                        break;
                    }
                }
            }
            // A new adapter on every bind, so the nested list shows only this entry's options with
            // the current settings.
            SimpleSurveyOptionListAdapter adapter = new SimpleSurveyOptionListAdapter(mContext, options);
            adapter.setType(bean.getType());
            adapter.setVoteNumberVisibility(voteNumberVisibility);
            adapter.setSingleLine(singleLine);
            adapter.setType(bean.getType());
            // Fixed settings for this list: option background and option icon shown, edit flag
            // off.
            adapter.setNeedBackground(true);
            adapter.setEdit(false);
            adapter.setShowOptionIcon(true);
            holder.lv.setAdapter(adapter);
            CommonUtil.bindCopyEvent(holder.tvTitle);
        }
        return convertView;
    }

    /**
     * Attaches the clickable parts of a row to the inherited listeners; each callback reports the
     * survey's row position and does nothing while the matching listener is null.
     */
    private void initListenner(final int position, View convertView, ViewHolder holder) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });
        // Tapping any option reports the survey row, not the option's own index.
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int optionPosition, long id) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });
        holder.iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });
        // The option icon is the only part routed to the option listener instead of the row
        // listener.
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionListener != null) {
                    mOnOptionListener.onOptionClick(position);
                }
            }
        });
    }

    private class ViewHolder {
        public TextView tvName;
        public TextView tvTime;
        public ImageView ivOption;
        public TextView tvStatus;
        public TextView tvTitle;
        public ImageView ivAvatar;
        public ListView lv;
        public ImageView iv_title;
    }

    public void setVoteNumberVisibility(boolean voteNumberVisibility) {
        this.voteNumberVisibility = voteNumberVisibility;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    /**
     * Read at bind time, so it changes only rows bound after the call; see the loop in getView for
     * how the limit counts.
     */
    public void setMaxVisibleOptions(int maxVisibleOptions) {
        this.mMaxVisibleOptions = maxVisibleOptions;
    }
}
