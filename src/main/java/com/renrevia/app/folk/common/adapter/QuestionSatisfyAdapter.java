/*
 * Binds satisfaction comment rows: the star description, the comment text (hidden when empty), a
 * commenter name cut with CommonUtil.getText to a limit of 5, a formatted time and a round avatar.
 * Rows are recycled through a holder stored as the view's tag.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CommentsBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.List;

public class QuestionSatisfyAdapter extends MyBaseAdapter {
    public QuestionSatisfyAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        // All row building is delegated to createItemView.
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.view_stars_comments, null);
            holder = new ViewHolder();
            holder.tv_satisfaction =  convertView.findViewById(R.id.tv_satisfaction);
            holder.tv_satisfaction_content = convertView.findViewById(R.id.tv_satisfaction_content);
            holder.iv_satic_comment_avatar = convertView.findViewById(R.id.iv_satic_comment_avatar);
            holder.tv_satis_comment_name = convertView.findViewById(R.id.tv_satis_comment_name);
            holder.tv_satisfaction_time = convertView.findViewById(R.id.tv_satisfaction_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object o = getItem(position);
        // Only CommentsBean items are bound. For any other item the view is returned exactly as it
        // was inflated or recycled.
        if (o instanceof CommentsBean) {
            CommentsBean commentsBean = (CommentsBean) o;
            // starsDesc is read as a field, while the other values come from getters.
            holder.tv_satisfaction.setText(commentsBean.starsDesc);
            holder.tv_satisfaction_content.setText(commentsBean.getContent());
            holder.tv_satisfaction_content.setVisibility(TextUtils.isEmpty(commentsBean.getContent()) ? View.GONE : View.VISIBLE);
            holder.tv_satis_comment_name.setText(CommonUtil.getText(commentsBean.getName(), 5, true));
            holder.tv_satisfaction_time.setText(DateUtils.getFormatTime(commentsBean.getCreatedAt()));
            // With no icon URL, the default avatar is loaded directly; otherwise the URL is loaded
            // with the default avatar as placeholder and error image. Both paths apply the round
            // center-crop transform.
            if (TextUtils.isEmpty(commentsBean.getIcon())) {
                Glide.with(mContext).load(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransformCenterCrop(mContext)).into(holder.iv_satic_comment_avatar);
            } else {
                Glide.with(mContext)
                        .load(commentsBean.getIcon())
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                        .into(holder.iv_satic_comment_avatar);
            }
        }
        return convertView;
    }


    /**
     * Cached per inflated row through setTag, so findViewById runs only when a row is first
     * created.
     */
    private class ViewHolder {
        TextView tv_satisfaction;
        TextView tv_satisfaction_content;
        ImageView iv_satic_comment_avatar;
        TextView tv_satis_comment_name;
        TextView tv_satisfaction_time;
    }
}
