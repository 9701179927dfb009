/*
 * Lets the user pick up to ten members of one work group as hand-over targets, with the running
 * selection kept in the shared AssignDataUtils store rather than in this screen. onInit wires the
 * breadcrumb, search and confirm views and then calls fetch, which loads one page at a time
 * through requestBean and hands each successful page to updateData. Picks arrive as
 * "choose_work_group_one" bus events. Each pick posts "notify_member_change", which refreshes the
 * count on every open screen and reloads the list on screens in the background.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.adapter.WorkGroupMemberAdapter;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.QunzuBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberData;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberRequestBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberResult;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity
public class WorkGroupMemberChooseActivity extends BaseActivity {

    /**
     * The group being browsed: its id drives the member request and the search screen, and its
     * name fills tv_2, so the extra must be present before onInit runs.
     */
    @Extra
    QunzuBean param;
    /**
     * The parent entry shown in tv_1 and passed back when that crumb is tapped.
     */
    @Extra
    ZzjgBean param2;
    FixScrollerRecyclerView recyclerView;
    WorkGroupMemberAdapter adapter;
    WorkGroupMemberRequestBean requestBean;
    /**
     * Holds the last successful response only, replaced on each status-1 reply; it starts non-null
     * so its fields can be read before the first reply.
     */
    WorkGroupMemberData data = new WorkGroupMemberData();
    /**
     * The adapter's backing list: a refresh empties it before adding, while a load-more appends
     * the next page.
     */
    ArrayList<MemberBean> zlist = new ArrayList<>();
    @ViewById(resName = "tv_num")
    TextView tv_num;

    TextView tv_0,tv_1, tv_2;
    ImageView iv_2;
    FixScrollerPtrFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zzjg_choose);
        onInit();
        initRefresh();
    }

    void onInit(){
        // The count comes from the shared selection store, not from zlist, so it includes picks
        // made on other screens, e.g. "3人".
        tv_num.setText(AssignDataUtils.getCount()+"人");
        LinearLayout ll_search = (LinearLayout)findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchWorkStationActivity_.intent(WorkGroupMemberChooseActivity.this)
                        .searchType(1)
                        .groupId(param.id)
                        .start();
            }
        });
        TextView tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hand-over needs at least one selected member; with none, only a toast is shown.
                if (AssignDataUtils.getCount() == 0){
                    MyToastUtils.showToast("请先选择转交对象");
                }else{
                    ZhuanjiaoDialogStyleActivity_.intent(WorkGroupMemberChooseActivity.this).start();//转交
                }
            }
        });
        tv_0 = (TextView)findViewById(R.id.tv_0);
        tv_1 = (TextView)findViewById(R.id.tv_1);
        tv_2 = (TextView)findViewById(R.id.tv_2);
        iv_2 = (ImageView)findViewById(R.id.iv_2);
        mPtrFrame = (FixScrollerPtrFrameLayout) findViewById(R.id.refreshView);
        // Breadcrumb: tv_0 goes to the region list, tv_1 (highlighted and clickable) to the
        // parent's group list, and tv_2 shows the current group.
        tv_1.setText(param2.name);
        tv_2.setText(param.name);

        tv_1.setTextColor(Color.parseColor("#4C9FFF"));
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QunzuChooseActivity_.intent(WorkGroupMemberChooseActivity.this).param(param2).start();
            }
        });
        tv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionsActivity_.intent(WorkGroupMemberChooseActivity.this).start();
            }
        });
        tv_2.setVisibility(View.VISIBLE);
        iv_2.setVisibility(View.VISIBLE);
        setTitleText("选择转交对象");

        recyclerView = (FixScrollerRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkGroupMemberAdapter(zlist);
        recyclerView.setAdapter(adapter);
        // The first load counts as a refresh, so it starts at offset 0 with hasMore set.
        fetch(true);
    }

    void fetch(final boolean isRefresh){
        // The request is built once, with the session id, offset 0 and the group id, and is then
        // reused so the paging offset carries over between calls.
        if (requestBean == null){
            requestBean = new WorkGroupMemberRequestBean(myPrefs.sessionId().get(), 0, param.id);
        }else{
            if (isRefresh){
                requestBean.setOffset(0);
                requestBean.setHasMore(true);
            }
        }
        Call<WorkGroupMemberResult> call = userBiz.getWorkGroupMember(requestBean);
        call.enqueue(new MyCallback<WorkGroupMemberResult>(this, call) {
            @Override
            public void onSuccessRequest(WorkGroupMemberResult object) {
                // Only a status of 1 updates the list; any other reply leaves data and zlist as
                // they were.
                if (object.getStatus() == 1){
                    data = object.getData();
                    updateData(isRefresh);
                }
            }

            @Override
            public void afterRequest() {
                // The pull header is closed here and on failure, so a reply that is not status 1
                // still ends the spinner.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<WorkGroupMemberResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    void updateData(boolean isRefresh){
        if (isRefresh){
            zlist.clear();
        }
        // The reply's offset is the next page's start: if it returns 20, the next load-more sends
        // 20; if it returns 0, hasMore turns false and onLoadMoreBegin only closes the footer.
        int offset = data.offset;
        if (offset == 0) {
            requestBean.setHasMore(false);
        }else{
            requestBean.setOffset(offset);
        }
        // Each new page goes through the shared store before it is shown.
        AssignDataUtils.recovery(data.list);
        zlist.addAll(data.list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 选择一个 工作组成员
     */
    @Subscriber(tag = "choose_work_group_one")
    public void choose_work_group_one(MemberBean bean){
        // Only the screen in front handles the pick, so other open instances don't toggle it again.
        if (!CommonUtil.isForeground(this)){
            return;
        }
        // At ten picks, only a new selection is refused; unticking an already selected member
        // still works.
        if (AssignDataUtils.getCount()>=10 && !bean.selected){
            MyToastUtils.showToast("最多选择10名转交对象");
            return;
        }
        bean.selected = !bean.selected;
        AssignDataUtils.updateData(bean);
        // Tells every open screen that the selection changed, including this one, which then
        // updates tv_num.
        EventBus.getDefault().post("","notify_member_change");
        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String msg){
        tv_num.setText(AssignDataUtils.getCount()+"人");
        // A background instance reloads its list so that a later return shows selections changed
        // elsewhere.
        if (!CommonUtil.isForeground(this)){
            fetch(true);
        }
    }

    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list, not the frame's own content view, decides whether the footer may pull.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // A load-more before any fetch has built a request does nothing.
                if (requestBean != null) {
                    if (requestBean.isHasMore()) {
                        fetch(false);
                    } else {
                        loadComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the pull
        // passes the 1.2 header-height threshold.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mPtrFrame.disableWhenHorizontalMove(true);
    }

    private void loadComplete() {
        if (mPtrFrame != null){
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Tapping the count or the selected label opens the screen that lists the current picks.
     */
    @Click(resName = {"tv_num","tv_yixuan"})
    void onClickView(View v){
        ZhuanfaMemberActivity_.intent(this).start();
    }

    @Subscriber(tag = "close_activity")
    public void close_activity (String msg){
        finish();
    }

}
