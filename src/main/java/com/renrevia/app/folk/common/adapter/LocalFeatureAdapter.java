/*
 * Shows news articles as grid-like RecyclerView items, each with its first thumbnail and its
 * title. Layout margins come from spacing and a column count that callers set. BaseRecyclerAdapter
 * calls createItemView and createHolder. The holder's onBind loads the image and title. The
 * holder's updateViewSize hands the item view to the adapter's private updateViewSize. mNumColumns
 * starts at 0, so setmNumColumns must be called before any item is sized, or the modulo in
 * updateViewSize divides by zero.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import java.util.List;

public class LocalFeatureAdapter extends BaseRecyclerAdapter<ArticlesBean> {
    private float mHorizontalSpacing;
    private float mVerticalSpacing;
    private int mNumColumns;

    public LocalFeatureAdapter(Context context, List<ArticlesBean> dataSet) {
        super(context, dataSet);
    }

    @Override
    protected View createItemView(Context context) {
        // The item is inflated with no parent, so the layout's root params are not applied;
        // updateViewSize handles the case where the view has no LayoutParams.
        View view = LayoutInflater.from(context).inflate(R.layout.village_business_item, null, false);
        return view;
    }

    @Override
    protected BaseRecyclerAdapter.ViewHolder<ArticlesBean> createHolder(View root) {
        return new ViewHolder(root);
    }

    private class ViewHolder extends BaseRecyclerAdapter.ViewHolder<ArticlesBean> {
        private ImageView imageView;
        private TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.image);
            this.titleView = (TextView) itemView.findViewById(R.id.title);
        }

        @Override
        protected void onBind(ArticlesBean t) {
            // Only the first thumbnail is used. A null or empty thumbs list leaves icon null.
            String icon = null;
            List<String> thumbs = t.getThumbs();
            if (thumbs != null && thumbs.size() > 0) {
                icon = thumbs.get(0);
            }
            // A null or empty URL shows the default drawable directly, with no Glide request. The
            // same drawable is also Glide's placeholder and error image.
            if (TextUtils.isEmpty(icon)) {
                this.imageView.setImageResource(R.drawable.ic_list_item_default);
            } else {
                Glide.with(LocalFeatureAdapter.this.mContext)
                        .load(icon)
                        .placeholder(R.drawable.ic_list_item_default)
                        .error(R.drawable.ic_list_item_default)
                        .into(imageView);
            }
            this.titleView.setText(t.getTitle());
        }

        @Override
        protected void updateViewSize(int position) {
            LocalFeatureAdapter.this.updateViewSize(itemView, position);
        }
    }

    public void setHorizontalSpacing(float horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(float verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
    }

    /**
     * Values below 1 are clamped to 1, so 0 or -3 both become 1.
     */
    public void setmNumColumns(int numColumns) {
        mNumColumns = numColumns;
        if (mNumColumns < 1) {
            mNumColumns = 1;
        }
    }

    private void updateViewSize(View child, int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (lp == null) {
            // Creates params when the view has none. Otherwise the existing ones are reused and
            // forced to full width and wrapped height.
            lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
            lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        }
        // The first column gets half the spacing on its right; every other column gets it on its
        // left. With 2 columns and spacing 20, position 0 gets right 10 and left 0, and position 1
        // gets left 10 and right 0, giving a 20 gap. The int casts truncate, so spacing 15 gives
        // 7.
        if (position % mNumColumns == 0) {
            lp.rightMargin = (int) (mHorizontalSpacing / 2);
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = (int) (mHorizontalSpacing / 2);
            lp.rightMargin = 0;
        }
        lp.topMargin = (int) mVerticalSpacing;
        child.setLayoutParams(lp);
    }
}
