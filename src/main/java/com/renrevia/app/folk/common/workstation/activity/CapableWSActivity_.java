/*
 * Subclass of CapableWSActivity that fills its annotated fields and supplies the intent builder
 * used to start it. onCreate reads the intent extras and preferences first and then lets the
 * parent run; when the parent calls setContentView, the attached notifier calls onViewChanged,
 * which binds emptyView and the back button. IntentBuilder_ writes extras under the same key
 * constants that injectExtras_ reads, so a value set through the builder arrives in the matching
 * field. showError is moved onto the UI thread, so callers on other threads can use it.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CapableWSActivity_ extends CapableWSActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_; changing a key here changes both
     * sides together.
     */
    public final static String PARAM_EXTRA = "param";
    public final static String CATEGROY_ID_EXTRA = "categroyId";
    public final static String CATEGORY_NAME_EXTRA = "categoryName";
    public final static String REGION_ID_EXTRA = "regionId";
    public final static String SCOPE_EXTRA = "scope";
    public final static String CAPABLE_DATA_EXTRA = "capableData";
    public final static String START_DATE_EXTRA = "startDate";
    public final static String END_DATE_EXTRA = "endDate";
    public final static String CODE_EXTRA = "code";
    public final static String REGION_NAME_EXTRA = "regionName";
    /**
     * Notifier owned by this instance; setContentView fires it, so views are bound right after the
     * layout is inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this instance's notifier is the current one, so
        // registerOnViewChangedListener attaches this activity to it; the previous notifier is
        // restored afterwards so other screens are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs and the extras are already set when the
        // parent's onInit reads regionName and fetch reads the session id and code.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns: a view of another class fails with
        // ClassCastException at that call site, and a missing id gives null.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs supplies the session id that the parent's fetch puts into every request.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binds views as soon as the layout exists; the parent calls onInit after setContentView
        // and so can rely on emptyView.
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
        // emptyView is bound directly; the back button is optional and wired only if the layout
        // contains iv_back.
        emptyView = ((View) hasViews.internalFindViewById(R.id.emptyView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableWSActivity_.this.ivBack();
                }

            }
            );
        }
    }

    private void injectExtras_() {
        // A field is copied only when its key is present, and absent keys leave defaults:
        // launching with only regionName leaves code, startDate and endDate null, and fetch then
        // puts those nulls into its request parameter.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(PARAM_EXTRA)) {
                // Serializable extras are cast back to the types the builder wrote; a value of
                // another type under this key fails with ClassCastException.
                param = ((BumenBean) extras_.getSerializable(PARAM_EXTRA));
            }
            if (extras_.containsKey(CATEGROY_ID_EXTRA)) {
                categroyId = extras_.getInt(CATEGROY_ID_EXTRA);
            }
            if (extras_.containsKey(CATEGORY_NAME_EXTRA)) {
                categoryName = extras_.getString(CATEGORY_NAME_EXTRA);
            }
            if (extras_.containsKey(REGION_ID_EXTRA)) {
                regionId = extras_.getInt(REGION_ID_EXTRA);
            }
            if (extras_.containsKey(SCOPE_EXTRA)) {
                scope = extras_.getInt(SCOPE_EXTRA);
            }
            if (extras_.containsKey(CAPABLE_DATA_EXTRA)) {
                capableData = ((CapableEntry) extras_.getSerializable(CAPABLE_DATA_EXTRA));
            }
            if (extras_.containsKey(START_DATE_EXTRA)) {
                startDate = extras_.getString(START_DATE_EXTRA);
            }
            if (extras_.containsKey(END_DATE_EXTRA)) {
                endDate = extras_.getString(END_DATE_EXTRA);
            }
            if (extras_.containsKey(CODE_EXTRA)) {
                code = extras_.getString(CODE_EXTRA);
            }
            if (extras_.containsKey(REGION_NAME_EXTRA)) {
                regionName = extras_.getString(REGION_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the replacement intent; the new values take effect on the next
        // fetch, since the list is not reloaded here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the main thread with no delay, so it can be called from
        // network or worker threads.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CapableWSActivity_.super.showError(t);
            }

        }, 0L);
    }

    /**
     * Starts this screen: chain the extra setters, then call start or startForResult.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<CapableWSActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * With a plain context, a result can come back only if that context is an Activity.
         */
        public IntentBuilder_(Context context) {
            super(context, CapableWSActivity_.class);
        }

        /**
         * Both fragment constructors take the context from the fragment's activity, so the
         * fragment must be attached when the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CapableWSActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CapableWSActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks the support fragment first, then the platform fragment, then an Activity context;
         * the fragment paths deliver the result to that fragment. A non-Activity context just
         * starts the screen, and requestCode has no effect.
         */
        @Override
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
         * Each setter stores its value under the key that injectExtras_ reads and returns the
         * builder for chaining, e.g. .regionName(n).code(c).start(); BumenBean and CapableEntry
         * are stored as Serializable.
         */
        public CapableWSActivity_.IntentBuilder_ param(BumenBean param) {
            return super.extra(PARAM_EXTRA, param);
        }

        public CapableWSActivity_.IntentBuilder_ categroyId(int categroyId) {
            return super.extra(CATEGROY_ID_EXTRA, categroyId);
        }

        public CapableWSActivity_.IntentBuilder_ categoryName(String categoryName) {
            return super.extra(CATEGORY_NAME_EXTRA, categoryName);
        }

        public CapableWSActivity_.IntentBuilder_ regionId(int regionId) {
            return super.extra(REGION_ID_EXTRA, regionId);
        }

        public CapableWSActivity_.IntentBuilder_ scope(int scope) {
            return super.extra(SCOPE_EXTRA, scope);
        }

        public CapableWSActivity_.IntentBuilder_ capableData(CapableEntry capableData) {
            return super.extra(CAPABLE_DATA_EXTRA, capableData);
        }

        public CapableWSActivity_.IntentBuilder_ startDate(String startDate) {
            return super.extra(START_DATE_EXTRA, startDate);
        }

        public CapableWSActivity_.IntentBuilder_ endDate(String endDate) {
            return super.extra(END_DATE_EXTRA, endDate);
        }

        public CapableWSActivity_.IntentBuilder_ code(String code) {
            return super.extra(CODE_EXTRA, code);
        }

        public CapableWSActivity_.IntentBuilder_ regionName(String regionName) {
            return super.extra(REGION_NAME_EXTRA, regionName);
        }

    }

}
