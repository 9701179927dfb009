/*
 * Shows a tabbed, pull-to-refresh list of conflict-mediation records and opens the detail,
 * creation or pending screens from it. After the views are bound, init sizes the per-tab offset,
 * has-more and cached-list state from the tab layout's child count, wires each tab and the refresh
 * handler, and shows a loading indicator. onResume then reloads the selected tab. loadData is the
 * one path to the server: its callback appends rows to that tab's list, updates the tab's offset
 * and has-more flag, and hands the list to the shared adapter only if that tab is still selected.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ConflictListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.conflict.ConflictResult;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 矛盾调解列表
 */
@EActivity(resName = "activity_confilts_resolve_list")
public class ConflictsResolveActivity extends BaseDetailsActivity {
    private final static int REQUEST_PENDING_CONFLICT = 5000;

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "submitView")
    View mSubmitView;
    @ViewById(resName = "tabLayout")
    LinearLayout mTabLayout;
    @ViewById(resName = "tv_question_count")
    TextView mReplyCount;
    @ViewById(resName = "tv_answer_count")
    TextView mReceivedCount;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "tv_red_dot")
    TextView mTvUnread;
    @ViewById(resName = "tv_submit")
    TextView mSubmitText;

    /**
     * Drives the red dot on the pending-conflicts icon; showPendingConflicts resets it to 0 and
     * hides the dot.
     */
    @Extra
    int unreadCount;

    /**
     * Index of the selected tab. It starts at 0, which matches initTabChild marking child 0 as
     * selected.
     */
    private int mCurrentIndex;

    /**
     * mOffsets, mHasMoreArr and mDataList are parallel, indexed by tab position, and sized to the
     * tab count in initData; anything that indexes them must run after initData.
     */
    private int[] mOffsets;
    /**
     * Set false once a response returns offset 0; load-more then finishes without sending a
     * request.
     */
    private boolean[] mHasMoreArr;
    private List<List<ConflictBean>> mDataList = new ArrayList();
    private ConflictListAdapter mAdapter;

    @AfterViews
    void init() {
        setTitleText(R.string.resolve_conflicts);

        setRight1SRC(R.drawable.ic_conflict_pending);
        mSubmitText.setText("申请调解");

        mListView.setEmptyView(mEmptyView);

        // Must run before initRefresh and onResume, because both handlers index into the per-tab
        // arrays that this call allocates.
        initData();
        initRefresh();

        // The indicator stays up until the first loadData, triggered from onResume, reaches
        // loadComplete.
        showLoading("");
        registerAudioService();

        mTvUnread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the detail or create screens, so
        // the selected tab is refetched from offset 0.
        loadData(mCurrentIndex, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        unregisterAudioService();
    }

    private void initData() {
        int count = mTabLayout.getChildCount();
        mOffsets = new int[count];
        mHasMoreArr = new boolean[count];
        for (int i = 0; i < count; i++) {
            mOffsets[i] = 0;
            mHasMoreArr[i] = true;
            mDataList.add(new ArrayList<ConflictBean>());
            //初始化Tab
            initTabChild(i);
        }
    }

    //初始化刷新控件
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(
                    PtrFrameLayout frame, View content, View footer) {
                // Uses mListView instead of the passed content view, so load-more is judged by the
                // list's own scroll position.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When the tab has no more pages, the gesture is ended at once without a network
                // call.
                if (mHasMoreArr[mCurrentIndex]) {
                    loadData(mCurrentIndex, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Unlike a plain refresh=true call, this clears the cached rows before the request
                // is sent.
                initParam(mCurrentIndex);
                loadData(mCurrentIndex, true);
            }
        });
    }

    private void initParam(int index) {
        mHasMoreArr[index] = true;
        mOffsets[index] = 0;
        mDataList.get(index).clear();
    }

    private void initTabChild(final int index) {
        View view = mTabLayout.getChildAt(index);
        if (index == 0) {
            view.setSelected(true);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = mTabLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = mTabLayout.getChildAt(i);
                    if (index == i) {
                        mCurrentIndex = i;
                        switchContent(mCurrentIndex);
                        // The tab's cached rows are shown at once by switchContent, then page 0 is
                        // refetched for it.
                        loadData(index, true);
                        child.setSelected(true);
                    } else {
                        child.setSelected(false);
                    }
                }
            }
        });
    }

    private void switchContent(int index) {
        setData(mDataList.get(index));
    }

    private void setData(List<ConflictBean> list) {
        if (mAdapter == null) {
            // The adapter is created on the first call and reused for every tab afterwards; later
            // calls only pass it the new list.
            mAdapter = new ConflictListAdapter<>(this, list);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(list);
        }
        // The listener is set again on each call. It reads mCurrentIndex when clicked, so the row
        // is looked up in the tab that is selected at that moment.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                ConflictBean bean = mDataList.get(mCurrentIndex).get(position);
                // Tab 1 holds received conflicts, so its details screen is opened with isReceiver
                // set.
                if (mCurrentIndex == 1) {
                    ConflictDetailsActivity_.intent(ConflictsResolveActivity.this)
                            .id(bean.getId())
                            .isReceiver(true)
                            .start();
                } else {
                    ConflictDetailsActivity_.intent(ConflictsResolveActivity.this)
                            .id(bean.getId())
                            .start();
                }
            }
        });
    }

    /**
     * Loads one page for the tab at index. Tab 0 uses conflictPosed and every other tab uses
     * conflictReceived. The request starts from that tab's stored offset, or from 0 when refresh
     * is true. With refresh true, the
     * tab's cached list is cleared only once the response arrives, so the old rows stay visible
     * until then.
     */
    private void loadData(final int index, final boolean refresh) {

        // Example: if tab 1's last response returned offset 20, a load-more sends 20, while a
        // refresh sends 0.
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), refresh ? 0 : mOffsets[index]);

        Call<ConflictResult> call;
        if (index == 0) {
            call = userBiz.conflictPosed(param);
        } else {
            call = userBiz.conflictReceived(param);
        }

        call.enqueue(new MyCallback<ConflictResult>(this, call) {
            @Override
            public void onSuccessRequest(ConflictResult result) {
                List<ConflictBean> dataList = mDataList.get(index);

                if (refresh) {
                    dataList.clear();
                    mOffsets[index] = 0;
                    mHasMoreArr[index] = true;
                }

                List<ConflictBean> list = null;
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    // A returned offset of 0 marks the last page and leaves the stored offset
                    // unchanged. A nonzero value, for example 40, becomes the start of the next
                    // load-more.
                    if (offset == 0) {
                        mHasMoreArr[index] = false;
                    } else {
                        mOffsets[index] = offset;
                    }
                    list = result.getData().getList();
                }
                if (list != null) {
                    dataList.addAll(list);
                }

                // Responses for a tab that is no longer selected only update its cache; it is
                // displayed when that tab is chosen again.
                if (index == mCurrentIndex) {
                    setData(dataList);
                }
                // This stops the pull animation and the loading indicator on success as well as on
                // failure.
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<ConflictResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }

    private void loadComplete() {
        // Guards the case where the refresh view is not bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Click(resName = {"iv_back", "tv_submit", "iv_right1"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // The caller receives RESULT_OK whenever the user leaves through the back icon.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_submit) {
            sendConflict();
        } else if (id == R.id.iv_right1) {
            showPendingConflicts();
        }
    }

    /**
     * 展示申请列表
     */
    private void showPendingConflicts() {
        PendingDisputesActivity_.intent(this).start();
        // Opening the pending list counts as reading it, so the unread marker is cleared locally.
        unreadCount = 0;
        mTvUnread.setVisibility(View.GONE);
    }

    /**
     * 申请调解
     */
    private void sendConflict() {
        ConflictCreateActivity_.intent(this).createType(6).start();
    }

    private void release() {
        // The adapter exists only after the first setData, so if the screen is destroyed before
        // any response arrives there is nothing to stop.
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
            mAdapter.releaseListener();
        }
    }

}
