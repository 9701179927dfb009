/*
 * Shows one rescue request, identified by an id extra or by the id in a push intent, with the
 * requester's contact details, a map marker and a reverse-geocoded place name, supplementary
 * entries with images, and camera markers on the map. getData fetches the detail on every resume,
 * every pull-to-refresh, pull-up, swipe-refresh and activity result, and setData fills the views,
 * the lists and the map from the reply. The additions list and the full-screen image pager share
 * the data and imgPaths lists, which setData rebuilds before notifying both adapters. The rescue
 * status, and whether the current user posted the request, decide which action rows are shown and
 * which are greyed out and no longer take taps. onDestroy releases the map view and the geocoder.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.RescueMessageAdapter;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.bean.rescue.RescueInfoBean;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.common.CameraMapUtils;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.LaunchUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.RescueInfoParam;
import com.renrevia.app.folk.common.net.param.RespRescueParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.RescueInfoResult;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScalableImageView;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class RescueActivity extends BaseActivity implements OnGetGeoCoderResultListener{
    /**
     * Sent with every rescue request. onCreate may replace it with the push intent's entity id;
     * that happens before onResume makes the first getData call.
     */
    @Extra
    Long id;
    @ViewById(resName = "lv_rescue")
    CustomListView lv_rescue;
    @ViewById(resName = "sv_rescue")
    ScrollView mScrollView;

    @ViewById(resName = "tv_clueTitle")
    TextView tv_clueTitle;
    @ViewById(resName = "tv_address")
    TextView mTvAddress;
    @ViewById(resName = "tv_phone")
    TextView mTvPhone;
    @ViewById(resName = "iv_avatar")
    ImageView mIvAvatar;

    @ViewById(resName = "info_layout")
    View mInfoLayout;

    @ViewById(resName = "iv_add_info")// 补充信息
            ImageView mIvAddInfo;
    @ViewById(resName = "iv_contact_victim")// 联系受助人
            ImageView mIvVictim;
    @ViewById(resName = "iv_response_rescue")// 响应救助
            ImageView mIvResponseRescue;
    @ViewById(resName = "ll_respRescue")
    LinearLayout mLlResponseRescue;

    @ViewById(resName = "tv_end_rescue")
            TextView mTvRescue;
    @ViewById(resName = "tv_time")
    TextView mTvTime;
    @ViewById(resName = "tv_info")
    TextView mTvInfo;
    @ViewById(resName = "tv_location")
    TextView tv_location;
    @ViewById(resName = "vp_rescue") ViewPager vp_rescue;
    /**
     * Holds the attachment URLs of all additions, in the order additions then attachments. The
     * pager shows this list directly, and showCVbanner searches it for a tapped URL.
     */
    private List<String> imgPaths;

    /*百度地图*/
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private String mLatitude;
    private String mLongitude;
    /**
     * This list is handed to CameraMapUtils in ininViews, so that helper keeps its camera markers
     * here.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    private CameraMapUtils mCameraMapUtils;
    /**
     * Set by setData from the parsed coordinates. mOnMapClickListener uses it and does nothing
     * while it is null.
     */
    private LatLng mLatLng;
    private GeoCoder geocoder;
    /**
     * Colour passed to CommonUtil.getColorText for the value part of each "label: value" line.
     */
    private String mContentColor = "#666666";
    private String nickName = "";
    private String userName;
    /**
     * The last loaded detail. The avatar click reads its user id from here and does nothing before
     * the first load.
     */
    private RescueInfoBean detailBean = null;
    /**
     * setData overwrites this with the requester's phone number. Until a detail that has a user
     * arrives, the call dialog dials this initial value.
     */
    private String cellNum = "110";                     //紧急联系人电话
    /**
     * The same list instance is given to RescueMessageAdapter, so setData clears it and refills it
     * in place instead of replacing it.
     */
    private List<RescueInfoBean.ObjectBean.AdditionsBean> data;
    private RescueMessageAdapter adapter;
    /**
     * Cameras from the last detail, passed on to ShowMapActivity when the map is tapped.
     */
    private List<CameraBean.CamerasEntity> mCameras;
    /**
     * Looked up by hand in onCreate rather than injected. The map touch listener and ininViews
     * need it to be assigned first.
     */
    SwipeRefreshLayout swipe_layout;
    @ViewById(resName = "refresh") PtrClassicFrameLayout mPtrFrame;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the findViewById calls and the injected view fields all depend
        // on the inflated layout.
        setContentView(R.layout.activity_rescue);

        mMapView = (TextureMapView) findViewById(R.id.mapView);
        swipe_layout = (SwipeRefreshLayout)findViewById(R.id.swipe_layout);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Hides the map view's second child when it is an ImageView or ZoomControls. The type
        // check leaves any other kind of child at that index visible.
        View child = mMapView.getChildAt(1);
        if(child!=null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        //初始化地址变量
        geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(this);
        // Depends on mBaiduMap and swipe_layout being assigned above, because it hands the map to
        // CameraMapUtils and configures the swipe layout.
        ininViews();
        // 清除通知栏
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(2);

        // A map tap opens ShowMapActivity only after setData has stored the coordinates, and it
        // adds the camera list when one is loaded.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.e("aaa","onMapClick");
                if (mLatitude != null && mLongitude != null) {
                    ShowMapActivity_.IntentBuilder_ intentBuilder = ShowMapActivity_.intent(RescueActivity.this).latitude(mLatitude).longtitude(mLongitude);
                    if (mCameras != null) {
                        intentBuilder.cameras((ArrayList<CameraBean.CamerasEntity>) mCameras);
                    }
                    intentBuilder.start();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // Turns off the swipe-refresh layout while a finger is down or moving on the map, so that
        // dragging the map doesn't start a refresh. It is turned back on when the finger lifts or
        // the gesture is cancelled.
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        swipe_layout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        swipe_layout.setEnabled(true);
                        break;
                }
            }
        });
        // Any marker that carries an extra-info bundle consumes the click. A live view is started
        // only when the bundle holds a camera under "infoCamare", and markers without a bundle
        // fall through to the map's default handling.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean hasHandle = false;
                Bundle extraInfo = marker.getExtraInfo();
                if(extraInfo != null){
                    CameraBean.CamerasEntity camareBean = (CameraBean.CamerasEntity) extraInfo.get("infoCamare");
                    if (camareBean != null) {
                        LaunchUtils.startLive(getActivity(), camareBean);
                    }
                    hasHandle = true;
                }
                return hasHandle;
            }
        });

        // An id carried by a push intent takes precedence over the id extra. -1 means the intent
        // carried no entity id.
        long entityId = PushEventManager.getInstance(RescueActivity.this).getEntityId(getIntent());
        if(entityId != -1){
            id = entityId;
        }

        // The scroll view, not the frame's own content, decides whether a pull-down or pull-up can
        // start.
        initRefresh(mPtrFrame, mScrollView);
    }

    /**
     * Pull-down and pull-up both reload the whole detail through getData, so neither one pages
     * data.
     */
    private void initRefresh(final PtrClassicFrameLayout mPtrFrame, final View childContent){
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2 (){
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes childContent in place of the content argument, so the load-more check
                // looks at the scroll view's scroll position.
                return super.checkCanDoLoadMore(frame, childContent, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, childContent, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
    }

    /**
     * Ends the pull indicator. It runs after a successful load and after a failed request, so the
     * frame doesn't stay stuck in the refreshing state.
     */
    private void loadComplete(){
        if (mPtrFrame != null){
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Returns the activity as a Context for LaunchUtils.startLive, called from inside the
     * anonymous marker listener.
     */
    private Context getActivity(){
        return this;
    }

    /**
     * Creates the two shared lists, the message adapter, the pager adapter and the camera helper.
     * The lists start empty, so the info section starts hidden and the pager has no pages until
     * setData fills them.
     */
    private void ininViews(){
        imgPaths = new ArrayList<>();
        data = new ArrayList<>();
        if(data!=null && data.size()>=1){
            mInfoLayout.setVisibility(View.VISIBLE);
        }else{
            mInfoLayout.setVisibility(View.GONE);
        }
        adapter = new RescueMessageAdapter(data,this);
        lv_rescue.setAdapter(adapter);
        // Tapping an image inside a message row opens the full-screen pager on that image.
        adapter.setOnImgClick(new RescueMessageAdapter.OnImgClick() {
            @Override
            public void onImgClick(String imgUrl) {
                showCVbanner(imgUrl);
            }
        });
        swipe_layout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        // A swipe gesture reloads the same way as a pull. The spinner is stopped in getData only
        // on a successful reply.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Converts 15 dp to pixels using the screen density. For example, a density of 3.0 gives a
        // 45 px gap between pages.
        vp_rescue.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        vp_rescue.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                // Reads imgPaths each time it is called. Changing the list therefore needs
                // notifyDataSetChanged, which setData and showCVbanner call.
                return imgPaths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so matching by identity
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a zoomable PhotoView. Tapping it hides the whole pager and brings
                // back the detail underneath.
                PhotoView view = new PhotoView(RescueActivity.this);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_rescue.setVisibility(View.GONE);
                    }
                });
                view.enable();
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Only the image shown when loading fails depends on Utils.getApp(). Values 0, 1
                // and 3 use the chang_an launcher icon, and 2 or any other value uses
                // ic_launcher_round.
                int appType = Utils.getApp();
                if (appType == 2){
                    Glide.with(RescueActivity.this).load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round)
                            .into(view);
                }
                else if (appType == 0){
                    Glide.with(RescueActivity.this).load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round_chang_an)
                            .into(view);
                }else if (appType == 1){
                    Glide.with(RescueActivity.this).load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round_chang_an)
                            .into(view);
                }else if (appType == 3){
                    Glide.with(RescueActivity.this).load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round_chang_an)
                            .into(view);
                } else {
                    Glide.with(RescueActivity.this).load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round)
                            .into(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem added, so pages that scroll out of
                // range don't pile up in the container.
                container.removeView((View)object);
            }
        });
        // The helper draws camera markers on this map and collects them into mMarkers. setData
        // calls it after each load.
        mCameraMapUtils = new CameraMapUtils();
        mCameraMapUtils.setBaiduMap(mBaiduMap);
        mCameraMapUtils.setCameraLiveMarkers(mMarkers);
    }
    /**
     * Opens the pager at the tapped URL. It does nothing for a null or empty URL, or for one that
     * is not in imgPaths.
     */
    private void showCVbanner(String url) {
        if (url != null && !"".equals(url)) {
            int postiton = -1;
            // The loop doesn't stop at the first match, so duplicate URLs resolve to the last one.
            // For example, with [a, b, a] and url a, the position is 2.
            for (int i = 0; i < imgPaths.size(); i++) {
                if (url.equals(imgPaths.get(i))) {
                    postiton = i;
                }
            }
            if (postiton != -1) {
                vp_rescue.setVisibility(View.VISIBLE);
                vp_rescue.setCurrentItem(postiton);
                // Refreshes the pages in case imgPaths changed since the pager last laid them out.
                vp_rescue.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Requests the detail for id using the saved session id. Only a reply with status 1 reaches
     * setData and stops both refresh indicators.
     */
    void getData() {
        Call<RescueInfoResult> call = userBiz.rescueInfo(new RescueInfoParam(myPrefs.sessionId().get(),
                id));
        call.enqueue(new MyCallback<RescueInfoResult>(this,call) {
            @Override
            public void onSuccessRequest(RescueInfoResult body) {
                if (body != null && body.getStatus() == 1) {
                    setData(body.getData());
                    swipe_layout.setRefreshing(false);
                    loadComplete();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<RescueInfoResult> call, Throwable t) {
                // A failed request only ends the pull indicator, and the views keep their last
                // data.
                loadComplete();
            }
        });
    }

    /**
     * Rebuilds the whole screen from one detail reply. Because it runs after every refresh, each
     * list is cleared before it is refilled.
     */
    private void setData(RescueInfoBean body) {
        detailBean = body;
        // The object's latitude and longitude must be numeric strings. Double.parseDouble throws
        // for null or for text that isn't a number.
        LatLng latLng = new LatLng(Double.parseDouble(body.getObject().getLatitude()),
                Double.parseDouble(body.getObject().getLongitude()));
        mLatLng = latLng;
        mLatitude = body.getObject().getLatitude();
        mLongitude = body.getObject().getLongitude();
        // 停在该点
        if (mBaiduMap != null) {

            // Centres the map on the rescue point at zoom 17 and adds a red location marker there.
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);

            OverlayOptions oo = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_red))
                    .zIndex(4).draggable(true);
            mBaiduMap.addOverlay(oo);
            mBaiduMap.animateMapStatus(msu);
        }
        // The place name arrives later through onGetReverseGeoCodeResult, which writes it into
        // tv_location.
        geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        setTitleText(R.string.help_details);

        // 求助人信息
        RescueInfoBean.UserBean user = body.getUser();
        if (user != null) {
            // Kept for the contact dialog: cellNum is dialled, and userName and nickName open the
            // chat. When the user is null, these keep their earlier values.
            cellNum = user.getCellPhone();
            userName = user.getThirdParty();
            nickName = user.getName();
            String name = getText(R.string.name_1) + CommonUtil.getColorText(user.getName(), mContentColor);
            String address = getText(R.string.contact_address) + CommonUtil.getColorText(user.getAddress(), mContentColor);
            String contactPhone = getText(R.string.contact_details) + CommonUtil.getColorText(user.getCellPhone(), mContentColor);
            tv_clueTitle.setText(Html.fromHtml(name));
            mTvAddress.setText(Html.fromHtml(address));
            mTvPhone.setText(Html.fromHtml(contactPhone));
            // Uses a circle-cropped avatar from the URL, or the default avatar drawable when the
            // URL is empty.
            if (!TextUtils.isEmpty(user.getIcon())) {
                Glide.with(this).load(user.getIcon())
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .bitmapTransform(new GlideCircleTransform(this))
                        .into(mIvAvatar);
            } else {
                Glide.with(this).load(R.drawable.ic_avatar)
                        .transform(new GlideCircleTransform(this))
                        .into(mIvAvatar);
            }
        }

        data.clear();
        imgPaths.clear();
        RescueInfoBean.ObjectBean objectBean = body.getObject();
        if(objectBean!=null){
            String time = getText(R.string.help_time) + CommonUtil.getColorText(DateUtils.getYearMonthDayHourMinute(objectBean.getCreatedAt()), mContentColor);
            mTvTime.setText(Html.fromHtml(time));
            List<RescueInfoBean.ObjectBean.AdditionsBean> additions = objectBean.getAdditions();
            if (additions!=null && additions.size()>0) {
                data.addAll(additions);
                // Flattens the attachments into imgPaths. For example, two additions with 2 and 1
                // attachments give indexes 0 and 1 from the first addition and 2 from the second.
                for (int i=0; i<additions.size(); i++) {
                    RescueInfoBean.ObjectBean.AdditionsBean b = additions.get(i);
                    List<AttachArrBean> attachArr = b.getAttachments();
                    if (attachArr != null && attachArr.size()>=1) {
                        for (int j=0; j<attachArr.size(); j++) {
                            imgPaths.add(attachArr.get(j).getUrl());
                        }
                    }
                }
                mInfoLayout.setVisibility(View.VISIBLE);
                lv_rescue.setVisibility(View.VISIBLE);
            } else {
                mInfoLayout.setVisibility(View.GONE);
            }
        } else {
            mInfoLayout.setVisibility(View.GONE);
        }
        // Both adapters read the lists that were just rebuilt, so both must be told about the
        // change.
        adapter.notifyDataSetChanged();
        vp_rescue.getAdapter().notifyDataSetChanged();
        // A missing user becomes id 0 and is compared with the logged-in id, which the code
        // assumes is never 0.
        int userId = user != null ? user.getId() : 0;
        // Status 0 changes the rows only when the current user posted the request. Status 1 and
        // status 2 both swap the respond row for the end row, and status 2 also greys out the
        // actions.
        if (body.getRescueStatus() == 0) {
            // 待响应
            if (userId == myPrefs.id().get()) {
                changeViewBySelf();
            }
        } else if (body.getRescueStatus() == 1) {
            // 已响应
            ((LinearLayout) findViewById(R.id.ll_respRescue)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ll_endRescue)).setVisibility(View.VISIBLE);
        } else if (body.getRescueStatus() == 2) {
            // 已结束
            ((LinearLayout) findViewById(R.id.ll_respRescue)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ll_endRescue)).setVisibility(View.VISIBLE);
            changeView();
            if (userId == myPrefs.id().get()) {
                mTvRescue.setText(R.string.end_help);
            }
        }
        ((ScrollView) findViewById(R.id.sv_rescue)).scrollTo(0, 0);
        swipe_layout.invalidate();

        // Camera markers are added through CameraMapUtils, and the list is kept for the map-click
        // launch.
        List<CameraBean.CamerasEntity> cameras = body.getCameras();
        mCameras = cameras;
        mCameraMapUtils.addCameraToMap(cameras);
    }

    /**
     * 地图点击以打开LocationBrowserActivity
     */
    private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Sends the single rescue point as a one-element TaskLocation list under the "OBJECT"
            // extra, with geo set to 1.
            if(mLatLng!=null){
                TaskLocation location = new TaskLocation();
                location.setLatitude(String.valueOf(mLatLng.latitude));
                location.setLongitude(String.valueOf(mLatLng.longitude));
                ArrayList<TaskLocation> locations = new ArrayList<>();
                locations.add(location);
                LocationBrowserActivity_.intent(RescueActivity.this).geo(1).parcelableArrayListExtra("OBJECT",locations).start();
            }
        }
        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    };

    /**
     * One handler covers all the action rows and the avatar, and it branches on the clicked view's
     * id.
     */
    @Click(resName = {"ll_getTouch","ll_respRescue","ll_endRescue","ll_addInfo","iv_avatar"})
    void onViewClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_avatar) {
            if(detailBean != null){
                RescueInfoBean.UserBean infoBean = detailBean.getUser();
                // Opens the contact page only when a detail has loaded and its user has a non-zero
                // id.
                if(infoBean != null && infoBean.getId() != 0){
                    UiUtils.jumpToContactDetail(this, infoBean.getId(), myPrefs.id().get());
                }
            }
        } else if (viewId == R.id.ll_getTouch) {
            shoeCallDailog();
        } else if (viewId == R.id.ll_endRescue) {
            // The progress dialog stays up until the request's afterRequest callback closes it.
            showMyDialog("正在进行");
            endRescue();
        } else if (viewId == R.id.ll_respRescue) {
            showMyDialog("正在进行");
            respRescue();
        } else if (viewId == R.id.ll_addInfo) {
            RescueSupplyActivity_.intent(this).id(id).start();
        }

    }

    @Override
    public void onBackPressed() {
        // While the full-screen pager is open, Back closes the pager instead of leaving the
        // activity.
        if(vp_rescue.getVisibility() == View.VISIBLE){
            vp_rescue.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
    /**
     * 结束救助
     */
    void endRescue() {
        // Ends the rescue on the server. Only a reply with status 1 shows the server's message and
        // greys out the rows.
        Call<EmptyResult> call = userBiz.endRescue(new SessionAndIdParam(id,
                myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this,call) {
            @Override
            public void onSuccessRequest(EmptyResult body) {
                if (body != null && body.getStatus() == 1) {
                    MyToastUtils.showToast(body.getMsg());
                    changeView();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }
    /**
     * 结束救助后修改视图
     */
    private void changeView() {
        // Greys out the add-info, contact and end rows after a rescue has ended.
        List<LinearLayout> list = new ArrayList<>();
        list.add((LinearLayout)findViewById(R.id.ll_addInfo));
        list.add((LinearLayout)findViewById(R.id.ll_getTouch));
        list.add((LinearLayout)findViewById(R.id.ll_endRescue));
        for (int i=0; i<list.size(); i++) {
            // Each row's first child must be an ImageView and its second a TextView, or these
            // casts throw.
            ImageView img = (ImageView) list.get(i).getChildAt(0);
            TextView textv = (TextView) list.get(i).getChildAt(1);
            img.setSelected(true);
            textv.setTextColor(getResources().getColor(R.color.caaaaaa));
            // With clickable turned off, taps on these rows no longer reach onViewClick.
            list.get(i).setClickable(false);
        }
    }

    /**
     * 如果是本人发布的，就替换掉响应救助和联系家属的功能
     */
    private void changeViewBySelf() {
        ((LinearLayout)findViewById(R.id.ll_endRescue)).setVisibility(View.VISIBLE);
        ((LinearLayout)findViewById(R.id.ll_respRescue)).setVisibility(View.GONE);
        // Puts the contact row in the same greyed, non-clickable state that changeView uses for
        // ended rescues.
        LinearLayout ll_contact = ((LinearLayout)findViewById(R.id.ll_getTouch));
        ImageView img = (ImageView) ll_contact.getChildAt(0);
        TextView textv = (TextView) ll_contact.getChildAt(1);
        img.setSelected(true);
        textv.setTextColor(getResources().getColor(R.color.caaaaaa));
        ll_contact.setClickable(false);
        mTvRescue.setText(R.string.end_help);
    }


    /**
     * Shows a dialog that offers a phone call or a chat with the requester, using the values
     * stored by setData.
     */
    private void shoeCallDailog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_rescue_touch);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Sets the width to three quarters of the window width. For example, a 1080 px window
        // gives 810 px. The window is adjusted after show().
        attributes.width = (int) (0.75 * SystemInfoUtils.getWindowsWidth(this));
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);

        LinearLayout ll_goToCall = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_goToCall);
        LinearLayout ll_goToChat = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_goToChat);
        ll_goToChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat using the requester's third-party name and display name, then
                // closes the dialog.
                ChatUtils.toChat(RescueActivity.this,userName,nickName);
                dialog.dismiss();
            }
        });
        ll_goToCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtil.dial(RescueActivity.this, cellNum);
            }
        });
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        //设置地图上的地址
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            // Shows a toast when the result is null or has an error. An empty POI list, or a first
            // POI with no name, leaves the label unchanged without a toast.
            Toast.makeText(this, R.string.get_location_failed, Toast.LENGTH_SHORT).show();
        } else {
            if (reverseGeoCodeResult.getPoiList() == null || reverseGeoCodeResult.getPoiList().size() == 0 ||
                    reverseGeoCodeResult.getPoiList().get(0).name == null) {
                return;
            }
            tv_location.setText(reverseGeoCodeResult.getPoiList().get(0).name);
        }
    }

    /**
     * 响应救助
     */
    void respRescue() {
        // Registers the current user as responding to this rescue. On status 1, the respond row is
        // swapped for the end row.
        Call<EmptyResult> call = userBiz.respRescue(new RespRescueParam(myPrefs.sessionId().get(),
                id));
        call.enqueue(new MyCallback<EmptyResult>(this,call) {
            @Override
            public void onSuccessRequest(EmptyResult body) {
                if (body != null && body.getStatus() == 1) {
                    ((LinearLayout) findViewById(R.id.ll_respRescue)).setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.ll_endRescue)).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterRequest() {
                // Closes the progress dialog that onViewClick showed before this request.
                pDialog.dismiss();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request and result codes are, so changes made in a launched screen
        // appear here.
        getData();
    }

    /**
     * 全屏模式
     */
    public void setFullScreen() {
        // Hides the status bar and sets the status bar colour to the transparent resource.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatuBarColor(getResources().getColor(R.color.touming));
    }
    /**
     * 取消全屏模式
     */
    public void cancelFullScreen() {
        // Brings back the status bar and sets its colour back to the fixed blue.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatuBarColor(Color.parseColor("#2194E7"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view must get the activity's pause and resume calls so it can stop and restart
        // rendering.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Reloads every time the activity comes to the foreground, and this is also where the
        // first load happens.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Releases the map view, its overlays and the geocoder, then nulls the fields so any later
        // use shows up as null.
        if (mMapView != null){
            mMapView.destroyDrawingCache();
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mBaiduMap != null){
            mBaiduMap.clear();
            mBaiduMap = null;
        }
        if (geocoder != null){
            geocoder.destroy();
            geocoder = null;
        }
        super.onDestroy();
    }


    /**
     * Image holder for a convenientbanner page. createView must run before UpdateUI, because
     * UpdateUI loads into the view that createView stored.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ScalableImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ScalableImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Chooses the error image by Utils.getApp() in the same way as the pager in ininViews.
            int appType = Utils.getApp();
            if (appType == 2){
                Glide.with(context).load(data)
                        .error(R.mipmap.ic_launcher_round)
                        .into(imageView);
            }
            else if (appType == 0){
                Glide.with(context).load(data)
                        .error(R.mipmap.ic_launcher_round_chang_an)
                        .into(imageView);
            }else if (appType == 1){
                Glide.with(context).load(data)
                        .error(R.mipmap.ic_launcher_round_chang_an)
                        .into(imageView);
            }else if (appType == 3){
                Glide.with(context).load(data)
                        .error(R.mipmap.ic_launcher_round_chang_an)
                        .into(imageView);
            } else {
                Glide.with(context).load(data)
                        .error(R.mipmap.ic_launcher_round)
                        .into(imageView);
            }
        }
    }
}
