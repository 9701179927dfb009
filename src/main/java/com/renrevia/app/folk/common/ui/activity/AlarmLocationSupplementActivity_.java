/*
 * Launches and wires up an alarm location screen as an AndroidAnnotations subclass of
 * AlarmLocationSupplementActivity. In onCreate, init_ creates the login preferences, registers
 * this activity for view-change callbacks and copies intent extras into fields, all before the
 * parent onCreate runs. setContentView then inflates the layout and fires the notifier, which
 * calls onViewChanged. That method binds the view fields, attaches click listeners and finally
 * calls init(). Callers build the launching intent with IntentBuilder_, whose setters write the
 * same extra keys that injectExtras_ reads.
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

public final class AlarmLocationSupplementActivity_
    extends AlarmLocationSupplementActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectExtras_, so a key changed on one side
     * alone stops that value from arriving.
     */
    public final static String SHOW_CONFIRM_BTN_EXTRA = "showConfirmBtn";
    public final static String ALARM_TYPE_EXTRA = "alarmType";
    public final static String NEED_LOCATE_EXTRA = "needLocate";
    public final static String LAT_LNG_EXTRA = "latLng";
    public final static String ID_EXTRA = "id";
    public final static String SHOW_POINT_EXTRA = "showPoint";
    /**
     * Holds the listeners registered during init_ and is fired by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes the static registration inside init_ land in this instance's
        // notifier, and the old notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier swap is undone, and its notification is what triggers view
        // binding and init().
        setContentView(R.layout.activity_alarm_location_supplement);
    }

    /**
     * onViewChanged looks views up through this method via the HasViews interface.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies, so replacing the content view binds the fields again and calls
     * init() again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Fields are assigned even when a lookup returns null, which happens if the layout lacks
        // that id. Listeners are attached only to views that were found.
        mRootView = hasViews.internalFindViewById(R.id.root);
        mTitleView = hasViews.internalFindViewById(R.id.title_layout);
        mTvRight = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mCvAddress = ((CardView) hasViews.internalFindViewById(R.id.cv_address));
        mMapView = ((MapView) hasViews.internalFindViewById(R.id.mapView));
        mPointView = ((ImageView) hasViews.internalFindViewById(R.id.iv_point));
        mTvPoi = ((TextView) hasViews.internalFindViewById(R.id.tv_poi));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        // These views are kept only long enough to attach their click listeners.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        View view_iv_re_locate = hasViews.internalFindViewById(R.id.iv_re_locate);
        View view_v_explain = hasViews.internalFindViewById(R.id.v_explain);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The back icon has its own handler, while the other clickable views share
                    // onClickView, which receives the clicked view.
                    AlarmLocationSupplementActivity_.this.ivBack();
                }

            }
            );
        }
        if (mTvRight!= null) {
            mTvRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlarmLocationSupplementActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlarmLocationSupplementActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_confirm!= null) {
            view_tv_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlarmLocationSupplementActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_re_locate!= null) {
            view_iv_re_locate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlarmLocationSupplementActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_v_explain!= null) {
            view_v_explain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlarmLocationSupplementActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Called last, so init() can rely on every view field and listener already being set.
        init();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its default.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only when present, so an intent built with only id(5L) sets id to 5
            // and leaves the other fields untouched.
            if (extras_.containsKey(LAT_LNG_EXTRA)) {
                latLng = (LatLng) extras_.getParcelable(LAT_LNG_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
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
     * Extras from the new intent overwrite only the keys it contains, and fields for absent keys
     * keep their earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * super.showError is posted to the main thread with zero delay, so this override may be called
     * from any thread.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlarmLocationSupplementActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Fluent builder for the launching intent. Which constructor is used decides whether
     * fragment_, fragmentSupport_ or neither is set.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AlarmLocationSupplementActivity_.IntentBuilder_ >
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AlarmLocationSupplementActivity_.class);
        }

        /**
         * The fragment must be attached, because its host activity supplies the context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AlarmLocationSupplementActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AlarmLocationSupplementActivity_.class);
            fragmentSupport_ = fragment;
        }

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
            // The returned PostActivityStarter wraps the builder's context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under its key and returns the builder for chaining, as in
         * intent(ctx).id(3L).showPoint(true).
         */
        public AlarmLocationSupplementActivity_.IntentBuilder_ latLng(LatLng latLng) {
            return super.extra(LAT_LNG_EXTRA, latLng);
        }

        public AlarmLocationSupplementActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public AlarmLocationSupplementActivity_.IntentBuilder_ showPoint(boolean showPoint) {
            return super.extra(SHOW_POINT_EXTRA, showPoint);
        }

        public AlarmLocationSupplementActivity_.IntentBuilder_ alarmType(int alarmType) {
            return super.extra(ALARM_TYPE_EXTRA, alarmType);
        }

        public AlarmLocationSupplementActivity_.IntentBuilder_ showConfirmBtn(boolean showConfirmBtn) {
            return super.extra(SHOW_CONFIRM_BTN_EXTRA, showConfirmBtn);
        }

        public AlarmLocationSupplementActivity_.IntentBuilder_ needLocate(boolean needLocate) {
            return super.extra(NEED_LOCATE_EXTRA, needLocate);
        }

    }

}
