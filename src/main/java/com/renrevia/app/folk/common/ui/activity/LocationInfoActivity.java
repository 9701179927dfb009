/*
 * Shows the stored locations of one task, identified by the id extra, as a list and as markers on
 * a Baidu map, and keeps both views on the same selection. onCreate sets up the map and list, then
 * getData fetches the locations. initData fills the shared data list, and addOvelay draws one
 * marker per entry. Tapping a list row or a marker goes through changOverlay, which turns every
 * marker back to the normal icon, marks the chosen one red and flags its bean as selected. If that
 * bean has a description, changOverlay also shows it in a map info window.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.LocationInfoAdapter;
import com.renrevia.app.folk.common.bean.task.TaskLocationsBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TaskLocationParam;
import com.renrevia.app.folk.common.net.result.TaskLocationResult;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class LocationInfoActivity extends BaseActivity{
	/**
	 * Task id sent with the session id in the location request; it comes from the launch intent.
	 */
	@Extra
	Long id;
	@ViewById(resName="lv_locationInfo")
	ListView lv_locationInfo;
	private LocationInfoAdapter adapter;
	/**
	 * Rows backing the adapter and the source of marker positions; markers are appended to
	 * markerList in the same order.
	 */
	private List<TaskLocationsBean.LocationsBean> data;
	private List<Marker> markerList;
	
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	
	BitmapDescriptor mIconMaker;
	BitmapDescriptor redIconMaker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	LocationClient mLocClient;
	BitmapDescriptor textMaker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initializes the map SDK with the application context before setContentView, which
		// creates the layout's MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_location_info);
		mMapView = (MapView) findViewById(R.id.baiduMapView);
		mMapView.showZoomControls(false);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		mMapView.setLongClickable(true);
		mMapView = new MapView(LocationInfoActivity.this, new BaiduMapOptions());
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		showMapWithLocationClient();
		mMapView.setClickable(true);
		
		
		data=new ArrayList<>();
		markerList=new ArrayList<>();
		adapter=new LocationInfoAdapter(data,this);
		lv_locationInfo.setAdapter(adapter);
		lv_locationInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on list row i matching markerList entry i, since addOvelay appends one
				// marker per data entry in order.
				changOverlay(markerList.get(position));
			}
		});
		getData();
	}

	
	void getData(){
		// The request carries the session id from the login prefs and this screen's task id.
		Call<TaskLocationResult> call = userBiz.taskLocations(new TaskLocationParam(myPrefs.sessionId().get(),id));
		call.enqueue(new MyCallback<TaskLocationResult>(this,call) {

			@Override
			public void onSuccessRequest(TaskLocationResult result) {
				// Only a status of 1 updates the screen; failure and non-1 results leave the list
				// and map as they were.
				if(result!=null && result.getStatus()==1){
					initData(result.getData().getLocations());
				}
			}

			@Override
			public void onFailureRequest(Call<TaskLocationResult> call, Throwable t) {

			}

			@Override
			public void afterRequest() {

			}
		});
	}
	private void initData(List<TaskLocationsBean.LocationsBean> beanList){
		data.clear();
		data.addAll(beanList);
		adapter.notifyDataSetChanged();
		addOvelay();
	}
	private void addOvelay(){
		mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_f);
		redIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_red);
		// Clears all overlays, including the fixed marker from showMapWithLocationClient, before
		// the task markers are drawn.
		mBaiduMap.clear();
		LatLng latLng=null;
		for (int i=0;i<data.size();i++){
			TaskLocationsBean.LocationsBean bean = data.get(i);
			// The coordinates arrive as strings; Double.parseDouble throws on non-numeric text and
			// on null.
			latLng = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
			OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(mIconMaker).zIndex(5);
			Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			Bundle bundle=new Bundle();
			// Stores the bean on the marker so that changOverlay can recover it from a marker
			// click.
			bundle.putSerializable("info",bean);
			marker.setExtraInfo(bundle);
			markerList.add(marker);
		}
		// latLng holds the last entry's position, so the camera moves to the final location at
		// zoom 19; an empty list leaves the camera where it is.
		if(latLng!=null){
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 19f);
			mBaiduMap.animateMapStatus(u, 5);
		}
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				changOverlay(marker);
				// Returning true consumes the click, so the map does not run its default marker
				// handling.
				return true;
			}
		});
	}


	private void changOverlay(Marker marker){
		// Resets every marker icon and every selection flag before the chosen one is set, so at
		// most one stays highlighted.
		for (int i=0;i<data.size();i++){
			markerList.get(i).setIcon(mIconMaker);
			data.get(i).setiSelector(false);
		}
		adapter.notifyDataSetChanged();
		marker.setIcon(redIconMaker);
		// The bean is read from the marker's own bundle, which makes row taps and marker taps
		// behave the same way.
		TaskLocationsBean.LocationsBean info = (TaskLocationsBean.LocationsBean) marker.getExtraInfo().get("info");
		info.setiSelector(true);
		adapter.notifyDataSetChanged();
		if(info.getDescription()!=null && !"".equals(info.getDescription())){
			TextView location =new TextView(getApplicationContext());
			location.setBackgroundResource(R.drawable.write_bg);
			location.setPadding(10,10,10,10);
			location.setTextColor(getResources().getColor(R.color.c333333));
			location.setText(info.getDescription());
			textMaker = BitmapDescriptorFactory.fromView(location);
			LatLng ll = marker.getPosition();
			Point p = mBaiduMap.getProjection().toScreenLocation(ll);
			// Lifts the info window 45 screen pixels above the marker and converts it back to map
			// coordinates; for example, a marker at screen point (200, 300) gets its window
			// anchored at (200, 255).
			p.y -= 45;
			LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
			final InfoWindow mInfoWindow = new InfoWindow(textMaker,llInfo,1,new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {
						}
					});
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}
	private void showMapWithLocationClient(){
		LatLng llA = new LatLng(39.999369, 116.382208);// GCJ02 转BD09
		CoordinateConverter converter= new CoordinateConverter();
		converter.coord(llA);
		converter.from(CoordinateConverter.CoordType.COMMON);
		LatLng convertLatLng = converter.convert();
		// Centers the map on the converted point at zoom 17 and adds a draggable marker at zIndex
		// 4, one below the task markers at zIndex 5.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 17f);
		mBaiduMap.animateMapStatus(u);
		OverlayOptions ooA = new MarkerOptions().position(convertLatLng).
				icon(BitmapDescriptorFactory.
						fromResource(R.drawable.ease_icon_marka)).zIndex(4).draggable(true);
		mBaiduMap.addOverlay(ooA);
	}
	@Override
	protected void onDestroy() {
		// Destroys the layout's MapView, and also the field's MapView when it refers to a
		// different instance, so each view is destroyed once.
		MapView layoutMapView = (MapView) findViewById(R.id.baiduMapView);
		if (layoutMapView != null) {
			layoutMapView.onDestroy();
		}
		if (mMapView != null && mMapView != layoutMapView) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}
	@Click(resName="iv_down")
	void OnViewClick(View v){
		int i = v.getId();
		if (i == R.id.iv_down) {
		}
	}
}
