/*
 * Shows private tasks in one list whose rows each hold three alternative sections, ll_type1,
 * ll_type2 and ll_type3. getView picks a section from the item's type, hides the other two, and
 * sets icon and entry visibility from the item's function flags. Taps on those icons and entries
 * go to the OnItemImageClickListener with the row position. That listener may be set at any time
 * with setImageClickListener and is checked for null on each click, not at bind time.
 */
package com.renrevia.app.folk.common.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.TaskIndexBean;

import java.util.List;

/**
 * Rows are built directly on BaseAdapter, reading from the list passed in.
 */
public class TasksAdapter extends BaseAdapter {
    private Context context;
    private OnItemImageClickListener imageClickListener;
    /**
     * This is the caller's list held by reference, not a copy, so changes to it show up on the
     * next layout pass. It must not be null, because getCount reads its size.
     */
    private List<TaskIndexBean.PrivateTaskBean> data;

    public TasksAdapter(Context context, List<TaskIndexBean.PrivateTaskBean> data) {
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
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }


    /**
     * setBackground(Drawable), used for type 3 rows, needs API 16, hence the Jelly Bean target.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PatrolViewHolder patrolViewHolder = null;
        Log.e("aaa", "adapter  " + position);
        // A new row looks up every view of all three sections once and stores the holder as the
        // tag, so a recycled row can switch to any type.
        if (convertView == null) {
            patrolViewHolder = new PatrolViewHolder();
            convertView = View.inflate(context, R.layout.item_listview_task_type1, null);

            patrolViewHolder.tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
            patrolViewHolder.tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);

            patrolViewHolder.iv_act = (ImageView) convertView.findViewById(R.id.iv_act);
            patrolViewHolder.iv_patrol = (ImageView) convertView.findViewById(R.id.iv_patrol);

            patrolViewHolder.ll_divider = (LinearLayout) convertView.findViewById(R.id.ll_divider);
            patrolViewHolder.ll_alarm = (LinearLayout) convertView.findViewById(R.id.ll_alarm);
            patrolViewHolder.ll_clue = (LinearLayout) convertView.findViewById(R.id.ll_clue);
            patrolViewHolder.ll_location = (LinearLayout) convertView.findViewById(R.id.ll_location);
            patrolViewHolder.ll_patrol = (LinearLayout) convertView.findViewById(R.id.ll_patrol);
            patrolViewHolder.ll_act = (LinearLayout) convertView.findViewById(R.id.ll_act);
            patrolViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            patrolViewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
            patrolViewHolder.ll_type1 = (LinearLayout) convertView.findViewById(R.id.ll_type1);
            patrolViewHolder.ll_type2 = (LinearLayout) convertView.findViewById(R.id.ll_type2);

            patrolViewHolder.ll_type3 = (LinearLayout) convertView.findViewById(R.id.ll_type3);
            patrolViewHolder.tv_tp3_from = (TextView) convertView.findViewById(R.id.tv_tp3_from);
            patrolViewHolder.tv_tp3_point = (TextView) convertView.findViewById(R.id.tv_tp3_point);
            patrolViewHolder.tv_tp3_time = (TextView) convertView.findViewById(R.id.tv_tp3_time);
            patrolViewHolder.tv_tp3_title = (TextView) convertView.findViewById(R.id.tv_tp3_title);
            patrolViewHolder.tv_tp3_statue = (TextView) convertView.findViewById(R.id.tv_tp3_statue);

            convertView.setTag(patrolViewHolder);

        } else {
            patrolViewHolder = (PatrolViewHolder) convertView.getTag();
        }


        // Types other than 1, 2 and 3 match no case, so the row is returned exactly as it was last
        // bound.
        switch (data.get(position).getType()) {
            case 1:
                // Everything is reset to hidden first because the row may be recycled from an item
                // with other flags.
                patrolViewHolder.ll_divider.setVisibility(View.GONE);
                patrolViewHolder.iv_act.setVisibility(View.GONE);
                patrolViewHolder.iv_patrol.setVisibility(View.GONE);

                // When both patrol and react are 1, the react check runs second and wins. For
                // example, patrol=1 and react=1 makes iv_patrol VISIBLE, then GONE, and iv_act
                // VISIBLE.
                if (data.get(position).getFunctions().getPatrol() == 1) {
                    patrolViewHolder.iv_patrol.setVisibility(View.VISIBLE);
                    patrolViewHolder.iv_act.setVisibility(View.GONE);
                }

                if (data.get(position).getFunctions().getReact() == 1) {
                    patrolViewHolder.iv_act.setVisibility(View.VISIBLE);
                    patrolViewHolder.iv_patrol.setVisibility(View.GONE);
                }
                // Listeners are re-attached on each bind so that the final position they capture
                // is the current row's position.
                patrolViewHolder.iv_patrol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //巡逻点击
                        if (imageClickListener != null) {
                            imageClickListener.onPatrolClick(position);
                        }
                    }
                });
                patrolViewHolder.iv_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //快速响应
                        if (imageClickListener != null) {
                            imageClickListener.onReactClick(position);
                        }
                    }
                });


                patrolViewHolder.tv_content1.setText(data.get(position).getTitle());
                patrolViewHolder.tv_content2.setVisibility(View.GONE);
                // The divider is shown only for an item flagged by isLastOne; otherwise it stays
                // hidden from the reset above.
                if (data.get(position).isLastOne()) {
                    patrolViewHolder.ll_divider.setVisibility(View.VISIBLE);
                }

                // Exactly one of the three sections is visible for a type 1 row.
                patrolViewHolder.ll_type2.setVisibility(View.GONE);
                patrolViewHolder.ll_type1.setVisibility(View.VISIBLE);

                patrolViewHolder.ll_type3.setVisibility(View.GONE);

                break;
            case 2:

                // All five function entries start hidden so that a recycled row shows only this
                // item's functions.
                patrolViewHolder.ll_alarm.setVisibility(View.GONE);
                patrolViewHolder.ll_clue.setVisibility(View.GONE);
                patrolViewHolder.ll_location.setVisibility(View.GONE);
                patrolViewHolder.ll_patrol.setVisibility(View.GONE);
                patrolViewHolder.ll_act.setVisibility(View.GONE);


                // Each flag equal to 1 reveals its own entry independently, so any combination of
                // the five can appear.
                if (data.get(position).getFunctions().getCall() == 1) {
                    patrolViewHolder.ll_alarm.setVisibility(View.VISIBLE);
                }

                if (data.get(position).getFunctions().getClue() == 1) {
                    patrolViewHolder.ll_clue.setVisibility(View.VISIBLE);
                }

                if (data.get(position).getFunctions().getLoc() == 1) {
                    patrolViewHolder.ll_location.setVisibility(View.VISIBLE);
                }

                if (data.get(position).getFunctions().getPatrol() == 1) {
                    patrolViewHolder.ll_patrol.setVisibility(View.VISIBLE);
                }

                if (data.get(position).getFunctions().getReact() == 1) {
                    patrolViewHolder.ll_act.setVisibility(View.VISIBLE);
                }


                // Each click handler reports the row position, captured as final when the row is
                // bound.
                patrolViewHolder.ll_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //定位点击
                        if (imageClickListener != null) {
                            imageClickListener.onLocationClick(position);
                        }
                    }
                });
                patrolViewHolder.ll_clue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //线索点击
                        if (imageClickListener != null) {
                            imageClickListener.onClueClick(position);
                        }
                    }
                });

                patrolViewHolder.ll_alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //报警点击
                        if (imageClickListener != null) {
                            imageClickListener.onAlarmClick(position);
                        }
                    }
                });

                patrolViewHolder.ll_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //快速响应
                        if (imageClickListener != null) {
                            imageClickListener.onReactClick(position);
                        }
                    }
                });

                // Type 2 shows the title with the brief underneath, while type 1 shows only the
                // title.
                patrolViewHolder.title.setText(data.get(position).getTitle());
                patrolViewHolder.content.setText(data.get(position).getBrief());


                patrolViewHolder.ll_type1.setVisibility(View.GONE);
                patrolViewHolder.ll_type3.setVisibility(View.GONE);
                patrolViewHolder.ll_type2.setVisibility(View.VISIBLE);
                break;
            case 3:

                // createdAt and region are shown as returned by the item.
                patrolViewHolder.tv_tp3_time.setText(data.get(position).getCreatedAt());
                patrolViewHolder.tv_tp3_title.setText(data.get(position).getBrief());
                // Appending "" passes a String; an int passed to setText would be taken as a
                // string resource id.
                patrolViewHolder.tv_tp3_point.setText(data.get(position).getBonus() + "");
                patrolViewHolder.tv_tp3_from.setText(data.get(position).getRegion());

                // Any nonzero newClue takes priority over status and gives the red new-message
                // style and text.
                if (data.get(position).getNewClue() != 0) {
                    patrolViewHolder.tv_tp3_statue.setText("有新消息");
                    patrolViewHolder.tv_tp3_statue.setBackground(context.getResources().getDrawable(R.drawable.fillet_red_line));
                    patrolViewHolder.tv_tp3_statue.setTextColor(context.getResources().getColor(R.color.ce84651));
                } else {
                    // Without new clues, the gray style is used and the text depends on status.
                    patrolViewHolder.tv_tp3_statue.setTextColor(context.getResources().getColor(R.color.caaaaaa));
                    patrolViewHolder.tv_tp3_statue.setBackground(context.getResources().getDrawable(R.drawable.fillet_gray_line));

                    // In this branch status 0, and any value other than 1, both end up showing the
                    // rectify text; only 1 shows the completed text.
                    if (data.get(position).getStatus() == 0) {//0:审核中或需整改  1:已完成
                        if (data.get(position).getNewClue() == 0) {
                            patrolViewHolder.tv_tp3_statue.setText("需整改");
                        } else {

                            patrolViewHolder.tv_tp3_statue.setText("审核中");
                        }
                    } else if (data.get(position).getStatus() == 1) {
                        patrolViewHolder.tv_tp3_statue.setText("已完成");
                    } else {
                        patrolViewHolder.tv_tp3_statue.setText("需整改");
                    }
                }


                // Only the type 3 section is visible.
                patrolViewHolder.ll_type1.setVisibility(View.GONE);
                patrolViewHolder.ll_type3.setVisibility(View.VISIBLE);
                patrolViewHolder.ll_type2.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }


    /**
     * Passing null is allowed; clicks are then ignored because each handler checks the field when
     * it fires.
     */
    public void setImageClickListener(OnItemImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Callbacks get the adapter position of the clicked row.
     */
    public interface OnItemImageClickListener {
        /**
         * Fired only from the location entry of type 2 rows.
         */
        void onLocationClick(int position);

        /**
         * Fired only from the clue entry of type 2 rows.
         */
        void onClueClick(int position);

        /**
         * Fired only from the alarm entry of type 2 rows.
         */
        void onAlarmClick(int position);

        /**
         * Fired both from iv_act in type 1 rows and from ll_act in type 2 rows.
         */
        void onReactClick(int position);

        /**
         * Fired only from iv_patrol in type 1 rows.
         */
        void onPatrolClick(int position);
    }

    /**
     * Holds the views of all three row sections, because a single inflated layout serves every
     * type.
     */
    class PatrolViewHolder {
        LinearLayout ll_alarm;
        LinearLayout ll_clue;
        LinearLayout ll_location;
        LinearLayout ll_patrol;
        LinearLayout ll_type1;
        LinearLayout ll_type2;
        LinearLayout ll_type3;

        TextView tv_tp3_time;
        TextView tv_tp3_from;
        TextView tv_tp3_statue;
        TextView tv_tp3_title;
        TextView tv_tp3_point;

        LinearLayout ll_act;
        LinearLayout ll_divider;

        ImageView iv_patrol;
        ImageView iv_act;

        TextView title;
        TextView content;

        TextView tv_content1;
        TextView tv_content2;
    }
}
