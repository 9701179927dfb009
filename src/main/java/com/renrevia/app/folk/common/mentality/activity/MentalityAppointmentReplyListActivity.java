/*
 * Lists the replies to one appointment, given by the appointmentId extra, with the same
 * pull-to-refresh and offset paging as the appointment list. onCreate sets the layout itself and
 * then calls onInit. onInit looks up the recycler view, attaches the adapter over zlist,
 * configures the pull frame and fetches the first page. fetch sends the session id, offset and
 * appointment id. setData appends the rows and advances the offset, and loadComplete ends the
 * header animation and the loading dialog.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.adapter.MentalityAppointmentReplyAdapter;
import com.renrevia.app.folk.common.mentality.bean.AppointReplyIndexRequestBean;
import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentReplyListResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class MentalityAppointmentReplyListActivity extends BaseActivity {
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    /**
     * Appointment whose replies are requested; it is sent as the request's id on every fetch.
     */
    @Extra
    long appointmentId;
    /**
     * Looked up by id in onInit rather than bound like the annotated views.
     */
    RecyclerView recyclerView;

    private MentalityAppointmentReplyAdapter adapter;
    /**
     * Backing list shared with the adapter and changed in place.
     */
    ArrayList<AppointmentReplyBean> zlist = new ArrayList<>();
    private boolean mHasMore = true;
    private int mOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before onInit, since onInit and initRefresh read views from it.
        // mPtrFrame must already hold its view when initRefresh runs.
        setContentView(R.layout.activity_list_refresh);
        onInit();
    }

    void onInit() {
        setTitleText("预约结果");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new MentalityAppointmentReplyAdapter(zlist);
        // The adapter is attached before the first fetch, so setData's notifyDataSetChanged always
        // has an adapter to update.
        recyclerView.setAdapter(adapter);
        initRefresh();
        fetch(true);

    }

    void fetch(final boolean isRefresh) {
        showLoading("");
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }
        // After a refresh reset mOffset is 0, so a refresh always asks for the first page.
        AppointReplyIndexRequestBean appointReplyIndexRequestBean = new AppointReplyIndexRequestBean(myPrefs.sessionId()
                .get(), mOffset);
        // The id is set after construction because the constructor takes only the session and the
        // offset.
        appointReplyIndexRequestBean.id = appointmentId;
        Call<MentalityAppointmentReplyListResult> call = userBiz.appointment_reply_index(appointReplyIndexRequestBean);

        // Unlike the appointment list, the refresh is ended from afterRequest rather than in
        // onSuccessRequest, and a failure also shows an error toast.
        call.enqueue(new MyCallback<MentalityAppointmentReplyListResult>(this, call) {

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(MentalityAppointmentReplyListResult result) {
                setData(isRefresh, result);
            }

            @Override
            public void onFailureRequest(Call<MentalityAppointmentReplyListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    private void setData(boolean isRefresh, MentalityAppointmentReplyListResult result) {
        // Clearing only on refresh lets load-more append to the rows already shown.
        if (isRefresh) {
            zlist.clear();
        }
        if (result.getData() != null) {
            int offset = result.getData().offset;
            // Offset 0 from the server means there is no further page. Otherwise it becomes the
            // next request's offset; for example, a reply of 10 makes the next load-more send 10.
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(result.getData().list);
        }
        adapter.notifyDataSetChanged();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The load-more check uses recyclerView, so it must have been found before any
                // pull gesture.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Once mHasMore is false, load-more only closes the footer.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // fetch(true) resets these values as well.
                mOffset = 0;
                mHasMore = true;
                fetch(true);
            }
        });

        // Same pull settings as the appointment list: refresh on release, with the header kept
        // while loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        // The frame is checked for null before completing, as on the appointment list.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

}
