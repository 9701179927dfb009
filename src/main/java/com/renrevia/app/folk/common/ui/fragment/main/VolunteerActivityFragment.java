/*
 * Shows a paged list of volunteer activities of one type (default TYPE_JOINED) and can show a
 * search bar. One ActivityListParam is created lazily and reused, so its offset carries paging
 * state from one fetch to the next. fetch refills or extends mDataSet, and updateData pushes it to
 * the adapter and toggles the empty view. Tapping a row opens the activity web page with request
 * code 1107. When that page reports a delete or cancel, onActivityResult removes the matching row
 * by id.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.content.Intent;
import android.graphics.Rect;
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

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.VolunteerActivityListAdapter;
import com.renrevia.app.folk.common.bean.capable.VolunteerListBean;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.event.ActivityListParam;
import com.renrevia.app.folk.common.net.result.superior.VolunteerListResult;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceSearchActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityWebviewActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment(resName = "fragment_policy_advice")
public class VolunteerActivityFragment extends BaseFragment {
  private static final String TAG = VolunteerActivityFragment.class.getSimpleName();

  /**
   * These values are sent as the request type; TYPE_POSE and TYPE_JOINED also decide which result
   * extra onActivityResult checks.
   */
  public static final int TYPE_ALL = 0;

  public static final int TYPE_POSE = 1;
  public static final int TYPE_JOINED = 2;

  @ViewById(resName = "recyclerView")
  RecyclerView mRecyclerView;

  @ViewById(resName = "ptrFrame")
  PtrClassicFrameLayout mPtrFrame;

  @ViewById(resName = "emptyView")
  View mEmptyView;

  @ViewById(resName = "search_text")
  View mSearchView;

  @ViewById(resName = "search_edit")
  View mSearchEdit;

  @ViewById(resName = "et_search")
  EditText mEtSearch;

  @ViewById(resName = "iv_clear_search")
  ImageView mIvClearSearch;
  private int mType = TYPE_JOINED;

  private VolunteerActivityListAdapter<VolunteerListBean.ListBean> mAdapter;
  private boolean mHasMore = true;
  /**
   * The adapter is built around this list, and updateData also passes it to adapter.refresh after
   * each change.
   */
  private List<VolunteerListBean.ListBean> mDataSet = new ArrayList<>();
  /**
   * When true, the edit box is shown and the initial fetch is skipped until a search is submitted.
   */
  private boolean mSearchEditFocus = false;
  private boolean mShowSearch = false;

  /**
   * Reads the optional arguments, sets up the list and the search widgets, then loads the first
   * page unless search focus was requested.
   */
  @AfterViews void onInit() {
    if (getArguments() != null) {
      if (getArguments().containsKey("type")) {
        mType = getArguments().getInt("type");
      }
      if (getArguments().containsKey("k_show_search_view")) {
        mShowSearch = getArguments().getBoolean("k_show_search_view", false);
      }
      if (getArguments().containsKey("k_search_edit_focus")) {
        mSearchEditFocus = getArguments().getBoolean("k_search_edit_focus");
      }
    }

    mAdapter = new VolunteerActivityListAdapter<>(getActivity(), mDataSet);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each row gets only a bottom gap, using the same dimension as the article list.
        outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
      }
    });
    mAdapter.setOnActionListener(new VolunteerActivityListAdapter.OnActionListener() {
      @Override public void onExpandableClick(int position) {
      }

      @Override public void onClick(int position) {
        // The row's id and url open the web page; request code 1107 routes its result to
        // onActivityResult.
        int id = mDataSet.get(position).getId();
        String url = mDataSet.get(position).getUrl();
        VolunteerActivityWebviewActivity_.intent(VolunteerActivityFragment.this).id(id).url(url).startForResult(1107);
      }

      @Override public void onClick(int position, int childPosition) {
      }
    });
    mRecyclerView.setAdapter(mAdapter);

    // With search on, focus picks between the live edit box and the tappable search text, and
    // initSearchEdit runs in both cases; with search off, both are hidden.
    if (mShowSearch) {
      if (mSearchEditFocus) {
        mSearchEdit.setVisibility(View.VISIBLE);
        mSearchView.setVisibility(View.GONE);
        initSearchEdit();
      } else {
        mSearchView.setVisibility(View.VISIBLE);
        mSearchEdit.setVisibility(View.GONE);
        initSearchEdit();
      }
    } else {
      mSearchView.setVisibility(View.GONE);
      mSearchEdit.setVisibility(View.GONE);
    }
    initRefresh();

    if (!mSearchEditFocus) {
      fetch(true);
    }
  }

  private void showDetails(PolicyAdviceBean policyAdviceBean) {
    PolicyAdviceDetailsActivity_.intent(this).id(policyAdviceBean.getId()).startForResult(1100);
  }

  private void initRefresh() {
    Utils.initPtrFrame(mPtrFrame);
    mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
      @Override
      public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        // Tests the RecyclerView rather than the content view passed in, so load-more starts only
        // at the end of the list.
        return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
      }

      @Override
      public void onLoadMoreBegin(PtrFrameLayout frame) {
        // With no pages left, the footer is closed without a request.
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
    mPtrFrame.setPullToRefresh(false);
    mPtrFrame.setKeepHeaderWhenRefresh(true);
  }

  /**
   * Holds the text from the last search action or clear.
   */
  private String mKeyword;
  private void initSearchEdit() {
    mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handler = false;
        // Only the IME search action is handled; returning true marks it consumed, and any other
        // action falls through to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          mKeyword = mEtSearch.getText().toString();
          // Blank or whitespace-only input shows a toast instead of loading, e.g. "  " trims to ""
          // and is rejected.
          if (!TextUtils.isEmpty(mKeyword)&& !TextUtils.isEmpty(mKeyword.trim())) {
            fetch(true);
          } else {
            MyToastUtils.showToast(R.string.please_enter_keyword);
          }
          handler = true;
        }
        return handler;
      }
    });

    mEtSearch.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // The clear icon is visible while the box holds at least one character.
        if (s != null && s.length() >= 1) {
          mIvClearSearch.setVisibility(View.VISIBLE);
        } else {
          mIvClearSearch.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Also closes the loading dialog, so one call ends both the pull spinner and the dialog on
   * success and on failure.
   */
  private void loadComplete() {
    if (mPtrFrame != null) {
      mPtrFrame.refreshComplete();
    }
    closeLoading();
  }

  @Override public void onResume() {
    super.onResume();
  }

  /**
   * Created on the first fetch and reused, so the offset stored from one reply is the one sent by
   * the next load-more.
   */
  private ActivityListParam parm ;

  private void fetch(final boolean refresh) {

    showLoading("");

    if (parm == null) {
      parm = new ActivityListParam(myPrefs.sessionId().get());
    }
    // Page size and type are set on every call; the offset changes only on refresh or after a
    // reply.
    parm.setSize(10);
    parm.setType(mType);
    if (refresh) {
      // Refresh restarts at offset 0 and re-enables load-more.
      parm.setOffset(0);
      mHasMore = true;
    }

    Call<VolunteerListResult> call = userBiz.activityMyActivityList(parm);
    call.enqueue(new MyCallback<VolunteerListResult>(this, call) {
      @Override public void onSuccessRequest(VolunteerListResult result) {
        // Spinners close before the reply is processed, so they are closed even if the data is
        // empty.
        loadComplete();

        if (refresh) {
          mDataSet.clear();
        }
        VolunteerListBean data = result.getData();
        if (data != null ) {
          List<VolunteerListBean.ListBean> list = data.getList();
          if (list != null) {
            mDataSet.addAll(list);
          }
          // An offset of 0 ends paging; otherwise it is stored for the next page, e.g. a reply
          // with offset 10 makes the next load-more send 10.
          if (data.getOffset() == 0) {
            mHasMore = false;
          } else {
            parm.setOffset(data.getOffset());
          }
        }
        // Runs even without data, so a refresh that returns nothing clears the rows and shows the
        // empty view.
        updateData();
      }

      @Override public void afterRequest() {

      }

      @Override
      public void onFailureRequest(Call<VolunteerListResult> call, Throwable t) {
        loadComplete();
      }
    });
  }

  private void updateData() {
    // Notifies the adapter and hands it the current list, then shows the empty view only when no
    // rows remain.
    mAdapter.notifyDataSetChanged();
    mAdapter.refresh(mDataSet);
    mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);

    if (mType == TYPE_POSE) {
      if (mCallback != null) {
      }
    }
  }

  @Click(resName = {"search_text", "iv_clear_search", "tv_cancel"}) void onClickView(View v) {
    int i = v.getId();
    if (i == R.id.search_text) {
      showSearch();
    } else if (i == R.id.iv_clear_search) {
      clearSearch(mEtSearch);
      // Re-reads the box after clearing so mKeyword matches what is shown.
      mKeyword = mEtSearch.getText().toString();
    } else if (i == R.id.tv_cancel) {
      back();
    }
  }

  private void showSearch() {
    PolicyAdviceSearchActivity_.intent(this).start();
  }

  /**
   * Set through setCallback; updateData checks it only for TYPE_POSE.
   */
  private Callback mCallback;

  public void setCallback(Callback callback) {
    mCallback = callback;
  }

  /**
   * Closes the host activity, if attached; used by the cancel button.
   */
  public void back() {
    if (getActivity() != null) {
      getActivity().finish();
    }
  }

  /**
   * Only request 1107 is handled; other request codes are ignored.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1107:
        boolean deleted;
        long backId;
        // TYPE_POSE reads "object_deleted" and TYPE_JOINED reads "k_object_cancel"; for TYPE_ALL
        // nothing is removed, and a missing id extra defaults to 0.
        if (data != null && mType == TYPE_POSE) {
          deleted = data.getBooleanExtra("object_deleted", false);
          backId = data.getLongExtra("id", 0);
          if (deleted) {
            if (mDataSet != null) {
              for (int i = 0; i < mDataSet.size(); i++) {
                // Each row whose id equals the returned id is removed, and the adapter is updated
                // right after the removal.
                long id = mDataSet.get(i).getId();
                if (id == backId) {
                  mDataSet.remove(i);
                  mAdapter.notifyDataSetChanged();
                  mAdapter.refresh(mDataSet);
                }
              }
            }
          }
        }
        if (data != null && mType == TYPE_JOINED) {
          deleted = data.getBooleanExtra("k_object_cancel", false);
          backId = data.getLongExtra("id", 0);

          if (deleted) {
            if (mDataSet != null) {
              for (int i = 0; i < mDataSet.size(); i++) {
                long id = mDataSet.get(i).getId();
                if (id == backId) {
                  mDataSet.remove(i);
                  mAdapter.notifyDataSetChanged();
                  mAdapter.refresh(mDataSet);
                }
              }
            }
          }
        }
        break;
    }
  }

  public void reFresh() {
    fetch(true);
  }

  /**
   * Generic callback whose onRefresh receives a value of the caller's chosen type.
   */
  public interface Callback<T> {
    void onRefresh(T t);
  }
}
