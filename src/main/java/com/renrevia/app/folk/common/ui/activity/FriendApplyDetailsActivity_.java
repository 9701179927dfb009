/*
 * Subclass that makes FriendApplyDetailsActivity runnable: it reads the intent extras into the
 * annotated fields, sets the layout, binds views and click handlers, and then calls onInit.
 * onCreate registers this activity with its own OnViewChangedNotifier before the layout is set,
 * and every setContentView variant fires that notifier, which calls onViewChanged. Because init_
 * runs first, myPrefs and every extra are in place by the time onInit reads them. IntentBuilder_
 * is how callers start the screen; it writes each extra under the same key that injectExtras_
 * reads.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendApplyDetailsActivity_
    extends FriendApplyDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and the builder setters. Renaming a key on only one side
     * would leave the field at its default.
     */
    public final static String FRIEND_APPLY_ID_EXTRA = "friendApplyId";
    public final static String USER_ID_EXTRA = "userId";
    public final static String USER_NAME_EXTRA = "userName";
    public final static String ICON_EXTRA = "icon";
    public final static String APPLY_CONTENT_EXTRA = "applyContent";
    public final static String ADDRESS_EXTRA = "address";
    public final static String GROUP_NAME_EXTRA = "groupName";
    public final static String STATUS_EXTRA = "status";
    public final static String APPLY_TYPE_EXTRA = "applyType";
    /**
     * Per-activity notifier that holds this activity as its onViewChanged listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this activity's notifier the current one, so the
        // registerOnViewChangedListener call inside init_ lands on it. The previous notifier is
        // put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. The override below fires
        // onViewChangedNotifier_ directly, which runs onViewChanged and then onInit.
        setContentView(R.layout.activity_group_add_friend_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Prefs are built here, before any view is bound, because onInit's details call reads the
        // session id from them.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before the layout is set, so onInit already sees applyType, userId
        // and the text fields.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after inflating. Setting the content again
        // therefore rebinds every view and runs onInit again, and with it the details call.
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
     * Entry points for starting the screen from a Context, a framework Fragment or a support
     * Fragment; chain the extra setters, then call start or startForResult.
     */
    public static FriendApplyDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new FriendApplyDetailsActivity_.IntentBuilder_(context);
    }

    public static FriendApplyDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FriendApplyDetailsActivity_.IntentBuilder_(fragment);
    }

    public static FriendApplyDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FriendApplyDetailsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; the click wiring below skips null
        // views.
        mIvAvatar = hasViews.internalFindViewById(R.id.iv_avatar);
        mTvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        mTvDesc = ((TextView) hasViews.internalFindViewById(R.id.tv_desc));
        mTvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mLlHandleView = hasViews.internalFindViewById(R.id.ll_handler);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_agree = hasViews.internalFindViewById(R.id.tv_agree);
        View view_tv_refuse = hasViews.internalFindViewById(R.id.tv_refuse);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyDetailsActivity_.this.ivBack();
                }

            });
            // iv_back is routed to onClickView, which finishes the activity.
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyDetailsActivity_.this.onClickView(view);
                }

            });
        }
        if (view_tv_agree!= null) {
            view_tv_agree.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyDetailsActivity_.this.onClickView(view);
                }

            });
        }
        if (view_tv_refuse!= null) {
            view_tv_refuse.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyDetailsActivity_.this.onClickView(view);
                }

            });
        }
        // Avatar clicks go to onClickView, which opens the contact page once the details call has
        // loaded obj.
        if (mIvAvatar!= null) {
            mIvAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyDetailsActivity_.this.onClickView(view);
                }

            });
        }
        // onInit runs last, after every field and click handler is in place.
        onInit();
    }

    private void injectExtras_() {
        // A null bundle leaves every field at its Java default: 0 for numbers and null for
        // strings.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only keys that are present overwrite a field. Example: a caller that never sets
            // applyType leaves it at 0, which the screen reads as TYPE_GROUP_APPLY.
            if (extras_.containsKey(APPLY_TYPE_EXTRA)) {
                applyType = extras_.getInt(APPLY_TYPE_EXTRA);
            }
            if (extras_.containsKey(FRIEND_APPLY_ID_EXTRA)) {
                friendApplyId = extras_.getLong(FRIEND_APPLY_ID_EXTRA);
            }
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = extras_.getLong(USER_ID_EXTRA);
            }
            if (extras_.containsKey(USER_NAME_EXTRA)) {
                userName = extras_.getString(USER_NAME_EXTRA);
            }
            if (extras_.containsKey(ICON_EXTRA)) {
                icon = extras_.getString(ICON_EXTRA);
            }
            if (extras_.containsKey(APPLY_CONTENT_EXTRA)) {
                applyContent = extras_.getString(APPLY_CONTENT_EXTRA);
            }
            if (extras_.containsKey(ADDRESS_EXTRA)) {
                address = extras_.getString(ADDRESS_EXTRA);
            }
            if (extras_.containsKey(GROUP_NAME_EXTRA)) {
                groupName = extras_.getString(GROUP_NAME_EXTRA);
            }
            if (extras_.containsKey(STATUS_EXTRA)) {
                status = extras_.getInt(STATUS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FriendApplyDetailsActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FriendApplyDetailsActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor; startForResult uses it to send
         * the result back to that fragment.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, FriendApplyDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), FriendApplyDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FriendApplyDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then framework fragment, then an Activity
            // context. A plain Context falls back to startActivity, which delivers no result. The
            // support-fragment path does not pass lastOptions.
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
            // The returned starter wraps the same context used above.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under its key constant and returns this builder, so calls
         * chain.
         */
        public FriendApplyDetailsActivity_.IntentBuilder_ applyType(int applyType) {
            return super.extra(APPLY_TYPE_EXTRA, applyType);
        }

        public FriendApplyDetailsActivity_.IntentBuilder_ friendApplyId(long friendApplyId) {
            return super.extra(FRIEND_APPLY_ID_EXTRA, friendApplyId);
        }

        public FriendApplyDetailsActivity_.IntentBuilder_ userId(long userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }

        public FriendApplyDetailsActivity_.IntentBuilder_ userName(String userName) {
            return super.extra(USER_NAME_EXTRA, userName);
        }

        public FriendApplyDetailsActivity_.IntentBuilder_ icon(String icon) {
            return super.extra(ICON_EXTRA, icon);
        }

        public FriendApplyDetailsActivity_.IntentBuilder_ applyContent(String applyContent) {
            return super.extra(APPLY_CONTENT_EXTRA, applyContent);
        }

        public FriendApplyDetailsActivity_.IntentBuilder_ address(String address) {
            return super.extra(ADDRESS_EXTRA, address);
        }

        public FriendApplyDetailsActivity_.IntentBuilder_ groupName(String groupName) {
            return super.extra(GROUP_NAME_EXTRA, groupName);
        }

        public FriendApplyDetailsActivity_.IntentBuilder_ status(int status) {
            return super.extra(STATUS_EXTRA, status);
        }

    }

}
