/*
 * Extends LiveActivity to fill its fields before and after the layout is set. onCreate creates
 * myPrefs and reads the videoId and cameraEntity extras. Each setContentView call then finds the
 * player, controller and button views by id and attaches click listeners that call onViewClick.
 * The nested IntentBuilder_ puts the same two extras on an Intent and launches this activity from
 * a Context, a framework Fragment or a support Fragment. showError is re-posted to the UI thread
 * before it reaches LiveActivity.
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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class LiveActivity_
    extends LiveActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and the builder methods, so a value put by videoId(...)
     * is read back under the same name.
     */
    public final static String VIDEO_ID_EXTRA = "videoId";
    public final static String CAMERA_ENTITY_EXTRA = "cameraEntity";
    /**
     * Collects the view-changed listeners registered during init_ and notifies them each time the
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registerOnViewChangedListener call inside
        // init_ land on it. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs and the extras are already filled if
        // LiveActivity's onCreate uses them or sets the content view.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Sets up what must exist before the layout is inflated: the login prefs, this activity as a
     * view-changed listener, and the intent extras.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies after the super call, so onViewChanged looks up
        // views in the newly set layout. Calling setContentView again re-binds every field and
        // listener.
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

    public static LiveActivity_.IntentBuilder_ intent(Context context) {
        return new LiveActivity_.IntentBuilder_(context);
    }

    public static LiveActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LiveActivity_.IntentBuilder_(fragment);
    }

    public static LiveActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LiveActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks that id. Fields are assigned either way, and
        // listeners are attached only to views that were found.
        mTopController = ((ViewGroup) hasViews.internalFindViewById(R.id.ll_controller_top));
        mBottomController = ((ViewGroup) hasViews.internalFindViewById(R.id.ll_controller_bottom));
        mIvBack = hasViews.internalFindViewById(R.id.iv_back);
        tvVideoTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_video_title));
        mTvVideoTitle2 = ((TextView) hasViews.internalFindViewById(R.id.tv_video_title_2));
        mVideoLoading = ((ProgressBar) hasViews.internalFindViewById(R.id.pb_loading));
        mIvSwitch = ((ImageView) hasViews.internalFindViewById(R.id.iv_change_back));
        mTvScreenshot = ((TextView) hasViews.internalFindViewById(R.id.tv_Screenshot));
        mTvFace = ((TextView) hasViews.internalFindViewById(R.id.tv_face));
        tv_favorite = ((TextView) hasViews.internalFindViewById(R.id.tv_favorite));
        mVideoViewParent = ((ViewGroup) hasViews.internalFindViewById(R.id.rl_parent));
        mReloadView = hasViews.internalFindViewById(R.id.reloadLayout);
        mPlayerView = ((TXCloudVideoView) hasViews.internalFindViewById(R.id.video_view));
        ivLockScreen = ((ImageView) hasViews.internalFindViewById(R.id.iv_lock_screen));
        gv_live = ((GridView) hasViews.internalFindViewById(R.id.gv_live));
        ll_controls = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_controls));
        iv_favorite = ((ImageView) hasViews.internalFindViewById(R.id.iv_favorite));
        rl_parent = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_parent));
        cb_trim = ((CheckBox) hasViews.internalFindViewById(R.id.cb_trim));
        // These three views are kept only as locals: they need a click listener but no field.
        View view_iv_end = hasViews.internalFindViewById(R.id.iv_end);
        View view_tv_feedback = hasViews.internalFindViewById(R.id.tv_feedback);
        View view_reloadView = hasViews.internalFindViewById(R.id.reloadView);
        if (mIvBack!= null) {
            mIvBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            mIvBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        // The remaining clickable views all share onViewClick, which receives the tapped view
        // itself.
        if (tv_favorite!= null) {
            tv_favorite.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (iv_favorite!= null) {
            iv_favorite.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (view_iv_end!= null) {
            view_iv_end.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (view_tv_feedback!= null) {
            view_tv_feedback.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (mTvScreenshot!= null) {
            mTvScreenshot.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (mTvFace!= null) {
            mTvFace.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (mIvSwitch!= null) {
            mIvSwitch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (ivLockScreen!= null) {
            ivLockScreen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (view_reloadView!= null) {
            view_reloadView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
    }

    private void injectExtras_() {
        // getExtras can return null when the intent has no extras; the fields then keep their
        // current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked before reading, so an absent extra leaves the field as it was
            // instead of overwriting it with 0 or null.
            if (extras_.containsKey(VIDEO_ID_EXTRA)) {
                videoId = extras_.getLong(VIDEO_ID_EXTRA);
            }
            if (extras_.containsKey(CAMERA_ENTITY_EXTRA)) {
                // cameraEntity travels as a Serializable and is cast back to
                // CameraBean.CamerasEntity. A value of another type under this key throws
                // ClassCastException.
                cameraEntity = ((CameraBean.CamerasEntity) extras_.getSerializable(CAMERA_ENTITY_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps videoId and cameraEntity in step with any intent passed to
        // setIntent after creation.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(Throwable t) {
        final Throwable throwable = t;
        // Posts the call to the UI thread with an empty task id and no delay, so it may be called
        // from a background thread. The super call reaches LiveActivity's own showError.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LiveActivity_.super.showError(throwable);
            }

        }, 0L);
    }

    /**
     * Fluent builder: videoId and cameraEntity add extras to the intent, and startForResult
     * launches LiveActivity_ from whichever source the builder was made with.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<LiveActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LiveActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The Context comes from the fragment's activity. The fragment itself is kept so a
            // result is delivered to it.
            super(fragment.getActivity(), LiveActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LiveActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in this order: support fragment, framework fragment,
            // Activity context, then any other Context. That last case can only start the activity
            // without a result, so requestCode is unused there. For example, a builder made from
            // an Application context always takes the final branch.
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
            // The returned starter wraps the same context the builder was made with.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under VIDEO_ID_EXTRA as a long, which matches the extras_.getLong read in
         * injectExtras_.
         */
        public LiveActivity_.IntentBuilder_ videoId(long videoId) {
            return ((LiveActivity_.IntentBuilder_) super.extra(VIDEO_ID_EXTRA, videoId));
        }

        public LiveActivity_.IntentBuilder_ cameraEntity(CameraBean.CamerasEntity cameraEntity) {
            return ((LiveActivity_.IntentBuilder_) super.extra(CAMERA_ENTITY_EXTRA, cameraEntity));
        }

    }

}
