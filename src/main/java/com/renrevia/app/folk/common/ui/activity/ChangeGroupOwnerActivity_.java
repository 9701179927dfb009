/*
 * Activity that fills its fields from the launch Intent, binds its views and click handlers, and
 * provides a builder for starting it. During onCreate it makes its own OnViewChangedNotifier
 * current and loads prefs and extras. After that, each setContentView call fires onViewChanged.
 * onViewChanged looks views up by id, attaches listeners and ends in onInItView. IntentBuilder_
 * writes extras under the same keys that injectExtras_ reads, so values a caller sets on the
 * builder show up as fields in the started activity. showError is moved onto the UI thread.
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
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeGroupOwnerActivity_
    extends ChangeGroupOwnerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; the IntentBuilder_ setters write string literals that must
     * stay equal to these, or the value is silently not picked up.
     */
    public final static String IS_ADD_MEMBER_EXTRA = "isAddMember";
    public final static String IS_REMOVE_MEMBER_EXTRA = "isRemoveMember";
    public final static String IS_VALIDATE_GROUP_EXTRA = "isValidateGroup";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String GROUP_USER_ID_EXTRA = "groupUserId";
    public final static String NEED_CALLBACK_EXTRA = "needCallback";
    public final static String SELECT_MEMBER_FOR_NEW_GROUP_EXTRA = "selectMemberForNewGroup";
    public final static String EDIT_EXTRA = "edit";
    public final static String MEMBERS_EXTRA = "members";
    /**
     * Notifier owned by this instance; every setContentView overload fires it so the view fields
     * are rebound whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current while init_ registers the listener ties the registration to
        // this instance; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Prefs and extras are assigned before super.onCreate, so they are already set when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast to whatever type the caller assigns to; a wrong view type for an id surfaces
     * as ClassCastException at the caller, and an id not in the layout gives null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registers on the notifier installed by onCreate, that is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views exist only once content is set, so binding is triggered here and not in onCreate
        // itself.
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
     * Launch entry point, for example intent(ctx).groupId(5L).isAddMember(true).startForResult(1)
     * puts both extras on the Intent and starts this activity.
     */
    public static ChangeGroupOwnerActivity_ .IntentBuilder_ intent(Context context) {
        return new ChangeGroupOwnerActivity_ .IntentBuilder_(context);
    }

    public static ChangeGroupOwnerActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ChangeGroupOwnerActivity_ .IntentBuilder_(fragment);
    }

    public static ChangeGroupOwnerActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new ChangeGroupOwnerActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids absent from the current layout leave the field null, which is why the listener
        // wiring below checks each view first.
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
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeGroupOwnerActivity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeGroupOwnerActivity_.this.clickView(view);
                }

            }
            );
        }
        // Title text, clear icon and search bar all call the same clickView, which has to tell
        // them apart by the view it receives.
        if (mRightTitleText!= null) {
            mRightTitleText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeGroupOwnerActivity_.this.clickView(view);
                }

            }
            );
        }
        if (mIvClear!= null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeGroupOwnerActivity_.this.clickView(view);
                }

            }
            );
        }
        if (view_ll_search!= null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeGroupOwnerActivity_.this.clickView(view);
                }

            }
            );
        }
        // Runs last, after every lookup and listener, so onInItView sees the bound fields.
        onInItView();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its default value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A field is overwritten only when its key is present, so missing keys keep the
            // current value; the members list comes back through getSerializable and is cast
            // without a check.
            if (extras_.containsKey("members")) {
                members = ((ArrayList<GroupDetailBean.MembersBean> ) extras_.getSerializable("members"));
            }
            if (extras_.containsKey(EDIT_EXTRA)) {
                edit = extras_.getBoolean(EDIT_EXTRA);
            }
            if (extras_.containsKey(IS_ADD_MEMBER_EXTRA)) {
                isAddMember = extras_.getBoolean(IS_ADD_MEMBER_EXTRA);
            }
            if (extras_.containsKey(IS_REMOVE_MEMBER_EXTRA)) {
                isRemoveMember = extras_.getBoolean(IS_REMOVE_MEMBER_EXTRA);
            }
            if (extras_.containsKey(NEED_CALLBACK_EXTRA)) {
                needCallback = extras_.getBoolean(NEED_CALLBACK_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_USER_ID_EXTRA)) {
                groupUserId = extras_.getLong(GROUP_USER_ID_EXTRA);
            }
            if (extras_.containsKey(IS_VALIDATE_GROUP_EXTRA)) {
                isValidateGroup = extras_.getBoolean(IS_VALIDATE_GROUP_EXTRA);
            }
            if (extras_.containsKey(SELECT_MEMBER_FOR_NEW_GROUP_EXTRA)) {
                selectMemberForNewGroup = extras_.getBoolean(SELECT_MEMBER_FOR_NEW_GROUP_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps the fields matched to the replacing Intent instead of the one
        // the activity was created with.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base implementation to the UI thread with zero delay and an empty id, so
        // callers on any thread can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChangeGroupOwnerActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChangeGroupOwnerActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor ran; startForResult uses it
         * so the result goes back to that fragment.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChangeGroupOwnerActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChangeGroupOwnerActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeGroupOwnerActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order: support fragment, then platform fragment, then an Activity context; a plain
            // Context cannot receive results, so it falls back to startActivity and the
            // requestCode is not used.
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
         * Each setter stores one extra and returns the builder for chaining.
         */
        public ChangeGroupOwnerActivity_ .IntentBuilder_ members(ArrayList<GroupDetailBean.MembersBean> members) {
            return super.extra("members", members);
        }

        public ChangeGroupOwnerActivity_ .IntentBuilder_ edit(boolean edit) {
            return super.extra("edit", edit);
        }

        public ChangeGroupOwnerActivity_ .IntentBuilder_ isAddMember(boolean isAddMember) {
            return super.extra("isAddMember", isAddMember);
        }

        public ChangeGroupOwnerActivity_ .IntentBuilder_ isRemoveMember(boolean isRemoveMember) {
            return super.extra("isRemoveMember", isRemoveMember);
        }

        public ChangeGroupOwnerActivity_ .IntentBuilder_ needCallback(boolean needCallback) {
            return super.extra("needCallback", needCallback);
        }

        public ChangeGroupOwnerActivity_ .IntentBuilder_ groupId(long groupId) {
            return super.extra("groupId", groupId);
        }

        public ChangeGroupOwnerActivity_ .IntentBuilder_ groupUserId(long groupUserId) {
            return super.extra("groupUserId", groupUserId);
        }

        public ChangeGroupOwnerActivity_ .IntentBuilder_ isValidateGroup(boolean isValidateGroup) {
            return super.extra("isValidateGroup", isValidateGroup);
        }

        public ChangeGroupOwnerActivity_ .IntentBuilder_ selectMemberForNewGroup(boolean selectMemberForNewGroup) {
            return super.extra("selectMemberForNewGroup", selectMemberForNewGroup);
        }

    }

}
