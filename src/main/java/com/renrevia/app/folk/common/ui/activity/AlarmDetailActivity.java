/*
 * Shows one alarm record in detail and lets the user who raised it add supplementary text, photos,
 * video, voice and location, or end the alarm. Once the map in the list header finishes loading,
 * getData fetches the record by id, and setData fills the header, the map marker, the patrol trail
 * and the entry list held by the adapter. Media go through a sequential upload chain: upload posts
 * one FileBean at a time, collects the returned URLs into mAttachments, and when a list is done
 * hands them to upLoadPoliceSupplement, whose success fetches the record again.
 * mCurrentUploadIndex, the pending media lists and the retry fields are read and written by every
 * step of that chain. back() returns the row position and whether the alarm was ended to the
 * caller.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.common.component.video.CameraActivity;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.AlarmDetailRecycleAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.CityBean;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.CameraMapUtils;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.TrackManager;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.RespRescueParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoDetailData;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmEndParam;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmInfoSupplementParam;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoDetailResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.BaiduLocUtils;
import com.renrevia.app.folk.common.utils.BitmapUtil;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScalableImageView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class AlarmDetailActivity extends BaseCreateVoiceActivityCompat implements OnGetGeoCoderResultListener, View.OnClickListener {
    /**
     * Passed back unchanged in the result intent built by back(), next to the status-changed flag.
     */
    @Extra
    int position;
    /**
     * Alarm id sent with every detail, supplement and end request; onCreate replaces it with the
     * push entity id when the launching intent carries one.
     */
    @Extra
    Long id;

    @ViewById(resName = "et_info")
    EditText et_info;
    @ViewById(resName = "ll_menu")
    LinearLayout ll_menu;
    @ViewById(resName = "ll_edit")
    LinearLayout ll_edit;
    @ViewById(resName = "ll_take_pic")
    LinearLayout ll_take_pic;
    @ViewById(resName = "ll_take_video")
    LinearLayout ll_take_video;
    @ViewById(resName = "ll_take_voice")
    LinearLayout ll_take_voice;
    @ViewById(resName = "ll_location")
    LinearLayout ll_location;
    @ViewById(resName = "recyclerView")
    RecyclerView recyclerView;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "tv_right_title3")
    TextView tv_right_title3;

    /**
     * Created once in ininViews over the data list; it shares that list instance, so setData edits
     * data in place and then notifies the adapter.
     */
    private AlarmDetailRecycleAdapter adapter;
    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_phone_number;
    private TextView tv_time;
    private TextView tv_adress;
    private TextView tv_alarm_type;
    private ImageView iv_default;
    private LinearLayout info_layout;
    /**
     * Taken from the inflated list header in initHeader, not from the activity layout, so it
     * exists only after initHeader has run.
     */
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private TrackManager mTrackManager;
    private CameraMapUtils mCameraMapUtils;
    /**
     * List of camera entries that no code in this class reads or writes.
     */
    private List<CameraBean.CamerasEntity> mCameras;
    private RelativeLayout mEmptyView;
    private View header;
    private GeoCoder geocoder;
    /**
     * Marker list handed to mCameraMapUtils in ininViews.
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();
    private String mContentColor = "#666666";
    /**
     * Entries shown below the header; cleared and refilled by setData on every successful fetch.
     */
    private List<AlarmInfoDetailData.ObjectBean.ListBean> data;
    private List<String> imgPaths;
    private View mHeader;
    private String nickName = "";
    /**
     * Last fetched record, kept so later clicks can read the owner id without another request.
     */
    private AlarmInfoDetailData detailBean = null;
    /**
     * Attachments built up during one upload chain; cleared when a supplement is accepted or the
     * chain gives up after its retries.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    /**
     * Pending images; also holds the thumbnail of a video, which is uploaded first so its URL can
     * go into the video attachment.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    protected List<FileBean> mVideoList = new ArrayList<>();
    /**
     * Position in the list being uploaded; the chain bumps it after each file and sets it back to
     * 0 when a list is finished or the chain gives up.
     */
    private int mCurrentUploadIndex = 0;
    private long userId;
    private LatLng mLatLng;
    private String mLatitude;
    private String mLongitude;
    /**
     * Device position from the last successful location fix, as opposed to mLatLng, which is the
     * alarm's own position.
     */
    private LatLng myLatLng;
    private String latitude = "";
    private String longitide = "";
    private CityBean mLocatedCity = new CityBean();
    private List<CityBean> mCities = new ArrayList<>();
    private String address = "";
    /**
     * URL of an uploaded video thumbnail, held between the thumbnail upload and the video upload
     * and cleared after a successful supplement.
     */
    private String mCurrentVideoImageUrl = "";
    /**
     * When true, the next location fix is sent as a type 5 supplement; setLatLng clears it before
     * sending.
     */
    private boolean isNeedUpLoadLocation;
    /**
     * Set once the end request succeeds and returned by back() under Constants.K_IS_CHANGE.
     */
    private boolean isStatusChanged = false;
    /**
     * Trail points from the last fetched record; setData and the map click handler both skip
     * points whose latitude or longitude is below 1.
     */
    private List<AlarmInfoDetailData.ObjectBean.PoliceTrailsBean> policeTrails = new ArrayList<>();
    ArrayList<LatLng> traceList = new ArrayList<>();
    private HttpUtils mHttpUtils;
    /**
     * Alarm type from the record; -1 until the first fetch, which matches none of the 0, 1 or 2
     * branches in AlarmEnd.
     */
    private int alarmType = -1;
    private String userName;
    /**
     * Number dialed by the call dialog; setHeaderData replaces this default with the alarm owner's
     * cell phone.
     */
    private String cellNum = "110";
    private LocationService locationService;
    private List<Poi> poiList;
    private Poi locationBuild;
    private String locationBuildName = "";
    /**
     * Tapping anywhere on the header map opens a full map browser with the patrol trail rather
     * than acting on the tapped point.
     */
    private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Rebuilds the point list from policeTrails on each tap, so it always reflects the
            // latest fetch; for example a trail point with latitude "0" and longitude "0" fails
            // the below-1 check and is left out.
            ArrayList<LatLng> list = new ArrayList<>();
            for (int i = 0; i < policeTrails.size(); i++) {
                AlarmInfoDetailData.ObjectBean.PoliceTrailsBean policeTrailsBean = policeTrails.get(i);

                Double latitude = Double.valueOf(policeTrailsBean.getLatitude());
                Double longitude = Double.valueOf(policeTrailsBean.getLongitude());
                if (longitude < 1 || latitude < 1) {
                    continue;
                }
                LatLng latLng1 = new LatLng(latitude, longitude);
                list.add(latLng1);
            }
            LocationBrowserActivity_.intent(AlarmDetailActivity.this).geo(2).parcelableArrayListExtra("OBJECT", list).start();
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            // Returning false leaves map POI taps to the map's default handling.
            return false;
        }
    };

    /**
     * Handles one fix per startLocate call: a failed fix only reports the error, while a good one
     * stores the position and address, may send it as a supplement and then stops locating.
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (!BaiduLocUtils.isLocSuccess(location)) {
                LogUtils.e(getResources().getString(R.string.failed_to_locate));
                MyToastUtils.showToast(R.string.failed_to_locate);
                // closeLoading runs only while ActivityIsDistory reports the activity as still
                // alive.
                if (!ActivityIsDistory(AlarmDetailActivity.this)) {
                    closeLoading();
                }
            } else {
                double lng = location.getLongitude();
                double lat = location.getLatitude();
                myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                longitide = String.valueOf(lng);
                latitude = String.valueOf(lat);
                address = location.getAddrStr();
                poiList = location.getPoiList();
                // The first POI in the fix, if there is one, supplies the building name sent with
                // a location supplement; with no POIs the previous name stays.
                if (poiList != null && poiList.size() > 0) {
                    locationBuild = poiList.get(0);
                    locationBuildName = locationBuild.getName();
                }
                // Only latitudes above 1 are saved to preferences, so a zero fix never overwrites
                // the stored position.
                if (lat > 1) {
                    myPrefs.latitude().put(latitude);
                    myPrefs.longitude().put(longitide);
                }
                // setLatLng must run after address and locationBuildName are set above, because it
                // may send them at once as a location supplement.
                setLatLng(myLatLng);
                updateLocationCity(location);
                LogUtils.e(">>>", "定位坐标  " + latitude + "    " + longitide);
                // Stops after the first good fix, so the listener does not keep receiving updates.
                stopLocate();
            }
        }
    };

    /**
     * Builds the header, list and map, registers the audio service used for voice recording,
     * cancels notification 2, takes an id from a push intent if present, and wires pull to
     * refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail);
        ininViews();
        registerAudioService();
        initBaiduMap();
        // getData reads id, so an id found in a push intent replaces the @Extra value for every
        // later fetch; -1 means the intent carries none.
        long entityId = PushEventManager.getInstance(this).getEntityId(getIntent());
        if(entityId!=-1){
            id = entityId;
        }
        initRefresh(mPtrFrame,recyclerView);
    }

    /**
     * Only cancels notification 2; no map setup happens here.
     */
    private void initBaiduMap() {
        //取消通知
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(2);
    }

    //刷新加载更多
    private void initRefresh(PtrClassicFrameLayout ptrFrame, final View childContent) {
        Utils.initPtrFrame(mPtrFrame);
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks childContent (the RecyclerView) rather than the content view passed in,
                // so load-more depends on the list's own scroll position.
                return super.checkCanDoLoadMore(frame,childContent,footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getData(false,false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull to refresh is allowed only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, childContent, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(true,false);
            }
        });
    }

    /**
     * Common end of every fetch: stops the refresh animation and closes the loading dialog opened
     * in ininViews or by an upload.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        if(!ActivityIsDistory(this)){
            closeLoading();
        }
    }

    private Context getActivity() {
        return this;
    }

    /**
     * 初始化视图和事件
     */

    private void ininViews() {
        header = initHeader();
        initEdit();
        setTitleText(R.string.details);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Hides the map view's second child when it is an ImageView or ZoomControls; any other
        // view there is left visible.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        mTrackManager = new TrackManager(this);
        mTrackManager.setBaiduMap(mBaiduMap);
        setStartEndMakerIcon();
        geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(this);
        imgPaths = new ArrayList<>();
        data = new ArrayList<>();
        // The adapter is built over the data list created just above, so later edits to data show
        // after notifyDataSetChanged.
        if (adapter == null) {
            adapter = new AlarmDetailRecycleAdapter(this, data);
        }
        adapter.setHeadView(header);
        LinearLayoutManager layoutManager =new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(initItemDecoration());
        initEmptyView();
        // Shown before the first fetch and closed by loadComplete when that fetch ends.
        showLoading("");
        mCameraMapUtils = new CameraMapUtils();
        mCameraMapUtils.setBaiduMap(mBaiduMap);
        mCameraMapUtils.setCameraLiveMarkers(mMarkers);
        // The first fetch waits for the map to load, so the marker and trail drawn by setData land
        // on a ready map.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                getData(true,false);
            }
        });
    }

    /**
     * Fetches the record by id and session. refresh controls whether the list scrolls;
     * supplementData picks the scroll target: position 1 after a new supplement, position 0
     * otherwise. Both success and failure end with loadComplete.
     */
    void getData(final boolean refresh, final boolean supplementData) {
        Call<AlarmInfoDetailResult> call = userBiz.AlarmInfoEntry(new SessionAndIdParam(id,myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<AlarmInfoDetailResult>(this, call) {

           @Override
           public void onSuccessRequest(AlarmInfoDetailResult result) {
               // A status other than 1 updates nothing but still falls through to loadComplete.
               if (result != null && result.getStatus() == 1) {
                   AlarmInfoDetailData data = result.getData();
                   // A successful reply with no data shows the empty view and hides the header;
                   // the getEmptyView check keeps repeated empty replies from adding a second
                   // empty view.
                   if(data == null){
                       if(adapter.getEmptyView() == null){
                           adapter.setEmptyView(initEmptyView());
                           adapter.getHeadView().setVisibility(View.GONE);
                           ResizeEmptyView();
                       }
                   }else{
                       setData(data);
                       if(recyclerView!=null && refresh){
                           if(supplementData){
                               recyclerView.scrollToPosition(1);
                           }else{
                               recyclerView.scrollToPosition(0);
                           }
                       }
                   }
               }
               loadComplete();
           }

           @Override
           public void afterRequest() {

           }

           @Override
           public void onFailureRequest(Call<AlarmInfoDetailResult> call, Throwable t) {
               loadComplete();
           }
       });
    }

    /*补充信息上传  1：文字，2：图片，3：视频，4：语音，5：位置地址。*/
    void upLoadPoliceSupplement(String content,int type) {
        upLoadPoliceSupplement(content,null,null,null,null,null,type);
    }

    void upLoadPoliceSupplement(String latitude,String longitide,String locationBuildName,String address,int type){
        upLoadPoliceSupplement(null,null,latitude,longitide,locationBuildName,address,type);
    }

    void upLoadPoliceSupplement(List<Attachment> attachment,int type){
        upLoadPoliceSupplement(null,attachment,null,null,null,null,type);
    }

    /**
     * Builds one supplement request from any mix of fields; only non-empty strings and a non-null
     * attachment list are set, so the three shorter overloads simply pass null for what they lack.
     * The alarm id and type are always set.
     */
    void upLoadPoliceSupplement(String content,List<Attachment> attachment,String latitude,String longitide,String locationBuildName,String address,int type) {
        AlarmInfoSupplementParam param = new AlarmInfoSupplementParam(myPrefs.sessionId().get());
        if(!TextUtils.isEmpty(content))
            param.setContent(content);
        if(attachment!=null)
            param.setAttachments(attachment);
        if(!TextUtils.isEmpty(latitude))
            param.setLatitude(latitude);
        if(!TextUtils.isEmpty(longitide))
            param.setLongitude(longitide);
        if(!TextUtils.isEmpty(locationBuildName))
            param.setLocation(locationBuildName);
        if(!TextUtils.isEmpty(address))
            param.setAddress(address);
        param.setType(type);
        param.setPoliceId(id);
        Call<BaseResult> call = userBiz.AlarmInfoSupplement(param);
        call.enqueue(new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                // On success the text box is cleared, the collected attachments and thumbnail URL
                // are dropped so the next chain starts empty, and the record is fetched again with
                // supplementData true.
                if (result != null && result.getStatus() == 1){
                    MyToastUtils.showToast("上传成功！");
                    closeSoftInput();
                    if(mAttachments!=null)
                        mAttachments.clear();
                    mCurrentVideoImageUrl = "";
                    getData(true,true);
                }
            }

            @Override
            public void afterRequest() {}

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                // On failure the attachments stay in mAttachments; only the loading dialog and
                // refresh animation end.
                loadComplete();
                MyToastUtils.showToast("上传失败！");
            }
        });
    }

    /**
     * Applies a fetched record: map marker first, then, when the record has an object, owner-based
     * buttons, header fields, the entry list and the trail. ResizeEmptyView runs whether or not
     * the object was present.
     */
    private void setData(AlarmInfoDetailData bean) {
        detailBean = bean;
        setMapData(bean);
        AlarmInfoDetailData.ObjectBean object = bean.getObject();
        if (object != null) {
            object.getId();
            policeTrails = object.getPoliceTrails();
            alarmType = object.getType();
            int status = object.getStatus();
            int userId = object.getUserId();
            long myID = myPrefs.id().get();
            // Compares the alarm owner with the signed-in user id from preferences; both are
            // narrowed to int for the check.
            showEditViews(status,userId,(int)myID);
            setHeaderData(bean,alarmType);
            data.clear();
            data.addAll(object.getList());
            // The info section is shown only when the record has at least one entry.
            if (data != null && data.size() >= 1){
                info_layout.setVisibility(View.VISIBLE);
            }else {
                info_layout.setVisibility(View.GONE);
            }
            imgPaths.clear();
            adapter.notifyDataSetChanged();
            ArrayList<LatLng> list = new ArrayList<>();
            // Same filter as the map click handler: for example latitude 39.9 with longitude 0.5
            // is dropped because the longitude is below 1.
            for (int i = 0; i < policeTrails.size(); i++) {
                AlarmInfoDetailData.ObjectBean.PoliceTrailsBean policeTrailsBean = policeTrails.get(i);
                Double latitude = Double.valueOf(policeTrailsBean.getLatitude());
                Double longitude = Double.valueOf(policeTrailsBean.getLongitude());
                if (longitude < 1 || latitude < 1) {
                    continue;
                }
                LatLng latLng = new LatLng(latitude, longitude);
                list.add(latLng);
            }
            // traceList is cleared and refilled rather than replaced, so it keeps the same
            // instance across fetches.
            traceList.clear();
            traceList.addAll(list);
            drawTrace(traceList);
        }
        ResizeEmptyView();
    }

    /**
     * The owner sees either the finish button with editing enabled, or the finished label with
     * editing hidden when status is 2. Any other user gets both title buttons and the edit area
     * hidden, whatever the status.
     */
    private void showEditViews(int status,int userId,int myId) {
        if(myId == userId){
            if (status == 2) {
                closeRightText3();
                setRightText4(R.string.finished);
                closeEditable();
            } else {
                closeRightText4();
                setRightText3(R.string.finish_alarm);
                showEditable();
            }
        }else{
            if (status == 2) {
                closeRightText3();
                closeRightText4();
            } else {
                closeRightText4();
                closeRightText3();
            }
            closeEditable();
        }
    }

    private void closeEditable() {
        ll_menu.setVisibility(View.GONE);
        ll_edit.setVisibility(View.GONE);
    }

    private void showEditable() {
        ll_menu.setVisibility(View.VISIBLE);
        ll_edit.setVisibility(View.VISIBLE);
    }

    /**
     * The alarm type picks the label: 0, 1 and 2 map to the three service labels; any other value
     * leaves the label empty.
     */
    private void setHeaderData(AlarmInfoDetailData bean, int type) {
        String alarmType = "";
        if(type == 0){
            alarmType = "智慧110";
        }else if(type == 1){
            alarmType = "智慧119";
        }else if(type == 2){
            alarmType = "智慧120";
        }
        AlarmInfoDetailData.ObjectBean.UserBean user = bean.getObject().getUser();
        String createdAt = bean.getObject().getCreatedAt();

        // The user's phone, third-party name and nickname set here are what the call and chat
        // actions use later; with no user the previous values and the "110" default stay.
        if (user != null) {
            cellNum = user.getCellPhone();
            userName = user.getThirdParty();
            nickName = user.getName();
            userId = user.getId();
            String address = user.getAddress();
            String avatarIcon = user.getIcon();
            tv_name.setText(nickName);
            tv_phone_number.setText(cellNum);
            tv_time.setText(createdAt);
            tv_adress.setText(address);
            tv_alarm_type.setText(alarmType);
            Utils.loadPic(avatarIcon, iv_avatar, R.drawable.ic_avatar, R.drawable.ic_avatar);
        }
    }

    /**
     * Parses the alarm's latitude and longitude strings and acts only when both are at least 1: it
     * stores them, adds a red marker, zooms to level 17 and starts a reverse geocode whose result
     * is only checked for failure.
     */
    private void setMapData(AlarmInfoDetailData bean) {
        LatLng latLng = new LatLng(Double.parseDouble(bean.getObject().getLatitude()), Double.parseDouble(bean.getObject().getLongitude()));
        // Coordinates below 1, such as "0" and "0", leave the map unchanged.
        if (Double.parseDouble(bean.getObject().getLatitude()) < 1 || Double.parseDouble(bean.getObject().getLongitude()) < 1){
        }else{
            mLatLng = latLng;
            mLatitude = bean.getObject().getLatitude();
            mLongitude = bean.getObject().getLongitude();
            if (mBaiduMap != null) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);
                OverlayOptions ooA = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_red)).zIndex(4).draggable(true);
                mBaiduMap.addOverlay(ooA);
                mBaiduMap.animateMapStatus(u);
            }
            geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    /**
     * Inflates the list header without a parent and caches its child views; tv_adress first shows
     * the region stored in preferences until setHeaderData fills in the user's address.
     */
    private View initHeader() {
        mHeader = LayoutInflater.from(this).inflate(R.layout.header_alarm_detail, null);
        iv_avatar = (ImageView) mHeader.findViewById(R.id.iv_avatar);
        tv_name = (TextView) mHeader.findViewById(R.id.tv_name);
        tv_alarm_type = (TextView) mHeader.findViewById(R.id.tv_alarm_type);
        tv_phone_number = (TextView) mHeader.findViewById(R.id.tv_phone_number);
        tv_time = (TextView) mHeader.findViewById(R.id.tv_time);
        tv_adress = (TextView) mHeader.findViewById(R.id.tv_adress);
        info_layout = (LinearLayout) mHeader.findViewById(R.id.info_layout);
        mMapView = (TextureMapView) mHeader.findViewById(R.id.mapView);
        iv_default = (ImageView) mHeader.findViewById(R.id.iv_default);
        iv_default.setVisibility(View.GONE);
        tv_adress.setText(myPrefs.regionFather().get());
        // Avatar taps go to onClick below, not to the annotated onViewClick, because iv_avatar is
        // not in its id list.
        iv_avatar.setOnClickListener(this);
        return mHeader;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_avatar) {
            MyToastUtils.showToast("点击了头像");
            // userId stays 0 until setHeaderData has read a user, so an early tap shows only the
            // toast.
            if(userId!=0){
                UiUtils.jumpToContactDetail(AlarmDetailActivity.this, userId, myPrefs.id().get());
            }
        } else if (id == R.id.tv_right_title3) {

        }
    }

    /**
     * The annotation binds clicks only for the five listed ids, so the iv_avatar and ll_getTouch
     * branches below run only if those views reach this method some other way.
     */
    @Click(resName = {"tv_right_title3","ll_take_pic", "ll_take_video", "ll_take_voice", "ll_location"})
    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_avatar) {
            if (detailBean != null && detailBean.getObject() != null && detailBean.getObject().getId() != 0 ) {
                UiUtils.jumpToContactDetail( AlarmDetailActivity.this,detailBean.getObject().getUserId(),myPrefs.id().get());
            }
        } else if (id == R.id.tv_right_title3) {
            // Ending an alarm needs a confirmation; the left button only closes the dialog, the
            // right one closes it and sends the end request.
            final DialogManager dialogEndAlarm = new DialogManager(this);
            dialogEndAlarm.setContent("确定结束报警？");
            dialogEndAlarm.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogEndAlarm.dismiss();

                }
            });
            dialogEndAlarm.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogEndAlarm.dismiss();
                    AlarmEnd();
                }
            });
            dialogEndAlarm.show();
        } else if (id == R.id.ll_getTouch) {
            shoeCallDailog();
        } else if (id == R.id.ll_take_pic) {
            toggleOptions();
        } else if (id == R.id.ll_take_video) {
            startSendRecord();
        } else if (id == R.id.ll_take_voice) {
            showRecording();
        } else if (id == R.id.ll_location) {
            // Request code 9993 is handled in onActivityResult, which fetches the record again so
            // the new location entry appears.
            AlarmLocationSupplementActivity_.intent(this).id(AlarmDetailActivity.this.id).startForResult(9993);
        }
    }

    /**
     * Returns true when the permission is already granted or the SDK is below 23. Otherwise it
     * asks for it with a request code per permission (10003 camera, 9899 audio, 9897 either
     * storage permission) and returns false.
     */
    private boolean checkPermissons(Activity activity, String permisson) {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionInt = ActivityCompat.checkSelfPermission(activity, permisson);
            if (permissionInt != 0) {
                if (permisson.equals("android.permission.CAMERA")) {
                    activity.requestPermissions(new String[]{permisson}, 10003);
                } else if(permisson.equals("android.permission.RECORD_AUDIO")){
                    activity.requestPermissions(new String[]{permisson}, 9899);
                }else if(permisson.equals("android.permission.WRITE_EXTERNAL_STORAGE")
                        || permisson.equals("android.permission.READ_EXTERNAL_STORAGE")){
                    activity.requestPermissions(new String[]{permisson}, 9897);
                }
                flag = false;
            }
        }
        return flag;
    }

    private void startSendRecord() {
        // The && chain stops at the first missing permission, so each tap asks for at most one;
        // recording starts only when all four are already granted.
        if (checkPermissons(this, "android.permission.CAMERA")
                && checkPermissons(this, "android.permission.RECORD_AUDIO")
                && checkPermissons(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                && checkPermissons(this, "android.permission.READ_EXTERNAL_STORAGE")){
            //启动录像
            Intent captureIntent = new Intent(this, CameraActivity.class);
            captureIntent.putExtra("camera_type", 258);
            // The callback is assigned before startActivity so it is already in place when the
            // capture screen reports back.
            CameraActivity.mCallBack = new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    final Intent captureData = (Intent) data;
                    String imgPath = captureData.getStringExtra("camera_image_path");
                    String videoPath = captureData.getStringExtra("camera_video_path");
                    captureData.getIntExtra("image_width", 0);
                    captureData.getIntExtra("image_height", 0);
                    long duration = captureData.getLongExtra("video_time", 0);
                    // Queues the video first; the thumbnail added to mImageList is then uploaded
                    // with type 3, and its success starts upLoadVideo, which uploads this video.
                    addVideoItem(videoPath,duration);
                    FileBean filebean = new FileBean();
                    filebean.setFilePath(imgPath);
                    filebean.category = FileInfo.FileCategory.Picture;
                    filebean.setUpload(false);
                    if (mImageList != null){
                        mImageList.add(filebean);
                    }
                    if(mImageList.size()>0){
                        // The modulo keeps the index inside the list: with mCurrentUploadIndex 0
                        // and one thumbnail queued, index is 0 % 1 = 0.
                        int index = mCurrentUploadIndex%mImageList.size();
                        upload(getRequestParams(mImageList.get(index)),mImageList,mCurrentUploadIndex,3);
                    }
                }
                @Override
                public void onError(String module, int errCode, String errMsg) {
                }
            };
            startActivity(captureIntent);
        }
    }

    /**
     * Routes the system back key through back() so the result intent is also set when leaving by
     * hardware back.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Sets RESULT_OK with the row position and the status-changed flag, stops any playback in the
     * adapter, then finishes.
     */
    @Override
    public void back() {
        Intent intent = new Intent();
        intent.putExtra("position",position);
        intent.putExtra(Constants.K_IS_CHANGE,isStatusChanged);
        setResult(RESULT_OK, intent);
        adapter.stopPlay();
        finish();
    }

    /**
     * Sends the end request; on status 1 it resets the stored current-alarm id for this alarm type
     * to 0, switches the title to the finished label, hides the edit area and marks the status as
     * changed for back().
     */
    void AlarmEnd() {
        AlarmEndParam param = new AlarmEndParam(myPrefs.sessionId().get());
        param.setPoliceId(id);
        Call<BaseResult> call = userBiz.AlarmInfoEnd(param);
        call.enqueue(new MyCallback<BaseResult>(this, call) {

            @Override
            public void onSuccessRequest(BaseResult result) {
                if (result != null && result.getStatus() == 1) {


                    if (alarmType == 0) {
                        PreferencesUtils.putLong(AlarmDetailActivity.this,"k_polcie110_current",0l);
                    } else if (alarmType == 1) {
                        PreferencesUtils.putLong(AlarmDetailActivity.this,"k_polcie119_current",0l);
                    } else if (alarmType == 2) {
                        PreferencesUtils.putLong(AlarmDetailActivity.this,"k_polcie120_current",0l);
                    }

                    MyToastUtils.showToast(result.getMsg());
                    closeRightText3();
                    setRightText4(R.string.finished);
                    closeEditable();
                    isStatusChanged = true;
                }
            }

            @Override
            public void afterRequest() {
                // hideDialog runs after every end request, whether it succeeded or failed.
                hideDialog();

            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {

            }
        });

    }

    /**
     * Offers two ways to reach the alarm owner: chat using userName and nickName, or a phone call
     * to cellNum. The dialog is shown before its window attributes are read and changed.
     */
    private void shoeCallDailog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_rescue_touch);
        dialog.show();
        // 获取对话框窗口对象
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog takes three quarters of the window width: on a 1080 px wide window that is
        // 810 px; its height wraps the content.
        lp.width = (int) (0.75 * SystemInfoUtils.getWindowsWidth(this));
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 添加生效
        dialog.getWindow().setAttributes(lp);
        LinearLayout ll_goToCall = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_goToCall);
        LinearLayout ll_goToChat = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_goToChat);

        ll_goToChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtils.toChat(AlarmDetailActivity.this, userName, nickName);
                dialog.dismiss();

            }
        });

        ll_goToCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtil.dial(AlarmDetailActivity.this, cellNum);
            }
        });
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * 地址解析检索结果回调
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, R.string.get_location_failed, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * On success swaps the respond control for the end control by looking both up in the activity
     * layout; pDialog is dismissed after every response.
     */
    void respRescue() {
        Call<EmptyResult> call = userBiz.respRescue(new RespRescueParam(myPrefs.sessionId().get(),id));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1){
                    findViewById(R.id.ll_respRescue).setVisibility(View.GONE);
                    findViewById(R.id.ll_endRescue).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterRequest() {
                pDialog.dismiss();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Makes the window full screen with a transparent status bar; cancelFullScreen clears the flag
     * and restores a fixed blue status bar color.
     */
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatuBarColor(getResources().getColor(R.color.touming));
    }

    public void cancelFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatuBarColor(Color.parseColor("#2194E7"));
    }


    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * Releases the map view, clears the map overlays and destroys the geocoder before nulling each
     * reference, then unregisters the audio service registered in onCreate, with super.onDestroy
     * last.
     */
    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.destroyDrawingCache();
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.clear();
            mBaiduMap = null;
        }
        if (geocoder != null) {
            geocoder.destroy();
            geocoder = null;
        }
        if (mTrackManager != null) {
            mTrackManager = null;
        }
        unregisterAudioService();
        super.onDestroy();
    }

    //上传待传的图片或语音
    @Override
    protected void setAudioData() {
        if(!ActivityIsDistory(this)){
            showLoading("");
        }
        int index ;
        if (mImageList.size()>0){
            index = mCurrentUploadIndex%mImageList.size();
            upload(getRequestParams(mImageList.get(index)),mImageList,mCurrentUploadIndex,2);
        }else if(mAudioList.size()>0){
            index = mCurrentUploadIndex%mAudioList.size();
            upload(getRequestParams(mAudioList.get(index)),mAudioList,mCurrentUploadIndex,4);
        }
    }

    /**
     * Second half of the video chain: called after the thumbnail upload has stored
     * mCurrentVideoImageUrl, it uploads the queued video with type 3.
     */
    public void upLoadVideo() {
        if(!ActivityIsDistory(this)){
            showLoading("");
        }
        int index;
        if(mVideoList.size()>0){
            index = mCurrentUploadIndex % mVideoList.size();
            upload(getRequestParams(mVideoList.get(index)), mVideoList, mCurrentUploadIndex, 3);
        }
    }

    /**
     * Retries left for the upload chain; each failure with retries left re-sends the last request
     * and lowers the count, and both success and giving up set it back to 5.
     */
    int retry_time = 5;
    /**
     * Arguments of the most recent upload call, kept so the failure callback can send the same
     * request again.
     */
    RequestParams params_last  ;
    List<FileBean> reqList_last;
    int index_last;
    int alarmType_last;

    /**
     * Measures the header at its natural size and fixes that height in its layout params. The
     * empty view, when present, gets the RecyclerView's height with 5 dp side margins when it has
     * RecyclerView params, or that height minus the header otherwise; for example a 1600 px list
     * and a 700 px header leave 900 px.
     */
    private void ResizeEmptyView() {
        View headerView = adapter.getHeadView();
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headerView.measure(w, h);
        int headerHeight = headerView.getMeasuredHeight();
        headerView.getMeasuredWidth();
        int recyclerViewHeight = recyclerView.getHeight();
        int contentHeight = recyclerViewHeight - headerHeight;
        if (headerView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headerView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = headerHeight;
            headerView.setLayoutParams(layoutParams);
        }
        View emptyView = adapter.getEmptyView();

        if (emptyView != null) {
            if (emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = recyclerViewHeight;
                layoutParams.leftMargin = Utils.convertDpToPixel(5);
                layoutParams.rightMargin = Utils.convertDpToPixel(5);
                emptyView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = contentHeight;
                emptyView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Inflates with the RecyclerView as parent but not attached, so the root gets layout params
     * from the RecyclerView instead of none, which ResizeEmptyView then adjusts.
     */
    private View initEmptyView() {
        mEmptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.listview_emptyview_rl, recyclerView, false);
        mEmptyView.getLayoutParams();
        return mEmptyView;
    }

    /**
     * Text supplements are sent from the keyboard's send action; the focus and text listeners do
     * nothing.
     */
    private void initEdit() {
        et_info.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        et_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_info.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;
                if (id == EditorInfo.IME_ACTION_SEND) {
                    String s = et_info.getText().toString();
                    // Blank or whitespace-only input shows a toast and sends nothing; other input
                    // is trimmed and sent as type 1.
                    if (TextUtils.isEmpty(s.trim())) {
                        MyToastUtils.showToast("内容不能为空");
                    } else {
                        upLoadPoliceSupplement(s.trim(),1);
                    }
                    // The send action is reported as handled even when the text was blank, so the
                    // keyboard does not treat it as unhandled; other actions return false.
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Posts one file and, on success, decides the next step from which list reqList is (compared
     * by reference) and from alarmType. Images with type 2 and audio with type 4 go on file by
     * file and then send one supplement. An image with type 3 is a video thumbnail and leads to
     * upLoadVideo. Video then sends a type 3 supplement.
     */
    private void upload(RequestParams params, List<FileBean> reqList, final int index, final int alarmType) {

        if (mHttpUtils == null){
            mHttpUtils = new HttpUtils();
        }

        // Saved before sending so that a failure can repeat exactly this request through the retry
        // branch.
        params_last = params;
        reqList_last = reqList;
        index_last = index;
        alarmType_last = alarmType;
        LogUtils.e(">>>", "upLoad()执行了一次");
        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                "http://backend.example:8080/backend/util/upload",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // While retries remain, the same request is sent again; once they run out
                        // the chain is reset, clearing the index, the attachments and both pending
                        // media lists.
                        if (retry_time > 0){
                            upload(params_last, reqList_last, index_last, alarmType_last);
                            retry_time--;
                            LogUtils.e(">>>", "upLoad()重试了一次");
                        }else {
                            retry_time = 5;

                            e.printStackTrace();
                            MyToastUtils.showToast("上传失败，请稍后重新上传");
                            mCurrentUploadIndex = 0;
                            mAttachments.clear();
                            mVideoList.clear();
                            mImageList.clear();
                            closeLoading();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        retry_time = 5;
                        closeLoading();
                        // Each successful upload returns file names; only the first is used as the
                        // URL of the file just sent.
                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(),UpFile.class);
                        if(bean.getStatus() == 1) {
                            List<String> resUrls = null;
                            if(bean.getData()!=null)
                                resUrls = bean.getData().getFileNames();

                            if(resUrls!=null && resUrls.size()>0 && reqList!=null){
                                String url = resUrls.get(0);
                                FileBean b = reqList.get(index);
                                b.setUrl(url);
                                b.setUpload(true);
                                // With type 2 each image becomes a picture attachment. For three
                                // images, indexes 0 and 1 move on to the next file, and after
                                // index 2 isUploadedAll lets the chain reset the index, clear the
                                // images and send all three attachments in one supplement.
                                if(mImageList == reqList && alarmType == 2){
                                    Attachment e = new Attachment();
                                    e.setType(0);//图片
                                    e.setUrl(url);
                                    mAttachments.add(e);
                                    if(isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        mImageList.clear();
                                        upLoadPoliceSupplement(mAttachments,2);
                                    }else{
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex,2);
                                    }
                                }else if(mImageList == reqList && alarmType == 3){
                                    mCurrentVideoImageUrl = url;
                                    upLoadVideo();
                                }else if(mAudioList == reqList){
                                    Attachment e = new Attachment();
                                    e.setType(1);//语音
                                    e.setUrl(url);
                                    e.setSeconds(b.getSeconds());
                                    mAttachments.add(e);

                                    if(isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        mAudioList.clear();
                                        upLoadPoliceSupplement(mAttachments,4);
                                    }else{
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex,4);
                                    }
                                }else if(mVideoList == reqList){
                                    Attachment videoAttachment = new Attachment();
                                    videoAttachment.setType(2);
                                    videoAttachment.setUrl(mCurrentVideoImageUrl);
                                    videoAttachment.setVideoUrl(url);
                                    videoAttachment.setSeconds(b.getSeconds());
                                    mAttachments.add(videoAttachment);
                                    if(isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        mVideoList.clear();
                                        mImageList.clear();
                                        upLoadPoliceSupplement(mAttachments,3);
                                    }else{
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex,3);
                                    }
                                }
                            }else{
                                if(!isFinishing())
                                    MyToastUtils.showToast("文件上传失败");
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (index == 0){
                        }
                    }
                }
        );
    }

    /**
     * Uses the location service owned by the application, registering this activity's listener
     * before starting it and asking for a fix.
     */
    private void startLocate() {
        if (locationService == null) {
            locationService = ((BesafeApplication) getApplication()).locationService;

        }
        locationService.registerListener(mBDLocationListener); // 注册监听函数
        locationService.start();

        locationService.requestLocation();
        Log.e("aaa", "mymain   startLocate");


    }

    /**
     * The listener is removed only while the service reports it is started; stop is called in
     * either case.
     */
    private void stopLocate() {
        if (locationService != null) {
            if (locationService.isStarted()) {
                locationService.unregisterListener(mBDLocationListener);
            }
            locationService.stop();

        }
    }

    /**
     * Stores the fix as strings; when a location supplement is pending, the flag is cleared before
     * sending so a later fix does not send it again.
     */
    public void setLatLng(LatLng latLng) {
        latitude = latLng.latitude + "";
        longitide = latLng.longitude + "";
        Log.e("aaa", "setLatLng.longitude   " + latLng.longitude);
        if (isNeedUpLoadLocation) {
            isNeedUpLoadLocation = false;
            upLoadPoliceSupplement(latitude,longitide,locationBuildName,address,5);
        }

    }

    /**
     * Keeps at most one pending video: an empty path is ignored, and a new one replaces any
     * earlier video.
     */
    protected void addVideoItem(String videoPath, long duration) {
        if (!TextUtils.isEmpty(videoPath)) {
            FileBean f = new FileBean();
            f.setFilePath(videoPath);
            f.setCategory(FileInfo.FileCategory.Video);
            f.setSeconds(String.valueOf(duration));
            mVideoList.clear();
            mVideoList.add(f);
        }
    }

    /**
     * An empty city code becomes 0; a non-empty one is parsed with Integer.parseInt.
     */
    private void updateLocationCity(BDLocation bdLocation) {
        String s = bdLocation.getAddress() != null ? bdLocation.getAddress().city : "";
        mLocatedCity.setCityCode(TextUtils.isEmpty(bdLocation.getCityCode()) ? 0 : Integer.parseInt(bdLocation.getCityCode()));
        mLocatedCity.setName(s);
        mLocatedCity.setLongitude(String.valueOf(bdLocation.getLongitude()));
        mLocatedCity.setLatitude(String.valueOf(bdLocation.getLatitude()));
        syncCityData();
    }

    private void syncCityData() {
        if (!mCities.isEmpty() && mLocatedCity.getCityCode() != 0) {
            for (CityBean bean : mCities) {
                if (bean.getCityCode() == mLocatedCity.getCityCode()) {
                }
            }
        }
    }

    /**
     * Clears the text and focus and hides the keyboard after a supplement is accepted.
     */
    private void closeSoftInput() {
        et_info.setText("");
        et_info.clearFocus();
        hideInputMethod();
    }

    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
    }

    /**
     * Leaves a 1 px gap under every list item.
     */
    private RecyclerView.ItemDecoration initItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, 1);
            }
        };
    }

    /**
     * Lets the user take a photo (option 0) or pick from the gallery (option 1); other choices do
     * nothing.
     */
    private void toggleOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    private void photograph() {
        // At most 9 images can be pending: with 9 already queued, a toast is shown instead of
        // opening the camera.
        if(mImageList.size()>=9){
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)+9+getResources().getString(R.string.num_pic));
        }else{
            openCamera();
        }
    }

    private void pickImage() {
        if(mImageList.size()>=9){
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)+9+getResources().getString(R.string.num_pic));
        }else{
            openGallery(getSelectedImageModels(mImageList));
        }
    }

    /**
     * With at least one trail point the placeholder image is hidden and the trail is drawn using
     * the current map size; with none the placeholder is shown.
     */
    private void drawTrace(List<LatLng> tracePoints) {
        if(tracePoints!=null && tracePoints.size()>0){
            iv_default.setVisibility(View.GONE);
            mTrackManager.setMapHeight(mMapView.getHeight());
            mTrackManager.setMapWidth(mMapView.getWidth());
            mTrackManager.drawHistoryTrack(tracePoints);
        }else{
            iv_default.setVisibility(View.VISIBLE);
        }
    }

    //更新起始点标识
    private void setStartEndMakerIcon() {
        bmStart = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_start);
        bmEnd = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_z_r);
    }

    //起始点标识
    public BitmapDescriptor bmStart;
    public BitmapDescriptor bmEnd;

    /**
     * On RESULT_OK: request 5 updates the camera image list and starts uploads, request 100
     * handles a chosen video, and 9993 fetches the record again after a location supplement. A
     * result code of 2 for request 2 adds gallery images, up to 9, and starts uploads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String path = null;
            switch (requestCode) {
                case 5:
                    updateCameraImage(mImageList);
                    setAudioData();
                    break;
                case 100:
                    // Reads the file path and duration of the chosen video through the content
                    // resolver, closing the cursor in either case; with no row the path stays null
                    // and the duration 0.
                    Uri uri = data.getParcelableExtra("uri");
                    String[] projects = {"_data", "duration"};
                    Cursor cursor = getActivity().getContentResolver().query(uri, projects, null, null, null);
                    int duration = 0;
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    addVideoItem(path,duration);
                    // A thumbnail is made from the video and saved under external storage, then
                    // queued as an image and uploaded with type 3, which leads on to the video
                    // upload.
                    Bitmap myBitmap = BitmapUtil.getLocalVideoThumbnail(path);
                    String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String videoImageUrl = CommonUtil.saveImageToSDCard(this,imgPath,myBitmap);
                    FileBean filebean = new FileBean();
                    filebean.setFilePath(videoImageUrl);
                    filebean.category = FileInfo.FileCategory.Picture;
                    filebean.setUpload(false);
                    if (mImageList != null){
                        mImageList.add(filebean);
                    }
                    if(mImageList.size()>0){
                        int index = mCurrentUploadIndex%mImageList.size();
                        upload(getRequestParams(mImageList.get(index)),mImageList,mCurrentUploadIndex,3);
                    }
                    break;
                case 9993:
                    getData(true,true);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            if (requestCode == 2) {
                updateImage(getImagesFromGallery(data), mImageList,9);
                setAudioData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Banner page holder: each page is a ScalableImageView scaled to fit inside, filled by Glide
     * from the given URL, with the launcher icon shown when loading fails.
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
            Glide.with(context).load(data).error(R.mipmap.ic_launcher_round).into(imageView);
        }
    }
}
