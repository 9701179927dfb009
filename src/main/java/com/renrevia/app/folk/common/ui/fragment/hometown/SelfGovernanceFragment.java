/*
 * Lists self-governance entries from userBiz.selfGovernList in pages of 10. Pull-to-refresh and
 * load-more share one OffsetAndSizeParam, whose offset moves to the value each response returns
 * until the server reports 0. Arguments decide whether a search area is shown and whether it
 * appears as an edit field or as tappable search text. When the edit field is used, the first
 * fetch is skipped. Tapping an entry opens its details screen with the entry's id and name.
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
import com.renrevia.app.folk.common.bean.SelfGovernListBean;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetAndSizeParam;
import com.renrevia.app.folk.common.net.result.SelfGovernListResult;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceSearchActivity_;
import com.renrevia.app.folk.common.ui.activity.SelfGovernDetailsActivity_;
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

/**
 * 基层自治列表
 */
@EFragment(resName = "fragment_policy_advice")
public class SelfGovernanceFragment extends BaseFragment {
    /**
     * Default list type, used when no "type" argument is given.
     */
    public static final int TYPE_ALL = 0;

    private static final String TAG = SelfGovernanceFragment.class.getSimpleName();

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

    private String mKeyword;

    /**
     * Taken from the "type" argument if present.
     */
    private int mType = TYPE_ALL;
    private PolicyAdviceAdapter mAdapter;
    /**
     * Created on the first fetch and reused afterwards, so the offset stored after one page is
     * carried into the next request.
     */
    private OffsetAndSizeParam mSearchParam;

    /**
     * Cleared when a response reports offset 0, and reset by each refresh.
     */
    private boolean mHasMore = true;

    private List<SelfGovernListBean.ListBean> mDataSet = new ArrayList<>();

    private Callback mCallback;

    private boolean mSearchEditFocus = false;
    private boolean mShowSearch = false;

    @AfterViews
    void onInit() {
        // Any missing key leaves that field at its default: TYPE_ALL, no search area, and no edit
        // focus.
        if(getArguments()!=null){
            if(getArguments().containsKey("type")){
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
        mAdapter.setType(PolicyAdviceAdapter.Type.SelfGovern);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a bottom gap of 3 pixels under each item.
                outRect.set(0, 0, 0, 3);
            }
        });
        mAdapter.setOnItemClickListener(new PolicyAdviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mDataSet directly, because the adapter was built on that
                // same list.
                showDetails(mDataSet.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // With search focus the edit field is shown; otherwise the tappable search text is shown.
        // The edit listeners are attached in both cases. Both are hidden when search is off.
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
        // When the search edit field is used, nothing loads until a search action or a
        // pull-to-refresh.
        if (!mSearchEditFocus) {
            fetch(true);
        }
    }

    private void showDetails(SelfGovernListBean.ListBean bean) {
        // Uses request code 1100; onActivityResult below only acts on 1007, so this result is not
        // handled there.
        SelfGovernDetailsActivity_.intent(this).id(bean.getId()).title(bean.getName()).startForResult(1100);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more and refresh are both judged against mRecyclerView.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages, the indicator is closed at once instead of sending a
                // request.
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
        // Pull tuning: a resistance of 1.7 and a release threshold of 1.2 header heights. With
        // pull-to-refresh off, refresh starts on release rather than while dragging, and the
        // header stays visible during the refresh.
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
                // Only the search key is handled. An empty or whitespace-only keyword shows a
                // toast instead of fetching, and both outcomes consume the event by returning
                // true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    if (TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim())) {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    } else {
                        fetch(true);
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
                // The clear icon is visible only while the field holds at least one character.
                if (s != null && s.length() >= 1) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void fetch(boolean refresh) {
        // The session id is read once, when the param is first created.
        if (mSearchParam == null) {
            mSearchParam = new OffsetAndSizeParam(myPrefs.sessionId().get());
        }
        // A refresh restarts paging at offset 0 before the request is built.
        if (refresh) {
            mSearchParam.setOffset(0);
            mHasMore = true;
        }
        // Every request, refresh or load-more, asks for 10 entries.
        mSearchParam.setSize(10);
        Call<SelfGovernListResult> call = userBiz.selfGovernList(mSearchParam);
        call.enqueue(new MyCallback<SelfGovernListResult>(this, call) {
            @Override
            public void onSuccessRequest(SelfGovernListResult result) {
                // Old rows are dropped only after a refresh succeeds; a failed refresh leaves them
                // in place.
                if (refresh) {
                    mDataSet.clear();
                }
                SelfGovernListBean data = result.getData();
                if (data != null) {
                    List<SelfGovernListBean.ListBean> list = data.getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                    // For example, a first page returning offset 10 sets the param to 10 for the
                    // next load-more. When a response returns 0, the param keeps its previous
                    // offset and mHasMore turns false.
                    if (data.getOffset() == 0) {
                        // 此次已经是最后一条
                        mHasMore = false;
                    } else {
                        mSearchParam.setOffset(data.getOffset());
                    }
                }
                // Called even when data is null, so the empty view always matches the current
                // list.
                updateData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<SelfGovernListResult> call, Throwable t) {
                // On failure only the indicator closes; paging state is unchanged.
                loadComplete();
            }
        });
    }

    private void updateData() {
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Click(resName = {"search_text", "iv_clear_search", "tv_cancel"})
    void onClickView(View v) {
        // One handler serves three views, chosen by view id: the search text opens the search
        // screen, the clear icon empties the field, and cancel finishes the activity.
        int id = v.getId();
        if (id == R.id.search_text) {
            showSearch();
        } else if (id == R.id.iv_clear_search) {
            clearSearch(mEtSearch);
            // mKeyword is read again from the field after clearSearch runs on it.
            mKeyword = mEtSearch.getText().toString();
        } else if (id == R.id.tv_cancel) {
            back();
        }
    }

    private void showSearch() {
        // Search is done in a separate activity started without a request code.
        PolicyAdviceSearchActivity_.intent(this).start();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Generic single-method callback; instances are stored through setCallback.
     */
    public interface Callback<T> {
        void onRefresh(T value);
    }

    /**
     * Does nothing if the fragment is not attached to an activity.
     */
    public void back() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1007 is acted on. Its "object_change" extra is cast to
        // PolicyAdviceBean when the result intent is present.
        switch (requestCode) {
            case 1007:
                if (data != null) {
                    PolicyAdviceBean object = (PolicyAdviceBean) data.getSerializableExtra("object_change");
                    object.getId();
                }
                break;
        }
    }

    /**
     * Public entry point for a full reload from offset 0, the same as a pull-to-refresh.
     */
    public void reFresh() {
        fetch(true);
    }
}
