/*
 * Binds the consultation-create screen's views, wires its click handlers, reads an optional image
 * list from the intent and builds intents that start this screen. In onCreate, this activity's own
 * notifier is installed while init_ registers the activity as a view-changed listener, and the
 * previous notifier is then put back. Each setContentView overload then fires notifyViewChanged,
 * which runs onViewChanged to look up views, attach listeners and finally call onInit. The image
 * list is read again whenever setIntent replaces the intent. The nested builder adds the image
 * list and starts the screen from a context, a framework fragment or a support fragment, choosing
 * where the result is delivered.
 */
package com.renrevia.app.folk.common.civil.activity;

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

public final class CivilPolicyConsultationCreateActivity_ extends CivilPolicyConsultationCreateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key read by injectExtras_; the builder's imageList method writes the same literal text, so
     * both must change together.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    /**
     * Only receives listeners registered while it is the installed notifier, which onCreate
     * arranges around init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, so it can be restored once
        // this activity's registration is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and imageList are already set when the superclass
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the previous notifier is restored; the override still notifies
        // onViewChangedNotifier_ directly, so onViewChanged and then onInit run here.
        setContentView(R.layout.activity_policy_consultation_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // View lookup that onViewChanged reaches through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every overload notifies only after super has installed the layout, so the lookups in
     * onViewChanged find the new views.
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
     * Builder entry points, one per kind of caller; the builder's start or startForResult launches
     * this screen.
     */
    public static CivilPolicyConsultationCreateActivity_.IntentBuilder_ intent(Context context) {
        return new CivilPolicyConsultationCreateActivity_.IntentBuilder_(context);
    }

    public static CivilPolicyConsultationCreateActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CivilPolicyConsultationCreateActivity_.IntentBuilder_(fragment);
    }

    public static CivilPolicyConsultationCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CivilPolicyConsultationCreateActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout yields a null field here; only the click targets below are
        // null-checked.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        tv_advice_type = ((TextView) hasViews.internalFindViewById(R.id.tv_advice_type));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        // These views only need click handlers, so they are kept as locals rather than fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_ll_type = hasViews.internalFindViewById(R.id.ll_type);
        View view_ll_advice_time = hasViews.internalFindViewById(R.id.ll_advice_time);
        View view_ll_advice_type = hasViews.internalFindViewById(R.id.ll_advice_type);
        // Views absent from the current layout are skipped instead of causing a failure.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // tv_publish is both an injected field and a click target, so the field itself is
        // null-checked.
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_ll_type!= null) {
            view_ll_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_ll_advice_time!= null) {
            view_ll_advice_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_ll_advice_type!= null) {
            view_ll_advice_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // Called last, so onInit can rely on every field and listener set above.
        onInit();
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries no extras; in that case, or without the key,
        // imageList keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps imageList in step with a replacement intent; a new intent without the key leaves
        // the earlier list in place.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the superclass showError to the UI thread with zero delay, so it can be called
        // from a background callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CivilPolicyConsultationCreateActivity_.super.showError(t);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CivilPolicyConsultationCreateActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the constructor that was used; startForResult uses it to
         * decide which component receives the result.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilPolicyConsultationCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyConsultationCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyConsultationCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The support fragment is tried first, then the framework fragment, then an Activity
         * context, so the result returns to whatever launched the screen. A non-Activity context
         * cannot receive results, so it falls back to startActivity and requestCode is dropped.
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
         * Stored under the key injectExtras_ reads back with getParcelableArrayList.
         */
        public CivilPolicyConsultationCreateActivity_ .IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra("imageList", imageList);
        }

    }

}
