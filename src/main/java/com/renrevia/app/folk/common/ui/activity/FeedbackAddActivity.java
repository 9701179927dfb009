/*
 * Runs the screen for filing a situation report. The user picks a category, types the content and
 * can add a phone number or post anonymously. The user can also attach pictures, videos, files and
 * recorded audio and choose whether to send a location, which is shown on a Baidu map. On submit,
 * the content is checked, and then one upload request is sent for each image-list attachment. Once
 * every image has a returned URL, the audio list is uploaded the same way, and only then does
 * submitFeedBack send the report through Retrofit with both lists. The location comes from the
 * app's shared LocationService, which is listened to between onStart and onStop, and from a point
 * the user picks in MapActivity_. The map switches from blank to normal only after both the map
 * has loaded and the first fix has arrived.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.TypeInfoBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FeedAddParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.TypeInfoResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.BaiduLocUtils;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class FeedbackAddActivity extends BaseCreateVoiceActivity {

    private static final String TAG = FeedbackAddActivity.class.getSimpleName();
    @ViewById(resName = "et_title")
    EditText et_title;
    @ViewById(resName = "et_phone")
    EditText et_phone;
    @ViewById(resName = "et_content")
    EditText et_content;
    @ViewById(resName = "iv_close")
    ImageView mIvClose;
    @ViewById(resName = "tv_contentNum")
    TextView tv_contentNum;
    @ViewById(resName = "tv_titleNum")
    TextView tv_titleNum;
    @ViewById
    ViewGroup imageContainer;
    @ViewById(resName = "viewPager")
    ViewPager viewPager;
    @ViewById(resName = "gv_audios")
    GridView mGvAudios;
    /**
     * Style for the device's own position, built in initMap with the gcoding icon in NORMAL mode.
     */
    private com.baidu.mapapi.map.MyLocationConfiguration mCurrentConfiguration;
    /**
     * Registered with the shared LocationService in onStart and removed in onStop, so fixes arrive
     * only while the screen is started.
     */
    public MyLocationListener mLocationListener = new MyLocationListener();
    @ViewById(resName = "btn_submit")
    View mSubmitView;
    private BaiduSDKReceiver mBaiduReceiver;
    private LocationService mLocationService;
    @ViewById(resName = "root")
    View mRootView;
    @ViewById(resName = "mapView")
            com.baidu.mapapi.map.TextureMapView
    mMapView;
    private com.baidu.mapapi.map.BaiduMap mBaiduMap;
    @ViewById(resName = "cb_location")
    CheckBox cb_location;
    @ViewById(resName = "ll_location")
    LinearLayout mLlLocationChecker;
    @ViewById(resName = "ll_anno")
    LinearLayout mLlAnno;
    @ViewById(resName = "tv_type")
    TextView tv_type;
    private com.baidu.mapapi.map.MyLocationData locData;
    private com.baidu.mapapi.map.MyLocationConfiguration.LocationMode mCurrentMode;
    private com.baidu.mapapi.map.BitmapDescriptor mCurrentMarker;
    private TypeInfoBean.ListBean mCurrentBean;
    /**
     * Request code for MapActivity_. onActivityResult reads the optional "latitude" and
     * "longitude" extras when this code returns.
     */
    private static final int REQUEST_CODE_INTENT_LOCATION = 8000;

    private HttpUtils httpUtils;
    private float mCurrentDirection;
    /**
     * Category id sent in FeedAddParam. It is set from whichever TypeInfoBean was selected last,
     * either by the picker, by the local seed list or by the first server item.
     */
    private int mQuestionId;
    /**
     * Together with mLongitude, this holds the point picked on the map. A value of 0 means nothing
     * was picked, so a picked coordinate of exactly 0 counts as unset in both updateLocation and
     * submitFeedBack.
     */
    private double mLatitude;
    private double mLongitude;
    private InputMethodManager mInputMethodManager;
    @Extra
    Long id_2 = 0l;
    /**
     * Requested on Android 6 and later with request code 9999, which onRequestPermissionsResult
     * forwards.
     */
    private static final String[] PERMISSION_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] PERMISSION_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Icon for the picked destination marker, paired with mCurrentMarker in updateLocation.
     */
    private com.baidu.mapapi.map.BitmapDescriptor mDestMarker;
    private com.baidu.mapapi.map.MyLocationConfiguration mDestConfiguration;
    /**
     * latitu and longtitu are the strings actually sent. An empty string means no location. They
     * are rewritten by onCreate, updateCheckLocation and the location listener, and finally
     * decided in submitFeedBack.
     */
    private String latitu = "";
    private String longtitu = "";
    private FeedAddAdapter mImageGridAdapter;
    /**
     * Backing list for the attachment grid adapter and for the preview pager, which reads its size
     * directly. Each insertion passes 9 as the limit argument of syncUploadFileData.
     */
    private List<FileBean> mImageList;
    /**
     * Paths sent in the current prepareUpload batch. The list is cleared at the start of each
     * batch, so it holds audio paths after the audio stage begins.
     */
    private List<String> mLoadPathList = new ArrayList<>();
    @ViewById(resName = "lv_feedAdd")
    CustomGridVeiw mImageGrid;
    /**
     * Category list for the picker. It is first seeded from a string array with ids equal to the
     * array index, then replaced by the server list when getTypeInfo succeeds.
     */
    private List<TypeInfoBean.ListBean> typeData = new ArrayList<>();
    private OptionsPickerView pvOptions;
    /**
     * Starting zoom applied in initMap. It is overwritten with the zoom at the end of every map
     * gesture.
     */
    private float mZoom = 19f;
    private AudioAdapter<FileBean> mAudioAdapter;
    /**
     * mLoadedMap and firstLoc form a handshake. Whichever of map load or first fix happens second
     * switches the map to normal and draws the markers, so this happens once whether the map or
     * the fix comes first.
     */
    private boolean mLoadedMap = false;
    private boolean isLocPrompt = false; // 是否提示无法定位
    private boolean firstLoc = true;//是否是首次定位

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        // Must run before initMap and the other init calls, because it triggers the view injection
        // that fills mMapView and the other @ViewById fields.
        setContentView(R.layout.activity_feedback_add);
        setTitleText(getResources().getString(R.string.situation_reflection));
        // initMap needs mMapView. initListview creates mImageList and mImageGridAdapter, which
        // updateGridSize and the click handlers use later.
        initMap();
        // The picker gets typeData while it is still empty. Its items are set again by
        // showTypeDialog once the server list arrives.
        initOptionPicker();
        initListview();
        //最大输入数量与显示
        final EditTextManager etm = new EditTextManager(et_content, 100);
        etm.setNumView(tv_contentNum);
        etm.init();

        // The checker has just been selected, so the else branch cannot run here. With no fix yet,
        // the coordinates fall back to the ones saved in preferences.
        mLlLocationChecker.setSelected(true);
        if (mLlLocationChecker.isSelected()) {
            if (mLatLng != null) {
                latitu = String.valueOf(mLatLng.latitude);
                longtitu = String.valueOf(mLatLng.longitude);
            } else {
                longtitu = myPrefs.longitude().get();
                latitu = myPrefs.latitude().get();
            }
        } else {
            longtitu = "";
            latitu = "";
        }
        // Anonymity starts off, so updateAnno leaves the phone field editable before it is
        // prefilled with the saved phone number.
        mLlAnno.setSelected(false);
        updateAnno();
        et_phone.setText(myPrefs.cellPhone().get());
        // 获取类型信息
        getTypeInfo();
        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR);
        mBaiduReceiver = new BaiduSDKReceiver();
        // Paired with unregisterReceiver in onDestroy. It listens for the SDK's key-check and
        // network-error broadcasts for the whole life of the activity.
        registerReceiver(mBaiduReceiver, iFilter);
        // Location permission is requested at runtime only on Android 6 and later and only when it
        // is missing. The answer arrives in onRequestPermissionsResult under code 9999.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(this, PERMISSION_LOCATION)) {
            requestPermissions(PERMISSION_LOCATION, 9999);
        }
        updateGridSize(mImageGrid, mImageGridAdapter);
        // Seeds the local categories and selects the last one, so a category is shown even if
        // getTypeInfo fails.
        initRequestCategories();
        mInputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mMapView is nulled in onDestroy, so the map is forwarded lifecycle calls only while it
        // exists.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerLocationListener();
    }

    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Location updates stop before super.onStop. Any running recording and audio playback are
        // also stopped so nothing keeps going after the screen is hidden.
        unregisterLocationListener();
        super.onStop();
        if (mMp3Recorder != null) {
            mMp3Recorder.stop();
        }
        stopPlaying();
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver in onCreate. The map view is destroyed and then nulled so
        // that late callbacks, such as the location listener's null check, skip it.
        unregisterReceiver(mBaiduReceiver);
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }

    /**
     * Builds one ListBean for each entry of the situation_categories array, with id = index, and
     * selects the last one. For example, four titles give ids 0 to 3 and select id 3. An empty
     * array gives lastIndex -1, and typeData.get(-1) throws IndexOutOfBoundsException.
     */
    private void initRequestCategories() {
        String[] categories = getResources().getStringArray(R.array.situation_categories);
        for (int i = 0; i < categories.length; i++) {
            TypeInfoBean.ListBean bean = new TypeInfoBean.ListBean();
            bean.setId(i);
            bean.setTitle(categories[i]);
            typeData.add(bean);
        }
        int lastIndex = typeData.size() - 1;
        updateTypeStatus(lastIndex);
    }

    /**
     * Sets up the map blank, with no scale or zoom controls and with own-location display enabled.
     * It builds the own-position and destination styles and installs three listeners: a map tap
     * opens the point picker, the end of a gesture records the zoom, and the first load completes
     * the load-and-fix handshake.
     */
    private void initMap() {
        //获取地图控制器
        mBaiduMap = mMapView.getMap();
        //先设置为空白地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NONE);
        //隐藏比例尺
        mMapView.showScaleControl(false);
        //隐藏放大缩小按钮
        mMapView.showZoomControls(false);
        //允许定位
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mZoom));
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
        mCurrentConfiguration = new com.baidu.mapapi.map.MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(mCurrentConfiguration);
        mDestMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_point);
        mDestConfiguration = new com.baidu.mapapi.map.MyLocationConfiguration(mCurrentMode, true,
                mDestMarker);
        mBaiduMap.setOnMapClickListener(new com.baidu.mapapi.map.BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param latLng 点击的地理坐标
             */
            public void onMapClick(LatLng latLng) {
                // Any tap opens the full-screen picker for result code 8000. The tapped coordinate
                // itself is not used.
                MapActivity_.intent(getContext()).startForResult(REQUEST_CODE_INTENT_LOCATION);
            }

            /**
             * 地图内 Poi 单击事件回调函数
             * @param mapPoi 点击的 poi 信息
             */
            public boolean onMapPoiClick(com.baidu.mapapi.map.MapPoi mapPoi) {
                return false;
            }

        });
        mBaiduMap.setOnMapStatusChangeListener(new com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param mapStatus 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(com.baidu.mapapi.map.MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(com.baidu.mapapi.map.MapStatus status, int reason) {

            }

            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            public void onMapStatusChange(com.baidu.mapapi.map.MapStatus status) {
            }

            /**
             * 地图状态改变结束
             * @param mapStatus 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Keeps the user's zoom. drawPoints later refits the camera to the marker bounds,
                // which overrides it.
                mZoom = mapStatus.zoom;
            }

        });
        mBaiduMap.setOnMapLoadedCallback(new com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Runs its body at most once, even if the SDK reports the map loaded again.
                if (!mLoadedMap) {
                    mLoadedMap = !mLoadedMap;//反一下
                    // If a fix has already arrived, finish the handshake here. Otherwise
                    // MyLocationListener does it on the first successful fix.
                    if (!firstLoc) {
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        updateLocation();
                    }
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request issued in onCreate is handled. Other codes go only to the
        // superclass.
        if (requestCode == 9999) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    /**
     * Loads the checkbox selector and gives it square bounds of check_width pixels from the
     * origin, so it has a size wherever it is drawn.
     */
    private Drawable getCheckDrawable() {
        Drawable drawable = getResources().getDrawable(R.drawable.checkbox_selector);
        int checkWidth = getResources().getDimensionPixelSize(R.dimen.check_width);
        drawable.setBounds(0, 0, checkWidth, checkWidth);
        return drawable;
    }

    /**
     * 获取类型信息
     */
    void getTypeInfo() {
        // Asks the server for categories using the stored session id. Only a non-null result with
        // status 1 replaces the list. A failure or any other status leaves the locally seeded
        // categories in place.
        Call<TypeInfoResult> call = userBiz.typeInfo(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TypeInfoResult>(this, call) {

            @Override
            public void onSuccessRequest(TypeInfoResult result) {
                if (result != null && result.getStatus() == 1) {
                    setTypeData(result);
                    showTypeDialog();
                }
            }

            @Override
            public void onFailureRequest(Call<TypeInfoResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }

        });

    }

    private void showTypeDialog() {
        // pvOptions is built in onCreate before this request is sent, so the null check matters
        // only if the order of setup changes.
        if (pvOptions != null)
            pvOptions.setPicker(getPicketData(typeData));
    }

    /**
     * 设置类型信息
     *
     * @param result
     */
    private void setTypeData(TypeInfoResult result) {
        // Replaces the categories with the server list and selects its first item. For example, a
        // list of [A id 7, B id 9] shows A, sets mQuestionId to 7 and uses A's description as the
        // content hint. An empty list clears typeData but leaves the previous title, hint and id
        // on screen.
        typeData.clear();
        typeData.addAll(result.getData().getList());
        if (typeData.size() >= 1) {
            String title = "";
            String desc = "";
            int questionId = 0;
            if (typeData != null) {
                TypeInfoBean.ListBean b = typeData.get(0);
                if (b != null) {
                    title = b.getTitle();
                    questionId = b.getId();
                    desc = b.getDescription();
                }
            }
            et_content.setHint(desc);
            tv_type.setText(title);
            mQuestionId = questionId;
        }

    }

    private void initListview() {
        mImageList = new ArrayList<>();
        // The adapter holds the same mImageList instance that this class changes, and refresh is
        // called after each change.
        mImageGridAdapter = new FeedAddAdapter(mImageList, this);
        mImageGridAdapter.setEdit(true);

        mImageGrid.setAdapter(mImageGridAdapter);

        initViews();
    }

    private void initViews() {
        // Deleting removes the item from the shared list and refreshes both the grid and the
        // pager. The grid hides once the last attachment is gone.
        mImageGridAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                mImageList.remove(position);
                mImageGridAdapter.refresh(mImageList);

                // The pager's count reads mImageList live, so it must be notified after every
                // removal or it can ask for a position that no longer exists.
                viewPager.getAdapter().notifyDataSetChanged();
                if (mImageList.size() == 0) {
                    mImageGrid.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUploadClick(int position) {

            }

        });
        // Page margin of 15 dp, converted to pixels through the display density.
        viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View itemView;
                // Video pages show a Glide thumbnail over a VideoView that starts playing at once.
                // Tapping the thumbnail hides it, and tapping the video pauses it. Every other
                // category becomes a zoomable PhotoView, and a tap on it toggles the close button.
                if (mImageList.get(position).getCategory() ==
                        FileInfo.FileCategory.Video) {
                    itemView = View.inflate(FeedbackAddActivity.this,
                            R.layout.viewpage_item, null);
                    final VideoView vv = (VideoView) itemView.findViewById(R.id.vv_play);
                    final ImageView iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
                    Glide.with(FeedbackAddActivity.this)
                            .load(mImageList.get(position).getFilePath())
                            .placeholder(R.drawable.ic_list_item_default)
                            .error(R.drawable.ic_list_item_default)
                            .into(iv_video);
                    vv.setVideoPath(mImageList.get(position).getFilePath());// 指定视频文件的路径
                    vv.setMediaController(new MediaController(FeedbackAddActivity.this));
                    iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            iv_video.setVisibility(View.GONE);
                        }
                    });
                    vv.start();
                    vv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vv.pause();
                        }
                    });
                    container.addView(itemView);
                } else {
                    PhotoView photoView = new PhotoView(FeedbackAddActivity.this);
                    itemView = photoView;
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mIvClose.getVisibility() == View.VISIBLE) {
                                mIvClose.setVisibility(View.GONE);
                            } else {
                                mIvClose.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    photoView.enable();
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(FeedbackAddActivity.this)
                            .load(mImageList.get(position).getFilePath())
                            .error(R.drawable.ic_list_item_default)
                            .placeholder(R.drawable.ic_list_item_default)
                            .into(photoView);
                    container.addView(itemView);
                }
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem returned. isViewFromObject compares
                // by identity because that view is also the page key.
                container.removeView((View) object);
            }
        });

        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside the list. A path ending in ".mp4" opens the video
                // player, and anything else opens the image browser at that position over all
                // attachments.
                if (mImageList.size() > position && position >= 0) {
                    FileBean fb = mImageList.get(position);
                    if (fb != null && fb.getFilePath() != null && fb.getFilePath().endsWith(".mp4")) {
                        VideoPlayActivity_.intent(FeedbackAddActivity.this).path(fb.getFilePath()).start();
                    } else {
                        ImageBrowserActivity_.intent(FeedbackAddActivity.this).
                                mCurrentItem(position).
                                parcelableArrayListExtra("OBJECT", getAttachments(mImageList)).
                                isLocal(true).start();
                    }
                }
            }
        });
        mImageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the item for deletion and redraws it. Returning true consumes the long
                // press, so no item click follows.
                mImageList.get(position).setDeleting(true);
                mImageGridAdapter.refresh(mImageList);
                return true;
            }
        });

        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the title length against 20. For example, 7 characters display as "7/20".
                tv_titleNum.setText(et_title.getText().length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Issues one upload for each item of the list right away, so the requests run at the same time
     * and may finish in any order. The index passed to upload ties each response back to its
     * FileBean. Audio and ".mp4" files are sent as they are. Every other file is loaded, given a
     * caption with the current date drawn in its bottom-right corner, saved under the same file
     * name, and that saved copy is the one sent.
     */
    private void prepareUpload(List<FileBean> list) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);
        mLoadPathList.clear();
        for (int i = 0; i < list.size(); i++) {
            FileBean b = list.get(i);
            File file = new File(b.getFilePath());
            String filePath;
            if (b.getCategory() == FileInfo.FileCategory.Music) {
                filePath = b.getFilePath();
            } else if (b.getFilePath().endsWith(".mp4")) {
                filePath = b.getFilePath();
            } else {
                // 图片右下角加上水印和日期
                filePath = PhotoUtils.saveBitmap(
                        PhotoUtils.drawTextToRightBottom(this,
                                PhotoUtils.getDiskBitmap(this,
                                        b.getFilePath()),
                                "夷陵一家亲 " + time), file.getName());
            }
            // The file is rebuilt from the path actually sent, so the multipart field name is that
            // file's name.
            file = new File(filePath);
            RequestParams params = new RequestParams(); // 默认编码UTF-8
            params.addBodyParameter(file.getName(), file);
            mLoadPathList.add(filePath);
            upload(params, list, i);
        }
    }

    /**
     * 发起上传图片请求
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // One HttpUtils instance is created on first use and reused for every later upload from
        // this screen.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://upload.example:8080/backend/util/upload",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A status of 1 means the upload was stored. The first returned file name
                        // becomes the item's url, and the item is marked uploaded.
                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        if (bean.getStatus() == 1) {
                            List<String> resUrls = null;
                            if (bean.getData() != null) {
                                resUrls = bean.getData().getFileNames();
                            }
                            // An empty or missing name list leaves the item unmarked, so
                            // isUploadedAll stays false and the next stage is not started from
                            // this response.
                            if (resUrls == null || resUrls.size() <= 0 || reqList == null)
                                return;
                            String url = resUrls.get(0);
                            FileBean b = reqList.get(index);
                            b.setUrl(url);
                            b.setUpload(true);
                            // Identity tells the stages apart. When the last image finishes, the
                            // audio stage starts, or the report is submitted if there is no audio.
                            // When the last audio file finishes, the report is submitted.
                            if (mImageList == reqList) {
                                mImageGridAdapter.refresh(reqList);
                                if (isUploadedAll(reqList)) {
                                    if (mAudioList.size() > 0) {
                                        prepareUpload(mAudioList);
                                    } else {
                                        submitFeedBack(true);
                                    }
                                }
                            } else if (mAudioList == reqList) {
                                setAudioData();
                                if (isUploadedAll(reqList)) {
                                    submitFeedBack(true);
                                }
                            }
                        } else {
                            // A non-1 status closes the progress dialog and shows an upload-failed
                            // toast.
                            hideDialog();
                            MyToastUtils.showToast("文件上传失败");
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the request for the first item shows the "uploading" toast, so a
                        // batch produces one toast rather than one per file.
                        if (index == 0)
                            MyToastUtils.showToast("正在上传文件...");
                    }
                });
    }

    /**
     * 删除压缩后的临时文件
     */
    private void deleteTempFile(List<FileBean> list) {
        for (int i = 0; i < list.size(); i++) {
            FileBean b = list.get(i);
            // Removes compressed copies of non-audio attachments that have a compressPath and
            // whose file exists.
            if (!TextUtils.isEmpty(b.getCompressPath()) && b.getCategory() != FileInfo.FileCategory.Music) {
                File file = new File(b.getCompressPath());
                if (file.exists())
                    file.delete();
            }
        }
    }

    /**
     * A single handler serves seven clickable ids, dispatched by view id.
     */
    @Click(resName = {"iv_close", "iv_add", "iv_record", "ll_choseType", "btn_submit",
            "ll_location", "ll_anno"})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            imageContainer.setVisibility(View.GONE);
        } else if (id == R.id.iv_add) { // 添加附件
            showAddFileDialog();
        } else if (id == R.id.iv_record) {
            showRecording();
        } else if (id == R.id.ll_choseType) {// 选择类型
            pvOptions.show();
        } else if (id == R.id.btn_submit) {
            checkRequestParams();
        } else if (id == R.id.ll_location) {// 显示坐标
            // Toggles whether a location is sent and recomputes the coordinate strings at once.
            mLlLocationChecker.setSelected(!mLlLocationChecker.isSelected());
            updateCheckLocation();
        } else if (id == R.id.ll_anno) {// 匿名上传
            mLlAnno.setSelected(!mLlAnno.isSelected());
            updateAnno();
        }
    }

    /**
     * The checks run in order: network, empty content, emoji, then HTML. The first failing check
     * shows its toast and stops. When all pass, the submit button is locked and dimmed, a progress
     * dialog is shown, and the pipeline starts with images, then audio, then the report itself,
     * skipping any stage with an empty list.
     */
    private void checkRequestParams() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        } else if (isEmptyText(et_content)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
        } else {
            String content = et_content.getText().toString();
            if (EditTextManager.containsEmoji(content)) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            } else if (RegexpUtils.containHtml(content)) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
            } else {
                showMyDialog("正在添加", false);
                mSubmitView.setClickable(false);
                mSubmitView.setAlpha(0.8f);
                if (mImageList.size() > 0) {
                    prepareUpload(mImageList);
                } else if (mAudioList.size() > 0) {
                    prepareUpload(mAudioList);
                } else {
                    submitFeedBack(true);
                }
            }
        }
    }

    /**
     * When selected, the current fix is used, falling back to the coordinates saved in
     * preferences. When not selected, both strings are blank.
     */
    private void updateCheckLocation() {
        if (mLlLocationChecker.isSelected()) {
            if (mLatLng != null) {
                latitu = mLatLng.latitude + "";
                longtitu = mLatLng.longitude + "";
            } else {
                longtitu = myPrefs.longitude().get();
                latitu = myPrefs.latitude().get();
            }
        } else {
            longtitu = "";
            latitu = "";
        }
    }

    /**
     * Anonymous mode makes the phone field unfocusable and greys its text. The number itself is
     * blanked out later, in submitFeedBack.
     */
    private void updateAnno() {
        if (mLlAnno.isSelected()) {
            et_phone.setFocusable(false);
            et_phone.setTextColor(getResources().getColor(R.color.ce5e5e5));
        } else {
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.setTextColor(getResources().getColor(R.color.c333333));
        }
    }

    /**
     * 提交反馈
     */
    @Background
    void submitFeedBack(boolean b) {
        // Runs off the main thread. Coordinates are chosen by priority: none when the checker is
        // off, then the picked point, then the current fix, then none. For example, a picked point
        // of 30.7, 111.3 is sent even while a fix is held.
        if (!mLlLocationChecker.isSelected()) {
            latitu = "";
            longtitu = "";
        } else {
            if (mLatitude != 0 && mLongitude != 0) {
                latitu = String.valueOf(mLatitude);
                longtitu = String.valueOf(mLongitude);
            } else if (mLatLng != null) {
                latitu = String.valueOf(mLatLng.latitude);
                longtitu = String.valueOf(mLatLng.longitude);
            } else {
                latitu = "";
                longtitu = "";
            }
        }
        // Anonymous reports send an empty phone and an anonymity flag of 1. Otherwise the typed
        // phone and 0 are sent. Both attachment lists are sent with their upload urls set.
        Call<EmptyResult> call = userBiz.feedAdd(
                new FeedAddParam(
                        myPrefs.sessionId().get(),
                        longtitu,
                        latitu,
                        mLlAnno.isSelected() ? "" : et_phone.getText().toString(),
                        et_content.getText().toString(),
                        mQuestionId,
                        mLlAnno.isSelected() ? 1 : 0,
                        mImageList,
                        mAudioList));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only status 1 closes the screen with RESULT_OK. The server message is shown for
                // any non-null result, including a success.
                if (result != null && result.getStatus() == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
                if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // Both a failure and a completed request close the dialog and unlock the submit
                // button, so the user can try again.
                hideDialog();
                mSubmitView.setClickable(true);
                mSubmitView.setAlpha(1f);
            }

            @Override
            public void afterRequest() {
                hideDialog();
                mSubmitView.setClickable(true);
                mSubmitView.setAlpha(1f);
            }

        });

    }


    /**
     * Shows a bottom-anchored chooser as wide as the window, with camera, gallery, file browser
     * and cancel. Each option dismisses the chooser after launching its flow. The gallery is given
     * the models of the current attachments.
     */
    private void showAddFileDialog() {
        final CustomDialog dialog = new CustomDialog(this,
                R.style.customDialog, R.layout.dialog_chosefile);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        layoutParams.width = SystemInfoUtils.getWindowsWidth(this) * 1;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        LinearLayout ll_camera = (LinearLayout) dialog.getCustomView()
                .findViewById(R.id.ll_camera);
        LinearLayout ll_photo = (LinearLayout) dialog.getCustomView()
                .findViewById(R.id.ll_photo);
        LinearLayout ll_wenjian = (LinearLayout) dialog.getCustomView()
                .findViewById(R.id.ll_wenjian);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(
                R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        ll_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(getSelectedImageModels(mImageList));
                dialog.dismiss();
            }
        });
        ll_wenjian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openFileBrowser();
                dialog.dismiss();
            }
        });
    }

    private void openFileBrowser() {
        // Free slots are 9 minus the current attachment count. For example, 4 attachments give
        // needNum 5. The result returns under request code 3.
        int remainCount = 9 - (mImageList != null ? mImageList.size() : 0);
        SharpChooseFileActivity_.intent(FeedbackAddActivity.this).needNum(remainCount).resultNum(3).startForResult(3);
    }

    /**
     * Copy of the most recent file-browser selection, replaced on each code 3 result.
     */
    private ArrayList<FileBean> mSharpList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 3 adds the browser's FileBeans, code 2 adds gallery images, code 5 adds the single
        // picture held in the base class's file, and code 8000 takes the picked coordinates. Every
        // list branch refreshes the grid and the pager and makes the grid visible. super is called
        // for every code.
        if (requestCode == 3 && data != null) {
            List<FileBean> fs = (List<FileBean>) data.getSerializableExtra("FileBean");
            if (fs != null) {
                for (int i = 0; i < fs.size(); i++) {
                    syncUploadFileData(mImageList, fs.get(i), 9);
                }
                mImageGridAdapter.refresh(mImageList);
                viewPager.getAdapter().
                        notifyDataSetChanged();
                mImageGrid.setVisibility(View.VISIBLE);
                mSharpList.clear();
                mSharpList.addAll(fs);
            }
        } else if (requestCode == 2 && data != null) {
            List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
            for (int i = 0; i < imageModels.size(); i++) {
                ImageModel imageModel = imageModels.get(i);
                // Each gallery image keeps its original path as the file path and gets a scaled
                // copy as its compress path.
                String compressPath = CompressImageUtil.scal(imageModels.get(i).getImagePath()).getPath();
                FileBean f = new FileBean(imageModel.getImagePath());
                f.setCompressPath(compressPath);
                f.category = (FileInfo.FileCategory.Picture);
                syncUploadFileData(mImageList, f, 9);
            }
            mImageGridAdapter.refresh(mImageList);
            viewPager.getAdapter().
                    notifyDataSetChanged();
            mImageGrid.setVisibility(View.VISIBLE);
        } else if (requestCode == 5 && file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            filebean.setUpload(false);

            syncUploadFileData(mImageList, filebean, 9);
            mImageGridAdapter.refresh(mImageList);
            viewPager.getAdapter().
                    notifyDataSetChanged();
            mImageGrid.setVisibility(View.VISIBLE);
        } else if (requestCode == REQUEST_CODE_INTENT_LOCATION && data != null) {
            // A missing extra keeps the previous value, so a reply with only one coordinate
            // changes only that one before the markers are redrawn.
            if (data.hasExtra("latitude"))
                mLatitude = data.getDoubleExtra("latitude", 0);
            if (data.hasExtra("longitude"))
                mLongitude = data.getDoubleExtra("longitude", 0);
            updateLocation();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds matching lists of points and icons: the current fix with the gcoding icon, then the
     * picked point with the destination icon. With both present there are two markers and the
     * camera fits both. With neither, nothing is drawn and the old markers stay.
     */
    private void updateLocation() {
        List<LatLng> latLngs = new ArrayList<>();
        List<BitmapDescriptor> icons = new ArrayList<>();
        if (mLatLng != null) {
            latLngs.add(mLatLng);
            icons.add(mCurrentMarker);
        }
        if (mLatitude != 0 && mLongitude != 0) {
            latLngs.add(new LatLng(mLatitude, mLongitude));
            icons.add(mDestMarker);
        }
        drawPoints(mBaiduMap, latLngs, icons);
    }

    private void drawPoints(com.baidu.mapapi.map.BaiduMap baiduMap, List<LatLng> points, List<BitmapDescriptor> icons) {
        // Draws only when the lists are non-empty and the same length. Clearing first removes
        // every overlay, so only the points given here remain. The camera is then fitted to their
        // bounds, which with a single point centre on that point.
        if (points != null && points.size() > 0 && icons != null
                && points.size() == icons.size()) {
            baiduMap.clear();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                LatLng p = points.get(i);
                MarkerOptions o = new MarkerOptions().position(p).icon(icons.get(i))
                        .zIndex(4);
                baiduMap.addOverlay(o);
                builder.include(p);
            }
            // 生成一个缩放后以后地图范围
            LatLngBounds latLngBounds = builder.build();
            // 设置地图中心点以及缩放级别
            baiduMap.setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview container. It leaves the screen only when the
        // container is hidden.
        if (imageContainer.getVisibility() == View.VISIBLE) {
            imageContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private Context getContext() {
        return this;
    }

    private void registerLocationListener() {
        // Uses the application's shared LocationService and starts it. unregisterLocationListener
        // must run before another register, or the listener is added twice.
        mLocationService = ((BesafeApplication) getApplication()).locationService;
        mLocationService.registerListener(mLocationListener);
        mLocationService.start();
    }

    private void unregisterLocationListener() {
        mLocationService.unregisterListener(mLocationListener); //注销掉监听
        mLocationService.stop(); //停止定位服务
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A failed fix is logged once per activity instance, because isLocPrompt is never
            // reset.
            boolean locSuccess = BaiduLocUtils.isLocSuccess(location);
            if (!locSuccess) {
                if (!isLocPrompt) {//定位失败提示一次
                    LogUtils.e(getResources().getString(R.string.failed_to_locate));
                    isLocPrompt = true;
                }
            } else {
                // Fixes arriving after onDestroy has nulled the map view are ignored. Otherwise
                // the fix updates mLatLng and the coordinate strings even when the location
                // checker is off, since submitFeedBack decides again at send time.
                if (mMapView != null) {
                    LatLng llA = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    mLatLng = llA;
                    latitu = String.valueOf(llA.latitude);
                    longtitu = String.valueOf(llA.longitude);
                    locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(mCurrentDirection).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // On the first successful fix, the map is switched to normal and the markers
                    // are drawn, but only if the map has already loaded. Otherwise onMapLoaded
                    // does this. Either way, firstLoc is cleared so this runs once.
                    if (firstLoc) {
                        if (mLoadedMap) {
                            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                            updateLocation();
                        }
                        firstLoc = false;
                    }
                }
            }
        }

    }

    private void initOptionPicker() {
        // Only the first column is used. Its index is checked against typeData before it selects a
        // category.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (typeData != null
                        && typeData.size() > options1) {
                    updateTypeStatus(options1);
                }
            }
        })
                .setContentTextSize(20)
                .setDividerColor(-1)
                .setSelectOptions(0, 1)
                .setTitleBgColor(-1)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xff333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333) //设置外部遮罩颜色
                .build();

        pvOptions.setPicker(getPicketData(typeData));
    }

    /**
     * Maps categories to their titles in the same order, so a picker index equals a typeData
     * index. A null list gives an empty list.
     */
    private List<String> getPicketData(List<TypeInfoBean.ListBean> typeData) {
        List<String> list = new ArrayList<>();
        if (typeData != null) {
            for (int i = 0; i < typeData.size(); i++) {
                list.add(typeData.get(i).getTitle());
            }
        }
        return list;
    }

    /**
     * 更新所选类型
     *
     * @param options1
     */
    private void updateTypeStatus(int options1) {
        // options1 must be a valid index into typeData. The chosen bean's description, title and
        // id drive the hint, the label and mQuestionId.
        mCurrentBean = typeData.get(options1);
        et_content.setHint(mCurrentBean.getDescription());
        tv_type.setText(mCurrentBean.getTitle());
        mQuestionId = mCurrentBean.getId();
        et_content.setHint(mCurrentBean.getDescription());
    }

    @Override
    protected void setAudioData() {
        if (mAudioList.size() < 1) {
            mGvAudios.setVisibility(View.GONE);
        } else {
            mGvAudios.setVisibility(View.VISIBLE);
        }
        mAudioAdapter = (AudioAdapter<FileBean>) mGvAudios.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<FileBean>(this, mAudioList);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int position) {
                    // Ignores a position past the end of the list before it plays that clip's
                    // path.
                    if (mAudioList.size() > position) {
                        FileBean b = mAudioList.get(position);
                        String path = b.getFilePath();
                        startPlaying(path, position);
                    }
                }

                @Override
                public void onRemove(int position) {
                    mAudioList.remove(position);
                    setAudioData();
                }

            });
            mGvAudios.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }

    }

    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        // The adapter exists only after setAudioData has run, so playback completion stops the
        // animation only once the grid has been built.
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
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
            if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
                getResources().getString(R.string.please_check);
            } else if (s.equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR)) {
                MyToastUtils.showToast(st1);
            }
        }
    }

}
