/*
 * Launches and sets up AlarmMapActivity through the AndroidAnnotations runtime. It copies up to
 * five intent extras into the parent's fields, binds the parent's view fields and click handlers
 * once a layout is set, and provides a fluent builder that writes those same extras. In onCreate,
 * the preferences object and extras are injected before super.onCreate runs. Setting the layout
 * afterwards triggers onViewChanged, which finishes by calling init. showError is rerouted through
 * the UI-thread executor.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmMapActivity_ extends AlarmMapActivity implements HasViews, OnViewChangedListener {

    public final static String LAT_LNG_EXTRA = "latLng";
    public final static String SHOW_POINT_EXTRA = "showPoint";
    public final static String ALARM_TYPE_EXTRA = "alarmType";
    public final static String SHOW_CONFIRM_BTN_EXTRA = "showConfirmBtn";
    public final static String NEED_LOCATE_EXTRA = "needLocate";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registerOnViewChangedListener call inside
        // init_ attach to it rather than to whatever notifier was current. Restoring the previous
        // one afterwards leaves outer scopes untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so the view fields filled in
        // onViewChanged are still null while the parent's onCreate runs.
        setContentView(R.layout.activity_alarm_map);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's target type picks T. A wrong type only fails as a
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    /**
     * This runs before super.onCreate, so myPrefs and the extra-backed fields are already
     * populated when the parent's onCreate executes.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so replacing the content view runs the view
        // lookups again and calls init a second time.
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

    /**
     * Chain the extra setters on the returned builder, for example
     * intent(ctx).latLng(p).showPoint(true), and then launch it, for instance with startForResult.
     */
    public static AlarmMapActivity_.IntentBuilder_ intent(Context context) {
        return new AlarmMapActivity_.IntentBuilder_(context);
    }

    public static AlarmMapActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AlarmMapActivity_.IntentBuilder_(fragment);
    }

    public static AlarmMapActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AlarmMapActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the current layout lacks that id. Only the listener
        // attachments below check for null; these field assignments are stored as-is.
        mRootView = ((View) hasViews.internalFindViewById(R.id.root));
        mTitleView = ((View) hasViews.internalFindViewById(R.id.title_layout));
        mTvRight = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mCvAddress = ((CardView) hasViews.internalFindViewById(R.id.cv_address));
        mMapView = ((MapView) hasViews.internalFindViewById(R.id.mapView));
        mPointView = ((ImageView) hasViews.internalFindViewById(R.id.iv_point));
        mTvPoi = ((TextView) hasViews.internalFindViewById(R.id.tv_poi));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mIvAlarm = ((ImageView) hasViews.internalFindViewById(R.id.iv_alarm));
        mTvTip = ((TextView) hasViews.internalFindViewById(R.id.tv_tip));
        mNoteView = hasViews.internalFindViewById(R.id.ll_note);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        View view_iv_re_locate = hasViews.internalFindViewById(R.id.iv_re_locate);
        View view_v_explain = hasViews.internalFindViewById(R.id.v_explain);
        // The back view goes to ivBack. Every other clickable view shares onClickView, which
        // receives the clicked view and must tell the views apart itself.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        // mTvRight is kept as a field and also gets the shared click handler.
        if (mTvRight!= null) {
            mTvRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_confirm!= null) {
            view_tv_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_re_locate!= null) {
            view_iv_re_locate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_v_explain!= null) {
            view_v_explain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // init is called last, so it can rely on every view field and click listener above already
        // being set.
        init();
    }

    /**
     * Only keys present in the bundle overwrite fields. Absent extras leave the parent's initial
     * values, and a null bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(LAT_LNG_EXTRA)) {
                // The parcelable is cast to LatLng, so a value of another type stored under this
                // key throws here.
                latLng = ((LatLng) extras_.getParcelable(LAT_LNG_EXTRA));
            }
            if (extras_.containsKey(SHOW_POINT_EXTRA)) {
                showPoint = extras_.getBoolean(SHOW_POINT_EXTRA);
            }
            if (extras_.containsKey(ALARM_TYPE_EXTRA)) {
                alarmType = extras_.getInt(ALARM_TYPE_EXTRA);
            }
            if (extras_.containsKey(SHOW_CONFIRM_BTN_EXTRA)) {
                showConfirmBtn = extras_.getBoolean(SHOW_CONFIRM_BTN_EXTRA);
            }
            if (extras_.containsKey(NEED_LOCATE_EXTRA)) {
                needLocate = extras_.getBoolean(NEED_LOCATE_EXTRA);
            }
        }
    }

    /**
     * Extras are read again so the fields follow the replacement intent. Keys missing from the new
     * intent keep their earlier values rather than resetting, and views are not re-bound.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // The parent's showError is handed to the UI-thread executor with an empty id and zero
        // delay, which lets callers report errors from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlarmMapActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Builds the launch intent for this activity and remembers which kind of caller created it, so
     * a result can be routed back to that caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AlarmMapActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AlarmMapActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's getActivity() becomes the context, so the fragment has to be attached
            // to an activity when the builder is created.
            super(fragment.getActivity(), AlarmMapActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AlarmMapActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in this order: support fragment, then platform fragment,
            // then an Activity context, and otherwise a plain startActivity. In that last case the
            // requestCode is dropped and no result comes back.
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
            // The returned starter wraps the same context, so follow-up actions apply to whichever
            // context launched the activity.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the same key constant that injectExtras_ reads, which
         * keeps the builder and the injection in step.
         */
        public AlarmMapActivity_.IntentBuilder_ latLng(LatLng latLng) {
            return super.extra(LAT_LNG_EXTRA, latLng);
        }

        /**
         * Leaving a setter uncalled leaves its key out of the intent, so the activity keeps its
         * own default for that field.
         */
        public AlarmMapActivity_.IntentBuilder_ showPoint(boolean showPoint) {
            return super.extra(SHOW_POINT_EXTRA, showPoint);
        }

        public AlarmMapActivity_.IntentBuilder_ alarmType(int alarmType) {
            return super.extra(ALARM_TYPE_EXTRA, alarmType);
        }

        public AlarmMapActivity_.IntentBuilder_ showConfirmBtn(boolean showConfirmBtn) {
            return super.extra(SHOW_CONFIRM_BTN_EXTRA, showConfirmBtn);
        }

        public AlarmMapActivity_.IntentBuilder_ needLocate(boolean needLocate) {
            return super.extra(NEED_LOCATE_EXTRA, needLocate);
        }

    }

}
