/*
 * Shows favourite entries as article rows in a RecyclerView. insert converts each PublishInfoItem
 * to an ArticlesBean by building a JSON tree and letting Gson map it onto the article type,
 * appends the result to the shared list and notifies the inserted range. onBindViewHolder then
 * reads the title, source, formatted creation time and first thumbnail from that same list.
 * removeAll empties the list and redraws everything.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeItemManagerInterface;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.user.PublishInfoItem;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

/**
 * Rows of the favourites list. The rows are the caller's article list itself: each favourite that
 * is inserted is turned into the article it points at (its entityId is the article id), so a
 * row position indexes the caller's list too.
 */
public class SwipeAdapter extends RecyclerView.Adapter<SwipeAdapter.ViewHolder> implements SwipeItemManagerInterface {

    /**
     * The caller's list, held by reference: insert and removeAll change it in place, so the caller
     * sees the added articles and the clearing too.
     */
    private final List<ArticlesBean> mDataSet;
    private final Gson mGson = new Gson();
    private Mode mMode = Mode.Single;

    public SwipeAdapter(List<ArticlesBean> dataSet) {
        mDataSet = dataSet;
    }

    @Override
    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Appends the favourites, each as the article it refers to.
     */
    public void insert(List<PublishInfoItem> list) {
        // Null or empty input returns before any notify, so no empty range is reported.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Start is the old size, so with 3 rows and 2 favourites the new rows are positions 3 and
        // 4, notified as the range (3, 2).
        int start = mDataSet.size();
        for (PublishInfoItem item : list) {
            mDataSet.add(toArticle(item));
        }
        notifyItemRangeInserted(start, list.size());
    }

    public void removeAll() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    private ArticlesBean toArticle(PublishInfoItem item) {
        JsonObject obj = new JsonObject();
        // The id and time go through toJsonTree, so their JSON form follows the getters' types;
        // Gson then maps them onto the ArticlesBean fields named here.
        obj.add("id", mGson.toJsonTree(item.getEntityId()));
        obj.addProperty("title", item.getTitle());
        obj.addProperty("source", item.getSource());
        obj.add("createdAt", mGson.toJsonTree(item.getCreatedAt()));
        // The thumbs array is added only for a non-empty thumbnail, so otherwise the article's
        // thumbs stay unset and the bind hides the image.
        if (!TextUtils.isEmpty(item.getThumb())) {
            JsonArray thumbs = new JsonArray();
            thumbs.add(item.getThumb());
            obj.add("thumbs", thumbs);
        }
        return mGson.fromJson(obj, ArticlesBean.class);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_favourite, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ArticlesBean bean = mDataSet.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvSource.setText(bean.getSource());
        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
        List<String> thumbs = bean.getThumbs();
        // The image is hidden when the first thumbnail is missing or empty. VISIBLE is set again
        // in the other branch because a recycled holder may have been hidden by an earlier row.
        if (thumbs == null || thumbs.isEmpty() || TextUtils.isEmpty(thumbs.get(0))) {
            holder.ivThumb.setVisibility(View.GONE);
        } else {
            holder.ivThumb.setVisibility(View.VISIBLE);
            // Placeholder and error use the same drawable, so a failed load looks the same as a
            // pending one.
            Glide.with(holder.itemView.getContext()).load(thumbs.get(0))
                    .placeholder(R.drawable.ic_placeholder_1).error(R.drawable.ic_placeholder_1).into(holder.ivThumb);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvSource;
        TextView tvTime;
        ImageView ivThumb;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSource = (TextView) itemView.findViewById(R.id.tv_source);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
        }
    }
}
