/*
 * Subclass created by builder(), supplying the prefs, view lookups and click wiring that the base
 * fragment relies on. onCreate swaps in its own OnViewChangedNotifier while init_ builds myPrefs
 * and registers this object, then restores the previous notifier. onViewCreated later fires that
 * notifier, whose onViewChanged looks up each view by id, attaches the three click listeners and
 * finally runs onInit. Lookups search the root saved by onCreateView, and onDestroyView drops that
 * root and each view field.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConflictDetailRecordFragment_ extends ConflictDetailRecordFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so init_
        // must run between the two replaceNotifier calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks each clickable view for null.
        return (contentView_ == null ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's onCreateView supplies the root. The layout named in the annotation is
        // inflated only if that call returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_conflict_detail_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        this.mRecyclerView = null;
        this.mEmptyView = null;
        this.mSearchView = null;
        this.mSearchEdit = null;
        this.mEtSearch = null;
        this.mIvClearSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is set before super.onCreate registers with EventBus. A sticky event delivered
        // at registration starts a fetch, and that fetch reads the session id from myPrefs.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after the base onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.search_text);
        mSearchEdit = hasViews.internalFindViewById(R.id.search_edit);
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (mSearchView != null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConflictDetailRecordFragment_.this.onClickView(view);
                }
            });
        }
        if (mIvClearSearch != null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConflictDetailRecordFragment_.this.onClickView(view);
                }
            });
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConflictDetailRecordFragment_.this.onClickView(view);
                }
            });
        }
        // onInit runs last, after every view field is assigned, because it reads them.
        onInit();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<ConflictDetailRecordFragment_.FragmentBuilder_, ConflictDetailRecordFragment> {

        @Override
        public ConflictDetailRecordFragment build() {
            // Always creates this subclass and attaches the collected arguments, which onInit
            // reads under "type", "moduleId", "k_show_search_view" and "k_search_edit_focus".
            ConflictDetailRecordFragment_ fragment_ = new ConflictDetailRecordFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
