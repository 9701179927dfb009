package com.renrevia.app.folk.common.view;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home notice marquee: the entries are cut into pages of a fixed number of lines,
 * each page one view of the MarqueeView (a page is a column of "·title" lines).
 */
public class MarqueeAdapter extends BaseAdapter {

    private final List<MarqueeEntity> mData = new ArrayList<>();
    private int mLinesPerPage = 1;

    /**
     * Replaces the entries; linesPerPage entries are shown together (2 on the home page).
     */
    public void setData(List<MarqueeEntity> data, int linesPerPage) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mLinesPerPage = Math.max(1, linesPerPage);
    }

    @Override
    public int getCount() {
        return (mData.size() + mLinesPerPage - 1) / mLinesPerPage;
    }

    /**
     * The entries of the page at position.
     */
    @Override
    public Object getItem(int position) {
        int from = position * mLinesPerPage;
        return mData.subList(from, Math.min(from + mLinesPerPage, mData.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout page = new LinearLayout(parent.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_VERTICAL);
        for (MarqueeEntity entity : (List<MarqueeEntity>) getItem(position)) {
            TextView tv = new TextView(parent.getContext());
            tv.setText("·" + entity.title);
            tv.setTextColor(0xff333333);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            page.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return page;
    }
}
