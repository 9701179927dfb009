/*
 * Lists attached files with a thumbnail, an editable description, an upload button and a delete
 * badge, working directly on the caller's FileBean list. Description edits are written back into
 * the matching FileBean as the text changes and again on focus change. Upload taps on rows not yet
 * uploaded, and taps on the delete badge, go to OnViewClick with the row position. The thumbnail
 * source depends on the file's category: Glide for pictures, the thumb loader for videos and APKs.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.utils.MyVideoApkThumbLoader;

import java.io.File;
import java.util.List;

public class FeedAddTestAdapter extends BaseAdapter {
    private List<FileBean> data;
    private Context context;
    private MyVideoApkThumbLoader loader;
    private OnViewClick deleteClick;

    public FeedAddTestAdapter(List<FileBean> data, Context context) {
        // Keeps the caller's list itself rather than a copy, so its changes show on the next
        // redraw; it must not be null, since getCount calls size on it.
        this.data = data;
        this.context = context;
        loader = new MyVideoApkThumbLoader(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_feedetail, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.describe = (EditText) convertView.findViewById(R.id.et_Describe);
            holder.tv_Upload = (TextView) convertView.findViewById(R.id.tv_Upload);
            holder.icon_delete = (ImageView) convertView.findViewById(R.id.iv_iconDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The badge is hidden first so a recycled row does not keep it; it is shown again below
        // only for items marked deleting.
        holder.icon_delete.setVisibility(View.GONE);
        // Makes the badge background partly transparent, at 150 out of 255.
        holder.icon_delete.getBackground().setAlpha(150);

        // The previous bind's watcher must be removed before setText; otherwise filling in this
        // row's text would write it into the FileBean the row showed before.
        if (holder.watcher != null) {
            holder.describe.removeTextChangedListener(holder.watcher);
        }
        holder.describe.setText(data.get(position).getDescribe());
        // A no-op listener goes on first. Rows not yet uploaded replace it below; uploaded rows
        // keep it and are made unclickable.
        holder.tv_Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        final ViewHolder finalHolder = holder;
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is trimmed before it is stored, and the size check skips positions no
                // longer in the list.
                if (data.size() > position)
                    data.get(position).setDescribe(s.toString().trim());
            }
        };
        holder.describe.addTextChangedListener(holder.watcher);
        // The description is saved back as it is typed and again when focus changes. The size
        // check prevents a crash if the item was removed while the field had focus.
        holder.describe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (data.size() > position)
                    data.get(position).setDescribe(finalHolder.describe.getText().toString().trim());
            }
        });

        // The generic file icon goes on first and remains for any category other than the three
        // handled below.
        holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.image_wenjian));
        switch (data.get(position).category) {
            case Picture:
                Glide.with(context).load(new File(data.get(position).getFilePath())).error(R.drawable
                        .image_wenjian).placeholder(R.drawable.ic_list_item_default).into(holder.icon);
                break;
            case Video:
                loader.showThumbByAsynctack(data.get(position).getFilePath(), holder.icon);
                break;
            case Apk:
                loader.showApkThumbByAsynctack(data.get(position).getFilePath(), holder.icon);
                break;
        }


        // Set on every bind so a recycled row reports its current position.
        holder.icon_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClick != null) {
                    deleteClick.onDeletViewClick(position);
                }
            }
        });
        if (data.get(position).isDeleting()) {
            holder.icon_delete.setVisibility(View.VISIBLE);
        }

        // Uploaded rows show a fixed done label; other rows show a prompt and report taps through
        // onUploadClick.
        if (data.get(position).isUpload()) {
            holder.tv_Upload.setText("已上传");
            holder.tv_Upload.setClickable(false);
        } else {
            holder.tv_Upload.setText("点击上传");
            holder.tv_Upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteClick != null) {
                        deleteClick.onUploadClick(position);
                    }
                }
            });
        }


        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        EditText describe;
        TextView tv_Upload;
        ImageView icon_delete;
        /**
         * The watcher attached to this row's description field, kept so it can be detached when
         * the row is rebound.
         */
        TextWatcher watcher;

    }

    public void setOnViewClickListener(OnViewClick onViewClick) {
        deleteClick = onViewClick;
    }

    public interface OnViewClick {
        void onDeletViewClick(int postion);

        void onUploadClick(int postion);
    }
}
