/*
 * Lists members for one region in a pull-to-refresh RecyclerView, fetching pages from
 * userBiz.capableIndex. fetch builds a SuperiorListIndexParam from the session id, the mCurrent*
 * filter fields and the code, startDate and endDate extras, and its callback appends rows to
 * mDataList, which the adapter renders directly. Paging state lives in mOffset, mHasMore and
 * mCurrentTs; a refresh resets it and each response moves it forward. Row actions arrive as
 * event-bus messages that expand a row, dial its phone number or open a chat.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.CapabaleListBean;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.capable.SuperiorListIndexParam;
import com.renrevia.app.folk.common.net.result.moment.CapableListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.adapter.CapableMemberAdapter;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity
public class CapableWSActivity extends BaseActivity {
    /**
     * Offset for the next page, taken from the last response; set to 0 by a refresh.
     */
    private int mOffset;
    /**
     * Shared with the adapter and changed only in place, so the adapter always sees the same list.
     */
    private List<CapableObject> mDataList = new ArrayList<>();
    @Extra
    int scope;
    @Extra
    CapableEntry capableData;
    @Extra
    int regionId;
    @Extra
    BumenBean param;
    @Extra
    String code;
    @Extra
    int categroyId;
    @Extra
    String categoryName;
    @Extra
    String startDate;
    @Extra
    String endDate;
    @Extra
    String regionName;

    /**
     * Token returned with each page and sent back on load-more requests; a refresh omits it and
     * receives a new one.
     */
    private String mCurrentTs;
    /**
     * Becomes false once a reply carries offset 0; load-more then only closes the footer.
     */
    private boolean mHasMore;
    CapableMemberAdapter adapter;
    FixScrollerPtrFrameLayout mPtrFrame;
    FixScrollerRecyclerView recyclerView;

    /**
     * Filter values sent with every request; these private fields keep their starting values in
     * this class, and the name strings beside them are not part of the request.
     */
    private int mCurrentcategroyId = 0;
    private String mCurrentcategroyName = "类型";

    private int mCurrentAuthed = 0;
    String mCurrentAuthedName = "全部";
    private int mCurrentOrderBy = 0;
    private String mCurrentOrderByName = "默认排序";
    private int mCurrentRegionId = 0;
    private String mCurrentRegionName = "区域";
    private int mCurrentScope = 0;
    @ViewById(resName = "emptyView")
    View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_capable_ws);
        onInit();
        initRefresh();
    }

    void onInit() {
        // The title comes from the regionName extra, which has to be injected before onCreate
        // runs.
        setTitleText(regionName);
        mPtrFrame = (FixScrollerPtrFrameLayout) this.findViewById(R.id.refreshView);

        recyclerView = (FixScrollerRecyclerView) this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CapableMemberAdapter(mDataList);
        recyclerView.setAdapter(adapter);
        fetch(true);
    }

    void fetch(final boolean isRefresh) {
        // The spinner is hidden again by loadComplete on both success and failure; afterRequest
        // does nothing here.
        showLoading("");
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }
        SuperiorListIndexParam param = new SuperiorListIndexParam(myPrefs.sessionId().get());
        param.setCategoryId(mCurrentcategroyId);
        param.setCertified(mCurrentAuthed);
        param.setOffset(mOffset);
        param.setScope(mCurrentScope);
        param.setOrderby(mCurrentOrderBy);
        param.setRegionId(mCurrentRegionId);
        param.code = code;
        param.startDate = startDate;
        param.endDate = endDate;
        // Example: a refresh sends offset 0 and no ts; if the reply has offset 20 and ts T, the
        // next load-more sends offset 20 with ts T.
        if (!isRefresh) {
            param.setTs(mCurrentTs);
        }
        Call<CapableListResult> call = userBiz.capableIndex(param);
        call.enqueue(new MyCallback<CapableListResult>(this, call) {
            @Override
            public void onSuccessRequest(CapableListResult result) {
                // Rows are cleared in the callback, not before the request, so old rows stay
                // visible until the new page arrives; a refresh whose reply has no data leaves the
                // list empty and shows emptyView.
                if (isRefresh) {
                    mDataList.clear();
                }
                CapabaleListBean.DataBean data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    mCurrentTs = data.getTs();
                    // Offset 0 marks the last page; any other value becomes the next cursor.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<CapableObject> list = data.getList();
                    // A null list adds nothing, but the page still counts as completed.
                    if (list != null)
                        mDataList.addAll(list);
                }
                updateCapable();
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<CapableListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });

    }

    void updateCapable() {
        // Shows the placeholder whenever no rows are loaded.
        if (mDataList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void initRefresh() {
        // refresh
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(
                    PtrFrameLayout frame, View content, View footer
            ) {
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more sends a request only when the last reply gave a non-zero offset.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both checks look at recyclerView instead of the content argument, so pull
                // gestures follow the list's own scroll position.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        // Refresh starts on release after a pull of 1.2 header heights at 1.7 resistance; the
        // header stays visible while loading, and horizontal drags don't start a pull.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Subscriber(tag = "item_clicked")
    private void item_clicked(CapableObject item) {
        // Flips the row's expanded state in place and redraws the whole list to show it.
        item.setExpandable(!item.isExpandable());
        updateCapable();
    }

    @Subscriber(tag = "call")
    private void call(CapableObject item) {
        // ACTION_DIAL only opens the dialler with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + item.getCellPhone());
        intent.setData(data);
        startActivity(intent);
    }

    @Subscriber(tag = "chat")
    private void chat(CapableObject item) {
        // Opens a chat using the member's getThirdParty() value and name.
        ChatUtils.toChat(this, item.getThirdParty(), item.getName());
    }

}
