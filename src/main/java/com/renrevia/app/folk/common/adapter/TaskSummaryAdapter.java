/*
 * Binds task summary items into list rows that show text, a creation time and a grid of attachment
 * images. getView inflates a row once, caches its views in a ViewHolder stored as the row's tag,
 * and on every bind fills them from a TaskSummary item. setAttachment either creates the nested
 * grid's AttachmentAdapter or refreshes the one already set on a recycled row. It also attaches a
 * click handler that opens ImageBrowserActivity_ at the tapped image.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.TaskSummary;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;

import java.util.ArrayList;
import java.util.List;

/**
 * The list and mContext come from MyBaseAdapter; this class only supplies the row views.
 */
public class TaskSummaryAdapter<T> extends MyBaseAdapter<T> {

    public TaskSummaryAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hoder;
        // A null convertView means a new row: the views are looked up once and kept in the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_task_summary, null);
            hoder = new ViewHolder();
            hoder.gv = (GridView) convertView.findViewById(R.id.gv_images);
            hoder.tv = (TextView) convertView.findViewById(R.id.tv_title);
            hoder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Null items and items of any other type leave the views as they were last bound, so a
        // recycled row keeps the earlier item's content.
        if (object != null && object instanceof TaskSummary) {
            TaskSummary summary = (TaskSummary) object;
            String text = summary.getContent();
            List<Attachment> attachments = summary.getAttachments();
            hoder.tv.setText(text);
            hoder.tvTime.setText(summary.getCreatedAt());
            setAttachment(hoder.gv, attachments);
        }
        return convertView;
    }

    private void setAttachment(GridView gv, final List<Attachment> attachments) {
        // The grid's adapter travels with a recycled row, so only the first bind creates it. Image
        // width and height are set only at that point, both from the same dimension, giving square
        // cells.
        AttachmentAdapter adapter = (AttachmentAdapter) gv.getAdapter();
        if (adapter == null) {
            adapter = new AttachmentAdapter(mContext, attachments);
            adapter.setType(AttachmentAdapter.Type.IMAGE);
            int pixelSize = mContext.getResources().getDimensionPixelSize(R.dimen.task_report_image_width);
            adapter.setImageWidth(pixelSize);
            adapter.setImageHeight(pixelSize);
            gv.setAdapter(adapter);
        } else {
            adapter.refresh(attachments);
        }
        // The listener is replaced on every bind so that it captures this row's attachments, not
        // those of the row the view last showed.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a null list or a position past its end; the cast requires the list to
                // really be an ArrayList.
                if (attachments != null && attachments.size() > position) {
                    ImageBrowserActivity_.intent(mContext).parcelableArrayListExtra("OBJECT", (ArrayList) attachments).
                            extra("position", position).start();
                }
            }
        });
    }

    private class ViewHolder {
        private TextView tv;
        private GridView gv;
        public TextView tvTime;

    }

}
