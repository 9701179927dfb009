/*
 * Shows the members of one department, fetched page by page from the server, and lets the user
 * mark up to 10 of them as handover targets before a confirm dialog opens. onCreate builds the
 * screen in onInit, which also starts the first fetch, and then wires pull-to-refresh and
 * load-more in initRefresh. Each fetch reuses one request bean whose offset and hasMore flag
 * updateData advances from the server's reply. The selection lives in AssignDataUtils, shared
 * across screens: choose_depart toggles a member there and posts "notify_member_change", and the
 * handler for that tag redraws the count from it. The breadcrumb views at the top lead back to
 * region or department choice.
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
import com.renrevia.app.folk.common.workstation.adapter.DepartmentMemberAdapter;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;
import com.renrevia.app.folk.common.workstation.bean.DepartmentMemberData;
import com.renrevia.app.folk.common.workstation.bean.DepartmentMemberResult;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberRequestBean;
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

/**
 * 部门成员列表选择页面
 */
@EActivity
public class DepartmentMemberChooseActivity extends BaseActivity {
    /**
     * Holds the same zlist instance the activity appends to, so notifyDataSetChanged is enough to
     * show new pages or changed marks.
     */
    DepartmentMemberAdapter adapter;

    /**
     * The department being listed; its id scopes both the member request and the search, and its
     * name is the last breadcrumb.
     */
    @Extra
    BumenBean param;
    /**
     * Shown as the middle breadcrumb and handed back to BumenChooseActivity when that crumb is
     * tapped.
     */
    @Extra
    ZzjgBean param2;

    /**
     * Created on the first fetch and then reused, so the paging offset and hasMore flag carry over
     * between load-more calls.
     */
    WorkGroupMemberRequestBean requestBean;
    /**
     * Replaced by each successful response with status 1; starts empty.
     */
    DepartmentMemberData data = new DepartmentMemberData();
    /**
     * Rows gathered across all loaded pages; cleared only when a refresh result arrives.
     */
    ArrayList<MemberBean> zlist = new ArrayList<>();

    @ViewById(resName = "tv_num")
    TextView tv_num;

    /**
     * Looked up by id in onInit rather than injected, so these stay null until onInit has run.
     */
    FixScrollerRecyclerView recyclerView;
    FixScrollerPtrFrameLayout mPtrFrame;

