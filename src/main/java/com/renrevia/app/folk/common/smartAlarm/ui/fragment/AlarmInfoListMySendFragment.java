/*
 * Shows a paged list of alarm information entries in a RecyclerView with pull-to-refresh and
 * load-more, and opens a detail screen when a row is tapped. onInit reads the optional fragment
 * arguments, picks the adapter type, layout manager and item decoration from mType, wires the
 * click listener, then sets up the refresh frame and search bar. onActivityCreated starts the
 * first fetch, which resets or advances mOffset, enqueues a request, appends results to mDataSet
 * (the list the adapter shares), toggles the empty view and closes the refresh animation. When the
 * detail screen returns under request code 1015 with a change flag, that row's status becomes 2
 * and the row is redrawn.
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
import com.renrevia.app.folk.common.utils.LogUtils;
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
public class AlarmInfoListMySendFragment extends BaseFragment {
    /**
     * Values for the "type" argument; onInit gives 1, 2 and 4 their own adapter type and layout,
     * and any other value, 0 included, falls through to the Info branch.
     */
    public static final int TYPE_INFO = 0;
    public static final int TYPE_MORAL_MODEL = 1;
    public static final int TYPE_FAQ = 2;
    public static final int TYPE_ALARM_INFO = 4;
    private static final String TAG = AlarmInfoListMySendFragment.class.getSimpleName();
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;

    @ViewById(resName = "v_search")
    View mSearchView;

    @ViewById(resName = "emptyView")
    View mEmptyView;

    private long mModuleId;
    /**
     * Defaults to TYPE_ALARM_INFO when the arguments carry no "type" key.
     */
    private int mType = 4;
    private SmartSimpleInfoAdapter mAdapter;
    /**
     * Paging state: mHasMore gates load-more requests and mOffset is the offset sent with the next
     * request; a refresh resets both.
     */
    private boolean mHasMore = true;
    private int mOffset = 0;

    /**
     * The adapter is built on this same list, so every change to it here is followed by a matching
     * notify call on mAdapter.
     */
    private List<AlarmInfoListData.ListBean> mDataSet = new ArrayList<>();
    private boolean mShowSearchView = false;
    private boolean mSearchFocus = false;
    private boolean mShowController = true;
    /**
     * Holds this fragment so the anonymous click listener can launch the detail screen from the
     * fragment, sending its result back to this fragment's onActivityResult.
     */
    private AlarmInfoListMySendFragment mFragment;

    @AfterViews
    void onInit() {
        mFragment = this;
        // Arguments are optional; each field keeps its default unless its key is present.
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

            if (getArguments().containsKey("show_controller")) {
                mShowController = getArguments().getBoolean("show_controller", true);
            }
        }

        //初始化RecyclerView，根据view type设置布局

        //设置适配器
        mAdapter = new SmartSimpleInfoAdapter(getActivity(), mDataSet);
        if (mType == TYPE_MORAL_MODEL) {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.MoralModel);
            // Two-column vertical staggered grid; the decoration below adds nothing beyond the
            // default offsets.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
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
                    // A one-pixel bottom offset leaves a thin gap between rows that acts as a
                    // divider.
                    outRect.set(0,0,0,1);
                }
            });
        } else {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.Info);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Spaces rows by the simple_info_item_margin_bottom dimension, resolved on
                    // each layout pass.
                    outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
                }
            });
        }

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, Object o) {
                // Drops rapid repeated taps so the detail screen is not opened twice.
                if (ButtonFastClick.isFastDoubleClickShort() || mDataSet == null) {
                    return;
                }

                // The tapped position indexes mDataSet directly, because the adapter was created
                // over this list.
                final AlarmInfoListData.ListBean bean = mDataSet.get(position);
                if (bean == null) {
                    return;
                }
                final long id = bean.getId();
                // result is handled in onActivityResult with request code 1015
                AlarmDetailActivity_.intent(mFragment).id(id).position(position).startForResult(1015);
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        initRefresh();
        initSearchView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows view creation, so onInit has already built mAdapter, which the
        // fetch callback updates.
        fetch(true);
    }

    private void initSearchView() {
        mSearchView.setVisibility(mShowSearchView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showDetails(ArticlesBean bean) {
        WebViewArticleActivity_.IntentBuilder_ startIntent = WebViewArticleActivity_.intent(getActivity()).articlesBean(bean).showController(mShowController);
        if (mType == TYPE_FAQ) {
            startIntent.articleType(WebViewArticleActivity_.ARTICLE_TYPE_FAQ);
        }
        startIntent.start();
    }


    private boolean isSearch() {
        return mShowSearchView && mSearchFocus;
    }

    /**
     * Configures the pull-to-refresh frame: pulling down reloads from offset 0, pulling up loads
     * the next page.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks scrollability against mRecyclerView instead of the content view the frame
                // passes in.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages, only the footer is closed and no request is sent.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        // In this library, the pull must reach 1.2 times the header height before a refresh
        // starts.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        // Guards against a null view field before the refresh animation is closed.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Requests one page using mOffset; refresh true restarts paging from the first page.
     */
    private void fetch(final boolean refresh) {
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        AlarmInfoParam infoParam = new AlarmInfoParam(myPrefs.sessionId().get(), mOffset);
        // The request type is 0 whatever mType holds.
        infoParam.setType(0);
        Call<AlarmInfoListResult> stringCall = userBiz.AlarmInfoEntry(infoParam);
        stringCall.enqueue(new MyCallback<AlarmInfoListResult>(this, stringCall) {
            @Override
            public void onSuccessRequest(AlarmInfoListResult result) {
                if (refresh) {
                    // Old rows are removed only once a response arrives, so they stay on screen
                    // while a refresh is in flight and remain after a failed one.
                    if (mAdapter.getDataItemCount() > 0) {
                        mAdapter.notifyItemRangeRemoved(0, mAdapter.getDataItemCount());
                    }
                    if (!mDataSet.isEmpty()) {
                        mDataSet.clear();
                    }
                }

                AlarmInfoListData data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    // A returned offset of 0 ends paging; any other value becomes the next
                    // request's offset. Example: a response with offset 20 sets mOffset to 20 for
                    // the next load-more, while offset 0 sets mHasMore false and leaves mOffset
                    // unchanged.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }

                    List<AlarmInfoListData.ListBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                        // New items are appended, so the inserted range starts at the old size:
                        // with 10 rows already shown and 5 received, the size is 15 and rows 10 to
                        // 14 are inserted.
                        mAdapter.notifyItemRangeInserted(mDataSet.size() - list.size(), list.size());
                    }
                }
                // Runs even when data is null, so after a refresh the empty view appears if
                // nothing was loaded.
                updateData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<AlarmInfoListResult> call, Throwable t) {
                // On failure the list and paging state stay as they were; only the animation is
                // closed.
                loadComplete();
            }
        });
    }

    private void updateData() {
        if (mEmptyView != null) {
            // The empty view is visible exactly when mDataSet holds no entries.
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }


    private void showSearchList() {
        // Opens the separate search screen with this list's module and type only when the fragment
        // is not in search-focus mode.
        if (!mSearchFocus) {
            InfoSearchListActivity_.intent(this).moduleId(mModuleId).type(mType).start();
        }
    }


    /**
     * Public entry point for a host to reload the list from the first page.
     */
    public void refresh() {
        fetch(true);
    }

    @Click(resName = "v_search")
    void onClick(View view) {
        if (view.getId() == R.id.v_search) {
            showSearchList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("+++", "走了onActivityResult（）");
        switch (requestCode) {
            case 1015:
                if (null != data) {
                    // The position echoed back by the detail screen defaults to 0 if absent and is
                    // used as an index into mDataSet as it stands now.
                    int position = data.getIntExtra("position", 0);
                    boolean isChange = data.getBooleanExtra(Constants.K_IS_CHANGE, false);
                    if (isChange) {
                        AlarmInfoListData.ListBean listBean = mDataSet.get(position);
                        // Marks the entry with status 2; set stores the same object back at its
                        // index before the row is redrawn.
                        listBean.setStatus(2);
                        mDataSet.set(position, listBean);
                        mAdapter.notifyItemChanged(position);
                    }
                }
                break;
        }
    }
}
