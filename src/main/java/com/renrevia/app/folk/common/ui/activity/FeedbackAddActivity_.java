/*
 * Subclass of FeedbackAddActivity that wires its annotated members: it creates the login
 * preferences, reads the id extra, binds views and click listeners once a content view is set, and
 * sends submitFeedBack to a background thread and showError to the UI thread. onCreate installs
 * this instance's view-change notifier while the base onCreate runs. Because of that, any
 * setContentView call made then reaches onViewChanged, which fills the view fields. IntentBuilder_
 * builds the launch intent, carries the id extra, and starts the screen from an activity, a
 * context or either kind of fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackAddActivity_
    extends FeedbackAddActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by IntentBuilder_.id and injectExtras_.
     */
    public final static String ID_EXTRA = "id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Swaps in this instance's notifier, sets up fields before the base onCreate runs, then
     * restores the previous notifier, so other screens keep their own view binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registers with the static notifier, which at this point is onViewChangedNotifier_ because
     * onCreate has just installed it.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the layout is set, so onViewChanged can find the
     * new views.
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

    public static FeedbackAddActivity_ .IntentBuilder_ intent(Context context) {
        return new FeedbackAddActivity_ .IntentBuilder_(context);
    }

    public static FeedbackAddActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FeedbackAddActivity_ .IntentBuilder_(fragment);
    }

    public static FeedbackAddActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FeedbackAddActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Fills the view fields by id and attaches click listeners. Each listener is attached only
     * when its view exists in the layout. The back button calls ivBack; every other bound view
     * goes to onViewClick.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mRootView = hasViews.internalFindViewById(R.id.root);
        imageContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.imageContainer));
        this.mIvClose = ((ImageView) hasViews.internalFindViewById(R.id.iv_close));
        this.mImageGrid = ((CustomGridVeiw) hasViews.internalFindViewById(R.id.lv_feedAdd));
        this.et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        this.et_title = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        this.et_phone = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        this.tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        this.tv_titleNum = ((TextView) hasViews.internalFindViewById(R.id.tv_titleNum));
        this.tv_contentNum = ((TextView) hasViews.internalFindViewById(R.id.tv_contentNum));
        this.mGvAudios = ((GridView) hasViews.internalFindViewById(R.id.gv_audios));
        this.cb_location = ((CheckBox) hasViews.internalFindViewById(R.id.cb_location));
        this.mLlLocationChecker = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_location));
        this.mLlAnno = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_anno));
        this.mSubmitView = hasViews.internalFindViewById(R.id.btn_submit);
        this.viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        this.mMapView = ((TextureMapView) hasViews.internalFindViewById(R.id.mapView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_add = hasViews.internalFindViewById(R.id.iv_add);
        View view_iv_record = hasViews.internalFindViewById(R.id.iv_record);
        View view_ll_choseType = hasViews.internalFindViewById(R.id.ll_choseType);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_ .this.ivBack();
                }

            }
            );
        }
        if (mIvClose!= null) {
            mIvClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_ .this.onViewClick(view);
                }

            }
            );
        }
        if (view_iv_add!= null) {
            view_iv_add.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_ .this.onViewClick(view);
                }

            }
            );
        }
        if (view_iv_record!= null) {
            view_iv_record.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_ .this.onViewClick(view);
                }

            }
            );
        }
        if (view_ll_choseType!= null) {
            view_ll_choseType.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_ .this.onViewClick(view);
                }

            }
            );
        }
        if (mSubmitView!= null) {
            mSubmitView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_ .this.onViewClick(view);
                }

            }
            );
        }
        if (mLlLocationChecker!= null) {
            mLlLocationChecker.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_ .this.onViewClick(view);
                }

            }
            );
        }
        if (mLlAnno!= null) {
            mLlAnno.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_ .this.onViewClick(view);
                }

            }
            );
        }
    }

    /**
     * Sets id_2 only when the extras hold the id key; otherwise id_2 keeps its current value. The
     * value is cast to Long, so it must be stored as a Long.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id_2 = ((Long) extras_.getSerializable(ID_EXTRA));
            }
        }
    }

    /**
     * Reads the extras again whenever a new intent replaces the current one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the base showError to the UI thread with no delay, so callers on any thread can report
     * an error.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeedbackAddActivity_ .super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Runs the base submitFeedBack on the background executor, so this call returns at once.
     * Anything it throws is handed to the thread's default uncaught-exception handler.
     */
    @Override
    void submitFeedBack(final boolean b) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FeedbackAddActivity_ .super.submitFeedBack(b);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fragment fields stay null when built from a Context; startForResult checks them to decide
     * which object launches the screen.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FeedbackAddActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeedbackAddActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FeedbackAddActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FeedbackAddActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launches through the support fragment first, then the platform fragment, then the
         * context when it is an Activity. Otherwise a plain startActivity is used, and no result
         * is delivered for requestCode.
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
         * Stores the id under ID_EXTRA, where injectExtras_ reads it back into id_2.
         */
        public FeedbackAddActivity_ .IntentBuilder_ id(Long id) {
            return super.extra(ID_EXTRA, id);
        }

    }

}
