/*
 * Binds InfoSearchFragment's annotated fields to views from fragment_info_search and routes its
 * clicks. onCreate registers the instance with its own OnViewChangedNotifier, and onViewCreated
 * fires that notifier. onViewChanged then looks up each view, attaches click listeners for four
 * ids and calls onInit, which depends on those views. onDestroyView clears the root and all six
 * view fields; this is why loadComplete checks mPtrFrame for null.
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

public final class InfoSearchFragment_
    extends InfoSearchFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InfoSearchFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that init_ registers this instance with
        // onViewChangedNotifier_, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null while no view exists, before onCreateView or after onDestroyView, so the
        // binding below guards each listener with a null check.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_info_search is inflated only when the parent supplies no view, and it is not
        // attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_info_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, internalFindViewById returns null and the fields no longer hold the old
        // tree; onViewChanged binds them again for a new view.
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        mEmptyView = null;
        mSearchView = null;
        mSearchEdit = null;
        mIvClear = null;
    }

    private void init_(Bundle savedInstanceState) {
        // onResume calls fetch, which reads myPrefs.sessionId(), so myPrefs must exist first;
        // building it in onCreate guarantees that, because onResume always comes later.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InfoSearchFragment_.FragmentBuilder_ builder() {
        return new InfoSearchFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // et_search is bound as the editable box, while clicks are taken from the separate
        // searchEditText id; mSearchView is both a field and a click target.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.v_search);
        mSearchEdit = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        View view_searchEditText = hasViews.internalFindViewById(R.id.searchEditText);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (mSearchView!= null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoSearchFragment_.this.onClick(view);
                }

            }
            );
        }
        if (view_searchEditText!= null) {
            view_searchEditText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoSearchFragment_.this.onClick(view);
                }

            }
            );
        }
        if (mIvClear!= null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoSearchFragment_.this.onClick(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoSearchFragment_.this.onClick(view);
                }

            }
            );
        }
        // onInit runs after every field is bound, because it immediately uses mRecyclerView,
        // mPtrFrame and the search views.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InfoSearchFragment_.FragmentBuilder_, InfoSearchFragment>
    {


        @Override
        public InfoSearchFragment build() {
            // Creates the subclass so that the view binding happens, and attaches the builder's
            // args bundle that onInit reads.
            InfoSearchFragment_ fragment_ = new InfoSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
