/*
 * Subclasses CustomEventDetailsFragment to bind its views and click handling. In onCreate it
 * builds the preferences object and registers this fragment with a private OnViewChangedNotifier.
 * onCreateView keeps the root view, and onViewCreated fires that notifier. onViewChanged then
 * looks up each widget field by id, attaches click listeners that all route to onClickView, and
 * finally calls onInit. Lookups go through internalFindViewById, which searches only the stored
 * root. onDestroyView drops the root and the bound widget fields so the next view creation binds
 * fresh ones, and instances come from the static builder, which attaches the argument bundle.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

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

public final class CustomEventDetailsFragment_
    extends CustomEventDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance. The listener registered in init_ is held here and fired on
     * each view creation in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView. It is null before the view exists and after
     * onDestroyView, and in those periods internalFindViewById returns null for every id.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so registerOnViewChangedListener in
        // init_ targets this instance's notifier. The previous notifier is restored afterwards so
        // later registrations elsewhere are unaffected. init_ runs before super.onCreate, so
        // myPrefs is already set when the superclass's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast lets each caller choose the widget type. A mismatched id or type
        // therefore fails with a ClassCastException at the caller's explicit cast, not here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own root. Only when it returns null is the fixed layout
        // inflated, with attachToRoot false because the framework adds the returned view to
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_policy_advice_details_with_trce, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first so the superclass can still reach its widget fields while tearing down.
        // Nulling them afterwards stops the fragment, which can outlive its view, from holding the
        // old view tree until onViewChanged binds the next one.
        super.onDestroyView();
        contentView_ = null;
        mScrollView = null;
        mRvReply = null;
        mPtrFrame = null;
        tvName = null;
        iv_avatar = null;
        tvTime = null;
        tvContent = null;
        mRvImages = null;
        rv_files = null;
        comment_with_turn_over = null;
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
        mRlAudio = null;
        mPlayIcon = null;
        mTvAudioDuration = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences are built from the host activity, so this needs getActivity to be available;
        // onCreate is where init_ is called.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The widget fields are still unbound while the superclass's onViewCreated runs. They are
        // assigned only when this notification reaches onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a new builder on each call. Arguments put on it become the fragment's arguments in
     * build.
     */
    public static CustomEventDetailsFragment_.FragmentBuilder_ builder() {
        return new CustomEventDetailsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup yields null when the layout lacks that id. The fields are assigned
        // regardless, and only the listener wiring below checks for null.
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mRvReply = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_reply));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        iv_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_created));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mRvImages = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_images));
        rv_files = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_files));
        comment_with_turn_over = ((RelativeLayout) hasViews.internalFindViewById(R.id.comment_with_turn_over));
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
        mRlAudio = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_audio));
        mPlayIcon = ((ImageView) hasViews.internalFindViewById(R.id.play_icon));
        mTvAudioDuration = ((TextView) hasViews.internalFindViewById(R.id.tv_voice_duration));
        // These four views are needed only to attach listeners, so they stay local instead of
        // becoming fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_btn_reply = hasViews.internalFindViewById(R.id.btn_reply);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_menu = hasViews.internalFindViewById(R.id.iv_menu);
        // Every clickable view shares the single handler onClickView, which receives the clicked
        // view to tell them apart. A view missing from the layout simply gets no listener instead
        // of causing a NullPointerException.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomEventDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (mRlAudio!= null) {
            mRlAudio.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomEventDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (view_btn_reply!= null) {
            view_btn_reply.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomEventDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomEventDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_menu!= null) {
            view_iv_menu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomEventDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (iv_avatar!= null) {
            iv_avatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomEventDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (tab1 != null) {
            tab1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomEventDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (tab2 != null) {
            tab2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomEventDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (rl_turn_over!= null) {
            rl_turn_over.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomEventDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (tv_reply!= null) {
            tv_reply.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomEventDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (iv_stars_comment!= null) {
            iv_stars_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomEventDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        // onInit runs last, after all the fields above are assigned and the listeners attached, so
        // it sees the widgets of the current view.
        onInit();
    }

    /**
     * The builder's declared result type is the superclass while the instance it builds is this
     * subclass. Callers thus get the view binding without referring to this class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<CustomEventDetailsFragment_.FragmentBuilder_, CustomEventDetailsFragment>
    {


        @Override
        public CustomEventDetailsFragment build() {
            CustomEventDetailsFragment_ fragment_ = new CustomEventDetailsFragment_();
            // args is the bundle collected by FragmentBuilder. Setting it here, before the
            // instance is returned, lets the fragment read it through getArguments once it is
            // added.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
