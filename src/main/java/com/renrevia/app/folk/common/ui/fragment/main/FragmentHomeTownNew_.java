/*
 * Builds the hometown screen fragment: it supplies the layout, looks up its child views into
 * fields inherited from FragmentHomeTownNew, and routes their clicks to the parent's onClickView.
 * The work follows the fragment lifecycle: onCreate registers this object with its own notifier,
 * onCreateView supplies the root view, and onViewCreated fires the notifier. That calls
 * onViewChanged, which binds the fields through internalFindViewById and then calls onInit.
 * onDestroyView clears every bound field, and the next onViewCreated binds them again.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.view.CarouselViewNew;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentHomeTownNew_
    extends FragmentHomeTownNew
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it holds this fragment as its listener from onCreate on and is fired
     * once per created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy; null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    public FragmentHomeTownNew_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registerOnViewChangedListener in init_ adds this
        // fragment to its own notifier; the previous one is put back afterwards, leaving the
        // static slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookups start at the root view, so with no view yet (or after destruction) every lookup
     * yields null and the bound fields become null.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; only a null result leads to inflating
        // fragment_home_town_new, with attachToRoot false because the fragment manager attaches
        // it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home_town_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView drops all references to the destroyed hierarchy; the
        // fields are rebound on the next onViewCreated.
        contentView_ = null;
        mTabLayout = null;
        mViewPager = null;
        carousel = null;
        title_layout = null;
        refreshLayout = null;
        appbar = null;
        tv_publish = null;
        tv_title = null;
        gridView = null;
        rl_zzjg = null;
        rl_cgmy = null;
        v_search = null;
        iv_red_ball_hometown = null;
        iv_red_ball_zzjg = null;
        iv_red_ball_cgmy = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate, so the parent's onCreate can already read myPrefs.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so contentView_ is set and onViewChanged can bind
        // against it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentHomeTownNew_ .FragmentBuilder_ builder() {
        return new FragmentHomeTownNew_ .FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout binds null, while a view of another type makes the cast
        // throw ClassCastException.
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        carousel = ((CarouselViewNew) hasViews.internalFindViewById(R.id.carousel));
        title_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.title_layout));
        refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        appbar = ((AppBarLayout) hasViews.internalFindViewById(R.id.appbar));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        gridView = ((GridView) hasViews.internalFindViewById(R.id.gridView));
        rl_zzjg = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_zzjg));
        rl_cgmy = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_cgmy));
        v_search = hasViews.internalFindViewById(R.id.v_search);
        iv_red_ball_hometown = ((ImageView) hasViews.internalFindViewById(R.id.iv_red_ball_hometown));
        iv_red_ball_zzjg = ((ImageView) hasViews.internalFindViewById(R.id.iv_red_ball_zzjg));
        iv_red_ball_cgmy = ((ImageView) hasViews.internalFindViewById(R.id.iv_red_ball_cgmy));
        {
            // A listener is attached only if the view exists; all four clickable views share the
            // same forwarding to onClickView.
            View view = hasViews.internalFindViewById(R.id.tv_title);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.v_search);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rl_zzjg);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rl_cgmy);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        // Called last, once every field is bound and every listener is attached.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentHomeTownNew_ .FragmentBuilder_ , FragmentHomeTownNew>
    {


        @Override
        public FragmentHomeTownNew build() {
            // The subclass is instantiated so the binding lifecycle above applies, and the
            // builder's collected args become the fragment's arguments.
            FragmentHomeTownNew_ fragment_ = new FragmentHomeTownNew_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    private class C_ButtonClick
        implements View.OnClickListener
    {

        public void onClick(View view) {
            FragmentHomeTownNew_.this.onClickView(view);
        }

    }

}
