/*
 * Shows a paged, pull-to-refresh list of policy advice items with an optional search box, fetched
 * from one of two userBiz endpoints picked by the "type" argument. onInit reads the arguments,
 * wires the adapter, the search box and the refresh handler, then starts the first fetch. The
 * refresh handler, the search listeners and reFresh all go through fetch, which shares
 * mSearchParam, mKeyword and mRequestSeq, so only the reply to the newest request is applied. Each
 * applied reply updates the adapter and the empty view, and for TYPE_POSE it reports the summed
 * new-reply count to a registered Callback. Returning from the details screen swaps the changed
 * item into the list.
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

@EFragment(resName = "fragment_event_deal")
public class PolicyAdviceFragment extends BaseFragment {

    private static final String TAG = PolicyAdviceFragment.class.getSimpleName();
    /**
     * TYPE_ALL requests policyLocal and any other value requests policyPosed; TYPE_POSE also turns
     * on the adapter's dots and the callback report.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_POSE = 1;

    private PolicyAdviceAdapter mAdapter;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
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


    private int mType = TYPE_ALL;
    /**
     * Set to false once a reply's offset is 0, and set back to true by every refreshing fetch.
     */
    private boolean mHasMore = true;
    /**
     * Created on the first fetch and reused afterwards, so the session id is read only once; the
     * keyword, offset and contentType are rewritten on every fetch.
     */
    private SearchInfoParam mSearchParam;
    /**
     * Handed to the adapter in onInit and only changed in place (clear, addAll, set), never
     * reassigned.
     */
    private List<PolicyAdviceBean> mDataSet = new ArrayList<>();
    private String mKeyword = "";
    /**
     * Raised by one per fetch; a success reply carrying an older number is ignored.
     */
    private int mRequestSeq = 0;
    private boolean mSearchEditFocus = false;
    private boolean mShowSearch = false;
    /**
     * Copied from the arguments and sent with every request; stays 0 when the argument is absent.
     */
    long contentType;


    @AfterViews
    void onInit() {
        // Each missing argument leaves its field at its default, e.g. no "type" keeps TYPE_ALL and
        // no search flags hide both search views.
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
            if (getArguments().containsKey("contentType")) {
                contentType = getArguments().getLong("contentType");
            }
        }
        mAdapter = new PolicyAdviceAdapter(getActivity(), mDataSet);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds simple_info_item_margin_bottom below every item and no space on the other
                // sides.
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
            }
        });

        mAdapter.setOnItemClickListener(new PolicyAdviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showDetails(mDataSet.get(position));
            }
        });
        if (mType == TYPE_POSE) {
            mAdapter.setShowDot(true);
        }
        mRecyclerView.setAdapter(mAdapter);

        // Both search modes call initSearchEdit; they differ only in which view shows: the
        // editable box when focus is asked for, otherwise the bar whose tap opens the search
        // activity.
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
        // The spinner is closed by loadComplete, which runs after both success and failure of this
        // first fetch.
        showLoading("");
        fetch(true);

    }

    private void showDetails(PolicyAdviceBean bean) {
        PolicyAdviceDetailsActivity_.intent(this).id(bean.getId()).startForResult(1007);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // A pull-down refetches from offset 0; a pull-up loads the next page only while mHasMore
        // holds, otherwise it just ends the animation.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks test mRecyclerView's scroll position instead of the content view the
                // frame passes in.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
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
        // With pull-to-refresh off, the refresh starts when the finger is released, not as soon as
        // the pull crosses the threshold.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

    }


    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Blank or whitespace-only text shows a toast instead of fetching; returning true
                // consumes the search action so it is not handled elsewhere.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ret = true;
                    mKeyword = mEtSearch.getText().toString();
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
                // The clear icon is visible only while the box holds text.
                if (s == null || s.length() < 1) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
                // Every edit, including emptying the box, refetches from offset 0 with the new
                // keyword; mRequestSeq keeps earlier replies from overwriting the newest one.
                mKeyword = mEtSearch.getText().toString();
                fetch(true);
            }

        });

    }

    private void loadComplete() {
        closeLoading();
        // mPtrFrame is null after the view is destroyed, and a reply can still arrive then.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Example: the first call uses seq 1 and offset 0; a reply with offset 20 stores 20, so the
     * next load-more sends offset 20; a later reply with offset 0 clears mHasMore and ends paging.
     */
    private void fetch(final boolean refresh) {
        final int seq = ++mRequestSeq;
        if (mSearchParam == null) {
            mSearchParam = new SearchInfoParam(myPrefs.sessionId().get(), mKeyword, 0);
        }

        if (refresh) {
            mSearchParam.setOffset(0);
            mHasMore = true;
        }
        mSearchParam.setKeyword(mKeyword);
        // Keyword and contentType are written again on each call because mSearchParam is reused
        // across calls.
        mSearchParam.contentType = contentType;
        Call<PolicyAdviceListResult> call;
        if(mType==TYPE_ALL){
            call = userBiz.policyLocal(mSearchParam);
        }else{
            call =userBiz.policyPosed(mSearchParam);
        }

        call.enqueue(new MyCallback<PolicyAdviceListResult>(this, call) {
            @Override
            public void onSuccessRequest(PolicyAdviceListResult result) {
                // A reply superseded by a later request is dropped; the later one completes the load.
                if (seq != mRequestSeq) {
                    return;
                }
                // The list is cleared only when the reply arrives, so the old items stay visible
                // during a refresh.
                if (refresh) {
                    mDataSet.clear();
                }
                PolicyAdviceListData data = result.getData();
                if (data != null) {
                    List<PolicyAdviceBean> list = data.getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                    // A reply offset of 0 marks the last page; any other value is kept as the
                    // offset for the next load-more.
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
                loadComplete();
            }
        });

    }

    private void updateData() {
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        // Only TYPE_POSE reports, and only when setCallback was called.
        if (mType == TYPE_POSE && mCallback != null) {
            mCallback.onRefresh(getNewReplyCount());
        }
    }

    /**
     * Sums getNewReplyCount over the loaded items only, e.g. items with 2, 0 and 3 give 5; an
     * empty list gives 0.
     */
    public int getNewReplyCount() {
        int count = 0;
        if (mDataSet.isEmpty()) {

        } else {
            for (int i = 0; i < mDataSet.size(); i++) {
                count += mDataSet.get(i).getNewReplyCount();
            }
        }
        return count;
    }

    @Click(resName = {"search_text", "iv_clear_search", "tv_cancel"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.search_text) {
            showSearch();
        } else if (id == R.id.iv_clear_search) {
            clearSearch(mEtSearch);
            mKeyword = mEtSearch.getText().toString();
        } else if (id == R.id.tv_cancel) {
            back();
        }
    }

    private void showSearch() {
        PolicyAdviceSearchActivity_.intent(this).start();
    }

    /**
     * setCallback takes a raw Callback, and updateData passes the count as a boxed int.
     */
    public interface Callback<T> {
        public void onRefresh(T object);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    private Callback mCallback;


    public void back() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Request 1007 matches showDetails; the returned "object_change" item replaces every loaded
     * item with the same id, and without that extra nothing is replaced because change stays null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1007:
                long id = 0;
                PolicyAdviceBean change = null;
                if(data!=null){
                    change = (PolicyAdviceBean) data.getSerializableExtra("object_change");
                    if (change != null) {
                        id=change.getId();
                    }
                }
                if(mDataSet!=null) {
                    for (int i = 0; i < mDataSet.size(); i++) {
                        long o_id = mDataSet.get(i).getId();
                        if (o_id == id && change!=null) {
                            mDataSet.set(i, change);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Public entry for the host to reload from offset 0 with the current keyword.
     */
    public void reFresh() {
        fetch(true);
    }

}
