/*
 * Extends GroupMomentsActivity1 to inject its state: before the parent's onCreate it builds the
 * login preferences and copies group details from the launch extras, then sets the
 * activity_group_moments_1 layout itself. Setting the layout fires this instance's notifier, whose
 * onViewChanged binds the parent's view fields, wires click handlers and ends with onInit. Because
 * the layout is set only after super.onCreate returns, the parent's onCreate runs before any view
 * field is bound. The nested IntentBuilder_ writes the extra keys that injectExtras_ reads, and
 * showError is forwarded to the UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

public final class GroupMomentsActivity1_
    extends GroupMomentsActivity1
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys offered to callers; injectExtras_ and the builder repeat them as literals, so
     * they must stay in step.
     */
    public final static String GROUP_DESC_EXTRA = "groupDesc";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String GROUP_NAME_EXTRA = "groupName";
    public final static String GROUP_USER_ID_EXTRA = "groupUserId";
    public final static String ICON_EXTRA = "icon";
    public final static String MEMBER_TOTAL_EXTRA = "memberTotal";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    /**
     * Per-instance notifier; init_ registers this activity on it and every setContentView overload
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets init_ register with it, and init_ runs before
        // super.onCreate so the parent sees prefs and extras already set; the previous notifier is
        // restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called on the instance's own notifier, so it still triggers onViewChanged even though
        // the current notifier was already restored; view fields stay null until this line runs.
        setContentView(R.layout.activity_group_moments_1);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for ids absent from the layout, which the null checks on the clickable
        // views below rely on.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after inflation so that the lookups in onViewChanged find the new layout's
        // views.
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

    public static GroupMomentsActivity1_.IntentBuilder_ intent(Context context) {
        return new GroupMomentsActivity1_.IntentBuilder_(context);
    }

    public static GroupMomentsActivity1_.IntentBuilder_ intent(Fragment fragment) {
        return new GroupMomentsActivity1_.IntentBuilder_(fragment);
    }

    public static GroupMomentsActivity1_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupMomentsActivity1_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are set without null checks; an id holding a view of a different type would fail
        // at the cast with ClassCastException.
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPublishView = hasViews.internalFindViewById(R.id.ll_publish);
        mChatView = hasViews.internalFindViewById(R.id.rl_chat);
        mTvPublish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mRootView = hasViews.internalFindViewById(R.id.root);
        mTvUnread = ((TextView) hasViews.internalFindViewById(R.id.tv_unread));
        mToolbarImage = ((ImageView) hasViews.internalFindViewById(R.id.toolbarImage));
        mTvMomentTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_moment_title));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_expand = hasViews.internalFindViewById(R.id.tv_expand);
        View view_iv_search = hasViews.internalFindViewById(R.id.iv_search);
        View view_iv_qr_code = hasViews.internalFindViewById(R.id.iv_qr_code);
        View view_tv_member_num = hasViews.internalFindViewById(R.id.tv_member_num);
        View view_iv_icon = hasViews.internalFindViewById(R.id.iv_icon);
        // Only the back button goes to ivBack; the seven other clickable views all go to
        // onClickView, which must distinguish them by the view passed in.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_.this.ivBack();
                }

            }
            );
        }
        if (view_tv_expand!= null) {
            view_tv_expand.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_.this.onClickView(view);
                }

            }
            );
        }
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_.this.onClickView(view);
                }

            }
            );
        }
        if (mChatView!= null) {
            mChatView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_search!= null) {
            view_iv_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_qr_code!= null) {
            view_iv_qr_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_member_num!= null) {
            view_tv_member_num.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_icon!= null) {
            view_iv_icon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_.this.onClickView(view);
                }

            }
            );
        }
        // Runs after every field and listener is bound, so onInit can use any of them.
        onInit();
    }

    /**
     * Copies only keys that are present, so missing keys leave the field unchanged and a null
     * bundle changes nothing. groupUserId and memberTotal are ints here and are read with getInt,
     * matching the builder's int setters.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getLong("groupId");
            }
            if (extras_.containsKey("groupName")) {
                // getString yields null if the key was stored with a null value, so groupName,
                // groupDesc, icon and thirdParty may be null after injection.
                groupName = extras_.getString("groupName");
            }
            if (extras_.containsKey("groupDesc")) {
                groupDesc = extras_.getString("groupDesc");
            }
            if (extras_.containsKey("icon")) {
                icon = extras_.getString("icon");
            }
            if (extras_.containsKey("thirdParty")) {
                thirdParty = extras_.getString("thirdParty");
            }
            if (extras_.containsKey("groupUserId")) {
                groupUserId = extras_.getInt("groupUserId");
            }
            if (extras_.containsKey("memberTotal")) {
                memberTotal = extras_.getInt("memberTotal");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Refreshes the fields from the new intent; a key missing from it keeps the value taken
        // from the previous intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with zero delay, so errors raised off the
        // main thread are shown on it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupMomentsActivity1_.super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupMomentsActivity1_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupMomentsActivity1_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), GroupMomentsActivity1_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupMomentsActivity1_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in order support fragment, framework fragment, Activity context,
            // so the result reaches the component that launched. A non-Activity context starts the
            // intent plainly, ignoring requestCode, and gets no result.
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
         * Written as a long and read with getLong; a mismatched type would make the activity read
         * 0, so both sides must agree.
         */
        public GroupMomentsActivity1_.IntentBuilder_ groupId(long groupId) {
            return super.extra("groupId", groupId);
        }

        public GroupMomentsActivity1_.IntentBuilder_ groupName(String groupName) {
            return super.extra("groupName", groupName);
        }

        public GroupMomentsActivity1_.IntentBuilder_ groupDesc(String groupDesc) {
            return super.extra("groupDesc", groupDesc);
        }

        public GroupMomentsActivity1_.IntentBuilder_ icon(String icon) {
            return super.extra("icon", icon);
        }

        public GroupMomentsActivity1_.IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra("thirdParty", thirdParty);
        }

        /**
         * Kept as int on both sides; injectExtras_ reads it with getInt, so passing a long extra
         * under this key would read as 0.
         */
        public GroupMomentsActivity1_.IntentBuilder_ groupUserId(int groupUserId) {
            return super.extra("groupUserId", groupUserId);
        }

        public GroupMomentsActivity1_.IntentBuilder_ memberTotal(int memberTotal) {
            return super.extra("memberTotal", memberTotal);
        }

    }

}
