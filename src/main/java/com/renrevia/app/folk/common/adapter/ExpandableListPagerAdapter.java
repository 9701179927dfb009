/*
 * Shows each data page in a ViewPager as a pull-to-refresh ListView backed by
 * MyExpandableListAdapter. Page data comes either from a list of lists or from a map keyed by page
 * position. getCount takes the larger of the two sizes, and updateView reads from whichever source
 * holds more entries. instantiateItem inflates a page, binds it through updateView and records it
 * in mViewMap, so that loadComplete(position) can later stop that page's refresh indicator. Pull
 * gestures and child clicks are forwarded to OnDataActionListener, while expansion taps are
 * handled in place; the per-page hasMore map decides what a pull-down does.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.ui.activity.CapableDetailsActivityCopy_;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ExpandableListPagerAdapter<T> extends PagerAdapter {
    private List<List<T>> mDataList = new ArrayList<>();
    /**
     * Keys are page positions, and updateView looks pages up by position, so a map of three pages
     * is expected to use the keys 0, 1 and 2.
     */
    private LinkedHashMap<Integer, List<T>> mDataMap = new LinkedHashMap<>();
    /**
     * Page views by position, filled in instantiateItem and read by loadComplete(int).
     */
    private LinkedHashMap<Integer, View> mViewMap = new LinkedHashMap<>();
    private Context mContext;
    private OnDataActionListener mOnDataActionListener;
    /**
     * Per-page flag for whether more data can be loaded; in canLoadMore a null map or a missing
     * key counts as true.
     */
    private HashMap<Integer, Boolean> mHasMore;

    public ExpandableListPagerAdapter(Context context, LinkedHashMap<Integer, List<T>> dataSet) {
        mContext = context;
        mDataMap = dataSet != null ? dataSet : mDataMap;
        if (dataSet != null)
            mDataMap.putAll(dataSet);
    }

    public ExpandableListPagerAdapter(Context context, List<List<T>> dataSet) {
        mContext = context;
        if (dataSet != null)
            mDataList.addAll(dataSet);
    }

    @Override
    public int getCount() {
        // Normally only one source is filled, depending on which constructor was used, so the
        // larger size is the page count; for example, a map of 3 pages with an empty list gives 3.
        return Math.max(mDataList.size(), mDataMap.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each page gets a freshly inflated view whose ListView starts with no adapter, so
        // updateView creates one on this first bind.
        final View view = View.inflate(mContext, R.layout.pager_expandable_listitem, null);
        container.addView(view);
        updateView(view, position);
        mViewMap.put(position, view);
        return view;
    }

    private void updateView(View view, final int position) {
        List<T> list;
        // The source with more entries wins; on a tie, including when both are empty, the list is
        // read.
        if (mDataMap.size() > mDataList.size()) {
            list = mDataMap.get(position);
        } else {
            list = mDataList.get(position);
        }
        final List<T> finalList = list;
        ListView listView = (ListView) view.findViewById(R.id.listView);
        PtrClassicFrameLayout refreshView = (PtrClassicFrameLayout) view.findViewById(R.id.refreshView);
        // hasMore is read once at bind time, so a later setHasMore only affects pages bound after
        // it.
        initRefresh(refreshView, listView, canLoadMore(position));

        // An adapter already on the list is refreshed in place; otherwise a new one is created and
        // attached.
        MyExpandableListAdapter adapter = (MyExpandableListAdapter) listView.getAdapter();
        if (adapter == null) {
            adapter = new MyExpandableListAdapter(mContext, finalList);
            listView.setAdapter(adapter);
        } else {
            adapter.refresh(finalList);
        }

        // Row taps open the details screen only for CapableObject items, titled with the item's
        // name plus a fixed suffix; taps on other item types do nothing.
        adapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int i) {
                T data = finalList.get(i);
                if (data instanceof CapableObject) {
                    CapableObject object = (CapableObject) data;
                    CapableDetailsActivityCopy_.intent(mContext).user(object)
                            .title(object.getName() + "的主页")
                            .start();
                }
            }
        });
        final MyExpandableListAdapter finalAdapter = adapter;
        adapter.setActionListener(new MyExpandableListAdapter.ActionListener() {
            @Override
            public void onClick(int index) {

            }

            @Override
            public void onClick(int group, int childPosition) {
                if (mOnDataActionListener != null)
                    mOnDataActionListener.onClick(group, childPosition);
            }

            @Override
            public void onExpandableClick(int index) {
                // Toggle the tapped item and collapse all others
                for (int i = 0; i < finalList.size(); i++) {
                    Object data = finalList.get(i);
                    if (data instanceof CapableObject) {
                        CapableObject object = (CapableObject) data;
                        if (index == i) {
                            object.setExpandable(!object.isExpandable());
                        } else {
                            object.setExpandable(false);
                        }
                    }
                }
                // Redraws the rows so the new expanded flags show; items that are not
                // CapableObject keep their state.
                finalAdapter.refresh(finalList);
            }
        });
    }

    private boolean canLoadMore(int position) {
        // Defaults to true. For example, with {1=false}, page 1 gives false and page 0 gives true.
        return mHasMore != null && mHasMore.containsKey(position) ? mHasMore.get(position) : true;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged, so
        // each page is rebound through instantiateItem.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void refresh(int page, List<T> dataSet) {
        // Only triggers that rebuild; the pages are rebound from the data this adapter already
        // holds.
        notifyDataSetChanged();
    }

    public void setOnDataActionListener(OnDataActionListener listener) {
        mOnDataActionListener = listener;
    }

    /**
     * Both checks use the ListView passed as contentView instead of the frame's content argument,
     * so gesture start depends on that list's scroll position.
     */
    private void initRefresh(final PtrClassicFrameLayout refreshView, final View contentView, final boolean hasMore) {
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, contentView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // A load-more gesture is reported to the listener as onRefresh.
                if (mOnDataActionListener != null)
                    mOnDataActionListener.onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down reports onLoadMore when the page may have more data; otherwise the
                // indicator is closed at once rather than left waiting for loadComplete.
                if (hasMore) {
                    if (mOnDataActionListener != null)
                        mOnDataActionListener.onLoadMore();
                } else {
                    loadComplete(refreshView);
                }
            }
        });
    }

    private void loadComplete(PtrClassicFrameLayout refreshView) {
        if (refreshView != null)
            refreshView.refreshComplete();
    }

    /**
     * Callbacks to the page's owner; after onRefresh or onLoadMore, the indicator only stops when
     * loadComplete(position) is called.
     */
    public interface OnDataActionListener {
        void onRefresh();

        void onLoadMore();

        void onClick(int group, int childPosition);
    }

    public void setHasMore(HashMap<Integer, Boolean> hasMore) {
        mHasMore = hasMore;
    }

    /**
     * Stops the refresh indicator of a page created by instantiateItem; positions never
     * instantiated are ignored.
     */
    public void loadComplete(int position) {
        if (mViewMap.containsKey(position)) {
            View view = mViewMap.get(position);
            PtrClassicFrameLayout refreshView = (PtrClassicFrameLayout) view.findViewById(R.id.refreshView);
            loadComplete(refreshView);
        }
    }
}
