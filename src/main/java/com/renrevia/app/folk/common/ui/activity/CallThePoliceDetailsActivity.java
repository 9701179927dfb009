/*
 * Shows one emergency-call record, chosen by the id extra, with its caller, call type, time and a
 * map marker at the reported position, and offers chat and phone actions for the caller. The
 * record is fetched on every onResume. A usable response goes through setData, which fills the
 * map, type, time and caller fields; a bad or failed response switches to the empty view. The two
 * action buttons use the caller's phone, name and chat id saved by showBaseData.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.friend.RescuePoliceData;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.friend.RescuePoliceResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class CallThePoliceDetailsActivity extends BaseActivity {

    @ViewById(resName = "tv_name")
    TextView mCallPoliceName;

    @ViewById(resName = "tv_type")
    TextView mTvType;

    @ViewById(resName = "tv_address")
    TextView tv_address;

    @ViewById(resName = "tv_call_police_phone")
    TextView tv_call_police_phone;

    @ViewById(resName = "tv_call_time_phone")
    TextView tv_call_time_phone;

    @ViewById(resName = "ll_send_msg")
    LinearLayout ll_send_msg;

    @ViewById(resName = "ll_phone_call")
    LinearLayout ll_phone_call;
    @ViewById(resName = "empty")
    View empty;
    @ViewById(resName = "scroll_view")
    ScrollView scroll_view;
    @ViewById(resName = "option_layout")
    LinearLayout option_layout;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Position of the current marker, passed to the map screen when the map is tapped; null until
     * a record has loaded.
     */
    private LatLng mLatLng;
    private String mContentColor = "#666666";
    private volatile String callType = "";
    /**
     * Record id from the launching intent, sent with the session id to fetch the record.
     */
    @Extra
    long id;
    private String callPhone;
    private String userName;
    /**
     * Caller's chat id, compared with the user's own to prevent chatting with oneself; null until
     * a record with a user has loaded.
     */
    private String userThirdParty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map SDK is initialized before setContentView inflates the map view.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_police_details);
        mMapView = (TextureMapView) findViewById(R.id.mapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Opens the full map with the confirm button, point display and locating turned
                // off, passing the record's position.
                MapActivity_.intent(CallThePoliceDetailsActivity.this).showConfirmBtn(false).showPoint(false).needLocate(false).latLng(mLatLng).start();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    @AfterViews
    void inItViews() {
        closeAllRight();
        setTitleText(getResources().getString(R.string.details));
        setRightText("");
        // Content is visible from the start; loadData may switch to the empty view.
        showNomorView();
    }

    @Click(resName = {"tv_right_title", "iv_back", "ll_send_msg", "ll_phone_call"})
    void onViewClick(View view) {
        // Rapid repeat taps are ignored for every button handled here.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return;
        }
        // This local id is the clicked view's id and shadows the record id field within this
        // method.
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_send_msg) {
            // A null chat id means no user came with the record, or the record has not loaded yet.
            if (userThirdParty == null) {
                MyToastUtils.showToast("该用户已不存在");
            } else {
                if (!userThirdParty.equals(myPrefs.thirdParty().get())) {
                    ChatUtils.toChat(this, userThirdParty,userName);
                } else {
                    MyToastUtils.showToast("您不能和自己聊天");
                }
            }
        } else if (id == R.id.ll_phone_call) {
            if (ButtonFastClick.isFastDoubleClickLong()) {
                return;
            }
            CommonUtil.dial(this, callPhone);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the record is fetched again each time the
        // screen comes back.
        loadData();
    }

    void loadData() {
        Call<RescuePoliceResult> call = userBiz.rescueFindOnePolice(new SessionAndIdParam(id, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<RescuePoliceResult>(CallThePoliceDetailsActivity.this, call) {
            @Override
            public void onSuccessRequest(RescuePoliceResult result) {
                // Status 1, the data and its object must all be present; anything else shows the
                // empty view.
                if (result != null && result.getStatus() == 1 && result.getData() != null && result.getData().getObject() != null) {
                    setData(result.getData());
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<RescuePoliceResult> call, Throwable t) {
                MyToastUtils.showToast("请检查网络链接");
                showEmptyView();
            }
        });
    }

    private void setData(RescuePoliceData bean) {
        RescuePoliceData.RescuePoliceBean rescuePoliceBean = null;
        if (bean != null) {
            rescuePoliceBean = bean.getObject();
            // showBaiduMap is reached only when the object exists, which loadData has already
            // checked.
            showBaiduMap(bean);
        }


        if (rescuePoliceBean != null) {
            showRescueCallType(rescuePoliceBean);
            String createdAt = rescuePoliceBean.getCreatedAt();
            rescuePoliceBean.getUpdatedAt();
            // 拨打时间
            tv_call_time_phone.setText(createdAt);
            RescuePoliceData.RescuePoliceUser user = rescuePoliceBean.getUser();
            if (user != null) {
                showBaseData(user);
            }
        }

        // Restores the content view in case an earlier load had shown the empty view.
        showNomorView();
    }


    /**
     * 显示报警类型
     */
    private void showRescueCallType(RescuePoliceData.RescuePoliceBean rescuePoliceBean) {
        // 报警类型: 110 - 报警; 119 - 火警; 120 - 急救
        switch (rescuePoliceBean.getType()) {
            case 0:
                callType = "110";
                break;
            case 1:
                callType = "119";
                break;
            case 2:
                callType = "120";
                break;
            default:
                callType = "其它";
                break;
        }
        // For example, type 1 sets callType to 119, and the view shows 119 followed by the alarm
        // suffix; an unknown type such as 5 shows the other label instead.
        mTvType.setText(callType + "报警");
    }


    private void showBaseData(RescuePoliceData.RescuePoliceUser user) {
        String address = user.getAddress();
        // Saved in fields because the phone and chat buttons read them later.
        callPhone = user.getCellPhone();
        user.getId();
        userName = user.getName();
        userThirdParty = user.getThirdParty();
        tv_address.setText(address);
        tv_call_police_phone.setText(callPhone);
        mCallPoliceName.setText(userName);
    }

    private void showBaiduMap(RescuePoliceData bean) {
        // Latitude and longitude arrive as strings; a value that is not a number makes parseDouble
        // throw.
        LatLng ll = new LatLng(Double.parseDouble(bean.getObject().getLatitude()),
                Double.parseDouble(bean.getObject().getLongitude()));
        mLatLng = ll;
        // Centers on the point at zoom level 17.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 17);
        OverlayOptions ooA = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_location_red)).zIndex(4).draggable(true);
        // Each load adds a new marker without removing earlier overlays, so returning to the
        // screen stacks markers at the same point.
        mBaiduMap.addOverlay(ooA);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Hides both the details and the action buttons, so chat and call cannot be tapped without a
     * record.
     */
    private void showEmptyView() {
        empty.setVisibility(View.VISIBLE);
        scroll_view.setVisibility(View.GONE);
        option_layout.setVisibility(View.GONE);
    }

    private void showNomorView() {
        scroll_view.setVisibility(View.VISIBLE);
        option_layout.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }
}
