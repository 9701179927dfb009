/*
 * Subclass of GroupEventCreateActivity that fills its AndroidAnnotations fields. onCreate makes
 * this activity's notifier current while init_ creates the prefs, registers the view listener and
 * reads the extras, then restores the previous notifier and inflates the layout. Each
 * setContentView override fires the notifier, which runs onViewChanged to bind view fields, attach
 * click handlers and finally call onInit. IntentBuilder_ builds the launch intent with the groupId
 * and thirdParty extras and starts the screen from a Context, platform Fragment or support
 * Fragment, so results go back to the right caller.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupEventCreateActivity_
    extends GroupEventCreateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys must match between the IntentBuilder_ setters that write extras and injectExtras_
     * that reads them.
     */
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registerOnViewChangedListener call inside
        // init_ attach to it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the superclass's onCreate already sees myPrefs,
        // groupId and thirdParty, but its view fields are still null until the setContentView call
        // below.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_group_event_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; returns null when the id is not in
        // the current layout.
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
        // Every setContentView overload notifies, so views are bound whichever one is used; a
        // second call rebinds the fields and runs onInit again.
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
     * Factory methods pick the builder constructor, which decides where startForResult delivers
     * the result.
     */
    public static GroupEventCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new GroupEventCreateActivity_ .IntentBuilder_(context);
    }

    public static GroupEventCreateActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupEventCreateActivity_ .IntentBuilder_(fragment);
    }

    public static GroupEventCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupEventCreateActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are null when an id is absent from the inflated layout; the click targets below
        // are null-checked and skipped in that case.
        mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        mEtAddress = ((EditText) hasViews.internalFindViewById(R.id.et_address));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        tv_count = ((TextView) hasViews.internalFindViewById(R.id.tv_count));
        mTvCategory = ((TextView) hasViews.internalFindViewById(R.id.tv_category));
        mTvStartTime = ((TextView) hasViews.internalFindViewById(R.id.tv_start_time));
        mTvEndTime = ((TextView) hasViews.internalFindViewById(R.id.tv_end_time));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mGvVoices = ((GridView) hasViews.internalFindViewById(R.id.gv_voices));
        mEtCustomType = ((EditText) hasViews.internalFindViewById(R.id.et_custom_type));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_category_layout = hasViews.internalFindViewById(R.id.category_layout);
        View view_start_time_layout = hasViews.internalFindViewById(R.id.start_time_layout);
        View view_end_time_layout = hasViews.internalFindViewById(R.id.end_time_layout);
        View view_iv_image = hasViews.internalFindViewById(R.id.iv_image);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_tv_capture = hasViews.internalFindViewById(R.id.tv_capture);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_tv_custom_cancel = hasViews.internalFindViewById(R.id.tv_custom_cancel);
        View view_tv_custom_confirm = hasViews.internalFindViewById(R.id.tv_custom_confirm);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        // A view keeps only its last click listener, so this assignment replaces the one above and
        // back taps reach onClickView rather than ivBack.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_category_layout!= null) {
            view_category_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_start_time_layout!= null) {
            view_start_time_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_end_time_layout!= null) {
            view_end_time_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_iv_image!= null) {
            view_iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_tv_capture!= null) {
            view_tv_capture.setOnClickListener(new View.OnClickListener() {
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
        if (view_tv_custom_cancel!= null) {
            view_tv_custom_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_tv_custom_confirm!= null) {
            view_tv_custom_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // onInit runs last, after every field and listener above is set, so it can use all bound
        // views.
        onInit();
    }

    /**
     * A field is set only when its key is present, so missing keys or a null bundle keep the
     * superclass's existing values.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = ((long) extras_.getLong(GROUP_ID_EXTRA));
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = ((String) extras_.getString(THIRD_PARTY_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads extras, so a new groupId or thirdParty overwrites the
        // fields; absent keys keep the old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // The superclass showError is handed to UiThreadExecutor, which runs it on the main
        // thread, so this can be called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                GroupEventCreateActivity_ .super.showError(t);
            }
        }, 0);
    }

    /**
     * Keeps an optional fragment so a result started through it returns to that fragment instead
     * of its host activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupEventCreateActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupEventCreateActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GroupEventCreateActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupEventCreateActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launch route is chosen in order: support fragment (lastOptions not passed), platform
         * fragment, then Activity through ActivityCompat. A non-Activity context falls back to
         * startActivity, where no result is delivered and requestCode is ignored.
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
         * Each setter casts the base builder's return value so calls can be chained, e.g.
         * intent(ctx).groupId(5).thirdParty(s).startForResult(1).
         */
        public GroupEventCreateActivity_ .IntentBuilder_ groupId(long groupId) {
            return ((GroupEventCreateActivity_ .IntentBuilder_) super.extra(GROUP_ID_EXTRA, groupId));
        }

        public GroupEventCreateActivity_ .IntentBuilder_ thirdParty(String thirdParty) {
            return ((GroupEventCreateActivity_ .IntentBuilder_) super.extra(THIRD_PARTY_EXTRA, thirdParty));
        }

    }

}
