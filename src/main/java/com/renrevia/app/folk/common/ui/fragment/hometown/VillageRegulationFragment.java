/*
 * Shows a pull-to-refresh list of policy advice items, fetched page by page through
 * userBiz.policyLocal, with an optional search box whose keyword goes with each request. onInit
 * reads the argument flags, builds the adapter over the shared mDataSet list, sets up the search
 * views and refresh handler, and starts the first fetch. Pull-down and search submission call
 * fetch(true), which resets paging. Pull-up calls fetch(false) while mHasMore holds, continuing
 * from the offset the server returned last. Tapping an item opens a detail screen with request
 * code 1007, and onActivityResult writes the returned item back into the list by id.
 */
package com.renrevia.app.folk.common.ui.fragment.hometown;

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
import com.renrevia.app.folk.common.adapter.recycleradapter.PolicyAdviceAdapter;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SearchInfoParam;
import com.renrevia.app.folk.common.net.result.policy.PolicyAdviceListResult;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceSearchActivity_;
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
public class VillageRegulationFragment extends BaseFragment {
    /**
     * Type value passed to the search parameter built in fetch.
     */
    public static final int TYPE_ALL = 0;
    private static final String TAG = VillageRegulationFragment.class.getSimpleName();

    /* type 数据类型 */
    private int mType = TYPE_ALL;
    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    /**
     * Cleared when a response reports offset 0, and set to true again by every refreshing fetch.
     */
    private boolean mHasMore = true;
    private PolicyAdviceAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so changes made here show only after
     * notifyDataSetChanged.
     */
    private List<PolicyAdviceBean> mDataSet = new ArrayList<>();
    private SearchInfoParam mSearchParam;
    private Callback mCallback;

    private String mKeyword;

    @ViewById(resName = "search_text")
    View mSearchView;
    @ViewById(resName = "search_edit")
    View mSearchEdit;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_clear_search")
    ImageView mIvClearSearch;
    private boolean mSearchEditFocus = false;
    private boolean mShowSearch = false;

