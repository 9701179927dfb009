/*
 * Static helpers that lay out a RecyclerView of attachment images for a moment and open the image
 * browser. updateMomentImageSize picks the column count, margins and cell size from the image
 * count; a single image gets its size from its "w,h" attribute through getMomentSingleImageSize.
 * It adds the spacing decoration only once, marking it in the view's tag, and reuses any existing
 * ImageAdapter. Taps on an image call browseImages with the current list and the tapped position.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and keep no state; per-view state lives in the RecyclerView's tag and
 * adapter.
 */
public class ViewUtils {

    /**
     * <p>
     * 获取动态图片单图显示的图片大小。
     * </p>
     *
     * @param context
     * @param imgAttr 图片的宽高属性。格式为：num,num
     * @return 图片的大小
     */
    public static int[] getMomentSingleImageSize(Context context, String imgAttr) {
        // These defaults are returned unchanged when imgAttr is empty, has no comma, or does not
        // parse.
        int width = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_1);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_height_1);

        if (!TextUtils.isEmpty(imgAttr) && imgAttr.contains(",")) {
            // Only the first two parts are read. A trailing empty part is dropped by split, so
            // "5," gives length 1 and keeps the defaults.
            String[] split = imgAttr.split(",");
            if (split != null && split.length > 1) {
                try {
                    double width2 = Double.parseDouble(split[0]);
                    double height2 = Double.parseDouble(split[1]);
                    // For "800,600" the image is wider, so it keeps width_1 by height_1. For
                    // "600,800", and also for equal sizes, the two dimensions are swapped.
                    if (width2 > height2) {
                        width = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_1);
                        height = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_height_1);
                    } else {
                        width = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_height_1);
                        height = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_1);
                    }
                } catch (NumberFormatException e) {
                    // For example ",5" or "a,b" fails to parse and falls back to the defaults.
                    width = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_1);
                    height = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_height_1);
                }
            }
        }
        return new int[]{width, height};
    }

    /**
     * 动态图片多图显示时的单张图片大小
     */
    public static int[] getGridImageSize(Context context) {
        // 单张宽
        int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);

        // Grid cells are square, using width_2 for both sides.
        return new int[]{imageWidth, imageWidth};
    }

    /**
     * <p>
     * 处理图片视图。 从这个方法处理后，图片视图大小已经确定了
     * </p>
     * <p>
     */
    public static void updateMomentImageSize(final RecyclerView recyclerView, final List<Attachment> images) {

        // This grid size is used for every count except one, where it is replaced by the
        // single-image size.
        int[] gridImageSize = getGridImageSize(recyclerView.getContext());
        recyclerView.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams lp = null;
        GridLayoutManager layoutManager = null;
        //第一部分：确定图片区域大小
        if (images.size() == 1) {
            //加载单个图片
            layoutManager = new GridLayoutManager(recyclerView.getContext(), 1, 1, false);

            Attachment image = images.get(0);
            lp = getLayoutParams(recyclerView, 0, 0, 0, 0);
            String attribute = image.getAttribute();
            gridImageSize = getMomentSingleImageSize(recyclerView.getContext(), attribute);
        } else {
            // Two or four images get 2 columns and a right margin equal to one grid image width.
            if (images.size() == 2 || images.size() == 4) {
                //加载2个图片或者4个图片。
                lp = getLayoutParams(recyclerView, 0, 0, gridImageSize[0], 0);
                layoutManager = new GridLayoutManager(recyclerView.getContext(), 2, 1, false);
            } else {
                //加载其他数量的图片
                lp = getLayoutParams(recyclerView, 0, 0, 0, 0);
                // Three or more images, other than four, and also zero images, use 3 vertical
                // columns.
                layoutManager = new GridLayoutManager(recyclerView.getContext(), 3, 1, false);
            }
        }

        // Layout params and the manager are set on every call, because a recycled view may have
        // had another image count.
        recyclerView.setLayoutParams(lp);
        recyclerView.setLayoutManager(layoutManager);

        // 图片间隔只添加一次，保存在tag中
        RecyclerView.ItemDecoration rtd = (RecyclerView.ItemDecoration) recyclerView.getTag();
        if (rtd == null) {
            rtd = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Only right and bottom spacing are added; the left and top offsets stay 0.
                    outRect.set(0, 0, recyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing),
                            recyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                }
            };

            recyclerView.addItemDecoration(rtd);
            recyclerView.setTag(rtd);
        }

        // An existing adapter gets the new cell size before the refresh, so rebound cells use it.
        com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter imageAdapter = (com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter) recyclerView.getAdapter();
        if (imageAdapter == null) {
            imageAdapter = new com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter(recyclerView.getContext(), images);
            imageAdapter.setImageSize(gridImageSize[0], gridImageSize[1]);
            recyclerView.setAdapter(imageAdapter);
        } else {
            imageAdapter.setImageSize(gridImageSize[0], gridImageSize[1]);
            imageAdapter.refresh(images);
            imageAdapter.notifyDataSetChanged();
        }

        // The click listener is replaced each call so that it opens the list passed in this time.
        final List<Attachment> finalImages = images;
        imageAdapter.setOnItemClickListener(new com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {
                browseImages(recyclerView.getContext(), position, finalImages);
            }
        });
    }


    private static LinearLayout.LayoutParams getLayoutParams(View view, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // The view's current params must be LinearLayout.LayoutParams when present, or the cast
        // fails. Width and height are reset to wrap content and all four margins are overwritten.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        lp.leftMargin = marginLeft;
        lp.topMargin = marginTop;
        lp.rightMargin = marginRight;
        lp.bottomMargin = marginBottom;

        return lp;
    }

    /**
     * 预览图片
     */
    public static void browseImages(Context context, int currentItem, List<Attachment> imageList) {
        // The cast requires imageList to be an ArrayList; isLocal(false) is passed for these
        // attachment images.
        ImageBrowserActivity_.intent(context).mImageList((ArrayList) imageList).mCurrentItem(currentItem).isLocal(false).start();
    }
}
