/*
 * Displays a single rescue record fetched by the id extra, with a map marker, the reporter's name,
 * address, phone and avatar, and a list of additions. onCreate sets up the map, and the
 * annotation-bound views and the additions adapter become usable once setContentView runs. Every
 * onResume calls loadData, which requests the record and hands a successful result to setData.
 * setData refills the view fields and the shared data list, and the adapter and click handlers
 * read that state afterwards.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.RescueAdditionsAdapter;
import com.renrevia.app.folk.common.bean.rescue.RescueInfoBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.RescueInfoParam;
import com.renrevia.app.folk.common.net.result.RescueInfoResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * Shows one rescue request, with its location on a Baidu map, the reporter's contact details and
 * any additions. The record is picked by the id extra.
 */
@EActivity
public class RescueDetailsActivity extends BaseActivity {
    @ViewById(resName = "tv_clueTitle")
    TextView tv_clueTitle;
    @ViewById(resName = "tv_address")
    TextView mTvAddress;
    @ViewById(resName = "tv_phone")
    TextView mTvPhone;
    @ViewById(resName = "tv_info")
    TextView mTvInfo;
    @ViewById(resName = "tv_time")
    TextView mTvTime;
    @ViewById(resName = "tv_right_title")
    TextView mTvRightTitle;
    @ViewById(resName = "iv_avatar")
    ImageView mIvAvatar;
    @ViewById(resName = "lv_rescue")
    CustomListView lv_rescue;
    @ViewById(resName = "empty")
    View empty;
    List<RescueInfoBean.ObjectBean.AdditionsBean> data;
    RescueAdditionsAdapter<RescueInfoBean.ObjectBean.AdditionsBean> adapter;
    @ViewById(resName = "info_layout")
    View mInfoLayout;
    /**
     * Colour used for every value after a label, so labels and values differ.
     */
    private String mContentColor = "#666666";
    String latitu, longtitu;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private LatLng mLatLng;
    /**
     * Sent both in the info request and to the supplement screen, so both refer to the same
     * record.
     */
    @Extra
    Long id;
    /**
     * Stays null until the first successful load, and the avatar click checks it for that reason.
     */
    private RescueInfoBean detailBean = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because the layout holds a TextureMapView that needs the
        // map SDK already set up.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_details);
        // Injected views are only bound once setContentView has run in the generated subclass, so
        // this must come after it.
        mTvRightTitle.setVisibility(View.VISIBLE);
        mTvRightTitle.setText("补充");
        mMapView = (TextureMapView) findViewById(R.id.mapView);

        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Opens the full map at the marker. Before the first load, mLatLng is still null.
                MapActivity_.intent(RescueDetailsActivity.this)
                        .showConfirmBtn(false)
                        .showPoint(false)
                        .needLocate(false)
                        .latLng(mLatLng)
                        .start();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unhandled.
                return false;
            }
        });
    }



    /**
     * Builds the list the adapter shares with setData. setData refills this same list object
     * rather than swapping it.
     */
    @AfterViews
    void inItViews() {
        String reportHelp = getResources().getString(R.string.help_info);
        setTitleText(reportHelp);

        data = new ArrayList<>();
        adapter = new RescueAdditionsAdapter<>(this, data);
        lv_rescue.setAdapter(adapter);
    }

    @Click(resName = {"tv_right_title", "iv_avatar"})
    void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_right_title) {
            RescueSupplyActivity_.intent(this).id(id).start();
        } else if (viewId == R.id.iv_avatar) {
            // Does nothing before data arrives, or when the user id is 0.
            if (detailBean != null && detailBean.getUser() != null && detailBean.getUser().getId() != 0) {
                UiUtils.jumpToContactDetail(this, detailBean.getUser().getId(), myPrefs.id().get());
            }
        }

    }

    /**
     * Reloads on every return to the screen, so additions made in the supplement screen show up
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Fetches the record for id with the stored session. Failure and completion are ignored, so
     * the screen keeps whatever it last showed.
     */
    void loadData() {
        RescueInfoParam param = new RescueInfoParam(myPrefs.sessionId().get(), id);
        Call<RescueInfoResult> call = userBiz.rescueInfo(param);
        call.enqueue(new MyCallback<RescueInfoResult>(this, call) {
            @Override
            public void onSuccessRequest(RescueInfoResult result) {
                // Only status 1 counts as success. Any other status leaves the screen unchanged.
                if (result != null && result.getStatus() == 1) {
                    setData(result.getData());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<RescueInfoResult> call, Throwable t) {

            }
        });
    }

    /**
     * Moves the map to the record's coordinates, fills the contact fields, and swaps in the new
     * additions. Coordinates are stored as strings and parsed to doubles.
     */
    private void setData(RescueInfoBean bean) {
        detailBean = bean;
        LatLng latLng = new LatLng(Double.parseDouble(bean.getObject().getLatitude()), Double.parseDouble(bean.getObject().getLongitude()));
        mLatLng = latLng;
        // Zoom level 17 is a close, street-level view.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);
        OverlayOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_red)).zIndex(4).draggable(true);
        mBaiduMap.addOverlay(options);
        mBaiduMap.animateMapStatus(u);
        // Emptied first so repeated loads from onResume don't duplicate entries.
        data.clear();
        RescueInfoBean.ObjectBean objectBean=bean.getObject();
        RescueInfoBean.UserBean userBean=bean.getUser();
        List<RescueInfoBean.ObjectBean.AdditionsBean> list=null;
        String time;
        if (objectBean!=null){
            list=objectBean.getAdditions();
            // Each line is a plain label followed by the value coloured with mContentColor,
            // rendered through Html.fromHtml.
            time = getText(R.string.help_time) + CommonUtil.getColorText(objectBean.getCreatedAt(), mContentColor);
            mTvTime.setText(Html.fromHtml(time));
        }else {
            // Without an object, only the label is shown, with no value.
            mTvTime.setText(""+getResources().getString(R.string.help_time));
        }
        if (userBean!=null){
            String clueStr = getText(R.string.name_1) + CommonUtil.getColorText(userBean.getName(), mContentColor);
            String addressStr = getText(R.string.contact_address) + CommonUtil.getColorText(userBean.getAddress(), mContentColor);
            String phoneStr = getText(R.string.contact_details) + CommonUtil.getColorText(userBean.getCellPhone(), mContentColor);
            tv_clueTitle.setText(Html.fromHtml(clueStr));
            mTvAddress.setText(Html.fromHtml(addressStr));
            mTvPhone.setText(Html.fromHtml(phoneStr));

            // Loads a remote icon and falls back to the default avatar while loading or on error.
            // With no icon, the default avatar is still rounded.
            if (!TextUtils.isEmpty(userBean.getIcon())) {
                Glide.with(this).load(userBean.getIcon()).bitmapTransform(new GlideRoundTransform(this)).error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar).into(mIvAvatar);
            } else {
                Glide.with(this).load(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransform(this)).into(mIvAvatar);
            }
        }else {
            tv_clueTitle.setText(""+getText(R.string.name_1));
            mTvAddress.setText(""+getText(R.string.contact_address));
            mTvPhone.setText(""+getText(R.string.contact_details));
            // Here the default avatar is drawn without the rounding transform.
            Glide.with(this).load(R.drawable.ic_avatar).into(mIvAvatar);
        }

        // Example: with 3 additions the list is filled and the empty view hidden; with null or 0
        // the empty view shows.
        if (list != null && list.size() > 0) {
            data.addAll(list);
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
        // The adapter gets the same list it was built with, so refresh happens after the refill.
        adapter.refresh(data);
        // The info layout follows the same rule as the empty view, inverted: it shows only when
        // there is at least one addition.
        if (data==null|| data.size()<1){
            mInfoLayout.setVisibility(View.GONE);
        }else {
            mInfoLayout.setVisibility(View.VISIBLE);
        }
    }
}
