/*
 * Sets up the detail screen on top of BaishiDetailsActivity. It loads the activity_qa_details
 * layout, binds thirty view fields of the base class, and sends taps on ten views to the base
 * class's handlers. It also fills id, comment, mMomentBean and editable from the launching Intent.
 * init_ prepares preferences and extras before the base onCreate, and the later setContentView
 * fires onViewChanged, which binds views and then runs onInit. IntentBuilder_ writes the extra
 * keys that injectExtras_ reads, so callers can start the screen with typed values.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.CommentExpandableListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaishiDetailsActivity_
    extends BaishiDetailsActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * init_ registers this activity on this notifier. Each setContentView overload fires it, which
     * drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keys read by injectExtras_. IntentBuilder_ writes the same strings as literals, so the two
     * sides must change together.
     */
    public final static String COMMENT_EXTRA = "comment";
    public final static String EDITABLE_EXTRA = "editable";
    public final static String ID_EXTRA = "id";
    public final static String M_MOMENT_BEAN_EXTRA = "mMomentBean";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the current one for the registration made inside
        // init_, and remembers whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs and the four extras are in place when the
        // base onCreate runs. The view fields are still null at that point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back once this activity's listener is registered on its own
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what calls onViewChanged, which binds the views and then runs
        // onInit.
        setContentView(R.layout.activity_qa_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The prefs wrapper is built from this activity before the base onCreate, so it is
        // available to the base class from its onCreate onward.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView call rebinds every view field against the new content and runs
        // onInit again.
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
     * Example: intent(ctx).id(12L).comment(true).start() makes injectExtras_ set id to 12 and
     * comment to true. mMomentBean and editable keep their current values.
     */
    public static BaishiDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new BaishiDetailsActivity_.IntentBuilder_(context);
    }

    public static BaishiDetailsActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new BaishiDetailsActivity_.IntentBuilder_(supportFragment);
    }

    public static BaishiDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new BaishiDetailsActivity_.IntentBuilder_(fragment);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each cast follows the type of the base field. An id missing from the layout leaves the
        // field null, and a view of a different class throws ClassCastException here.
        mParent = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mOptionsGroup = ((ViewGroup) hasViews.internalFindViewById(R.id.option_layout));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        ivAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mLikeText = ((TextView) hasViews.internalFindViewById(R.id.tv_favour));
        tv_regionName = ((TextView) hasViews.internalFindViewById(R.id.tv_regionName));
        tvDiscuss = ((TextView) hasViews.internalFindViewById(R.id.tv_discuss));
        mImageGrid = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_images));
        mTagView = ((TextView) hasViews.internalFindViewById(R.id.tv_tag));
        mTypeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
        // emptyView, mLoadingView, v_split and tv_split are kept as plain View with no cast, so
        // any widget class fits those ids.
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        expandableListView = ((CommentExpandableListView) hasViews.internalFindViewById(R.id.detail_page_lv_comment));
        mLikeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_like));
        mCommentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment_option));
        mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mCommentEditorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.commentEditLayout));
        mIvComment = ((ImageView) hasViews.internalFindViewById(R.id.iv_comment));
        mLoadingView = hasViews.internalFindViewById(R.id.iv_loading);
        // iv_details is bound from the iv_right1 id, not from an id matching its name.
        iv_details = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        mTvFromHint = ((TextView) hasViews.internalFindViewById(R.id.tv_from_hint));
        ll_favor = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_favor));
        recycler_like = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_like));
        v_split = hasViews.internalFindViewById(R.id.v_split);
        tv_split = hasViews.internalFindViewById(R.id.tv_split);
        // These four views need only a click listener, so they are held as locals. The other
        // clickable views are fields bound above.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_btn_send = hasViews.internalFindViewById(R.id.btn_send);
        View view_tv_comment_count = hasViews.internalFindViewById(R.id.tv_comment_count);
        View view_tv_contact = hasViews.internalFindViewById(R.id.tv_contact);
        // Back taps call ivBack. The nine listeners below each pass the tapped View itself to
        // onClickView, so one handler serves all of them.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiDetailsActivity_.this.ivBack();
                }

            }
            );
        }
        // Every listener is guarded by a null check, so a layout lacking one of these ids gets no
        // handler for it rather than a NullPointerException.
        if (ivAvatar!= null) {
            ivAvatar.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (iv_details!= null) {
            iv_details.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mCommentLayout!= null) {
            mCommentLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mLikeLayout!= null) {
            mLikeLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_btn_send!= null) {
            view_btn_send.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvComment!= null) {
            mIvComment.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_comment_count!= null) {
            view_tv_comment_count.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_favor!= null) {
            ll_favor.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_contact!= null) {
            view_tv_contact.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs only after all fields and listeners are set, so onInit can rely on the bound views
        // and on the extras read earlier in init_.
        onInit();
    }

    private void injectExtras_() {
        // With a null extras Bundle, id, comment, mMomentBean and editable all stay as they were.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            // The containsKey guards keep the current value when a key is absent, instead of
            // writing the getBoolean default of false or the getLong default of 0L.
            if (extras_.containsKey(COMMENT_EXTRA)) {
                comment = extras_.getBoolean(COMMENT_EXTRA);
            }
            if (extras_.containsKey(M_MOMENT_BEAN_EXTRA)) {
                // getSerializable returns a Serializable, and the value must be a QaBean. Any
                // other stored type fails with ClassCastException at this cast.
                mMomentBean = ((QaBean) extras_.getSerializable(M_MOMENT_BEAN_EXTRA));
            }
            if (extras_.containsKey(EDITABLE_EXTRA)) {
                editable = extras_.getInt(EDITABLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement Intent has its extras re-read. Keys it lacks leave the fields from the
        // previous Intent in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Queues the base showError on the main thread with zero delay, so this can be invoked
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaishiDetailsActivity_.super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Fills this activity's extras and starts it from a Context or from either kind of Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaishiDetailsActivity_.IntentBuilder_>
    {

        /**
         * The matching Fragment constructor sets one of these. With a plain Context both are null,
         * and startForResult falls through to the context branches.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BaishiDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaishiDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaishiDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order tried is support Fragment, then framework Fragment, then an Activity
            // context, then any other Context. Only the support Fragment call leaves out
            // lastOptions.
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
                        // With a non-Activity Context the Intent is started without requestCode,
                        // so no result is delivered back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * These are the same key strings as ID_EXTRA, COMMENT_EXTRA, M_MOMENT_BEAN_EXTRA and
         * EDITABLE_EXTRA, which is what lets injectExtras_ find each value.
         */
        public BaishiDetailsActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

        public BaishiDetailsActivity_.IntentBuilder_ comment(boolean comment) {
            return super.extra("comment", comment);
        }

        /**
         * The bean travels as a Serializable extra, matching the getSerializable read and QaBean
         * cast in injectExtras_.
         */
        public BaishiDetailsActivity_.IntentBuilder_ mMomentBean(QaBean mMomentBean) {
            return super.extra("mMomentBean", mMomentBean);
        }

        public BaishiDetailsActivity_.IntentBuilder_ editable(int editable) {
            return super.extra("editable", editable);
        }

    }

}
