/*
 * Shows an auto-turning banner of article images, with indicator dots that can be centred or
 * right-aligned and an optional title overlay. A caller stores a map of article lists with
 * setmCarouseMap, then calls updateCarouse with a key and a click callback. An empty or missing
 * list hides the whole banner. Otherwise the private overload rebuilds the dots, sets looping and
 * the title, converts articles to image paths through getCarouselUrl, and wires page-change and
 * click listeners. Layout attributes read in the constructor fix the dot style, title behaviour
 * and placeholder before any update.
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
import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮播图
 * 在CarouselView的基础上增加新的功能
 *
 * @see CarouselView
 * 1.小圆点在中间与右侧
 * 2.轮播图新加标题属性
 */
public class CarouselViewNew extends RelativeLayout {

    /**
     * 指示器位置，默认居中
     */

    private static final int STYLE_CENTER = 1;
    /**
     * Value of the indicatorStyle attribute that selects right-aligned dots; STYLE_CENTER (1) is
     * the default.
     */
    private static final int STYLE_RIGHT = 2;

    private Context ctx;
    private View carouselContainer;
    ConvenientBanner carouselView;
    RelativeLayout ll_indcator_container;
    LinearLayout indicatorParent;

    TextView descView;
    /**
     * Any value other than STYLE_CENTER or STYLE_RIGHT keeps the rect2 dot layout and adds no
     * alignment rule.
     */
    int indicatorStyle = STYLE_CENTER;
    /**
     * When true, the current article's title is shown over a gradient strip and updated on each
     * page change.
     */
    boolean hasTitle = false;
    int placeholder;
    private Map<Integer, List<ArticlesBean>> mCarouseMap = new HashMap<>();

    public void setmCarouseMap(Map<Integer, List<ArticlesBean>> mCarouseMap) {
        this.mCarouseMap = mCarouseMap;
    }

    /**
     * Returns null for an absent key, which updateCarouse treats like an empty list.
     */
    private List<ArticlesBean> getCarousesAt(int position) {
        if (mCarouseMap.containsKey(position)) {
            return mCarouseMap.get(position);
        }
        return null;
    }

    /**
     * Replaced on every updateCarouse call; clicks go to whichever callback was set last.
     */
    CarouselItemClickCallBack callBack;

    public interface CarouselItemClickCallBack {
        void onItemClick(int position);
    }

    public void updateCarouse(int position, final CarouselItemClickCallBack callBack) {
        this.callBack = callBack;
        boolean valid;
        final List<ArticlesBean> list = getCarousesAt(position);
        valid = list != null && list.size() > 0;
        if (valid) {
            carouselContainer.setVisibility(VISIBLE);
            updateCarouse(indicatorParent, carouselView, descView, list);
        } else {
            // Unlike CarouselView, no placeholder page is shown; the banner is hidden entirely.
            carouselContainer.setVisibility(GONE);
        }
        /*
         *1、检查数据
         *2、更新UI
         */
    }

    public CarouselViewNew(Context context) {
        this(context, null);
    }

    public CarouselViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_carousel, this);
        carouselContainer = findViewById(R.id.rl_carousel);
        carouselView = findViewById(R.id.vp_carousel);
        descView = findViewById(R.id.tv_carousel);
        indicatorParent = findViewById(R.id.ll_indicator);
        ll_indcator_container = findViewById(R.id.ll_indcator_container);
        obtainAttributes(context, attrs);

        // ctx is used later for inflating dots, so updates must follow construction.
        ctx = context;
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CarouselView);
        placeholder = ta.getResourceId(R.styleable.CarouselView_placeHolder, R.drawable.icon_home_default_place);
        indicatorStyle = ta.getInt(R.styleable.CarouselView_indicatorStyle, STYLE_CENTER);
        hasTitle = ta.getBoolean(R.styleable.CarouselView_indicatorTitle, false);
    }

    /**
     * Called only with a non-null, non-empty list from the public updateCarouse; the title code
     * below calls list.size() without a null check.
     */
    private void updateCarouse(LinearLayout indicatorParent, final ConvenientBanner cb, final TextView tv, final List<ArticlesBean> list) {
        ViewParent parent = cb.getParent();
        // Old dots are cleared so each update starts from an empty row.
        indicatorParent.removeAllViews();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                int ll_layout = R.layout.news_indicator_item_rect2;
                // The alignment rule is added to indicatorParent's RelativeLayout params once per
                // item; adding the same rule again leaves it in place.
                if (indicatorStyle == STYLE_CENTER) {
                    ll_layout = R.layout.news_indicator_item_rect2;
                    ((LayoutParams) indicatorParent.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                } else if (indicatorStyle == STYLE_RIGHT) {
                    ll_layout = R.layout.news_indicator_item;
                    ((LayoutParams) indicatorParent.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT);
                }
                View v = LayoutInflater.from(ctx).inflate(ll_layout, null);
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
        // Example: two articles give two visible dots and looping on; one article gives a hidden
        // dot and no looping.
        if (list != null && list.size() > 1) {
            indicatorParent.setVisibility(View.VISIBLE);
            cb.setCanLoop(true);
        } else {
            indicatorParent.setVisibility(View.GONE);
            cb.setCanLoop(false);
        }

        // The title starts at the first article, matching the first page shown and the first
        // selected dot.
        if (hasTitle && list.size() > 0) {
            ll_indcator_container.setBackgroundResource(R.drawable.bg_000000_gradient);
            tv.setVisibility(View.VISIBLE);
            tv.setText(list.get(0).getTitle());
        } else {
            ll_indcator_container.setBackground(null);
        }

        // Pages, auto-turning and listeners are only set when the banner has a ViewGroup parent.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).setVisibility(VISIBLE);
            //设置数据
            cb.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView(placeholder);
                }
            }, getCarouselUrl(list));
            // Pages turn automatically every 7000 ms.
            cb.startTurning(7000);

            //翻页时更新标题和指示器选中状态
            cb.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Guards the title lookup so a page index past the list end does not throw.
                    if (list.size() > i) {
                        if (hasTitle) {
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(list.get(i).getTitle());
                        }
                    }
                    // Only the dot matching page i stays selected; all others are cleared.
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
                    // Reads the field at click time, so a later updateCarouse redirects clicks.
                    if (callBack != null) {
                        callBack.onItemClick(position);
                    }
                }
            });

        }
    }

    /**
     * Maps each article to its resource path in the same order; returns null for a null list and
     * an empty list for an empty one.
     */
    private List<String> getCarouselUrl(List<ArticlesBean> imageLinks) {
        List<String> list = null;
        if (imageLinks != null) {
            list = new ArrayList<>();
            for (ArticlesBean article : imageLinks) {
                list.add(article.getResourcePath());
            }
        }
        return list;
    }
}
