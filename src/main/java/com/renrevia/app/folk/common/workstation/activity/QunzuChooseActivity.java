/*
 * Lists the work groups of the region in param, page by page, in a pull-to-refresh recycler view,
 * and sends the picker's buttons to other screens. onInit wires the list and the pull handler,
 * then starts the first fetch. fetch keeps one WorkGroupRequestBean whose offset and hasMore flag
 * carry paging state between calls, and the pull handler reads that flag to decide whether a
 * load-more goes to the server. The running count of chosen people is read from AssignDataUtils
 * and redrawn on each notify_member_change post; chooseQunzu and close_activity react to event-bus
 * posts with their tags.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.adapter.QunzuAdapter;
import com.renrevia.app.folk.common.workstation.bean.QunzuBean;
import com.renrevia.app.folk.common.workstation.bean.QunzuResult;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupRequestBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * Hand-over target step "work groups": lists the work groups (群组) of the region passed in as
 * param; a tapped group opens its members in WorkGroupMemberChooseActivity. Shares the picker
 * layout and the running count of chosen people with BumenChooseActivity.
 */
@EActivity(resName = "activity_zzjg_choose")
public class QunzuChooseActivity extends BaseActivity {
    /**
     * Required: onInit reads param.name and fetch reads param.id, so a missing extra throws
     * NullPointerException.
     */
    @Extra
    ZzjgBean param;

    @ViewById(resName = "tv_num")
    TextView tv_num;
    @ViewById(resName = "tv_0")
    TextView tv_0;
    @ViewById(resName = "tv_1")
    TextView tv_1;
    @ViewById(resName = "refreshView")
    FixScrollerPtrFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    FixScrollerRecyclerView recyclerView;

    private QunzuAdapter mAdapter;
    /**
     * Handed to the adapter once, then only cleared or appended to in place, each change followed
     * by notifyDataSetChanged.
     */
    private final ArrayList<QunzuBean> mList = new ArrayList<>();
    /**
     * Created on the first fetch and reused, so its offset and hasMore last between pages; while
     * it is still null, onLoadMoreBegin treats the list as having no more pages.
     */
    private WorkGroupRequestBean mRequest;

    @AfterViews
    void onInit() {
        setTitleText("选择转交对象");
        // The count is read here and again on each notify_member_change post, so the label follows
        // changes made while this screen is covered.
        tv_num.setText(AssignDataUtils.getCount() + "人");
        tv_1.setText(param.name);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new QunzuAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Tests the recycler view itself, not the content view the frame passes in, to
                // decide whether a pull-up may start a load-more.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no request yet, or after the last page, a pull-up only ends its indicator
                // and makes no server call.
                if (mRequest != null && mRequest.isHasMore()) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // As for load-more, the pull-down test runs on the recycler view rather than the
                // frame's content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        // The first page loads as a refresh, which creates mRequest at offset 0.
        fetch(true);
    }

    /** Pages through the groups of param's region; the server's offset 0 marks the last page. */
    private void fetch(final boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new WorkGroupRequestBean(myPrefs.sessionId().get(), 0, param.id);
        } else if (isRefresh) {
            mRequest.setOffset(0);
            mRequest.setHasMore(true);
        }
        Call<QunzuResult> call = userBiz.getWorkGroup(mRequest);
        call.enqueue(new MyCallback<QunzuResult>(this, call) {
            @Override
            public void onSuccessRequest(QunzuResult result) {
                // A status other than 1 or a reply with no data leaves the rows and the paging
                // state as they were.
                if (result.getStatus() == 1 && result.getData() != null) {
                    if (isRefresh) {
                        // Old rows are cleared only once the new first page has arrived, so they
                        // stay visible during the refresh.
                        mList.clear();
                    }
                    int offset = result.getData().offset;
                    // Example: a reply with offset 20 makes the next load-more ask from 20; a
                    // reply with offset 0 is the last page, so later pull-ups stop in
                    // onLoadMoreBegin.
                    if (offset == 0) {
                        mRequest.setHasMore(false);
                    } else {
                        mRequest.setOffset(offset);
                    }
                    mList.addAll(result.getData().list);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailureRequest(Call<QunzuResult> call, Throwable t) {
                // A failed call still has to end the pull indicator, or the list stays in its
                // refreshing state.
                loadComplete();
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    /**
     * Ends both the pull indicator and the loading dialog. It is called from the pull handler and
     * from the request callbacks.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Subscriber(tag = "chooseQunzu")
    public void chooseQunzu(QunzuBean bean) {
        // Opens the members of the tapped group and passes this screen's region along as param2.
        WorkGroupMemberChooseActivity_.intent(this).param(bean).param2(param).start();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String message) {
        tv_num.setText(AssignDataUtils.getCount() + "人");
    }

    @Subscriber(tag = "close_activity")
    public void close_activity(String message) {
        // Any post with this tag finishes the screen, whatever the message says.
        finish();
    }

    @Click(resName = {"tv_num", "tv_yixuan", "tv_0", "tv_confirm", "ll_search"})
    void onClickView(View v) {
        int id = v.getId();
        // tv_num and tv_yixuan are not tested by id: they fall through to the last branch, which
        // opens ZhuanfaMemberActivity.
        if (id == R.id.tv_0) {
            RegionsActivity_.intent(this).start();
        } else if (id == R.id.tv_confirm) {
            // Confirming needs at least one chosen person; with a count of 0, only a toast shows.
            if (AssignDataUtils.getCount() == 0) {
                MyToastUtils.showToast("请先选择转交对象");
            } else {
                ZhuanjiaoDialogStyleActivity_.intent(this).start();
            }
        } else if (id == R.id.ll_search) {
            SearchWorkStationActivity_.intent(this).searchType(0).start();
        } else {
            ZhuanfaMemberActivity_.intent(this).start();
        }
    }
}
