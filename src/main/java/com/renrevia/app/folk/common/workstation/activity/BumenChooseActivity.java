/*
 * Shows a paged list of departments for the organisation passed in as param and lets the user pick
 * handover recipients from them. onCreate sets the layout, then onInit wires the header controls
 * and the list and starts the first fetch, and initRefresh hooks pull-to-refresh and load-more to
 * that same fetch method. fetch keeps one WorkGroupRequestBean whose offset and hasMore flag carry
 * the paging state between calls, and updateData moves that state forward from each response. The
 * chosen-people count comes from AssignDataUtils and is redrawn when a "notify_member_change"
 * event arrives; other event tags open the member chooser or close the screen.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.adapter.BumenAdapter;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;
import com.renrevia.app.folk.common.workstation.bean.BumenData;
import com.renrevia.app.folk.common.workstation.bean.BumenResult;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupRequestBean;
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
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity
public class BumenChooseActivity extends BaseActivity {
    /**
     * Organisation entry from the launching intent: its id scopes the department query, its name
     * fills tv_1 and its code goes to search. onInit and fetch both dereference it, so it must be
     * present when the screen starts.
     */
    @Extra
    ZzjgBean param;
    BumenAdapter qunzuAdapter;
    @ViewById(resName = "tv_num")
    TextView tv_num;
    TextView tv_0;
    TextView tv_1;
    /**
     * Payload of the last successful response; updateData reads the next offset and the page's
     * rows from it.
     */
    BumenData data = new BumenData();
    /**
     * Backing list shared with qunzuAdapter; updateData changes it in place and then notifies the
     * adapter, so it must not be replaced by a new list.
     */
    ArrayList<BumenBean> zlist = new ArrayList<>();
    /**
     * Built on the first fetch and reused afterwards, so the offset and hasMore it holds act as
     * the paging cursor for load-more.
     */
    WorkGroupRequestBean requestBean;
    FixScrollerPtrFrameLayout mPtrFrame;
    FixScrollerRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onInit, because tv_num is an @ViewById field that is bound
        // only once the content view exists.
        this.setContentView(R.layout.activity_zzjg_choose);
        onInit();
        initRefresh();
    }

    void onInit() {
        // Shows the running total of chosen people, e.g. 3 chosen renders as "3人".
        tv_num.setText(AssignDataUtils.getCount() + "人");
        LinearLayout ll_search = (LinearLayout) this.findViewById(R.id.ll_search);
        TextView tv_confirm = (TextView) this.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm is blocked with a toast asking the user to choose a handover target
                // first until at least one person is chosen.
                if (AssignDataUtils.getCount() == 0){
                    MyToastUtils.showToast("请先选择转交对象");
                }else {
                    ZhuanjiaoDialogStyleActivity_.intent(BumenChooseActivity.this).start();
                }

            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchWorkStationActivity_.intent(BumenChooseActivity.this).searchType(2).code(param.code).start();
            }
        });
        tv_0 = (TextView) this.findViewById(R.id.tv_0);
        tv_1 = (TextView) this.findViewById(R.id.tv_1);
        tv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegionsActivity_.intent(BumenChooseActivity.this).start();
            }
        });
        mPtrFrame = (FixScrollerPtrFrameLayout) this.findViewById(R.id.refreshView);
        tv_1.setText(param.name);
        setTitleText("选择转交对象");
        recyclerView = (FixScrollerRecyclerView) this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        qunzuAdapter = new BumenAdapter(zlist);
        recyclerView.setAdapter(qunzuAdapter);
        // First load; isRefresh is true, so updateData clears the list before filling it.
        fetch(true);
    }

    void fetch(final boolean isRefresh) {
        // The first call builds the bean at offset 0 for param.id; later refreshes rewind that
        // same bean to offset 0 and turn paging back on instead of building a new one.
        if (requestBean == null) {
            requestBean = new WorkGroupRequestBean(myPrefs.sessionId().get(), 0, param.id);
        } else if (isRefresh) {
            requestBean.setOffset(0);
            requestBean.setHasMore(true);
        }
        Call<BumenResult> call = userBiz.getDepartment(requestBean);
        call.enqueue(new MyCallback<BumenResult>(this, call) {
            @Override
            public void onSuccessRequest(BumenResult result) {
                // Only status 1 counts as success; any other status leaves the rows and the paging
                // state untouched.
                if (result.getStatus() == 1) {
                    BumenChooseActivity.this.data = result.getData();
                    updateData(isRefresh);
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<BumenResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    void updateData(boolean isRefresh) {
        // A refresh replaces the rows; a load-more appends to them.
        if (isRefresh) {
            zlist.clear();
        }
        int offset = data.offset;
        // The returned offset is the cursor for the next page: if a reply carries 20, the next
        // load-more sends offset 20; a reply of 0 means no further pages, and onLoadMoreBegin then
        // only closes the footer.
        if (offset == 0) {
            requestBean.setHasMore(false);
        } else {
            requestBean.setOffset(offset);
        }
        this.zlist.addAll(data.list);
        qunzuAdapter.notifyDataSetChanged();
    }

    /**
     * Fired when a department row is chosen; opens the member picker for that department and
     * passes the organisation along as param2.
     */
    @Subscriber(tag = "chooseBumen")
    public void chooseBumen(BumenBean bean) {
        DepartmentMemberChooseActivity_.intent(this).param(bean).param2(param).start();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String message) {
        tv_num.setText(AssignDataUtils.getCount() + "人");
    }

    private void initRefresh() {
        // refresh
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(
                    PtrFrameLayout frame, View content, View footer
            ) {
                // Passes the RecyclerView instead of the frame's content view, so load-more is
                // judged by the list's own scroll position; checkCanDoRefresh does the same for
                // pulling down.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // requestBean stays null until the first fetch has run; with no cursor, nothing is
                // requested here.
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
        // A pull has to reach 1.2 header heights at 1.7 resistance, and with
        // setPullToRefresh(false) the refresh starts on release rather than during the pull.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * Closes the pull header or footer and hides the loading indicator; it is called on both
     * callback paths of fetch and when load-more has nothing left.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Tapping the count or the "selected" label opens the list of people already chosen.
     */
    @Click(resName = {"tv_num", "tv_yixuan"})
    void onClickView(View v) {
        ZhuanfaMemberActivity_.intent(this).start();
    }

    /**
     * Lets another screen close this one through the event bus.
     */
    @Subscriber(tag = "close_activity")
    public void close_activity(String message) {
        this.finish();
    }

}
