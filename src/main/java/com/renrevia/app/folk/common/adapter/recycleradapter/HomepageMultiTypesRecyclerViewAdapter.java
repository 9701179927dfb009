/*
 * Drives the homepage feed as a multi-type list in which each entry's category string picks one of
 * three binders, all registered in the constructor over the same list object this adapter holds.
 * Binding goes through the binder registered for the enum returned for a position, so this class
 * mainly supplies the category-to-type mapping, the ordinal lookup and list edits through
 * inherited insert and remove helpers. Because the adapter and its binders share one list, an edit
 * made here is seen by every binder.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;

import java.util.List;

public class HomepageMultiTypesRecyclerViewAdapter extends UltimateDifferentViewTypeAdapter {
    private List<HomepageEntryData.HomepageEntry> mDataSet;
    private final Context mContext;

    public HomepageMultiTypesRecyclerViewAdapter(Context context, final List<HomepageEntryData.HomepageEntry> dataSet) {
        mDataSet = dataSet;
        mContext = context;
        // Each binder gets this adapter and the same dataSet reference, so binders index straight
        // into the feed list that replace and insert modify.
        putBinder(ViewType.Moment, new MomentBinder(context, this, dataSet));
        putBinder(ViewType.Activity, new ActivityBinder(context, this, dataSet));
        putBinder(ViewType.Vote, new VoteBinder(context, this, dataSet));
    }

    @Override
    public Enum getEnumFromPosition(int position) {
        HomepageEntryData.HomepageEntry bean = mDataSet.get(position);
        String category = bean.getCategory();
        // Unknown or null categories fall back to Moment; "Vote" maps to Vote, while "Poll" maps
        // to Moment.
        ViewType type = "Moment".equals(category) ? ViewType.Moment : "Activity".equals(category) ? ViewType.Activity : "Vote".equals(category) ? ViewType.Vote : ViewType.Moment;
        return type;
    }

    @Override
    public Enum getEnumFromOrdinal(int ordinal) {
        // Depends on the declaration order of ViewType, so reordering its constants changes which
        // binder an ordinal maps to.
        return ViewType.values()[ordinal];
    }

    enum ViewType {
        Moment, Activity, Vote
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_moment_list_item, parent, false);
        final ViewHolder vh = new ViewHolder(v);
        return vh;

    }


    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }


    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        public View mView;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }
    }

    /**
     * Removes then inserts at the same index through the inherited helpers, leaving the list the
     * same length; position must be a valid index of mDataSet.
     */
    public void replace(int position, HomepageEntryData.HomepageEntry entry){
        this.removeInternal(mDataSet, position);
        this.insertInternal(mDataSet, entry, position);
    }

    /**
     * Appends the entry after the last feed item.
     */
    public void insert(HomepageEntryData.HomepageEntry entry){
        this.insertLastInternal(mDataSet, entry);
    }

    public void insert(int position, HomepageEntryData.HomepageEntry entry){
        this.insertInternal(mDataSet, entry, position);
    }

}
