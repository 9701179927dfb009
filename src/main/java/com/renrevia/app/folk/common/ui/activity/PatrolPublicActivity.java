/*
 * Runs a free patrol on a Baidu map. Toggling the track checkbox starts or stops the inherited
 * trace service, and the overridden onTrackStarted and onTrackStop callbacks open and close a
 * patrol record on the server. On a stop, patrolStop closes the record stored by patrolStart and,
 * on success, addPoint shows the awarded bonus points in a dialog. While a start or stop is
 * pending the checkbox stays hidden. Leaving during a trace asks for confirmation, which unchecks
 * the box and so runs the stop branch.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.BonusPointAddParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.TaskLocationParam;
import com.renrevia.app.folk.common.net.result.BonusPointResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.PatrolStartResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

import retrofit2.Call;

@EActivity
public class PatrolPublicActivity extends BaiduMapBaseActivity {
    // -1 表示当前没有进行中的巡逻记录
    private long jiluId = -1;
    /**
     * Last total distance passed to drawHistoryTrack.
     */
    private double totalDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_public);
        initBaiduMaps();
        setStartEndMakerIcon();
        initView();
        setTitleText("自主巡逻");
        setRightText("反应");
    }

    private void setStartEndMakerIcon() {
        // Assigns the inherited start and end marker descriptors from drawable resources.
        bmStart = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_start);
        bmEnd = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_z_r);

    }

    private void initView() {
            mTrackCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // It stays hidden until onTrackStarted or onTrackStop shows it again, so it
                    // cannot be toggled a second time while the service is switching.
                    mTrackCheckBox.setVisibility(View.GONE);
                    if (isChecked) {
                        // Start time in whole seconds since the epoch, cast to int.
                        startTime = (int) (System.currentTimeMillis() / 1000);
                        MyToastUtils.showToast("正在开启轨迹服务，请稍候");
                        startTrace();
                        // isRegister keeps the receiver from being registered twice; on stop it is
                        // cleared only when unregistering does not throw.
                        if (!isRegister) {
                            registerReceiver();
                            isRegister = true;
                        }
                        startRefreshThread(true);
                    } else {
                        MyToastUtils.showToast("正在停止轨迹服务，请稍候");
                        // stopTrace is only called if the trace had started; the refresh thread is
                        // told to stop either way.
                        if (isTraceStarted) {
                            stopTrace();
                        }
                        if (isRegister) {
                            try {
                                unregisterPowerReceiver();
                                isRegister = false;
                            } catch (Exception e) {

                            }
                        }

                        startRefreshThread(false);
                    }

                }
            });

    }

    @Override
    public void onTrackStop() {
        super.onTrackStop();
        mTrackCheckBox.setVisibility(View.VISIBLE);
        // The server record is closed once the trace service has stopped, using the id stored by
        // patrolStart.
        patrolStop();
    }

    @Click(resName = {"tv_jifeng", "tv_licheng", "iv_back"})
    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_licheng) {
            MyToastUtils.showToast("敬请期待");
        } else if (id == R.id.tv_jifeng) {
            MyToastUtils.showToast("敬请期待");
        } else if (id == R.id.iv_back) {
            // A hidden checkbox means a start or stop is still pending, so this press only
            // re-shows it and asks the user to wait; a second press goes on.
            if (mTrackCheckBox.getVisibility() == View.GONE) {
                mTrackCheckBox.setVisibility(View.VISIBLE);
                MyToastUtils.showToast("请稍后");
                return;
            }
            // During a trace the user must confirm; confirming unchecks the box, which stops
            // tracing and, through onTrackStop, closes the record.
            if (isTraceStarted) {
                showAlertDialog("确认退出巡逻？");
            } else {
                finish();
            }
        }
    }


    @Override
    public void drawHistoryTrack(List<LatLng> points, double totalDistance) {
        super.drawHistoryTrack(points, totalDistance);
        this.totalDistance = totalDistance;
    }

    @Click(resName = "tv_right_title")
    void onClickView() {
        if (mTrackCheckBox.getVisibility() == View.GONE) {
            mTrackCheckBox.setVisibility(View.VISIBLE);
            MyToastUtils.showToast("请稍后");
            return;
        }
        // Feedback opens only when no trace is running; otherwise the user is asked to end the
        // patrol first.
        if (isTraceStarted) {
            showAlertDialog("退出巡逻后才能反映，确认退出吗？");
        } else {
            FeedbackAddActivity_.intent(PatrolPublicActivity.this).start();
        }
    }

    void patrolStop() {
        // Sends the current record id, which is -1 if patrolStart never received one.
        Call<EmptyResult> call = userBiz.patrolStop(new SessionAndIdParam(jiluId,
                myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(PatrolPublicActivity.this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    // Points are only requested after the server accepted the stop.
                    jiluId = -1;
                    addPoint();
                }
            }

            @Override
            public void afterRequest() {
                // This reset does not depend on the returned status, so the next onTrackStarted
                // opens a new record.
                jiluId = -1;
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    void addPoint() {
        // The points request names the activity as freePatrol.
        Call<BonusPointResult> call = userBiz.addPoint(new BonusPointAddParam(myPrefs.sessionId().get(), "freePatrol"));
        call.enqueue(new MyCallback<BonusPointResult>(PatrolPublicActivity.this, call) {
            @Override
            public void onSuccessRequest(BonusPointResult result) {
                if (result != null && result.getStatus() == 1) {
                    // On status 1 the awarded number is shown; any other status shows the server's
                    // message.
                    showJiFenDialog(result.getData().getBonusPoint() + "");
                } else if (result != null && result.getStatus() != 1) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<BonusPointResult> call, Throwable t) {

            }
        });
    }

    private void showJiFenDialog(String number) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog,
                R.layout.dialog_jifeng);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(params);
        TextView tv_number = (TextView) dialog.getCustomView().findViewById(R.id.tv_number);
        TextView tv_top = (TextView) dialog.getCustomView().findViewById(R.id.tv_top);
        tv_number.setShadowLayer(10, 3, 7, Color.GRAY);
        tv_number.setText(" " + number + "积分");
        tv_top.setText("您获得" + number + "积分");
    }

    void patrolStart() {
        // jiluId is only set when status is 1, so after a failed start it stays -1.
        Call<PatrolStartResult> call = userBiz.patrolStart(new TaskLocationParam(myPrefs.sessionId().get(), 0));
        call.enqueue(new MyCallback<PatrolStartResult>(PatrolPublicActivity.this, call) {
            @Override
            public void onSuccessRequest(PatrolStartResult result) {
                if (result != null && result.getStatus() == 1) {
                    jiluId = result.getData().getPatrol().getId();
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<PatrolStartResult> call, Throwable t) {

            }
        });
    }

    @Override
    public void onTrackStarted() {
        super.onTrackStarted();
        mTrackCheckBox.setVisibility(View.VISIBLE);
        // One record per patrol: if a record is already open when tracking starts again, it is
        // reused instead of opening another.
        if (jiluId == -1) {
            patrolStart();
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rules as the back icon: wait while switching, confirm during a
        // trace, otherwise leave normally.
        if (mTrackCheckBox.getVisibility() == View.GONE) {
            mTrackCheckBox.setVisibility(View.VISIBLE);
            MyToastUtils.showToast("请稍后");
            return;
        }
        if (isTraceStarted) {
            showAlertDialog("确认退出巡逻？");
        } else {
            super.onBackPressed();
        }
    }

    private void showAlertDialog(String title) {
        Log.e("aaa", "showAlertDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(title);
        // Utils.getApp picks the icon: 0, 1 and 3 use the chang_an launcher icon, while 2 and any
        // other value use the default one.
        int appVersion = Utils.getApp();
        if (appVersion == 2) {
            builder.setIcon(R.mipmap.ic_launcher_round);
        } else if (appVersion == 0) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (appVersion == 1) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (appVersion == 3) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else {
            builder.setIcon(R.mipmap.ic_launcher_round);
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Unchecking fires the checkbox listener's stop branch, which does the stopping,
                // instead of stopping the trace here.
                mTrackCheckBox.setChecked(false);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onReceiveLocationToChildren() {
        super.onReceiveLocationToChildren();
        if(myLatLng!=null){
            // On each location update with a known position, the map animates to it at zoom level
            // 17.
            com.baidu.mapapi.map.MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(myLatLng, 17.0f);
            mBaiduMap.animateMapStatus(msu);
        }
    }
}
