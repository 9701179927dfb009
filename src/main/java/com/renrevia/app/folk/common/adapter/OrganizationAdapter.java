/*
 * Binds a list in one of two modes: MEMBER rows show an OrgBean's avatar, name, job and duties
 * with a call button, and INFO rows show an OrgInfo's name with a rounded icon. Both modes share
 * one ViewHolder class. Member rows check that a recycled view was built from the member layout
 * before reusing it. Row clicks in member mode go to the base adapter's click listener, and the
 * call icon logs an analytics event before dialing the bean's phone.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.OrgInfo;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.net.result.foundation.OrgBean;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.PhoneUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构列表适配器
 */
public class OrganizationAdapter<T> extends MyBaseAdapter<T> {
    /**
     * MEMBER is the default, so rows use the member layout until setType chooses INFO.
     */
    private Type mType = Type.MEMBER;
    private Map<Integer, View> mToggleMap = new HashMap<Integer, View>();
    public enum Type {INFO, MEMBER}


    public OrganizationAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The choice is made on each call, so every row uses the mode current at bind time.
        return (mType == Type.MEMBER) ? createMemberView(position, convertView, parent) : createInfoView(position,
                convertView, parent);
    }

    private View createMemberView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only member layouts fill tvPosition. A recycled row whose holder has a null tvPosition
        // came from the info layout and is inflated again instead of reused.
        if (convertView == null || ((ViewHolder) convertView.getTag()).tvPosition == null) {
            convertView = View.inflate(mContext, R.layout.organization_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
            holder.ivCall = (ImageView) convertView.findViewById(R.id.iv_call);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.rlDesc = convertView.findViewById(R.id.rl_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Elements that are not OrgBean leave the recycled row's previous content and listeners in
        // place.
        final Object o = getItem(position);
        if (o instanceof OrgBean) {
            final OrgBean bean = (OrgBean) o;
            // An empty or null icon loads the default avatar. Otherwise the icon URL is loaded,
            // with the avatar as placeholder and on error.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                Glide.with(mContext).load(bean.getIcon()).placeholder(
                        R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(holder.ivAvatar);
            } else {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
            }
            holder.tvName.setText(bean.getName());
            holder.tvPosition.setText(bean.getJob());
            // The listener captures this row's bean, so a recycled row dials the number of the
            // item it currently shows.
            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //统计
                    MobclickAgent.onEventValue(BesafeApplication
                            .applicationContext, Constants.ORGANIZATION_PHONECALL, null, 0);
                    PhoneUtils.dial(mContext, bean.getPhone());
                }
            });
            holder.tvDesc.setText(bean.getDuties());
            // Duties are always written, but the block is shown only while the bean reports it is
            // opened.
            holder.rlDesc.setVisibility(bean.isOpened() ? View.VISIBLE : View.GONE);
            // Whole-row clicks report the adapter position to the base adapter's listener when one
            // is set.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Recycled views are reused without a layout check, and only the avatar and name fields are
     * filled here.
     */
    private View createInfoView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.organization_info_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Object o = getItem(position);
        if (o instanceof OrgInfo) {
            final OrgInfo bean = (OrgInfo) o;
            // Both the loaded icon and the default image go through GlideRoundTransform, so info
            // rows are rounded either way.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                Glide.with(mContext).load(bean.getIcon()).bitmapTransform(new GlideRoundTransform(mContext))
                        .placeholder(
                        R.drawable.ic_list_item_default).error(R.drawable.ic_list_item_default).into(holder
                        .ivAvatar);
            } else {
                Glide.with(mContext).load(R.drawable.ic_list_item_default).bitmapTransform(new GlideRoundTransform(mContext)).into(holder.ivAvatar);
            }
            holder.tvName.setText(bean.getName());
        }
        return convertView;
    }


    /**
     * Only stores the mode; rows already on screen keep their layout until they are bound again.
     */
    public void setType(Type type) {
        mType = type;
    }

    /**
     * Info rows leave tvPosition, ivCall, rlDesc and tvDesc null, and createMemberView uses a null
     * tvPosition to spot such rows.
     */
    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvPosition;
        ImageView ivCall;
        public View rlDesc;
        public TextView tvDesc;
    }
}
