/*
 * Lists task comments (TaskResponBean.ReportsBean) in a ListView, each with the user's avatar,
 * name, time and content, plus a block of replies underneath. The reply block is cleared and
 * rebuilt on every bind, with one new TextView per reply, and each reply shows the admin's name
 * and a colon in red before the reply text. The adapter holds the caller's list itself rather than
 * a copy, so changes to that list appear after notifyDataSetChanged.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.TaskResponBean;

import java.util.List;

public class TaskResponAdapter extends BaseAdapter {

    /**
     * Must not be null, because getCount calls size() on it.
     */
    private List<TaskResponBean.ReportsBean> data;
    private Context context;

    public TaskResponAdapter(Context context, List<TaskResponBean.ReportsBean> data) {
        this.context = context;
        this.data = data;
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
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_taskrespon, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_respon = (TextView) convertView.findViewById(R.id.tv_respon);
            holder.ll_respons = (LinearLayout) convertView.findViewById(R.id.ll_respons);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 头像
        Glide.with(context).load(data.get(position).getUserIcon())
                .error(R.drawable.ic_avatar_round)
                .placeholder(R.drawable.ic_avatar_round).into(holder.iv_icon);

        holder.tv_name.setText(data.get(position).getUserName());
        holder.tv_time.setText(data.get(position).getCreatedAt());

        // 移除所有子视图
        holder.ll_respons.removeAllViews();
            // getReplies() must not be null. An empty list hides the reply block, and any other
            // size shows it with one line per reply.
            if (data.get(position).getReplies().size() != 0){
                holder.ll_respons.setVisibility(View.VISIBLE);
                // 任务评论回复评论 动态层叠
                for (int i =0; i<data.get(position).getReplies().size(); i++){
                    TextView tv = new TextView(context);
                    // The red span runs from 0 to the name's length + 1, covering the colon; for
                    // example, name "admin" and content "ok" give "admin:ok", with "admin:" (6
                    // chars) in red.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(data.get(position).getReplies().get(i).getAdminName()+":"+data.get(position).getReplies().get(i).getContent());
                    // 创建彩色样式
                    ssb.setSpan( new ForegroundColorSpan(Color.RED), 0, data.get(position).getReplies().get(i).getAdminName().length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
                    // 将彩色样式添加到tv
                    tv.setText(ssb);
                    // 设置背景颜色
                    tv.setBackgroundColor(Color.parseColor("#f5f5f5"));
                    // 字体颜色
                    tv.setTextColor(Color.parseColor("#aaaaaa"));
                    // 设置内边框
                    tv.setPadding(12,12,12,12);
                    // 字体大小
                    tv.setTextSize(12);
                    // 添加子view
                    holder.ll_respons.addView(tv);
                    // 获取textview的布局
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tv.getLayoutParams();
                    // 设置外边框
                    param.setMargins(0, 15, 0, 0);
                    // getLayoutParams returns the LinearLayout.LayoutParams created by addView,
                    // which is why the margin is set after adding. The 15 margin and 12 padding
                    // are in pixels, while setTextSize(12) is in sp.
                    tv.setLayoutParams(param);
                }
            }else {
                // Hidden so that a recycled row with no replies shows no empty block.
                holder.ll_respons.setVisibility(View.GONE);
            }

        // 评论内容
        holder.tv_content.setText(data.get(position).getContent());


        return convertView;
    }

    private class ViewHolder {
        ImageView iv_icon;
        TextView tv_content;
        TextView tv_name;
        TextView tv_time;
        TextView tv_respon;
        LinearLayout ll_respons;
    }
}
