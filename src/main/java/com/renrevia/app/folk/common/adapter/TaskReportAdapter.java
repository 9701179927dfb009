/*
 * Lists task entries in a ListView in one of two styles chosen for the whole adapter by
 * setCategory, not per item. In the default TaskReport mode, each TaskMgrReportItem row shows the
 * poster's avatar, name, region, content, creation time and an image grid. In TaskAction mode,
 * each TaskMgrActionItem row shows the handler's avatar, name, region, content and update time,
 * with no grid. Both styles share one ViewHolder class, kept in the row's tag. Tapping an image in
 * a report row opens ImageBrowserActivity_ with all of that report's attachments and the tapped
 * index.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrActionItem;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrReportItem;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class TaskReportAdapter<T> extends MyBaseAdapter {
    /**
     * Rows are drawn as reports until setCategory picks another mode.
     */
    private Category mCategory = Category.TaskReport;

    public TaskReportAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 根据type来区分不同视图
        return mCategory == Category.TaskAction ? createTaskActionView(position, convertView, parent)
                                                : createTaskReportView(position, convertView, parent);
    }

    private View createTaskActionView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_task_action, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvRegion = (TextView) convertView.findViewById(R.id.tv_region);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null items and items of another type leave a recycled row as it was.
        Object o = getItem(position);
        if (o != null) {
            if (o instanceof TaskMgrActionItem) {
                TaskMgrActionItem actionItem = (TaskMgrActionItem) o;
                // A non-empty icon URL is loaded with a circle transform, and the round default
                // avatar is shown while it loads or if it fails.
                if (!TextUtils.isEmpty(actionItem.getHandlerIcon())) {
                    Glide.with(mContext).load(actionItem.getHandlerIcon())
                            .error(R.drawable.ic_avatar_round)
                            .bitmapTransform(new GlideCircleTransform(mContext))
                            .placeholder(R.drawable.ic_avatar_round).into(holder.ivAvatar);
                } else {
                    // Clearing cancels any load still pending for this recycled view before the
                    // default avatar is set, so an old image cannot arrive later.
                    Glide.clear(holder.ivAvatar);
                    holder.ivAvatar.setImageResource(R.drawable.ic_avatar_round);
                }
                holder.tvName.setText(actionItem.getHandlerName());
                holder.tvRegion.setText(actionItem.getHandlerRegion());

                String content = actionItem.getContent();
                holder.tvTitle.setText(content);
                // Action rows show the update time, while report rows show the creation time.
                holder.tvTime.setText(actionItem.getUpdatedAt());
            }
        }
        return convertView;
    }

    private View createTaskReportView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Report rows inflate item_task_report, which also has the image grid stored in
            // holder.gv.
            convertView = View.inflate(mContext, R.layout.item_task_report, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvRegion = (TextView) convertView.findViewById(R.id.tv_region);
            holder.gv = (GridView) convertView.findViewById(R.id.gv_images);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object o = getItem(position);
        if (o != null) {
            if (o instanceof TaskMgrReportItem) {
                TaskMgrReportItem reportItem = (TaskMgrReportItem) o;
                if (!TextUtils.isEmpty(reportItem.getPosterIcon())) {
                    Glide.with(mContext).load(reportItem.getPosterIcon())
                            .error(R.drawable.ic_avatar_round)
                            .bitmapTransform(new GlideCircleTransform(mContext))
                            .placeholder(R.drawable.ic_avatar_round).into(holder.ivAvatar);
                } else {
                    Glide.clear(holder.ivAvatar);
                    holder.ivAvatar.setImageResource(R.drawable.ic_avatar_round);
                }
                holder.tvName.setText(reportItem.getPosterName());
                holder.tvRegion.setText(reportItem.getPosterRegion());

                String content = reportItem.getContent();
                List<Attachment> attachments = reportItem.getAttachments();
                holder.tvTitle.setText(content);
                holder.tvTime.setText(reportItem.getCreatedAt());

                // The grid is refreshed on every bind so that a recycled row never shows another
                // report's images.
                setAttachment(holder.gv, attachments);
            }
        }
        return convertView;
    }

    /**
     * Only stores the mode and does not notify the list; rows change style when they are next
     * drawn.
     */
    public void setCategory(Category category) {
        mCategory = category;
    }

    private void setAttachment(GridView gridView, final List<Attachment> attachments) {

        // The first bind creates an IMAGE-type adapter with square cells, each side from the
        // task_report_image_width dimension, and later binds only refresh its data. The click
        // listener is set again each time so it captures this report's attachments.
        AttachmentAdapter adapter = (AttachmentAdapter) gridView.getAdapter();
        if (null == adapter) {
            adapter = new AttachmentAdapter(mContext, attachments);
            adapter.setType(AttachmentAdapter.Type.IMAGE);
            int itemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.task_report_image_width);
            adapter.setImageWidth(itemWidth);
            adapter.setImageHeight(itemWidth);
            gridView.setAdapter(adapter);
        } else {
            adapter.refresh(attachments);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the tap when attachments is null or shorter than the tapped position.
                if (null != attachments && attachments.size() > position) {
                    // The cast requires getAttachments() to return an ArrayList, or a
                    // ClassCastException is thrown; the list goes under "OBJECT" and the tapped
                    // index under "position".
                    ImageBrowserActivity_.intent(mContext)
                            .parcelableArrayListExtra("OBJECT", (ArrayList) attachments)
                            .extra("position", position)
                            .start();
                }
            }
        });
    }

    public enum Category {
        /**
         * TaskReport draws report rows with an image grid, and TaskAction draws action rows
         * without one.
         */
        TaskReport, TaskAction;
    }

    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvRegion;
        TextView tvTitle;
        public TextView tvTime;
        /**
         * Set only for rows inflated from the report layout.
         */
        private GridView gv;
    }
}
