/*
 * Subclass that does the wiring EventDealFragment relies on. Before the base onCreate runs, it
 * creates the login prefs and registers itself on a notifier that is current only during that
 * call. After onViewCreated, that notifier calls onViewChanged, which looks up each view field in
 * the inflated layout, routes clicks on search_text, iv_clear_search and tv_cancel to onClickView,
 * and finally calls onInit. onInit therefore runs only once the views are assigned. Views are
 * released again in onDestroyView, and FragmentBuilder_ creates instances with the arguments
 * onInit reads.
 */
package com.renrevia.app.folk.common.workstation.fragment;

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

public final class EventDealFragment_
    extends EventDealFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ so that the registration there lands on
        // this instance's notifier. The previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no content view exists, for example after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class supplies no view, fragment_event_deal is inflated without being
        // attached to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_event_deal, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the destroyed view hierarchy be released. A new one
        // is looked up when the view is created again.
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        emptyView = null;
        search_edit = null;
        search_text = null;
        et_search = null;
        iv_clear_search = null;
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is set here, before super.onCreate, so it is available to onInit, saveRead and
        // fetch.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call triggers onViewChanged, and with it onInit, each time the view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        search_edit = hasViews.internalFindViewById(R.id.search_edit);
        search_text = hasViews.internalFindViewById(R.id.search_text);
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        iv_clear_search = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        // tv_cancel has no field. It is looked up only to attach the click listener and is
        // null-checked like the others.
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (search_text!= null) {
            search_text.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventDealFragment_.this.onClickView(view);
                }
            });
        }
        if (iv_clear_search!= null) {
            iv_clear_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventDealFragment_.this.onClickView(view);
                }
            });
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventDealFragment_.this.onClickView(view);
                }
            });
        }
        // onInit runs last, after all fields are assigned, because it uses them directly without
        // null checks.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EventDealFragment_.FragmentBuilder_, EventDealFragment>
    {


        @Override
        public EventDealFragment build() {
            EventDealFragment_ fragment_ = new EventDealFragment_();
            // args holds whatever was put into the builder, such as the "type" key that onInit
            // reads.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
