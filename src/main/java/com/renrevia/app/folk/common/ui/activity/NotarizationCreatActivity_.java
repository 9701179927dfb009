/*
 * Subclass of NotarizationCreatActivity that fills its fields from the launching Intent and from
 * the layout, then hands control to the parent's onInit. onCreate installs this instance's
 * notifier and reads preferences and extras before the parent's onCreate runs. It then sets the
 * layout, and each setContentView call fires onViewChanged, which looks up the views, attaches
 * click handlers that route to onClickView, and finally calls onInit. IntentBuilder_ is the
 * launching side: it writes the same groupId, thirdParty and databean keys that injectExtras_
 * reads back, and starts the screen from a context, a platform fragment or a support fragment.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.param.NotarialParam;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotarizationCreatActivity_ extends NotarizationCreatActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys; these strings must match the literals used by injectExtras_ and IntentBuilder_,
     * or values put in by the builder would never be read back.
     */
    public static final String DATABEAN_EXTRA = "databean";
    public static final String GROUP_ID_EXTRA = "groupId";
    public static final String THIRD_PARTY_EXTRA = "thirdParty";
    /**
     * Notifier owned by this instance; it collects the listener registered in init_ and is fired
     * from every setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one so that the
        // registerOnViewChangedListener call inside init_ lands here. init_ runs before
        // super.onCreate so prefs and extras are already set when the parent's onCreate runs. The
        // previous notifier is put back afterwards so other screens keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the override below, so views are bound
        // and onInit runs at this point, after the parent's onCreate has finished.
        setContentView(R.layout.activity_notarization_create);
    }

    /**
     * Unchecked cast to whatever view type the caller assigns to; an id absent from the layout
     * gives null, which onViewChanged checks for.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * All three setContentView forms notify after the layout is in place, so calling any of them
     * again repeats the whole binding and calls onInit again.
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

    /**
     * Entry points for launching this screen; chain groupId, thirdParty and databean on the
     * returned builder before starting so the values arrive as extras.
     */
    public static NotarizationCreatActivity_ .IntentBuilder_ intent(Context context) {
        return new NotarizationCreatActivity_ .IntentBuilder_(context);
    }

    public static NotarizationCreatActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new NotarizationCreatActivity_ .IntentBuilder_(fragment);
    }

    public static NotarizationCreatActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new NotarizationCreatActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Runs once per setContentView call: it binds every field the parent uses, then attaches click
     * listeners, then calls onInit, so onInit can rely on the fields being set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        et_country = ((EditText) hasViews.internalFindViewById(R.id.et_country));
        et_language = ((EditText) hasViews.internalFindViewById(R.id.et_language));
        tv_book_number = ((TextView) hasViews.internalFindViewById(R.id.tv_book_number));
        et_name = ((EditText) hasViews.internalFindViewById(R.id.et_name));
        tv_sex = ((TextView) hasViews.internalFindViewById(R.id.tv_sex));
        tv_id_type = ((TextView) hasViews.internalFindViewById(R.id.tv_id_type));
        et_id_number = ((EditText) hasViews.internalFindViewById(R.id.et_id_number));
        mTvStartTime = ((TextView) hasViews.internalFindViewById(R.id.tv_start_time));
        mEtAddress = ((EditText) hasViews.internalFindViewById(R.id.et_address));
        et_phone_number = ((EditText) hasViews.internalFindViewById(R.id.et_phone_number));
        iv_deleted = ((ImageView) hasViews.internalFindViewById(R.id.iv_deleted));
        ll_sex = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_sex));
        ll_id_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_id_type));
        ll_birth = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_birth));
        tv_submit01 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit01));
        tv_submit02 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit02));
        // Views needed only for clicks are kept in locals; any id missing from the current layout
        // yields null, which is why each listener is attached inside a null check.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_add = hasViews.internalFindViewById(R.id.iv_add);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_tv_capture = hasViews.internalFindViewById(R.id.tv_capture);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_tv_publish = hasViews.internalFindViewById(R.id.tv_publish);
        View view_start_time_layout = hasViews.internalFindViewById(R.id.start_time_layout);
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

            }
            );
        }
        if (iv_deleted!= null) {
            iv_deleted.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_add!= null) {
            view_iv_add.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_capture!= null) {
            view_tv_capture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {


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
        if (tv_submit01 != null) {
            tv_submit01 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tv_submit02 != null) {
            tv_submit02 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_publish!= null) {
            view_tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (ll_sex!= null) {
            ll_sex.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (ll_id_type!= null) {
            ll_id_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (ll_birth!= null) {
            ll_birth.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_start_time_layout!= null) {
            view_start_time_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last so the parent's setup sees fully bound views and attached listeners.
        onInit();
    }

    /**
     * Each extra is copied only if its key is present, so a missing key leaves its field at its
     * current value, and with no extras bundle at all nothing changes. databean is cast back from
     * Serializable to NotarialParam, so a sender must put a NotarialParam under that key.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getLong("groupId");
            }
            if (extras_.containsKey("thirdParty")) {
                thirdParty = extras_.getString("thirdParty");
            }
            if (extras_.containsKey("databean")) {
                databean = ((NotarialParam) extras_.getSerializable("databean"));
            }
        }
    }

    /**
     * Re-reads the extras whenever the activity's intent is replaced, so groupId, thirdParty and
     * databean follow the new intent; views are not re-bound here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the parent's error handling to the UI thread with no delay, so showError may be called
     * from a background thread such as a network callback.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotarizationCreatActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    /**
     * The builder keeps at most one fragment, set by whichever constructor was used;
     * startForResult checks the support fragment first, then the platform fragment, then the
     * context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NotarizationCreatActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NotarizationCreatActivity_.class);
        }

        /**
         * fragment.getActivity() supplies the context, so the fragment must be attached to an
         * activity when the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NotarizationCreatActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NotarizationCreatActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The result comes back to the fragment when one was given, otherwise to the calling
         * activity. When the context is not an Activity, the screen is started with startActivity,
         * and requestCode has no effect because no result can be delivered.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
         * Each setter stores its value under the same key injectExtras_ checks; databean is stored
         * as a Serializable.
         */
        public NotarizationCreatActivity_ .IntentBuilder_ groupId(long groupId) {
            return super.extra("groupId", groupId);
        }

        public NotarizationCreatActivity_ .IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra("thirdParty", thirdParty);
        }

        public NotarizationCreatActivity_ .IntentBuilder_ databean(NotarialParam databean) {
            return super.extra("databean", databean);
        }

    }

}
