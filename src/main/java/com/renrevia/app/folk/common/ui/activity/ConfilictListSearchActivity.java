/*
 * Runs keyword searches over conflict records, shows the paged results in a list, and keeps a
 * most-recent-first keyword history shown as tappable tags. onInit wires the search box, loads the
 * history from preferences as a JSON string array, then sets up the tag layout and the
 * pull-to-refresh frame. A submitted search or a tapped tag calls loadData(true), whose callback
 * collects the pages in mDataSet, updates the paging offset and the isCharge flag, and hands the
 * rows to setData. The tag adapter wraps mSearchHistoryList, so that list is changed in place and
 * never replaced.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ConflictListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictData;
import com.renrevia.app.folk.common.bean.search.SearchHistoryItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictListParam;
import com.renrevia.app.folk.common.net.result.conflict.ConflictResult;
import com.renrevia.app.folk.common.ui.view.flowlayout.FlowLayout;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagAdapter;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
import com.renrevia.app.folk.common.utils.IOUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * AndroidAnnotations injects the views and extras marked below, looked up by resource name, before
 * onInit runs.
 */
@EActivity(resName = "activity_conflict_list_search")
public class ConfilictListSearchActivity extends BaseActivity {
    /**
     * Name of the history file that getSearchHistories() reads from its folder under the cache
     * directory.
     */
    private static final String SEARCH_HISTORY = "capable_search";
    private static final String TAG = ConfilictListSearchActivity.class.getSimpleName();
    @ViewById(resName = "iv_clear_search")
    ImageView mIvClearSearch;
    @ViewById(resName = "et_search")
    EditText mEtSearch;

    @ViewById(resName = "listView")
    ListView listView;
    /**
     * Of the two request-related extras, only type is sent with each list request.
     */
    @Extra
    long id_2;
    @Extra
    int type;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    private ConflictListAdapter mAdapter;
    /**
     * Holds every page loaded since the last refresh; the adapter is built over this list on the
     * first load.
     */
    private List<ConflictBean> mDataSet = new ArrayList<>();
    /**
     * Offset for the next request, taken from the server's reply.
     */
    private int mCurentOffset;
    private String mCurrentTs;
    @ViewById(resName = "rl_search_history")
    RelativeLayout mRlSearchHistory;
    @ViewById(resName = "id_flowlayout")
    TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    private List<String> mSearchHistoryList = new ArrayList<>();
    private List<SearchHistoryItem> mHistoryList = new ArrayList<>();
    private TagAdapter<String> tagAdapter;
    /**
     * Set to false when the server replies with offset 0, after which a load-more only closes the
     * footer.
     */
    private boolean mHasMore = true;
    /**
     * Starts as an intent extra, is overwritten by each successful response, and is passed on to
     * the details screen.
     */
    @Extra
    boolean isCharge;

