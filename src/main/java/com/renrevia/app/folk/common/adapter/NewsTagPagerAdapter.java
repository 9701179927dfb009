/*
 * Shows one ViewPager page per element of a privately copied list, turning each NewsTagItem into
 * an inner NewsTagAdapter list of its tags. Pages of type 2 use a list layout in PublicNumber
 * mode, and all other pages use a grid layout in InfoTag mode. Clicks and removals inside a page
 * come back to the outer listeners as the page position plus the offset within that page. refresh
 * replaces the copy, and because every page reports POSITION_NONE, the pager rebuilds all pages
 * afterwards.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.TagListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻标签适配器
 */
public class NewsTagPagerAdapter<T> extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds a copy of the caller's elements, made by the constructor and by refresh. Later changes
     * to the caller's list stay invisible until refresh is called again.
     */
    private List<T> mDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnRemoveClickListener mOnRemoveListener;

    /**
     * A null list leaves the adapter with zero pages.
     */
    public NewsTagPagerAdapter(Context context, List<T> lists) {
        if (lists != null) {
            mDataList.addAll(lists);
        }
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * The returned key is the page View itself. That is why isViewFromObject can compare by
     * identity and destroyItem can cast the key back to a View.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return initView(container, position);
    }

    /**
     * Reporting every page as gone makes the pager destroy and re-instantiate all pages after
     * notifyDataSetChanged, so each refresh rebuilds every page and its inner adapter.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Type 2 gets news_tag_item_1 and its lv view. Every other type, including the 0 returned for
     * non-tag elements, gets news_tag_item_2 and its gv view. Both are cast to AbsListView so
     * bindData can handle them the same way.
     */
    private Object initView(ViewGroup container, final int position) {
        View view = null;
        AbsListView absListView = null;
        int type = getTagType(position);
        if (type != 2) {//其它标签
            view = mInflater.inflate(R.layout.news_tag_item_2, null);
            absListView = (AbsListView) view.findViewById(R.id.gv);
        } else {//专属服务
            view = mInflater.inflate(R.layout.news_tag_item_1, null);
            absListView = (AbsListView) view.findViewById(R.id.lv);
        }
        bindData(absListView, position, type);
        container.addView(view);
        return view;
    }

    /**
     * Elements that are not NewsTagItem count as type 0, the same as an ordinary tag page.
     */
    private int getTagType(final int position) {
        T t = mDataList.get(position);
        int type = 0;
        if (t instanceof TagListData.NewsTagItem) {
            type = ((TagListData.NewsTagItem) t).getType();
        }
        return type;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void refresh(List<T> lists) {
        mDataList.clear();
        if (lists != null) {
            mDataList.addAll(lists);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void bindData(AbsListView absListView, final int position, int type) {
        List<TagListData.NewsTagItem> items = null;
        NewsTagAdapter adapter = (NewsTagAdapter) absListView.getAdapter();
        T t = mDataList.get(position);
        if (t instanceof TagListData.NewsTagItem) {
            TagListData.NewsTagItem bean = (TagListData.NewsTagItem) t;
            items = bean.getTags();
        }
        if (adapter == null) {
            adapter = new NewsTagAdapter<>(mContext, items);
            if (type == 2) {//专属服务
                adapter.setType(NewsTagAdapter.Type.PublicNumber);
            } else {//其它标签
                adapter.setType(NewsTagAdapter.Type.InfoTag);
            }
            adapter.setStatusBackground(R.drawable.bg_frame_4_dedede);
            adapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
                @Override
                public void onClick(int offset) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, offset);
                    }
                }
            });
            adapter.setOnRemoveListener(new NewsTagAdapter.OnRemoveListener() {
                @Override
                public void onRemove(int offset) {
                    if (mOnRemoveListener != null) {
                        mOnRemoveListener.onRemove(position, offset);
                    }
                }
            });
            absListView.setAdapter(adapter);
        } else {
            if (type == 2) {//专属服务
                adapter.setType(NewsTagAdapter.Type.PublicNumber);
            } else {//其它标签
                adapter.setType(NewsTagAdapter.Type.InfoTag);
            }
            adapter.refresh(items);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnRemoveListener(OnRemoveClickListener listener) {
        this.mOnRemoveListener = listener;
    }

    /**
     * 标签变化回调接口
     */
    public interface OnRemoveClickListener {
        /**
         * position is the pager page and offset is the entry inside that page's tag list.
         */
        void onRemove(int position, int offset);
    }

    public interface OnItemClickListener {
        /**
         * Same pair as onRemove: the page position, then the entry offset within that page.
         */
        void onItemClick(int position, int offset);
    }
}
