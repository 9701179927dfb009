/*
 * Searches questions by the typed keyword and shows the results in a list with pull-to-refresh and
 * load-more paging. A keyboard search or a pull-down fetches the first page; pulling up fetches
 * the next page from the offset the server returned, until the server answers with offset 0.
 * mDataList is the list shared with the adapter: it is cleared on a first-page result and appended
 * to on later pages. Tapping a result opens its question details.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.question.QuestionSearchParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_question_search")
public class QuestionSearchActivity extends BaseActivity {

    private static final String TAG = QuestionSearchActivity.class.getSimpleName();
    QuestionListAdapter mAdapter;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "lv")
    ListView mLv;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_clear_search")
    ImageView mIvClearSearch;

    private LayoutInflater mInflater;
    private List<QuestionBean> mDataList = new ArrayList<>();

    /**
     * Offset for the next page request; set from each response and reset to 0 on refresh.
     */
    private int mOffset = 0;
    private boolean firstLoading = true;
    /**
     * Becomes false once a response carries offset 0; load-more then just ends the spinner without
     * a request.
     */
    private boolean mHasMore = true;

    @AfterViews
    void onInit() {
        afterViews();
        mAdapter = new QuestionListAdapter(this, mDataList);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                QuestionBean bean = mDataList.get(position);
                GroupQuestionDetailsActivity_.intent(QuestionSearchActivity.this)
                        .inviteMeAnswer(false)
                        .questionId(bean.getId())
                        .start();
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
                // The clear icon shows only while the field has text.
                if (!TextUtils.isEmpty(s) && s.toString().length() > 0) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action with a non-empty field starts a new search;
                // returning false leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !isEmptyText(mEtSearch)) {
                    clearAll();
                    loadData(true);
                }
                return false;
            }
        });
        initRefresh();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is judged against the ListView rather than the frame's content view,
                // and pull-down below does the same.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
        closeLoading();
    }

    private void loadData(final boolean refresh) {
        showLoading("");
        // An empty keyword is rejected with a toast, and the loader and refresh indicator are
        // closed without a request.
        if (isEmptyText(mEtSearch)) {
            MyToastUtils.showToast("请输入搜索内容");
            loadComplete();
        } else {
            // A refresh starts from offset 0 and assumes there are more pages again.
            if (refresh) {
                mOffset = 0;
                mHasMore = true;
            }
            QuestionSearchParam param = new QuestionSearchParam(myPrefs.sessionId().get(), mOffset);
            param.setKeyword(mEtSearch.getText().toString());
            Call<GroupQuestionResult> call = userBiz.questionFromGroup(param);
            call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
                @Override
                public void onSuccessRequest(GroupQuestionResult result) {
                    // Old results are dropped only when the first page actually arrives, so a
                    // failed refresh keeps the previous list.
                    if (refresh) {
                        mDataList.clear();
                    }
                    if (result.getData() != null) {
                        List<QuestionBean> list = result.getData().getList();
                        int offset = result.getData().getOffset();
                        // Offset 0 in the response means no further pages; any other value becomes
                        // the next request's offset. For example, a reply with offset 20 makes the
                        // next load-more ask from 20.
                        if (offset == 0) {
                            mHasMore = false;
                        } else {
                            mOffset = offset;
                        }
                        if (list != null)
                            mDataList.addAll(list);
                    }
                    // The list is redrawn even when the response has no data, then the indicators
                    // are closed.
                    setData(mDataList);
                    loadComplete();
                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                    // A failure only closes the indicators; the current list and paging state
                    // stay.
                    loadComplete();
                }
            });
        }
    }

    private void setData(List<QuestionBean> list) {
        ListAdapter adapter = mLv.getAdapter();
        // The adapter is attached on the first result rather than in onInit, so nothing shows
        // before the first search.
        if (mAdapter != adapter) {
            mLv.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        // The empty view is set only once a result set comes back empty.
        if (list.size() < 1) {
            mLv.setEmptyView(mEmptyView);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Click(resName = {"iv_back", "tv_cancel", "iv_clear_search"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_clear_search) {
            // Clearing the text also hides the clear icon through the text watcher.
            mEtSearch.setText("");
        }
    }


    private void clearAll() {
        // Empties the shared list before a new keyword search; the view updates when the first
        // page arrives.
        if (!mDataList.isEmpty())
            mDataList.clear();
    }
}