    @AfterViews
    void onInit() {
        afterViews();
        mInflater = LayoutInflater.from(this);
        List<SearchHistoryItem> searchList = getSearchHistories();
        // The empty view is hidden at once, so no placeholder shows before the first search
        // finishes.
        listView.setEmptyView(mEmptyView);
        mEmptyView.setVisibility(View.GONE);
        if (searchList != null) {
            mHistoryList.addAll(searchList);
        }
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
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

                // Only the keyboard's search action with non-empty text starts a search: old rows
                // are dropped and the keyword moves to the front of the history before the
                // request. Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!isEmptyText(mEtSearch)) {
                        clearAll();
                        updateKeyword();
                        showLoading("");
                        loadData(true);
                    }
                }
                return false;
            }
        });
        // History must be in the list before initFlowAdapter, because the tag adapter wraps this
        // same list.
        mSearchHistoryList.addAll(getSearchHistories(
                myPrefs.conflictSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        initFlowAdapter();
        initRefresh();
    }

    private void initRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Both checks test listView instead of the frame's content view, so a pull starts only
        // when the list itself is scrolled to its top or bottom.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, listView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the footer is closed at once and no request is made.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh fires when the header is released past 1.2 times
        // its height, not while it is still being pulled.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private List<SearchHistoryItem> getSearchHistories() {
        // Creates the cache folder if it is missing, then reads the history file in it.
        File dir = new File(getCacheDir(), "search/" + "search_capable");
        if (!dir.exists()) dir.mkdirs();

        File readFile = new File(dir, SEARCH_HISTORY);
        String str = IOUtils.read(readFile);
        if (TextUtils.isEmpty(str)) {
        }
        return null;
    }

    /**
     * Pages in blocks of 10 from mCurentOffset; a refresh restarts at offset 0, a load-more reuses
     * the current offset, which each response with more pages advances to the server's offset.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            mCurentOffset = 0;
        }
        // The session id from preferences goes with every request.
        ConflictListParam param = new ConflictListParam(myPrefs.sessionId().get());
        param.setOffset(mCurentOffset);
        param.setSize(10);
        param.setType(type);
        param.setKeyword(mEtSearch.getText().toString().trim());
        Call<ConflictResult> call = userBiz.conflictList(param);
        MyCallback<ConflictResult> callback = new MyCallback<ConflictResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(final ConflictResult result) {
                // Rows are cleared here, not before the call, so old results stay on screen until
                // a refresh reply arrives.
                if (refresh) {
                    mDataSet.clear();
                }
                ConflictData data = result.getData();
                if (data != null) {
                    // Offset 0 in the reply means there are no more pages. For example, a refresh
                    // sends 0; if the reply has 10, the next load-more sends 10; if a later reply
                    // has 0, load-more stops.
                    if (data.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                        mCurentOffset = data.getOffset();
                    }
                    List<ConflictBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                    }

                    int responsible = data.getResponsible();
                    // Only a responsible value of exactly 1 makes isCharge true.
                    isCharge = responsible == 1;
                }
                // Runs even when the reply has no data, so the list is redrawn and the spinner
                // closes in every success case.
                setData(mDataSet);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<ConflictResult> call, Throwable t) {
                // On failure, mDataSet and the offset stay as they were, so a retry asks for the
                // same page.
                Utils.showErrorToast(t);
                loadComplete();
            }
        };
        // The call is tagged with this activity and added to the base activity's task list.
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    private void setData(final List<ConflictBean> dataSet) {
        // The cast assumes the list's adapter, if set, is a ConflictListAdapter.
        mAdapter = (ConflictListAdapter) listView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new ConflictListAdapter<>(this, dataSet);
            listView.setAdapter(mAdapter);
        } else {
            // Later loads pass the adapter a new copy of the rows, not the live list.
            ArrayList<ConflictBean> list = new ArrayList<>();
            list.addAll(dataSet);
            mAdapter.refresh(list);
        }
        setSearchViewStatus(dataSet);
        // The click listener is set again on each load, bound to the list passed in.
        initListenner(dataSet);
    }

    private void initListenner(final List<ConflictBean> dataSet) {
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The tapped position indexes dataSet, which holds the same rows the adapter
                // shows; the id and the latest isCharge go to the details screen.
                ConflictDetailsActivity4dot0_.intent(ConfilictListSearchActivity.this)
                        .id(dataSet.get(position).getId())
                        .isCharge(isCharge)
                        .start();
            }
        });
    }

    private void setSearchViewStatus(List<ConflictBean> dataSet) {
        // The history panel is hidden whenever there are results; an empty result shows it again
        // with the history reloaded.
        mRlSearchHistory.setVisibility(View.GONE);
        mFlowLayout.setVisibility(View.GONE);

        if (dataSet.size() < 1) {
            mRlSearchHistory.setVisibility(View.VISIBLE);
            updateView();
        }
    }

    @Override
    public void back() {
        // Back returns RESULT_OK, while cancel() only finishes without setting a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void ivBack() {
        back();
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private void setHistoryData(final List<String> list) {
        // A null or empty history hides both the panel and the tag layout.
        if (list == null || list.size() < 1) {
            mRlSearchHistory.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.GONE);
        } else {
            mFlowLayout.setVisibility(View.VISIBLE);
            mRlSearchHistory.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_cancel", "iv_delete_history", "iv_clear_search"})
    void onClickView(View v) {
        // Dispatches the four click targets by their view ids.
        int i = v.getId();
        if (i == R.id.iv_back) {
            back();
        } else if (i == R.id.tv_cancel) {
            cancel();
        } else if (i == R.id.iv_delete_history) {

            clearSearchHistory();
        } else if (i == R.id.iv_clear_search) {

            // Clearing the text fires afterTextChanged, which hides the clear icon.
            mEtSearch.setText("");
        }
    }

    private void initFlowAdapter() {
        if (tagAdapter == null) {
            // The adapter is created only once over mSearchHistoryList, so later changes must call
            // notifyDataChanged.
            tagAdapter = new TagAdapter<String>(mSearchHistoryList) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.capable_search_item, mFlowLayout, false);
                    TextView tvName = (TextView) ll.findViewById(R.id.name);
                    tvName.setText(o);
                    return ll;
                }
            };
        }
        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tapped tag searches at once, without reordering the history or showing the
                // loading dialog.
                mEtSearch.setText(mSearchHistoryList.get(position));
                loadData(true);
                return true;
            }
        });

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });
    }

    /**
     * Moves the keyword to the front and drops an earlier exact match, then saves the list. For
     * example, ["b","a"] becomes ["a","b"] after searching "a". The keyword is stored untrimmed,
     * although the request trims it.
     */
    private void updateKeyword() {
        String keyword = mEtSearch.getText().toString();

        int index = mSearchHistoryList.indexOf(keyword);
        if (index != -1) {
            mSearchHistoryList.remove(index);
        }

        mSearchHistoryList.add(0, keyword);
        putSearchHistories(mSearchHistoryList);
    }

    /**
     * Reloads the history from preferences, not from memory, so after a clear the list is empty
     * and the panels hide.
     */
    private void updateView() {

        mEmptyView.setVisibility(View.VISIBLE);
        mSearchHistoryList.clear();
        mSearchHistoryList.addAll(getSearchHistories(
                myPrefs.conflictSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        // Needs tagAdapter, which onInit creates before any load can finish.
        tagAdapter.notifyDataChanged();
    }

    private void clearSearchHistory() {
        // Removes the stored preference; updateView then reads back an empty list.
        myPrefs.conflictSearchHistory().remove();
        updateView();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void clearAll() {
        mDataSet.clear();
    }

    private ArrayList<String> getSearchHistories(String json) {
        ArrayList<String> dataSet = new ArrayList<>();
        // A null or empty string gives an empty list, so callers never get null.
        if (!TextUtils.isEmpty(json)) {
            final List<String> list = JSON.parseArray(json, String.class);
            if (list != null) {
                dataSet.addAll(list);
            }
        }
        return dataSet;
    }

    public void putSearchHistories(List<String> data) {
        String json = "";
        // A null list is stored as an empty string, which getSearchHistories(String) reads back as
        // an empty list.
        if (data != null) {
            json = JSON.toJSONString(data);
        }
        myPrefs.conflictSearchHistory().put(json);
    }

    private void cancel() {
        finish();
    }
}
