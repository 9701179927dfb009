package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;

import java.util.List;

/**
 * Rows of the bottom option sheets (dialog_option): one text per option, an ItemInfoBean showing
 * its name and anything else its text; the last row can get its own background colour.
 */
public class DialogOptionAdapter<T> extends MyBaseAdapter<T> {
    /**
     * 0 means no special colour, so every row, the last included, is white.
     */
    private int mLastItemBgColorRes;

    public DialogOptionAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView optionView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dialog_option_item, parent, false);
            optionView = (TextView) convertView.findViewById(R.id.tv_option);
            // The tag holds the TextView itself rather than a holder object.
            convertView.setTag(optionView);
        } else {
            optionView = (TextView) convertView.getTag();
        }
        Object item = getItem(position);
        if (item instanceof ItemInfoBean) {
            optionView.setText(((ItemInfoBean) item).getName());
        } else {
            // Other items show their String.valueOf text, and a null item shows as an empty row.
            optionView.setText(item == null ? "" : String.valueOf(item));
        }
        // Set on every bind because rows are recycled. A view that was the last row turns white
        // again at another position.
        int bgColorRes = position == getCount() - 1 && mLastItemBgColorRes != 0 ? mLastItemBgColorRes : R.color.white;
        convertView.setBackgroundColor(mContext.getResources().getColor(bgColorRes));
        return convertView;
    }

    /** Background colour of the last row (e.g. the one set apart from the others). */
    public void setLastItemBgColorRes(int colorRes) {
        mLastItemBgColorRes = colorRes;
    }
}
