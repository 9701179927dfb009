/*
 * Binds comment entries into recycled list rows, filling in the name, formatted time, text,
 * avatar, a satisfaction label and a solved label. getView reuses the row it is given along with
 * its tagged ViewHolder, so the lookups by id run only for new rows. updateStars maps the star
 * count to one of three satisfaction strings.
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
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.List;

public class ConflictCommentAdapter extends MyBaseAdapter {

    public ConflictCommentAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the layout attributes on the XML root are not turned
            // into layout params at this point.
            convertView = mInflater.inflate(R.layout.conflict_comment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
            viewHolder.tvSatisfaction = (TextView) convertView.findViewById(R.id.tv_satisfaction);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            // The holder is stored on the row so that reused rows skip findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Items of any other type leave the row as it was inflated or last bound.
        if (object instanceof ConflictBean.CommentItem) {
            ConflictBean.CommentItem commentItem = (ConflictBean.CommentItem) object;
            viewHolder.nameView.setText(commentItem.getUsername());
            viewHolder.timeView.setText(DateUtils.getFormatTime(commentItem.getCreatedAt()));
            viewHolder.contentView.setText(commentItem.getContent());
            String avatarUrl = commentItem.getIcon();
            // A null or empty URL loads the default avatar directly; otherwise the URL is loaded
            // with the default avatar as placeholder and on error, and passed through
            // GlideRoundTransformCenterCrop.
            if (TextUtils.isEmpty(avatarUrl)) {
                Glide.with(mContext)
                        .load(R.drawable.ic_avatar)
                        .into(viewHolder.avatarView);
            } else {
                Glide.with(mContext)
                        .load(avatarUrl)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                        .into(viewHolder.avatarView);
            }

            int stars = commentItem.getStars();
            updateStars(stars, viewHolder);

            int result = commentItem.getSolved();
            // Only 1 counts as solved; 0 or any other value shows the unsolved text.
            viewHolder.tvResult.setText(result == 1 ? R.string.solved : R.string.unsolved);
        }

        return convertView;
    }

    /**
     * Three bands: 3 or more stars is very satisfied, exactly 2 is basically satisfied, and 1, 0
     * or a negative count is not satisfied; e.g. 5 stars gives very satisfied.
     */
    private void updateStars(int stars, ViewHolder holder) {
        if (stars >= 3) {
            holder.tvSatisfaction.setText(R.string.very_satisfied);
        } else if (stars >= 2) {
            holder.tvSatisfaction.setText(R.string.basic_satisfied);
        } else {
            holder.tvSatisfaction.setText(R.string.not_satisfied);
        }
    }

    /**
     * Cached views of one row, kept in the row's tag.
     */
    class ViewHolder {
        TextView tvResult;
        TextView tvSatisfaction;
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
    }
}
