/*
 * Shows a server-backed, paged list of alarm entries with pull-to-refresh, load-more and an
 * optional search bar. onInit reads the fragment arguments, picks the adapter style, layout
 * manager and item spacing from mType, wires item taps to the alarm detail screen, and sets up the
 * refresh handler. The first fetch runs in onActivityCreated; fetch and its callback share
 * mOffset, mHasMore and mDataSet, appending pages and reporting each change to the adapter through
 * notify calls. The detail screen reports back through request code 1014, and onActivityResult
 * then marks the returned row with status 2.
 */
package com.renrevia.app.folk.common.smartAlarm.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoListData;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmInfoParam;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoListResult;
import com.renrevia.app.folk.common.smartAlarm.ui.adapter.SmartSimpleInfoAdapter;
import com.renrevia.app.folk.common.ui.activity.AlarmDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.InfoSearchListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment(resName = "fragment_laws_regulations")
public class AlarmInfoListFragment extends BaseFragment {

    private static final String TAG = AlarmInfoListFragment.class.getSimpleName();
    /**
     * 法律法规
     */
    public static final int TYPE_INFO = 0;

    /**
     * 道德模范故事
     */
    public static final int TYPE_MORAL_MODEL = 1;

    /**
     * answer and query
     */
    public static final int TYPE_FAQ = 2;
    /**
     * 报警信息列表
     */
    public static final int TYPE_ALARM_INFO = 4;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    @ViewById(resName = "v_search")
    View mSearchView;
    private SmartSimpleInfoAdapter mAdapter;
    private long mModuleId;
    /**
     * Used only when the arguments carry no "type" key; onInit uses the value to choose the
     * adapter type, layout manager and item decoration.
     */
    private int mType = TYPE_ALARM_INFO;

    /**
     * Reset to true by every refresh and cleared when the server replies with offset 0; while
     * false, load-more closes the footer without sending a request.
     */
    private boolean mHasMore = true;

    //data set
    private int mOffset = 0;
    /**
     * Rows passed to the adapter; fetch appends to it, a refresh clears it, and onActivityResult
     * updates one entry by position, each followed by the matching adapter notify call.
     */
    private List<AlarmInfoListData.ListBean> mDataSet = new ArrayList<>();

    private boolean mShowSearchView = false;
    /**
     * When true, tapping the search bar does not open the search list; isSearch also needs this
     * flag set.
     */
    private boolean mSearchFocus = false;

    /**
     * 内容是否显示控制信息
     */
    private boolean mShowController = true;

