/*
 * Subclass of ConflictDetailActivityFragment that binds its view fields, click handlers and
 * preferences, and offers a builder that attaches arguments. onCreate installs this instance's
 * notifier around init_, so registering as a view listener reaches that notifier. onViewCreated
 * then fires onViewChanged, which looks up each view in contentView_, attaches click listeners and
 * calls onInit. onDestroyView drops the content view and the view fields.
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

public final class ConflictDetailActivityFragment_ extends ConflictDetailActivityFragment implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers makes the registration in init_ attach to this instance's notifier.
        // The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no content view before onCreateView or after onDestroyView, so lookups then
        // return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used whenever it returns one; the annotated layout is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_conflict_detail_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the fields after the view is destroyed stops them from pointing at old views;
        // the next onViewChanged binds them again.
        mRecyclerView = null;
        mEmptyView = null;
        mSearchView = null;
        mSearchEdit = null;
        mEtSearch = null;
        mIvClearSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is set before super.onCreate, so it is ready before the parent's first fetch.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated, once contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEmptyView = ((View) hasViews.internalFindViewById(R.id.emptyView));
        mSearchView = ((View) hasViews.internalFindViewById(R.id.search_text));
        mSearchEdit = ((View) hasViews.internalFindViewById(R.id.search_edit));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        // Each click listener is attached only when its view exists in the layout, and all three
        // route to onClickView.
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (mSearchView != null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConflictDetailActivityFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvClearSearch != null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConflictDetailActivityFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConflictDetailActivityFragment_.this.onClickView(view);
                }

            }
            );
        }
        // onInit runs last, after every field is bound, because it uses the recycler and search
        // views.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ConflictDetailActivityFragment>
    {


        @Override
        public ConflictDetailActivityFragment build() {
            ConflictDetailActivityFragment_ fragment_ = new ConflictDetailActivityFragment_();
            // The builder's collected arguments are set before the fragment is returned, so onInit
            // can read them.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
