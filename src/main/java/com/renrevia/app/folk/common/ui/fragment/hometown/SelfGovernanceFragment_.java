/*
 * Adds view binding and click wiring to SelfGovernanceFragment. During onCreate the instance
 * registers itself with its own OnViewChangedNotifier. Once the view exists, onViewCreated fires
 * that notifier, and onViewChanged binds the inherited view fields by id, attaches click listeners
 * that forward to onClickView, and then calls onInit. The content view is held in contentView_ for
 * every lookup, and all bound references are dropped in onDestroyView. New instances come from
 * builder(), which passes its argument bundle to the fragment.
 */
package com.renrevia.app.folk.common.ui.fragment.hometown;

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

public final class SelfGovernanceFragment_
    extends SelfGovernanceFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Only listeners registered while this notifier is swapped in as the current one receive its
     * view-changed event.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is replaced around init_ so that registerOnViewChangedListener
        // attaches this fragment to onViewChangedNotifier_. The previous notifier is restored
        // afterwards, so the swap does not leak past onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; in that case every binding in
        // onViewChanged is null and its listener attachment is skipped.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins. The fragment_policy_advice layout is inflated,
        // unattached, only when the superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_policy_advice, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be collected while the fragment
        // instance lives on; the next onCreateView and onViewCreated pair binds fresh views.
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
        // myPrefs is assigned here, before any view callback, so onInit can use it.
        this.myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after the superclass has handled the new view, once per created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SelfGovernanceFragment_.FragmentBuilder_ builder() {
        return new SelfGovernanceFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.search_text);
        mSearchEdit = hasViews.internalFindViewById(R.id.search_edit);
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        // The cancel view needs only a click listener, so it is kept in a local rather than a
        // field.
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (mSearchView != null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelfGovernanceFragment_.this.onClickView(view);
                }

            });
        }
        if (mIvClearSearch != null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelfGovernanceFragment_.this.onClickView(view);
                }

            });
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelfGovernanceFragment_.this.onClickView(view);
                }

            });
        }
        // onInit runs last, when every field is bound and every listener is attached.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SelfGovernanceFragment_.FragmentBuilder_, SelfGovernanceFragment>
    {



        @Override
        public SelfGovernanceFragment build() {
        	SelfGovernanceFragment_ fragment_ = new SelfGovernanceFragment_();
            // args is the bundle collected by the FragmentBuilder base; it becomes what
            // getArguments returns inside the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
