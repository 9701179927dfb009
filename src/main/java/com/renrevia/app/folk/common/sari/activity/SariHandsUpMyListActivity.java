/*
 * Shows, in a pull-to-refresh list, the disaster reports the user has posted (type 0) or received
 * (any other type), loading them page by page from the user service with the session id and a
 * paging offset. Each load goes through loadData, whose callback updates the shared mDataList and
 * the paging state, then setData refreshes the adapter and the empty view, and loadComplete ends
 * the refresh animation. A full reload from offset 0 runs on every resume, on pull-down, and on
 * search input, while pulling up at the bottom continues from the offset the server last returned.
 * Tapping a row opens its details by id.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.sari.adapter.DisasterListAdapter;
import com.renrevia.app.folk.common.sari.bean.DisasterBean;
import com.renrevia.app.folk.common.sari.bean.DisasterListData;
import com.renrevia.app.folk.common.sari.bean.DisasterListResult;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 我的信息列表：已发布信息列表和已接受信息列表
 */
@EActivity(resName = "activity_my_region")
public class SariHandsUpMyListActivity extends BaseDetailsActivity {

    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_clear_search")
    ImageView mIvClearSearch;
    @ViewById(resName = "search_edit")
    View mSearchEdit;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    @Extra
    String title;
    @Extra
    long type;//0 已发布 1 已接收

    /**
     * The adapter is built on this same list instance, so the load callback changes it in place
     * and then calls notifyDataSetChanged instead of handing over a new list.
     */
    private List<DisasterBean> mDataList = new ArrayList<>();

    private DisasterListAdapter mAdapter;

    /**
     * Offset for the next page, taken from the last response; reset to 0 on every full reload.
     */
    private int mOffset;
    /**
     * Set to true on a full reload and to false once a response reports offset 0; load-more reads
     * it to decide whether to request another page.
     */
    private boolean mHasMore;
    private String mKeyword;
    private boolean mSearchEditFocus = true;//搜索框是否显示，true——显示，false——隐藏
    private boolean mShowSearch = false;

    @AfterViews
    void init() {
        setTitleText(title);
        initRefresh();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new DisasterListAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        // Position indexes mDataList directly, which stays valid because the adapter draws from
        // that same list.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SariHandsUpDetailsActivity_.intent(SariHandsUpMyListActivity.this)
                        .id(mDataList.get(position).id).start();
            }
        });

        if (mShowSearch) {
            if (mSearchEditFocus) {
                mSearchEdit.setVisibility(View.VISIBLE);
                initSearchEdit();
            } else {
                mSearchEdit.setVisibility(View.GONE);
            }
        } else {
            mSearchEdit.setVisibility(View.GONE);
        }

        // Paired with unregisterAudioService in onDestroy.
        registerAudioService();
    }

    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed (true); other actions return false
                // so they keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    // Input made only of spaces counts as empty, so "   " shows the prompt toast
                    // instead of starting a load.
                    if (TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim())) {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    } else {
                        loadData(true);
                    }
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text, so clicking it (which
                // sets "") hides it again through this same watcher.
                if (s == null || s.length() < 1) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }

                mKeyword = mEtSearch.getText().toString();
                // Every edit, including clearing the box, starts a full reload from offset 0.
                loadData(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, so returning from a details page
        // reloads the list from the first page.
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the base class is still intact while the audio
        // service registered in init is released.
        unregisterAudioService();
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "ll_search", "iv_clear_search"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Reports RESULT_OK to the caller before closing.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.iv_clear_search) {
            mEtSearch.setText("");
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes the RecyclerView rather than the given content view, so the
                // bottom-of-list check is made on the list itself.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    // With no more pages, the load-more indicator still has to be closed here,
                    // because no request will run to close it.
                    loadComplete();
                    MyToastUtils.showToast("没有更多数据啦");
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

        });
    }

    private void setData() {
        setMyQuestData();
    }

    private void setMyQuestData(){
        // Shows the empty view only when the list has no items after a load; the adapter is
        // notified in both cases.
        if (mDataList !=null && mDataList.size() ==0){
            mEmptyView.setVisibility(View.VISIBLE);
        }
        else {
            mEmptyView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();

        // Attached again on every setData call; each call replaces the previous listener, so only
        // one is active.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PolicyAdviceDetailsActivity_.intent(SariHandsUpMyListActivity.this).id(
                        mDataList.get(position).id
                ).start();
            }
        });

    }


    private void loadData(final boolean refresh) {
        if (refresh) {
            // A full reload starts from offset 0 and assumes more pages exist until a response
            // says otherwise.
            mOffset = 0;
            mHasMore = true;
        }
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), mOffset);
        Call<DisasterListResult> call;
        // type 0 requests the posted reports; every other value requests the received ones.
        if (type == 0){
            //已发布
            call = userBiz.disaster_report_posed(param);
        }
        else {
            //已接收
            call = userBiz.disaster_report_received(param);
        }

        long currentTime = new Date().getTime();
        LogUtils.e(">>>", "执行了question/fromGroup时间戳：" + currentTime + "时间" + DateUtils.getFormatTime(String.valueOf(currentTime)));
        call.enqueue(new MyCallback<DisasterListResult>(this, call) {

            @Override
            public void onSuccessRequest(DisasterListResult resp) {
                // Old items are cleared only when the response arrives, so the previous list stays
                // on screen during a refresh; load-more responses are appended.
                if (refresh) {
                    mDataList.clear();
                }
                List<DisasterBean> list = null;
                // If data is null, mHasMore and mOffset stay as they were and nothing is added,
                // but the views are still refreshed and loading is closed.
                if (resp.getData() != null) {
                    int offset = resp.getData().offset;
                    // A returned offset of 0 marks the last page. For example, a first page
                    // returning offset 20 stores 20, and the next load-more sends 20; if that
                    // reply carries offset 0, mHasMore becomes false while mOffset stays 20.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    list = resp.getData().list;
                }
                if (list != null) {
                    mDataList.addAll(list);
                }
                setData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<DisasterListResult> call, Throwable t) {
                // On failure the list and paging state are left unchanged, so the next load-more
                // asks for the same offset again.
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        // Guarded because it may run from a network callback, and the refresh view is only
        // available once the views are bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Subscriber(tag = "choose_my_region")
    public void choose_my_region(PolicyAdviceBean bean) {
    }

}
