/*
 * Builds and wires up the conflict details screen on top of ConflictDetailsActivity, filling its
 * preference, extra and view fields before the base code uses them. onCreate reads the launch
 * extras, then setting the layout fires onViewChanged, which binds every view field, attaches the
 * click handlers and finally calls init(). IntentBuilder_ is the matching launcher: it writes the
 * same extras under the same keys and starts the screen from a context, a platform fragment or a
 * support fragment. showError is rerouted so the base error handling always runs on the main
 * thread.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

public final class ConflictDetailsActivity_
    extends ConflictDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them
     * back, so both sides must keep using these constants.
     */
    public final static String ID_EXTRA = "id";
    public final static String IS_RECEIVER_EXTRA = "isReceiver";
    public final static String IS_SHOW_DIALOG_EXTRA = "isShowDialog";
    /**
     * Per-instance notifier; only listeners registered while it is installed in onCreate are told
     * when the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier before init_ makes the registerOnViewChangedListener
        // call there attach to it; the previous notifier is put back afterwards so other objects
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the base onCreate already sees the preferences and the
        // injected extras.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers notifyViewChanged, so view binding and init() happen at
        // the end of onCreate, after the base class has run.
        setContentView(R.layout.activity_conflict_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies listeners after the view is set, so replacing the
     * content rebinds all view fields against the new hierarchy.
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

    public static ConflictDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new ConflictDetailsActivity_ .IntentBuilder_(context);
    }

    public static ConflictDetailsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ConflictDetailsActivity_ .IntentBuilder_(fragment);
    }

    public static ConflictDetailsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ConflictDetailsActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Each lookup may return null if the layout lacks that id; the fields are assigned as found,
     * and only the views that get click handlers are null-checked.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mTvStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        mLlMatchesStatus = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_matches));
        mLlMatches = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_matches_member));
        mTvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        mTvDesc = ((TextView) hasViews.internalFindViewById(R.id.tv_desc));
        mRlAudio = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_audio));
        mPlayIcon = ((ImageView) hasViews.internalFindViewById(R.id.play_icon));
        mTvAudioDuration = ((TextView) hasViews.internalFindViewById(R.id.tv_voice_duration));
        mGvImages = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        mSubmitView = hasViews.internalFindViewById(R.id.submitView);
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mTvRelatives = ((TextView) hasViews.internalFindViewById(R.id.tv_relatives));
        mEmptyComment = hasViews.internalFindViewById(R.id.commentEmpty);
        mLvComment = ((ListView) hasViews.internalFindViewById(R.id.lv_comment));
        mLlComment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        mTvSubmitter = ((TextView) hasViews.internalFindViewById(R.id.tv_submitter));
        mIvSubmitter = ((ImageView) hasViews.internalFindViewById(R.id.iv_submitter));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
        );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (mRlAudio!= null) {
            mRlAudio.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (mTvSubmit!= null) {
            mTvSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        // Called last so init() can rely on every view field and listener being in place.
        init();
    }

    /**
     * Only keys present in the bundle overwrite fields, so an absent extra leaves the base class
     * default in place. For example, launching with id 42 and isReceiver true sets id_2 to 42 and
     * isReceiver to true while isShowDialog keeps its default. A null bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id_2 = ((long) extras_.getLong(ID_EXTRA));
            }
            if (extras_.containsKey(IS_RECEIVER_EXTRA)) {
                isReceiver = ((boolean) extras_.getBoolean(IS_RECEIVER_EXTRA));
            }
            if (extras_.containsKey(IS_SHOW_DIALOG_EXTRA)) {
                isShowDialog = ((boolean) extras_.getBoolean(IS_SHOW_DIALOG_EXTRA));
            }
        }
    }

    /**
     * Re-injecting here makes a new intent passed to setIntent update the extra fields too, not
     * just the stored intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the base showError to the main thread with zero delay, so callers on a background
     * thread can report errors without touching views off the UI thread.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConflictDetailsActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Fluent launcher that remembers which kind of caller it was made from, so startForResult can
     * route the result back to that caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConflictDetailsActivity_ .IntentBuilder_ >
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConflictDetailsActivity_.class);
        }

        /**
         * The fragment must be attached, because its host activity becomes the context used to
         * build the intent.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConflictDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Routing order is support fragment, then platform fragment, then an Activity context; the
         * support fragment call does not pass lastOptions. A context that is not an Activity has
         * no way to receive a result, so it falls back to a plain startActivity and the request
         * code is dropped.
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
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under ID_EXTRA, which injectExtras_ reads into id_2 when the screen
         * starts.
         */
        public ConflictDetailsActivity_ .IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public ConflictDetailsActivity_ .IntentBuilder_ isReceiver(boolean isReceiver) {
            return super.extra(IS_RECEIVER_EXTRA, isReceiver);
        }

        public ConflictDetailsActivity_ .IntentBuilder_ isShowDialog(boolean isShowDialog) {
            return super.extra(IS_SHOW_DIALOG_EXTRA, isShowDialog);
        }

    }

}
