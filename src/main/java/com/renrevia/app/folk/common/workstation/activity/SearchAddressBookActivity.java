/*
 * Searches members by keyword and shows the results a page at a time in a RecyclerView with
 * pull-down refresh and pull-up load-more. A keyboard search or a refresh resets paging and calls
 * loadData, which sends the keyword together with the code, department, group and search-type
 * extras. The callback stores the response in result, and setData either replaces the rows or
 * appends to them. mOffset and mHasMore carry the paging state between calls, and loadComplete
 * ends both the pull gesture and the loading indicator.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.adapter.SearchAddressBookAdapter;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.SearchRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SearchResult;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 搜索通讯录成员
 */
@EActivity(resName = "activity_search_work_station")
public class SearchAddressBookActivity extends BaseActivity {

    private LayoutInflater mInflater;
    private SearchAddressBookAdapter mAdapter;

    /**
     * Becomes false once the server answers with offset 0. After that, load-more only closes the
     * footer until a refresh or a new search resets it.
     */
    private boolean mHasMore = true;
    private List<MemberBean> mDataList = new ArrayList<MemberBean>();

    /**
     * Offset sent with the next request: 0 asks for the first page, and later values come from the
     * previous response.
     */
    private int mOffset = 0;

    @Extra
    String code = "";

    @Extra
    int searchType;

    @Extra
    int departmentId;
    @Extra
    int groupId;
    @ViewById(resName = "et_search")
    EditText mSearchEdit;

    @ViewById(resName = "iv_clear_search")
    View mIvClear;
    @ViewById(resName = "tv_cancel")
    View tv_cancel;

    @ViewById(resName = "recyclerView")
    RecyclerView mListView;

    @ViewById(resName = "emptyView")
    View mEmptyView;

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(resName = "ll_bottom")
    View ll_bottom;
    @ViewById(resName = "tv_num")
    TextView tv_num;

    @AfterViews
    void onInit() {
        afterViews();
        // The bottom bar stays hidden on this screen, although tv_num is still filled with the
        // current count.
        ll_bottom.setVisibility(View.GONE);
        tv_num.setText(AssignDataUtils.getCount()+"人");
        mInflater = LayoutInflater.from(this);
        initRefresh();
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchAddressBookAdapter(mDataList);
        mListView.setAdapter(mAdapter);
        initEdit();
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key with a non-empty keyword starts a new search. Old rows are
                // cleared first so they don't stay visible during the request, and returning false
                // leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!isEmptyText(mSearchEdit)) {
                        mIvClear.setVisibility(View.VISIBLE);
                        clearAll();
                        loadData(mOffset, true);
                    }
                }
                return false;
            }
        });
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers afterTextChanged, which hides this clear button
                // again.
                mSearchEdit.setText("");
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before the base class tears the activity down.
        hideInputMethod();
        super.onDestroy();
    }

    private void initEdit() {
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateView() {
        mAdapter.notifyDataSetChanged();
        // An empty list shows mEmptyView, including after a first page that brings no rows.
        if (mDataList.size() < 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks mListView instead of the content view passed in, so load-more fires only
                // when the RecyclerView itself can't scroll further.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages or an empty keyword, the footer is closed without sending a
                // request.
                if (mHasMore && !isEmptyText(mSearchEdit)) {
                    loadData(mOffset, false);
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
                // A pull-down refresh always restarts from the first page, but with an empty
                // keyword it only closes the header.
                mOffset = 0;
                mHasMore = true;
                if (!isEmptyText(mSearchEdit)) {
                    loadData(mOffset, true);
                } else {
                    loadComplete();
                }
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
     * Builds the request from mOffset, the extras and the current keyword, after resetting mOffset
     * and mHasMore when isRefresh is true. The response reaches setData through the result field.
     * On failure only loadComplete runs, so the list keeps its current rows.
     */
    private void loadData(int offset, final boolean isRefresh) {
        showLoading("");
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }
        SearchRequestBean param = new SearchRequestBean(myPrefs.sessionId().get(), mOffset);
        param.code = code;
        param.departmentId = departmentId;
        param.groupId = groupId;
        param.searchType = searchType;
        param.keyword = mSearchEdit.getText().toString();
        Call<SearchResult> call = BaseActivity.userBiz.searchMember(param);
        call.enqueue(new MyCallback<SearchResult>(this, call) {
            @Override
            public void onSuccessRequest(SearchResult result) {
                SearchAddressBookActivity.this.result = result;
                setData(isRefresh);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<SearchResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * A refresh replaces the rows and a load-more appends them. Example: a first page returns
     * offset 20, so mOffset becomes 20 and the next load-more asks for 20. A later response with
     * offset 0 leaves mOffset unchanged but sets mHasMore to false. A null data block adds nothing
     * but still updates the view.
     */
    private void setData(boolean isRefresh) {
        if (isRefresh) {
            mDataList.clear();
        }
        if (result.getData() != null) {
            int offset = result.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            // Each new page passes through AssignDataUtils.recovery before its rows reach the
            // adapter.
            AssignDataUtils.recovery(result.getData().list);
            mDataList.addAll(result.getData().list);
        }
        updateView();
    }

    private void loadComplete() {
        // Ends the pull gesture and the loading indicator on success, on failure and on the paths
        // that send no request.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Last search response, written by the loadData callback just before setData reads it.
     */
    SearchResult result;

    @Subscriber(tag = "search_address_book_choose")
    private void search_address_book_choose(MemberBean bean) {
        // A chosen result opens its detail screen with the member's department id and id.
        MemberInfoActivity_.intent(this).departmentId(bean.departmentId).id(bean.id).start();
    }

    /**
     * Empties the list in place, so the adapter, which holds the same list, shows no rows.
     */
    private void clearAll() {
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
    }
}
