/*
 * Starts and sets up the group survey creation screen on top of GroupSurveyCreateActivity. During
 * onCreate it creates the preferences object, reads the group id and third-party values from the
 * launch intent, and registers itself for view-change callbacks. When a layout is set,
 * onViewChanged looks up the screen's widgets, attaches click handlers and then calls onInit. The
 * nested IntentBuilder_ builds the launch intent under the same extra keys that injectExtras_
 * reads back, and starts the screen from a context, a framework fragment or a support fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupSurveyCreateActivity_ extends GroupSurveyCreateActivity
        implements HasViews, OnViewChangedListener {
    /**
     * These keys are shared by IntentBuilder_ when writing extras and by injectExtras_ when
     * reading them, so renaming one side alone would silently stop the value arriving.
     */
    public static final String GROUP_ID_EXTRA = "groupId";
    public static final String THIRD_PARTY_EXTRA = "thirdParty";
    /**
     * Owned by this instance and installed only briefly during onCreate, so view-change listeners
     * registered by init_ attach here and not to another notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: init_ must register this listener while this notifier is installed,
        // and the previous notifier is restored before setContentView, which then fires
        // notifyViewChanged and so onViewChanged and onInit.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_group_vote_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a widget of the wrong type only fails with ClassCastException
        // at the caller's cast in onViewChanged.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so the superclass can already see groupId and
        // thirdParty during its own creation.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload re-runs onViewChanged after the layout is in place, so view
        // fields and click handlers are rebound to the new hierarchy.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view fields are assigned even when the id is missing from the layout, leaving them
        // null, while listeners below are attached only to views that were found.
        mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        mTvType = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        mTvEndTime = ((TextView) hasViews.internalFindViewById(R.id.tv_end_time));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv_vote));
        mLlOptions = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_options));
        mTypeLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.option_layout));
        mCover = ((View) hasViews.internalFindViewById(R.id.cover));
        mLlAdd = ((View) hasViews.internalFindViewById(R.id.add_layout));
        mImageView = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
        mDeleteImage = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete_image));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_type_layout = hasViews.internalFindViewById(R.id.type_layout);
        View view_end_time_layout = hasViews.internalFindViewById(R.id.end_time_layout);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (mLlAdd != null) {
            mLlAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_type_layout != null) {
            view_type_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_end_time_layout != null) {
            view_end_time_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (tv_publish != null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (mImageView != null) {
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (mDeleteImage != null) {
            mDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // Runs last, after every field above is bound and every click handler is attached, so
        // onInit can use them.
        onInit();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite the fields; if the bundle is null or a key is
        // absent, the field keeps its current value, such as the one from an earlier intent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GroupSurveyCreateActivity_.GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GroupSurveyCreateActivity_.GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(GroupSurveyCreateActivity_.THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(GroupSurveyCreateActivity_.THIRD_PARTY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent, so, for example, a new groupId of 7 replaces the
        // old one, while a missing thirdParty key leaves the previous string unchanged.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the call to the UI thread executor with a zero delay, so the parent showError runs
        // on the UI thread even when called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupSurveyCreateActivity_.super.showError(t);
            }
        }, 0);
    }

    /**
     * Collects extras into intent and starts the screen; the fragment fields decide which
     * component issues the start so the result goes back to that fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<GroupSurveyCreateActivity_.IntentBuilder_> {
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupSurveyCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is used as the context for building the intent.
            super(fragment.getActivity(), GroupSurveyCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupSurveyCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then framework fragment, then an Activity context; the
            // support path does not pass lastOptions.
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
                        // A context that is not an Activity can only start the screen plainly, so
                        // requestCode is dropped and no result is returned.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GroupSurveyCreateActivity_.IntentBuilder_ groupId(long groupId) {
            // For example, groupId(42L) stores 42 under "groupId", and injectExtras_ later copies
            // it into the groupId field; the builder is returned so calls can be chained.
            return super.extra(GroupSurveyCreateActivity_.GROUP_ID_EXTRA, groupId);
        }

        public GroupSurveyCreateActivity_.IntentBuilder_ thirdParty(String thirdParty) {
            // Stored under "thirdParty" and read back with getString; a null argument still
            // creates the key, so the field is then set to null.
            return super.extra(GroupSurveyCreateActivity_.THIRD_PARTY_EXTRA, thirdParty);
        }
    }
}
