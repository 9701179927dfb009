/*
 * Concrete subclass that is actually started, and it does the wiring RegisterActivity relies on.
 * In onCreate it makes its own notifier current, sets myPrefs and registers itself, then runs the
 * base onCreate. That call's setContentView fires onViewChanged, which fills the view fields and
 * attaches click listeners to onViewClick, onRegisterClick and ivBack. Afterwards the previous
 * notifier is restored. It also moves showError onto the UI thread and provides an intent builder
 * that starts the screen from a Context or from either Fragment type.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.SDSendValidateButton;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterActivity_
    extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; setContentView reports through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the static registration in init_ lands on it. Restoring
        // the previous one afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails, with ClassCastException, at the
        // caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Set before the base onCreate runs, so base code can use myPrefs from the start.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies after inflating, so views are bound again
        // whenever the layout is replaced.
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
     * Static entry points returning a builder for this screen.
     */
    public static RegisterActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterActivity_.IntentBuilder_(context);
    }

    public static RegisterActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RegisterActivity_.IntentBuilder_(fragment);
    }

    public static RegisterActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new RegisterActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. Only the click wiring below checks
        // for null; the base onCreate uses sd_btn and the edit fields directly.
        sd_btn = ((SDSendValidateButton) hasViews.internalFindViewById(R.id.sd_btn));
        et_phone = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        et_code = ((EditText) hasViews.internalFindViewById(R.id.et_code));
        et_psw = ((EditText) hasViews.internalFindViewById(R.id.et_psw));
        et_psw2 = ((EditText) hasViews.internalFindViewById(R.id.et_psw2));
        et_name = ((EditText) hasViews.internalFindViewById(R.id.et_name));
        tvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        iv_checker = ((ImageView) hasViews.internalFindViewById(R.id.iv_checker));
        tv_agreement = ((TextView) hasViews.internalFindViewById(R.id.tv_agreement));
        mClearPhone = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_phone));
        mClearPwd = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_pwd));
        mClearPwd2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_pwd_2));
        mClearName = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_name));
        mTvRegister = ((TextView) hasViews.internalFindViewById(R.id.tv_regist));
        // These three views get click handlers but are not kept as fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_checker = hasViews.internalFindViewById(R.id.ll_checker);
        View view_ll_select_address = hasViews.internalFindViewById(R.id.ll_select_address);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Calls ivBack, inherited from the base class.
                    RegisterActivity_.this.ivBack();
                }

            }
            );
        }
        if ( tv_agreement != null) {
            tv_agreement.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Passes the clicked view on, so onViewClick can branch on its id.
                    RegisterActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_ll_checker!= null) {
            view_ll_checker.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_ll_select_address!= null) {
            view_ll_select_address.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (mClearPhone!= null) {
            mClearPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (mClearPwd!= null) {
            mClearPwd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (mClearPwd2!= null) {
            mClearPwd2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (mClearName!= null) {
            mClearName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (mTvRegister!= null) {
            mTvRegister.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The register label is the one view routed to onRegisterClick instead of
                    // onViewClick.
                    RegisterActivity_.this.onRegisterClick();
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base showError to the UI thread with an empty id and zero delay, so background
        // callbacks can report errors.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegisterActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Builder whose start call picks the launcher according to which constructor was used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context. The fragment itself is kept so that
            // results go to it.
            super(fragment.getActivity(), RegisterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of choice: support fragment, then platform fragment, then an Activity context. Any
         * other context falls back to startActivity, which takes no request code, so no result
         * comes back. The support-fragment path drops lastOptions.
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
            // Returned so the caller can chain follow-up actions on the same context.
            return new PostActivityStarter(context);
        }

    }

}
