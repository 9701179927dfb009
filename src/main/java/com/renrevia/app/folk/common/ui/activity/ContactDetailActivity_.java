/*
 * Extends ContactDetailActivity with AndroidAnnotations wiring: it fills the parent's preference
 * field and intent-extra fields, binds the parent's view fields by id, and attaches click
 * listeners that send taps to the parent's onClick. Control runs from onCreate, which reads prefs
 * and extras before the parent's onCreate runs, to the setContentView overrides, which fire
 * onViewChanged to look up views once a layout exists. The nested IntentBuilder_ writes extras
 * under the same four keys that injectExtras_ reads. Callers start this screen through intent(...)
 * and the builder's setters, and setIntent re-reads extras whenever the intent is replaced.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactDetailActivity_
    extends ContactDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys; each value equals the literal that injectExtras_ reads and that the builder's
     * matching setter writes, so renaming one means changing all three places.
     */
    public final static String GROUP_ID_EXTRA = "groupID";
    public final static String CONTACT_USER_ID_EXTRA = "contactUserID";
    public final static String USER_NAME_EXTRA = "userName";
    public final static String WATCHER_IS_GROUP_OWNER_EXTRA = "watcherIsGroupOwner";
    /**
     * Notifier owned by this instance; it collects the listener registered in init_ and is fired
     * by every setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that registerOnViewChangedListener
        // inside init_ lands here; the previous notifier is put back after the parent's onCreate,
        // so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs and the extra fields are already set when the
        // parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to; a wrong view type for an id fails
        // with ClassCastException at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registration only works while onCreate's replaced notifier is current; without it
        // onViewChanged would never be called for this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binds views right after the layout is inflated; a screen that never calls a
        // setContentView variant leaves every view field null.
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

    public static ContactDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ContactDetailActivity_.IntentBuilder_(context);
    }

    public static ContactDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ContactDetailActivity_.IntentBuilder_(fragment);
    }

    public static ContactDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ContactDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up in the layout just set; an id missing from it yields null, and the
        // null checks below then skip attaching that view's listener.
        iv_icon = hasViews.internalFindViewById(R.id.iv_icon);
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        iv_gender = hasViews.internalFindViewById(R.id.iv_gender);
        tv_address = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        tv_tel = ((TextView) hasViews.internalFindViewById(R.id.tv_tel));
        mSubmitView = hasViews.internalFindViewById(R.id.submitView);
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mIvCapable = hasViews.internalFindViewById(R.id.iv_capable);
        mIdentityView = hasViews.internalFindViewById(R.id.ll_identity);
        mTvIdentity = ((TextView) hasViews.internalFindViewById(R.id.tv_identity));
        mViewRemarks = hasViews.internalFindViewById(R.id.v_remarks);
        tvRemark = ((TextView) hasViews.internalFindViewById(R.id.tv_remarks));
        rlMute = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_mute));
        ivGroupMute = hasViews.internalFindViewById(R.id.iv_group_mute);
        // These four views are not kept in fields; they are looked up only to receive click
        // listeners.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_btn_netCall = hasViews.internalFindViewById(R.id.btn_netCall);
        View view_btn_send = hasViews.internalFindViewById(R.id.btn_send);
        View view_btn_call = hasViews.internalFindViewById(R.id.btn_call);
        {
            View view = view_iv_back;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ivBack();
                    }

                });
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailActivity_.this.onClick(view);
                    }

                });
            }
        }
        {
            View view = view_btn_netCall;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailActivity_.this.onClick(view);
                    }

                });
            }
        }
        {
            View view = view_btn_send;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailActivity_.this.onClick(view);
                    }

                });
            }
        }
        {
            View view = view_btn_call;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailActivity_.this.onClick(view);
                    }

                });
            }
        }
        {
            // The submit text, remarks row, mute icon and avatar all go to the same onClick, which
            // has to tell them apart by view id.
            View view = mTvSubmit;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailActivity_.this.onClick(view);
                    }

                });
            }
        }
        {
            View view = mViewRemarks;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailActivity_.this.onClick(view);
                    }

                });
            }
        }
        {
            View view = ivGroupMute;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailActivity_.this.onClick(view);
                    }

                });
            }
        }
        {
            View view = iv_icon;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactDetailActivity_.this.onClick(view);
                    }

                });
            }
        }
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite fields, and an absent key keeps whatever the
        // field already holds; for example, an intent carrying only contactUserID 42 sets
        // contactUserID to 42 and leaves groupID unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("groupID")) {
                // Bundle.getLong returns 0 when the key holds a value that is not a long, so a
                // value stored as an int would read back as 0.
                groupID = ((long) extras_.getLong("groupID"));
            }
            if (extras_.containsKey("contactUserID")) {
                contactUserID = ((long) extras_.getLong("contactUserID"));
            }
            if (extras_.containsKey("userName")) {
                userName = extras_.getString("userName");
            }
            if (extras_.containsKey("watcherIsGroupOwner")) {
                watcherIsGroupOwner = extras_.getBoolean("watcherIsGroupOwner");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-injects extras under the same only-present-keys rule, so keys
        // missing from the new intent keep their values from the old one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with no delay, so callers on any thread
        // can report an error.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactDetailActivity_.super.showError(t);
            }

        }, 0L);
    }

    /**
     * Builds the launch intent for ContactDetailActivity_ and remembers which fragment, if any,
     * started it, so the result goes back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContactDetailActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment must be attached, because its activity becomes the builder's context.
            super(fragment.getActivity(), ContactDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ContactDetailActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher precedence is support fragment, then framework fragment, then an Activity
            // context; a non-Activity context falls back to plain startActivity, where requestCode
            // is ignored and no result comes back.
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
         * Each setter stores its value under the key that injectExtras_ reads; for example,
         * groupID(7) puts 7 under "groupID", and the started activity reads it back into its
         * groupID field.
         */
        public ContactDetailActivity_.IntentBuilder_ groupID(long groupID) {
            return super.extra("groupID", groupID);
        }

        public ContactDetailActivity_.IntentBuilder_ contactUserID(long contactUserID) {
            return super.extra("contactUserID", contactUserID);
        }

        public ContactDetailActivity_.IntentBuilder_ userName(String userName) {
            return super.extra("userName", userName);
        }

        public ContactDetailActivity_.IntentBuilder_ watcherIsGroupOwner(boolean watcherIsGroupOwner) {
            return super.extra("watcherIsGroupOwner", watcherIsGroupOwner);
        }

    }

}
