/*
 * Builds the region picker screen and gives callers a fluent builder for starting it. onCreate
 * swaps in a private notifier, runs init_ to create prefs, register for view events and read two
 * int extras, then restores the notifier before setting the layout. Setting the layout fires
 * onViewChanged, which binds the province, city, county, township and village rows with their
 * normal and selected variants, the history labels and the list. It routes clicks to onViewClick
 * and ends with initViews. The builder writes the same extra keys that injectExtras_ reads.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegionChooseActivity_
    extends RegionChooseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder and injectExtras_; hand-built Intents must use these exact
     * strings, spelling included.
     */
    public final static String M_CURENT_PARENT_ID_EXTRA = "mCurentParentId";
    public final static String M_CURRENT_TYPE_EXTRA = "mCurrentType";
    /**
     * Private notifier holding this activity's listener; each setContentView overload triggers it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is installed, the registerOnViewChangedListener call in init_
        // attaches this activity to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and prefs are set before the parent's onCreate, so that code can already read
        // mCurentParentId and mCurrentType.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so registrations outside this activity go to their own
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call, which binds them through onViewChanged.
        setContentView(R.layout.activity_region_choose);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked generic lookup whose type comes from the assignment target; where no cast is
        // written, as for emptyView, the field's declared type sets it.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // A fresh prefs object is made for each activity instance.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because all three overloads notify after the super call, replacing the content view
        // rebinds every field and runs initViews again.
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
     * Example: intent(ctx).mCurrentType(2).startForResult(1) launches this screen with
     * mCurrentType 2.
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
        // A missing id in the layout leaves its field null, and null views get no listener below.
        mTvRightTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        sv_recent = hasViews.internalFindViewById(R.id.sv_recent);
        tv_recent = hasViews.internalFindViewById(R.id.tv_recent);
        tv_no_record = hasViews.internalFindViewById(R.id.tv_no_record);
        ll_change = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_change));
        tv_change = ((TextView) hasViews.internalFindViewById(R.id.tv_change));
        lv_choose = ((ListView) hasViews.internalFindViewById(R.id.lv_choose));
        tv_his_one = ((TextView) hasViews.internalFindViewById(R.id.tv_his_one));
        tv_his_two = ((TextView) hasViews.internalFindViewById(R.id.tv_his_two));
        tv_his_three = ((TextView) hasViews.internalFindViewById(R.id.tv_his_three));
        tv_his_four = ((TextView) hasViews.internalFindViewById(R.id.tv_his_four));
        // Each region level has a clickable row plus normal and selected variants; only the row
        // containers, not the variants, get click listeners.
        rl_province = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_province));
        rl_province_normal = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_province_normal));
        rl_province_selected = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_province_selected));
        tv_province_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_province_normal));
        tv_province_selected = ((TextView) hasViews.internalFindViewById(R.id.tv_province_selected));
        rl_city = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_city));
        rl_city_normal = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_city_normal));
        rl_city_selected = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_city_selected));
        tv_city_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_city_normal));
        tv_city_selected = ((TextView) hasViews.internalFindViewById(R.id.tv_city_selected));
        rl_county = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_county));
        rl_county_normal = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_county_normal));
        rl_county_selected = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_county_selected));
        tv_county_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_county_normal));
        tv_county_selected = ((TextView) hasViews.internalFindViewById(R.id.tv_county_selected));
        rl_township = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_township));
        rl_township_normal = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_township_normal));
        rl_township_selected = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_township_selected));
        tv_township_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_township_normal));
        tv_township_selected = ((TextView) hasViews.internalFindViewById(R.id.tv_township_selected));
        rl_village = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_village));
        rl_village_normal = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_village_normal));
        rl_village_selected = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_village_selected));
        tv_village_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_village_normal));
        // These two views only need listeners, so they are kept as locals rather than fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_search = hasViews.internalFindViewById(R.id.iv_search);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.ivBack();
                }

            });


            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        // The four history labels share onViewClick with the row containers, each passing the
        // clicked view.
        if (tv_his_one!= null) {
            tv_his_one.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        if (tv_his_two!= null) {
            tv_his_two.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        if (tv_his_three!= null) {
            tv_his_three.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        if (tv_his_four!= null) {
            tv_his_four.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        if (rl_province!= null) {
            rl_province.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        if (rl_city!= null) {
            rl_city.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        if (rl_county!= null) {
            rl_county.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        if (rl_township!= null) {
            rl_township.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        if (rl_village!= null) {
            rl_village.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        // The right title and the change label also report clicks to the same onViewClick.
        if (mTvRightTitle!= null) {
            mTvRightTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        if (tv_change!= null) {
            tv_change.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        if (view_iv_search!= null) {
            view_iv_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegionChooseActivity_.this.onViewClick(view);
                }

            });

        }
        // tv_village_selected is bound to its own TextView, separate from tv_township_selected.
        tv_village_selected = ((TextView) hasViews.internalFindViewById(R.id.tv_village_selected));
        // Runs only after every field, including tv_village_selected, has been bound.
        initViews();
    }

    private void injectExtras_() {
        // Reads the current Intent, so a call after setIntent sees the new extras.
        Bundle extras_ = getIntent().getExtras();
        // No extras leaves both fields untouched.
        if (extras_!= null) {
            // Only keys that are present overwrite a field; an Intent holding only mCurrentType 3
            // sets mCurrentType to 3 and keeps the previous mCurentParentId.
            if (extras_.containsKey(M_CURENT_PARENT_ID_EXTRA)) {
                mCurentParentId = extras_.getInt(M_CURENT_PARENT_ID_EXTRA);
            }
            if (extras_.containsKey(M_CURRENT_TYPE_EXTRA)) {
                mCurrentType = extras_.getInt(M_CURRENT_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the fields follow the Intent just set; keys absent from it keep their
        // old values.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Runs the parent's showError on the UI thread with zero delay, so background callers can
        // report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegionChooseActivity_.super.showError(t);
            }

        }, 0);

    }



    /**
     * Fluent Intent builder aimed at this activity; its constructors record which fragment, if
     * any, should receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * The constructors set at most one of these, and startForResult picks its launch path from
         * that.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegionChooseActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity serves as the Intent's context, and the fragment is kept as the
            // result receiver.
            super(fragment.getActivity(), RegionChooseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegionChooseActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment, then platform fragment, then an Activity context, and
            // otherwise a plain startActivity.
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
                        // A non-Activity context cannot receive a result, so the request code is
                        // dropped on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public RegionChooseActivity_ .IntentBuilder_ mCurentParentId(int mCurentParentId) {
            // The key equals M_CURENT_PARENT_ID_EXTRA, so the value reaches mCurentParentId on
            // launch.
            return super.extra("mCurentParentId", mCurentParentId);
        }

        public RegionChooseActivity_ .IntentBuilder_ mCurrentType(int mCurrentType) {
            // The key equals M_CURRENT_TYPE_EXTRA, so mCurrentType(2) yields mCurrentType 2 in the
            // started activity.
            return super.extra("mCurrentType", mCurrentType);
        }

    }

}
