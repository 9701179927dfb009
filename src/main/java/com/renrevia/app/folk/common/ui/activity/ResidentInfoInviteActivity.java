/*
 * Shows the device's current position on a map and lets the user send a community-visit
 * invitation. Locating starts in onStart and stops in onStop through the application's shared
 * LocationService. The listener logs a failed fix only once. On the first good fix it passes the
 * coordinates to mHandler, which centres the map at mZoom, and then locating stops. The confirm
 * button runs invite off the UI thread, which enqueues the residentInvite request with the stored
 * session id.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.utils.BaiduLocUtils;
import com.renrevia.app.folk.common.utils.LogUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_info_invite")
public class ResidentInfoInviteActivity extends BaseActivity
{

    @ViewById(resName = "et_content")
    EditText mEtContent;

    @ViewById(resName = "mapView")
    MapView mMapView;
    /**
     * Taken from the application in startLocate, so stopLocate only works after startLocate has
     * run.
     */
    LocationService mLocationService;


    /**
     * Set after the first failed fix so the failure message is logged only once for this activity
     * instance; nothing here sets it back to false.
     */
    private boolean mIsLocPrompt = false;
    private BDLocationListener mLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation( BDLocation bdLocation ) {
            if( ! BaiduLocUtils.isLocSuccess( bdLocation ) ) {
                if( ! mIsLocPrompt ) {
                    LogUtils.e( getResources().getString( R.string.failed_to_locate ) );
                    mIsLocPrompt = true;
                }
            } else {
                // 坐标有效时通知在地图上显示
                if( ( bdLocation.getLatitude() > 0 ) && ( bdLocation.getLongitude() > 0 ) ) {
                    // Message.obtain reuses a pooled message; what=1 matches the only case in
                    // mHandler, and obj carries the LatLng.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = new LatLng( bdLocation.getLatitude(), bdLocation.getLongitude() );
                    // The point goes through mHandler, so the map is updated in handleMessage
                    // rather than inside the location callback.
                    mHandler.sendMessage( msg );
                }

                // One good fix is enough, so the listener is unregistered and the service stopped
                // until the next onStart.
                stopLocate();
            }
        }
    };

    /**
     * Zoom level passed to showLocationAtMap when the map is centred.
     */
    private float mZoom = 19f;

    /**
     * 初始化
     */
    @AfterViews
    void init() {
        setTitleText( getResources().getString( R.string.inviting_community_visits ) );

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Locating restarts each time the activity becomes visible, so coming back to the screen
        // gets a fresh fix.
        startLocate();
    }

    @Override
    protected void onStop() {
        // Stopping before super.onStop keeps fixes from arriving while the screen is hidden.
        stopLocate();
        super.onStop();
    }

    private Context getContext() {
        return this;
    }

    private void startLocate() {
        mLocationService = ( (BesafeApplication) getApplication() ).locationService;
        mLocationService.registerListener( mLocationListener );
        mLocationService.start();
    }

    private void stopLocate() {
        mLocationService.unregisterListener( mLocationListener );
        mLocationService.stop();
    }

    @Click(resName = "tv_confirm")
    void onViewClick( View v ) {
        // Only tv_confirm is bound to this handler, so every click that reaches it takes this
        // branch.
        int i = v.getId();
        if( i == R.id.tv_confirm ) {
            invite();
        }
    }

    @Background
    void invite() {
        Call<SuccessResult> call = userBiz.residentInvite( new SessionParam( myPrefs.sessionId().get() ) );
        // enqueue sends the request asynchronously, so @Background only moves building the call
        // off the UI thread.
        call.enqueue( new MyCallback<SuccessResult>( this, call ) {
            @Override
            public void onSuccessRequest( SuccessResult result ) {

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest( Call<SuccessResult> call, Throwable t ) {

            }
        } );
    }

    /**
     * The Handler is created with the activity, so handleMessage runs on the thread that created
     * it.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage( Message msg ) {
            switch( msg.what ) {
                case 1:
                    //获取经纬度
                    LatLng latLng = (LatLng) msg.obj;
                    //显示地图
                    showLocationAtMap( mMapView.getMap(), latLng.latitude, latLng.longitude, mZoom );
                    break;
            }
        }
    };
}
