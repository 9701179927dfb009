/*
 * Builds one child per adapter item, each with a click listener bound to its position, and tracks
 * the selected positions in a set. Registering as the adapter's change listener lets
 * notifyDataChanged rebuild the tags. Every rebuild, from setAdapter or from a change, clears the
 * selection first. A tap goes to the click listener first, then toggles the position and reports a
 * copy of the set.
 */
package com.renrevia.app.folk.common.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout whose children are the tags of a TagAdapter. Tapping a tag reports it to the
 * OnTagClickListener; unless that consumes the tap, the tag's selection is toggled and the
 * selected positions go to the OnSelectListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter mTagAdapter;
    /**
     * Holds positions, not views, so it must be emptied whenever the children are rebuilt.
     */
    private final Set<Integer> mSelectedPositions = new HashSet<>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedPositions.clear();
        changeAdapter();
    }

    @Override
    public void onChanged() {
        // Old positions may now point at different items, so the selection starts over.
        mSelectedPositions.clear();
        changeAdapter();
    }

    private void changeAdapter() {
        // Drops the old tags so a rebuild does not add a second set.
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            // Each tag's listener keeps its own position, because the loop variable cannot be
            // captured by the inner class.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(v, position);
                }
            });
            addView(tagView);
        }
    }

    private void onTagClicked(View tagView, int position) {
        // A listener returning true stops the toggle and the report.
        if (mOnTagClickListener != null && mOnTagClickListener.onTagClick(tagView, position, this)) {
            return;
        }
        // Toggles by the result of remove. With {1}, tapping 1 removes it; tapping 2 finds nothing
        // to remove and adds it, giving {1, 2}.
        if (!mSelectedPositions.remove(position)) {
            mSelectedPositions.add(position);
        }
        tagView.setSelected(mSelectedPositions.contains(position));
        if (mOnSelectListener != null) {
            // A copy, so the listener can keep or change it without touching the layout's state.
            mOnSelectListener.onSelected(new HashSet<>(mSelectedPositions));
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnTagClickListener {
        /** True when the tap is handled (the selection then stays as it is). */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
