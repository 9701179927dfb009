/*
 * Subclass of ServiceFragmentNew that fills in its preferences, view fields and click handlers
 * through the AndroidAnnotations notifier mechanism. onCreate registers this fragment with its own
 * notifier. onCreateView inflates fragment_yijiaqin unless the superclass already supplied a view.
 * onViewCreated fires the notifier, which calls onViewChanged to look up each view by id, route
 * four views' clicks to onViewClick, and then call initViews. onDestroyView nulls the root and
 * every bound field. FragmentBuilder_ creates instances of this subclass with the builder's
 * arguments attached.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.NonScrollGridView;
import com.renrevia.app.folk.common.ui.view.ObservableScrollView;
import com.renrevia.app.folk.common.ui.view.TabViewService;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceFragmentNew_
    extends ServiceFragmentNew
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current view hierarchy; null before onCreateView and after onDestroyView, which
     * makes every lookup return null.
     */
    private View contentView_;
    /**
     * Holds the listeners registered during onCreate; only fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ goes to whichever notifier is current. Swapping this
        // fragment's notifier in first makes it land on onViewChangedNotifier_, and restoring the
        // previous one afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs is already set when the superclass's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A null result makes the matching field null, and the null checks in onViewChanged skip
        // attaching listeners.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass view takes priority; the default layout is inflated only when it returns
        // null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_yijiaqin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields after the superclass has torn down keeps the fragment from holding a
        // destroyed view hierarchy between onDestroyView and the next onCreateView.
        super.onDestroyView();
        contentView_ = null;
        tv_title = null;
        iv_bg_k = null;
        tv_arrow = null;
        iv_rescue = null;
        iv_buchong = null;
        tv_right_buchong = null;
        tv_left_rescue = null;
        sv_rescue = null;
        rl_has_alarm = null;
        mTouchParent = null;
        mAvatarsLayout = null;
        mTvMsgCount = null;
        mTvRescueCount = null;
        mIvSeekHelp = null;
        tabView_top = null;
        gv_tab = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences are created per fragment from the host activity, so getActivity must be
        // non-null when onCreate runs.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the superclass's onViewCreated, so the fields are still unbound while
        // that method runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating this fragment with arguments.
     */
    public static ServiceFragmentNew_ .FragmentBuilder_ builder() {
        ServiceFragmentNew_ .FragmentBuilder_ fragmentBuilder_ = new ServiceFragmentNew_ .FragmentBuilder_();
        return fragmentBuilder_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        iv_bg_k = ((ImageView) hasViews.internalFindViewById(R.id.iv_bg_k));
        tv_arrow = ((TextView) hasViews.internalFindViewById(R.id.tv_arrow));
        iv_rescue = ((ImageView) hasViews.internalFindViewById(R.id.iv_rescue));
        iv_buchong = ((ImageView) hasViews.internalFindViewById(R.id.iv_buchong));
        tv_right_buchong = ((TextView) hasViews.internalFindViewById(R.id.tv_right_buchong));
        tv_left_rescue = ((TextView) hasViews.internalFindViewById(R.id.tv_left_rescue));
        sv_rescue = ((ObservableScrollView) hasViews.internalFindViewById(R.id.sv_rescue));
        rl_has_alarm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_has_alarm));
        mTouchParent = hasViews.internalFindViewById(R.id.rl_touch_parent);
        mAvatarsLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_avatars));
        mTvMsgCount = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count));
        mTvRescueCount = ((TextView) hasViews.internalFindViewById(R.id.tv_rescue_count));
        mIvSeekHelp = ((ImageView) hasViews.internalFindViewById(R.id.ic_seek_help_switch));
        tabView_top = ((TabViewService) hasViews.internalFindViewById(R.id.tabView_top));
        gv_tab = ((NonScrollGridView) hasViews.internalFindViewById(R.id.gv_tab));
        // These three views are needed only for click handling, so they are held in locals rather
        // than fields.
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        View view_v_relatives = hasViews.internalFindViewById(R.id.v_relatives);
        View view_v_rescue = hasViews.internalFindViewById(R.id.v_rescue);
        // Each listener is attached only if the layout contains that id; a missing view is skipped
        // without error.
        if (view_v_msg!= null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ServiceFragmentNew_ .this.onViewClick(view);
                }

            }
            );
        }
        if (view_v_relatives!= null) {
            view_v_relatives.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ServiceFragmentNew_ .this.onViewClick(view);
                }

            }
            );
        }
        if (view_v_rescue!= null) {
            view_v_rescue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ServiceFragmentNew_ .this.onViewClick(view);
                }

            }
            );
        }
        // rl_has_alarm is both kept as a field and made clickable; all four click handlers share
        // onViewClick, which tells them apart by the view passed in.
        if (rl_has_alarm!= null) {
            rl_has_alarm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ServiceFragmentNew_ .this.onViewClick(view);
                }

            }
            );
        }
        // Called last, after every field is bound and every listener attached.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ServiceFragmentNew_ .FragmentBuilder_, ServiceFragmentNew>
    {


        @Override
        public ServiceFragmentNew build() {
            // Returns this subclass rather than ServiceFragmentNew so the binding above runs; args
            // holds whatever the builder collected.
            ServiceFragmentNew_ fragment_ = new ServiceFragmentNew_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
