/*
 * Runs a location-based sign-in screen: it finds the device position, turns it into a readable
 * address and sends a sign request, and it lists past sign records in pages below a clock display.
 * onCreate builds the history list, the location client, the clock and the geocoder, then asks for
 * the first page of history. Once onResume starts the location client, each new fix is converted
 * and stored in latitude and longitide and passed to the reverse geocoder. A successful reverse
 * geocode sets isAble, which the sign button needs before it calls toSign. A successful sign shows
 * a popup, and closing the popup resets the page cursor num, clears signData and reloads the
 * history.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SignHistroyAdapter;
import com.renrevia.app.folk.common.bean.GpsDetailBean;
import com.renrevia.app.folk.common.bean.LocationSignResultBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GpsDetailParam;
import com.renrevia.app.folk.common.net.param.SignGpsParam;
import com.renrevia.app.folk.common.net.result.GpsDetailResult;
import com.renrevia.app.folk.common.net.result.LocationSignResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class LocationSignActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    @ViewById(resName = "tv_title")
    TextView tv_title;
    @ViewById(resName = "ll_bottom")
    LinearLayout ll_bottom;
    @ViewById(resName = "tv_clock")
    TextView tv_clock;
    @ViewById(resName = "tv_data")
    TextView tv_data;
    @ViewById(resName = "tv_time")
    TextView tv_time;
    @ViewById(resName = "tv_location")
    TextView tv_location;
    @ViewById(resName = "iv_clockMin")
    ImageView iv_clockMin;
    /**
     * Pull-to-refresh wrapper around a ScrollView; initHistroySign puts the list and its
     * empty-state text inside it.
     */
    @ViewById(resName = "lv_sign")
    PullToRefreshScrollView PTSV_noteList;
    @ViewById(resName = "ll_back")
    LinearLayout ll_back;
    private CustomListView lv_content;
    private SignHistroyAdapter signadapter;
    /**
     * Rows shown by signadapter; getSignData appends to this same list, and pull-down or popup
     * dismissal clears it, so the adapter always reflects it.
     */
    private List<GpsDetailBean.ListBean> signData;

    /**
     * Context used by BaiduSDKReceiver for its toasts.
     */
    private LocationSignActivity instance;
    private TextView tv_empty;
    private PopupWindow mPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Baidu map SDK initialisation is done before the layout is set, so SDK components are
        // ready before anything uses them.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_location_sign);

        initHistroySign();
        // This only sets up the client; onResume starts it and asks for the first fix.
        initLocation();
        initView();
        // Only these two action strings reach BaiduSDKReceiver, which shows a toast for each.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);

        // The geocoder exists before any fix can arrive, because fixes only start in onResume,
        // after onCreate returns.
        geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(this);

        getSignData();
    }
    private void initHistroySign() {
        View contentView = View.inflate(this, R.layout.contentview_customlistview, null);
        lv_content  = (CustomListView) contentView.findViewById(R.id.lv_content);
        tv_empty  = (TextView) contentView.findViewById(R.id.tv_empty);
        // A ScrollView takes one direct child, so the whole inflated content view is added as that
        // single child.
        ScrollView scrollViewableView = PTSV_noteList.getRefreshableView();
        scrollViewableView.addView(contentView);
        PTSV_noteList.setPullLoadEnabled(true);
        PTSV_noteList.setPullRefreshEnabled(true);
        PTSV_noteList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down starts again at page 0 and empties the rows, so the new response
                // replaces the list instead of being appended to it.
                num = 0;
                signData.clear();
                getSignData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // While num is still 0, pull-up sends no request, so paging only continues after
                // the server has returned a non-zero page number.
                if (num == 0) {
                    return;
                }
                getSignData();
            }
        });
        signData = new ArrayList<>();
        signadapter = new SignHistroyAdapter(signData,this);
        lv_content.setAdapter(signadapter);
        lv_content.setDividerHeight(0);
    }
    /**
     * Page cursor sent with each history request; it is replaced by whatever page number the
     * server returns.
     */
    private int num = 0;
    void getSignData(){
        // Requests history with the current session, page cursor num and a page size of 5.
        final Call<GpsDetailResult> call = userBiz.GpsDetails(new GpsDetailParam(myPrefs.sessionId().get(),num,5));
        call.enqueue(new MyCallback<GpsDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(GpsDetailResult result) {
                // Status 1 counts as success; any other status or a null result leaves the list
                // and cursor unchanged.
                if (result != null && result.getStatus() == 1) {
                    // Appends, so a pull-up adds the next page below the rows already shown.
                    signData.addAll(result.getData().getList());
                    signadapter.notifyDataSetChanged();
                    // The returned page number is sent back unchanged on the next request.
                    num = result.getData().getPageNo();
                    // The list is hidden only when the response is empty, the page is 0 and no
                    // rows are held; any rows hide tv_empty and show the list.
                    if (result.getData().getList().size() == 0&&num == 0&&signData.size() == 0){
                        lv_content.setVisibility(View.GONE);
                    }else {
                        tv_empty.setVisibility(View.GONE);
                        lv_content.setVisibility(View.VISIBLE);
                    }
                    // Shows the reminder text sent with the history response.
                    tv_clock.setText(result.getData().getRemind());
                }
            }

            @Override
            public void afterRequest() {
                // Clears the refresh indicators from the afterRequest hook, whichever pull
                // direction started the request.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GpsDetailResult> call, Throwable t) {

            }
        });
    }

    /**
     * 结束下拉/上拉刷新状态
     */
    private void loadComplete() {
        // Both directions are ended because one method serves both pull-down and pull-up.
        PTSV_noteList.onPullDownRefreshComplete();
        PTSV_noteList.onPullUpRefreshComplete();
    }

    private void initLocation() {
        // 初始化定位客户端
        mLocClient = new LocationClient(getApplicationContext());
        // myListener is created by its field initialiser, which runs before onCreate, so it is
        // never null here.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests Baidu bd09ll coordinates with an address, using GPS when available.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }

    private void initView() {
        // Alpha is out of 255: 153 gives about 60% opacity and 115 about 45%.
        findViewById(R.id.ll_clockbg).getBackground().setAlpha(153);
        findViewById(R.id.ll_locationbg).getBackground().setAlpha(115);

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added; March becomes 3.
        int month =c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int week = c.get(Calendar.DAY_OF_WEEK);
        // For example, Tuesday 5 March shows as "3月5日周二".
        tv_data.setText(month + "月" + day + "日" + getWeek(week));
        tv_time.setText(getMinute(hour) + ":" + getMinute(minute));
        // The minute hand turns 6 degrees per minute (360 / 60) about its centre; at minute 25 it
        // sweeps from 0 to 150 degrees over 10 s, and fill-after keeps it at 150.
        rotateAnimation = new RotateAnimation(0, minute * 6,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10 * 1000);
        rotateAnimation.setFillAfter(true);
        iv_clockMin.startAnimation(rotateAnimation);
    }

    /**
     * Pads to two digits: 7 becomes "07" and 12 stays "12".
     */
    private String getMinute(int m) {
        return  m >= 10 ?"" +m:"0" + m;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; any other value gives an
     * empty label.
     */
    private String getWeek(int week) {
        String w = "";
        switch (week){
            case 1: w = "周日";
                break;
            case 2: w = "周一";
                break;
            case 3: w = "周二";
                break;
            case 4: w = "周三";
                break;
            case 5: w = "周四";
                break;
            case 6: w = "周五";
                break;
            case 7: w = "周六";
                break;
            default:
                break;
        }
        return w;

    }

    @Click(resName = "tv_sign")
    void ViewClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_sign) {
            // Signing needs a successful reverse geocode (isAble) and a longitude already set by
            // the location listener; otherwise only a toast is shown.
            if (isAble&&!"".equals(longitide)){
                toSign();
            }else {
                MyToastUtils.showToast("尚未获取您的位置");
            }
        }

    }

    /**
     * Pads below 10 with a leading zero, so 3 becomes "03".
     */
    private String get0Interger(int num) {
        return num < 10 ? "0" + num : "" + num;
    }


     void toSign() {
         // Sends the converted coordinates stored by MyLocationListenner, as strings, longitude
         // before latitude.
         final Call<LocationSignResult> call  = userBiz.signGps(new SignGpsParam(myPrefs.sessionId().get(),longitide,latitude));
         call.enqueue(new MyCallback<LocationSignResult>(this, call){
             @Override
             public void onSuccessRequest(LocationSignResult result) {
                 // Only status 1 opens the result popup; other statuses and failed requests show
                 // nothing here.
                 if (result != null && result.getStatus() == 1) {
                     showPopuWindow(result.getData(),result.getMsg());
                 }
             }

             @Override
             public void afterRequest() {

             }

             @Override
             public void onFailureRequest(Call<LocationSignResult> call, Throwable t) {

             }
         });

    }


    private void showPopuWindow(LocationSignResultBean data,String msg) {
        View conentView = View.inflate(this,R.layout.popuwindow_sign, null);
        // The last argument makes the popup focusable so it can take touches and the back key.
        mPopWindow = new PopupWindow(conentView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(conentView);
        // Replaces the WRAP_CONTENT size with a fixed 320 x 400 dp, converted to pixels.
        mPopWindow.setWidth(SystemInfoUtils.dip2px(this,320));
        mPopWindow.setHeight(SystemInfoUtils.dip2px(this,400));
        Log.e("aaa",mPopWindow.getHeight()+"   mPopWindow width  "+mPopWindow.getWidth());
        ImageView iv_isOK = (ImageView) conentView.findViewById(R.id.iv_isOK);
        TextView tv_time = (TextView) conentView.findViewById(R.id.tv_time);
        TextView tv_inTime = (TextView) conentView.findViewById(R.id.tv_inTime);
        TextView tv_outTime = (TextView) conentView.findViewById(R.id.tv_outTime);
        TextView tv_location = (TextView) conentView.findViewById(R.id.tv_location);
        TextView tv_msg = (TextView) conentView.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        tv_location.setText(data.getLocation());
        // Status 1 keeps the image from the layout; any other status swaps in the failure image.
        if (data.getStatus() != 1) {
            iv_isOK.setImageDrawable(getResources().getDrawable(R.drawable.image_defeat));
        }
        LinearLayout ll_locationbg = (LinearLayout) conentView.findViewById(R.id.ll_locationbg);
        ll_locationbg.getBackground().setAlpha(115);//0~255透明度值
        // The sign-in and sign-out values get ":00" appended, so a value of 9 shows as "早 9:00".
        tv_inTime.setText("早 "+data.getSignin() + ":00");
        tv_outTime.setText("晚 "+data.getSignout() + ":00");
        tv_time.setText(data.getNow());
        mPopWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        tv_title.getLocationOnScreen(location);
        // ll_back stays visible only while the popup is open; onDismiss hides it again.
        ll_back.setVisibility(View.VISIBLE);
        // Centred on the screen, offset by the title's screen position minus its height.
        mPopWindow.showAtLocation(tv_title, Gravity.CENTER,
                location[0], location[1]-tv_title.getHeight());
        // Dismissal reloads history from page 0 so the new sign record appears at the top.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_back.setVisibility(View.GONE);
                num = 0;
                signData.clear();
                getSignData();

            }
        });
        Log.e("aaa",  "showPopuWindow");

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code shows a toast and clears isAble, which blocks the sign
        // button until a later geocode succeeds.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(LocationSignActivity.this,R.string.get_location_failed,Toast.LENGTH_SHORT).show();
            isAble = false;
            return ;
        }else {
            isAble = true;
            // The first POI's address is shown when one exists; otherwise the geocoded address is used.
            if (reverseGeoCodeResult.getPoiList() == null || reverseGeoCodeResult.getPoiList().isEmpty()) {
                tv_location.setText(reverseGeoCodeResult.getAddress());
                return;
            }
            tv_location.setText(reverseGeoCodeResult.getPoiList().get(0).address);
            Log.e("aaa","location "+reverseGeoCodeResult.getPoiList().get(0).address+"  "+
                    reverseGeoCodeResult.getPoiList().get(0).name+"  "+reverseGeoCodeResult.getPoiList().get(0).location);
        }

    }


    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            String st1 = getResources().getString(R.string.Network_error);
            // The action is never null here, because the filter registered in onCreate only admits
            // these two actions.
            if (s.equals("permission check error")) {
                String st2 = getResources().getString(R.string.please_check);
                Toast.makeText(instance,st2,Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
                Toast.makeText(instance,st1,Toast.LENGTH_SHORT).show();
            }
        }
    }

    RotateAnimation rotateAnimation;
    LocationClient mLocClient;
    /**
     * Created at field initialisation, so it exists before initLocation registers it.
     */
    public MyLocationListenner myListener = new MyLocationListenner();;
    /**
     * Set only by the reverse-geocode callback.
     */
    private boolean isAble = false;
    private String latitude = "";
    /**
     * Stays empty until the first fix is processed; the sign click checks for that.
     */
    private String longitide = "";
    private GeoCoder geocoder;
    /**
     * Static, so it is shared by every instance of this screen; onPause clears it.
     */
    static BDLocation lastLocation = null;
    private BaiduSDKReceiver mBaiduReceiver;

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            Log.d("map", "On location change received:" + location);
            Log.d("map", "addr:" + location.getAddrStr());
            // A fix with exactly the same latitude and longitude as the last one is dropped, so it
            // triggers no new geocode request.
            if (lastLocation != null) {
                if (lastLocation.getLatitude() == location
                        .getLatitude()
                        && lastLocation.getLongitude() == location
                        .getLongitude()) {
                    Log.d("map", "same location, skip refresh");
                    return;
                }
            }
            lastLocation = location;
            // The fix is passed through CoordinateConverter with source type COMMON; the converted
            // point, not the raw fix, is stored, sent on sign and reverse-geocoded.
            LatLng llA = new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude());
            CoordinateConverter converter  = new CoordinateConverter();
            converter.coord(llA);
            converter.from(CoordinateConverter.CoordType.COMMON);
            LatLng convertLatLng = converter.convert();
            // Double-to-string concatenation, so the values keep full decimal precision.
            latitude = convertLatLng.latitude+"";
            longitide = convertLatLng.longitude+"";
            Log.e("aaa",convertLatLng.latitude+"  latitude  "+convertLatLng.longitude+"  longitude  "+convertLatLng.latitudeE6+
                    "  latitudeE6     longitudeE6  "+convertLatLng.longitudeE6);
            MapStatusUpdateFactory.newLatLngZoom(convertLatLng,17);
            // Asynchronous; the address arrives later in onGetReverseGeoCodeResult.
            geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(convertLatLng));

        }

    }
    /**
     * Each message 1 refreshes the date, time and minute hand and queues the next message 30 s
     * later, so once started it repeats until onDestroy removes it.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    initView();
                    handler.sendEmptyMessageDelayed(1,30000);
                    Log.e("aaa",  "initview");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        if (mLocClient!=null) {
            // Starts the client and asks for a fix right away instead of waiting for one.
            mLocClient.start();
            mLocClient.requestLocation();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mLocClient!=null)
        mLocClient.stop();
        super.onPause();
        // Clearing the last fix means the first fix after resuming is never skipped as a
        // duplicate.
        lastLocation = null;

    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate set up: it stops the client, destroys the geocoder, drops pending
        // clock messages and unregisters the receiver registered in onCreate.
        if (mLocClient!=null) {
            mLocClient.stop();
            mLocClient = null;
        }
        if (geocoder!=null) {
            geocoder.destroy();
            geocoder = null;
        }
        handler.removeMessages(1);
        unregisterReceiver(mBaiduReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
