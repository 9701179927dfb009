/*
 * Shows a grid of home-page entry tiles, each built from a CivilTabBean. Every tile uses one of
 * two layouts, picked by the shared viewType field. Binding sets the tile's icon, its name and its
 * red-dot indicator from the entry's message type codes. A tap first clears the red-dot state for
 * the entry's first message type. It then opens a screen chosen by the entry's type and passes
 * along values from its params.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.ui.activity.FAQActivity_;
import com.renrevia.app.folk.common.ui.activity.GrassrootsActivity_;
import com.renrevia.app.folk.common.ui.activity.LawAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.MoralModelActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageRegulationsActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageSelfGovernanceActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

public class HometownTopGridviewAdapter extends BaseAdapter {


    /**
     * The layout choice covers the whole grid, not single rows. It only takes effect when a row
     * view is first inflated, so set it before the grid starts creating views.
     */
    public int viewType = VIEW_TOP;
    public static final int VIEW_TOP = 1;
    public static final int VIEW_BOTTOM = 2;

    private List<CivilTabBean> baseActions;
    private Context context;

    public HometownTopGridviewAdapter(Context context, List<CivilTabBean> baseActions) {
        this.context = context;
        this.baseActions = baseActions;
    }

    @Override
    public int getCount() {
        return baseActions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same value, whatever the position.
        return viewType;
    }

    @Override
    public Object getItem(int position) {
        return baseActions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemlayout;

        // A layout is picked only when no recycled view is passed in. A recycled convertView keeps
        // whatever layout it was first inflated with.
        if (convertView == null) {
            if (getItemViewType(position) == VIEW_TOP) {
                itemlayout = LayoutInflater.from(context).inflate(R.layout.item_hometown_top, parent, false);
            } else {
                itemlayout = LayoutInflater.from(context).inflate(R.layout.item_hometown_bottom, parent, false);
            }
        } else {
            itemlayout = convertView;
        }
        final CivilTabBean action = baseActions.get(position);
        // dontAnimate skips Glide's default fade-in, so a recycled tile switches straight to its
        // new icon.
        Glide.with(context).load(action.icon).dontAnimate().into((ImageView) itemlayout.findViewById(R.id.iv_pic));
        ((TextView) itemlayout.findViewById(R.id.name)).setText(action.name);
        // The List<Integer> of message codes is unboxed into an int[], which is the form
        // Utils.setRedBallVisibility accepts. A null element would throw NullPointerException
        // during unboxing.
        int[] ints = new int[action.messageTypes.size()];
        int i = 0;
        for (Integer integer : action.messageTypes) {
            ints[i] = integer;
            i++;
        }
        Utils.setRedBallVisibility(itemlayout.findViewById(R.id.iv_red_ball), ints);
        itemlayout.findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first message type code is cleared, reset and posted. With an empty
                // list, all red-dot handling is skipped and the screen still opens. A second
                // change event is always posted with the fixed code 100.
                if (action.messageTypes.size()>=1) {
                    Utils.clearRedBallDate(action.messageTypes.get(0));
                    //重置大红点
                    Utils.resetAllUrendRedBall(action.messageTypes.get(0));
                    Utils.postEventRedBallChange(action.messageTypes.get(0));
                    Utils.postEventRedBallChange(100);
                }
                // Case 6 is the only branch that checks params for null; every other branch reads
                // action.params directly. Any type not listed here, such as 2 or 3, falls to the
                // default FAQ screen.
                switch (action.type) {
                    case 1:
                        GrassrootsActivity_.intent(context).start();
                        break;
                    case 6:
                        // If moduleLaw is missing, the law screen starts with no moduleId at all.
                        if (action.params != null && action.params.moduleLaw != null) {
                            LawAdviceActivity_.intent(context).moduleId(action.params.moduleLaw.moduleId).start();
                        } else {
                            LawAdviceActivity_.intent(context).start();
                        }

                        break;
                    case 4:
                        // withOrgs == 1 opens the self-governance screen. Any other value, for
                        // example 0 or 2, opens the regulations screen with the same moduleId.
                        if (action.params.withOrgs == 0) {
                            VillageRegulationsActivity_.intent(context).moduleId(action.params.moduleId).start();
                        } else if (action.params.withOrgs == 1) {
                            VillageSelfGovernanceActivity_.intent(context).moduleId(action.params.moduleId).start();
                        } else {
                            VillageRegulationsActivity_.intent(context).moduleId(action.params.moduleId).start();
                        }
                        break;
                    case 5:
                        MoralModelActivity_.intent(context).moduleId(action.params.moduleId).start();
                        break;
                    case 7://问卷调查
                        SurveyActivity_.intent(context).start();
                        break;
                    case 8:
                        WebviewCommonActivity_.intent(context).withoutTitle(true).url(action.params.url).start();
                        break;
                    default:
                        // editable is true only when params.editable is exactly 1. The FAQ screen
                        // always receives type 9 and uses the entry name as its title.
                        boolean b = (action.params.editable == 1);
                        FAQActivity_.intent(context).title(action.name).moduleId(action.params.moduleId).editable(b).type(9).start();
                        break;
                }

            }
        });

        return itemlayout;
    }

}
