/*
 * Entry screen for epidemic reporting. It loads the entry info: whether the user may see received
 * reports, a contact phone and a brief text. From here the user can report online, dial the
 * number, or open their sent or received report lists. onCreate sets the layout by hand; onInit
 * then looks up the pull frame, evaluates the two red dots and starts fetch, and initRefresh wires
 * pull-to-refresh so it reruns fetch. Every fetch outcome passes through loadComplete to close the
 * header and the loading indicator, and red-dot push events re-evaluate both dots.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanPushRedDotRefresh;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.sari.bean.DisasterReportEntryData;
import com.renrevia.app.folk.common.sari.bean.DisasterReportEntryResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.JudgeNestedScrollView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 描述： 疫情举报首页
 */
@EActivity
public class SariHandsUpActivity extends BaseActivity
{
    @ViewById(resName = "rl_receive")
    RelativeLayout rl_receive_hands_up;

    @ViewById(resName = "scrollView")
    JudgeNestedScrollView scrollView;

    @ViewById(resName = "tv_red_dot1")
    View tv_red_dot1;

    @ViewById(resName = "tv_red_dot2")
    View tv_red_dot2;

    @ViewById(resName = "tv_content")
    TextView tv_content;

    /**
     * Looked up by id in onInit rather than injected, so it is set before fetch can call
     * loadComplete.
     */
    PtrClassicFrameLayout mPtrFrame;
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sari_hands_up);

        // @ViewById fields are bound by the generated subclass when setContentView runs, so onInit
        // must come after it; initRefresh then needs mPtrFrame, which onInit assigns.
        onInit();
        initRefresh();
    }

    void onInit()
    {
        setTitleText("疫情举报");
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        // The two dots are tracked under keys 78 and 79; each list click below clears and
        // re-evaluates only its own key.
        Utils.setRedBallVisibility(tv_red_dot1, 78);
        Utils.setRedBallVisibility(tv_red_dot2, 79);

        fetch();
    }

    @Click(resName = {"rl_online", "rl_phone", "tv_my_hands_up", "tv_receive_hands_up"})
    void onClickView(View view)
    {
        int id = view.getId();
        if (id == R.id.rl_online)
        {
            SariHandsUpCreateActivity_.intent(this).start();
        } else if (id == R.id.rl_phone)
        {
            // A null or empty number shows a toast instead. ACTION_DIAL only prefills the number
            // in the dialer and does not place the call.
            if (phone != null && !phone.equals(""))
            {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            } else
            {
                MyToastUtils.showToast("暂未设置举报电话");
            }
        } else if (id == R.id.tv_my_hands_up)
        {
            // The stored marker for key 78 is cleared before the dot is re-evaluated, so the dot
            // reflects the cleared data. Change code 1003 is then posted, and the list opens with
            // type 0 for the user's own reports.
            Utils.clearRedBallDate(78);
            Utils.setRedBallVisibility(tv_red_dot1, 78);
            Utils.resetAllUrendRedBall(78);
            Utils.postEventRedBallChange_Fragment(1003);
            SariHandsUpMyListActivity_.intent(this).title("我的举报").type(0L).start();
        } else if (id == R.id.tv_receive_hands_up)
        {
            // Same sequence as above for key 79; the list opens with type 1 for received reports.
            Utils.clearRedBallDate(79);
            Utils.setRedBallVisibility(tv_red_dot2, 79);
            Utils.resetAllUrendRedBall(79);
            Utils.postEventRedBallChange_Fragment(1003);
            SariHandsUpMyListActivity_.intent(this).title("收到的举报").type(1L).start();
        }
    }

    void fetch()
    {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<DisasterReportEntryResult> call = userBiz.disaster_report_entry(param);
        call.enqueue(new MyCallback<DisasterReportEntryResult>(this, call)
        {
            @Override
            public void onSuccessRequest(DisasterReportEntryResult result)
            {
                // Null data still ends the header and loading indicator, and keeps the previous
                // phone, brief and entry visibility.
                if (result.getData() == null)
                {
                    loadComplete();
                    return;
                }
                // Only authority 1 shows the received-reports entry; any other value hides it.
                if (result.getData().authority == 1)
                {
                    rl_receive_hands_up.setVisibility(View.VISIBLE);
                } else
                {
                    rl_receive_hands_up.setVisibility(View.GONE);
                }
                // Kept for the dial click, which treats null the same as empty.
                phone = result.getData().contactNumber;

                tv_content.setText(result.getData().brief);
                loadComplete();
            }

            @Override
            public void afterRequest()
            {}

            @Override
            public void onFailureRequest(Call<DisasterReportEntryResult> call, Throwable t)
            {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    private void initRefresh()
    {
        // Handler2 allows both pull-down refresh and pull-up load-more. Both checks test
        // scrollView instead of the content argument, so a pull starts only when that nested
        // scroll view is at its top or bottom edge.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2()
        {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer)
            {
                return super.checkCanDoLoadMore(frame, scrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame)
            {
                // Nothing is paged on this screen, so load-more ends at once.
                loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // A pull reruns fetch, and its callbacks call loadComplete to release the header.
                fetch();
            }
        });
        // Resistance 1.7 slows the drag. Refresh triggers once the pull reaches 1.2 times the
        // header height. With pull-to-refresh off, it fires on release rather than while pulling.
        // The header stays visible during refresh, closes over 1000 ms, and horizontal drags do
        // not start a pull.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    private void loadComplete()
    {
        // Ends both the pull header and the base class loading indicator. It is used on success,
        // on null data, on failure and for load-more.
        if (mPtrFrame != null)
        {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

//========================各种通知消息===================================================================================================================
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanPushRedDotRefresh dataBean)
    {
        // Any red-dot push event re-evaluates both dots on the main thread; priority 90 orders
        // this subscriber among others for the same event.
        Utils.setRedBallVisibility(tv_red_dot1, 78);
        Utils.setRedBallVisibility(tv_red_dot2, 79);
    }
}
