/*
 * Subclass of SariHandsUpDetailsFragment that creates its prefs, supplies its content view, binds
 * its view fields and routes clicks through the AndroidAnnotations view-notifier API. onCreate
 * registers this fragment with its own OnViewChangedNotifier, and onCreateView keeps the
 * superclass view or inflates the detail layout. onViewCreated fires the notifier, which calls
 * onViewChanged to look up each view by id, attach click listeners that all call onClickView, and
 * finally call onInit. onDestroyView clears those references, and the next view creation binds
 * them again. Instances come from builder(), which returns this subclass carrying the given
 * arguments.
 */
package com.renrevia.app.folk.common.sari.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SariHandsUpDetailsFragment_
        extends SariHandsUpDetailsFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; internalFindViewById searches under it, and
     * onDestroyView clears it.
     */
    private View contentView_;
    /**
     * Per-instance notifier that collects the listener registered in init_ and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one, so registerOnViewChangedListener
        // in init_ adds this fragment to it, and keeps the old notifier to restore afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so myPrefs is already set when the superclass onCreate
        // runs.
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations elsewhere from landing on this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the first onCreateView and after onDestroyView, and a missing id
        // also yields null, which is why onViewChanged checks each clickable view for null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins, and the detail layout is inflated only when the
        // superclass returns null. The inflated view is not attached to container because the
        // fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_sari_hands_up_details_with_trce, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound field lets the destroyed view tree be released while
        // the fragment instance lives on, and makes internalFindViewById return null until the
        // next onCreateView.
        contentView_ = null;
        mScrollView = null;
        mRvReply = null;
        mPtrFrame = null;
        tvName = null;
        iv_avatar = null;
        tvTime = null;
        tvContent = null;
        mRvImages = null;
        rl_comment = null;
        rl_turn_over = null;
        tv_reply = null;
        mReplyContainer = null;
        mTab = null;
        tab1 = null;
        tab2 = null;
        tv_tab_title1 = null;
        tv_tab_title2 = null;
        iv_stars_comment = null;
        emptyView_comments_list = null;
        rv_trace = null;
        tv_target_name = null;
        tv_target_address = null;
        tv_target_region = null;

        tv_hands_up_name = null;
        tv_hands_up_phone = null;
        ll_satisfy = null;
        tv_satisfy_more = null;
        mLvSatisfy = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is available here because a fragment is attached before onCreate runs.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier after the superclass has handled the view, which triggers
        // onViewChanged with this fragment as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts the found view to the field's type. A view of another type under that
        // id throws ClassCastException, while a missing id leaves the field null.
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mRvReply = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_reply));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        iv_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_created));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mRvImages = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_images));
        rl_comment = ((RelativeLayout) hasViews.internalFindViewById(R.id.comment_with_turn_over));
        rl_turn_over = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_turn_over));
        tv_reply = ((TextView) hasViews.internalFindViewById(R.id.tv_reply));
        mReplyContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.reply_container));
        mTab = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_layout));
        tab1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tab1));
        tab2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tab2));
        tv_tab_title1 = ((TextView) hasViews.internalFindViewById(R.id.tv_tab_title1));
        tv_tab_title2 = ((TextView) hasViews.internalFindViewById(R.id.tv_tab_title2));
        iv_stars_comment = ((ImageView) hasViews.internalFindViewById(R.id.iv_stars_comment));
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        rv_trace = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_trace));
        tv_target_name = ((TextView) hasViews.internalFindViewById(R.id.tv_target_name));
        tv_target_address = ((TextView) hasViews.internalFindViewById(R.id.tv_target_address));
        tv_target_region = ((TextView) hasViews.internalFindViewById(R.id.tv_target_region));
        tv_hands_up_name = ((TextView) hasViews.internalFindViewById(R.id.tv_hands_up_name));
        tv_hands_up_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_hands_up_phone));
        ll_satisfy = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_satisfy));
        tv_satisfy_more = ((TextView) hasViews.internalFindViewById(R.id.tv_satisfy_more));
        mLvSatisfy = ((ListView) hasViews.internalFindViewById(R.id.lv_satisfy));
        // These four views only receive click handling, so they stay local instead of being stored
        // in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_btn_reply = hasViews.internalFindViewById(R.id.btn_reply);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_menu = hasViews.internalFindViewById(R.id.iv_menu);
        // Every listener below forwards to onClickView with the clicked view, so that one method
        // handles all ten clickable views; a view absent from the layout simply gets no listener.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SariHandsUpDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (view_btn_reply!= null) {
            view_btn_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SariHandsUpDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SariHandsUpDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (view_iv_menu!= null) {
            view_iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SariHandsUpDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (iv_avatar!= null) {
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SariHandsUpDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (tab1!= null) {
            tab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SariHandsUpDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (tab2!= null) {
            tab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SariHandsUpDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (rl_turn_over!= null) {
            rl_turn_over.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SariHandsUpDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (tv_reply!= null) {
            tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SariHandsUpDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (iv_stars_comment!= null) {
            iv_stars_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SariHandsUpDetailsFragment_.this.onClickView(view);
                }
            });
        }
        // onInit runs last, after every field is bound and every listener set, so it can use them.
        onInit();
    }

    /**
     * Builder whose inherited args bundle becomes the fragment's arguments in build.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SariHandsUpDetailsFragment>
    {


        @Override
        public SariHandsUpDetailsFragment build() {
            // Creates this subclass rather than the plain superclass so the view binding and click
            // wiring above take effect.
            SariHandsUpDetailsFragment_ fragment_ = new SariHandsUpDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
