/*
 * Runs one side of a one-to-one TRTC voice or video call, either as the caller (room owner) or as
 * the callee, using role, call type, room and user data taken from the launching Intent. Call
 * signals from EventBus, button taps, the timeout timer and several SDK listener callbacks are
 * queued as Messages on callHandler. callHandler updates the status text, sends a custom message
 * to the peer, leaves the room and posts a sticky tip for the conversation. Leaving a room that
 * was entered finishes the screen later, in onExitRoom. A one-second timer shows the call duration
 * and cancels an unanswered outgoing call.
 */
package com.rallavan.lib_tim_trtc.trtc;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.tencent.qcloud.uikit.common.Bean.DataBeanCallSignal;
import com.tencent.qcloud.uikit.common.Bean.DataBeanLocalTipMessage;
import com.tencent.qcloud.uikit.common.EaseConstant;
import com.tencent.qcloud.uikit.common.component.video.util.LogUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.rallavan.lib_tim_trtc.R;
import com.rallavan.lib_tim_trtc.trtc.Utils.DateUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseCallActivity, which supplies the sound, vibration, audioManager and start/end time
 * members used here. ISettingListener lets the settings dialog report back through onComplete.
 */
public class TRTCMainActivity extends BaseCallActivity implements View.OnClickListener, TRTCSettingDialog.ISettingListener {
    private static final String TAG = TRTCMainActivity.class.getSimpleName();

    private FrameLayout rootContainer;

    /**
     * Values of the "callType" extra. Every branch tests for TYPE_TIM_VOICE and treats anything
     * else as video, so an unknown value behaves like a video call.
     */
    private static final int TYPE_TIM_VIDEO = 0;
    private static final int TYPE_TIM_VOICE = 1;
    private Button refuseBtn, answerBtn, hangupBtn, switchCameraBtn;
    private View hangupLayout;
    private LinearLayout comingBtnContainer;
    private TextView tvRoomId, tv_nick;
    /**
     * Static, so the field always holds the view found by the latest instance's initView,
     * including inside the delayed runnables below.
     */
    private static TextView tv_call_state_bottom;
    private TextView tv_call_time;
    private ImageView iv_icon;
    private ImageView iv_mute;
    private ImageView iv_handsfree;
    private LinearLayout ll_voice_control;
    private ImageView ivShowMode, ivSwitch, ivBeauty, ivMic, ivLog;
    private TRTCVideoViewLayout mVideoViewLayout;

    private TRTCSettingDialog settingDlg;
    private TRTCCloud trtcCloud;
    private TRTCCloudListener trtcListener;
    private TRTCCloudDef.TRTCParams trtcParams;
    private boolean bFrontCamera = true;
    private boolean bBeautyEnable = true;
    private boolean bMicEnable = true;
    /**
     * Cycles 0, 1, 2 in onChangeLogStatus and is passed straight to showDebugView, also for remote
     * views.
     */
    private int iDebugLevel = 0;

    private int callType = TYPE_TIM_VIDEO;
    /**
     * Room id from the Intent. It is also sent as text with every outgoing custom message, so both
     * sides refer to the same room.
     */
    private int mCurrentChatRoomId;
    private String mCurrentConversionId;




    /**
     * Handler(Callback) binds to the looper of the thread that builds the activity, the main
     * thread, so every branch can touch views even when the message came from an SDK callback.
     * Each branch is one call-state transition keyed by msg.what.
     */
    public Handler callHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int type = msg.what;
            Object obj = msg.obj;
            // This stays empty unless the message carries a DataBeanCallSignal, so the result posted
            // below then has an empty conversation id.
            String ic = "";
            // Messages without a DataBeanCallSignal skip this block, so the state branch still
            // runs but its tip carries an empty conversation id.
            if (obj != null) {
                if (obj instanceof DataBeanCallSignal) {
                    DataBeanCallSignal dataBean = (DataBeanCallSignal) obj;
                    int chatRoomId = dataBean.getChatRoomId();
                    String conversionId = dataBean.getConversionId();
                    ic = conversionId;
                    String message = dataBean.getMessageText();
                    dataBean.getTime();
                }
            }
            // The peer refused our call: echo a hang-up so the peer side also ends, leave the room
            // (the screen closes in onExitRoom), and post the refusal tip.
            if (type == EaseConstant.REFUSED) {
                //对方已拒绝
                tv_call_state_bottom.setText("对方已拒绝");
                //发送挂断命令
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType, mCurrentChatRoomId + "", selfUserId, "", -1, -1,mCurrentConversionId, TIMConversationType.C2C);

