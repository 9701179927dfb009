/*
 * Extends CapableDetailsActivityCopy with the wiring its annotations ask for: it reads intent
 * extras into fields, creates the login preferences, binds views and click handlers, and offers an
 * intent builder to start the screen. The base activity is created in the middle of onCreate, with
 * this instance's own OnViewChangedNotifier in force. Each later setContentView call fires
 * onViewChanged, which looks up the views and ends by calling onInit. Extras are read again
 * whenever setIntent is called.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CapableDetailsActivityCopy_
  extends CapableDetailsActivityCopy
  implements HasViews, OnViewChangedListener
{

  public final static String USER_EXTRA = "user";
  public final static String TITLE_EXTRA = "title";
  public final static String IS_CERTIFY_EXTRA = "isCertify";
  /**
   * Holds this instance's view-change listeners; onCreate installs it globally only while init_
   * registers them.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in before init_ so that registerOnViewChangedListener lands here. It
    // is restored afterwards so whatever was active before is not lost.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the base onCreate already sees the preferences and the
    // extras.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers onViewChanged through the overridden setContentView, so views
    // are bound and onInit runs at this point.
    setContentView(com.renrevia.app.folk.common.R.layout.activity_capable_details_copy);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  /**
   * Each setContentView variant notifies listeners after the content changes, so view fields are
   * looked up again against the new layout.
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
   * The three entry points differ only in where a result goes: a context, a framework fragment or
   * a support fragment. The fragment forms use the fragment's activity as the context.
   */
  public static CapableDetailsActivityCopy_.IntentBuilder_ intent(Context context) {
    return new CapableDetailsActivityCopy_.IntentBuilder_(context);
  }

  public static CapableDetailsActivityCopy_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new CapableDetailsActivityCopy_.IntentBuilder_(fragment);
  }

  public static CapableDetailsActivityCopy_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new CapableDetailsActivityCopy_.IntentBuilder_(supportFragment);
  }

  /**
   * Null checks on the clickable views let a layout omit any of them without crashing. The back
   * arrow calls ivBack, while the other four share onClickView, which receives the tapped view.
   * onInit is called last so every field is set when it runs.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    mViewPager = ((ViewPager) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.vp));
    mListView = ((ListView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.listView));
    mOptionsLayout = ((LinearLayout) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_options));
    mSendMsgView = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_send_msg));
    mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.refreshView));
    mCommentView = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.v_editor);
    mCommentEdit = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_comment));
    mFrameContent = ((FrameLayout) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.fl_content));
    emptyView = ((FrameLayout) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.emptyView_comments_list));
    View viewIvBack = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_back);
    View viewLlSendMsg = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_send_msg);
    View viewLlAddFriend = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_add_friend);
    View viewLlDial = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_dial);
    View viewIvQrCode = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_qr_code);
    if (viewIvBack!= null) {
      viewIvBack.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          CapableDetailsActivityCopy_.this.ivBack();
        }
      });
    }
    if (viewLlSendMsg!= null) {
      viewLlSendMsg.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          CapableDetailsActivityCopy_.this.onClickView(view);
        }
      });
    }
    if (viewLlAddFriend!= null) {
      viewLlAddFriend.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          CapableDetailsActivityCopy_.this.onClickView(view);
        }
      });
    }
    if (viewLlDial!= null) {
      viewLlDial.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          CapableDetailsActivityCopy_.this.onClickView(view);
        }
      });
    }
    if (viewIvQrCode!= null) {
      viewIvQrCode.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          CapableDetailsActivityCopy_.this.onClickView(view);
        }
      });
    }
    onInit();
  }

  /**
   * Only keys present in the extras overwrite fields, so an absent title, user or isCertify keeps
   * its current value, and a missing bundle changes nothing. The keys are the same ones
   * IntentBuilder_ writes.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("title")) {
        title = ((String) extras_.getString("title"));
      }
      if (extras_.containsKey("user")) {
        user = ((CapableObject) extras_.getSerializable("user"));
      }
      if (extras_.containsKey("isCertify")) {
        isCertify = extras_.getBoolean("isCertify");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  /**
   * Hands the base handler to UiThreadExecutor with no delay, so it can be called from a
   * background callback and still touch views on the main thread.
   */
  @Override
  public void showError(final Throwable t) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        CapableDetailsActivityCopy_.super.showError(t);
      }
    }, 0);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<CapableDetailsActivityCopy_.IntentBuilder_> {

    private android.app.Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, CapableDetailsActivityCopy_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      super(fragment.getActivity(), CapableDetailsActivityCopy_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), CapableDetailsActivityCopy_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Chooses the launcher in a fixed order: support fragment, then framework fragment, then an
     * Activity context. A plain context can't receive a result, so it falls back to startActivity
     * and the request code goes unused.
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
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Each setter stores its value under the same key that injectExtras_ reads back.
     */
    public CapableDetailsActivityCopy_.IntentBuilder_ title(String title) {
      return super.extra("title", title);
    }

    public CapableDetailsActivityCopy_.IntentBuilder_ user(CapableObject user) {
      return super.extra("user", user);
    }

    public CapableDetailsActivityCopy_.IntentBuilder_ isCertify(boolean isCertify) {
      return super.extra("isCertify", isCertify);
    }

  }

}
