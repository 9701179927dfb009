/*
 * Generated subclass of ProductCreateActivity that reads launch extras into the parent's fields,
 * binds the layout's views and click handlers, and builds launch intents. In onCreate it makes its
 * own view-change notifier current, registers itself and injects extras, then puts the previous
 * notifier back. The later setContentView call fires notifyViewChanged, which runs onViewChanged
 * to look up views, attach listeners and finally call onInit. IntentBuilder_ writes the same extra
 * keys that injectExtras_ reads, so both sides depend on the shared constants. showError is
 * rerouted so the parent's handler runs on the main thread.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductCreateActivity_
    extends ProductCreateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance: it collects the listeners registered while it is the current
     * notifier, and every setContentView overload below fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Intent extra keys. IntentBuilder_ writes them and injectExtras_ reads them, so renaming a
     * key on only one side silently drops that value.
     */
    public final static String CREATE_TYPE_EXTRA = "createType";
    public final static String ID_EXTRA = "id";
    public final static String ACTION_EXTRA = "action";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    public final static String IS_EDIT_EXTRA = "isEdit";
    public final static String GOODS_DATA_EXTRA = "goodsData";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current before init_ means registerOnViewChangedListener
        // attaches to it rather than to whatever notifier was current. The old one is restored
        // after super.onCreate, so the global slot returns to its prior state.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees id_2,
        // groupId, createType and the other fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This must come after init_ registered the listener, because it triggers onViewChanged,
        // which binds views and calls onInit. Until this line all view fields are null.
        setContentView(R.layout.activity_product_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a mismatch surfaces as a
        // ClassCastException at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences are created before super.onCreate, so myPrefs is usable in the parent's
        // onCreate.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload re-runs onViewChanged. Setting a new layout later
        // therefore rebinds the fields, reattaches the listeners and calls onInit again.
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
     * The Fragment overloads remember the fragment so startForResult can deliver the result back
     * to it.
     */
    public static ProductCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new ProductCreateActivity_ .IntentBuilder_(context);
    }

    public static ProductCreateActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ProductCreateActivity_ .IntentBuilder_(fragment);
    }

    public static ProductCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProductCreateActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids missing from the current layout. Those fields then stay
        // null, and the null checks below skip their click handlers.
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.sv_question));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTvSend = ((TextView) hasViews.internalFindViewById(R.id.tv_send));
        mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTvNumber = ((TextView) hasViews.internalFindViewById(R.id.tv_number));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mGvVoices = ((GridView) hasViews.internalFindViewById(R.id.gv_voices));
        iv_voice = ((ImageView) hasViews.internalFindViewById(R.id.iv_voice));
        edit_price = ((EditText) hasViews.internalFindViewById(R.id.edit_price));
        // Views needed only for click handling are kept in locals rather than fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_image = hasViews.internalFindViewById(R.id.iv_image);
        View view_tv_capture = hasViews.internalFindViewById(R.id.tv_capture);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_type_container = hasViews.internalFindViewById(R.id.type_container);
        View view_ll_open = hasViews.internalFindViewById(R.id.ll_open);
        View view_ll_select_group = hasViews.internalFindViewById(R.id.ll_select_group);
        View view_rl_emergency_toggle = hasViews.internalFindViewById(R.id.rl_emergency_toggle);
        View view_rl_anonymous_toggle = hasViews.internalFindViewById(R.id.rl_anonymous_toggle);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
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
        // The remaining clickable views all call onClickView with the clicked view, so one handler
        // serves them all.
        if (view_iv_image!= null) {
            view_iv_image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (iv_voice!= null) {
            iv_voice.setOnClickListener(new View.OnClickListener() {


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
        if (view_type_container!= null) {
            view_type_container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_ll_open!= null) {
            view_ll_open.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mTvSend!= null) {
            mTvSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_ll_select_group!= null) {
            view_ll_select_group.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_rl_emergency_toggle!= null) {
            view_rl_emergency_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_rl_anonymous_toggle!= null) {
            view_rl_anonymous_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_confirm!= null) {
            view_tv_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // onInit runs only after every view field and listener has been set, so it can use them.
        // It runs again each time the content view changes.
        onInit();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras; every field then keeps its
        // current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present; absent keys leave the field
            // as it was. For example, an intent with only groupId=5 sets groupId to 5 and leaves
            // id_2 untouched.
            if (extras_.containsKey(ID_EXTRA)) {
                // The value stored under the "id" key lands in the field id_2.
                id_2 = ((long) extras_.getLong(ID_EXTRA));
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = ((long) extras_.getLong(GROUP_ID_EXTRA));
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
            }
            if (extras_.containsKey(CREATE_TYPE_EXTRA)) {
                createType = extras_.getInt(CREATE_TYPE_EXTRA);
            }
            if (extras_.containsKey(IS_EDIT_EXTRA)) {
                isEdit = extras_.getBoolean(IS_EDIT_EXTRA);
            }
            if (extras_.containsKey(ACTION_EXTRA)) {
                action = extras_.getString(ACTION_EXTRA);
            }
            if (extras_.containsKey(GOODS_DATA_EXTRA)) {
                // The stored value must be a ProductData.ListBean; any other Serializable type
                // fails here with a ClassCastException.
                goodsData = ((ProductData.ListBean) extras_.getSerializable(GOODS_DATA_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras. Keys missing from the new intent keep the
        // values taken from the old one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the main thread with an empty task id and zero delay, so
        // callers on any thread can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductCreateActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * A fluent builder: each extra setter returns the builder so calls can be chained before
     * starting the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProductCreateActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProductCreateActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached;
            // otherwise getActivity returns null.
            super(fragment.getActivity(), ProductCreateActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProductCreateActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context,
            // then a plain startActivity. With a non-Activity context the requestCode is dropped
            // and no result comes back.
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

        public ProductCreateActivity_ .IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public ProductCreateActivity_ .IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public ProductCreateActivity_ .IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        public ProductCreateActivity_ .IntentBuilder_ createType(int createType) {
            return super.extra(CREATE_TYPE_EXTRA, createType);
        }

        public ProductCreateActivity_ .IntentBuilder_ isEdit(boolean isEdit) {
            return super.extra(IS_EDIT_EXTRA, isEdit);
        }

        @Override
        public ProductCreateActivity_ .IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }

        public ProductCreateActivity_ .IntentBuilder_ goodsData(ProductData.ListBean goodsData) {
            return super.extra(GOODS_DATA_EXTRA, goodsData);
        }

    }

}
