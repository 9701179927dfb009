/*
 * Binds PolicyAdviceDetailsFragment's views and clicks through the AndroidAnnotations view-change
 * notifier. onCreate registers the fragment on its own notifier and builds myPrefs, and
 * onCreateView keeps the superclass's root or inflates the details layout. onViewCreated then
 * triggers onViewChanged, which assigns the view fields, sends clicks on ten views to onClickView
 * and then calls onInit. onDestroyView clears the root and all bound fields, and builder()
 * produces instances carrying an arguments Bundle.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public final class PolicyAdviceDetailsFragment_
    extends PolicyAdviceDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current view hierarchy, or null outside the span from onCreateView to
     * onDestroyView.
     */
    private View contentView_;
    /**
     * Only listeners registered while this is the static current notifier receive the view-created
     * call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current before init_ is what routes the registration in init_ to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs with myPrefs already assigned by init_.
        super.onCreate(savedInstanceState);
        // Putting the earlier notifier back keeps this fragment's notifier from collecting
        // registrations made after onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view, every lookup yields null, and the null checks in onViewChanged then
        // skip attaching listeners.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply the root view; inflation below happens only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Not attached to container here, because the fragment framework attaches the returned
            // view itself.
            contentView_ = inflater.inflate(R.layout.fragment_policy_advice_details_with_trce, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references releases the destroyed hierarchy while the fragment object
        // survives; they stay null until the next onViewChanged.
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
        ll_satisfy = null;
        tv_satisfy_more = null;
        mLvSatisfy = null;
        mReplyContainer = null;
        mTab = null;
        tab1 = null;
        tab2 = null;
        tv_tab_title1 = null;
        tv_tab_title2 = null;
        iv_stars_comment = null;
        emptyView_comments_list = null;
        rv_trace = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is available because this runs from onCreate, after the fragment is
        // attached.
        myPrefs = new LoginUserPrefs_(getActivity());
        // Goes to onViewChangedNotifier_, which onCreate made the current notifier just before
        // calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated, so the lookups in onViewChanged run against the
        // freshly set contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Callers configure arguments on the returned builder and then call build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mScrollView and emptyView_comments_list take no cast, because T is inferred from each
        // field's type, so a type mismatch fails at the assignment itself.
        mScrollView = hasViews.internalFindViewById(R.id.scrollView);
        mRvReply = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_reply));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        iv_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        // Field names do not always match ids: tvTime is bound to tv_created and rl_comment to
        // comment_with_turn_over.
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_created));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mRvImages = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_images));
        rl_comment = ((RelativeLayout) hasViews.internalFindViewById(R.id.comment_with_turn_over));
        rl_turn_over = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_turn_over));
        tv_reply = ((TextView) hasViews.internalFindViewById(R.id.tv_reply));
        ll_satisfy = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_satisfy));
        tv_satisfy_more = ((TextView) hasViews.internalFindViewById(R.id.tv_satisfy_more));
        mLvSatisfy = ((ListView) hasViews.internalFindViewById(R.id.lv_satisfy));
        mReplyContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.reply_container));
        mTab = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_layout));
        tab1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tab1));
        tab2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tab2));
        tv_tab_title1 = ((TextView) hasViews.internalFindViewById(R.id.tv_tab_title1));
        tv_tab_title2 = ((TextView) hasViews.internalFindViewById(R.id.tv_tab_title2));
        iv_stars_comment = ((ImageView) hasViews.internalFindViewById(R.id.iv_stars_comment));
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        rv_trace = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_trace));
        // Views needed only as click targets stay in locals and are not cleared in onDestroyView.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_btn_reply = hasViews.internalFindViewById(R.id.btn_reply);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_menu = hasViews.internalFindViewById(R.id.iv_menu);
        // Every found clickable view forwards to the single onClickView method with itself as
        // argument; a view missing from the layout gets no listener.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_btn_reply!= null) {
            view_btn_reply.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_menu!= null) {
            view_iv_menu.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // iv_avatar, tab1, tab2, rl_turn_over, tv_reply and iv_stars_comment are bound fields as
        // well as click targets, so their listeners sit on the same views the fields reference.
        if (iv_avatar!= null) {
            iv_avatar.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tab1!= null) {
            tab1.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tab2!= null) {
            tab2.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (rl_turn_over!= null) {
            rl_turn_over.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tv_reply!= null) {
            tv_reply.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (iv_stars_comment!= null) {
            iv_stars_comment.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // onInit runs only after all fields and listeners are set; any view absent from the
        // inflated layout is null at this point.
        onInit();
    }

    /**
     * Its args Bundle, filled through the FragmentBuilder methods, becomes the new fragment's
     * arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PolicyAdviceDetailsFragment>
    {


        @Override
        public PolicyAdviceDetailsFragment build() {
            // Builds this subclass so its lifecycle overrides and view binding are the ones that
            // run.
            PolicyAdviceDetailsFragment_ fragment_ = new PolicyAdviceDetailsFragment_();
            // Arguments are attached before the fragment is added to any activity, which
            // setArguments requires.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
