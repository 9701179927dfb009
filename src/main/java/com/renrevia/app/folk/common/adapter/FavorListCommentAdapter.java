/*
 * Shows the users who favoured an item, one row per Favour with avatar and user name. It builds on
 * MyBaseAdapter, which supplies the data set, inflater and context. Tapping either the row or the
 * avatar opens that user's contact details by user id.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.HashMap;
import java.util.List;

public class FavorListCommentAdapter<T> extends MyBaseAdapter<T> {
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();

    public FavorListCommentAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public int getCount() {
        // Counts the inherited data set directly, so items that are not Favour still take a row
        // but are not bound, keeping whatever the inflated or recycled view shows.
        return mDataSet.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.favor_list_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.rl_root = (RelativeLayout)convertView.findViewById(R.id.rl_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object d = getItem(position);
        if (d instanceof Favour) {
            Favour data = (Favour) d;
            if (data != null){
                final long userId = data.getUserId();
                // Avatars load unrounded, with the default avatar as both placeholder and error
                // image.
                bindImage(holder.ivAvatar, data.getIcon(), R.drawable.ic_avatar, false);
                holder.tvName.setText(data.getUsername());
                // Listeners are set again on every bind, so a recycled row opens the user of its
                // current item rather than the one it showed before.
                initListenner(holder,userId);
            }
        }

        return convertView;
    }

    /**
     * A null or empty icon shows the placeholder directly; with round true, the loaded image also
     * passes through GlideRoundTransform.
     */
    private void bindImage(ImageView imageView, String icon, int placeholder, boolean round) {
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext).load(placeholder).into(imageView);
        } else {
            if (round) {
                Glide.with(mContext).load(icon).placeholder(placeholder).error(placeholder).transform(new BitmapTransformation[]{new GlideRoundTransform(mContext)}).into(imageView);
            } else {
                Glide.with(mContext).load(icon).placeholder(placeholder).error(placeholder).into(imageView);
            }
        }
    }

    /**
     * The whole row and the avatar both open the same user, whose userId is captured at bind time.
     */
    private void initListenner(ViewHolder holder,final long userId){
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.jumpToContactDetail(mContext, userId);
            }
        });

        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.jumpToContactDetail(mContext, userId);
            }
        });
    }

    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        public RelativeLayout rl_root;
    }
}
