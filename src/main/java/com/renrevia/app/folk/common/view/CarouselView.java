/*
 * Displays an auto-turning image banner with a row of indicator dots, filled from a map of URL
 * lists keyed by an integer position. A caller stores the map with setmCarouseMap, then calls
 * updateCarouse with a key and a click callback. The private overload rebuilds the dots, sets
 * looping, hands the URLs to the banner and wires the page-change and click listeners. Each page
 * is drawn by NetworkImageHolderView using the placeholder resource read from XML.
 */
package com.renrevia.app.folk.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.renrevia.app.folk.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselView extends RelativeLayout {

    private Context ctx;
    private View carouselContainer;
    ConvenientBanner carouselView;
    LinearLayout indicatorParent;
    RelativeLayout ll_indcator_container;
    TextView descView;
    /**
     * Looked up by the position passed to updateCarouse; replacing the map changes nothing on
     * screen until updateCarouse is called again.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    /**
     * Drawable resource id given to every page holder, read from the placeHolder attribute with
     * icon_home_default_place as fallback.
     */
    public int placeholder;

    public void setmCarouseMap(Map<Integer, List<String>> mCarouseMap) {
        this.mCarouseMap = mCarouseMap;
    }

    /**
     * Returns null for an absent key, which updateCarouse treats the same as an empty list.
     */
    private List<String> getCarousesAt(int position) {
        if (mCarouseMap.containsKey(position)) {
            return mCarouseMap.get(position);
        }
        return null;
    }

    /**
     * Overwritten by each updateCarouse call; the banner's click listener reads this field at
     * click time, so clicks reach the most recent callback.
     */
    CarouselItemClickCallBack callBack;

    public interface CarouselItemClickCallBack {
        void onItemClick(int position);
    }

    public void updateCarouse(int position, final CarouselItemClickCallBack callBack) {
        this.callBack = callBack;
        boolean valid;
        final List<String> list = getCarousesAt(position);
        valid = list != null && list.size() > 0;
        if (valid) {
            carouselContainer.setVisibility(VISIBLE);
            updateCarouse(indicatorParent, carouselView, descView, list);
        } else {
            // With no URLs, a one-item list holding an empty string is shown instead, so the
            // banner still shows one page; the holder loads the placeholder for an empty string
            // under an Activity, and the single item hides the dots and turns looping off.
            List<String> list1 = new ArrayList<>();
            list1.add("");
            carouselContainer.setVisibility(VISIBLE);
            updateCarouse(indicatorParent, carouselView, descView, list1);
        }
        /*
         *1、检查数据
         *2、更新UI
         */
    }

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_carousel, this);
        carouselContainer = findViewById(R.id.rl_carousel);
        carouselView = findViewById(R.id.vp_carousel);
        descView = findViewById(R.id.tv_carousel);
        indicatorParent = findViewById(R.id.ll_indicator);
        ll_indcator_container = findViewById(R.id.ll_indcator_container);
        ll_indcator_container.setBackground(null);
        obtainAttributes(context, attrs);
        // ctx is only read later when dots are inflated, so updateCarouse must not run before
        // construction completes.
        ctx = context;
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CarouselView);
        placeholder = ta.getResourceId(R.styleable.CarouselView_placeHolder, R.drawable.icon_home_default_place);
    }

    private void updateCarouse(LinearLayout indicatorParent, final ConvenientBanner cb, TextView tv, final List<String> list) {
        ViewParent parent = cb.getParent();
        // Old dots are removed first so repeated updates never stack extra dots.
        indicatorParent.removeAllViews();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                View v = LayoutInflater.from(ctx).inflate(R.layout.news_indicator_item_rect2, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                v.setLayoutParams(lp);
                if (i == 0) {
                    v.setSelected(true);
                }
                indicatorParent.addView(v);
            }
        }
        // Example: three URLs give three visible dots with looping on; one URL gives one hidden
        // dot with looping off.
        if (list != null && list.size() > 1) {
            indicatorParent.setVisibility(View.VISIBLE);
            cb.setCanLoop(true);
        }else {
            indicatorParent.setVisibility(View.GONE);
            cb.setCanLoop(false);
        }
        // Pages, auto-turning and listeners are only set when the banner has a ViewGroup parent;
        // otherwise only the dots change.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).setVisibility(VISIBLE);
            //设置数据
            cb.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView(placeholder);
                }
            }, list);
            // Pages turn automatically every 7000 ms.
            cb.startTurning(7000);

            //翻页时更新指示器选中状态
            cb.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (list.size() > i) {
                    }
                    // Selects only the dot whose index equals page index i and clears the rest, so
                    // dot order must match list order.
                    for (int j = 0; j < indicatorParent.getChildCount(); j++) {
                        View child = indicatorParent.getChildAt(j);
                        if (j == i) {
                            child.setSelected(true);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            cb.setPointViewVisible(true);

            cb.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Reads the field, not the parameter, so a later updateCarouse redirects
                    // clicks.
                    if (callBack != null) {
                        callBack.onItemClick(position);
                    }
                }
            });

        }
    }
}
