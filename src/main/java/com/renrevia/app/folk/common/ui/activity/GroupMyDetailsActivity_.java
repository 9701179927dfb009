/*
 * Extends the group details screen with view binding, click wiring, intent-extra injection and a
 * typed intent builder, using the AndroidAnnotations runtime API. During onCreate it installs its
 * own OnViewChangedNotifier, registers itself, reads the extras into the inherited fields, and
 * only then runs the parent onCreate. Any later setContentView call fires onViewChanged, which
 * looks up the views and attaches click handlers. Callers start the screen through intent(...)
 * with the groupId, myGroupId and isGroupOwner setters, whose keys match the three constants read
 * back in injectExtras_. Errors passed to showError are forwarded to the parent on the UI thread.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMyDetailsActivity_ extends GroupMyDetailsActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Extra keys; the builder setters write the same literal strings, so renaming one side without
   * the other leaves the field unset in the opened screen.
   */
  public static final String GROUP_ID_EXTRA = "groupId";
  public static final String MY_GROUP_ID_EXTRA = "myGroupId";
  public static final String IS_GROUP_OWNER_EXTRA = "isGroupOwner";
  /**
   * Per-instance notifier that holds this activity as its view listener and is fired after each
   * setContentView overload.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this instance's notifier the static current one so the registration inside init_ lands
    // on it; the previous notifier is returned so it can be put back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so preferences and extras are ready, and the listener is
    // registered, if the parent sets its layout during onCreate; otherwise onViewChanged would not
    // fire for that layout.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores the prior notifier so registrations made after this point do not attach to this
    // activity.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a view whose real type differs from the caller's expected T fails with
    // ClassCastException where the result is assigned, and an id absent from the layout yields
    // null.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // Preferences are built here, inside onCreate, because they take the activity as their
    // Context.
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before any layout exists, so fields such as groupId are already set when the
    // parent's onCreate runs.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binds views after every layout change; all three overloads do the same, so no way of setting
    // content skips binding.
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
   * Entry points for starting this screen; the fragment variants let startForResult deliver the
   * result to that fragment instead of its host activity.
   */
  public static GroupMyDetailsActivity_.IntentBuilder_ intent(Context context) {
    return new GroupMyDetailsActivity_.IntentBuilder_(context);
  }

  public static GroupMyDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new GroupMyDetailsActivity_.IntentBuilder_(fragment);
  }

  public static GroupMyDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new GroupMyDetailsActivity_.IntentBuilder_(supportFragment);
  }

  /**
   * Assigns every view field from the current layout, then wires click handlers; ids missing from
   * the layout give null fields, and the null checks below skip their handlers.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    mGvMember = ((CustomGridVeiw) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.gv_gDetail));
    iv_changeIcon = ((ImageView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_changeIcon));
    btn_exitBtn = ((Button) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.btn_exitBtn));
    btn_Delete = ((Button) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.btn_Delete));
    iv_icon = ((ImageView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_icon));
    ivQRcode = ((ImageView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_qrcode));
    mTvName = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.groupName));
    mLlGroupName = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_group_name);
    mLlGroupCategory = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_group_category);
    mGroupPublicDivider = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.v_group_public_divider);
    mllChangeGroupOwner = ((LinearLayout) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_changeGroupOwner));
    mLlGroupPublic = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_group_public);
    mVerifyDivider = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.verify_divider);
    mLlGroupVerify = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_group_verify);
    mIvChangePublic = ((ImageView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_group_public));
    mIvVerify = ((ImageView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_group_verify));
    mTvMemberNum = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_member_num));
    mTvGroupDesc = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_group_desc));
    mIvGroupAvatar = ((ImageView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_group_avatar));
    mIvAvatarArrow = ((ImageView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_avatar_arrow));
    mTvGroupName = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_group_name));
    mTvTitle = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_title));
    mTvGroupCategory = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_group_category));
    mIvCategoryArrow = ((ImageView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_category_arrow));
    mClearMsgDivider = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.clear_msg_divider);
    mLlClearMsg = ((LinearLayout) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_clear_msg));
    mBtnJoin = ((Button) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.btn_join));
    mLlSilent = ((LinearLayout) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_silent));
    // These views are only needed for their click handlers, so they stay local instead of becoming
    // fields.
    View view_iv_back = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_back);
    View view_ll_qrcode = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_qrcode);
    View view_ll_group_member = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_group_member);
    View view_ll_group_desc = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_group_desc);
    View view_ll_group_avatar = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_group_avatar);
    View view_iv_silent = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_silent);
    if (view_iv_back!= null) {
      // The back view calls ivBack directly; every other clickable view below goes to the shared
      // onClickView, which receives the clicked view and must tell them apart by the view itself,
      // for example by its id.
      view_iv_back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ivBack();
        }
      });
    }
    // Guards against layouts lacking this view, since calling setOnClickListener on null would
    // throw NullPointerException.
    if (btn_Delete!= null) {
      btn_Delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (btn_exitBtn!= null) {
      btn_exitBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (ivQRcode!= null) {
      ivQRcode.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (view_ll_qrcode!= null) {
      view_ll_qrcode.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (view_ll_group_member!= null) {
      view_ll_group_member.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (view_ll_group_desc!= null) {
      view_ll_group_desc.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (mLlGroupCategory!= null) {
      mLlGroupCategory.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
      mLlGroupCategory.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (mIvChangePublic!= null) {
      mIvChangePublic.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (mLlClearMsg!= null) {
      mLlClearMsg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (mLlGroupName!= null) {
      mLlGroupName.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (view_ll_group_avatar!= null) {
      view_ll_group_avatar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (mIvVerify!= null) {
      mIvVerify.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (mBtnJoin!= null) {
      mBtnJoin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (view_iv_silent!= null) {
      view_iv_silent.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
    if (mllChangeGroupOwner!= null) {
      mllChangeGroupOwner.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupMyDetailsActivity_.this.onClickView(view);
        }
      });
    }
  }

  /**
   * Copies each extra into its field only when its key is present, so a missing key keeps the
   * field's current value; with no extras bundle at all nothing changes.
   */
  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(GROUP_ID_EXTRA)) {
        groupId = extras_.getString(GROUP_ID_EXTRA);
      }
      if (extras_.containsKey(MY_GROUP_ID_EXTRA)) {
        myGroupId = extras_.getString(MY_GROUP_ID_EXTRA);
      }
      if (extras_.containsKey(IS_GROUP_OWNER_EXTRA)) {
        // Bundle.getBoolean returns false when the key is missing or holds a value of another
        // type.
        isGroupOwner = extras_.getBoolean(IS_GROUP_OWNER_EXTRA);
      }
    }
  }

  /**
   * After the intent is replaced its extras are read again, so groupId, myGroupId and isGroupOwner
   * follow the new intent, while keys the new intent lacks keep their earlier values.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void showError(final Throwable t) {
    // Posts the parent's handler to the main thread with zero delay, so showError can be called
    // from a background thread such as a network callback.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        superShowError(t);
      }
    }, 0L);
  }

  /**
   * Gives the Runnable a direct route to the parent's showError, bypassing this class's override
   * so the call does not post itself again.
   */
  private void superShowError(Throwable t) {
    super.showError(t);
  }

  /**
   * Fluent builder; each setter returns the builder cast to this type so calls chain, e.g.
   * intent(ctx).groupId(id).isGroupOwner(true).startForResult(code).
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<GroupMyDetailsActivity_.IntentBuilder_> {

    /**
     * At most one of these two is set, depending on which constructor ran; startForResult checks
     * them in order.
     */
    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, GroupMyDetailsActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity serves as the context, so the fragment must be attached when
      // the builder is created.
      super(fragment.getActivity(), GroupMyDetailsActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), GroupMyDetailsActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Picks who launches the screen: a support fragment first, then a platform fragment, then an
     * Activity context; the result then arrives in that fragment's or activity's onActivityResult.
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
            // A non-Activity context cannot receive results, so the intent is started plainly and
            // requestCode is dropped.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Stored under the same key that injectExtras_ reads, e.g. groupId("42") arrives as groupId
     * equal to "42" in the new screen.
     */
    public GroupMyDetailsActivity_.IntentBuilder_ groupId(String groupId) {
      return ((GroupMyDetailsActivity_.IntentBuilder_) super.extra("groupId", groupId));
    }

    public GroupMyDetailsActivity_.IntentBuilder_ myGroupId(String myGroupId) {
      return ((GroupMyDetailsActivity_.IntentBuilder_) super.extra("myGroupId", myGroupId));
    }

    public GroupMyDetailsActivity_.IntentBuilder_ isGroupOwner(boolean isGroupOwner) {
      return ((GroupMyDetailsActivity_.IntentBuilder_) super.extra("isGroupOwner", isGroupOwner));
    }

  }

}