    @AfterViews
    void onInit() {
        // Each key is read only when present, so a missing key leaves its default: TYPE_ALL,
        // search hidden, and no edit focus.
        if (getArguments()!= null) {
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


        mAdapter = new PolicyAdviceAdapter(getActivity(), mDataSet);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // 分割线
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Leaves a 3-pixel gap under each row as the divider; the other sides get no
                // offset.
                outRect.set(0, 0, 0, 3);
            }
        });

        mAdapter.setOnItemClickListener(new PolicyAdviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter position indexes mDataSet directly, which works because the adapter
                // was built over this same list.
                showDetails(mDataSet.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);


        if (mShowSearch) {
            // With focus requested, only the edit box is shown and the first fetch is skipped, so
            // the list stays empty until a search is submitted. The search listeners are attached
            // in both branches.
            if (mSearchEditFocus) {
                mSearchEdit.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                initSearchEdit();
            }else {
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
        // Request code 1007 is matched in onActivityResult to merge the edited item back into the
        // list.
        PolicyAdviceDetailsActivity_.intent(this).id(policyAdviceBean.getId()).startForResult(1007);
    }

    private void initRefresh(){

        Utils.initPtrFrame(mPtrFrame);

        // The Handler2 variant handles both directions: pull-down refresh and pull-up load-more.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The recycler view, not the frame's content argument, decides whether the list
                // can scroll further, so load-more starts only at the true end of the list.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When the last response ended paging, the pull-up is closed at once without a
                // request.
                if (mHasMore) {
                    fetch(false);
                } else
                    loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Likewise, a pull-down refresh is allowed only while the recycler view is
                // scrolled to its top.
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

    private void initSearchEdit() {

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Only the keyboard's search action is consumed; any other action returns false
                // and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ret = true;
                    mKeyword = mEtSearch.getText().toString();
                    // A keyword of only spaces, such as "  ", passes the first check but fails the
                    // trimmed one, so it shows the prompt instead of fetching.
                    if (TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim())) {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    } else {
                        fetch(true);
                    }
                }
                return ret;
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
                // The clear icon is visible only while the box holds at least one character.
                if (s == null || s.length() < 1) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadComplete() {
        // The view-destroy path sets mPtrFrame to null, and a response can arrive after that, so
        // the frame is touched only while it still exists.
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //通讯
    private void fetch(final boolean refresh) {

        if (mSearchParam == null) {
            // Built once; each request below takes the keyword current at that moment.
            mSearchParam = new SearchInfoParam(myPrefs.sessionId().get(),mKeyword,TYPE_ALL);
        }
        // A refresh restarts from offset 0 and turns paging back on. A load-more keeps the offset
        // stored from the previous response.
        if (refresh) {
            mSearchParam.setOffset(0);
            mHasMore = true;
        }
        // The keyword is set on every call, so a search text changed or cleared since the last
        // request takes effect on the next fetch.
        mSearchParam.setKeyword(mKeyword);

        Call<PolicyAdviceListResult> call = userBiz.policyLocal(mSearchParam);
        call.enqueue(new MyCallback<PolicyAdviceListResult>(this, call) {

            @Override
            public void onSuccessRequest(PolicyAdviceListResult result) {
                // Old items are dropped only once a refresh succeeds, so a failed refresh leaves
                // the previous list on screen.
                if (refresh) {
                    mDataSet.clear();
                }

                PolicyAdviceListData data = result.getData();
                if (data != null) {
                    List<PolicyAdviceBean> list = data.getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }

                    // The returned offset is where the next page starts. For example, offset 20
                    // makes the next load-more request from 20, while offset 0 marks the last
                    // page. When data is null neither changes, so the next load-more repeats the
                    // same offset.
                    if (data.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        mSearchParam.setOffset(data.getOffset());
                    }
                }
                updateData();
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<PolicyAdviceListResult> call, Throwable t) {
                // On failure only the refresh indicator is closed; the list and the paging state
                // stay as they were.
                loadComplete();
            }
        });
    }

    private void updateData() {
        mAdapter.notifyDataSetChanged();
        // The empty view is shown exactly when no item is held, for example after a refresh that
        // returned an empty list.
        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Click(resName = {"search_text", "iv_clear_search", "tv_cancel"})
    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.search_text) {
            showSearch();
        } else if (viewId == R.id.iv_clear_search) {
            // Reading the text back keeps mKeyword in step with the cleared box. No request is
            // made until the next search or refresh.
            clearSearch(mEtSearch);
            mKeyword = mEtSearch.getText().toString();
        } else if (viewId == R.id.tv_cancel) {
            back();
        }
    }

    private void showSearch() {
        // Opens a separate search screen; nothing comes back to this fragment from it.
        PolicyAdviceSearchActivity_.intent(this).start();
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void back() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1007:
                //政策性 的details
                PolicyAdviceBean bean = null;
                // id starts at 0, but the bean null check in the loop means a missing result never
                // matches an item.
                long id = 0;
                if (data != null) {
                    bean = (PolicyAdviceBean) data.getSerializableExtra("object_change");
                    // The detail screen returns a null bean when it is left before its data loaded.
                    if (bean != null) {
                        id = bean.getId();
                    }
                }
                if (mDataSet != null) {
                    // Every item with the matching id is replaced, not only the first, and the
                    // adapter is notified after each replacement.
                    for (int i = 0; i < mDataSet.size(); i ++) {
                        long policyAdviceId = mDataSet.get(i).getId();
                        if (policyAdviceId == id && bean != null) {
                            mDataSet.set(i, bean);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void reFresh() {
        // Lets callers reload the list from the first page, with the same reset as a pull-down.
        fetch(true);
    }

    public interface Callback<T> {
        void onRefresh(T data);
    }
}
