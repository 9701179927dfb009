/*
 * Runs the points screen, which has a strip of dates around today, a list that opens the monthly
 * sign-in calendar, and a prize wheel. onCreate builds the date strip and list, sizes the wheel
 * once the window has been laid out, and then asks the server for sign-in and wheel data. The
 * reply sets the remaining points, the draws left, the wheel's awards, the next record id and the
 * scrolling list of recent winners. Each award icon is downloaded in the background, and the wheel
 * is redrawn on the UI thread as each one arrives. When a spin ends, a prize dialog is shown and
 * the server is notified with recordId. Its reply refreshes the same state.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddPointAdapter;
import com.renrevia.app.folk.common.adapter.HorizontalListviewAdapter;
import com.renrevia.app.folk.common.bean.AwardsBean;
import com.renrevia.app.folk.common.bean.SginBean;
import com.renrevia.app.folk.common.bean.SignDay;
import com.renrevia.app.folk.common.luckpanViews.LuckPanLayout;
import com.renrevia.app.folk.common.luckpanViews.RotatePan;
import com.renrevia.app.folk.common.luckpanViews.Util;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.LuckNotifyParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.LuckNotifyResult;
import com.renrevia.app.folk.common.net.result.SignResult;
import com.renrevia.app.folk.common.ui.view.MarqueeView.MarqueeView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class SignActivity extends BaseActivity {

    @ViewById(resName = "tv_point")
    TextView tv_point;

    @ViewById(resName = "iv_done")
    ImageView iv_done;

    @ViewById(resName = "tv_restChange")
    TextView tv_restChange;

    @ViewById(resName = "rv_signDay")
    RecyclerView rv_signDay;  ///横向显示日期的RecycleView

    @ViewById(resName = "lv_AddPoint")
    ListView lv_AddPoint;  ////显示挣积分方式的listview

    private List<String> pointData; ///////挣积分的lv的数据。。。

    private List<SignDay> data;  ///日期的数据

    private AddPointAdapter adapter; //挣积分的ListView

    HorizontalListviewAdapter rvAdapter; //日期的Rv的adaper

    /**
     * Frame around the wheel. Its light delay is set to 100 while the wheel spins and back to 500
     * when it stops.
     */
    private LuckPanLayout luckPanLayout;
    private RotatePan rotatePan;
    private String[] strs = {"华为手机", "谢谢惠顾", "iPhone 6s", "mac book", "魅族手机", "小米手机"};

    /**
     * Indexed by wheel slot. setLuckPanDate replaces it with each server list, returnBitMap fills
     * in icons by index, and rotation reads and resets the picked flags.
     */
    private List<AwardsBean> awardsBeanList = new ArrayList<>();
    private ImageView goBtn;

    /**
     * Draws left, computed as the integer division of available points by the cost of one draw.
     * For example, 350 points at a cost of 100 gives 3 draws.
     */
    private int lastChance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        setTitleText(getResources().getString(R.string.credits));
        initListViews();

        luckPanLayout = (LuckPanLayout) findViewById(R.id.luckpan_layout);
        luckPanLayout.startLuckLight();

        rotatePan = (RotatePan) findViewById(R.id.rotatePan);
        goBtn = (ImageView) findViewById(R.id.go);

        // Runs when the spin animation stops. It re-enables the go button, slows the lights back
        // to 500, shows the award in the slot the wheel landed on, and then reports the draw to
        // the server.
        rotatePan.setAnimationEndListener(new RotatePan.AnimationEndListener() {
            @Override
            public void endAnimation(int position) {
                goBtn.setEnabled(true);
                luckPanLayout.setDelayTime(500);
                showAwaderDailog(awardsBeanList.get(position).getTitle(), awardsBeanList.get(position).getPrice());
                onLuckEnd();
            }
        });

        //确定RotatePan的尺寸
        luckPanLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs inside post so the decor view already has its laid-out size; read directly
                // in onCreate, both values would still be 0.
                int height = getWindow().getDecorView().getHeight();
                int width = getWindow().getDecorView().getWidth();

                // Sizes the frame at four fifths of the shorter side, less two margins. With
                // 1080x1920 this gives 864, and if Util.dip2px returns 30 for 10 the frame becomes
                // 864 - 60 = 804.
                int MinValue = Math.min(width, height) * 4 / 5;

                MinValue -= Util.dip2px(SignActivity.this, 5 + 5) * 2;
                int i = MinValue / 2;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) luckPanLayout.getLayoutParams();
                lp.width = MinValue;
                lp.height = MinValue;

                luckPanLayout.setLayoutParams(lp);


                // Shrinks the pan by a further two insets so it fits inside the frame. Continuing
                // the example, if dip2px returns 60 for 20 the pan is 804 - 120 = 684.
                MinValue -= Util.dip2px(SignActivity.this, 10 + 10) * 2;

                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rotatePan.getLayoutParams();
                lp1.height = MinValue;
                lp1.width = MinValue;

                rotatePan.setLayoutParams(lp1);

                // Forces a new layout pass so both changed LayoutParams take effect.
                getWindow().getDecorView().requestLayout();

            }
        });


        // Requested last, after the views and listeners are set up, because the callback writes
        // into them.
        getSignAndPanData();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showAwaderDailog(String mes, final int price) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        String src = null;
        if (price == 0) {
            src = "太可惜了！红包与您擦肩而过...";
        } else {
            src = "恭喜您抽中了" + mes + "!" + "在\"我的积分\"——\"我的兑换卷\"里查看";
        }

        builder.setMessage(src);

        // Utils.getApp() values 0, 1 and 3 use the chang_an icon. Value 2 and any other value use
        // ic_launcher_round.
        switch (Utils.getApp()) {
            case 2:
                builder.setIcon(R.mipmap.ic_launcher_round);
                break;
            case 0:
                builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
                break;
            case 1:
                builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
                break;
            case 3:
                builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
                break;
            default:
                builder.setIcon(R.mipmap.ic_launcher_round);
        }

        builder.setPositiveButton(price == 0 ? "再试一次" : "立即前往", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (price != 0) {

                    ChangeActivity_.intent(SignActivity.this).start();
                } else {
                    rotation(goBtn);
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(price == 0 ? "取消" : "一会再说", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Sends signStart with the stored session id. Only a reply with status 1 updates the screen.
     * Any other non-null reply shows the server's message as a toast, and a failed request changes
     * nothing.
     */
    void getSignAndPanData() {
        Call<SignResult> call = userBiz.signStart(new SessionIdParam(myPrefs.sessionId().get()));

        call.enqueue(new MyCallback<SignResult>(this, call) {
            @Override
            public void onSuccessRequest(SignResult result) {
                if (result!=null&&result.getStatus()==1){
                    if (result.getData().getSignupStatus()==1){
                        TextView tv_done = (TextView) findViewById(R.id.tv_done);

                        tv_done.setText("完成");
                    }else {
                        TextView tv_done = (TextView) findViewById(R.id.tv_done);
                        tv_done.setText("完成");
                    }

                    // Draws left are computed the same way here and in onLuckEnd, so both paths
                    // keep lastChance consistent.
                    lastChance = result.getData().getLuckyDraw().getBonusAvailable() / result.getData().getLuckyDraw().getBonusCost();



                    iv_done.setImageDrawable(getResources().getDrawable(R.drawable.icon_d_kk));


                    tv_point.setText("剩余积分  "+result.getData().getLuckyDraw().getBonusAvailable());



                    tv_restChange.setText("还能抽"+lastChance+"次");


                    setLuckPanDate(result.getData().getLuckyDraw().getAwards());

                    // Kept for onLuckEnd, which must send this id when it reports the finished
                    // draw.
                    recordId = result.getData().getLuckyDraw().getNextRecordId();

                    setMVdata(result.getData().getLatestRecords());
                }else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<SignResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });

    }

    MarqueeView MV_text;

    /**
     * Builds one marquee line per record in the form name, cell number, item name, and replaces
     * whatever the marquee was showing. The view is looked up again on each call.
     */
    void setMVdata(List<SginBean.LatestRecordsEntity> latestRecords) {
        MV_text = (MarqueeView) findViewById(R.id.MV_mag);
        MV_text.setTextColor(getResources().getColor(R.color.c333333));
        MV_text.setTextSize(12);

        List<CharSequence> list = new ArrayList<>();

        for (int i = 0; i < latestRecords.size(); i++) {
            list.add(latestRecords.get(i).getUserName() + "   "+latestRecords.get(i).getCellNumber()+"  "+ latestRecords.get(i).getItemName());
        }

        MV_text.startWithList(list);
    }

    /**
     * Adopts the server's list as awardsBeanList and starts one background download per award.
     * Each download gets its index so the bitmap lands in the same slot. The wheel is not redrawn
     * here; each finished download triggers the redraw, and an empty list starts no downloads.
     */
    void setLuckPanDate(List<AwardsBean> awbeans) {
        awardsBeanList.clear();
        awardsBeanList = awbeans;

        for (int i = 0; i < awbeans.size(); i++) {
            returnBitMap(awbeans.get(i).getIcon(), i);
        }


    }

    /**
     * A bad URL, like an IO error, stores a null bitmap.
     */
    @Background
    public void returnBitMap(String url, int position) {
        // Runs off the UI thread. The slot is looked up only after the download ends, so the
        // bitmap goes into whichever list awardsBeanList refers to at that moment.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        awardsBeanList.get(position).setBitmap(bitmap);
        // Called once per icon, so the wheel fills in step by step as icons arrive.
        invalidateRotatePan();
    }

    @UiThread
    void invalidateRotatePan() {
        // Passes the list to the pan and invalidates it, so the next draw uses the current
        // bitmaps.
        rotatePan.setAwardsBean(awardsBeanList);

        rotatePan.invalidate();
    }

    /**
     * Next record id from the latest server reply. onLuckEnd sends it and then replaces it with
     * the id the server returns.
     */
    private int recordId;

    /**
     * With no draws left, only a toast is shown. Otherwise the target slot is the last award whose
     * picked flag is 1, or -1 if none is set. The go button stays disabled until the animation-end
     * listener enables it again.
     */
    public void rotation(View view) {
        if (lastChance<=0){
            showNoChanceDailog();
        }else {
            int position = -1;
            for (int i = 0; i < awardsBeanList.size(); i++) {
                if (awardsBeanList.get(i).getPicked() == 1) {
                    position = i;
                }
            }

            rotatePan.startRotate(position);
            luckPanLayout.setDelayTime(100);
            goBtn.setEnabled(false);

            // After the spin starts, every zero-price award is marked picked and every other award
            // is cleared. For example, prices 10, 0, 5, 0 give picked flags 0, 1, 0, 1, so a later
            // spin on the same list would land on slot 3.
            for (int i = 0; i < awardsBeanList.size(); i++) {
                if (awardsBeanList.get(i).getPrice() == 0) {
                    awardsBeanList.get(i).setPicked(1);
                } else {
                    awardsBeanList.get(i).setPicked(0);
                }
            }
        }
    }

    private void showNoChanceDailog() {
        MyToastUtils.showToast("积分不足，快去赚取积分吧");
    }

    /**
     * Builds 21 days starting seven days before today. The calendar starts at -8 and moves forward
     * one day before each entry, so today lands at index 7. Any 21-day span holds a given
     * day-of-month number only once, so matching on the day number marks today alone.
     */
    private void initListViews() {

        data = new ArrayList<SignDay>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int currentday = calendar.get(Calendar.DAY_OF_MONTH);


        calendar.add(Calendar.DAY_OF_MONTH, -8);

        for (int i = 0; i < 21; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            SignDay signDay = new SignDay("" + calendar.get(Calendar.DAY_OF_MONTH), "" + calendar.getTime());

            if (currentday == Integer.parseInt(signDay.getDayText())) {
                signDay.setTaday(true);
                signDay.setChoosed(true);
            }

            data.add(signDay);
        }

        rvAdapter = new HorizontalListviewAdapter(this, data);

        rvAdapter.setOnItemClickLitener(new HorizontalListviewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears every day before selecting the tapped one, so exactly one day is selected
                // at a time.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setChoosed(false);
                }

                data.get(position).setChoosed(true);
                rvAdapter.notifyDataSetChanged();

                Log.e("aaa", "signadapterchange");

            }
        });

        // Takes the screen width left after 14 items of 18dp and divides it by 14. For example, a
        // width of 1080 with dp2px returning 756 gives (1080 - 756) / 14 = 23.
        rvAdapter.pading = (SystemInfoUtils.getWindowsWidth(this) - SystemInfoUtils.dp2px(this, 18 * 14)) / 14;

        Log.e("aaa", SystemInfoUtils.getWindowsWidth(this) + " with");
        Log.e("aaa", rvAdapter.pading + "  padijg");

        rv_signDay.setAdapter(rvAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_signDay.setLayoutManager(linearLayoutManager);
        rv_signDay.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 当不滚动时
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("aaa", "onScrollStateChanged  " + newState);
                // Snaps the strip to a fixed position once a fling or drag has fully stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    changeRVposition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled reports only deltas, so the total horizontal offset in pixels is kept
                // by summing dx here.
                hscroll += dx;

            }
        });

        pointData = new ArrayList<String>();

        pointData.add("dasdf");
        pointData.add("dasdf");
        pointData.add("dasdf");
        pointData.add("dasdf");
        pointData.add("dasdf");

        adapter = new AddPointAdapter(pointData, SignActivity.this);
        lv_AddPoint.setAdapter(adapter);
        // Any row opens the monthly sign-in calendar.
        lv_AddPoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SignMothActivity_.intent(SignActivity.this).start();
            }
        });
    }

    private int hscroll = 0;

    private void changeRVposition() {

        // Converts the total scroll into a page count of screen widths. The +50 lets an offset up
        // to 50px short of a page boundary count as that page. For example, with a width of 1080
        // and hscroll 1040, (1040 + 50) / 1080 = 1, which snaps to position 13. Page 0 goes to 0,
        // page 2 goes to 20, and any other page leaves the strip where it is.
        int po = (hscroll + 50) / SystemInfoUtils.getWindowsWidth(this);

        Log.e("aaa", po + "   po");

        if (po == 1) {
            rv_signDay.scrollToPosition(13);
            Log.e("aaa", po + "   po == 1");
        } else if (po == 0) {
            rv_signDay.scrollToPosition(0);
            Log.e("aaa", po + "   po == 0");
        } else if (po == 2) {
            rv_signDay.scrollToPosition(20);
            Log.e("aaa", po + "   po == 2");
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window gains focus, including the first time the screen is shown, and
        // brings position 13 into view.
        rv_signDay.smoothScrollToPosition(13);
    }

    @Background
    void onLuckEnd() {
        // Reports the draw identified by recordId. On status 1 it refreshes points, draws left,
        // awards (downloading their icons again) and recordId, but leaves the marquee alone.
        Call<LuckNotifyResult> call = userBiz.luckDrawNotify(new LuckNotifyParam(myPrefs.sessionId().get(), recordId));

        call.enqueue(new MyCallback<LuckNotifyResult>(this, call) {
            @Override
            public void onSuccessRequest(LuckNotifyResult result) {
                if (result!=null&&result.getStatus()==1){
                    lastChance = result.getData().getLuckyDraw().getBonusAvailable() / result.getData().getLuckyDraw().getBonusCost();

                    tv_point.setText("剩余积分  "+result.getData().getLuckyDraw().getBonusAvailable());

                    tv_restChange.setText("还能抽"+lastChance+"次");

                    setLuckPanDate(result.getData().getLuckyDraw().getAwards());

                    recordId = result.getData().getLuckyDraw().getNextRecordId();
                }else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<LuckNotifyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Removes the end listener before leaving, so a spin still running cannot show a dialog or
        // notify the server afterwards.
        rotatePan.setAnimationEndListener(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the light animation that onCreate started.
        luckPanLayout.stopLuckLight();
    }
}
