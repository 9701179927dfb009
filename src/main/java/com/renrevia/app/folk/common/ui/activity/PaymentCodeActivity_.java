/*
 * Defines an Activity subclass that wires up the payment code screen: it injects preferences and
 * launch extras, inflates the layout, binds views and click handlers, and exposes a fluent builder
 * for starting the screen. In onCreate, the preferences and extras are set before the base
 * onCreate runs. Inflating the layout then fires the view-changed notifier. That callback looks up
 * every view field, attaches the click listeners and finally calls onInit, so onInit always sees
 * bound views. The extra key constants are shared by the builder, which writes them, and
 * injectExtras_, which reads them.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class PaymentCodeActivity_
    extends PaymentCodeActivity
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_EXTRA = "title";
    public final static String IS_FROM_CHAT_EXTRA = "isFromChat";
    public final static String AVATAR_EXTRA = "avatar";
    public final static String NAME_EXTRA = "name";
    public final static String USER_ID_EXTRA = "userId";
    public final static String IS_GROUP_EXTRA = "isGroup";
    /**
     * Per-instance notifier. It only receives this activity as a listener because onCreate makes
     * it the current notifier while init_ registers.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must surround init_, because registerOnViewChangedListener adds to
        // whichever notifier is current. Restoring the previous one afterwards keeps other
        // components from being registered here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and the extra fields are already populated when
        // base class code in onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes last, and this override fires notifyViewChanged, so onViewChanged and onInit run
        // at this point, after the base onCreate.
        setContentView(R.layout.activity_payment_code);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A layout view of another type only fails when the caller assigns
        // the result to a field of the wrong class.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registers against the notifier installed by onCreate, not a global one.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload rebinds every view field and reruns onInit, so calling it
        // again also reattaches the listeners and repeats initialization.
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
     * Entry points for starting this screen. The fragment variants let results come back to the
     * fragment rather than its host activity.
     */
    public static IntentBuilder_ intent(android.content.Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout leave their field null. The listener blocks below skip
        // nulls, but onInit may still see them.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        rl_edit_alipay = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_edit_alipay));
        rl_edit_wechat = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_edit_wechat));
        iv_qr_code_alipay = ((ImageView) hasViews.internalFindViewById(R.id.iv_qr_code_alipay));
        iv_qr_code_wechat = ((ImageView) hasViews.internalFindViewById(R.id.iv_qr_code_wechat));
        ll_upload_alipay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_upload_alipay));
        ll_upload_wechat = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_upload_wechat));
        rl_alipay = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_alipay));
        rl_wechat_pay = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_wechat_pay));
        // The back view is not kept in a field. It only gets a click listener that routes to
        // ivBack.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentCodeActivity_.this.ivBack();
                }

            }
            );
        }
        // These eight section views all share onClickView, which receives the clicked view, so any
        // per-view behaviour must branch on the view passed in.
        if (ll_upload_alipay!= null) {
            ll_upload_alipay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentCodeActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_upload_wechat!= null) {
            ll_upload_wechat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentCodeActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (rl_edit_alipay!= null) {
            rl_edit_alipay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentCodeActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (rl_edit_wechat!= null) {
            rl_edit_wechat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentCodeActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (iv_qr_code_alipay!= null) {
            iv_qr_code_alipay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentCodeActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (iv_qr_code_wechat!= null) {
            iv_qr_code_wechat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentCodeActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (rl_alipay!= null) {
            rl_alipay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentCodeActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (rl_wechat_pay!= null) {
            rl_wechat_pay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentCodeActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Called after all lookups and listeners, so initialization can rely on bound views.
        onInit();
    }

    private void injectExtras_() {
        // With no extras bundle, every extra field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present. An absent key leaves the
            // previous value, for example the field default on first launch.
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(IS_FROM_CHAT_EXTRA)) {
                isFromChat = extras_.getBoolean(IS_FROM_CHAT_EXTRA);
            }
            if (extras_.containsKey(AVATAR_EXTRA)) {
                avatar = extras_.getString(AVATAR_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = extras_.getLong(USER_ID_EXTRA);
            }
            if (extras_.containsKey(IS_GROUP_EXTRA)) {
                isGroup = extras_.getBoolean(IS_GROUP_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reinjects extras so the fields follow a replacement intent. Views already shown are not
        // refreshed here.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base showError to the main thread with no delay. That lets callers on
        // background threads, such as network callbacks, report errors that touch the UI.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PaymentCodeActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Builds the launch intent with typed extra setters. It remembers an optional fragment so
     * results can be delivered to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PaymentCodeActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PaymentCodeActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must already be attached, since its getActivity() supplies the
            // builder's context.
            super(fragment.getActivity(), PaymentCodeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PaymentCodeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence: support fragment first, then framework fragment, then an Activity
            // context, and otherwise a plain context start. The last case cannot return a result,
            // so requestCode is dropped.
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
            // The returned starter wraps the builder's context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores under the same key injectExtras_ reads and returns the builder for
         * chaining, e.g. intent(ctx).title(t).userId(5L).start().
         */
        public PaymentCodeActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public PaymentCodeActivity_.IntentBuilder_ isFromChat(boolean isFromChat) {
            return super.extra(IS_FROM_CHAT_EXTRA, isFromChat);
        }

        public PaymentCodeActivity_.IntentBuilder_ avatar(String avatar) {
            return super.extra(AVATAR_EXTRA, avatar);
        }

        public PaymentCodeActivity_.IntentBuilder_ name(String name) {
            return super.extra(NAME_EXTRA, name);
        }

        public PaymentCodeActivity_.IntentBuilder_ userId(long userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }

        public PaymentCodeActivity_.IntentBuilder_ isGroup(boolean isGroup) {
            return super.extra(IS_GROUP_EXTRA, isGroup);
        }

    }

}
