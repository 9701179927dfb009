/*
 * Shows one group announcement, chosen by the groupInfoId extra, and lets its author delete it.
 * Every onResume shows a loading dialog and requests the record; the callback fills name, time and
 * content, toggles the delete button and fills an image grid and a voice grid, and loadComplete
 * ends both the dialog and any pull gesture. Voice items play through one MediaPlayer that is
 * created on demand, reset between clips and released in onStop. Deleting sends a second request
 * and closes the screen on success; onDestroy cancels both pending calls.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.groupinfo.GroupInfoParam;
import com.renrevia.app.folk.common.net.result.GroupInfoDetailsResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_group_info_details")
public class GroupInfoDetailsActivity extends BaseActivity {

    private static final String TAG = GroupInfoDetailsActivity.class.getSimpleName();

    private int mCurrentIndex;

    @ViewById(resName = "iv_del")
    View mDelView;

    /**
     * Filled from the launch intent; if absent it stays 0 and the requests go out with id 0.
     */
    @Extra
    long groupInfoId;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(resName = "scrollView")
    ScrollView mScrollView;

    @ViewById(resName = "tv_name")
    TextView tvName;

    @ViewById(resName = "tv_time")
    TextView tvTime;

    @ViewById(resName = "tv_status")
    TextView tvStatus;

    @ViewById(resName = "tv_content")
    TextView tvContent;

    @ViewById(resName = "gv_images")
    GridView mGvImage;

    @ViewById(resName = "gv_voices")
    GridView mGvVoices;

    /**
     * Kept so onDestroy can cancel whichever load or delete request is still pending.
     */
    private Call<GroupInfoDetailsResult> mCall;
    private Call<StatusResult> mDelCall;

    /**
     * Null means no player is allocated; startPlaying creates one and stopPlaying releases it and
     * sets this back to null.
     */
    private MediaPlayer mPlayer = null;
    private AudioAdapter mVoiceAdapter;
    private int mCurrentPlayIndex = -1;
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    private ImageAddAdapter mImageAdapter;
    private List<Attachment> mImageData = new ArrayList<>();
    private boolean mHasMore = false;

    @AfterViews
    void onInit() {
        mTvTitle.setText(getResources().getString(R.string.announcement_details));
        initRefresh();
        tvStatus.setVisibility(View.GONE);
    }

    /**
     * Reloads each time the screen returns to the foreground; the dialog opened here is closed by
     * loadComplete on success and on failure.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading("");
        loadData();
    }

    /**
     * Releasing the player here keeps audio from playing on after the screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopPlaying();
    }

    /**
     * The isCanceled checks skip calls already cancelled; closeLoading dismisses a dialog a
     * pending request may have left open.
     */
    @Override
    protected void onDestroy() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        if (mDelCall != null && !mDelCall.isCanceled()) {
            mDelCall.cancel();
        }
        closeLoading();
        super.onDestroy();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // Both checks test mScrollView instead of the content view passed in, so a pull down
        // starts only with the scroll view at its top and a load-more pull only at its bottom.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Without more data the gesture is ended at once so the footer does not stay in
                // its loading state; with mHasMore set it reloads the same record.
                if(mHasMore) {
                    loadData();
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(mHasMore) {
                    loadData();
                } else {
                    loadComplete();
                }
            }
        });
        // A pull must reach 1.2 header heights to trigger; with pull-to-refresh off, refresh fires
        // on release rather than mid-pull, and the header stays shown while refreshing. Durations
        // are in milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData() {
        GroupInfoParam param = new GroupInfoParam(myPrefs.sessionId().get());
        param.setGroupInfoId(groupInfoId);
        // Stored in mCall before enqueueing so onDestroy can cancel it.
        mCall = userBiz.groupInfoFindOne(param);
        mCall.enqueue(new MyCallback<GroupInfoDetailsResult>(this, mCall) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(GroupInfoDetailsResult groupInfoDetailsResult) {
                GroupInfoBean groupInfoBean = null;
                // A null data wrapper and a null object both lead to setError, and loadComplete
                // runs on every path.
                if (groupInfoDetailsResult.getData() != null) {
                    groupInfoBean = groupInfoDetailsResult.getData().getObject();
                }
                if (groupInfoBean != null) {
                    setData(groupInfoBean);
                } else {
                    setError();
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupInfoDetailsResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Shows a loading dialog and sends the delete request for the same groupInfoId, with no
     * confirmation step before it.
     */
    private void delNotice() {
        showLoading("正的删除...");
        GroupInfoParam param = new GroupInfoParam(myPrefs.sessionId().get());
        param.setGroupInfoId(groupInfoId);
        mDelCall = userBiz.groupInfoDelete(param);
        mDelCall.enqueue(new MyCallback<StatusResult>(this, mDelCall) {
            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onSuccessRequest(StatusResult statusResult) {
                // Only a status of exactly 1 counts as deleted and closes the screen; any other
                // status leaves the screen open with no message.
                if (statusResult != null && statusResult.getData() != null && statusResult.getData().getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                MyToastUtils.showToast("删除失败");
            }
        });

    }

    private void setError() {

    }

    private void setData(GroupInfoBean groupInfoBean) {
        tvName.setText(groupInfoBean.getUsername());
        tvTime.setText(groupInfoBean.getCreatedAt());
        tvContent.setText(groupInfoBean.getContent());
        // The delete button shows only when the record's author id equals the logged-in user's id
        // from prefs.
        if (groupInfoBean.getUserId() == myPrefs.id().get()) {
            mDelView.setVisibility(View.VISIBLE);
        } else {
            mDelView.setVisibility(View.GONE);
        }
        List<Attachment> imgData = groupInfoBean.getAttachmentPic();
        // The grid is hidden for a null or empty list, but the adapter below is still created or
        // refreshed with that list.
        if(imgData != null && imgData.size() > 0) {
            mGvImage.setVisibility(View.VISIBLE);
        } else {
            mGvImage.setVisibility(View.GONE);
        }
        // Since onResume reloads on every return, the adapter is created once with editing off and
        // later loads refresh it in place.
        ImageAddAdapter adapter = (ImageAddAdapter) mGvImage.getAdapter();
        if(adapter == null) {
            adapter = new ImageAddAdapter(this, imgData);
            adapter.setEdit(false);
            mGvImage.setAdapter(adapter);
        } else {
            adapter.refresh(imgData);
        }
        setVoiceData(groupInfoBean.getAttachmentMp3());
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private void setVoiceData(final List<Attachment> voices) {
        // Same reuse as the image grid; the listener is attached only when the adapter is first
        // made, with onPlay taking the clip URL by grid position and onStop releasing the player.
        mVoiceAdapter = (AudioAdapter) mGvVoices.getAdapter();
        if(mVoiceAdapter == null) {
            mVoiceAdapter = new AudioAdapter(this, voices);
            mVoiceAdapter.setEdit(false);
            mVoiceAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onRemove(int position) {

                }

                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int position) {
                    Attachment attachment = voices.get(position);
                    startPlaying(attachment.getUrl(), position);
                }
            });
            mGvVoices.setAdapter(mVoiceAdapter);
        } else {
            mVoiceAdapter.refresh(voices);
        }

    }

    private void startPlaying(String audioPath, final int position) {
        // The player is reused until stopPlaying releases it. A reused player is reset first,
        // because calling setDataSource again on a player that already has a source throws
        // IllegalStateException, not IOException.
        if(mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }
        // prepareAsync returns at once and playback starts in onPrepared; on completion the
        // adapter stops the play animation at this position. An IOException from setDataSource is
        // only logged, so nothing plays and no message is shown.
        try {
            mPlayer.setDataSource(audioPath);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(mVoiceAdapter != null ) {
                        mVoiceAdapter.stopPlayAnim(position);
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

    private void stopPlaying() {
        if(mPlayer != null) {
            mPlayer.stop();
            // Nulling after release makes the next startPlaying build a new player instead of
            // touching a released one.
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Bound to the back and delete icons; back closes the screen and delete starts delNotice
     * directly.
     */
    @Click(resName = {"iv_back", "iv_del"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) { // 返回
            finish();
        } else if (id == R.id.iv_del) {
            delNotice();
        }
    }
}
