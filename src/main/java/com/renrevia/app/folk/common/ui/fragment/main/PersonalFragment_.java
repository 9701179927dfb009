/*
 * Binds PersonalFragment's view fields and click handling on top of its own lifecycle code, using
 * the AndroidAnnotations view-change notifier. During onCreate the fragment registers itself as a
 * listener on its own notifier. onCreateView keeps or inflates the root view in contentView_.
 * onViewCreated then fires the notifier, which calls onViewChanged to look up views through
 * internalFindViewById, send their clicks to OnViewClicked and finally call onInitView.
 * onDestroyView drops the root and the bound fields, so lookups return null until the next view is
 * created, and builder() carries an arguments Bundle into a new PersonalFragment_.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Instances of this subclass, not of PersonalFragment, are what builder() returns, so the
 * lifecycle overrides below are the ones the framework calls.
 */
public final class PersonalFragment_
    extends PersonalFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before that runs and after onDestroyView, which is
     * what makes internalFindViewById return null in those windows.
     */
    private View contentView_;
    /**
     * Per-instance notifier; only listeners that register while it is the current static notifier,
     * as init_ does from onCreate, are told when the view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the old one,
        // so the registration in init_ lands on onViewChangedNotifier_ rather than on a notifier
        // set by something else.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs after init_, so the base class already sees myPrefs assigned.
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier puts back whatever was current before this onCreate, so
        // later registrations elsewhere do not end up on this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type T; a view of the wrong type at an id shows up as a
        // ClassCastException where the result is assigned, not here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view returned by the superclass takes precedence; the layout below is inflated
        // only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false: container only supplies layout parameters, and the fragment
            // framework adds the returned view itself.
            contentView_ = inflater.inflate(R.layout.fragment_mine_4dot0, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first, while the bound fields still point at the views; they
        // are cleared only afterwards.
        super.onDestroyView();
        // Clearing the root and every bound field lets the old view hierarchy be released while
        // the fragment instance lives on, for example on the back stack; each field stays null
        // until onViewChanged runs for a new view.
        contentView_ = null;
        mIvAvatar = null;
        mIvIndicate = null;
        mScores = null;
        mIdentity = null;
        mTvIdentity = null;
        mTvName = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Runs from onCreate, when the fragment is attached, so getActivity() returns the host
        // activity that the preferences wrapper is built on.
        myPrefs = new LoginUserPrefs_(getActivity());
        // Registers with the static current notifier, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged(this) after super.onViewCreated; by now contentView_ holds the new
        // root, so every lookup searches it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Set arguments on the returned builder, then call build() to get the fragment.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is searched for in contentView_; an id missing from the layout yields null,
        // which leaves that field null.
        mIvAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
        mIvIndicate = ((ImageView) hasViews.internalFindViewById(R.id.iv_capable));
        mScores = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_my_points));
        // No cast here, because the generic return type T is inferred from the field's declared
        // type.
        mIdentity = hasViews.internalFindViewById(R.id.ll_identity);
        mTvIdentity = ((TextView) hasViews.internalFindViewById(R.id.tv_identity));
        mTvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        // These views are looked up only to receive a click listener and are held in locals, so
        // onDestroyView has nothing to clear for them.
        View view_ll_set = hasViews.internalFindViewById(R.id.ll_set);
        View view_ll_address = hasViews.internalFindViewById(R.id.ll_address);
        View view_ll_qr_code = hasViews.internalFindViewById(R.id.ll_qr_code);
        View view_ll_mypoint = hasViews.internalFindViewById(R.id.ll_mypoint);
        View view_ll_mine = hasViews.internalFindViewById(R.id.ll_mine);
        View view_ll_feedBackFile = hasViews.internalFindViewById(R.id.ll_feedBackFile);
        View view_ll_publish = hasViews.internalFindViewById(R.id.ll_publish);
        View view_ll_myEquipment = hasViews.internalFindViewById(R.id.ll_myEquipment);
        View view_iv_QRcode = hasViews.internalFindViewById(R.id.iv_QRcode);
        View view_ll_liveCollection = hasViews.internalFindViewById(R.id.ll_liveCollection);
        View view_ll_collection = hasViews.internalFindViewById(R.id.ll_collection);
        View view_ll_scan = hasViews.internalFindViewById(R.id.ll_scan);
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        View view_ll_relative_friends = hasViews.internalFindViewById(R.id.ll_relative_friends);
        View view_ll_sharp_video = hasViews.internalFindViewById(R.id.ll_sharp_video);
        View view_rl_qr_code = hasViews.internalFindViewById(R.id.rl_qr_code);
        View view_ll_my_baby = hasViews.internalFindViewById(R.id.ll_my_baby);
        View view_ll_receive_qr_code = hasViews.internalFindViewById(R.id.ll_receive_qr_code);
        // Each clickable view that was found gets its own listener forwarding the clicked view to
        // OnViewClicked, so that one method receives every click from this screen along with the
        // view that was tapped; a null view is skipped.
        if (view_ll_set!= null) {
            view_ll_set.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_address!= null) {
            view_ll_address.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_qr_code!= null) {
            view_ll_qr_code.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_mypoint!= null) {
            view_ll_mypoint.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_mine!= null) {
            view_ll_mine.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_feedBackFile!= null) {
            view_ll_feedBackFile.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_publish!= null) {
            view_ll_publish.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_myEquipment!= null) {
            view_ll_myEquipment.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_iv_QRcode!= null) {
            view_iv_QRcode.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_liveCollection!= null) {
            view_ll_liveCollection.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_collection!= null) {
            view_ll_collection.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_scan!= null) {
            view_ll_scan.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_v_msg!= null) {
            view_v_msg.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_relative_friends!= null) {
            view_ll_relative_friends.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        // mScores is both a bound field and a click target, so its listener goes on the same
        // LinearLayout stored above.
        if (mScores!= null) {
            mScores.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_sharp_video!= null) {
            view_ll_sharp_video.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_rl_qr_code!= null) {
            view_rl_qr_code.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_my_baby!= null) {
            view_ll_my_baby.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_receive_qr_code!= null) {
            view_ll_receive_qr_code.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OnViewClicked(view);
                }

            }
            );
        }
        // onInitView runs last, once every field is assigned and every listener attached; views
        // absent from the layout are still null here.
        onInitView();
    }

    /**
     * Builder whose args Bundle, filled through the FragmentBuilder methods, becomes the
     * fragment's arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PersonalFragment>
    {


        @Override
        public PersonalFragment build() {
            // Builds this subclass so the binding overrides above take effect, while the declared
            // return type stays PersonalFragment.
            PersonalFragment_ fragment_ = new PersonalFragment_();
            // Arguments are set here, before the fragment is added to any activity, which Android
            // requires for setArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
