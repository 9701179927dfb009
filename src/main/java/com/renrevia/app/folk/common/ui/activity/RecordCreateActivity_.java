/*
 * Builds the screen for creating a record. It reads launch extras into fields, binds layout views
 * and wires click handlers, and gives callers a fluent builder for starting it. In onCreate, init_
 * registers this activity with a private notifier and injects extras before the parent's onCreate
 * runs. setContentView then fires that notifier, and onViewChanged looks up every view, attaches
 * listeners and finally calls onInit. Extra keys are shared by the constants, injectExtras_ and
 * IntentBuilder_, so a value put by the builder lands in the matching field on launch.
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
import android.widget.LinearLayout;
import android.widget.ListView;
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

public final class RecordCreateActivity_
    extends RecordCreateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each constant is a Bundle key that the builder writes and injectExtras_ reads; an Intent
     * built by hand must use these same strings or the field keeps its default.
     */
    public final static String ACTION_EXTRA = "action";
    public final static String CREATE_TYPE_EXTRA = "createType";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String ID_EXTRA = "id";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    /**
     * Holds only this activity's listener, registered in init_, and calls onViewChanged every time
     * one of the setContentView overloads runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registration inside init_ land here
        // rather than in whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and the extra fields are already set when the
        // parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so later registrations elsewhere are not captured by this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views are bound only here, after super.onCreate, so view fields are still null while the
        // parent's onCreate runs.
        setContentView(R.layout.activity_record_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The generic return is unchecked: the cast at each call site in onViewChanged fixes the
        // type, and a mismatched view type fails there with ClassCastException.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registers with the notifier current at call time, which is the one swapped in by
        // onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the super call means the new views already exist; because all three
        // overloads do this, any later content change rebinds every field and runs onInit again.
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
     * Entry point for launching, for example intent(ctx).groupId(7L).createType(1).start(), which
     * puts both extras on the Intent.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the current layout has no view with that id, and the field is
        // then left null.
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.sv_question));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTypeContainer = hasViews.internalFindViewById(R.id.type_container);
        mTvType = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mOpenView = hasViews.internalFindViewById(R.id.ll_open);
        mGroupSelector = hasViews.internalFindViewById(R.id.ll_select_group);
        mGroupName = ((TextView) hasViews.internalFindViewById(R.id.tv_group));
        mEtPhone = ((EditText) hasViews.internalFindViewById(R.id.ed_phone));
        mLlPhone = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_phone));
        mTvSend = ((TextView) hasViews.internalFindViewById(R.id.tv_send));
        mTvNumber = ((TextView) hasViews.internalFindViewById(R.id.tv_number));
        mLlQuestion_confirm = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_question_confirm));
        refreshView = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mLlBonus = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bonus_hint));
        mTvBonus = ((TextView) hasViews.internalFindViewById(R.id.tv_bonus));
        iv_publish = ((ImageView) hasViews.internalFindViewById(R.id.iv_publish));
        // These views are only needed for attaching listeners, so they stay local instead of being
        // stored in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_image = hasViews.internalFindViewById(R.id.iv_image);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_tv_capture = hasViews.internalFindViewById(R.id.tv_capture);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_rl_emergency_toggle = hasViews.internalFindViewById(R.id.rl_emergency_toggle);
        View view_rl_anonymous_toggle = hasViews.internalFindViewById(R.id.rl_anonymous_toggle);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        // Each null check lets a layout without that view skip its handler instead of throwing.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.ivBack();
                }

            });


            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        // This handler and the ones below pass the clicked view to onClickView, so one method
        // receives clicks from all these views.
        if (view_iv_image!= null) {
            view_iv_image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        if (view_tv_capture!= null) {
            view_tv_capture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        if (mTypeContainer!= null) {
            mTypeContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        if (mOpenView!= null) {
            mOpenView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        if (mTvSend!= null) {
            mTvSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        if (mGroupSelector!= null) {
            mGroupSelector.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        if (view_rl_emergency_toggle!= null) {
            view_rl_emergency_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        if (view_rl_anonymous_toggle!= null) {
            view_rl_anonymous_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        if (view_tv_confirm!= null) {
            view_tv_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecordCreateActivity_.this.onClickView(view);
                }

            });

        }
        // Runs last, after every field is bound and every listener is set, and again on each
        // setContentView call.
        onInit();
    }

    private void injectExtras_() {
        // Reads whatever Intent getIntent returns at call time, which after setIntent is the new
        // one.
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, every field keeps its current value.
        if (extras_!= null) {
            // The containsKey guards mean an absent key never overwrites a field with 0 or null;
            // an Intent carrying only groupId 7 sets groupId to 7 and leaves id_2 as it was.
            if (extras_.containsKey("id")) {
                id_2 = extras_.getLong("id");
            }
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getLong("groupId");
            }
            if (extras_.containsKey("thirdParty")) {
                thirdParty = extras_.getString("thirdParty");
            }
            if (extras_.containsKey("createType")) {
                createType = extras_.getInt("createType");
            }
            if (extras_.containsKey(ACTION_EXTRA)) {
                action = extras_.getString(ACTION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting makes the fields follow the new Intent, while keys missing from it keep
        // their earlier values.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with zero delay, so callers on background
        // threads can report errors and the UI work still happens on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecordCreateActivity_.super.showError(t);
            }

        }, 0);

    }



    /**
     * Fluent Intent builder aimed at this activity; its constructors record where a result should
     * be delivered.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * The constructors set at most one of these two fragments, and that choice decides which
         * component receives the result.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecordCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The Intent's context is the fragment's host activity, while the fragment itself is
            // kept to receive the result.
            super(fragment.getActivity(), RecordCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RecordCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of precedence: support fragment first, then platform fragment, then an
            // Activity context, and otherwise a plain start.
            if (fragmentSupport_!= null) {
                // This path passes only the Intent and request code to the support fragment.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // With a non-Activity context the request code is not used and no result
                        // comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public RecordCreateActivity_ .IntentBuilder_ id(long id) {
            // The key matches what injectExtras_ reads, so id(5L) arrives as id_2 = 5.
            return super.extra("id", id);
        }

        public RecordCreateActivity_ .IntentBuilder_ groupId(long groupId) {
            return super.extra("groupId", groupId);
        }

        public RecordCreateActivity_ .IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra("thirdParty", thirdParty);
        }

        public RecordCreateActivity_ .IntentBuilder_ createType(int createType) {
            return super.extra("createType", createType);
        }

        @Override
        public RecordCreateActivity_ .IntentBuilder_ action(String action) {
            // Overrides the base builder's action method but stores the value under ACTION_EXTRA,
            // the key injectExtras_ reads into action.
            return super.extra(ACTION_EXTRA, action);
        }

    }

}
