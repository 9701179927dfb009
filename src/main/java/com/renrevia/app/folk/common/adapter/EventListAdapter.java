/*
 * Renders group events as list rows with a type label, a two-line title, an optional rounded image
 * and a time range. getView picks the label background from the event type. Depending on whether
 * an image is shown, it splits the title into a first row and a truncated second row through
 * getTitleText1 and getTitleText2.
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
import com.renrevia.app.folk.common.bean.group.GroupEventBean;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;

import java.util.List;

public class EventListAdapter<T> extends MyBaseAdapter<T> {

    /**
     * Title widths: 20 and 24 characters for the first and second rows when there is no image, and
     * 10 and 15 when the image takes part of the row.
     */
    private static final  int TEXT_MAX_LEN_15 = 15;
    private static final  int TEXT_MAX_LEN_24 = 24;
    private static final  int TEXT_MAX_LEN_10 = 10;
    private static final  int TEXT_MAX_LEN_20 = 20;


    public EventListAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.group_event_item, null);
            viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
            viewHolder.tvTitle1 = (TextView) convertView.findViewById(R.id.tv_title_1);
            viewHolder.tvTitle2 = (TextView) convertView.findViewById(R.id.tv_title_2);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);

        if (null != object && object instanceof GroupEventBean) {

            GroupEventBean event = (GroupEventBean) object;
            viewHolder.tvLabel.setText(event.getType());

            setTypeView(viewHolder.tvLabel,event.getType());

            String icon = event.getIcon();
            // Without an icon, a 50-character title splits into characters 0 to 19 on the first
            // row, and the remaining 30 are cut to 24 plus an ellipsis on the second.
            if (TextUtils.isEmpty(icon)){
                viewHolder.ivImage.setVisibility(View.GONE);
                viewHolder.tvTitle1.setText(getTitleText1(event.getTitle(),TEXT_MAX_LEN_20));
                viewHolder.tvTitle2.setText(getTitleText2(event.getTitle(),TEXT_MAX_LEN_20,TEXT_MAX_LEN_24));

            } else{
                // With an icon, the same 50-character title gives 10 characters on the first row,
                // then the next 15 plus an ellipsis.
                viewHolder.tvTitle1.setText(getTitleText1(event.getTitle(),TEXT_MAX_LEN_10));
                viewHolder.tvTitle2.setText(getTitleText2(event.getTitle(),TEXT_MAX_LEN_10,TEXT_MAX_LEN_15));
                viewHolder.ivImage.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(icon)){
                    Glide.with(mContext)
                            .load(icon).bitmapTransform(new GlideRoundTransform(mContext))
                            .into(viewHolder.ivImage);
                }

            }
            // Start time and deadline are joined by a fixed separator; a null value is printed as
            // the text null by string concatenation.
            viewHolder.tvTime.setText(event.getStartTime() + "至" + event.getDeadline());

        }

        return convertView;
    }

    /**
     * Matches the type case-insensitively against three localized strings whose order must stay
     * aligned with bgIds; a null or unknown type falls back to the first background.
     */
    private void setTypeView(TextView tvLabel, String type) {

        int[] typeId = new int[]{
                R.string.forum,
                R.string.thematic_association,
                R.string.household_petitioners
        };
        String[] types = new String[typeId.length];

        int[] bgIds = {
                R.drawable.event_item_forum,
                R.drawable.event_item_association,
                R.drawable.event_item_visit
        };

        int i = 0;
        for (int id : typeId) {
            types[i++] = mContext.getResources().getString(id);
        }
        int index = -1;
        for (int j = 0; j < types.length; j++) {

            if (types[j].equalsIgnoreCase(type)) {
                index = j;
                break;
            }
        }
        if (index != -1) {
            tvLabel.setBackgroundResource(bgIds[index]);
        } else {
            tvLabel.setBackgroundResource(bgIds[0]);
        }
    }

    /**
     * Returns the first maxLen characters, the whole title if it is shorter, or an empty string
     * for null or empty input.
     */
    private String getTitleText1(String title, int maxLen) {
        String text = "";
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > maxLen) {
                text = title.substring(0, maxLen);
            } else {
                text = title;
            }
        }

        return text;
    }

    /**
     * Takes everything after the first maxLen characters and caps it at sendRowMaxLen, adding
     * three dots only when it cuts. A title of maxLen characters or fewer gives an empty second
     * row, for example an 8-character title with maxLen 10.
     */
    private String getTitleText2(String title, int maxLen, int sendRowMaxLen) {
        String text = "";
        if (!TextUtils.isEmpty(title) && title.length() > maxLen) {
            text = title.substring(maxLen);
        }

        if (text.length() > sendRowMaxLen) {
            text = text.substring(0, sendRowMaxLen) + "...";
        }
        return text;
    }

    private class ViewHolder {
        ImageView ivImage;
        TextView tvLabel;
        TextView tvTime;
        TextView tvTitle1;
        TextView tvTitle2;
    }
}
