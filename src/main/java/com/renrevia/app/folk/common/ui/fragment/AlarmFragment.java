/*
 * Shows a Baidu map with clustered camera markers, avatar markers for people from the GPS list
 * service, one target marker, and a scrolling list of rescue requests. onCreateView binds the
 * views and calls initMap, which registers the map callbacks. Once the map has loaded, those
 * callbacks fire getCameraList and getGpsList. Their responses flow into addCameraToMap (through
 * the UI thread) and into initTrackMarker and initAlarmList. The region coordinates stored in
 * myPrefs are the shared anchor: onActivityCreated and addCameraToMap center on them, the
 * status-change listeners compare the map center with them, and getCameraList sends them to the
 * server. mOverlayOptions and mOverlay hold the single target marker; updateCurrentPoint sets its
 * position and initTrackMarker draws it.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AlarmingAdapter;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.CityBean;
import com.renrevia.app.folk.common.bean.GpsListBean;
import com.renrevia.app.folk.common.common.LaunchUtils;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CameraListParam;
import com.renrevia.app.folk.common.net.param.GpsNotifyParam;
import com.renrevia.app.folk.common.net.param.TypeParam;
import com.renrevia.app.folk.common.net.result.CameraResult;
import com.renrevia.app.folk.common.net.result.GpsListResult;
import com.renrevia.app.folk.common.net.result.rescue.GpsNotifyResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.LiveCollectionActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveMonitorActivity_;
import com.renrevia.app.folk.common.ui.activity.RescueActivity_;
import com.renrevia.app.folk.common.ui.activity.SelectCityActivity_;
import com.renrevia.app.folk.common.utils.BitmapUtil;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ResultUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment
public class AlarmFragment extends BaseFragment {

    /**
     * Row limit for the rescue list: up to this many rows the list wraps its content, and above it
     * the list gets a fixed height with scroll arrows.
     */
    private static final int MAX_VISIBLE_NUM = 5;

    /**
     * These four views are looked up by hand in onCreateView, not injected, because initMap and
     * initListView use them before injection happens.
     */
    TextView mCityView;      //城市
    BitmapDescriptor mIconMaker;
    ListView lv_alarm;
    private static final String TAG = AlarmFragment.class.getSimpleName();

    @ViewById(resName = "ll_live")
    LinearLayout ll_live;
    @ViewById(resName = "iv_alarmlive")
    ImageView mIvAlarmLive;
    @ViewById(resName = "top_bar")
    ViewGroup mTitleBar;
    //百度地图相关
    MapView mMapView;
    private BaiduMap mBaiduMap;

    /**
     * switchCity reads this; while it is null, the city picker receives an empty CityBean.
     */
    private BDLocation mLastLocation = null;
    /**
     * Zoom level reused whenever the map is recentered; both status-change listeners overwrite it,
     * so recentering keeps the zoom the user last chose.
     */
    private float mZoom = 17.0f;

    /**
     * Avatar markers added by addRescueMarker; initTrackMarker removes them from the map and
     * clears the list before each rebuild, so a refresh does not stack duplicates.
     */
    private List<Marker> mGpsMarkers = new ArrayList<>();
    /**
     * Removed from the map in addCameraToMap and when the live toggle is switched off; the cameras
     * themselves are drawn through mClusterManager as MyItem entries.
     */
    private List<Marker> mCameraLiveMarkers = new ArrayList<>();

    private ClusterManager<MyItem> mClusterManager;

    /**
     * MyItem.getBitmapDescriptor picks one of these two icons by the camera's enable flag; both
     * are recycled in onDestroy and cannot be drawn afterwards.
     */
    private BitmapDescriptor disableBBitmapDescriptor = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_alarm_camera_disable);
    private BitmapDescriptor enableBitmapDescriptor = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_alarm_camare);

    private LocationService mLocationService;
    @ViewById(resName = "tv_more")
    TextView tv_more;

    /**
     * Passed to startForResult in switchCity; any result handling for the city picker has to check
     * this same code.
     */
    public static final int REQUEST_CODE_CITY = 7000;

    /**
     * Rebuilt on every switchCity call from mLastLocation; gpsNotify sends its fields and
     * isSameCity compares its city code.
     */
    private CityBean mLocatedCity = new CityBean();       //定位城市

    /**
     * Its coordinates follow the map center after a pan of more than 500 m; syncCityData fills its
     * id, which the live-collection and live-monitor screens receive.
     */
    private CityBean mSelectedCity = new CityBean();         //选择城市

    /**
     * syncCityData searches this list by city code to find the id of the selected city.
     */
    private List<CityBean> mCameraCityList = new ArrayList<>();    //有摄像头的城市

    private boolean mIsLocPrompt = false;
    private boolean mNeedLocCenterMap = true;

    /**
     * Used as the accuracy of the location data set in updateCurrentPoint; it keeps its default of
     * 0 unless assigned elsewhere.
     */
    private float mCurrentRadius;        //当前定位的圆圈范围

    private MyLocationConfiguration.LocationMode mCurrentMode;
    //报警列表
    @ViewById(resName = "alarmLayout")
    LinearLayout alarmLayout;
    private AlarmingAdapter alarmingAdapter;
    /**
     * The same list instance is handed to AlarmingAdapter, so initAlarmList refills it in place
     * instead of replacing it; the item click listener indexes into it by row position.
     */
    private List<GpsListBean.RescueRequestArrBean> alarmData;
    /**
     * People returned by the last successful gpsList call; initTrackMarker draws one avatar marker
     * per entry.
     */
    private List<GpsListBean.ListBean> list;

    @ViewById(resName = "iv_rescue_more_up")
    ImageView ivRescueMoreUp;
    @ViewById(resName = "iv_rescue_more_down")
    ImageView ivRescueMoreDown;
    RelativeLayout ll_parent;
    /**
     * Template for the single target marker, built in initOverlayOptions with no position;
     * mOverlay is the instance currently on the map and is removed before any re-add, so at most
     * one exists.
     */
    private MarkerOptions mOverlayOptions;
    private Overlay mOverlay;

    public GeoCoder mGeocoder;
    /**
     * Scroll-position flags read by updateRescueViewState; they start as "at top, not at bottom".
     */
    private boolean mScrollToTop = true;
    private boolean mScrollToBottom = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are found inside this inflated tree directly, because the @ViewById fields are
        // still null at this point.
        View view=View.inflate(getActivity(), R.layout.fragment_alarm,null);
        mCityView = (TextView) view.findViewById(R.id.tv_city);
        lv_alarm = (ListView) view.findViewById(R.id.lv_alarm);
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        ll_parent = (RelativeLayout) view.findViewById(R.id.ll_parent);

        mMapView.setClickable(true);
