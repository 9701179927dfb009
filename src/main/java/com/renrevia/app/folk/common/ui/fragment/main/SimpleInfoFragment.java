/*
 * Shows a paged list of articles fetched from the server, laid out as a two-column grid or as a
 * plain list depending on the "type" argument. onInit reads the fragment arguments, builds the
 * adapter around the shared mDataSet list, and sets up pull-to-refresh and the search bar.
 * onActivityCreated then starts the first load. Pull-down and load-more both go through fetch,
 * which sends the current offset and timestamp and appends the returned page. Tapping a row opens
 * the article screen, and tapping the search bar opens the search list unless search focus was
 * requested.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.InfoSearchListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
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
public class SimpleInfoFragment extends BaseFragment {
  private static final String TAG = SimpleInfoFragment.class.getSimpleName();
  /**
   * Only TYPE_MORAL_MODEL (staggered grid) and TYPE_FAQ (list plus the FAQ article type) get their
   * own handling; any other value, such as TYPE_PARTY, TYPE_VILLAGE or the default TYPE_INFO,
   * takes the Info branch.
   */
  public static final int TYPE_MORAL_MODEL = 1;
  public static final int TYPE_FAQ = 2;
  public static final int TYPE_PARTY= 3;
  public static final int TYPE_VILLAGE = 4;
  public static final int TYPE_INFO = 9;

  @ViewById(resName = "recyclerView")
  RecyclerView mRecyclerView;

  @ViewById(resName = "ptrFrame")
  PtrClassicFrameLayout mPtrFrame;

  @ViewById(resName = "emptyView")
  View mEmptyView;

  @ViewById(resName = "v_search")
  View mSearchView;

  private SimpleInfoAdapter mAdapter;

  /**
   * Stays TYPE_INFO when the arguments carry no "type" key.
   */
  private int mType = TYPE_INFO;
  /**
   * Paging cursor: mHasMore turns false once the server answers with offset 0, and mOffset holds
   * the offset to send on the next load-more.
   */
  private boolean mHasMore = true;
  private int mOffset = 0;
  /**
   * The adapter is built around this list, so every add or clear here must be followed by a
   * matching notify call on mAdapter.
   */
  private List<ArticlesBean> mDataSet = new ArrayList<>();
  private boolean mShowSearchView = false;
  /**
   * When true, tapping the search bar does nothing (see showSearchList).
   */
  private boolean mSearchFocus = false;
  private boolean mShowController = true;

  /**
   * Starts empty and is replaced by each response's ts; refresh does not reset it, so the last
   * server timestamp is always sent back.
   */
  private String mTs = "";
  private long mModuleId;

  /**
   * Each argument key is optional, and a missing key keeps the field's default shown above.
   */
  @AfterViews void onInit() {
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
    mAdapter = new SimpleInfoAdapter(getActivity(), mDataSet);
    if (mType == TYPE_MORAL_MODEL) {
      mAdapter.setType(SimpleInfoAdapter.Type.MoralModel);
      StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
          StaggeredGridLayoutManager.VERTICAL);

      layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
      mRecyclerView.setLayoutManager(layoutManager);
      mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
          super.getItemOffsets(outRect, view, parent, state);
        }
      });
      // Padding on the right and bottom only, sized the same as the list's per-item bottom gap.
      int padding = getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
      mRecyclerView.setPadding(0, 0, padding, padding);
    } else if (mType == TYPE_FAQ) {
      mAdapter.setType(SimpleInfoAdapter.Type.FAQ);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
      mRecyclerView.setLayoutManager(layoutManager);
    } else {
      mAdapter.setType(SimpleInfoAdapter.Type.Info);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
      mRecyclerView.setLayoutManager(layoutManager);
      mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
          super.getItemOffsets(outRect, view, parent, state);
          // Gives every list row the same bottom gap and no other margin.
          outRect.set(0,0,0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
        }
      });
    }
    mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override public void onItemClick(int position, Object item) {
        // The position indexes mDataSet directly; the adapter's item argument is not used.
        showDetails(mDataSet.get(position));
      }
    });
    mRecyclerView.setAdapter(mAdapter);

    initRefresh();
    initSearchView();
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Initial load; fetch(true) resets the paging cursor before the request.
    fetch(true);
  }

  private void initSearchView() {
    mSearchView.setVisibility(mShowSearchView ? View.VISIBLE : View.GONE);
  }

  @Override public void onResume() {
    super.onResume();
  }

  private void showDetails(ArticlesBean articlesBean) {
    // The show_controller argument is passed through, and only FAQ lists also set the FAQ article
    // type.
    WebViewArticleActivity_.IntentBuilder_ intentBuilder_ = WebViewArticleActivity_.intent(getActivity()).articlesBean(articlesBean).showController(mShowController);
    if (mType == TYPE_FAQ) {
      intentBuilder_.articleType(WebViewArticleActivity_.ARTICLE_TYPE_FAQ);
    }
    intentBuilder_.start();
  }

  private boolean isSearch() {
    return mShowSearchView && mSearchFocus;
  }

  private void initRefresh() {
    Utils.initPtrFrame(mPtrFrame);
    mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
      @Override
      public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        // Tests the RecyclerView rather than the content view passed in, so load-more starts only
        // when the list itself is scrolled to the end.
        return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
      }

      @Override
      public void onLoadMoreBegin(PtrFrameLayout frame) {
        // With no pages left, the footer is just closed and no request is made.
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
    mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
    mPtrFrame.setDurationToClose(200);
    mPtrFrame.setDurationToCloseHeader(1000);
    // With pull-to-refresh off, a refresh starts on release rather than as soon as the pull is far
    // enough.
    mPtrFrame.setPullToRefresh(false);
    mPtrFrame.setKeepHeaderWhenRefresh(true);
  }

  private void loadComplete() {
    if (mPtrFrame != null) {
      mPtrFrame.refreshComplete();
    }
  }

  /**
   * refresh=true restarts paging from offset 0 and replaces the list; refresh=false appends the
   * next page at mOffset.
   */
  private void fetch(final boolean refresh) {

    showLoading("");

    if (refresh) {
      mOffset = 0;
      mHasMore = true;
    }

    InfoParam infoParam = new InfoParam(myPrefs.sessionId().get(), mOffset);
    infoParam.setTs(mTs);
    infoParam.setModuleId(mModuleId);

    Call<InfoListResult> call = userBiz.infoEntry(infoParam);
    call.enqueue(new MyCallback<InfoListResult>(this, call) {
      @Override public void onSuccessRequest(InfoListResult result) {
        closeLoading();
        if (refresh) {
          // The adapter is told about the removal before the shared list is emptied, so on refresh
          // the old rows disappear before the new page is inserted.
          if (mAdapter.getDataItemCount() > 0) {
            mAdapter.notifyItemRangeRemoved(0, mAdapter.getDataItemCount());
          }
          if (!mDataSet.isEmpty()) {
            mDataSet.clear();
          }
        }

        InfoListData data = result.getData();
        if (data != null) {
          int offset = data.getOffset();
          mTs = data.getTs();
          // An offset of 0 marks the last page; otherwise it becomes the next request's offset,
          // e.g. a reply with offset 20 makes the next load-more send 20.
          if (offset == 0) {
            mHasMore = false;
          } else {
            mOffset = offset;
          }

          List<ArticlesBean> list = data.getList();
          if (list != null && !list.isEmpty()) {
            mDataSet.addAll(list);
            // Only the appended tail is announced: with 10 rows already shown and 5 new ones, the
            // size becomes 15 and the insert covers positions 10 to 14.
            mAdapter.notifyItemRangeInserted(mDataSet.size() - list.size(), list.size());
          }
        }
        // Runs even when the reply has no data, so an empty first page still shows the empty view.
        updateData();
        loadComplete();
      }

      @Override public void afterRequest() {

      }

      @Override
      public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
        // On failure the list and paging cursor are left as they were; only the spinners are
        // closed.
        loadComplete();
        closeLoading();
      }
    });
  }

  private void updateData() {
    if (mEmptyView != null) {
      mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }
  }

  @Click(resName = "v_search") void onClick(View view) {
    int i = view.getId();
    if (i == R.id.v_search) {
      showSearchList();
    }
  }

  private void showSearchList() {
    // Opens the search list for this module and type only when search focus was not requested.
    if (!mSearchFocus) {
      InfoSearchListActivity_.intent(this).moduleId(mModuleId).type(mType).start();
    }
  }

  /**
   * Public entry point for a full reload from the first page.
   */
  public void refresh() {
    fetch(true);
  }
}
