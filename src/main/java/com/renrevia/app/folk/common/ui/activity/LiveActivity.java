/*
 * Plays one camera's live stream with the Tencent TXLivePlayer and gives the user controls around
 * it: a grid for switching cameras, favorite and unfavorite, snapshot, face detection on a
 * snapshot, a screen recording of up to one minute, orientation switching and a screen lock.
 * onCreate fills the camera grid from a detail request, creates the player and asks the server for
 * the current camera's play URL. When the URL arrives, startPlay checks it and picks a play type,
 * and the player's events then drive the loading spinner, the reload view and whether the option
 * buttons can be pressed. mPlayUrl lets onResume restart playback after onStop has stopped it, the
 * static isTriming carries an active recording into a new instance, and addCameraLog reports each
 * action with the mLoggerId the server last returned. initPlayer needs cameraEntity to be
 * non-null, and cb_trim's listener must be set before initTrimStatus checks the box.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MonitorLiveAdapter;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.CameraDetailBean;
import com.renrevia.app.folk.common.bean.CameraLoggerBean;
import com.renrevia.app.folk.common.bean.camera.CameraUrlBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CameraAddFavoriteParam;
import com.renrevia.app.folk.common.net.param.CameraFavoriteDelParam;
import com.renrevia.app.folk.common.net.param.CameraLoggerParam;
import com.renrevia.app.folk.common.net.param.CameraUrlParam;
import com.renrevia.app.folk.common.net.result.CameraDetailResult;
import com.renrevia.app.folk.common.net.result.CameraLoggerResult;
import com.renrevia.app.folk.common.net.result.CameraUrlResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.AlbumNotifyHelper;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.TrimVideoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 使用 RTMP SDK 播放直播的页面
 */
@EActivity
public class LiveActivity extends BaseActivity implements ITXLivePlayListener {

    /**
     * Screen-type values for mActivityType; initPlayer is the only place that assigns it, always
     * to ACTIVITY_TYPE_LIVE_PLAY, and checkPlayUrl accepts only the live and realtime types.
     */
    public static final int ACTIVITY_TYPE_PUBLISH = 1;
    public static final int ACTIVITY_TYPE_LIVE_PLAY = 2;
    public static final int ACTIVITY_TYPE_VOD_PLAY = 3;
    public static final int ACTIVITY_TYPE_LINK_MIC = 4;
    public static final int ACTIVITY_TYPE_REALTIME_PLAY = 5;
    /**
     * Prefix that trimVideo() expects on the copied resource files: a camera URL ending in "a.mp4"
     * is matched to a copied file named "ba.mp4".
     */
    private static final String VIDEO_PREFIX = "b";

    private static final int CACHE_STRATEGY_FAST = 1;  //极速
    private static final int CACHE_STRATEGY_SMOOTH = 2; //流畅
    private static final int CACHE_STRATEGY_AUTO = 3;  //自动

    private static final float CACHE_TIME_FAST = 1.0f;
    private static final float CACHE_TIME_SMOOTH = 5.0f;

    private static final String TAG = LiveActivity.class.getSimpleName();
    /**
     * Request code for the storage permission request; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_CODE = 7777;
    /**
     * Static; stopPlay unchecks the box, which clears it, when the screen stops, so a new screen's
     * initTrimStatus does not start a recording that had already ended.
     */
    private static boolean isTriming = false;


    /**
     * Chooses which branch of checkPlayUrl decides mPlayType.
     */
    protected int mActivityType;        // 直播、点播、实时
    private long mId;
    private String mPlayUrl;
    private int mCurrentRenderMode;
    private int mCurrentRenderRotation;
    private boolean mHWDecode = false;

    /**
     * Created once in initPlayer and set to null in release, so stopPlay checks it for null before
     * using it.
     */
    private TXLivePlayer mLivePlayer = null;
    @ViewById(resName = "video_view")
    TXCloudVideoView mPlayerView;

    /**
     * Written by checkPlayUrl just before startPlay passes it to the player; it stays stale until
     * a URL passes the check.
     */
    private int mPlayType = 0;
    /**
     * Taken when startPlay succeeds; onPlayEvent subtracts it from the time of the first
     * PLAY_EVT_PLAY_BEGIN to log how long the first render took.
     */
    private long mStartPlayTS = 0;

    private boolean mIsPlaying;
    @ViewById(resName = "pb_loading")
    ProgressBar mVideoLoading;
    @ViewById(resName = "reloadLayout")
    View mReloadView;

