/*
 * Binds this fragment's views and clicks, and builds it with arguments. onCreate swaps in its own
 * notifier while init_ creates the login prefs and registers the fragment as a view listener, then
 * restores the previous notifier. onCreateView keeps the root view, and onViewCreated fires
 * notifyViewChanged. That runs onViewChanged, which looks up each view by id, attaches the click
 * listeners and then calls onInit. onDestroyView drops all view references, so they are looked up
 * again for the next view.
 */
package com.renrevia.app.folk.common.ui.fragment.Conflict;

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

public final class ConflictDetailTraceFragment_ extends ConflictDetailTraceFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must enclose init_, because registerOnViewChangedListener adds to whichever
        // notifier is current; restoring it afterwards keeps other registrations apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // Returns null until onCreateView has stored a root view, and again after onDestroyView.
        return (((contentView_) == null)?null:((T)(contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base class's view is kept; the annotation's layout is inflated only when the base
        // returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_conflict_detail_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so no views outlive the fragment's view; they are bound again in onViewChanged.
        contentView_ = null;
        mRecyclerView = null;
        mEmptyView = null;
        mSearchView = null;
        mSearchEdit = null;
        mEtSearch = null;
        mIvClearSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before onResume, which reads the session id from it for each fetch.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound only after super.onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConflictDetailTraceFragment_.FragmentBuilder_ builder() {
        return new ConflictDetailTraceFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks the id, and the click listeners below are
        // attached only to views that were found.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.search_text);
        mSearchEdit = hasViews.internalFindViewById(R.id.search_edit);
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (mSearchView!= null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConflictDetailTraceFragment_.this.onClickView(view);
                }
            });
        }
        if (mIvClearSearch!= null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConflictDetailTraceFragment_.this.onClickView(view);
                }
            });
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConflictDetailTraceFragment_.this.onClickView(view);
                }
            });
        }
        // onInit runs last, after every field is bound, because it uses mRecyclerView.
        onInit();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<ConflictDetailTraceFragment_.FragmentBuilder_, ConflictDetailTraceFragment> {


        @Override
        public ConflictDetailTraceFragment build() {
            // The args collected by the builder become the fragment's arguments, which onInit
            // later reads for "type" and "moduleId".
            ConflictDetailTraceFragment_ fragment_ = new ConflictDetailTraceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
