/*
 * Wraps the appointment-create screen so that its preferences, launch extras, layout views and
 * click handlers are all filled in before the superclass's onInit runs. onCreate registers this
 * activity on its own view-change notifier, reads the login preferences and the extras, runs the
 * superclass onCreate, and then sets the layout. Every setContentView override fires the notifier,
 * which calls onViewChanged to look up the views, attach click listeners and finally call onInit.
 * The nested builder puts the image list and user id extras into the launching Intent and starts
 * the screen from a context, a platform fragment or a support fragment.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MentalityAppointmentCreateActivity_ extends MentalityAppointmentCreateActivity implements HasViews, OnViewChangedListener {

    /**
     * This notifier belongs to this instance, and onViewChanged is reached only through its
     * notifyViewChanged calls in the setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The same keys are used for reading in injectExtras_ and for writing in the builder's
     * imageList and userId setters, so renaming one side alone breaks the hand-off.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String USER_ID_EXTRA = "userId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one so that the registration inside
        // init_ attaches this activity to onViewChangedNotifier_. The previous notifier is put
        // back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs, imageList and userId already hold their
        // values while the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last, after the notifier is restored. This triggers onViewChanged and therefore
        // onInit, so views are bound only from this point on.
        setContentView(R.layout.activity_mentality_advice_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type is taken on faith, and a mismatch surfaces as
        // a ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is installed lets onViewChanged find the new views. The other
        // two overloads do the same, so each layout change rebinds every view field and calls
        // onInit again.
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

    public static MentalityAppointmentCreateActivity_.IntentBuilder_ intent(Context context) {
        return new MentalityAppointmentCreateActivity_.IntentBuilder_(context);
    }

    public static MentalityAppointmentCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MentalityAppointmentCreateActivity_.IntentBuilder_(fragment);
    }

    public static MentalityAppointmentCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MentalityAppointmentCreateActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks the id. The fields are assigned
        // regardless, and only the click wiring below is guarded against null.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        et_title = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        tv_advice_type = ((TextView) hasViews.internalFindViewById(R.id.tv_advice_type));
        ll_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
        ll_advice_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_advice_type));
        ll_advice_time = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_advice_time));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        tv_advice_time = ((TextView) hasViews.internalFindViewById(R.id.tv_advice_time));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MentalityAppointmentCreateActivity_.this.ivBack();
                }

            });
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MentalityAppointmentCreateActivity_.this.onClickView(view);
                }

            });
        }
        // Each remaining clickable view routes to the single onClickView, which tells them apart
        // by view id. A view missing from the layout gets no listener.
        if (view_tv_gallery != null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MentalityAppointmentCreateActivity_.this.onClickView(view);
                }

            });
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MentalityAppointmentCreateActivity_.this.onClickView(view);
                }

            });
        }
        if (tv_publish != null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MentalityAppointmentCreateActivity_.this.onClickView(view);
                }

            });
        }
        if (ll_type != null) {
            ll_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MentalityAppointmentCreateActivity_.this.onClickView(view);
                }

            });
        }
        if (ll_advice_time != null) {
            ll_advice_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MentalityAppointmentCreateActivity_.this.onClickView(view);
                }

            });
        }
        if (ll_advice_type != null) {
            ll_advice_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MentalityAppointmentCreateActivity_.this.onClickView(view);
                }

            });
        }
        // Called only after every field above is assigned and listeners are attached, so onInit
        // sees the bound views. Any of them can still be null if absent from the layout.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle, imageList and userId keep the values they already had. The same
        // holds per key when a key is absent, so a missing userId does not reset it to zero.
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                // getParcelableArrayList is cast to the FileBean list type without a check, so the
                // sender must have put FileBean items under this key.
                imageList = ((ArrayList<FileBean> ) extras_.getParcelableArrayList(IMAGE_LIST_EXTRA));
            }
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = extras_.getInt(USER_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps imageList and userId in step with the replacement intent.
        // Keys missing from the new intent leave the old values in place.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the superclass's error display to the UI thread with zero delay, so showError can
        // be called from a background callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MentalityAppointmentCreateActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Fluent builder: the extra setters return the builder for chaining, and start or
     * startForResult launches the screen from whatever source it was built with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MentalityAppointmentCreateActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor. startForResult checks them
         * first so that the result goes back to that fragment.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MentalityAppointmentCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for building the intent, while
            // the fragment itself is kept for launching.
            super(fragment.getActivity(), MentalityAppointmentCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MentalityAppointmentCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then platform fragment, then an Activity
            // context. Only those paths can return a result. A non-Activity context falls back to
            // a plain start, where requestCode is dropped. The builder's options are passed on
            // every path except the support-fragment one.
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
         * Stored as a parcelable list so that injectExtras_ can read it back with
         * getParcelableArrayList under the same key.
         */
        public MentalityAppointmentCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        /**
         * Stored as an int extra, matching the getInt read in injectExtras_.
         */
        public MentalityAppointmentCreateActivity_.IntentBuilder_ userId(int userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }

    }

}