                exitRoom();
                DataBeanLocalTipMessage tip=new DataBeanLocalTipMessage();
               if(callType==TYPE_TIM_VOICE){
                   tip.setMessageText("语音通话:对方已拒绝");
               }else {
                   tip.setMessageText("视频通话:对方已拒绝");
               }
                tip.setConversionId(ic);
                // Sticky, so a subscriber that registers after this screen closes, such as the
                // chat list or chat page, still receives the latest tip.
                EventBus.getDefault().postSticky(tip);
                // Stops the duration and timeout ticks for good; the handler field becomes null,
                // so sendTimerMessage cannot restart them.
                cancleTimeHandler();
            } else if (type == EaseConstant.HUNG_UP) {
                //挂断--关闭界面
                cancelVibrate();
                // Computed before the tip is built so callTime holds the final duration. If
                // mStartTime is not positive, callTime keeps whatever it held before, so the tip
                // text can end with nothing after it.
                calculatateCallTime();
                tv_call_state_bottom.setText("对方已挂断");
                // Without a room there will be no onExitRoom callback to close the screen, so it
                // is finished directly.
                if (hasInRoom) {
                    exitRoom();
                } else {
                    finishActivity();
                }
                DataBeanLocalTipMessage tip=new DataBeanLocalTipMessage();
                if(callType==TYPE_TIM_VOICE){
                    tip.setMessageText("语音通话结束" + callTime);
                }else {
                    tip.setMessageText("视频通话结束" + callTime);
                }
                tip.setConversionId(ic);
                EventBus.getDefault().postSticky(tip);
                cancleTimeHandler();
            } else if (type == EaseConstant.APPLY_CONNECT) {
                //正在建立连接
                tv_call_state_bottom.setText("正在建立连接");
            } else if (type == EaseConstant.POLICE_CONNECT) {
                //正在建立连接，播放器监听器
                tv_call_state_bottom.setText("正在建立连接");
            } else if (type == EaseConstant.CONNECT_READY) {
                //播放器加载完毕
            } else if (type == EaseConstant.LINE_IS_BUSY) {
                //对方忙线中
                tv_call_state_bottom.setText("对方忙线中...");
                // Busy peer: same sequence as a refusal, hang-up to the peer, leave the room, tip,
                // and stop the timer.
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType, mCurrentChatRoomId + "", selfUserId, "", -1, -1, mCurrentConversionId, TIMConversationType.C2C);
                exitRoom();
                DataBeanLocalTipMessage tip=new DataBeanLocalTipMessage();
                tip.setMessageText("对方忙线中" );
                tip.setConversionId(ic);
                EventBus.getDefault().postSticky(tip);
                cancleTimeHandler();
            } else if (type == EaseConstant.HUNG_UP_BY_SELF) {
                //自己主动挂断
                tv_call_state_bottom.setText("已挂断");
                // Tells the peer HUNG_UP even though the local type is HUNG_UP_BY_SELF; only the
                // local tip differs, showing the measured duration.
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType, mCurrentChatRoomId + "", selfUserId, "", -1, -1,mCurrentConversionId, TIMConversationType.C2C);
                exitRoom();
                DataBeanLocalTipMessage tip=new DataBeanLocalTipMessage();
                calculatateCallTime();
                if(callType==TYPE_TIM_VOICE){
                    tip.setMessageText("语音通话已结束" + callTime);
                }else {
                    tip.setMessageText("视频通话已结束" + callTime);
                }
                tip.setConversionId(ic);
                EventBus.getDefault().postSticky(tip);
                cancleTimeHandler();
            } else if (type == EaseConstant.HUNG_UP_CANCEL) {
                //取消挂断
                tv_call_state_bottom.setText("已取消");
                // The caller cancels before the peer joined. Because isConected is false there is
                // no duration, so the tip has no time.
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType, mCurrentChatRoomId + "", selfUserId, "", -1, -1, mCurrentConversionId, TIMConversationType.C2C);
                exitRoom();
                DataBeanLocalTipMessage tip=new DataBeanLocalTipMessage();
                if(callType==TYPE_TIM_VOICE){
                    tip.setMessageText("语音通话:已取消"  );
                }else {
                    tip.setMessageText("视频通话:已取消" );
                }
                tip.setConversionId(ic);
                EventBus.getDefault().postSticky(tip);
                cancleTimeHandler();
            } else if (type == EaseConstant.HUNG_UP_CALL_TIMEOUT) {
                //对方暂时无法接听
                tv_call_state_bottom.setText("对方暂时无法接听");
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType, mCurrentChatRoomId + "", selfUserId, "", -1, -1,mCurrentConversionId, TIMConversationType.C2C);
                exitRoom();
                DataBeanLocalTipMessage tip=new DataBeanLocalTipMessage();
                if(callType==TYPE_TIM_VOICE){
                    tip.setMessageText("语音通话:已取消"  );
                }else {
                    tip.setMessageText("视频通话:已取消" );
                }
                tip.setConversionId(ic);
                EventBus.getDefault().postSticky(tip);
                cancleTimeHandler();
            } else if (type == EaseConstant.REFUSE) {
                //自己已拒绝
                ChatUtils.sendTrtcCustomMessage(EaseConstant.REFUSE, callType, mCurrentChatRoomId + "", selfUserId, "", -1, -1,mCurrentConversionId, TIMConversationType.C2C);
                tv_call_state_bottom.setText("已拒绝");
                finishActivity();
                cancleTimeHandler();
                DataBeanLocalTipMessage tip=new DataBeanLocalTipMessage();
                if(callType==TYPE_TIM_VOICE){
                    tip.setMessageText("语音通话:已拒绝"  );
                }else {
                    tip.setMessageText("视频通话:已拒绝" );
                }
                tip.setConversionId(ic);
                EventBus.getDefault().postSticky(tip);
            } else if (type == EaseConstant.CONNECTING) {
                //主动方等待对方接听
                tv_call_state_bottom.setText("正在连接中...");
            } else if (type == EaseConstant.CONNECTED) {
                //连接成功
                tv_call_state_bottom.setVisibility(View.VISIBLE);
                // Start of the measured call. It resets timeCount and mStartTime, so the timer's
                // duration text counts from this moment. The avatar stays visible only for voice
                // calls.
                tv_call_state_bottom.setText("已建立连接");
                isConected = true;
                timeCount = 0;
                mStartTime = System.currentTimeMillis();
                if (callType == TYPE_TIM_VOICE) {
                    iv_icon.setVisibility(View.VISIBLE);
                } else {
                    iv_icon.setVisibility(View.GONE);
                }
                // The status text is hidden 1500 ms later so it does not stay over the call.
                tv_call_state_bottom.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_call_state_bottom.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
            } else if (type == EaseConstant.DISCONNECTED) {
                //断开连接
                tv_call_state_bottom.setText("已断开连接...");
                // Notifies the peer but neither leaves the room nor stops the timer; the state
                // only appears in the status text.
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType, mCurrentChatRoomId + "", selfUserId, "", -1, -1, mCurrentConversionId, TIMConversationType.C2C);
                tv_call_state_bottom.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_call_state_bottom.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
            }
            return true;
        }
    });

    /**
     * The no-argument Handler binds to the main looper when the field is built. Each
     * TIMER_AUTOCANCAL tick reschedules itself through sendTimerMessage, forming a one-second loop
     * started in onCreate and ended by cancleTimeHandler. Messages with what 1 do nothing.
     */
    protected Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case 0:
                    case 1:
                        break;
                }
            }else if(msg.what==TIMER_AUTOCANCAL){
                timeCount++;
                // callTime is recomputed on every tick, but it is only shown once the call is
                // connected.
                calculatateCallTime();
                if(isConected){
                    tv_call_time.setVisibility(View.VISIBLE);
                    tv_call_time.setText(callTime);
                }
                // Timeout applies only to the caller while unconnected. It triggers on the 60th
                // tick, roughly 60 seconds after onCreate. The callee never times out here.
                if (timeCount >= AUTOCANCLE_MAX_TIME&&isRoomOwner&&!isConected) {
			    //超时取消
                    LogUtil.e("");
                    cancleTimeHandler();
                    sendHandlerMsgByType(EaseConstant.HUNG_UP_CALL_TIMEOUT,"拨打超时");
                }else {
                    // Only a tick that does not time out schedules the next one, so the loop ends
                    // exactly when the timeout fires.
                    sendTimerMessage();
                }

            }
        }
    };
    private static final int TIMER_AUTOCANCAL=101;
    private static final int AUTOCANCLE_MAX_TIME=60;
    /**
     * Clears every pending message, both timer and delayed, then nulls the field. The null check
     * lets onDestroy call this again after a branch already did.
     */
    private void cancleTimeHandler() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
        }
        mTimeHandler = null;
    }

    /**
     * Starts true to match openSpeakerOn in onCreate, so the first tap turns the speaker off.
     */
    private boolean isHandsfreeState = true;
    private boolean isConected = false;
    private boolean hasInRoom = false;
    private boolean isRoomOwner = true;
    String selfUserId = "";
    String userSig = "";
    private String toChatUserNick = "";
    private String toChatUserIcon = "";
    /**
     * Formatted as "mm:ss" by calculatateCallTime and appended to the end-of-call tips.
     */
    private volatile String callTime = "";
    private int timeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which initView calls, or Android
        // throws. So the window flags come first.
        super.onCreate(savedInstanceState);
        //防止熄屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置窗口显示标题、去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent i = getIntent();
        isRoomOwner = i.getBooleanExtra(Constants.ISROOMOWNER, true);
        // Defaults to 0, video, when the extra is absent.
        callType = i.getIntExtra("callType", 0);
        isAlarm = getIntent().getBooleanExtra("isAlarm", false);

        int sdkAppId = i.getIntExtra(Constants.SDKAPPID, 0);
        mCurrentConversionId = i.getStringExtra(Constants.CONVERSIONID);
        int chatRoomId = i.getIntExtra(Constants.ROOMID, 0);
        mCurrentChatRoomId = chatRoomId;
        selfUserId = i.getStringExtra(Constants.USERID);
        userSig = i.getStringExtra(Constants.USERSIG);
        toChatUserNick = i.getStringExtra(Constants.TOCHATUSERNICK);
        toChatUserIcon = i.getStringExtra(Constants.TOCHATUSERICON);

        // Must be built before initView, which reads trtcParams.userId and roomId.
        trtcParams = new TRTCCloudDef.TRTCParams(sdkAppId, selfUserId, userSig, chatRoomId, "", "");


        // Sets up views and settingDlg, which enterRoom and setTRTCCloudParam need, so it runs
        // before enterRoom below.
        initView();
        // 设置扬声器播放
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // audioManager is assigned just above because openSpeakerOn uses it without a null check.
        openSpeakerOn();
        EventBus.getDefault().register(this);
        trtcListener = new TRTCCloudListenerImpl(this);
        // The SDK instance is created after the listener, so callbacks from the first enterRoom
        // reach TRTCCloudListenerImpl.
        trtcCloud = TRTCCloud.create(this, trtcListener);
        //语音通话时隐藏切换摄像头按钮
        if (callType == TYPE_TIM_VOICE) {
            switchCameraBtn.setVisibility(View.GONE);
        } else {
            switchCameraBtn.setVisibility(View.VISIBLE);
        }

        if (isRoomOwner) {
            //主动方进入房间
            enterRoom();
            //更改ui
            showPhoneHungUplayout();

            // No outgoing ringtone when the Intent marks the call as an alarm.
            if(!isAlarm){
                //正在呼叫，播放呼出铃声
                soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
                outgoing = soundPool.load(this, R.raw.em_outgoing, 1);
                streamID = this.playMakeCallSounds();
            }


        } else {
            //被动方，更改ui
            showPhoneCommingLayout();
            //响铃
            playComingCallSounds();
            //震动
            vibrate();

        }

        // Starts the one-second duration and timeout loop for both roles.
        sendTimerMessage();
    }

    /**
     * Priority 80 makes EventBus deliver to this subscriber before lower-priority MAIN
     * subscribers. The signal's type becomes msg.what, so remote signals run through the same
     * callHandler branches as local actions, queued rather than run inline.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCallSignal dataBean) {
        int type = dataBean.getType();
        int chatRoomId = dataBean.getChatRoomId();
        String conversionId = dataBean.getConversionId();

        Message message = new Message();
        message.obj = dataBean;
        message.what = type;
        callHandler.sendMessage(message);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first so no further signals are queued into callHandler for a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        if (trtcCloud != null) {
            // The listener is cleared before destroy so late SDK callbacks do not reach this
            // activity.
            trtcCloud.setListener(null);
            trtcCloud.destroy();
        }
        trtcCloud = null;
        cancelVibrate();
        cancleTimeHandler();
    }

    @Override
    public void onBackPressed() {
        // Ringtones and vibration are stopped for either role before leaving.
        stopOutGoingCallSounds();
        stopIncomingCallSounds();
        cancelVibrate();
        // super is not called. The screen closes through exitRoom and then onExitRoom, or directly
        // if the room was never entered, and the peer is sent a hang-up so it does not keep waiting.
        if (hasInRoom) {
            exitRoom();
        } else {
            finishActivity();
        }
        //不挂断也能回到呼叫界面，需要发送挂断指令
        ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType, mCurrentChatRoomId + "", selfUserId, "", -1, -1, mCurrentConversionId, TIMConversationType.C2C);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. rootContainer is registered as a listener but matches no branch, so
        // tapping it does nothing.
        if (v.getId() == R.id.iv_show_mode) {
            onChangeMode();
        } else if (v.getId() == R.id.ll_switch) {
            onSwitchCamera();
        } else if (v.getId() == R.id.ll_voice) {
            onMuteAudio();
        } else if (v.getId() == R.id.ll_log) {
            onChangeLogStatus();
        } else if (v.getId() == R.id.ll_beauty) {
            onChangeBeauty();
        } else if (v.getId() == R.id.ll_role) {
            onShowSettingDlg();
        } else if (v.getId() == R.id.iv_mute) {
            //静音按钮
            onMuteAudio();
        } else if (v.getId() == R.id.iv_handsfree) {
            //扬声器按钮
            onSpeackOnAudio();
        } else if (v.getId() == R.id.btn_switch_camera) {
            //按键切换摄像头

            onSwitchCamera();
        } else if (v.getId() == R.id.btn_refuse_call) {
            //被叫拒绝
            stopIncomingCallSounds();
            cancelVibrate();
            sendHandlerMsgByType(EaseConstant.REFUSE, "已拒绝");

        } else if (v.getId() == R.id.btn_answer_call) {
            //被叫接听
            showPhoneHungUplayout();
            stopIncomingCallSounds();
            cancelVibrate();
            enterRoom();//建立连接

        } else if (v.getId() == R.id.btn_hangup_call) {
            //挂断
            stopOutGoingCallSounds();
            // Connected calls end with HUNG_UP_BY_SELF (tip with duration). Otherwise the tap
            // counts as a cancel (HUNG_UP_CANCEL).
            if (isConected) {
                //如果已经连上
                sendHandlerMsgByType(EaseConstant.HUNG_UP_BY_SELF, "已挂断");

            } else {
                sendHandlerMsgByType(EaseConstant.HUNG_UP_CANCEL, "已取消");

            }
        }
    }

    /**
     * Wraps a local event in the same DataBeanCallSignal shape as remote signals, with this call's
     * room, conversation id and a formatted timestamp. Tips built from it therefore carry the
     * right conversation id. The message is queued, so the branch runs on callHandler's thread
     * whatever thread calls this.
     */
    public void sendHandlerMsgByType(int type, String dec) {
        DataBeanCallSignal signal = new DataBeanCallSignal();
        signal.setChatRoomId(mCurrentChatRoomId);
        signal.setConversionId(mCurrentConversionId);
        signal.setMessageText(dec);
        long nowTime = System.currentTimeMillis();
        String formatTime = DateUtils.getFormatTime(nowTime);
        signal.setTime(formatTime);
        Message message = new Message();
        message.obj = signal;
        message.what = type;
        callHandler.sendMessage(message);
    }
    /**
     * Schedules exactly one tick 1000 ms ahead. It does nothing once cancleTimeHandler has nulled
     * the handler.
     */
    private void sendTimerMessage() {
        if (mTimeHandler != null) {
            Message msg =new Message();
            msg.what=TIMER_AUTOCANCAL;
            mTimeHandler.sendMessageDelayed(msg, 1000);
        }
    }
    private void finishActivity() {
        finish();
    }

    /**
     * Returns the layout so callers can keep it, though the calls in initView ignore it.
     */
    private LinearLayout initClickableLayout(int resId) {
        LinearLayout ll = findViewById(resId);
        ll.setOnClickListener(this);
        return ll;
    }


    /**
     * Applies the main encoder settings (15 fps, bitrate 550, portrait), the QoS mode and
     * preference from settingDlg, and the small-stream settings (160_90 constant, bitrate 150). It
     * then picks which remote stream type to prefer. It needs both trtcCloud and settingDlg, so it
     * can only run after onCreate has created them.
     */
    private void setTRTCCloudParam() {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = 108;
        encParam.videoFps = 15;
        encParam.videoBitrate = 550;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        trtcCloud.setVideoEncoderParam(encParam);

        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = settingDlg.getQosMode();
        qosParam.preference = settingDlg.getQosPreference();
        trtcCloud.setNetworkQosParam(qosParam);

        TRTCCloudDef.TRTCVideoEncParam encSmallParam = new TRTCCloudDef.TRTCVideoEncParam();
        encSmallParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90;
        encSmallParam.videoFps = 15;
        encSmallParam.videoBitrate = 150;
        encSmallParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        trtcCloud.enableEncSmallVideoStream(settingDlg.enableSmall, encSmallParam);
        trtcCloud.setPriorRemoteVideoStreamType(settingDlg.priorSmall ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * The whole body is skipped when mVideoViewLayout is null, and then no room is entered. Slot 0
     * of the layout is the local view.
     */
    private void enterRoom() {
        setTRTCCloudParam();

        if (mVideoViewLayout != null) {
            TXCloudVideoView  localVideoView = mVideoViewLayout.getCloudVideoViewByIndex(0);
            // 用户名
            localVideoView.setUserId(trtcParams.userId);
            localVideoView.setVisibility(View.VISIBLE);
            // 设置 SDK 画面显示模式
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            // 开启本地预览（双向视频通话）
            if (callType == TYPE_TIM_VOICE) {
                // Voice calls start no preview and mute local video. Audio starts for both types,
                // and true selects the front camera for video.
                trtcCloud.stopLocalPreview();
            } else {
                trtcCloud.startLocalPreview(true, localVideoView);
            }
            trtcCloud.startLocalAudio();
            if (callType == TYPE_TIM_VOICE) {
                trtcCloud.muteLocalVideo(true);
            } else {
                trtcCloud.muteLocalVideo(false);
            }
            // 进入房间
            trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        }
    }

    /**
     * runOnUiThread runs at once on the main thread or posts otherwise. The null check covers
     * calls after onDestroy. The screen closes later, in onExitRoom.
     */
    private void exitRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (trtcCloud != null) {
                    Log.e("++++++", "走了exitRoom 方法 安全退出");
                    trtcCloud.exitRoom();
                }
            }
        });
    }

    /**
     * Inflates the layout and wires the controls. It reads trtcParams and the nick and icon
     * fields, so onCreate must fill them first.
     */
    private void initView() {
        setContentView(R.layout.main_activity);
        rootContainer = findViewById(R.id.root_layout);
        tvRoomId = (TextView) findViewById(R.id.tv_room_id);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_handsfree = (ImageView) findViewById(R.id.iv_handsfree);
        iv_mute = (ImageView) findViewById(R.id.iv_mute);
        tv_call_state_bottom = (TextView) findViewById(R.id.tv_call_state_bottom);

        tv_call_time = findViewById(R.id.tv_call_time);


        refuseBtn = findViewById(R.id.btn_refuse_call);
        answerBtn = findViewById(R.id.btn_answer_call);
        hangupBtn = findViewById(R.id.btn_hangup_call);
        switchCameraBtn = findViewById(R.id.btn_switch_camera);
        hangupLayout = findViewById(R.id.layout_hangup_call);
        comingBtnContainer = findViewById(R.id.ll_coming_call);
        ll_voice_control = findViewById(R.id.ll_voice_control);


        refuseBtn.setOnClickListener(this);
        answerBtn.setOnClickListener(this);
        hangupBtn.setOnClickListener(this);
        iv_mute.setOnClickListener(this);
        iv_handsfree.setOnClickListener(this);
        rootContainer.setOnClickListener(this);
        switchCameraBtn.setOnClickListener(this);
        //声音控制
        initClickableLayout(R.id.ll_switch);
        initClickableLayout(R.id.ll_beauty);
        initClickableLayout(R.id.ll_voice);
        initClickableLayout(R.id.ll_log);
        initClickableLayout(R.id.ll_role);

        //视频流
        mVideoViewLayout = (TRTCVideoViewLayout) findViewById(R.id.ll_mainview);
        // Gives the layout the local user id before any remote member views are added.
        mVideoViewLayout.setUserId(trtcParams.userId);
        ivShowMode = (ImageView) findViewById(R.id.iv_show_mode);
        ivShowMode.setOnClickListener(this);
        ivSwitch = (ImageView) findViewById(R.id.iv_switch);
        ivBeauty = (ImageView) findViewById(R.id.iv_beauty);
        ivMic = (ImageView) findViewById(R.id.iv_mic);
        ivLog = (ImageView) findViewById(R.id.iv_log);
        // 显示房间号
        tvRoomId.setText("" + trtcParams.roomId);

        // 设置对话框
        settingDlg = new TRTCSettingDialog(this, this);



        //异常退出
        findViewById(R.id.rtc_double_room_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the room without checking hasInRoom, then sends the peer a hang-up.
                exitRoom();
                //不挂断也能回到呼叫界面，需要发送挂断指令
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType, mCurrentChatRoomId + "", selfUserId, "", -1, -1, mCurrentConversionId, TIMConversationType.C2C);

            }
        });

        tv_nick.setText(toChatUserNick);


        // ic_avatar shows while loading and on failure, so a missing or bad icon URL still leaves
        // a default avatar. Disk caching is off, so each call loads the image again.
        Glide.with(this)
                .load(toChatUserIcon)
                .dontAnimate()  //禁止glide显示默认动画
                .diskCacheStrategy(DiskCacheStrategy.NONE) //不做磁盘缓存，也不从磁盘缓存中改载入。
                .error(R.drawable.ic_avatar)  //设置错误的占位图片
                .placeholder(R.drawable.ic_avatar)  //加载过程中显示的图片
                .into(iv_icon);



    }

    private void onChangeLogStatus() {
        // Example: 2 + 1 = 3, 3 % 3 = 0, so the third tap returns to no debug view.
        iDebugLevel = (iDebugLevel + 1) % 3;
        ivLog.setImageResource(iDebugLevel == 0 ? R.mipmap.log2 : R.mipmap.log);
        trtcCloud.showDebugView(iDebugLevel);
    }


    private void onChangeMode() {
        // The layout decides the new mode; only mode 1 gets the float icon, any other value the
        // grid icon.
        int newMode = mVideoViewLayout.changeMode();
        ivShowMode.setImageResource(newMode == 1 ? R.mipmap.ic_float : R.mipmap.ic_gird);
    }

    private void onSwitchCamera() {
        // This flag only tracks the icon. switchCamera toggles the real camera, so both stay in
        // step only if nothing else switches it.
        bFrontCamera = !bFrontCamera;
        trtcCloud.switchCamera();
        ivSwitch.setImageResource(bFrontCamera ? R.mipmap.camera : R.mipmap.camera2);
    }

    /**
     * 麦克风按钮
     */
    private void onMuteAudio() {
        // bMicEnable true means the microphone sends. ll_voice and iv_mute both call this, so both
        // icons are updated together.
        bMicEnable = !bMicEnable;
        trtcCloud.muteLocalAudio(!bMicEnable);
        ivMic.setImageResource(!bMicEnable ? R.mipmap.mic : R.mipmap.mic2);
        iv_mute.setImageResource(!bMicEnable ? R.drawable.em_icon_mute_on : R.drawable.em_icon_mute_normal);

    }

    /**
     * 扬声器
     */
    private void onSpeackOnAudio() {
        // Only the speakerphone flag changes; both branches keep MODE_IN_COMMUNICATION.
        isHandsfreeState = !isHandsfreeState;
        if (isHandsfreeState) {
            openSpeakerOn();
        } else {
            closeSpeakerOn();
        }
        iv_handsfree.setImageResource(isHandsfreeState ? R.drawable.em_icon_speaker_on : R.drawable.em_icon_speaker_normal);

    }

    private void onChangeBeauty() {
        bBeautyEnable = !bBeautyEnable;
        // Switches between two fixed argument sets for setBeautyStyle; the current state lives
        // only in bBeautyEnable.
        if (bBeautyEnable) {
            trtcCloud.setBeautyStyle(0, 5, 5, 5);
        } else {
            trtcCloud.setBeautyStyle(1, 0, 0, 0);
        }
        ivBeauty.setImageResource(bBeautyEnable ? R.mipmap.beauty : R.mipmap.beauty2);
    }


    private void onShowSettingDlg() {
        settingDlg.show();
    }

    @Override
    public void onComplete() {
        setTRTCCloudParam();
    }

    /**
     * Example: mEndTime - mStartTime = 125400 ms gives 125 s, so 2 minutes and 5 s give "02:05".
     * Minutes are not capped, so 3725 s gives "62:05". The cast to int applies before dividing, so
     * the raw millisecond value is truncated to int first.
     */
    private void calculatateCallTime() {
        mEndTime = System.currentTimeMillis();
        //计算通话时间
        if (mStartTime <= 0) {

        } else {
            long time = mEndTime - mStartTime;
            int seconds = (int) time / 1000;
            int minute = seconds / 60;
            int sec = seconds % 60;
            callTime = String.format("%02d:%02d", minute, sec);
        }
    }

    /**
     * The caller layout, used by the owner from the start and by the callee after answering. An
     * invisible container takes no taps, so refuse and answer stop working from here on.
     */
    private void showPhoneHungUplayout() {
        hangupLayout.setVisibility(View.VISIBLE);
        comingBtnContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * The callee layout with refuse and answer buttons. The status names the incoming call type.
     */
    private void showPhoneCommingLayout() {
        hangupLayout.setVisibility(View.INVISIBLE);
        comingBtnContainer.setVisibility(View.VISIBLE);
        if (callType == TYPE_TIM_VOICE) {
            tv_call_state_bottom.setText("语音电话来电");
        }else {
            tv_call_state_bottom.setText("视频电话来电");
        }

    }

    @Override
    protected void openSpeakerOn() {
        try {
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void closeSpeakerOn() {
        try {
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Non-static inner class: besides the weak reference, several callbacks read and write the
     * enclosing activity's fields, such as hasInRoom, isConected and callType, and call its
     * methods directly.
     */
    class TRTCCloudListenerImpl extends TRTCCloudListener {

        private WeakReference<TRTCMainActivity> mContext;

        public TRTCCloudListenerImpl(TRTCMainActivity activity) {
            super();
            mContext = new WeakReference<>(activity);
        }

        /**
         * A negative result is treated as a failed entry: the layout is still notified, but
         * hasInRoom stays false. On success the caller tells the peer APPLY_CONNECT and shows
         * CONNECTING. The callee tells the caller CONNECTED and marks its own side connected.
         */
        @Override
        public void onEnterRoom(long result) {
            TRTCMainActivity activity = mContext.get();
            if (activity != null) {
                if (activity.mVideoViewLayout != null) {
                    // 进房结果事件
                    activity.mVideoViewLayout.onRoomEnter();
                }
                if (result < 0) {
                    return;
                }
                hasInRoom = true;
                if (isRoomOwner) {
                    ChatUtils.sendTrtcCustomMessage(EaseConstant.APPLY_CONNECT, callType, mCurrentChatRoomId + "", selfUserId, "", -1, -1,mCurrentConversionId, TIMConversationType.C2C);
                    sendHandlerMsgByType(EaseConstant.CONNECTING, "");
                    showPhoneHungUplayout();
                } else {
                    //另一端进入房间
                    ChatUtils.sendTrtcCustomMessage(EaseConstant.CONNECTED, callType, mCurrentChatRoomId + "", selfUserId, "", -1, -1, mCurrentConversionId, TIMConversationType.C2C);
                    sendHandlerMsgByType(EaseConstant.CONNECTED, "");

                    showPhoneHungUplayout();
                }
            }
        }


        @Override
        public void onExitRoom(int reason) {
            TRTCMainActivity activity = mContext.get();
            mEndTime = System.currentTimeMillis();
            if (activity != null) {
                activity.finishActivity();
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            TRTCMainActivity activity = mContext.get();
            if (activity != null) {
                Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                // 进房失败
                if (errCode == -3301) {
                    activity.exitRoom();
                }
            }
        }


        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onWarning");
        }


        @Override
        public void onUserEnter(String userId) {
            isConected = true;
            sendHandlerMsgByType(EaseConstant.CONNECTED, "已连接");
            mStartTime = System.currentTimeMillis();
            tv_call_state_bottom.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onUserExit(String userId, int reason) {
            TRTCMainActivity activity = mContext.get();
            if (activity != null) {
                activity.trtcCloud.stopRemoteView(userId);
                if (activity.mVideoViewLayout != null) {
                    activity.mVideoViewLayout.onMemberLeave(userId + "0");
                    activity.trtcCloud.stopRemoteSubStreamView(userId);
                    activity.mVideoViewLayout.onMemberLeave(userId + "2");
                    sendHandlerMsgByType(EaseConstant.HUNG_UP, "已挂断");
                }
            }
        }


        @Override
        public void onUserVideoAvailable(final String userId, final boolean available) {
            TRTCMainActivity activity = mContext.get();
            if (activity != null) {
                if (available) {
                    final TXCloudVideoView renderView = activity.mVideoViewLayout.onMemberEnter(userId + "0");
                    if (callType == TYPE_TIM_VOICE) {
                        activity.trtcCloud.stopRemoteView(userId);
                    } else {
                        if (renderView != null) {
                            activity.trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                            activity.trtcCloud.showDebugView(activity.iDebugLevel);
                            activity.trtcCloud.setDebugViewMargin(userId, new TRTCCloud.TRTCViewMargin(0, 0, 0.1f, 0));
                            activity.trtcCloud.startRemoteView(userId, renderView);
                            // 设置该view身份
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    renderView.setUserId(userId + "0");
                                }
                            });
                        }
                    }
                } else {
                    // Video turned off: stop rendering and free the "0" slot.
                    activity.trtcCloud.stopRemoteView(userId);
                    activity.mVideoViewLayout.onMemberLeave(userId + "0");
                }
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            Log.d(TAG, "sdk callback onUserAudioAvailable " + available);
        }

        /**
         * 该回调用于告知当前房间中是否有用户在使用辅路发送视频（TRTCVideoStreamTypeSub）。
         * <p>
         * 如果有，您可以通过调用 TRTCCloud 的 startRemoteSubStreamView() 函数订阅该用户的辅路视频，以显示用户屏幕分享的内容。
         *
         * @param userId    用户标识
         * @param available 画面是否开启
         */
        @Override
        public void onUserSubStreamAvailable(final String userId, final boolean available) {
            TRTCMainActivity activity = mContext.get();

            if (activity != null) {
                if (available) {
                    if (activity.mVideoViewLayout != null) {
                        // Keyed userId + "2", the same key onUserExit and the unavailable branch
                        // remove.
                        final TXCloudVideoView renderView = activity.mVideoViewLayout.onMemberEnter(userId + "2");
                        if (renderView != null) {
                            activity.trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                            activity.trtcCloud.startRemoteSubStreamView(userId, renderView);
                            // 设置该view身份
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    renderView.setUserId(userId + "2");
                                }
                            });
                        }
                    }
                } else {
                    // Unlike the available branch, this does not check mVideoViewLayout for null.
                    activity.trtcCloud.stopRemoteSubStreamView(userId);
                    activity.mVideoViewLayout.onMemberLeave(userId + "2");
                }
            }
        }
    }

}
