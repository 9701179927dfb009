/*
 * Extends HometownFragment with the view plumbing its AndroidAnnotations annotations ask for: it
 * inflates the layout, finds child views, attaches click handlers and clears references. During
 * onCreate the instance registers itself with its own OnViewChangedNotifier. When onViewCreated
 * runs, that notifier calls onViewChanged, which fills the view fields, routes five clickable
 * views to onClickView and finally calls onInit. onDestroyView nulls the bound views so none
 * outlives its layout, and builder() creates instances that carry an argument bundle.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HometownFragment_
    extends HometownFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HometownFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own so that the registration inside
        // init_ lands on onViewChangedNotifier_. The previous notifier is put back afterwards so
        // that later registrations go where they went before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs is already set when any parent lifecycle
        // code can reach it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. This is why onViewChanged
        // null-checks each view before attaching a listener.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; fragment_hometown is inflated only as a
        // fallback. attachToRoot is false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_hometown, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes internalFindViewById return null, and clearing the fields drops
        // references to the old view tree. They are bound again in onViewChanged when a new view
        // is created.
        contentView_ = null;
        mTvTitle = null;
        mTvMsgCount = null;
        mTvHometown = null;
        mIvHometown = null;
        mIvUpload = null;
        iv_red_ball_hometown = null;
        gridView = null;
        gridView2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this instance, because init_ registered it with this notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HometownFragment_.FragmentBuilder_ builder() {
        return new HometownFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTvMsgCount = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count));
        mTvHometown = ((TextView) hasViews.internalFindViewById(R.id.tv_hometown));
        mIvHometown = ((ImageView) hasViews.internalFindViewById(R.id.iv_hometown));
        mIvUpload = ((ImageView) hasViews.internalFindViewById(R.id.iv_upload));
        iv_red_ball_hometown = ((ImageView) hasViews.internalFindViewById(R.id.iv_red_ball_hometown));
        gridView = ((GridView) hasViews.internalFindViewById(R.id.gridView));
        gridView2 = ((GridView) hasViews.internalFindViewById(R.id.gridView2));
        // v_msg and iv_title are looked up only to attach click handlers, so they stay local
        // instead of being stored in fields.
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        View view_iv_title = hasViews.internalFindViewById(R.id.iv_title);
        // A listener is attached only when the view exists in the layout. All five forward to
        // onClickView, which tells them apart by the view passed in.
        if (mIvHometown!= null) {
            mIvHometown.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HometownFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvUpload!= null) {
            mIvUpload.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HometownFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (view_v_msg!= null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HometownFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (mTvTitle!= null) {
            mTvTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HometownFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_title!= null) {
            view_iv_title.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HometownFragment_.this.onClickView(view);
                }

            }
            );
        }
        // onInit runs last, so every field above is already bound when it executes.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HometownFragment_.FragmentBuilder_, HometownFragment>
    {


        @Override
        public HometownFragment build() {
            // Builds the concrete subclass rather than HometownFragment, so the view binding above
            // takes place; args is the bundle held by the builder.
            HometownFragment_ fragment_ = new HometownFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
