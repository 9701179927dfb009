/*
 * Lays out a list of community items as pages of columns×rows grids in a ViewPager, with one
 * indicator dot per page, and passes the tapped item to OnTabClickListener. Each call to refresh
 * copies the data, rebuilds the dots, cuts the list into one GridView per page and sets a new
 * pager adapter. Grid cells use one of two item layouts chosen by item_style. The page count, the
 * slicing and the dots all use the same columns*rows page size, so they stay in step.
 */
package com.renrevia.app.folk.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CommunityInfoBean;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class TabViewService extends LinearLayout {
    private ViewPager viewPager;
    private LinearLayout ll_indacator;
    private LinearLayout ll_container;
    private Context ctx;
    /**
     * Holds one GridView per page. It is rebuilt on each refresh, and the pager adapter reads the
     * same list object.
     */
    ArrayList<View> ViewPagerItems;
    private int columns;
    private int rows;
    private List<CommunityInfoBean.ListBean> mData;
    private OnTabClickListener listener;
    private int item_style;

    public OnTabClickListener getListener() {
        return listener;
    }

    public void setListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * This constructor does not inflate view_tab, so viewPager and the indicator stay null. Calls
     * to refresh need a view built by the two-argument constructor.
     */
    public TabViewService(Context context) {
        super(context);
        mData = new ArrayList<CommunityInfoBean.ListBean>();
        ViewPagerItems = new ArrayList<View>();
        columns = 3;
        rows = 3;
        item_style = 0;
    }

    public TabViewService(Context context, AttributeSet attrs) {
        super(context, attrs);
        mData = new ArrayList<CommunityInfoBean.ListBean>();
        ViewPagerItems = new ArrayList<View>();
        columns = 3;
        rows = 3;
        item_style = 0;
        // Attaching view_tab to this layout is what lets the findViewById calls below find the
        // pager, indicator and container.
        inflate(context, R.layout.view_tab, this);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        viewPager = (ViewPager) findViewById(R.id.tabViewPager);
        ll_indacator = (LinearLayout) findViewById(R.id.indicator);
        setOrientation(LinearLayout.VERTICAL);
        ctx = context;

        initView(attrs);

    }

    private void initView(AttributeSet attrs) {
        // When the attributes are absent the defaults are 3 rows, 3 columns and style 0; recycle
        // releases the TypedArray.
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.TabViewServiceStyle);
        rows = typedArray.getInteger(R.styleable.TabViewServiceStyle_rows, 3);
        columns = typedArray.getInteger(R.styleable.TabViewServiceStyle_columns, 3);
        item_style = typedArray.getInteger(R.styleable.TabViewServiceStyle_item_style, 0);

        typedArray.recycle();
    }

    /**
     * The items are copied into mData, so later edits to the caller's list do not change the pages
     * until the next refresh.
     */
    public void refresh(List<CommunityInfoBean.ListBean> data) {
        mData.clear();
        mData.addAll(data);
        initViewPager(mData, this.columns, this.rows);
    }

    private void initViewPager(final List<CommunityInfoBean.ListBean> list, int columns, int rows) {

        this.columns = columns;
        this.rows = rows;
        intiIndicator(list);

        ViewPagerItems.clear();
        int pageCont = getPagerCount(list);
        for (int i = 0; i < pageCont; i++) {
            ViewPagerItems.add(getViewPagerItem(i, list));
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(ViewPagerItems);
        viewPager.setAdapter(mVpAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int oldPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The dot whose index equals the new page is selected and the others are cleared.
                // With a single page there are no dots, so this loop does nothing.
                for (int j = 0; j < ll_indacator.getChildCount(); j++) {
                    View child = ll_indacator.getChildAt(j);
                    if (j == position) {
                        child.setSelected(true);
                    } else {
                        child.setSelected(false);
                    }
                }
                oldPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void intiIndicator(List<CommunityInfoBean.ListBean> list) {

        ll_indacator.removeAllViews();
        int pagerNum = getPagerCount(list);
        // Dots appear only when there are at least two pages. The first dot starts selected to
        // match page 0.
        if (list != null && pagerNum > 1) {
            for (int i = 0; i < pagerNum; i++) {
                View v = LayoutInflater.from(ctx).inflate(R.layout.tab_indicator_item, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                v.setLayoutParams(lp);
                if (i == 0) {
                    v.setSelected(true);
                }
                ll_indacator.addView(v);
            }
        }
    }

    private View getViewPagerItem(int position, List<CommunityInfoBean.ListBean> list) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.layout_grid, null);
        final GridView gridview = (GridView) layout1.findViewById(R.id.module_gv);
        final List<CommunityInfoBean.ListBean> subList = new ArrayList<CommunityInfoBean.ListBean>();
        // Page i takes items from i*size up to the smaller of (i+1)*size and the list size. With
        // 3×3 and 10 items, page 1 is subList(9, 10), a single item.
        subList.addAll(list.subList(position * (columns * rows), (
                (columns * rows) * (position + 1) > list.size() ? list.size() : (columns * rows) * (position + 1))));
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, ctx);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // This position counts within the page's own subList, so the tapped cell maps
                    // to its own bean.
                    listener.onCivilTabBeanClick(subList.get(position));
                }
            }
        });

        return gridview;
    }

    private int getPagerCount(List<CommunityInfoBean.ListBean> list) {
        int count = list.size();
        // Pages are rounded up: with 3×3, 10 items give 2 pages, 9 items give 1, and an empty list
        // gives 0.
        return count % (columns * rows) == 0 ? count / (columns * rows) : count / (columns * rows) + 1;
    }

    class FaceVPAdapter extends PagerAdapter {
        private List<View> views;

        public FaceVPAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * The view is only detached from the pager; ViewPagerItems still holds it, so
         * instantiateItem can add the same view back later.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView( 	views.get(arg1));
            return views.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its view object itself.
            return arg0 == arg1;
        }

    }


    class FaceGVAdapter extends BaseAdapter {
        private List<CommunityInfoBean.ListBean> list;
        private Context mContext;

        public FaceGVAdapter(List<CommunityInfoBean.ListBean> list, Context mContext) {
            this.list = list;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a cell is first inflated.
            ViewHolder holder = null;
            CommunityInfoBean.ListBean tab = list.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                // Style 0 uses item_service_tab_new and style 1 uses item_service_tab_top.
                if (item_style == 0) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_tab_new, null);
                } else if (item_style == 1) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_tab_top, null);
                }
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.msgView = (MsgView) convertView.findViewById(R.id.msgView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (tab != null) {
                holder.tv_name.setText(UiUtils.subStringWithEnd(tab.name, 6));
                Glide.with(ctx)
                        .load(tab.icon)
                        .dontAnimate()
                        .into(holder.iv);
                // The badge is hidden in the other branch as well, because a recycled cell may
                // still show it from an earlier item.
                if (tab.newNum > 0) {
                    UnreadMsgUtils.show(holder.msgView, 0);
                } else {
                    holder.msgView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv_name;
            MsgView msgView;
        }

    }


    /**
     * Receives the bean behind the grid cell that was tapped.
     */
    public interface OnTabClickListener {
        void onCivilTabBeanClick(CommunityInfoBean.ListBean tab);
    }
}
