/*
 * Builds a horizontally scrolling row of tabs from CivilTabBean items. refresh copies the list,
 * discards the old views and inflates one item per tab with its name, a Glide-loaded icon and a
 * badge. Each tap first notifies the optional listener, then posts the tab on the EventBus under
 * the tag "civil_tab_click". Subscribers there see every tap, even when no listener is set.
 */
package com.renrevia.app.folk.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable row of service tabs (icon and name). A tab with new messages shows its count
 * (newNum) or a dot (hasNew). A tap goes to the listener and is posted as "civil_tab_click" like
 * the tabs of the civil affairs grid.
 */
public class TabView extends HorizontalScrollView {
    /**
     * This is the scroll view's single child, and all tab items are added to it.
     */
    private final LinearLayout mContainer;
    /**
     * Holds the tabs from the last refresh in its own list, so later changes to the caller's list
     * do not change what is shown.
     */
    private final List<CivilTabBean> mTabs = new ArrayList<>();
    private OnTabClickListener mListener;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the given tabs, replacing the ones shown before. */
    public void refresh(List<CivilTabBean> tabs) {
        mTabs.clear();
        if (tabs != null) {
            mTabs.addAll(tabs);
        }
        // All item views are rebuilt on each refresh, so icons and badges reflect only the latest
        // data.
        mContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final CivilTabBean tab : mTabs) {
            View item = inflater.inflate(R.layout.item_tab_view, mContainer, false);
            ImageView icon = (ImageView) item.findViewById(R.id.iv_pic);
            TextView name = (TextView) item.findViewById(R.id.tv_name);
            TextView badge = (TextView) item.findViewById(R.id.tv_num);
            name.setText(tab.name);
            Glide.with(getContext()).load(tab.icon).dontAnimate().into(icon);
            // The count wins over the dot: newNum 5 shows "5" and 150 shows "99+". newNum 0 with
            // hasNew set shows a visible badge with empty text.
            if (tab.newNum > 0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(tab.newNum > 99 ? "99+" : String.valueOf(tab.newNum));
            } else if (tab.hasNew) {
                badge.setVisibility(View.VISIBLE);
                badge.setText("");
            } else {
                badge.setVisibility(View.GONE);
            }
            // mListener is read at tap time, so a listener set after refresh still receives taps.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCivilTabBeanClick(tab);
                    }
                    EventBus.getDefault().post(tab, "civil_tab_click");
                }
            });
            mContainer.addView(item);
        }
    }

    public void setListener(OnTabClickListener listener) {
        this.mListener = listener;
    }

    public interface OnTabClickListener {
        void onCivilTabBeanClick(CivilTabBean bean);
    }
}
