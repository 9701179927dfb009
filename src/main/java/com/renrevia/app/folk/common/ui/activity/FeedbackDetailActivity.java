/*
 * Shows one feedback record (a clue) and lets the user act on it. init draws whatever bean arrived
 * in the intent, and onResume fetches the detail by id and session, swaps in the returned bean,
 * and redraws together with its replies and progress list. The field mBean is shared state: the
 * render, the map click, and the handle, report and reply launches all read it. Pictures feed a
 * grid and a full-screen ViewPager preview, and audio plays through one MediaPlayer that is
 * released in onStop. Results from the handle and report screens lock the handle button, and a
 * result from the reply screen triggers a new fetch.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.FeedDetailFileAdapter;
import com.renrevia.app.folk.common.adapter.FeedbackProgressAdapter;
import com.renrevia.app.folk.common.adapter.RespondAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.clue.FeedbackBean;
import com.renrevia.app.folk.common.bean.clue.FeedbackDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FeedBackDetailParam;
import com.renrevia.app.folk.common.net.param.FeedSaveAdditionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.FeedbackDetailResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * AndroidAnnotations generates the FeedbackDetailActivity_ subclass that binds the extras and
 * views below; the other screens here are likewise started through generated classes such as
 * MapActivity_ and CueHandleActivity_.
 */
@EActivity(resName = "activity_feedback_detail_1")
public class FeedbackDetailActivity extends BaseActivity {

    private static final String TAG = FeedbackDetailActivity.class.getSimpleName();

    /**
     * getFeedDetail replaces this bean with the fetched detail object, so the null checks on it
     * only matter until the first successful fetch.
     */
    @Extra("OBJECT")
    FeedbackBean mBean;
    /**
     * Boxed, so it stays null when the extra is absent; it is passed unchanged into the detail
     * request.
     */
    @Extra
    Long id;
    /**
     * Defaults to 2 when no "type" extra is given; only the value 0, together with
     * isGridManager(), shows the submit bar in setData.
     */
    @Extra("type")
    int mFeedbackType = 2;

    @ViewById(resName = "tv_status")
    TextView tv_status;
    @ViewById(resName = "tv_type")
    TextView tv_type;
    @ViewById(resName = "tv_is_anonymous")
    TextView tv_annos;
    @ViewById(resName = "tv_submitter")
    TextView tv_submitter;
    @ViewById(resName = "tv_submit_time")
    TextView tv_time;
    @ViewById(resName = "tv_content")
    TextView tv_content;
    @ViewById(resName = "tv_location")
    TextView tv_location;
    @ViewById(resName = "gv_audios")
    GridView mGvAudios;

    @ViewById(resName = "mv_map")
    TextureMapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * Zoom level handed to showLocationAtMap each time the location is drawn.
     */
    private float mZoom = 19;

    @ViewById(resName = "lv_process")
    ListView mLvProcess;
    @ViewById(resName = "lv_respond")
    CustomListView lvReply;
    @ViewById(resName = "lv_feedAdd")
    CustomGridVeiw lv_feedAdd;
    @ViewById(resName = "ll_phone")
    LinearLayout llPhone;
    @ViewById(resName = "tv_phone")
    TextView tv_phone;
    @ViewById(resName = "ll_submit")
    LinearLayout mLlSubmit;//提交页面底部布局
    @ViewById(resName = "tv_handler")
    TextView mTvHandler;//处理提醒线索
    @ViewById(resName = "ll_handler")
    LinearLayout mLlHandler;

    @ViewById(resName = "viewPager")
    ViewPager viewPager;//预览媒体文件的界面
    @ViewById(resName = "sv_feedDetail")
    ScrollView sv_feedDetail;
    /**
     * Kept across renders so setAudioData can refresh it, and so the completion listener can stop
     * the play animation of the finished row.
     */
    private AudioAdapter<FileBean> mAudioAdapter;
    /**
     * Created lazily in startPlaying, reset for each new clip, and released and nulled in
     * stopPlaying, so the next play builds a fresh player.
     */
    private MediaPlayer mPlayer;

    private FeedDetailFileAdapter adapter;
    RespondAdapter respondAdapter;
    /**
     * Filled once in initListview from the bean's pictures; the preview pager takes its page count
     * and urls from this list.
     */
    private List<FileBean> data;

    /**
     * These request codes are matched in onActivityResult to tell which child screen returned.
     */
    private static final int REQUEST_CODE_HANDLE = 9900;//处理线索
    private static final int REQUEST_CODE_POST_COMMUNITY = 9901;//上报
    private static final int REQUEST_CODE_REPLY = 9902;//回复

