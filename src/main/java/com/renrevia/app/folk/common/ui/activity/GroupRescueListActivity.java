/*
 * Shows a paged, pull-to-refresh list of rescue requests and lets the user delete them. onInit
 * sets up the pull handler and calls loadData, which fetches one page starting at mOffset and
 * appends it to mDataSet. setData binds that list to the adapter and its click handlers. The
 * delete paths call exclude, which reloads from the first page on success. mOffset, mHasMore and
 * mDataSet are shared between refreshes and load-more calls, and the server's returned offset
 * decides whether another page exists.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.RescueListAdapter;
import com.renrevia.app.folk.common.bean.GpsListBean.RescueRequestArrBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ExcludeParam;
import com.renrevia.app.folk.common.net.param.TypeParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GpsListResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_group_rescue_list")
public class GroupRescueListActivity extends BaseActivity {
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "lv")
    ListView mLv;
    @ViewById(resName = "empty")
    View mEmpty;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "tv_right_title")
    TextView tv_right_title;
    private RescueListAdapter mAdapter;
    private ArrayList<RescueRequestArrBean> mDataSet = new ArrayList<>();
    /**
     * Offset sent with the next request, taken from the server's last reply; zero means start from
     * the first page.
     */
    private int mOffset = 0;
    /**
     * Set to false once a reply carries offset 0, so load-more gestures stop issuing requests
     * until the next refresh.
     */
    private boolean mHasMore = true;
    /**
     * Latest list request, kept so onDestroy can cancel it.
     */
    private Call<GpsListResult> mCall;

    @AfterViews
    void onInit() {
        mTvTitle.setText("求助");
        tv_right_title.setText("删除");
        tv_right_title.setVisibility(View.VISIBLE);
        initRefresh();
        showLoading("");
        // Passing true resets paging so the first page replaces any existing rows.
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending list call keeps its callback from updating views after the
        // activity is gone.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        closeLoading();
        super.onDestroy();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadData(false);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes mLv rather than the supplied content view, so the load-more check is
                // based on the list's own scroll position.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh is only allowed when the list itself can't scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    /**
     * A refresh resets paging; a load-more with nothing left just ends the footer animation
     * without a network call.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            mHasMore = true;
            mOffset = 0;
        } else if (!mHasMore) {
            loadComplete();
            return;
        }
        TypeParam param = new TypeParam(myPrefs.sessionId().get(), mOffset, 1L);
        mCall = userBiz.gpsList(param);
        mCall.enqueue(new MyCallback<GpsListResult>(this, mCall) {
            @Override
            public void afterRequest() {
            }

            // Failure leaves mOffset and mHasMore unchanged, so the next gesture retries the same
            // page.
            @Override
            public void onFailureRequest(Call<GpsListResult> call, Throwable t) {
                closeLoading();
                loadComplete();
            }

            @Override
            public void onSuccessRequest(GpsListResult result) {
                // Rows are cleared only once a refresh succeeds, so a failed refresh keeps the old
                // rows visible.
                if (refresh)
                    mDataSet.clear();
                if (result.getData() != null) {
                    List<RescueRequestArrBean> list = result.getData().getRescueRequestArr();
                    if (list != null)
                        mDataSet.addAll(list);

                    // Example: the first page comes back with offset 20, so the next load-more
                    // sends 20; a later reply with offset 0 sets mHasMore false. A reply with no
                    // data leaves both values unchanged.
                    int offset = result.getData().getOffset();
                    if (offset == 0)
                        mHasMore = false;
                    else
                        mOffset = offset;
                }
                setData(mDataSet);
                // The delete action in the title bar is disabled when there are no rows.
                if (mDataSet.size() == 0) {
                    tv_right_title.setClickable(false);
                } else {
                    tv_right_title.setClickable(true);
                }
                loadComplete();
                closeLoading();
            }
        });
    }

    /**
     * The parameter is the same list object as the field, so the click listeners index into the
     * rows currently shown. The listeners and the empty view are reattached on every load.
     */
    private void setData(ArrayList<RescueRequestArrBean> mDataSet) {
        // The adapter is created once; later loads hand the updated list to refresh instead of
        // replacing the adapter.
        mAdapter = (RescueListAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new RescueListAdapter(this, mDataSet);
            mLv.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(mDataSet);
        }

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                showDetails(mDataSet.get(position));
            }
        });
        mLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                // A long press deletes a single request by its id after confirmation.
                showDeleteDialog(mDataSet.get(position).getId());
                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });
        mLv.setEmptyView(mEmpty);
    }

    private void showDeleteDialog(final long id) {
        final DialogManager dm = new DialogManager(this);
        dm.setTitle(R.string.hint);
        dm.setContent(R.string.delete_hint);
        dm.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dm.dismiss();
            }
        });
        dm.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dm.dismiss();
                exclude(id);
            }
        });
        dm.show();
    }

    private void showDetails(RescueRequestArrBean rescueRequestArrBean) {
        if (rescueRequestArrBean != null) {
            // Requests whose user id matches the signed-in user's stored id open the details
            // screen. All other requests open the rescue screen.
            if (rescueRequestArrBean.getUserId() == myPrefs.id().get()) {
                RescueDetailsActivity_.intent(this).id(rescueRequestArrBean.getId()).start();
            } else {
                RescueActivity_.intent(this).id(rescueRequestArrBean.getId()).start();
            }
        }
    }

    @Click(resName = {"iv_back", "tv_right_title"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right_title) {
            final DialogManager dm = new DialogManager(ActivityCollector.getLast());
            dm.setContent("确定删除求助信息？");
            dm.setLeftListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dm.dismiss();
                }
            });
            dm.setRightListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dm.dismiss();
                    // The title-bar action sends id 0 rather than the id of a selected row.
                    exclude(0);
                }
            });
            dm.show();
        }
    }

    private void exclude(long id) {
        // Uses the stored session id, like the list request.
        ExcludeParam param = new ExcludeParam(myPrefs.sessionId().get());
        param.id = id;
        Call<EmptyResult> call = userBiz.exclude(param);
        call.enqueue(new MyCallback<EmptyResult>(this, mCall) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败");
                closeLoading();
                loadComplete();
            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("删除成功");
                // After a successful delete the list reloads from the first page, so deleted rows
                // drop out and paging starts over.
                loadData(true);
                loadComplete();
                closeLoading();
            }
        });
    }

}