    /**
     * Each argument overrides its field only when its key is present, so any missing key leaves
     * the field's initial value in place.
     */
    @AfterViews
    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                mModuleId = getArguments().getLong("moduleId");
            }
            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }
            if (getArguments().containsKey("k_show_search_view")) {
                mShowSearchView = getArguments().getBoolean("k_show_search_view");
            }
            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchFocus = getArguments().getBoolean("k_search_edit_focus");
            }
            if (getArguments().containsKey("show_controller")){
                mShowController = getArguments().getBoolean("show_controller",true);
            }
        }
        mAdapter = new SmartSimpleInfoAdapter(getActivity(), mDataSet);
        if (mType == TYPE_MORAL_MODEL) {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.MoralModel);
            // Two vertical columns; the gap strategy lets items move between spans to close gaps
            // left when item heights differ.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(0, 0,
                            getResources().getDimensionPixelOffset(R.dimen.moral_model_item_margin_right),
                            getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
                    outRect.set(0, 0, 0, 0);
                }
            });
            // Right and bottom padding on the grid container itself, taken from the same dimension
            // as the list's bottom item margin.
            int padding = getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
            mRecyclerView.setPadding(0, 0, padding, padding);
        } else if (mType == TYPE_FAQ) {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.FAQ);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
        } else if (mType == TYPE_ALARM_INFO) {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.ALARMINFO);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // One-pixel gap under every row, so the background shows through as a thin
                    // divider between alarm entries.
                    outRect.set(0, 0, 0,
                            1);
                }
            });
        }else {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.Info);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Plain info lists get a bottom margin from the simple_info_item_margin_bottom
                    // dimension under each row.
                    outRect.set(0, 0, 0,
                            getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
                }
            });
        }
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // Taps that come too quickly after the previous one are dropped, so one detail
                // screen opens per tap.
                if (mDataSet == null || ButtonFastClick.isFastDoubleClickShort()) {
                    return;
                }
                AlarmInfoListData.ListBean listBean = mDataSet.get(position);
                if (listBean != null) {
                    long id = listBean.getId();
                    // The position goes to the detail screen so it can send it back; the request
                    // code 1014 must match the case in onActivityResult.
                    AlarmDetailActivity_.intent(AlarmInfoListFragment.this).id(id).position(position).startForResult(1014);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        initRefresh();
        initSearchView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initial load runs as a refresh, so it starts from offset 0 and clears any rows left
        // over.
        fetch(true);
    }

    /**
     * 初始化顶部查询
     */
    private void initSearchView() {
        mSearchView.setVisibility(mShowSearchView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showDetails(ArticlesBean articlesBean) {
        // The controller flag comes from the "show_controller" argument, which defaults to true;
        // FAQ lists also set the FAQ article type before the screen starts.
        WebViewArticleActivity_.IntentBuilder_ builder = WebViewArticleActivity_.intent(getActivity()).articlesBean(articlesBean).showController(mShowController);
        if (mType == TYPE_FAQ) {
            builder.articleType(WebViewArticleActivity_.ARTICLE_TYPE_FAQ);
        }
        builder.start();
    }


    private boolean isSearch() {
        // True only when the search bar is shown and it also has focus.
        return mShowSearchView && mSearchFocus;
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The recycler view is checked in place of the passed content view, so load-more
                // starts only when the list itself is scrolled to its end.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, loadComplete still runs so the footer and loading indicator
                // close.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh is allowed only when the recycler view is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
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
        // With pull-to-refresh off, the refresh starts on release after the pull passes 1.2 times
        // the header height, not during the pull.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 刷新停止
     */
    private void loadComplete() {
        // Guards against a null refresh layout; closeLoading still runs either way.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private void fetch(final boolean refresh) {
        // Every showLoading here is matched by closeLoading through loadComplete, on both success
        // and failure.
        showLoading("");
        if (refresh) {
            // A refresh restarts paging from the first page and re-enables load-more before the
            // request is built.
            mOffset = 0;
            mHasMore = true;
        }
        // The request carries the session id and the current offset: 0 on refresh, or the offset
        // the server returned last.
        AlarmInfoParam param = new AlarmInfoParam(myPrefs.sessionId().get(), mOffset);
        // The request type is always 1 here, whatever mType is.
        param.setType(1);
        Call<AlarmInfoListResult> call = userBiz.AlarmInfoEntry(param);
        final boolean finalRefresh = refresh;
        call.enqueue(new MyCallback<AlarmInfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(AlarmInfoListResult data) {
                if (finalRefresh) {//刷新
                    // Announces removal of every current row; the backing list is cleared just
                    // after, before the new page is appended.
                    if (mAdapter.getDataItemCount() > 0) {
                        mAdapter.notifyItemRangeRemoved(0, mAdapter.getDataItemCount());
                    }

                    if (!mDataSet.isEmpty()) {
                        mDataSet.clear();
                    }
                }
                AlarmInfoListData alarmInfoListData = data.getData();
                if (alarmInfoListData != null) {
                    int offset = alarmInfoListData.getOffset();
                    // The server's offset is the start of the next page, and 0 means none is left.
                    // For example, a reply with offset 20 makes the next load-more send 20; a
                    // reply with 0 clears mHasMore and leaves mOffset unchanged.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<AlarmInfoListData.ListBean> dataSet = alarmInfoListData.getList();
                    if (dataSet != null && !dataSet.isEmpty()) {
                        mDataSet.addAll(dataSet);
                        // Start index of the new rows: with 20 existing rows and 10 received, size
                        // becomes 30, so the insert begins at 30 - 10 = 20 with count 10.
                        mAdapter.notifyItemRangeInserted(mDataSet.size() - dataSet.size(), dataSet.size());
                    }
                }
                // Runs even when the reply has no data, so an emptied list after a refresh shows
                // the empty view.
                updateData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<AlarmInfoListResult> call, Throwable t) {
                // A failed request only stops the indicators; rows, offset and mHasMore keep their
                // values, so the same page can be requested again.
                loadComplete();
            }
        });
    }

    private void updateData() {
        if (mEmptyView != null) {
            // Empty view shows exactly when mDataSet holds no rows.
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void showSearchList() {
        if (!mSearchFocus) {//搜索框无焦点时跳转到查询列表
            // Opens the search list with the same module id and type this list was created with.
            InfoSearchListActivity_.intent(this).moduleId(mModuleId).type(mType).start();
        }
    }

    public void refresh() {
        // Public entry point for a full reload from offset 0.
        fetch(true);
    }

    @Click(resName = "v_search")
    void onClick(View v) {
        if (v.getId() == R.id.v_search) {//顶部搜索
            showSearchList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 1014:
                if (data != null) {
                    // Position defaults to 0 when the extra is missing; the row at that index is
                    // the one updated.
                    int position = data.getIntExtra("position", 0);
                    boolean isAlreadyPrcessed = data.getBooleanExtra(Constants.K_IS_CHANGE, false);
                    if(isAlreadyPrcessed){
                        AlarmInfoListData.ListBean bean = mDataSet.get(position);
                        // When the detail screen reports a change, the row is set to status 2 and
                        // redrawn in place with notifyItemChanged.
                        bean.setStatus(2);
                        mDataSet.set(position, bean);
                        mAdapter.notifyItemChanged(position);
                    }
                }
                break;
            default:
                break;
        }
    }
}