    @AfterViews
    void init(){
        setTitleText(getResources().getString(R.string.clue_details));
        // Obtained before setData runs, because showLocationAtMap draws on this map.
        mBaiduMap = mapView.getMap();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap anywhere on the small map opens a full map screen centred on the record's
                // coordinates, with the confirm button, point and locating turned off; nothing
                // opens if either coordinate string is empty.
                if(mBean != null){
                    String lat = mBean.getLatitude();
                    String lng = mBean.getLongitude();
                    if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
                        double latitude = Double.parseDouble(lat);
                        double longitude = Double.parseDouble(lng);
                        MapActivity_.intent(FeedbackDetailActivity.this)
                                .showConfirmBtn(false)
                                .showPoint(false)
                                .needLocate(false)
                                .latLng(new LatLng(latitude, longitude))
                                .start();
                    }
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unhandled by this listener.
                return false;
            }
        });
        // Sets up the attachment grid and the preview pager first, so setData finds them ready.
        initListview();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the reply, handle or report screen or from the
        // background reloads the record, each time behind a loading dialog.
        getFeedDetail();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the player, so a clip does not keep playing once the screen is hidden.
        stopPlaying();
    }

    private void setData() {
        if(isGridManager() && mFeedbackType == 0){
            mLlSubmit.setVisibility(View.VISIBLE);
        }else {
            mLlSubmit.setVisibility(View.GONE);
        }
        if(mBean != null){
            // Status 0 leaves the handle row active with the handle label. Any other status
            // disables clicks on the row, dims it to 0.7 alpha and shows the status text instead.
            if(mBean.getStatus() == 0){
                mLlHandler.setClickable(true);
                mLlHandler.setAlpha(1f);
                mTvHandler.setText(R.string.handle_cue);
            }else {
                mLlHandler.setClickable(false);
                mLlHandler.setAlpha(0.7f);
                mTvHandler.setText(mBean.getStatusDes());
            }
            tv_status.setText(mBean.getStatusDes());
            tv_type.setText(mBean.getType());
            // Three cases. For anonymous (1), the rows read "is anonymous: yes" and the phone is
            // hidden. For a non-anonymous record seen by a grid manager, they show the submitter
            // label with the user name, plus the phone. Otherwise they read "is anonymous: no",
            // and the phone is hidden and cleared. tv_submitter holds the label and tv_annos the
            // value.
            boolean isAnonymous = mBean.getAnonymous() == 1;
            if(isAnonymous){
                tv_submitter.setText(getResources().getString(R.string.is_anonymous));
                tv_annos.setText(getResources().getString(R.string.yes));
                llPhone.setVisibility(View.GONE);
            }else if(isGridManager()){
                llPhone.setVisibility(View.VISIBLE);
                tv_phone.setText(mBean.getPhone());

                tv_submitter.setText(getResources().getString(R.string.submitter));
                tv_annos.setText(mBean.getSubmitUser());
            }else {
                tv_submitter.setText(getResources().getString(R.string.is_anonymous));
                tv_annos.setText(getResources().getString(R.string.no));

                llPhone.setVisibility(View.GONE);
                tv_phone.setText("");
            }
            tv_time.setText(mBean.getCreatedAt());
            tv_content.setText(mBean.getContent());

            List<FileBean> audioList = mBean.getAttachmentMp3();
            setAudioData(audioList);

            List<FileBean> imageList = mBean.getCluePictureArr();
            setAttachmentData(imageList);

            // If either coordinate is empty, the map is hidden and the text reads location plus
            // "nothing". Otherwise the map is shown, and a parse failure is caught, so the map
            // stays visible with nothing drawn.
            if(TextUtils.isEmpty(mBean.getLatitude())
                    || TextUtils.isEmpty(mBean.getLongitude())){
                mapView.setVisibility(View.GONE);
                tv_location.setText(getResources().getString(R.string.location)+getResources().getString(R.string.nothing));
            }else {
                mapView.setVisibility(View.VISIBLE);
                tv_location.setText(getResources().getString(R.string.report_location_1));
                try {
                    showLocationAtMap(mBaiduMap,
                            Double.parseDouble(mBean.getLatitude()),
                            Double.parseDouble(mBean.getLongitude()), mZoom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The grid is shown only for a non-empty list. The first such call creates the adapter with
     * imageList; later calls only notify the existing adapter. The click listener is replaced each
     * time, so taps index into the newest list.
     */
    private void setAttachmentData(List<FileBean> imageList) {
        if (imageList != null && imageList.size() > 0) {
            lv_feedAdd.setVisibility(View.VISIBLE);
            adapter = (FeedDetailFileAdapter) lv_feedAdd.getAdapter();
            if (adapter == null) {
                adapter = new FeedDetailFileAdapter(imageList,this);
                lv_feedAdd.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_feedAdd.setOnItemClickListener(new MyOnItemClickListener(imageList));
        }else {
            lv_feedAdd.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null list hides the grid, but the adapter is still created or refreshed with it.
     * The listener set below captures this list, so onPlay indexes the same list the adapter was
     * given.
     */
    private void setAudioData(final List<FileBean> list) {
        if (list != null && list.size() >= 1) {
            mGvAudios.setVisibility(View.VISIBLE);
        } else {
            mGvAudios.setVisibility(View.GONE);
        }
        // getAdapter returns null on the first render, which leads to the branch that creates the
        // adapter.
        mAudioAdapter = (AudioAdapter<FileBean>) mGvAudios.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<FileBean>(this, list);
            mAudioAdapter.setEdit(false);
            mGvAudios.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(list);
        }
        mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
            @Override
            public void onStop(int position) {
                stopPlaying();
            }

            @Override
            public void onPlay(int position) {
                FileBean file = list.get(position);
                startPlaying(file.getUrl(),position);
            }

            @Override
            public void onRemove(int position) {

            }
        });
    }

    /**
     * 获取情况上报记录
     */
    void getFeedDetail(){
        // The dialog is hidden in afterRequest and again in onFailureRequest, so a failed request
        // does not leave it showing.
        showMyDialog(getResources().getString(R.string.loading));
        Call<FeedbackDetailResult> call = userBiz.feedBackDetail(new FeedBackDetailParam(myPrefs.sessionId().get(),id));
        call.enqueue(new MyCallback<FeedbackDetailResult>(this,call) {
            @Override
            public void onSuccessRequest(FeedbackDetailResult result) {
                // Only status 1 updates the screen. The fetched object replaces mBean first, so
                // the setData call at the end renders the fresh values. The reply list is touched
                // only when non-null, and the progress list is hidden when null or empty.
                if(result != null && result.getStatus() == 1){
                    FeedbackDetailBean detail = result.getData();
                    mBean = detail.getObject();

                    List<FeedbackDetailBean.ReplyListBean> list = detail.getList();
                    if(list != null){
                        setReplyData(list);
                    }

                    List<FeedbackDetailBean.FeedbackProgressBean> progressList = detail.getProgressList();
                    if(progressList != null && progressList.size() > 0){
                        setProgressData(progressList);
                    }else {
                        mLvProcess.setVisibility(View.GONE);
                    }
                    // Runs last so every view reads the new bean, including the handle row state
                    // and the map.
                    setData();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<FeedbackDetailResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    private void setProgressData(List<FeedbackDetailBean.FeedbackProgressBean> list) {
        if(list.size() > 0){
            mLvProcess.setVisibility(View.VISIBLE);
        }else {
            mLvProcess.setVisibility(View.GONE);
        }
        // The adapter is created once and refreshed with the new list on later fetches.
        FeedbackProgressAdapter adapter = (FeedbackProgressAdapter) mLvProcess.getAdapter();
        if (adapter == null) {
            FeedbackProgressAdapter newAdapter = new FeedbackProgressAdapter(this, list);
            mLvProcess.setAdapter(newAdapter);
        } else {
            adapter.refresh(list);
        }
    }

    private void setReplyData(List<FeedbackDetailBean.ReplyListBean> list) {

        // The response can arrive after finish() was called; in that case the reply list is left
        // alone.
        if(isFinishing()){
            return;
        }
        respondAdapter = (RespondAdapter) lvReply.getAdapter();
        if (respondAdapter == null) {
            respondAdapter = new RespondAdapter(this, list);
            lvReply.setAdapter(respondAdapter);
        } else {
            respondAdapter.refresh(list);
        }
            // The reply section ll_back is shown only when at least one reply exists.
            if(list != null && list.size() >= 1){
                findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.ll_back).setVisibility(View.GONE);
            }
    }

    private void initListview(){
        // mBean comes from the "OBJECT" extra; a push hands only the id, and the detail comes later.
        List<FileBean> cluePictureList = mBean == null ? null : mBean.getCluePictureArr();
        data = new ArrayList<>();
        if(cluePictureList != null){
            data.addAll(cluePictureList);
        }
        setAttachmentData(data);
        // Converts 15 dp to pixels for the gap between pages; for example, a density of 2.0 gives
        // 30 px, and the int cast drops any fraction.
        int densityDpi = (int) (getResources().getDisplayMetrics().density*15);
        viewPager.setPageMargin(densityDpi);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its view, which destroyItem removes from the
                // container.
                return view==object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View itemView;
                // A url containing ".mp4" gets a video page, with a 400 by 400 thumbnail and a
                // start button that opens VideoPlayActivity. Any other url gets a zoomable
                // PhotoView that Glide loads, using the default drawable both as placeholder and
                // on error.
                if(data.get(position).getUrl().contains(".mp4")){
                    itemView = View.inflate(FeedbackDetailActivity.this, R.layout.pagerview_item2, null);
                    ImageView iv_start = (ImageView) itemView.findViewById(R.id.iv_start);
                    ImageView iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
                    Bitmap thumbnail = CommonUtil.createVideoThumbnail(data.get(position).getUrl(), 400, 400);
                    iv_video.setImageBitmap(thumbnail);
                    iv_start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoPlayActivity_.intent(FeedbackDetailActivity.this).path(data.get(position).getUrl()).start();
                        }
                    });
                    container.addView(itemView);
                }else {
                    final PhotoView photoView = new PhotoView(FeedbackDetailActivity.this);
                    itemView = photoView;
                    ((PhotoView)itemView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a photo hides the whole pager and returns to the detail
                            // view; onBackPressed does the same.
                            viewPager.setVisibility(View.GONE);
                        }
                    });
                    ((PhotoView)itemView).enable();
                    ((PhotoView)itemView).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(FeedbackDetailActivity.this).load(data.get(position).getUrl()).placeholder(R.drawable.ic_list_item_default).error(R.drawable.ic_list_item_default).into((PhotoView)itemView);
                    container.addView(itemView);
                }
                return itemView;
            }
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Rebuilds the reply adapter with a listener that hides the keyboard and posts an addition,
     * hides ll_back when there are no replies, then notifies the attachment adapter and the pager.
     * It dereferences feedback.getList() and the attachment adapter, so both must already exist.
     */
    private void setViewData(FeedbackDetailBean feedback) {
        if(feedback.getList().size() != 0){
            respondAdapter = new RespondAdapter(this, feedback.getList());
            lvReply.setAdapter(respondAdapter);
            respondAdapter.setResponListener(new RespondAdapter.RespondClickListener() {
                @Override
                public void onRespond(int id, int feedbackId, String content) {
                    showMyDialog("正在添加");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS toggles the soft keyboard closed if it is showing, before
                    // the request is sent.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    feedSaveAdditon(id,feedbackId,content);
                }

                @Override
                public void invaliScrollView() {
                }
            });
        }else {
            ((LinearLayout)findViewById(R.id.ll_back)).setVisibility(View.GONE);
        }
        if(data.size() != 0){
            lv_feedAdd.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        viewPager.getAdapter().notifyDataSetChanged();


    }

    /**
     * Sends the content with the session, feedbackId and id (in that order in the parameter).
     * Status 1 reloads the whole detail, which shows its own loading dialog. Any other status
     * toasts the server message, and afterRequest hides the "adding" dialog.
     */
    void feedSaveAdditon(int id,int feedbackId,String content){
        Call<EmptyResult> call = userBiz.feedSaveAddition(new FeedSaveAdditionParam(myPrefs.sessionId().get(),feedbackId,id,content));
        call.enqueue(new MyCallback<EmptyResult>(this,call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if(result.getStatus() == 1){
                    getFeedDetail();
                }else {
                    MyToastUtils.showToast(result.getMsg());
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

    @Override
    public void onBackPressed() {
        // Back closes an open preview first; only when the preview is hidden does it leave the
        // screen.
        if(viewPager.getVisibility() == View.VISIBLE){
            viewPager.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    @Click(resName = {"ll_handler","ll_reply"})
    void onViewClick(View v){
        // Both clickable rows share this handler and are told apart by view id.
        int viewId = v.getId();
        if (viewId == R.id.ll_handler) {
            handleCue();
        } else if (viewId == R.id.ll_reply) {
            reply();
        }
    }

    /**
     * 选择线索状态
     */
    private void handleCue() {
        // A custom-styled dialog lists the actions from a string array, sized by two dimension
        // resources. Position 0 opens handling and position 1 opens reporting; any other row only
        // dismisses the dialog.
        final Dialog dialog = new Dialog(this,R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cue,null);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = getResources().getDimensionPixelSize(R.dimen.dialog_cue_width);
        lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_cue_height);
        ListView lv = (ListView) dialog.findViewById(R.id.lv);
        String[] titles = getResources().getStringArray(R.array.dialog_cue_arr);
        List<String> titleList = Arrays.asList(titles);
        lv.setAdapter(new SimpleListAdapter(this,titleList));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0://处理线索
                        doHandleCue();
                        break;
                    case 1://上报线索
                        doReportCue();
                        break;
                }
                // Dismissal is skipped when the activity is already finishing.
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 上报线索
     */
    private void doReportCue() {
        // The report screen receives the whole bean, and its result comes back under
        // REQUEST_CODE_POST_COMMUNITY.
        CueReportActivity_.intent(this)
                .extra("OBJECT", mBean)
                .startForResult(REQUEST_CODE_POST_COMMUNITY);
    }

    /**
     * 处理线索
     */
    private void doHandleCue() {
        CueHandleActivity_.intent(this)
                .extra("OBJECT", mBean)
                .startForResult(REQUEST_CODE_HANDLE);
    }

    /**
     * 回复反馈信息
     */
    private void reply() {
        // Only the bean's id is passed under "OBJECT" here, unlike the handle and report screens,
        // which get the full bean.
        ReplyActivity_.intent(this)
                .extra("OBJECT",mBean.getId())
                .startForResult(REQUEST_CODE_REPLY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. Handle and report results both disable the handle row and
        // show the returned "status" text when present; a reply result refetches the detail.
        if(resultCode == RESULT_OK){
            switch (requestCode){//处理线索 和 上报 界面能修改线索状态 都不能再修改
            case REQUEST_CODE_HANDLE:
                mLlHandler.setClickable(false);
                if(data != null && data.hasExtra("status")){
                    mTvHandler.setText(data.getStringExtra("status"));
                }
                break;
            case REQUEST_CODE_POST_COMMUNITY:
                mLlHandler.setClickable(false);
                if(data != null && data.hasExtra("status")){
                    mTvHandler.setText(data.getStringExtra("status"));
                }
                break;
            case REQUEST_CODE_REPLY:
                getFeedDetail();
                break;
            }
        }
    }

    /**
     * Reuses the player after reset(), which clears the previous source so a new one can be set.
     * prepareAsync starts playback in onPrepared, and completion stops the animation for the row
     * at this position. An IOException from setDataSource is only logged.
     */
    private void startPlaying(String audioPath,final int position) {
        if(mPlayer == null){
            mPlayer = new MediaPlayer();
        }else {
            mPlayer.reset();
        }
        try {
            mPlayer.setDataSource(audioPath);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(mAudioAdapter != null){
                        mAudioAdapter.stopPlayAnim(position);
                    }
                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
    }

    /**
     * Stop, release and null always happen together, so no released player is ever reused.
     */
    private void stopPlaying() {
        if(mPlayer != null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Backs the action dialog. It copies the given titles, so a null or empty array yields zero
     * rows.
     */
    private class SimpleListAdapter extends BaseAdapter{
        private Context mContext;
        private  List<String> mList = new ArrayList<>();

        public  SimpleListAdapter(Context context, List<String> list) {
            mContext = context;
            if(list != null && list.size() > 0){
                mList.addAll(list);
            }
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        LayoutInflater mInflater;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view, and keeps its TextView in a
            // holder tag for reuse.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_dialog_cue,null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            Object o = getItem(position);
            if(o != null && o instanceof String){
                String title = (String) o;
                holder.tv.setText(title);
            }
            return convertView;
        }

        class ViewHolder{
            TextView tv;
        }
    }

    /**
     * Opens the image browser at the tapped position with the list converted by getAttachments. It
     * opens only when the position is inside the list and the item's url is non-empty.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        private List<FileBean> images;

        public MyOnItemClickListener(List<FileBean> list){
            images = list;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(images != null && images.size() > position){
                FileBean fb = images.get(position);
                String url = null;
                if(fb != null){
                    url = fb.getUrl();
                }
                if(!TextUtils.isEmpty(url)){
                    ImageBrowserActivity_.intent(FeedbackDetailActivity.this)
                            .parcelableArrayListExtra("OBJECT", getAttachments(images))
                            .extra("position", position)
                            .start();
                }
            }
        }
    }
}
