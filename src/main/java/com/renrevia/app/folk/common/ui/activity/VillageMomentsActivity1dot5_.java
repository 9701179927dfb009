/*
 * Launches and wires up a moments screen built around a pull-to-refresh frame. Static intent()
 * factories return a builder whose editable() setter stores an int extra, which the activity
 * copies into the inherited editable field before its superclass onCreate runs. onCreate installs
 * the layout, and every setContentView overload fires the notifier, so onViewChanged binds the
 * refresh frame, the two lists, the scroll view, the comment editor and the other views, attaches
 * click listeners and then calls onInit. showError forwards to the superclass on the main thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VillageMomentsActivity1dot5_ extends VillageMomentsActivity1dot5 implements HasViews, OnViewChangedListener
{
    /**
     * Key shared by editable() and injectExtras_; the value is written and read as an int, so
     * Bundle.getInt returns 0 if another type was stored under it.
     */
    public final static String EDITABLE_EXTRA = "editable";
    /**
     * Collects the listener registered in init_ and is fired after each content view is installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so init_ registers on it, then restores the previous
        // one after super.onCreate so registrations do not leak across components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Done before super.onCreate, so myPrefs and editable already hold their values when the
        // superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView below, which binds the views and ends in
        // onInit.
        setContentView(R.layout.activity_village_moments_ex_2);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is decided by the caller, so a wrong view type fails at the explicit
        // cast in onViewChanged.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after the view tree exists; a later call to any overload repeats the binding,
        // the listener setup and onInit.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VillageMomentsActivity1dot5_.IntentBuilder_ intent(Context context) {
        return new VillageMomentsActivity1dot5_.IntentBuilder_(context);
    }

    public static VillageMomentsActivity1dot5_.IntentBuilder_ intent(Fragment fragment) {
        return new VillageMomentsActivity1dot5_.IntentBuilder_(fragment);
    }

    public static VillageMomentsActivity1dot5_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new VillageMomentsActivity1dot5_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; fields bound here are then skipped
        // by the null checks before a listener is attached.
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mTvMomentTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_moment_title));
        mContentView = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mIconView = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
        mLvStickyTop = ((ListView) hasViews.internalFindViewById(R.id.lv_top));
        mLvMoment = ((ListView) hasViews.internalFindViewById(R.id.lv_moment));
        mScrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mPublishView = hasViews.internalFindViewById(R.id.ll_publish);
        mTitleBarImage = ((ImageView) hasViews.internalFindViewById(R.id.iv_title_bar));
        mCommentLayout = hasViews.internalFindViewById(R.id.commentEditLayout);
        mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mAvatarFrame = ((FrameLayout) hasViews.internalFindViewById(R.id.avatarFrame));
        mToolbarImage = ((ImageView) hasViews.internalFindViewById(R.id.toolbarImage));
        mParent = ((ViewGroup) hasViews.internalFindViewById(R.id.root));
        emptyView = ((RelativeLayout) hasViews.internalFindViewById(R.id.empty_view));
        // Kept local because they are only needed to attach click listeners.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_search = hasViews.internalFindViewById(R.id.iv_search);
        View view_content_container = hasViews.internalFindViewById(R.id.content_container);
        View view_tv_reload = hasViews.internalFindViewById(R.id.tv_reload);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back view calls ivBack directly, while the other clickable views all
                    // share onClickView and must be told apart by the view it receives.
                    ivBack();
                }
            }
            );
        }
        if (mPublishView!= null) {
            mPublishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (view_iv_search!= null) {
            view_iv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (view_content_container!= null) {
            view_content_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (view_tv_reload!= null) {
            view_tv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        // Runs after every field is bound and every listener attached, so onInit can use all of
        // them.
        this.onInit();
    }

    private void injectExtras_() {
        // Example: intent(ctx).editable(1) sets editable to 1; a launch without the key leaves the
        // field at its existing value, and a null extras bundle changes nothing.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EDITABLE_EXTRA)) {
                editable = extras_.getInt(EDITABLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects so editable follows a replacement intent; if the new intent lacks the key,
        // the old value stays.
        injectExtras_();
    }

    public void showError(final Throwable t) {
        // Posts the superclass handler to the main thread with no delay so background callers can
        // report errors safely for the views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VillageMomentsActivity1dot5_.super.showError(t);
            }
        }
        , 0);
    }

    /**
     * Builder that targets this activity; editable() returns it so calls can be chained before
     * starting.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VillageMomentsActivity1dot5_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VillageMomentsActivity1dot5_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's getActivity() as context and remembers the fragment so
            // startForResult can deliver the result to it.
            super(fragment.getActivity(), VillageMomentsActivity1dot5_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VillageMomentsActivity1dot5_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Precedence is support fragment, then platform fragment, then an Activity context; any
         * other context gets a plain startActivity, which drops requestCode so no result returns.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Written under EDITABLE_EXTRA and read back by injectExtras_ with getInt.
         */
        public VillageMomentsActivity1dot5_.IntentBuilder_ editable(int editable) {
            return super.extra(EDITABLE_EXTRA, editable);
        }

    }

}