    private boolean mRecordFlag = false;
    /**
     * When true, onRecordComplete deletes the recorded video and cover instead of saving them;
     * streamRecord resets it to false before each new recording.
     */
    private boolean mCancelRecordFlag = false;
    private boolean mIsLogShow = false;
    @ViewById(resName = "iv_favorite")
    ImageView iv_favorite;
    @ViewById(resName = "tv_favorite")
    TextView tv_favorite;
    @ViewById(resName = "tv_Screenshot")
    TextView mTvScreenshot;
    @ViewById(resName = "tv_face")
    TextView mTvFace;
    @ViewById(resName = "iv_change_back")
    ImageView mIvSwitch;
    @ViewById(resName = "rl_parent")
    ViewGroup mVideoViewParent;
    @ViewById(resName = "iv_back")
    View mIvBack;
    @ViewById(resName = "iv_lock_screen")
    ImageView ivLockScreen;
    @ViewById(resName = "ll_controller_top")
    ViewGroup mTopController;
    @ViewById(resName = "tv_video_title_2")
    TextView mTvVideoTitle2;
    @ViewById(resName = "ll_controller_bottom")
    ViewGroup mBottomController;
    @ViewById(resName = "tv_video_title")
    TextView tvVideoTitle;
    @Extra
    CameraBean.CamerasEntity cameraEntity;
    @Extra
    long videoId;
    @ViewById(resName = "ll_parent")
    RelativeLayout rl_parent;
    /**
     * Orientation last requested through changeScreenOrientation. The orientation detector
     * compares it with the device angle, and it is written into the saved instance state.
     */
    private boolean isPort = true;
    @ViewById(resName = "cb_trim")
    CheckBox cb_trim;
    /**
     * Trim window bounds in milliseconds; trimVideo(String) divides them by 1000 into whole
     * seconds, and every trim outcome resets both to 0.
     */
    private long trimEndTime = 0;
    private long trimStartTime = 0;
    private List<CameraBean.CamerasEntity> data;
    private HashMap<Integer, String> mCameraMap = new HashMap<>();
    @ViewById(resName = "gv_live")
    GridView gv_live;
    private View mEmptyView;
    MonitorLiveAdapter adapter;
    /**
     * Flipped on each tap of the player view, after its old value has been passed to
     * updateVideoController. On the first tap false is passed, so visible is true and the
     * controllers are shown.
     */
    private boolean mVideoFocus = false;
    private boolean mCollected;
    /**
     * Works with mUrlEntity so that getPlayUrl keeps at most one request per camera in flight and
     * can tell a stale reply from the current one.
     */
    private AtomicBoolean mGettingUrl = new AtomicBoolean(false);
    private CameraBean.CamerasEntity mUrlEntity;
    private TXLivePlayConfig mPlayConfig;
    /**
     * Layout params are built once in init and reused on every rotation, so no allocation happens
     * in onConfigurationChanged.
     */
    private int mVideoHeight;
    private LinearLayout.LayoutParams mPortraitParams;
    private LinearLayout.LayoutParams mLandscapeParams;
    private RelativeLayout.LayoutParams mLandVideoParams;
    private RelativeLayout.LayoutParams mPortVideoParams;
    private MyOrientationDetector myOrientationDetector;
    private RotateObserver mRotationObserver;
    @ViewById(resName = "ll_controls")
    LinearLayout ll_controls;
    /**
     * mVideoDuration is the stop time minus mStartRecordTime. For example, a start at 10,000 ms
     * and a stop at 40,000 ms give 30,000 ms, which is passed to the media store when the
     * recording completes.
     */
    private long mStartRecordTime;
    private long mVideoDuration;
    private String mLoggerType = "cameraPlay";
    /**
     * 0 asks the server for a new log entry; addCameraLog replaces it with the id in each
     * successful reply, so later logs refer to that entry.
     */
    private long mLoggerId = 0;
    private String trimPath;
    private String savePath;
    /**
     * Created on the thread that builds the activity, so its toasts run on the main looper even
     * when trim callbacks come from the worker thread. Code -11 carries an error text in obj and
     * -12 means success, and both clear isTriming.
     */
    private Handler cutHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case -11:
                    String toastMsg = (String) msg.obj;
                    Toast.makeText(LiveActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                    isTriming = false;
                    break;
                case -12:
                    Toast.makeText(LiveActivity.this, "录屏成功", Toast.LENGTH_LONG).show();
                    isTriming = false;
                    break;

            }
        }
    };

    /**
     * The order matters here. init creates the layout params and the orientation detector that
     * onResume enables, initViews sets up the grid list before getCameraDetail can fill it,
     * initPlayer calls getId on cameraEntity, and cb_trim's listener has to exist before
     * initTrimStatus checks the box.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_1);

        init();
        initViews();
        initCameraStatus(savedInstanceState);
        initPlayer();
        updateCameraStatus(cameraEntity);
        initTrimStatus();
        initRequestPermission();
    }

    private void init() {
        // Fixed video height used by both portrait layout params.
        mVideoHeight = getResources().getDimensionPixelSize(R.dimen.live_video_height);
        mPortraitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mVideoHeight);
        mLandscapeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mLandVideoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // In landscape the video is stretched to all four parent edges and centred.
        mLandVideoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLandVideoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mLandVideoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLandVideoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLandVideoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPortVideoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mVideoHeight);
        mPortVideoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Only created here; onResume enables it and onPause disables it.
        myOrientationDetector = new MyOrientationDetector(this);
        getResources().getDimensionPixelSize(R.dimen.live_controller_bottom_bar_height);
    }

    /**
     * Runtime permissions exist only from API 23, so older versions skip the request and rely on
     * the permission granted at install.
     */
    private void initRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_PERMISSION_WRITE_EXTERNAL_CODE);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_WRITE_EXTERNAL_CODE) {
            // Returns early on empty or mismatched arrays so that grantResults[0] cannot go out of
            // bounds.
            if (permissions == null || grantResults == null || permissions.length <= 0 || permissions.length != grantResults.length) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //检查到有SD卡写权限
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Both save overloads store the camera under "bean", which initCameraStatus reads back on
     * re-creation; nothing is stored when cameraEntity is null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (cameraEntity != null) {
            outState.putSerializable("bean", cameraEntity);
            outState.putBoolean("isPort", isPort);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraEntity != null) {
            outState.putSerializable("bean", cameraEntity);
            outState.putBoolean("isPort", isPort);
        }
    }

    /**
     * The observer is registered and the detector enabled on every resume. onStop calls stopPlay,
     * so playback is restarted here from the last known URL. On the first resume mPlayUrl is still
     * null because the URL request is pending, and its reply starts playback instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mRotationObserver.startObserver();
        myOrientationDetector.enable();
        if (mPlayUrl != null) {
            startPlay(mPlayUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Orientation angles are not needed while the screen is not in front.
        myOrientationDetector.disable();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopPlay also ends a running recording by unchecking cb_trim, which fires its listener.
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void onBackPressed() {
        // Stops playback, including any recording, before the default back handling finishes the
        // activity.
        stopPlay();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "onConfigurationChanged---->" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        Log.e(TAG, "onConfigurationChanged---->" + newConfig.orientation);
        // Switches the parent layout and the visible controls to match the new orientation.
        updateVideoController();
    }

    private void initViews() {
        // The empty view is shown by the GridView while the camera list has no items.
        mEmptyView = findViewById(R.id.emptyView);
        TextView emptyTextView = (TextView) findViewById(R.id.emptyTextView);
        emptyTextView.setText(R.string.no_live_video_nearby);
        data = new ArrayList<>();
        adapter = new MonitorLiveAdapter(data, this);
        gv_live.setAdapter(adapter);
        gv_live.setEmptyView(mEmptyView);
        // Taps are ignored while recording and when the tapped camera is already the current one.
        // Otherwise the outgoing and then the incoming camera id are logged with the current
        // mLoggerId and type, playback is stopped, the spinner is shown and the option buttons are
        // disabled until the new stream begins.
        gv_live.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (cb_trim.isChecked()) {
                    MyToastUtils.showToast("正在录屏");
                    return;
                }
                if (data != null) {
                    CameraBean.CamerasEntity entity = data.get(position);
                    if (videoId != entity.getId()) {
                        cameraEntity = entity;
                        videoId = cameraEntity.getId();
                        addCameraLog(mId, mLoggerId, mLoggerType);
                        mId = videoId;
                        addCameraLog(mId, mLoggerId, mLoggerType);
                        stopPlay();
                        startLoadingAnimation();
                        hiddenVideoError();
                        disableOptionBtn();
                        if (cameraEntity != null) {
                            getPlayUrl(entity);
                        } else {
                            getCameraDetail();
                        }
                        updateCameraStatus(entity);
                    }
                }
            }
        });
        // Fires for user taps and also for setChecked calls from stopPlay, initTrimStatus, a
        // resolution change and the one-minute limit, so every path that starts or stops a
        // recording also logs it. A new recording resets mLoggerId to 0, and stopping logs with
        // the id the server returned for the start.
        cb_trim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    isTriming = true;
                    cb_trim.setText(R.string.end_recording_screen);
                    mLoggerType = "screenRecording";
                    mLoggerId = 0;
                    addCameraLog(mId, mLoggerId, mLoggerType);
                } else {
                    isTriming = false;
                    cb_trim.setText(R.string.start_recording_screen);
                    mLoggerType = "screenRecording";
                    addCameraLog(mId, mLoggerId, mLoggerType);
                }
                // Passes the new flag state straight through, so streamRecord starts a recording
                // on true and stops it on false.
                streamRecord(isTriming);
            }
        });
    }

    /**
     * On re-creation the camera comes from the saved "bean". The detail list is requested only
     * when nothing was saved, and on a fresh start the static seek position is also cleared.
     */
    private void initCameraStatus(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cameraEntity = (CameraBean.CamerasEntity) savedInstanceState.getSerializable("bean");
            if (cameraEntity != null) {
                setCurrentVideoPath(cameraEntity);
            } else {
                getCameraDetail();
            }
        } else {
            vvSeekPosition = 0;
            getCameraDetail();
        }
    }

    private static long vvSeekPosition = 0;

    private void setCurrentVideoPath(CameraBean.CamerasEntity cameraEntity) {

    }

    /**
     * Defaults are adaptive rendering with portrait rotation. cameraEntity must be non-null here
     * because getId is called on it, even though getPlayUrl itself ignores a null camera.
     */
    private void initPlayer() {
        disableOptionBtn();
        mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
        mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
        mActivityType = ACTIVITY_TYPE_LIVE_PLAY;
        mPlayConfig = new TXLivePlayConfig();
        if (mLivePlayer == null) {
            // The player is created only if none exists, so calling this again does not replace a
            // running player.
            mLivePlayer = new TXLivePlayer(this);
        }
        mPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVideoController(mVideoFocus);
                mVideoFocus = !mVideoFocus;
            }
        });
        // Built with a Handler on the current thread so that onChange is delivered there; it is
        // registered in onResume.
        mRotationObserver = new RotateObserver(new Handler());
        getPlayUrl(cameraEntity);
        mId = cameraEntity.getId();
        addCameraLog(mId, mLoggerId, mLoggerType);
    }

    //日志统计
    private void addCameraLog(long id, long loggerId, String type) {
        CameraLoggerParam param = new CameraLoggerParam(myPrefs.sessionId().get());
        param.setId(id);
        param.setLoggerId(loggerId);
        param.setType(type);
        Call<CameraLoggerResult> call = userBiz.cameraLoggerAdd(param);
        call.enqueue(new MyCallback<CameraLoggerResult>(this, call) {
            @Override
            public void onSuccessRequest(CameraLoggerResult result) {
                CameraLoggerBean bean = result.getData();
                if (bean != null) {
                    mLoggerId = bean.getLoggerId();
                }
            }

            @Override
            public void onFailureRequest(Call<CameraLoggerResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }

        });

    }

    /**
     * Landscape makes the parent fill the screen, shows the lock button, the shrink icon and the
     * title, and hides the lower control list; portrait restores the fixed-height parent and
     * reverses each of these.
     */
    private void updateVideoController() {
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            mVideoViewParent.setLayoutParams(mLandscapeParams);
            ivLockScreen.setVisibility(View.VISIBLE);
            mIvSwitch.setImageResource(R.drawable.ic_live_shrink);
            tvVideoTitle.setVisibility(View.VISIBLE);
            ll_controls.setVisibility(View.GONE);
        } else {
            mVideoViewParent.setLayoutParams(mPortraitParams);
            ivLockScreen.setVisibility(View.GONE);
            mIvSwitch.setImageResource(R.drawable.ic_live_enlarge);
            tvVideoTitle.setVisibility(View.GONE);
            ll_controls.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the URL of the first list item whose city id matches the given camera's, or null for
     * a null camera, an empty list or no match.
     */
    private String getVideoPath(CameraBean.CamerasEntity camera) {
        String videoUrl = null;
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                CameraBean.CamerasEntity entity = data.get(i);
                if (camera != null && camera.getCityId() == entity.getCityId()) {
                    videoUrl = entity.getUrl();
                    break;
                }
            }
        }
        return videoUrl;
    }


    /**
     * Strips the extension from the file name of a path. Examples: "a/b.mp4" gives "b", "a.b.mp4"
     * gives "a.b", "clip." gives "clip", ".mp4" gives "mp4", and "noext" and "." are returned
     * unchanged. An empty or null url gives null.
     */
    private String getNameFromUrl(String url) {
        String name = null;
        if (TextUtils.isEmpty(url)) {
            return name;
        }
        File videoFile = new File(url);
        name = videoFile.getName();
        String dot = ".";
        int lastIndex = name.lastIndexOf(dot);
        if (lastIndex == 0) {
            if (name.length() > 1) {
                name = name.substring(lastIndex + 1);
            }
        } else if (lastIndex == name.length() - 1) {
            if (name.length() > 1) {
                name = name.substring(0, lastIndex);
            }
        } else if (lastIndex != -1 && name.length() - 1 > lastIndex) {
            name = name.substring(0, lastIndex);
        }
        return name;
    }

    private boolean isCollected(CameraBean.CamerasEntity entity) {
        // A favourate value of exactly 1 counts as collected; a null camera counts as not
        // collected.
        return entity != null ? entity.getFavourate() == 1 : false;
    }

    /**
     * Makes the given camera the current one: videoId becomes its id, or 0 for null, and both
     * title views and the favorite state follow it.
     */
    public void updateCameraStatus(CameraBean.CamerasEntity entity) {
        cameraEntity = entity;
        videoId = cameraEntity != null ? cameraEntity.getId() : 0;
        String videoTitle = entity != null ? entity.getName() : "";
        tvVideoTitle.setText(videoTitle);
        mTvVideoTitle2.setText(videoTitle);
        if (tvVideoTitle != null) {
            if (entity != null) {
                tvVideoTitle.setText(entity.getName());
            } else {
                tvVideoTitle.setText("");
            }
        }
        updateCameraStatus(isCollected(entity));
    }

    /**
     * The selected state of the favorite icon and label mirrors mCollected, which onViewClick uses
     * to choose between adding and deleting.
     */
    public void updateCameraStatus(boolean collected) {
        mCollected = collected;
        iv_favorite.setSelected(mCollected);
        tv_favorite.setSelected(mCollected);
    }

    /**
     * Checking the box fires cb_trim's listener, which calls streamRecord(true), so a recording
     * flagged by an earlier instance starts again on this player.
     */
    private void initTrimStatus() {
        if (isTriming) {
            cb_trim.setChecked(true);
        }
    }

    /**
     * Dispatches by view id. Snapshot and face detection are asynchronous, so their log is sent
     * before the image is saved. Reload asks for the URL again and swaps the reload view for the
     * spinner.
     */
    @Click(resName = {"iv_back", "tv_favorite", "iv_favorite", "iv_end", "tv_feedback", "tv_Screenshot", "tv_face",
            "iv_change_back", "iv_lock_screen", "reloadView"})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_favorite) {
            if (mCollected) {
                deleteFavorite();
            } else {
                addFavorite();
            }
        } else if (id == R.id.tv_favorite) {
            if (mCollected) {
                deleteFavorite();
            } else {
                addFavorite();
            }
        } else if (id == R.id.iv_end) {
            finish();
        } else if (id == R.id.tv_feedback) {
            FeedbackAddActivity_.intent(this).start();
        } else if (id == R.id.tv_Screenshot) {
            snapshot();
            mLoggerType = "screenShot";
            addCameraLog(mId, mLoggerId, mLoggerType);
        } else if (id == R.id.tv_face) {
            face();
            mLoggerType = "faceDetect";
            addCameraLog(mId, mLoggerId, mLoggerType);
        } else if (id == R.id.iv_change_back) {
            changeScreenOrientation();
        } else if (id == R.id.iv_lock_screen) {
            updateScreenLock();
        } else if (id == R.id.reloadView) {
            getPlayUrl(cameraEntity);
            mReloadView.setVisibility(View.GONE);
            startLoadingAnimation();
        }
    }

    /**
     * The option buttons become clickable only on PLAY_EVT_PLAY_BEGIN and are disabled on a camera
     * switch, on loading and on a playback error, so snapshot, face detection and recording act on
     * a running stream.
     */
    private void enableOptionBtn() {
        mTvScreenshot.setClickable(true);
        mTvFace.setClickable(true);
        cb_trim.setClickable(true);
    }

    private void disableOptionBtn() {
        mTvScreenshot.setClickable(false);
        mTvFace.setClickable(false);
        cb_trim.setClickable(false);
    }

    @SuppressLint("StaticFieldLeak")
    private void captureAsync(Context context, String url, long currentPosition, String dir) {
        CaptureScreenTask task = new CaptureScreenTask(context, url, currentPosition, dir);
        task.execute();
    }

    /**
     * The data source follows the url's form: a leading "/" means a file path, a leading "android"
     * means a content-style Uri, and anything else is opened as a network URL with empty headers.
     * The position in ms is multiplied by 1000 into microseconds, so 2,500 ms asks for the sync
     * frame nearest 2,500,000 µs.
     */
    @Nullable
    private static Bitmap captureScreen(@NonNull final Context context,
                                        @NonNull final String url,
                                        final long currentPosition) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("/")) {
                retriever.setDataSource(url);
            } else if (url.startsWith("android")) {
                retriever.setDataSource(context, Uri.parse(url));
            } else {
                retriever.setDataSource(url, new HashMap());
            }
            bitmap = retriever.getFrameAtTime(currentPosition * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return bitmap;
    }

    /**
     * Copies the bundled resources with the prefix into the trim directory, then looks for the
     * copy named after the current camera's URL file. If nothing was copied or the camera is not
     * found in the list, it trims the camera URL directly, or shows a toast when there is no URL.
     */
    private void trimVideo() {
        getCutDir();
        String trimDir = getTrimDir();
        List<String> stringPath = CommonUtil.copyResToSdcard(this, VIDEO_PREFIX, trimDir);
        CameraBean.CamerasEntity entity = getCameraEntity(data, videoId);
        if (stringPath == null || entity == null) {
            String url = entity != null ? entity.getUrl() : null;
            if (TextUtils.isEmpty(url)) {
                MyToastUtils.showToast(getResources().getString(R.string.unable_to_intercept_the_current_video));
            } else {
                trimVideo(url);
            }
            return;
        }
        String url = entity.getUrl();
        String cacheVideoPath = null;
        if (!TextUtils.isEmpty(url)) {
            File videoFile = new File(url);
            String name = videoFile.getName();
            for (String targetFile : stringPath) {
                if (new File(targetFile).getName().equals(VIDEO_PREFIX + name)) {
                    cacheVideoPath = targetFile;
                    break;
                }
            }
        }
        // A trim starts only when a matching copy was found and it exists on disk.
        if (cacheVideoPath != null) {
            File file = new File(cacheVideoPath);
            if (file.exists()) {
                trimVideo(cacheVideoPath);
            }
        }
    }

    private String getLocalPath(String prefix, long videoId) {
        String path = null;
        if (mCameraMap.containsKey(videoId)) {
            File videoFile = new File(getTrimDir(), prefix + videoId + ".mp4");
            path = videoFile.getAbsolutePath();
        }
        return path;
    }

    /**
     * The directory is derived from the download library's root path by replacing "/cache" with
     * "/trim", so "/x/cache" becomes "/x/trim". It is created when missing.
     */
    private String getTrimDir() {
        File f = new File(FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/trim"));
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /**
     * Same derivation as getTrimDir, but with "/_cut", so "/x/cache" becomes "/x/_cut".
     */
    private String getCutDir() {
        File file = new File(FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/_cut"));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Registers a callback on the shared TrimVideoUtils instance and then runs the trim on a new
     * thread. Results reach the UI only through cutHandler messages, and success, error and
     * exception all reset isTriming and the trim window.
     */
    private void trimVideo(final String path) {
        Log.e("aaa", "trimVideo path    " + path);

        TrimVideoUtils trimVideoUtils = TrimVideoUtils.getInstance();
        trimVideoUtils.setTrimCallBack(new TrimVideoUtils.TrimFileCallBack() {
            @Override
            public void trimCallback(boolean isNew, long startS, long endS, long vTotal, File file, File trimFile) {
                Log.e("aaa", "isNew : " + isNew);
                Log.e("aaa", "startS : " + startS);
                Log.e("aaa", "endS : " + endS);
                Log.e("aaa", "vTotal : " + vTotal);
                Log.e("aaa", "file : " + file.getAbsolutePath());
                Log.e("aaa", "trimFile : " + trimFile.getAbsolutePath());
                cutHandler.sendEmptyMessage(-12);
                // The saved clip is added to the media store with the total length reported by the
                // trim when a save path was set.
                if (LiveActivity.this.savePath.length() != 0) {
                    CommonUtil.insertVideoToMediaStore(LiveActivity.this, LiveActivity.this.savePath, vTotal);
                }
                trimPath = path;
                isTriming = false;
                trimStartTime = 0;
                trimEndTime = 0;
            }

            @Override
            public void trimError(int eType) {

                // Error types -9 and -10 each get their own message and any other type gets a
                // generic failure text; the message is posted as code -11.
                Message msg = new Message();
                msg.what = -11;
                switch (eType) {
                    case -9:
                        msg.obj = "停止裁剪";
                        break;
                    case -10:
                        msg.obj = "视频文件不存在";
                        break;
                    default:
                        msg.obj = "裁剪失败";
                        break;
                }
                cutHandler.sendMessage(msg);
                isTriming = false;
                trimStartTime = 0;
                trimEndTime = 0;
            }
        });
        String videoPath = path;
        path.replace("trim", "_cut");
        String medie = new File(getSharpVideoDir(), new File(path).getName()).getAbsolutePath();
        /*设置裁剪文件地址以及名字*/
        savePath = medie.replace(".mp4", "_") + (System.currentTimeMillis() / 1000) + "_cut.mp4";

        final File file = new File(videoPath);
        final File trimFile = new File(savePath);

        /*开始时间和结束时间，单位(秒)*/
        final long startS = trimStartTime / 1000;
        final long endS = trimEndTime / 1000;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TrimVideoUtils.getInstance().startTrim(true, startS, endS, file, trimFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    TrimVideoUtils.getInstance().setTrimCallBack(null);
                    isTriming = false;
                    trimStartTime = 0;
                    trimEndTime = 0;
                }
            }
        }).start();
    }

    /**
     * With focus on API 19 and above, the window goes into sticky immersive fullscreen behind a
     * transparent status bar. Gaining focus then hides the controllers, because
     * updateVideoController shows them only when focus is false.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e(TAG, "onWindowFocusChanged#hasFocus  " + hasFocus);
        setStatuBarColor(getResources().getColor(R.color.touming));
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        updateVideoController(hasFocus);
    }

    /**
     * Controllers are shown when focus is false. In landscape a selected lock keeps both bars
     * hidden whatever the focus, and the title stays visible; in portrait the lock button and the
     * title are always hidden.
     */
    private void updateVideoController(boolean focus) {
        boolean visible = !focus;
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            ivLockScreen.setVisibility(visible ? View.VISIBLE : View.GONE);
            tvVideoTitle.setVisibility(View.VISIBLE);
            if (ivLockScreen.isSelected()) {
                setViewVisibility(mTopController, false);
                setViewVisibility(mBottomController, false);
            } else {
                setViewVisibility(mTopController, visible);
                setViewVisibility(mBottomController, visible);
            }

        } else {
            setViewVisibility(mTopController, visible);
            setViewVisibility(mBottomController, visible);
            ivLockScreen.setVisibility(View.GONE);
            tvVideoTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Refused while a recording runs. Otherwise it flips between the fixed portrait and landscape
     * orientations and re-enables the detector, which turns itself off once the device angle
     * matches the orientation just requested.
     */
    private void changeScreenOrientation() {
        if (isTriming) {
            MyToastUtils.showToast("正在录屏");
            return;
        }
        myOrientationDetector.enable();
        if (isPort) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isPort = false;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isPort = true;
        }
    }

    /**
     * Requests the camera detail for videoId with the session id. A status of 1 with data replaces
     * the grid list; failures and other statuses leave the grid unchanged.
     */
    void getCameraDetail() {
        CameraFavoriteDelParam param = new CameraFavoriteDelParam(videoId, myPrefs.sessionId().get());
        Call<CameraDetailResult> call = userBiz.cameraDetail(param);
        call.enqueue(new MyCallback<CameraDetailResult>(this, call) {

            @Override
            public void onSuccessRequest(CameraDetailResult result) {
                if (result.getStatus() == 1 && result.getData() != null) {
                    CameraDetailBean bean = result.getData();
                    setCameraData(bean.getCameras());
                }
            }

            @Override
            public void onFailureRequest(Call<CameraDetailResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Only a status of 1 shows the toast and marks the camera as collected; any other reply or a
     * failure leaves the favorite state unchanged.
     */
    void addFavorite() {
        CameraAddFavoriteParam param = new CameraAddFavoriteParam(videoId, myPrefs.sessionId().get());
        Call<EmptyResult> call = userBiz.cameraAddFavorite(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast(getResources().getString(R.string.collection_success));
                    updateCameraStatus(true);
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Mirrors addFavorite: only a status of 1 clears the collected state.
     */
    void deleteFavorite() {
        CameraFavoriteDelParam param = new CameraFavoriteDelParam(videoId, myPrefs.sessionId().get());
        Call<EmptyResult> call = userBiz.cameraFavoriteDel(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast(getResources().getString(R.string.canceled_collection));
                    updateCameraStatus(false);
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private CameraBean.CamerasEntity getCameraEntity(List<CameraBean.CamerasEntity> list, long videoId) {
        CameraBean.CamerasEntity entity = null;
        if (list != null) {
            for (CameraBean.CamerasEntity item : list) {
                if (item.getCityId() == videoId) {
                    entity = item;
                    break;
                }
            }
        }
        return entity;
    }

    /**
     * Clears the list and refills it in place, so the list object given to the adapter in
     * initViews stays the same. A null list leaves it empty, and the grid then shows its empty
     * view.
     */
    private void setCameraData(List<CameraBean.CamerasEntity> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The wrapper returns the audio service from the application context instead of from the
     * activity, and passes every other service request to the normal lookup.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if ("audio".equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    /**
     * Locking fixes the current orientation, stops the detector and hides both control bars;
     * unlocking returns to sensor-driven rotation, restarts the detector and shows the bars again.
     */
    private void updateScreenLock() {
        ivLockScreen.setSelected(!ivLockScreen.isSelected());
        if (ivLockScreen.isSelected()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            myOrientationDetector.disable();
            mTopController.setVisibility(View.GONE);
            mBottomController.setVisibility(View.GONE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            myOrientationDetector.enable();
            mTopController.setVisibility(View.VISIBLE);
            mBottomController.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Watches the system auto-rotate setting. It is registered in onResume and unregistered in
     * release, and changes reach updateView, which only logs them.
     */
    private class RotateObserver extends ContentObserver {

        ContentResolver contentResolver;

        public RotateObserver(Handler handler) {
            super(handler);
            contentResolver = getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateView(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
        }

        public void startObserver() {
            contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            contentResolver.unregisterContentObserver(this);
        }
    }

    private void updateView(boolean selfChange) {
        Log.e(TAG, "updateView--->" + selfChange);
    }

    /**
     * Returns true only when the URL passes checkPlayUrl and the player's startPlay returns 0. The
     * view, listener, decode mode, rotation, render mode and config are set again on every call,
     * because stopPlay detaches the listener.
     */
    private boolean startPlay(String playUrl) {
        boolean isPlaying = false;
        if (checkPlayUrl(playUrl)) {
            mLivePlayer.setPlayerView(mPlayerView);
            mLivePlayer.setPlayListener(this);
            mLivePlayer.enableHardwareDecode(mHWDecode);
            // 设置播放器渲染模式
            mLivePlayer.setRenderRotation(mCurrentRenderRotation);
            mLivePlayer.setRenderMode(mCurrentRenderMode);
            // 设置播放器配置
            mLivePlayer.setConfig(mPlayConfig);
            int result = mLivePlayer.startPlay(playUrl, mPlayType);
            if (result == 0) {
                Log.w("video render", "timetrack start play");
                startLoadingAnimation();
                isPlaying = true;
                mStartPlayTS = System.currentTimeMillis();

            }
        }
        return isPlaying;
    }

    /**
     * When cb_trim is checked, unchecking it fires its listener, which calls streamRecord(false)
     * and so stopRecord. When it is not checked, stopRecord is called directly, so the recording
     * is stopped once on either path. The listener is detached before stopping, so no events
     * arrive after this.
     */
    private void stopPlay() {
        stopLoadingAnimation();
        if (mLivePlayer != null) {
            if (cb_trim.isChecked()) {
                cb_trim.setChecked(false);
            } else {
                mLivePlayer.stopRecord();
            }
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
        mIsPlaying = false;
    }

    private boolean checkPlayUrl(final String playUrl) {
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://") && !playUrl.startsWith("/"))) {
            Toast.makeText(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        switch (mActivityType) {
            case ACTIVITY_TYPE_LIVE_PLAY:
                if (playUrl.startsWith("rtmp://")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
                } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".m3u8")) {
                    mPlayType = 3;
                } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
                } else {
                    Toast.makeText(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case ACTIVITY_TYPE_REALTIME_PLAY:
                mPlayType = 5;
                break;
            default:
                Toast.makeText(getApplicationContext(), "播放地址不合法，目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
                return false;
        }
        return true;
    }

    /**
     * Player events drive the UI. Begin enables the option buttons, a disconnect or the end of the
     * stream stops playback and shows the reload view, loading disables the buttons, and the first
     * I-frame hides the spinner. A resolution change unchecks cb_trim, which ends any recording.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        final String playEventLog = "receive event: " + event + ", " + param.getString(TXLiveConstants.EVT_DESCRIPTION);
        Log.d(TAG, playEventLog);

        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();
            hiddenVideoError();
            enableOptionBtn();
            Log.d("AutoMonitor", "PlayFirstRender,cost=" + (System.currentTimeMillis() - mStartPlayTS));
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            stopPlay();
            stopLoadingAnimation();
            showVideoError();
            disableOptionBtn();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            startLoadingAnimation();
            hiddenVideoError();
            disableOptionBtn();
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            stopLoadingAnimation();
            hiddenVideoError();
        } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            cb_trim.setChecked(false);
        } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_ROTATION) {
            // Returning here skips the toast check below for rotation events.
            return;
        }

        // Negative events show the SDK's description as a toast; param must be non-null, since it
        // is also read for the log line above.
        if (event < 0) {
            Toast.makeText(getApplicationContext(), param.getString(TXLiveConstants.EVT_DESCRIPTION), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    private void startLoadingAnimationOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startLoadingAnimation();
            }
        });
    }

    private void stopLoadingAnimationOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLoadingAnimation();
            }
        });
    }

    private void startLoadingAnimation() {
        if (mVideoLoading != null) {
            mVideoLoading.setVisibility(View.VISIBLE);
        }
    }

    private void stopLoadingAnimation() {
        if (mVideoLoading != null) {
            mVideoLoading.setVisibility(View.GONE);
        }
    }

    private void showVideoErrorOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVideoError();
            }
        });
    }

    /**
     * Writes the visibility only when it differs from the current state.
     */
    private void showVideoError() {
        if (mReloadView.getVisibility() != View.VISIBLE) {
            mReloadView.setVisibility(View.VISIBLE);
        }
    }

    private void hiddenVideoErrorOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hiddenVideoError();
            }
        });
    }

    private void hiddenVideoError() {
        if (mReloadView.getVisibility() != View.GONE) {
            mReloadView.setVisibility(View.GONE);
        }
    }

    /**
     * Each start sets a new record listener before startRecord. Stopping records the elapsed time,
     * which onRecordComplete later passes to the media store.
     */
    private void streamRecord(boolean runFlag) {
        if (runFlag) {
            MyToastUtils.showToast(R.string.start_recording_screen_tip);
            mLivePlayer.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
                @Override
                public void onRecordEvent(int event, Bundle param) {

                }

                @Override
                public void onRecordProgress(long milliSecond) {
                    Log.d(TAG, "onRecordProgress:" + milliSecond);
                    // 录制满一分钟后自动停止
                    int progress = (int) (milliSecond * 100 / (1 * 60000));
                    if (progress >= 100) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cb_trim.setChecked(false);
                            }
                        });
                    }
                }

                @Override
                public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                    Log.d(TAG, "onRecordComplete. errcode = " + result.retCode +
                            ", errmsg = " + result.descMsg + ", output = " +
                            result.videoPath + ", cover = " + result.coverPath);
                    if (mCancelRecordFlag) {
                        if (result.videoPath != null) {
                            File f = new File(result.videoPath);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        if (result.coverPath != null) {
                            File f = new File(result.coverPath);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    } else {
                        // On success the file is copied into the shared video directory under a
                        // timestamped name and added to the media store, and the start time and
                        // duration are reset. The success toast appears only when the copy
                        // succeeded; a nonzero retCode shows no toast.
                        if (result.retCode == 0) {
                            if (!TextUtils.isEmpty(result.videoPath)) {
                                String sharpDir = getSharpVideoDir().getAbsolutePath();
                                File src = new File(result.videoPath);
                                File dst = new File(sharpDir, getSharpVideoName());
                                boolean cpResult = CommonUtil.copy(src, dst);
                                long createTime = System.currentTimeMillis();
                                AlbumNotifyHelper.insertVideoToMediaStore(LiveActivity.this, dst.getAbsolutePath(), createTime, mVideoDuration);
                                mStartRecordTime = 0;
                                mVideoDuration = 0;
                                if (cpResult) {
                                    MyToastUtils.showToast(R.string.stream_record_success);
                                    return;
                                }
                            }
                            MyToastUtils.showToast(R.string.stream_record_fail);
                        }
                    }
                }
            });
            mCancelRecordFlag = false;
            mLivePlayer.startRecord(1);
            mStartRecordTime = System.currentTimeMillis();
        } else {
            mLivePlayer.stopRecord();
            mVideoDuration = System.currentTimeMillis() - mStartRecordTime;
        }
    }

    /**
     * The millisecond-resolution timestamp keeps consecutive recordings from sharing a name unless
     * two land in the same millisecond.
     */
    private String getSharpVideoName() {
        return "FOLK_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(new Date()) + ".mp4";
    }

    /**
     * Stops the player, destroys the video view and unregisters the settings observer; the player
     * and view fields are set to null afterwards.
     */
    private void release() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            mPlayerView = null;
        }
        mPlayConfig = null;
        if (mRotationObserver != null) {
            mRotationObserver.stopObserver();
        }
    }

    /**
     * The snapshot is delivered asynchronously. It counts as a success only when saving returns a
     * non-empty path to a file that exists, and a null bitmap or a failed save shows the failure
     * toast.
     */
    private void snapshot() {
        mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                if (bitmap != null) {
                    String path = CommonUtil.saveImageToGallery(LiveActivity.this, getSharpAlbumDir().getAbsolutePath(), bitmap);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        MyToastUtils.showToast(R.string.snapshot_success);
                        return;
                    }
                }
                MyToastUtils.showToast(R.string.snapshot_fail);
            }
        });
    }

    /**
     * Saves the snapshot first so that the face detection screen gets a file path; a null bitmap
     * shows the failure toast instead.
     */
    private void face() {
        mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                if (bitmap != null) {
                    String path = CommonUtil.saveImageToGallery(LiveActivity.this, getSharpAlbumDir().getAbsolutePath(), bitmap);
                    FaceDetectActivity_.intent(LiveActivity.this).imagePath(path).start();
                } else {
                    MyToastUtils.showToast(R.string.snapshot_fail);
                }
            }
        });
    }

    private void getPlayUrl(final CameraBean.CamerasEntity entity) {
        // The atomic flag lets only one URL request per camera be in flight; repeat requests for
        // the pending camera are ignored, another camera supersedes it, and a null camera is ignored.
        if (entity == null || (mGettingUrl.get() && entity == mUrlEntity)) {
            return;
        }
        mGettingUrl.set(true);
        mUrlEntity = entity;
        CameraUrlParam param = new CameraUrlParam(myPrefs.sessionId().get());
        param.setCameraId(entity.getCameraId());
        // Asks the server for a play URL for this camera's id with the "copy" decode type.
        param.setDecodeType("copy");
        Call<CameraUrlResult> call = userBiz.getPlayUrl(param);
        call.enqueue(new MyCallback<CameraUrlResult>(this, call) {
            @Override
            public void onSuccessRequest(CameraUrlResult result) {
                // A reply for a camera that is no longer mUrlEntity is dropped. If camera A's
                // request is pending and the user picks B, A's later reply neither starts playback
                // nor clears the flag.
                if (entity != mUrlEntity) {
                    return;
                }
                mGettingUrl.set(false);
                stopLoadingAnimation();
                if (result != null) {
                    CameraUrlBean urlBean = result.getData();
                    if (urlBean != null && !TextUtils.isEmpty(urlBean.getUrl())) {
                        startPlay(urlBean.getUrl());
                        // Stored so that onResume can restart the same stream after onStop; every
                        // failure path sets it back to null.
                        mPlayUrl = urlBean.getUrl();
                        mId = entity.getId();
                        mLoggerType = "cameraPlay";
                        addCameraLog(mId, mLoggerId, mLoggerType);
                        return;
                    }
                }
                showVideoError();
                mPlayUrl = null;
            }

            @Override
            public void afterRequest() {
                // Clears the flag only for the current camera, so a stale request finishing cannot
                // release the guard of a newer one.
                if (entity == mUrlEntity) {
                    mGettingUrl.set(false);
                }
            }

            @Override
            public void onFailureRequest(Call<CameraUrlResult> call, Throwable t) {
                if (entity != mUrlEntity) {
                    return;
                }
                mGettingUrl.set(false);
                stopLoadingAnimation();
                showVideoError();
                mPlayUrl = null;
            }
        });
    }

    /**
     * Grabs a frame in the background and saves it to the given directory; the toast in
     * onPostExecute runs on the main thread once the work finishes.
     */
    private static class CaptureScreenTask extends AsyncTask<String, String, Bitmap> {
        private Context context;
        private String url;
        private long currentPosition;
        private String dir;

        public CaptureScreenTask(Context context, String url, long currentPosition, String dir) {
            this.context = context;
            this.url = url;
            this.currentPosition = currentPosition;
            this.dir = dir;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap result = captureScreen(context, url, currentPosition);
            if (result != null) {
                CommonUtil.saveImageToGallery(context, dir, result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            MyToastUtils.showToast("已保存到雪亮相册");
        }
    }

    /**
     * Sorts the device angle into 0, 90, 180 or 270 when it falls strictly within 10 degrees of
     * one of them, and -1 otherwise, so 355 gives 0, 95 gives 90 and 45 gives -1. Once the angle
     * matches the orientation requested through isPort, the listener disables itself.
     */
    public class MyOrientationDetector extends OrientationEventListener {

        public MyOrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // An unknown angle returns at once, so it cannot disable the listener.
            if (orientation == ORIENTATION_UNKNOWN) return;
            int o = -1;
            if (orientation > 350 || orientation < 10) {//0度
                o = 0;
            } else if (orientation > 80 && orientation < 100) {//90度
                o = 90;
            } else if (orientation > 170 && orientation < 190) {//180度
                o = 180;
            } else if (orientation > 260 && orientation < 280) {//270度
                o = 270;
            }
            if (isPort) {
                if (o == 0 | o == 180) {
                    Log.e("aaa", "vvSeekPosition  " + vvSeekPosition + "  MyOrientationDetector");
                    disable();
                }
            } else {
                if (o == 90 | o == 270) {
                    Log.e("aaa", "vvSeekPosition  " + vvSeekPosition + "  MyOrientationDetector");
                    disable();
                }
            }
            int currentOrientation = getRequestedOrientation();

            Log.e(TAG, "currentOrientation===>" + currentOrientation);

        }
    }
}
