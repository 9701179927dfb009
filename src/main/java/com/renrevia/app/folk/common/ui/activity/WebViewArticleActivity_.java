/*
 * Extends WebViewArticleActivity and fills in its fields when the activity is created. onCreate
 * runs init_, which creates the login preferences, registers this instance for view-change
 * callbacks and copies the intent extras into fields. Only after that does the superclass onCreate
 * run. The setContentView overrides then fire onViewChanged, which looks up the views, routes
 * their clicks to onViewClick (or ivBack) and finally calls onInit. IntentBuilder_ builds the
 * launching intent under the same extra keys that injectExtras_ reads back, and setIntent re-reads
 * them when a new intent arrives.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewArticleActivity_
    extends WebViewArticleActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_, so a key must be
     * changed on both sides or the value will no longer reach its field.
     */
    public final static String ARTICLES_BEAN_EXTRA = "articlesBean";
    public final static String ID_EXTRA = "id";
    public final static String ARTICLE_TYPE_EXTRA = "articleType";
    public final static String SHOW_CONTROLLER_EXTRA = "showController";
    /**
     * Listeners registered while this notifier is the current one are called each time the content
     * view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the static current one and returns the
        // one it replaced, so the registration inside init_ attaches to ours; the old one is
        // restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and the extras fields are already set when the
        // superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the overridden setContentView, whose notifyViewChanged call binds the
        // views and runs onInit.
        setContentView(R.layout.activity_webview);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies after the layout is in place, so replacing the
        // content by any of the three routes rebinds the fields and runs onInit again.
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
     * Which factory is used decides how IntentBuilder_.startForResult launches the activity: from
     * a support fragment, a framework fragment or a context.
     */
    public static WebViewArticleActivity_.IntentBuilder_ intent(Context context) {
        return new WebViewArticleActivity_.IntentBuilder_(context);
    }

    public static WebViewArticleActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WebViewArticleActivity_.IntentBuilder_(fragment);
    }

    public static WebViewArticleActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new WebViewArticleActivity_.IntentBuilder_(fragmentSupport);
    }

    /**
     * A lookup returns null when the current layout lacks that id; the field is still assigned,
     * but a click listener is attached only to views that were found.
     */
    public void onViewChanged(HasViews hasViews) {
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        et_comment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        activityRootView = ((LinearLayout) hasViews.internalFindViewById(R.id.root_layout));
        ll_pic_parent = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_pic_parent));
        tv_comment = ((TextView) hasViews.internalFindViewById(R.id.tv_comment));
        iv_zan = ((CheckBox) hasViews.internalFindViewById(R.id.iv_zan));
        empty = hasViews.internalFindViewById(R.id.empty);
        mIvPlay = ((ImageView) hasViews.internalFindViewById(R.id.iv_right2));
        mIvPlayFrame = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        mBottomToolBar = hasViews.internalFindViewById(R.id.bottom_toolbar);
        mLlPlay = hasViews.internalFindViewById(R.id.ll_play);
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        iv_speek_gif = ((ImageView) hasViews.internalFindViewById(R.id.iv_speek_gif));
        iv_speek = ((ImageView) hasViews.internalFindViewById(R.id.iv_speek));
        // The back and share views are not kept as fields; they are looked up only to attach
        // listeners.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_share = hasViews.internalFindViewById(R.id.iv_share);
        if (view_iv_back != null) {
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
                    WebViewArticleActivity_.this.onViewClick(view);
                }

            }
            );
        }
        // All the remaining listeners pass the clicked view to the single onViewClick, which can
        // tell them apart by the view it receives.
        if (mTitle!= null) {
            mTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewArticleActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (tv_comment!= null) {
            tv_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewArticleActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_iv_share!= null) {
            view_iv_share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewArticleActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (iv_zan!= null) {
            iv_zan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewArticleActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (iv_speek!= null) {
            iv_speek.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewArticleActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (iv_speek_gif!= null) {
            iv_speek_gif.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewArticleActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (empty!= null) {
            empty.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewArticleActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (mLlPlay!= null) {
            mLlPlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewArticleActivity_.this.onViewClick(view);
                }

            }
            );
        }
        // Called last, so onInit sees every bound field and listener.
        onInit();
    }

    /**
     * Each field is assigned only when its key is present. A missing key, or a missing extras
     * bundle, leaves the field at its earlier value, for example articleType stays unchanged if
     * the intent carries only an id.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ARTICLES_BEAN_EXTRA)) {
                // Read with getSerializable and cast, so the sender must have stored an
                // ArticlesBean under this key.
                articlesBean = ((ArticlesBean) extras_.getSerializable(ARTICLES_BEAN_EXTRA));
            }
            if (extras_.containsKey(ID_EXTRA)) {
                // Stored with extra(String, long) and read with getLong, so both sides must agree
                // that the id is a long.
                articleId = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(ARTICLE_TYPE_EXTRA)) {
                articleType = extras_.getInt(ARTICLE_TYPE_EXTRA);
            }
            if (extras_.containsKey(SHOW_CONTROLLER_EXTRA)) {
                showController = extras_.getBoolean(SHOW_CONTROLLER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras from the new intent overwrite the matching fields, while keys absent from it keep
        // the values injected before.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // The call is posted through UiThreadExecutor with a zero delay, so super.showError runs
        // on the main thread whichever thread reports the error.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewArticleActivity_.super.showError(t);
            }

        }
        , 0);
    }

    /**
     * A fluent builder: each setter returns the builder from extra(), so calls chain before the
     * intent is launched.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebViewArticleActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by the constructor that was used; a builder made
         * from a plain Context leaves both null.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebViewArticleActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the intent's context, and the fragment is
            // kept so that it launches the activity itself.
            super(fragment.getActivity(), WebViewArticleActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WebViewArticleActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence runs from support fragment to framework fragment to Activity to
            // plain context. For example, a builder made from an Activity calls
            // ActivityCompat.startActivityForResult with requestCode and lastOptions.
            if (fragmentSupport_!= null) {
                // This branch passes no options bundle, unlike the other three.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context has no result channel, so it uses startActivity
                        // and requestCode is not passed on.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter wraps the same context used for the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the same key that injectExtras_ reads, so it reaches the
         * articlesBean field of the started activity.
         */
        public WebViewArticleActivity_.IntentBuilder_ articlesBean(ArticlesBean articlesBean) {
            return super.extra(ARTICLES_BEAN_EXTRA, articlesBean);
        }

        public WebViewArticleActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public WebViewArticleActivity_.IntentBuilder_ articleType(int articleType) {
            return super.extra(ARTICLE_TYPE_EXTRA, articleType);
        }

        public WebViewArticleActivity_.IntentBuilder_ showController(boolean showController) {
            return super.extra(SHOW_CONTROLLER_EXTRA, showController);
        }

    }

}
