/*
 * Expandable list adapter for patrol records: each group is a PatrolItem showing a user name and
 * avatar, and its children are that item's tracks, each showing a creation time and a colored
 * status line. The group and child lookups return 0 or null for positions past the end and for
 * null items or track lists, and the view methods fill a row only when the lookup gives the
 * expected type. refresh swaps in new data and redraws. getStatusDesc builds a track's status
 * text, and getChildView also stores that text back on the track.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.TraceMgrListBean;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 巡查轨迹列表Adapter
 */
public class BaseTraceListAdapter<T> extends BaseExpandableListAdapter {

    /**
     * Own list, filled by the constructor and refresh; the caller's list is only read.
     */
    private List<TraceMgrListBean.PatrolItem> mDataSet = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public BaseTraceListAdapter(Context context, List<TraceMgrListBean.PatrolItem> dataSet) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        if (dataSet != null && dataSet.size() > 0) {
            mDataSet.addAll(dataSet);
        }
    }

    @Override
    public int getGroupCount() {
        return mDataSet.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a group past the end, a null item or a null track list, so the group shows
        // no children instead of throwing.
        if (mDataSet.size() > groupPosition) {
            TraceMgrListBean.PatrolItem patrolItem = mDataSet.get(groupPosition);
            if (patrolItem != null && patrolItem.getTracks() != null) {
                return patrolItem.getTracks().size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataSet.size() > groupPosition ? mDataSet.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mDataSet.size() > groupPosition) {
            TraceMgrListBean.PatrolItem patrolItem = mDataSet.get(groupPosition);
            if (patrolItem != null) {
                List<TraceMgrListBean.TrackItem> trackItems = patrolItem.getTracks();
                // null when the child index is past the end of the track list.
                return (trackItems != null && trackItems.size() > childPosition) ? trackItems.get(childPosition) : null;
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            // Inflated with no parent, so the layout root's layout parameters are not applied.
            convertView = mLayoutInflater.inflate(R.layout.item_trace_mgr_list, null);
            groupHolder = new GroupHolder();
            groupHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            groupHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        Object group = getGroup(groupPosition);
        if (group != null && group instanceof TraceMgrListBean.PatrolItem) {
            TraceMgrListBean.PatrolItem patrolItem = (TraceMgrListBean.PatrolItem) group;
            groupHolder.name.setText(patrolItem.getUserName());
            // A recycled row may still hold a pending or finished load for another user, so
            // Glide.clear cancels it before the default avatar is set; otherwise the old request
            // could overwrite it.
            if (TextUtils.isEmpty(patrolItem.getUserIcon())) {
                Glide.clear(groupHolder.avatar);
                groupHolder.avatar.setImageResource(R.drawable.ic_avatar_round);
            } else {
                // Loads the icon cropped by GlideCircleTransform, showing the default avatar while
                // loading and on failure.
                Glide.with(mContext)
                        .load(patrolItem.getUserIcon())
                        .placeholder(R.drawable.ic_avatar_round)
                        .bitmapTransform(new GlideCircleTransform(mContext))
                        .error(R.drawable.ic_avatar_round)
                        .into(groupHolder.avatar);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_sub_trace_mgr_list, null);
            childHolder = new ChildHolder();
            childHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            childHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        Object child = getChild(groupPosition, childPosition);
        if (child != null && child instanceof TraceMgrListBean.TrackItem) {
            TraceMgrListBean.TrackItem trackItem = (TraceMgrListBean.TrackItem) child;
            childHolder.time.setText(trackItem.getCreatedAt());
            // The computed text is saved on the track as well as shown, so other code holding the
            // track can read it later.
            String statusDesc = getStatusDesc(trackItem);
            trackItem.setStatusDesc(statusDesc);
            childHolder.status.setText(statusDesc);
            childHolder.status.setTextColor(getStatusTextColor(trackItem.getStatus()));
        }
        return convertView;
    }

    /**
     * Status 0 maps to yellow_light, 2 to red_light, and any other value, 1 included, to
     * blue_light.
     */
    private int getStatusTextColor(int status) {
        int color;
        switch (status) {
            case 0:
                color = mContext.getResources().getColor(R.color.yellow_light);
                break;
            case 2:
                color = mContext.getResources().getColor(R.color.red_light);
                break;
            default:
                color = mContext.getResources().getColor(R.color.blue_light);
                break;
        }
        return color;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupHolder {
        public ImageView avatar;
        public TextView name;
    }

    private class ChildHolder {
        public TextView time;
        public TextView status;
    }

    public void refresh(List<TraceMgrListBean.PatrolItem> dataSet) {
        mDataSet.clear();
        // Same rule as the constructor: a null or empty list just clears the data before the
        // redraw.
        if (dataSet != null && dataSet.size() > 0) {
            mDataSet.addAll(dataSet);
        }
        notifyDataSetChanged();
    }

    public String getStatusDesc(TraceMgrListBean.TrackItem trackItem) {
        // A null track gets the zero-duration text, which is the duration label followed by 00:00.
        if (trackItem == null) return calculateTime(0L, 0L);
        String statusDesc;
        // Status 1 shows the elapsed time from getCreatedAtTS to getEndTimeTS, 2 the exception_end
        // string, and any other value the processing_1 string.
        switch (trackItem.getStatus()) {
            case 1:
                statusDesc = calculateTime(trackItem.getCreatedAtTS(), trackItem.getEndTimeTS());
                break;
            case 2:
                statusDesc = mContext.getResources().getString(R.string.exception_end);
                break;
            default:
                statusDesc = mContext.getResources().getString(R.string.processing_1);
                break;
        }
        return statusDesc;
    }

    private String calculateTime(long startTime, long endTime) {
        // Treats the difference as whole seconds: 125 gives 2 minutes and 5 seconds, shown as
        // 02:05 after the duration label. Minutes are not capped, so 3725 gives 62:05.
        long duration = endTime - startTime;
        long durationMin = duration / 60;
        long durationSec = duration % 60;
        return mContext.getResources().getString(R.string.duration) + String.format("%02d:%02d", durationMin, durationSec);
    }
}
