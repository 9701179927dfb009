package com.renrevia.app.folk.common.adapter;

import android.content.Context;

import com.renrevia.app.folk.common.bean.GpsListBean;

import java.util.List;

/**
 * The running help requests under the alert map: the rescue rows of RescueListAdapter (avatar,
 * name, time and status of each request).
 */
public class AlarmingAdapter extends RescueListAdapter<GpsListBean.RescueRequestArrBean> {

    /**
     * All behaviour comes from RescueListAdapter; this class only fixes the item type.
     */
    public AlarmingAdapter(Context context, List<GpsListBean.RescueRequestArrBean> dataSet) {
        super(context, dataSet);
    }
}