    TextView tv_0;
    TextView tv_1;
    TextView tv_2;
    ImageView iv_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zzjg_choose);
        onInit();
        // Must follow onInit, because the handler setup dereferences mPtrFrame, which onInit
        // assigns.
        initRefresh();
    }

    /**
     * 初始
     */
    void onInit(){
        // The count comes from the shared selection, so members picked on other screens are
        // included.
        tv_num.setText(AssignDataUtils.getCount()+"人");
        LinearLayout ll_search = findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                SearchWorkStationActivity_.intent(DepartmentMemberChooseActivity.this)
                        .searchType(2)
                        .departmentId(param.id)
                        .start();
            }
        });
        // 确认转交
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the confirm dialog is not opened.
                if(AssignDataUtils.getCount() == 0){
                    MyToastUtils.showToast("请先选择转交对象");
                }else{
                    ZhuanjiaoDialogStyleActivity_.intent(DepartmentMemberChooseActivity.this)
                            .start();
                }
            }
        });
        tv_0 = findViewById(R.id.tv_0);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        iv_2 = findViewById(R.id.iv_2);
        // Both extras must be supplied; a null param or param2 fails here.
        tv_1.setText(param2.name);
        tv_2.setText(param.name);
        tv_1.setTextColor(Color.parseColor("#4C9FFF"));
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BumenChooseActivity_.intent(DepartmentMemberChooseActivity.this)
                        .param(param2)
                        .start();
            }
        });
        tv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionsActivity_.intent(DepartmentMemberChooseActivity.this)
                        .start();
            }
        });
        tv_2.setVisibility(View.VISIBLE);
        iv_2.setVisibility(View.VISIBLE);
        mPtrFrame = findViewById(R.id.refreshView);
        setTitleText("选择转交对象");
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new DepartmentMemberAdapter(zlist);
        recyclerView.setAdapter(adapter);
        // The first load starts before initRefresh runs, but mPtrFrame is already assigned above,
        // so loadComplete can still end the refresh state.
        fetch(true);
    }

    /**
     * 加载数据
     * @param isRefresh
     */
    void fetch(final boolean isRefresh) {
        // The first request starts at offset 0; a refresh rewinds to 0 and re-enables paging,
        // while load-more keeps the offset taken from the last reply.
        if (requestBean == null) {
            requestBean = new WorkGroupMemberRequestBean(myPrefs.sessionId().get(), 0, param.id);
        } else if (isRefresh) {
            requestBean.setOffset(0);
            requestBean.setHasMore(true);
        }
        Call<DepartmentMemberResult> call = BaseActivity.userBiz.getDepartmentMember(requestBean);
        call.enqueue(new MyCallback<DepartmentMemberResult>(this, call) {
            @Override
            public void onSuccessRequest(DepartmentMemberResult entity) {
                // A status other than 1 leaves the list unchanged; afterRequest or
                // onFailureRequest still ends the loading state.
                if (entity.getStatus() == 1) {
                    data = entity.getData();
                    updateData(isRefresh);
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<DepartmentMemberResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * 更新数据
     * @param isRefresh
     */
    void updateData(boolean isRefresh) {
        if (isRefresh){
            zlist.clear();
        }

        // The reply's offset is the next page start, and 0 means the last page. For example,
        // offset 20 makes the next load-more request start at 20, while offset 0 clears hasMore so
        // onLoadMoreBegin only closes the footer.
        int offset = data.offset;
        if (offset == 0) {
            requestBean.setHasMore(false);
        } else {
            requestBean.setOffset(offset);
        }
        // Each new page goes through AssignDataUtils.recovery before it is appended and shown.
        AssignDataUtils.recovery(data.list);
        zlist.addAll(data.list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 接收选择的转交对象
     * @param bean
     */
    @Subscriber(tag = "choose_depart_one")
    public void choose_depart(MemberBean bean){
        // Events on this tag are ignored while this screen is not in front.
        if (!CommonUtil.isForeground(this)) {
            return;
        }
        // At 10 selected, picking another member is refused, but unmarking one is allowed. For
        // example, with count 10 and bean.selected true, the bean toggles off and the count drops
        // to 9.
        if(AssignDataUtils.getCount() >= 10 && !bean.selected){
            MyToastUtils.showToast("最多选择10名转交对象");
        }else{
            bean.selected = !bean.selected;
            AssignDataUtils.updateData(bean);
            // The broadcast reaches notify_member_change here, and any other subscriber to the
            // tag, so the shown counts stay in step.
            EventBus.getDefault().post("", "notify_member_change");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新
     */
    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The RecyclerView is passed instead of content, so the load-more check tests
                // whether the list itself has scrolled to its end.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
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
                // As with load-more, pull-down is allowed only when the list itself is scrolled to
                // the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        // A resistance of 1.7 makes the pull move slower than the finger.
        mPtrFrame.setResistance(1.7f);

        // A refresh triggers only once the header is pulled to 1.2 times its height.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);

        mPtrFrame.setDurationToClose(200);

        mPtrFrame.setDurationToCloseHeader(1000);

        // False means the refresh starts on release rather than as soon as the threshold is
        // reached.
        mPtrFrame.setPullToRefresh(false);

        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // 水平滑动时禁用下拉刷新
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * 加载完成
     */
    private void loadComplete() {
        // This is guarded because it can be called from a network callback.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * 已选成员变化时更新人数
     * @param msg
     */
    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String msg){
        // The count is always redrawn. When the change came while another screen was in front, the
        // first page is reloaded so the row marks match the shared selection.
        tv_num.setText(AssignDataUtils.getCount()+"人");
        if (!CommonUtil.isForeground(this)) {
            fetch(true);
        }
    }

    /**
     * 点击事件
     */
    @Click(resName={"tv_num","tv_yixuan"})
    void onClickView(View v){
        // Both the count and the "selected" label open the list of chosen members.
        ZhuanfaMemberActivity_.intent(DepartmentMemberChooseActivity.this)
                .start();
    }



    /**
     * 关闭
     * @param msg
     */
    @Subscriber(tag = "close_activity")
    public void close_activity(String msg){
        // Closes this screen when the flow posts "close_activity".
        this.finish();
    }
}
