/*
 * Feeds a list of menu actions to a list view. setDataSource swaps in the list, turning null into
 * an empty list, and refreshes. getView builds or reuses a centred white TextView for each row and
 * shows the action's name.
 */
package com.renrevia.app.folk.common.utils;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a long-press menu, one 40 dp row per action, labelled with the action's name.
 */
public class PopMenuAdapter extends BaseAdapter {

    private static final int ROW_HEIGHT_DP = 40;

    private List<PopMenuAction> dataSource = new ArrayList<>();

    public void setDataSource(List<PopMenuAction> dataSource) {
        // The list is held, not copied, so later changes to the caller's list appear after the
        // next notifyDataSetChanged.
        this.dataSource = dataSource == null ? new ArrayList<PopMenuAction>() : dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public PopMenuAction getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label;
        // Only a TextView can be recycled; any other convertView is ignored and a new label is
        // built.
        if (convertView instanceof TextView) {
            label = (TextView) convertView;
        } else {
            label = new TextView(parent.getContext());
            float density = parent.getResources().getDisplayMetrics().density;
            label.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (ROW_HEIGHT_DP * density + 0.5f)));
            label.setGravity(Gravity.CENTER);
            label.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setTextColor(Color.WHITE);
        }
        label.setText(getItem(position).getActionName());
        return label;
    }
}
