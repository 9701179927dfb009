/*
 * Hosts the location screen's activity: it reads the launch extras into the parent's fields, binds
 * the layout's views and click handlers, and then hands control to the parent's init(). In
 * onCreate, this instance's notifier is installed while init_ registers the activity as a view
 * listener and injects extras, and the previous notifier is restored after super.onCreate. The
 * later setContentView call fires that notifier, which runs onViewChanged once the layout exists.
 * IntentBuilder_ is the calling side: it writes the same extra keys into an Intent and starts this
 * activity from a Context, a framework Fragment or a support Fragment.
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

public final class LocationGetActivity_ extends LocationGetActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys read by injectExtras_; the IntentBuilder_ setters write the same literal
     * strings, so a renamed key must change in both places.
     */
    public static final String LAT_LNG_EXTRA = "latLng";
    public static final String ID_EXTRA = "id";
    public static final String SHOW_POINT_EXTRA = "showPoint";
    public static final String ALARM_TYPE_EXTRA = "alarmType";
    public static final String SHOW_CONFIRM_BTN_EXTRA = "showConfirmBtn";
    public static final String NEED_LOCATE_EXTRA = "needLocate";
    public static final String IS_ONLY_GET_LOCATION_EXTRA = "isOnlyGetLocation";
    /**
     * Per-instance notifier that setContentView fires so that onViewChanged runs after the views
     * exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState)
    {
        // registerOnViewChangedListener is static and registers with whichever notifier is
        // current, so this one must be installed before init_ runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs the parent's onCreate with prefs and extras already set but with no views bound
        // yet.
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier so that later registrations elsewhere do not land on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChangedNotifier_, which binds views and then calls init().
        setContentView(R.layout.activity_alarm_location_supplement);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState)
    {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so the parent's onCreate can already use them.
        injectExtras_();
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so view binding and init() rerun on every call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport)
    {
        return new IntentBuilder_(fragmentSupport);
    }

    /**
     * Assigns the parent's view fields from the current layout, wires the clicks and calls init()
     * last, once all fields are set.
     */
    public void onViewChanged(HasViews hasViews)
    {
        mRootView = ((View) (hasViews.internalFindViewById(R.id.root)));
        mTitleView = ((View) (hasViews.internalFindViewById(R.id.title_layout)));
        mTvRight = (TextView)hasViews.internalFindViewById(R.id.tv_right_title);
        mCvAddress = (CardView)hasViews.internalFindViewById(R.id.cv_address);
        mMapView = (MapView)hasViews.internalFindViewById(R.id.mapView);
        mPointView = (ImageView)hasViews.internalFindViewById(R.id.iv_point);
        mTvPoi = (TextView)hasViews.internalFindViewById(R.id.tv_poi);
        mTvAddress = (TextView)hasViews.internalFindViewById(R.id.tv_address);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        View view_iv_re_locate = hasViews.internalFindViewById(R.id.iv_re_locate);
        View view_v_explain = hasViews.internalFindViewById(R.id.v_explain);
        // A view missing from the layout is skipped without error; only iv_back goes to ivBack,
        // and the other five clickable views share onClickView, which receives the clicked view.
        if(view_iv_back != null)
            view_iv_back.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                	LocationGetActivity_.this.ivBack();
                }

            }
);
        if(mTvRight != null)
            mTvRight.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                	LocationGetActivity_.this.onClickView(view);
                }

            }
);
        if(view_tv_cancel != null)
            view_tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                	LocationGetActivity_.this.onClickView(view);
                }

            }
);
        if(view_tv_confirm != null)
            view_tv_confirm.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                	LocationGetActivity_.this.onClickView(view);
                }

            }
);
        if(view_iv_re_locate != null)
            view_iv_re_locate.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                	LocationGetActivity_.this.onClickView(view);
                }

            }
);
        if(view_v_explain != null)
            view_v_explain.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                	LocationGetActivity_.this.onClickView(view);
                }

            }
);
        // Called only after every field above has been assigned, so init() can use them; IDs
        // absent from the layout leave their fields null.
        init();
    }

    private void injectExtras_()
    {
        Bundle extras_ = getIntent().getExtras();
        // With no extras Bundle, every field keeps the parent's initial value.
        if(extras_ != null)
        {
            // Each key is read only if present, so an absent key leaves the field's current value
            // unchanged, including on a later setIntent call.
            if(extras_.containsKey(LAT_LNG_EXTRA))
                latLng = (LatLng)extras_.getParcelable(LAT_LNG_EXTRA);
            if(extras_.containsKey(ID_EXTRA))
                id = extras_.getLong(ID_EXTRA);
            if(extras_.containsKey(SHOW_POINT_EXTRA))
                showPoint = extras_.getBoolean(SHOW_POINT_EXTRA);
            if(extras_.containsKey(ALARM_TYPE_EXTRA))
                alarmType = extras_.getInt(ALARM_TYPE_EXTRA);
            if(extras_.containsKey(SHOW_CONFIRM_BTN_EXTRA))
                showConfirmBtn = extras_.getBoolean(SHOW_CONFIRM_BTN_EXTRA);
            if(extras_.containsKey(NEED_LOCATE_EXTRA))
                needLocate = extras_.getBoolean(NEED_LOCATE_EXTRA);
            if(extras_.containsKey(IS_ONLY_GET_LOCATION_EXTRA))
                isOnlyGetLocation = extras_.getBoolean(IS_ONLY_GET_LOCATION_EXTRA);
        }
    }

    /**
     * Extras are injected again from the new intent, overwriting only the fields whose keys it
     * carries.
     */
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public void showError(final Throwable t)
    {
        // Posts the parent's showError to the UI thread with zero delay, so callers on any thread
        // can report an error.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
				LocationGetActivity_.super.showError(t);
            }

        }
, 0L);
    }

    /**
     * Builds the Intent for this activity; each setter adds one extra and returns the builder, so
     * calls chain before a start method.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public PostActivityStarter startForResult(int requestCode)
        {
            // Chooses the launcher in order: support Fragment, then framework Fragment, then an
            // Activity context; results come back to whichever one starts the activity.
            if(fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, requestCode);
            else
            if(fragment_ != null)
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            else
            if(context instanceof Activity)
            {
                Activity activity = (Activity)context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else
            {
                // A non-Activity context cannot receive a result, so the activity is started
                // plainly and requestCode is ignored.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_(Context context)
        {
            super(context, com.renrevia.app.folk.common.ui.activity.LocationGetActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment's host activity serves as the Context, while the fragment itself is
            // kept for startForResult.
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.LocationGetActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.LocationGetActivity_.class);
            this.fragmentSupport_ = fragment;
        }

		public IntentBuilder_ latLng(LatLng latLng)
		{
			return super.extra("latLng", latLng);
		}
        public IntentBuilder_ id(long id)
        {
            return super.extra("id", id);
        }

        public IntentBuilder_ showPoint(boolean showPoint)
        {
            return super.extra("showPoint", showPoint);
        }

        public IntentBuilder_ alarmType(int alarmType)
        {
            return super.extra("alarmType", alarmType);
        }

        public IntentBuilder_ showConfirmBtn(boolean showConfirmBtn)
        {
            return super.extra("showConfirmBtn", showConfirmBtn);
        }

        public IntentBuilder_ needLocate(boolean needLocate)
        {
            return super.extra("needLocate", needLocate);
        }

        public IntentBuilder_ isOnlyGetLocation(boolean isOnlyGetLocation)
        {
            return super.extra("isOnlyGetLocation", isOnlyGetLocation);
        }
    }
}