//        隐藏地图Logo
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        mMapView.showScaleControl(false);//隐藏比例尺

        // Created before initMap registers the map-load callback, whose gpsList response fills
        // this list.
        list = new ArrayList<>();

        // Order matters: initMap creates mBaiduMap, initListView creates alarmData and its
        // adapter, and initOverlayOptions creates mOverlayOptions. updateCurrentPoint in
        // onActivityCreated dereferences mOverlayOptions and needs it to exist.
        initMap();

        initListView();
        initOverlayOptions();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Safe to use here because the injected views are bound once the view has been created.
        mTitleBar.setVisibility(View.GONE);

        // Centers the map on the stored region and places the target there. If the stored text is
        // not a number, parseDouble throws NumberFormatException and the map keeps its initial
        // blank state until addCameraToMap recenters it.
        try {
            LatLng selectedCityPoint = new LatLng(Double.parseDouble(myPrefs.regionLatitude().get()),
                    Double.parseDouble(myPrefs.regionLongitude().get()));
            updateCurrentPoint(selectedCityPoint, true);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");

        // mMapView is nulled in onDestroy, so this guard and the one in onPause skip the map once
        // it is gone.
        if (mMapView != null) {
            mMapView.onResume();
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
        if (isSameCity()) {
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");

        // The map view is destroyed and the field nulled so the lifecycle guards in onResume and
        // onPause see it as gone.
        if (mMapView != null) {
            mMapView.destroyDrawingCache();
            mMapView.onDestroy();

            mMapView = null;
        }

        if (mGeocoder != null) {
            mGeocoder.destroy();
        }

        super.onDestroy();

        // Recycled after super.onDestroy; any MyItem icon drawn after this point would use a
        // recycled descriptor.
        enableBitmapDescriptor.recycle();
        disableBBitmapDescriptor.recycle();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && isSameCity()) {
        }
    }

    private void initListView() {
        alarmData = new ArrayList<>();
        alarmingAdapter = new AlarmingAdapter(getActivity(), alarmData);
        lv_alarm.setAdapter(alarmingAdapter);

        // Opens the rescue screen for the tapped request; position indexes alarmData, which is the
        // adapter's own list, so both stay in step.
        lv_alarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RescueActivity_.intent(AlarmFragment.this.getActivity())
                        .id(alarmData.get(position).getId())
                        .start();
            }
        });
    }


    @Background
    public void getGpsList() {
        TypeParam typeParam = new TypeParam(myPrefs.sessionId().get(), 0, 0L);

        Call<GpsListResult> call = userBiz.gpsList(typeParam);
        call.enqueue(new MyCallback<GpsListResult>(this, call) {
            @Override
            public void onSuccessRequest(GpsListResult result) {
                if (result != null) {
                    int status = result.getStatus();
                    // Status 1 means success and status 1000 means the session is not logged in;
                    // any other status, and a null result, leaves the screen unchanged.
                    if (status == 1) {
                        list.clear();
                        list.addAll(result.getData().getList());
                        // Avatar markers are rebuilt only when at least one person came back; the
                        // alarm list below is refreshed in either case.
                        if (list.size() != 0) {
                            initTrackMarker();
                        }

                        initAlarmList(result.getData().getRescueRequestArr());
                        updateRescueStatus(result.getData().getRescueStatus(), result.getData().getRequestId());
                    } else if (status == 1000) {
                        ResultUtils.handleNotLogin(getActivity(), myPrefs);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<GpsListResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Shows the live panel only when cameraShared equals 1 and hides it for any other value; a
     * null config leaves its visibility unchanged.
     */
    private void init110and120(GpsListBean.ConfigEntity configEntity) {
        if (configEntity != null){
            if (configEntity.getCameraShared()==1){
                ll_live.setVisibility(View.VISIBLE);
            }else {
                ll_live.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the request id in prefs; the rescue status is only logged here.
     */
    private void updateRescueStatus(int rescueStatus, Long requestId) {
        myPrefs.rescueId().put(requestId);
        Log.e(TAG, rescueStatus+"  rescueStatus");
    }

    /**
     * 初始化报警列表
     *
     * @param alarmList
     */
    private void initAlarmList(List<GpsListBean.RescueRequestArrBean> alarmList) {
        alarmData.clear();
        alarmData.addAll(alarmList);
        alarmingAdapter.refresh(alarmData);
        // An empty request list hides the whole alarm block.
        if (alarmData.size()<1){
            alarmLayout.setVisibility(View.GONE);
        }else {
            LinearLayout.LayoutParams lp = null;
            // Five rows or fewer: the list wraps its content and both arrows are removed from the
            // layout.
            if (alarmData.size() <= MAX_VISIBLE_NUM) {   //最多显示5项，根据数据多少，动态设置listview的高度
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ivRescueMoreUp.setVisibility(View.GONE);
                ivRescueMoreDown.setVisibility(View.GONE);
            } else {
                int itemHeight = getResources().getDimensionPixelOffset(R.dimen.rescue_item_height);
                int marginH = getResources().getDimensionPixelOffset(R.dimen.rescue_item_image_margin);
                // Fixed height for exactly five rows plus the four gaps between them; for example,
                // a 100 px item and a 10 px margin give 5*100 + 4*10 = 540 px.
                int totalH = itemHeight * MAX_VISIBLE_NUM + marginH * (MAX_VISIBLE_NUM - 1);
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalH);
                ivRescueMoreUp.setVisibility(View.GONE);
                ivRescueMoreDown.setVisibility(View.GONE);

                // Seeds the scroll flags from the list's current positions so the arrows are
                // correct before any scroll happens. For example, with 8 items and rows 0–4
                // visible, the list is at the top but not at the bottom, so only the down arrow
                // shows.
                int firstVisibleItem = lv_alarm.getFirstVisiblePosition();
                int lastVisibleItem = lv_alarm.getLastVisiblePosition();
                int totalItemCount = alarmingAdapter.getCount();
                mScrollToTop = firstVisibleItem == 0;
                mScrollToBottom = lastVisibleItem == totalItemCount - 1;
                updateRescueViewState();

                // onScroll only records the flags, and the arrows are redrawn on scroll-state
                // changes. The listener is set again each time the list grows past five rows, and
                // the new one replaces the old one.
                lv_alarm.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        updateRescueViewState();
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The last position is taken from the list itself rather than computed as
                        // firstVisibleItem + visibleItemCount - 1.
                        int lastVisibleItem = lv_alarm.getLastVisiblePosition();
                        Log.e(TAG, "firstVisibleItem:" + firstVisibleItem +
                                ", visibleItemCount:" + visibleItemCount +
                                ", lastVisibleItem:" + lastVisibleItem +
                                ", totalItemCount:" + totalItemCount);
                        mScrollToTop = firstVisibleItem == 0;
                        mScrollToBottom = lastVisibleItem == totalItemCount - 1;
                    }
                });


            }
            // Reached only for a non-empty list, so lp has been assigned in one of the two
            // branches above.
            lv_alarm.setLayoutParams(lp);
        }
    }

    /**
     * 根据当前Rescue展示列表滚动状态，更新上、下箭头状态
     */
    private void updateRescueViewState() {
        // INVISIBLE is used rather than GONE so the arrows keep their space and the list does not
        // shift as they toggle.
        if (mScrollToTop && mScrollToBottom) {
            ivRescueMoreUp.setVisibility(View.INVISIBLE);
            ivRescueMoreDown.setVisibility(View.INVISIBLE);
        } else if (mScrollToTop && !mScrollToBottom) {
            ivRescueMoreUp.setVisibility(View.INVISIBLE);
            ivRescueMoreDown.setVisibility(View.VISIBLE);
        } else if (!mScrollToTop && mScrollToBottom) {
            ivRescueMoreUp.setVisibility(View.VISIBLE);
            ivRescueMoreDown.setVisibility(View.INVISIBLE);
        } else {
            ivRescueMoreUp.setVisibility(View.VISIBLE);
            ivRescueMoreDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加人员头像标志
     */
    private void initTrackMarker() {
        //清除历史标志
        for (int i = 0; i < mGpsMarkers.size(); i++) {
            // Each old avatar marker is removed from the map first, then the list is cleared, so
            // no marker stays drawn without a reference.
            Marker marker = mGpsMarkers.get(i);
            marker.remove();
        }
        mGpsMarkers.clear();

        mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.icon_z_b);

        for (int y = 0; y < list.size(); y++) {
            final GpsListBean.ListBean bean = list.get(y);
            // This view exists only to give Glide an ImageView target; addRescueMarker builds a
            // separate view for the marker. Glide loads asynchronously, so markers appear in
            // load-completion order.
            View view = View.inflate(getActivity(), R.layout.baidumap_overlay, null);
            final ImageView avater = (ImageView) view.findViewById(R.id.iv_icon);
            Glide.with(getActivity()).load(bean.getIcon())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (model != null && !"".equals(model)){
                                Log.e(TAG,"s 不是null" + model);
                            }else {
                                Log.e(TAG,"s bus是null" + model);
                            }
                            // Returning true tells Glide the failure is handled, so no error
                            // drawable is set and no marker is added for this person.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            ll_parent.invalidate();

                            // The marker is built from the loaded, circle-cropped drawable;
                            // returning true below keeps Glide from also setting it on the
                            // throwaway ImageView.
                            addRescueMarker(resource,bean);
                            Log.e(TAG,isFromMemoryCache+" b  b1 "+isFirstResource+"下载完毕 " + model);
                            return true;
                        }

                    })
                    .bitmapTransform(new GlideCircleTransform(getActivity()))//你的ImageView变成圆形
                    .error(R.drawable.ic_avatar_round)
                    .into(avater);
        }
        //添加目标物
        if (mOverlayOptions != null) {
            if (mOverlay != null) {
                mOverlay.remove();
            }
            if(mOverlayOptions.getPosition() != null) {
                mOverlay = mBaiduMap.addOverlay(mOverlayOptions);
            }
        }
    }

    /**
     * 按头像添加标志
     * @param resource
     * @param bean
     */
    private void addRescueMarker(GlideDrawable resource, GpsListBean.ListBean bean){
        // Marker icons need a BitmapDescriptor, so the avatar layout is filled and rendered to a
        // 140×140 bitmap.
        View view = View.inflate(getActivity(), R.layout.baidumap_overlay, null);
        ImageView avater = (ImageView) view.findViewById(R.id.iv_icon);
        avater.setImageDrawable(resource);
        //将View转化为Bitmap
        Bitmap bitmap = BitmapUtil.getViewBitmap(view,140,140);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        // The location list holds longitude at index 0 and latitude at index 1, while LatLng takes
        // latitude first; for example, [120.0, 30.0] becomes LatLng(30.0, 120.0).
        LatLng latLng = new LatLng(bean.getGps().getLocation().get(1), bean.getGps().getLocation().get(0));
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor)
                .zIndex(4)
                .draggable(true);
        Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
        mGpsMarkers.add(marker);
        Bundle bundle = new Bundle();
        // GPS markers carry their person under the key "infoGps"; camera items use "infoCamare"
        // instead.
        bundle.putSerializable("infoGps",bean);
        marker.setExtraInfo(bundle);
    }

    /**
     * 初始化地图
     */
    private void initMap() {

        mMapView.showZoomControls(false);//去掉百度默认缩放按钮
        mBaiduMap = mMapView.getMap();
        // MAP_TYPE_NONE keeps the map blank until updateCurrentPoint switches it to
        // MAP_TYPE_NORMAL at the first real position.
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NONE);

        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Location layer in NORMAL mode with direction shown; passing null as the marker leaves
        // the SDK's default location icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode,true,null));

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");


        // Created before the listeners below, which register it with the map and attach its own
        // callbacks.
        mClusterManager = new ClusterManager<MyItem>(getActivity(), mBaiduMap);

        // Both data requests wait until the map has loaded, because their results add markers and
        // cluster items to it.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                getCameraList();
                getGpsList();
            }
        });

        mBaiduMap.setOnMapRenderCallbadk(new BaiduMap.OnMapRenderCallback() {

            @Override
            public void onMapRenderFinished() {
            }
        });

        // Treats a marker carrying extra info as a camera: a missing camera or status 0 shows the
        // "camera disabled" toast, otherwise the live stream opens. Returning false leaves markers
        // without extra info to the SDK's default handling.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.e(TAG, "onMarkerClick");
                boolean handled = false;
                Bundle extraInfo = marker.getExtraInfo();
                if (extraInfo != null) {
                    handled = true;
                    CameraBean.CamerasEntity transferObject = (CameraBean.CamerasEntity) marker.getExtraInfo().get("infoCamare");
                    if (transferObject == null || transferObject.getStatus() == 0) {
                        MyToastUtils.showToast(R.string.camera_disable);
                    } else {
                        LaunchUtils.startLive(getActivity(), transferObject);
                    }
                } else {

                    handled = false;
                }

                return handled;
            }

        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mZoom = mapStatus.zoom;
                LatLng cuLatLng = mapStatus.target;
                Log.e(TAG, myPrefs.latitude().get() + "  坐标对比 " + mapStatus.target.latitude);
                String latitude = myPrefs.regionLatitude().get();
                String longitude = myPrefs.regionLongitude().get();

                // With no stored region there is nothing to compare against, so the selected
                // city's coordinates stay as they are.
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    return;
                }
                try {
                    LatLng currentPoint = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    double distance = DistanceUtil.getDistance(cuLatLng, currentPoint);
                    // Distance is in meters. Only a move of more than 500 m from the stored region
                    // updates the selected city's coordinates; for example, an 800 m pan updates
                    // them and a 300 m pan does not.
                    if (distance > 500) {
                        mSelectedCity.setLongitude(String.valueOf(mapStatus.target.longitude));
                        mSelectedCity.setLatitude(String.valueOf(mapStatus.target.latitude));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        // Registers the cluster manager as the map's status-change and marker-click listener, so
        // clusters are recomputed as the camera moves and cluster and item taps reach the
        // listeners set on it below.
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);

        mBaiduMap.setOnMarkerClickListener(mClusterManager);

        mClusterManager.setOnClusterMapStatusChangeListener(new ClusterManager.OnClusterMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Same logic as the map-level listener: it keeps the zoom and moves the selected
            // city's coordinates to the map center after a pan of more than 500 m from the stored
            // region.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mZoom = mapStatus.zoom;
                LatLng cuLatLng = mapStatus.target;
                Log.e(TAG, myPrefs.latitude().get() + "  坐标对比 " + mapStatus.target.latitude);
                String latitude = myPrefs.regionLatitude().get();
                String longitude = myPrefs.regionLongitude().get();

                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    return;
                }
                try {
                    LatLng currentPoint = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    double distance = DistanceUtil.getDistance(cuLatLng, currentPoint);
                    if (distance > 500) {
                        mSelectedCity.setLongitude(String.valueOf(mapStatus.target.longitude));
                        mSelectedCity.setLatitude(String.valueOf(mapStatus.target.latitude));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // Returning false does not consume the cluster tap.
                return false;
            }
        });
        // Same camera rule as the marker listener, but read from the item's extra bundle under the
        // "infoCamare" key that addCameraToMap writes.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem item) {
                boolean handled = false;
                Bundle extra = item.getExtra();
                if (extra != null) {
                    handled = true;
                    CameraBean.CamerasEntity camera = (CameraBean.CamerasEntity) extra.get("infoCamare");
                    if (camera == null || camera.getStatus() == 0) {
                        MyToastUtils.showToast(R.string.camera_disable);
                    } else {
                        LaunchUtils.startLive(getActivity(), camera);
                    }
                } else {
                    handled = false;
                }

                return handled;
            }
        });

        // Created here and destroyed in onDestroy.
        mGeocoder = GeoCoder.newInstance();
    }

    /**
     * A stored tier of -1.0 means no saved zoom, so the current zoom is used instead; the move is
     * animated.
     */
    private void updateMapCenter(LatLng coord) {
        MapStatusUpdate u;
        if (myPrefs.tier().get() != -1.0f) {
            u = MapStatusUpdateFactory.newLatLngZoom(coord, myPrefs.tier().get());
        } else {
            u = MapStatusUpdateFactory.newLatLngZoom(coord, mZoom);
        }

        mBaiduMap.animateMapStatus(u);
    }

    /**
     * A city code of 0 counts as unknown and always yields false; otherwise this is a linear
     * search for a matching code.
     */
    private boolean hasCamera(List<CityBean> cities, int cityCode) {
        if (cities == null || cities.isEmpty() || cityCode == 0) {
            return false;
        }

        for (CityBean city : cities) {
            if (city.getCityCode() == cityCode) {
                return true;
            }
        }

        return false;
    }

    /**
     * Idempotent: the template is built once with the red icon at zIndex 5 above the avatars, and
     * its position is set later.
     */
    private void initOverlayOptions() {
        if (mOverlayOptions == null) {
            mOverlayOptions = new MarkerOptions();
            mOverlayOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_z_r))
                    .zIndex(5).draggable(true);
        }
    }

    private void updateCurrentPoint(LatLng point, boolean updateCenter) {
        // Switches from the blank startup map type to the normal map.
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // The old target marker is removed here and drawn again at the new position when
        // initTrackMarker or addOverlay next runs.
        if (mOverlay != null) {
            mOverlay.remove();
        }

        // With updateCenter, the point becomes the target position, is passed to the activity as
        // longitude then latitude strings, and is set as the location-layer position. The map then
        // jumps there without animation at the current zoom. Without updateCenter, only the map
        // view moves.
        if (updateCenter) {
            mOverlayOptions.position(point);

            ((BaseActivity)getActivity()).setLongitude(point.longitude + "", point.latitude + "");

            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(mCurrentRadius)
                    .latitude(point.latitude).longitude(point.longitude).build();

            mBaiduMap.setMyLocationData(data);

            LatLng ll = new LatLng(point.latitude, point.longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(mZoom);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        } else {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(point, mZoom);
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }
    }


    /**
     * rl_search and tv_city both open the city picker; tv_more and tv_right open camera screens
     * for the selected city's id.
     */
    @Click(resName = {"tv_city", "rl_search", "iv_alarmlive", "tv_more", "tv_right", "iv_reqLocation"})
    void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_search) {
            switchCity();
        } else if (viewId == R.id.tv_city) {
            switchCity();
        } else if (viewId == R.id.iv_alarmlive) {
            // The live toggle needs the selected city's coordinates. In this class they are only
            // filled by a pan of more than 500 m from the stored region.
            if (TextUtils.isEmpty(mSelectedCity.getLatitude()) || TextUtils.isEmpty(mSelectedCity.getLongitude())) {
                MyToastUtils.showToast(getResources().getString(R.string.determining_your_location));
            }else {
                // The visibility of tv_more doubles as the toggle state: visible means cameras are
                // shown. Turning off removes the camera markers and cluster items; turning on
                // fetches the cameras again.
                if (tv_more.getVisibility()==View.VISIBLE){
                    tv_more.setVisibility(View.GONE);
                    mIvAlarmLive.setImageDrawable(getResources().getDrawable(R.drawable.icon_n_zhibo));
                    for (int i = 0; i < mCameraLiveMarkers.size(); i++) {
                        Marker marker = mCameraLiveMarkers.get(i);
                        marker.remove();
                    }
                    mClusterManager.clearItems();
                }else {
                    mIvAlarmLive.setImageDrawable(getResources().getDrawable(R.drawable.icon_d_zhibo));
                    getCameraList();
                    tv_more.setVisibility(View.VISIBLE);
                }

            }
        } else if (viewId == R.id.tv_more) {
            LiveCollectionActivity_.intent(getActivity()).cityId(mSelectedCity.getId()).start();
        } else if (viewId == R.id.tv_right) {
            LiveMonitorActivity_.intent(getActivity()).cityId(mSelectedCity.getId()).start();
        } else if (viewId == R.id.iv_reqLocation) {
        }
    }

    private void switchCity() {
        // A fresh CityBean on every call, filled from the last location when there is one; a city
        // code that is not numeric is skipped and the code stays unset.
        mLocatedCity = new CityBean();
        if (mLastLocation != null) {
            mLocatedCity.setLatitude("" + mLastLocation.getLatitude());
            mLocatedCity.setLongitude("" + mLastLocation.getLongitude());
            mLocatedCity.setName(mLastLocation.getCity());
            try {
                if (mLastLocation.getCityCode() != null) {
                    int locatedCityCode = Integer.parseInt(mLastLocation.getCityCode());
                    mLocatedCity.setCityCode(locatedCityCode);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        SelectCityActivity_.intent(getContext()).city(mLocatedCity.getName()).locatedCity(mLocatedCity).startForResult(REQUEST_CODE_CITY);
    }

    /**
     * 按城市编码同步所选城市的id
     */
    private void syncCityData() {
        // Copies the id of the first camera city whose code matches the selected city into
        // mSelectedCity and prefs; with no match, both keep their current id.
        if (mCameraCityList.size() < 1) {
            return;
        }
        Iterator<CityBean> it = mCameraCityList.iterator();
        while (it.hasNext()) {
            CityBean city = it.next();
            if (city.getCityCode() == mSelectedCity.getCityCode()) {
                mSelectedCity.setId(city.getId());
                myPrefs.selectedCityId().put(city.getId());
                break;
            }
        }
    }

    @Background
    public void getCameraList() {
        // Sends the stored region coordinates with the session. Only status 1 is acted on, and its
        // cameras go through the UI-thread hop because markers and cluster items are changed
        // there.
        CameraListParam cameraListParam = new CameraListParam(myPrefs.sessionId().get(), myPrefs.regionLatitude().get(),
                myPrefs.regionLongitude().get());
        cameraListParam.setCityId(0);
        Call<CameraResult> call = userBiz.cameraListAll(cameraListParam);
        call.enqueue(new MyCallback<CameraResult>(this, call) {

            @Override
            public void onSuccessRequest(CameraResult result) {
                if (result.getStatus() == 1) {
                    addCameraToMapOnUIThread(result.getData().getCameras());
                }
            }

            @Override
            public void onFailureRequest(Call<CameraResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void addCameraToMapOnUIThread(final List<CameraBean.CamerasEntity> cameras) {
        // A detached fragment has no activity to post to, so the result is dropped.
        if (!isAdded()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addCameraToMap(cameras);
            }
        });
    }

    /**
     * 添加摄像头
     *
     * @param cameras
     */
    private void addCameraToMap(List<CameraBean.CamerasEntity> cameras) {
        // Old camera markers are removed first. Cameras with blank coordinates are skipped. A
        // non-numeric coordinate throws, and the outer catch abandons the whole batch before
        // clearItems, so the previous cluster items stay on the map.
        for (int i = 0; i < mCameraLiveMarkers.size(); i++) {
            Marker marker = mCameraLiveMarkers.get(i);
            marker.remove();
        }
        mCameraLiveMarkers.clear();
        try {
            List<MyItem> items = new ArrayList<>();
            List<LatLng> latLngList = new ArrayList<>();
            for (int i = 0; i < cameras.size(); i++) {
                CameraBean.CamerasEntity camera = cameras.get(i);
                String latitude = camera.getLatitude();
                String longitude = camera.getLongitude();
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    continue;
                }

                double lat = Double.parseDouble(latitude);
                double lng = Double.parseDouble(longitude);
                LatLng coord = new LatLng(lat, lng);
                latLngList.add(coord);
                MyItem item = new MyItem(coord);

                // Status 0 marks the camera as disabled, which gives it the grey icon and the
                // "camera disabled" toast when tapped.
                if (camera.getStatus() == 0) {
                    item.setEnable(false);
                } else {
                    item.setEnable(true);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("infoCamare", cameras.get(i));
                item.setExtra(bundle);
                items.add(item);
            }

            // Cluster items are replaced as a whole, never merged with earlier ones.
            mClusterManager.clearItems();
            mClusterManager.addItems(items);

            // Checked again because the code below reads the activity and prefs.
            if (!isAdded()) {
                return;
            }
            // With no placeable camera, the map recenters on the stored region; otherwise all
            // camera points go to the activity's moveToMapCenter, and the first camera becomes the
            // target when no region latitude is stored.
            if (latLngList.isEmpty()) {
                try {
                    LatLng currentPoint = new LatLng(Double.parseDouble(myPrefs.regionLatitude().get()),
                            Double.parseDouble(myPrefs.regionLongitude().get()));
                    updateCurrentPoint(currentPoint, true);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else {
                if (TextUtils.isEmpty(myPrefs.regionLatitude().get())){
                    updateCurrentPoint(new LatLng(latLngList.get(0).latitude, latLngList.get(0).longitude), true);
                }
                ((BaseActivity)getActivity()).moveToMapCenter(mBaiduMap, latLngList);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reacts to the two action strings also listed in the filter built in initMap; only the
     * "network error" action produces a toast.
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            String st1 = getResources().getString(R.string.Network_error);
            if (s.equals("permission check error")) {
                st1 = getResources().getString(R.string.please_check);

            } else if (s.equals("network error")) {
                MyToastUtils.showToast(st1);
            }
        }
    }

    /**
     * 添加覆盖物
     *
     * @param point
     */
    private void addOverlay(LatLng point) {
        // Moves the single target marker: the old one is removed and the shared template is
        // re-added at the point. The new position is also where initTrackMarker later redraws it.
        if (mOverlay != null) {
            mOverlay.remove();
        }
        mOverlayOptions.position(point);
        mOverlay = mBaiduMap.addOverlay(mOverlayOptions);
    }


    private void showDialog110(int status) {

    }

    /**
     * Reports mLocatedCity to the server; an unset city code is sent as "0", and the response is
     * not used.
     */
    @Background
    void gpsNotify() {
        String cityName = mLocatedCity.getName();
        String cityCode = String.valueOf(mLocatedCity.getCityCode());
        String lat = mLocatedCity.getLatitude();
        String lon = mLocatedCity.getLongitude();
        GpsNotifyParam param = new GpsNotifyParam();
        param.setSessionId(myPrefs.sessionId().get());
        param.setCity(cityName);
        param.setCityCode(cityCode);
        param.setLatitude(lat);
        param.setLongitude(lon);
        Call<GpsNotifyResult> call = userBiz.gpsNotify(param);
        call.enqueue(new MyCallback<GpsNotifyResult>(this, call) {
            @Override
            public void onSuccessRequest(GpsNotifyResult result) {

            }

            @Override
            public void onFailureRequest(Call<GpsNotifyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * True when no city has been selected (code 0) or when the selected and located city codes
     * match.
     */
    private boolean isSameCity() {
        return mSelectedCity.getCityCode() == 0 || mLocatedCity.getCityCode() == mSelectedCity.getCityCode();
    }

    /**
     * Cluster entry for one camera. It is an inner class so it can return the fragment's two
     * icons. The position is fixed at construction, the enable flag picks the icon, and the extra
     * bundle carries the camera under "infoCamare" for the click listeners.
     */
    public class MyItem implements ClusterItem {
        private final LatLng mPosition;
        private boolean mEnable;
        private Bundle mExtra;

        public MyItem(LatLng latLng) {
            mPosition = latLng;
        }

        public boolean isEnable() {
            return mEnable;
        }

        public void setEnable(boolean enable) {
            mEnable = enable;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // Enabled cameras get the normal icon and disabled ones the grey icon; both become
            // unusable after onDestroy recycles them.
            return mEnable ? enableBitmapDescriptor : disableBBitmapDescriptor;
        }

        public void setExtra(Bundle extra) {
            mExtra = extra;
        }

        public Bundle getExtra() {
            return mExtra;
        }
    }
}
