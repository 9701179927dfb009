/*
 * Extends GroupMemberSelectorActivity and fills in its state: on creation it builds the login
 * preferences and copies launch extras into the parent's flag and id fields. Whenever a layout is
 * set through any setContentView overload, onViewChanged binds the parent's view fields, attaches
 * click handlers and finally calls onInItView. onCreate temporarily installs this instance's
 * OnViewChangedNotifier so that init_ registers the activity with it. The nested IntentBuilder_
 * writes the same extra keys that injectExtras_ reads, so a caller launching through intent(...)
 * sets exactly the fields the activity later sees. showError is moved onto the UI thread before
 * the parent handles it.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMemberSelectorActivity_
    extends GroupMemberSelectorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys offered to callers; injectExtras_ and the builder use the same strings as
     * literals, so renaming a key means changing all three places.
     */
    public final static String EDIT_EXTRA = "edit";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String GROUP_USER_ID_EXTRA = "groupUserId";
    public final static String IS_ADD_MEMBER_EXTRA = "isAddMember";
    public final static String IS_REMOVE_MEMBER_EXTRA = "isRemoveMember";
    public final static String IS_VALIDATE_GROUP_EXTRA = "isValidateGroup";
    public final static String NEED_CALLBACK_EXTRA = "needCallback";
    public final static String SELECT_MEMBER_FOR_NEW_GROUP_EXTRA = "selectMemberForNewGroup";
    /**
     * Owned by this instance; it holds the listener registered in init_ and is the notifier fired
     * by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: making this notifier current first lets registerOnViewChangedListener in
        // init_ attach to it, and running init_ before super.onCreate means prefs and extras are
        // already set when the parent's onCreate runs. The previous notifier is restored
        // afterwards so later registrations elsewhere do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged through HasViews; it returns null when the id is not in the
        // current layout, which is why each listener below is null-checked.
        return findViewById(id);
    }

    /**
     * Runs once per onCreate, before the parent's onCreate, so the parent can rely on myPrefs and
     * the extra-backed fields.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notification comes after the layout is inflated so that onViewChanged finds the new
        // views.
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

    public static GroupMemberSelectorActivity_.IntentBuilder_ intent(Context context) {
        return new GroupMemberSelectorActivity_.IntentBuilder_(context);
    }

    public static GroupMemberSelectorActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GroupMemberSelectorActivity_.IntentBuilder_(fragment);
    }

    public static GroupMemberSelectorActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupMemberSelectorActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are assigned without null checks, so a missing id leaves the field null; a
        // view of a different type under the same id throws ClassCastException at the cast.
        lv_content = ((ListView) hasViews.internalFindViewById(R.id.lv_content));
        sideBar = ((EaseSidebar) hasViews.internalFindViewById(R.id.sideBar));
        ll_group = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_group));
        ll_jiagou = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_jiagou));
        iv_jiagou = ((ImageView) hasViews.internalFindViewById(R.id.iv_jiagou));
        iv_group = ((ImageView) hasViews.internalFindViewById(R.id.iv_group));
        mRightTitleText = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mRvMembers = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_members));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberSelectorActivity_.this.ivBack();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberSelectorActivity_.this.clickView(view);
                }

            }
            );
        }
        // The title text, clear icon and search row all go to the single clickView method with the
        // clicked view, so clickView has to tell them apart by that view.
        if (mRightTitleText!= null) {
            mRightTitleText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberSelectorActivity_.this.clickView(view);
                }

            }
            );
        }
        if (mIvClear!= null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberSelectorActivity_.this.clickView(view);
                }

            }
            );
        }
        if (view_ll_search!= null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberSelectorActivity_.this.clickView(view);
                }

            }
            );
        }
        // Called last so that every bound field and listener is in place before the parent's setup
        // runs.
        onInItView();
    }

    /**
     * A field is overwritten only when its key is present; absent keys keep whatever value the
     * field already had, and a null bundle changes nothing. For example, a launch that sets only
     * groupId(42) gives groupId 42 and leaves edit at its prior value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("edit")) {
                edit = extras_.getBoolean("edit");
            }
            if (extras_.containsKey("isAddMember")) {
                isAddMember = extras_.getBoolean("isAddMember");
            }
            if (extras_.containsKey("isRemoveMember")) {
                isRemoveMember = extras_.getBoolean("isRemoveMember");
            }
            if (extras_.containsKey("needCallback")) {
                needCallback = extras_.getBoolean("needCallback");
            }
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getLong("groupId");
            }
            if (extras_.containsKey("groupUserId")) {
                groupUserId = extras_.getLong("groupUserId");
            }
            if (extras_.containsKey("isValidateGroup")) {
                isValidateGroup = extras_.getBoolean("isValidateGroup");
            }
            if (extras_.containsKey("selectMemberForNewGroup")) {
                selectMemberForNewGroup = extras_.getBoolean("selectMemberForNewGroup");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so the fields follow the new intent; because absent keys are skipped, a
        // flag set by the old intent survives if the new one omits it.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Schedules the parent's showError on the UI thread with no delay, so callers may report
        // errors from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupMemberSelectorActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Fluent launcher: each setter stores one extra in the intent and returns the builder, and
     * startForResult chooses who starts the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupMemberSelectorActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupMemberSelectorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), GroupMemberSelectorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupMemberSelectorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment, then an Activity context,
            // so the result goes back to whichever of these started it. With a non-Activity
            // context the intent is started plainly, requestCode is unused and no result comes
            // back.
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

        public GroupMemberSelectorActivity_.IntentBuilder_ edit(boolean edit) {
            return super.extra("edit", edit);
        }

        public GroupMemberSelectorActivity_.IntentBuilder_ isAddMember(boolean isAddMember) {
            return super.extra("isAddMember", isAddMember);
        }

        public GroupMemberSelectorActivity_.IntentBuilder_ isRemoveMember(boolean isRemoveMember) {
            return super.extra("isRemoveMember", isRemoveMember);
        }

        public GroupMemberSelectorActivity_.IntentBuilder_ needCallback(boolean needCallback) {
            return super.extra("needCallback", needCallback);
        }

        /**
         * Stored as a long and read back with getLong; Bundle.getLong returns 0 for a value stored
         * under another type, so both sides must keep the long type.
         */
        public GroupMemberSelectorActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra("groupId", groupId);
        }

        public GroupMemberSelectorActivity_.IntentBuilder_ groupUserId(long groupUserId) {
            return super.extra("groupUserId", groupUserId);
        }

        public GroupMemberSelectorActivity_.IntentBuilder_ isValidateGroup(boolean isValidateGroup) {
            return super.extra("isValidateGroup", isValidateGroup);
        }

        public GroupMemberSelectorActivity_.IntentBuilder_ selectMemberForNewGroup(boolean selectMemberForNewGroup) {
            return super.extra("selectMemberForNewGroup", selectMemberForNewGroup);
        }

    }

}
