/*
 * Wires views, click handlers and login preferences into VolunteerActivityFragment. During
 * onCreate it makes its own notifier the current one, so that init_ can set myPrefs and register
 * this fragment on it, and then puts the previous notifier back. onCreateView keeps the root view,
 * and onViewCreated fires the notifier. The notifier calls onViewChanged, which looks up each view
 * field, routes clicks to onClickView and then calls onInit. onDestroyView drops every view
 * reference, and builder() creates instances that carry a Bundle of arguments.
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VolunteerActivityFragment_
        extends VolunteerActivityFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Root view, held from onCreateView until onDestroyView; all view lookups go through it.
     */
    private View contentView_;
    /**
     * One notifier per instance, so view-changed callbacks reach only this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous current notifier, and registration during init_
        // goes to the current one, so this swap makes init_ register on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs is already set when the superclass onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so later registrations elsewhere are not sent to this
        // fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView; the cast is unchecked, so a
        // wrong target type fails at the caller.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply the view; the layout is inflated only when it returns null,
        // with attachToRoot false so the container is left untouched.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_policy_advice, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, internalFindViewById returns null, and no destroyed view stays reachable
        // through these fields.
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        mEmptyView = null;
        mSearchView = null;
        mSearchEdit = null;
        mEtSearch = null;
        mIvClearSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated; this triggers onViewChanged with the fragment itself as
        // the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Any lookup may yield null if the layout lacks that id; listeners below are attached only
        // to views that were found.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.search_text);
        mSearchEdit = hasViews.internalFindViewById(R.id.search_edit);
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        // The cancel view only needs a click handler, so it stays a local variable instead of a
        // field.
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (mSearchView!= null) {
            // All three click targets share onClickView, which receives the clicked view to tell
            // them apart.
            mSearchView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerActivityFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvClearSearch!= null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerActivityFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerActivityFragment_.this.onClickView(view);
                }

            }
            );
        }
        // Called last, so onInit sees every view field and listener already in place.
        onInit();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_ , VolunteerActivityFragment>
    {


        @Override
        public VolunteerActivityFragment build() {
            VolunteerActivityFragment_ fragment_ = new VolunteerActivityFragment_();
            // args is the Bundle gathered by FragmentBuilder; attaching it here makes it available
            // through getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
