/*
 * Renders article beans as rows with a source and time line, a pinned marker, a title, and an
 * image area chosen by the bean's display code. Display 1 hides both image views, display 2 shows
 * one large image in iv_icon, and display 3 fills ll_thumbs through setThumbsView. setThumbsView
 * sizes the strip with calculateHeight and setThumbnailParentSize, then adds up to three weighted
 * image views. calculateHeight casts the adapter's context to Activity to read the window width,
 * so the adapter must run inside an Activity. setType can tint a type label by row position, but
 * convert hides tv_type.
 */
package com.renrevia.app.folk.common.civil.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 图文列表适配器
 */
public class CivilListAdapter extends BaseQuickAdapter<ArticlesBean, BaseViewHolder> {

    public CivilListAdapter(@Nullable List<ArticlesBean> data) {
        super(R.layout.item_mentality_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticlesBean bean) {
        // Joins the source and the formatted creation time with three spaces, so source "X" gives
        // "X   " followed by the time.
        helper.setText(R.id.tv_time, bean.getSource() + "   " + DateUtils.getFormatTime(bean.getCreatedAt()));
        // The pinned marker shows only when getIsTop() returns exactly 1; 0 or any other value
        // hides it.
        helper.setVisible(R.id.tv_change_to_top, 1 == bean.getIsTop());
        helper.setText(R.id.tv_title, bean.getTitle());
        // The read-count area and the type label are hidden on every row, whatever the bean holds.
        helper.setVisible(R.id.ll_read, false);
        helper.setVisible(R.id.tv_type, false);
        int display = bean.getDisplay();
        // Any display value other than 1, 2 or 3 matches no case, so iv_icon and ll_thumbs keep
        // whatever visibility the recycled row already had.
        switch (display) {
            case 1://没图
                helper.setVisible(R.id.iv_icon, false);
                helper.setVisible(R.id.ll_thumbs, false);
                break;
            case 2://大图
                helper.setVisible(R.id.ll_thumbs, false);
                // A null or empty thumbs list hides the large image instead of showing a
                // placeholder.
                if (bean.getThumbs() != null && bean.getThumbs().size() >= 1) {
                    helper.setVisible(R.id.iv_icon, true);
                    String url = "";
                    List<String> thumbnailUrls = bean.getThumbs();
                    if (thumbnailUrls != null && thumbnailUrls.size() > 0) {
                        url = thumbnailUrls.get(0);
                    }
                    // An empty first URL loads the placeholder drawable directly; a non-empty URL
                    // shows the same drawable while loading and if the load fails.
                    if (TextUtils.isEmpty(url)) {
                        Glide.with(mContext).load(R.drawable.ic_placeholder_1)
                                .dontAnimate()
                                .into((ImageView) helper.getView(R.id.iv_icon));
                    } else {
                        Glide.with(mContext).load(url)
                                .dontAnimate()
                                .error(R.drawable.ic_placeholder_1)
                                .placeholder(R.drawable.ic_placeholder_1)
                                .into(((ImageView) helper.getView(R.id.iv_icon)));
                    }
                } else {
                    helper.setVisible(R.id.iv_icon, false);
                }
                break;
            case 3:// 多图
                helper.setVisible(R.id.iv_icon, false);
                // Visibility of ll_thumbs is left to setThumbsView, which hides it when there are
                // no URLs.
                setThumbsView((LinearLayout) helper.getView(R.id.ll_thumbs), display, bean.getThumbs());
                break;
        }
    }


    /**
     * Picks a background and a text color by position modulo 4, so position 5 gives index 1, the
     * notice background and color. A null bean clears and hides the label. A bean with no tag, or
     * a tag with an empty name, also ends hidden, because visibility is decided last from the text
     * actually set.
     */
    private void setType(int position, TextView tvType, boolean isShow, ArticlesBean bean) {
        if (tvType != null) {
            tvType.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (bean == null) {
                tvType.setBackgroundResource(0);
                tvType.setText("");
                tvType.setVisibility(View.GONE);
            } else {
                String strType;
                if (bean.getTag() != null) {
                    strType = bean.getTag().getName();
                } else {
                    strType = "";
                }

                // The two arrays below are parallel, so one index selects a matching background
                // and color.
                int colorId = R.color.colorPrimary;
                int[] backgroundIds = new int[]{
                        R.drawable.news_tab_type_bg_dynamic,
                        R.drawable.news_tab_type_bg_notice,
                        R.drawable.news_tab_type_bg_work,
                        R.drawable.news_tab_type_bg_policy
                };
                int[] tvColorIds = new int[]{
                        R.color.news_type_color_dynamic,
                        R.color.news_type_color_notice,
                        R.color.news_type_color_work,
                        R.color.news_type_color_policy
                };

                int backgroundRes = backgroundIds[position % backgroundIds.length];
                int tvColor = tvColorIds[position % tvColorIds.length];
                tvType.setBackgroundResource(backgroundRes);
                tvType.setText(strType);
                tvType.setTextColor(mContext.getResources().getColor(tvColor));
                // The final visibility rests on the text that was set, and overrides the isShow
                // flag applied at the top.
                if (TextUtils.isEmpty(tvType.getText())) {
                    tvType.setVisibility(View.GONE);
                } else {
                    tvType.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only display type 3 builds thumbnails; any other type leaves the group empty and does not
     * change its visibility.
     */
    private void setThumbsView(LinearLayout thumbnailsViewGroup, int displayType,
                               List<String> thumbnailsUrls) {
        // Clearing first drops the image views left in a recycled row, so the child count read
        // below is taken after this removal.
        thumbnailsViewGroup.removeAllViews();
        if (displayType == 3) {
            if (thumbnailsUrls == null || thumbnailsUrls.size() < 1) {
                if (thumbnailsViewGroup.getVisibility() != View.GONE) {
                    thumbnailsViewGroup.setVisibility(View.GONE);
                }
            } else {
                if (thumbnailsViewGroup.getVisibility() != View.VISIBLE) {
                    thumbnailsViewGroup.setVisibility(View.VISIBLE);
                }
                // The strip height depends on the URL count even though at most three images are
                // added, so six URLs are sized like three.
                setThumbnailParentSize(thumbnailsViewGroup, calculateHeight(thumbnailsUrls.size()));
                int thumbWidth = mContext.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size_zero);
                // Width comes from a dimension resource with weight 1, so the images share the
                // row's width in equal parts.
                LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(thumbWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                imageParam.weight = 1;

                // The second params copy the size and weight of the first and add a left margin;
                // they are applied to every image after the first, so the first sits flush left.
                LinearLayout.LayoutParams imageParam2 = new LinearLayout.LayoutParams(imageParam.width, imageParam.height);
                imageParam2.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.item_image_left);
                imageParam2.weight = 1;

                // Caps the strip at three images.
                int num = 3;
                int size = thumbnailsViewGroup.getChildCount();
                if (size == 0) {
                    int i = 0;
                    // Adds one image per URL and stops once three have been added, so five URLs
                    // give three images and two URLs give two.
                    for (String url : thumbnailsUrls) {
                        ImageView image = new ImageView(mContext);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(mContext)
                                .load(url)
                                .error(R.drawable.ic_list_item_default)
                                .placeholder(R.drawable.ic_list_item_default)
                                .into(image);
                        if (i > 0) {
                            image.setLayoutParams(imageParam2);
                        } else {
                            image.setLayoutParams(imageParam);
                        }
                        thumbnailsViewGroup.addView(image);
                        i++;
                        if (i >= num) {
                            break;
                        }
                    }
                } else {
                    // With children already present, empty image views are added up to the cap
                    // when there are more URLs than children, or surplus children are removed from
                    // the end when there are fewer URLs.
                    if (size < num && size < thumbnailsUrls.size()) {
                        for (int i = 0; i < num - size; i++) {
                            ImageView image = new ImageView(mContext);
                            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            image.setLayoutParams(imageParam2);
                            thumbnailsViewGroup.addView(image);
                        }
                    } else if (size > thumbnailsUrls.size()) {
                        for (int i = 0; i < size - thumbnailsUrls.size(); i++) {
                            thumbnailsViewGroup.removeViewAt(thumbnailsViewGroup.getChildCount() - 1);
                        }
                    }

                    // Each child loads the URL at its index modulo the URL count, so a child index
                    // past the last URL wraps to the start of the list.
                    for (int i = 0; i < thumbnailsViewGroup.getChildCount(); i++) {
                        ImageView image = (ImageView) thumbnailsViewGroup.getChildAt(i);
                        if (thumbnailsUrls.size() > 0)
                            Glide.with(mContext)
                                    .load(thumbnailsUrls.get(i % thumbnailsUrls.size()))
                                    .error(R.drawable.ic_list_item_default)
                                    .placeholder(R.drawable.ic_list_item_default)
                                    .into(image);
                    }
                }
            }
        }
    }

    /**
     * Derives the strip height from the window width less twice the left margin and the gaps
     * between images. With width 1080, margin 30 and spacing 10, one image gives (1080 - 60) ×
     * 0.54 = 550, two give (1080 - 60 - 10) / 2 = 505 × 0.67 = 338, and three give (1080 - 60 -
     * 20) / 3 = 333 × 0.67 = 223.
     */
    private int calculateHeight(int imageCount) {
        int horizontalSpacing = mContext.getResources().getDimensionPixelOffset(R.dimen.list_item_horizontal_spacing);
        int thumbnailMarginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_margin_left);
        int thumbnailParentHeight = 0;
        // A count of zero or less takes the single-image branch.
        if (imageCount <= 1) {
            int thumbnailWidth = SystemInfoUtils.getWindowsWidth((Activity) mContext) - thumbnailMarginLeft * 2;
            thumbnailParentHeight = (int) (thumbnailWidth * 0.54f);
        } else if (imageCount == 2) {
            int thumbnailWidth = (SystemInfoUtils.getWindowsWidth((Activity) mContext) - thumbnailMarginLeft * 2 - horizontalSpacing) / 2;
            thumbnailParentHeight = (int) (thumbnailWidth * 0.67f);
        } else {
            int thumbnailWidth = (SystemInfoUtils.getWindowsWidth((Activity) mContext) - thumbnailMarginLeft * 2 - horizontalSpacing * 2) / 3;
            thumbnailParentHeight = (int) (thumbnailWidth * 0.67f);
        }

        return thumbnailParentHeight;
    }

    /**
     * When the group has no layout params yet, new match-parent params with the given height are
     * created and attached. Otherwise the height field of the existing params is changed in place.
     */
    private void setThumbnailParentSize(LinearLayout thumbnailsViewGroup, int tumbnailParentHeight) {

        int thumbnailMarginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_margin_left);

        //修改父布局的高
        ViewGroup.LayoutParams rl_thumbnailParam = thumbnailsViewGroup.getLayoutParams();
        if (rl_thumbnailParam == null) {
            int thumbnailParentHeight = tumbnailParentHeight;
            rl_thumbnailParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbnailParentHeight);
            thumbnailsViewGroup.setLayoutParams(rl_thumbnailParam);
        } else {
            rl_thumbnailParam.height = tumbnailParentHeight;
        }
    }

}
