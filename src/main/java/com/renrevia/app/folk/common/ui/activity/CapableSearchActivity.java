/*
 * Runs a keyword search for capable users in one region and keeps a history of past keywords. A
 * keyboard search action moves the keyword to the front of the history, which is held as a JSON
 * string in preferences, and then calls search(true); tapping a history tag, pull-down refresh and
 * pull-up load-more also go through search. Results are paged: mOffset and mCurrentTs are sent
 * with each request and replaced by the values the server returns, and a returned offset of 0 ends
 * paging. Results and history tags share one screen, so setData hides the history while rows exist
 * and brings it back when a search returns nothing.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.CapableSearchHistoryAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.MyExpandableListAdapter;
import com.renrevia.app.folk.common.bean.capable.CapabaleListBean;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.search.SearchHistoryItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.capable.SuperiorListIndexParam;
import com.renrevia.app.folk.common.net.result.moment.CapableListResult;
import com.renrevia.app.folk.common.ui.view.flowlayout.FlowLayout;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagAdapter;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.IOUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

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

@EActivity(resName = "activity_capable_search")
public class CapableSearchActivity extends BaseActivity {
    private static final String TAG = CapableSearchActivity.class.getSimpleName();
    private static final String SEARCH_HISTORY = "capable_search";
    /**
     * Region passed in by the launching intent and sent unchanged with every search request.
     */
    @Extra
    int regionId;
    /**
     * Rows shown by mAdapter; the row click listener uses its position to index this list, and the
     * list is only cleared and refilled, never reassigned.
     */
    private List<CapableObject> mDataList = new ArrayList<>();
    /**
     * Backing list of tagAdapter, handed to it once in initFlowAdapter; updateKeyword and
     * updateView edit it in place and updateView then notifies the adapter, so reassigning the
     * field would detach the tags from it.
     */
    private List<String> mSearchHistoryList = new ArrayList<>();
    private CapableSearchHistoryAdapter mHistoryAdapter;
    /**
     * Paging cursor sent as the request offset; reset to 0 on refresh and replaced by each
     * non-zero offset the server returns.
     */
    private int mOffset = 0;
    private List<SearchHistoryItem> mHistoryList = new ArrayList<>();
    private LayoutInflater mInflater;
    @ViewById(resName = "lv")
    ListView mLv;
    MyExpandableListAdapter mAdapter;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "rl_search_history")
    RelativeLayout mRlSearchHistory;
    @ViewById
    View emptyView;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "iv_clear_search")
    ImageView mIvClearSearch;
    private TagAdapter<String> tagAdapter;
    @ViewById(resName = "id_flowlayout")
    TagFlowLayout mFlowLayout;
    /**
     * Set to false once the server returns offset 0; load-more then only closes the footer instead
     * of sending a request.
     */
    private boolean mHasMore = true;
    /**
     * Timestamp sent with every page; a refresh seeds it with the current time as a dotted date
     * string, and each response replaces it with the server's ts.
     */
    private String mCurrentTs;

    @AfterViews
    void onInit() {
        afterViews();
        mInflater = LayoutInflater.from(this);
        List<SearchHistoryItem> searchList = getSearchHistories();
        if (searchList != null) {
            mHistoryList.addAll(searchList);
        }

        // Rows stay flat, and the expandable callbacks only log; a row tap opens the detail page
        // for that user, titled with the user's name plus a fixed suffix.
        mAdapter = new MyExpandableListAdapter(this, mDataList);
        mAdapter.setExpandable(false);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override public void onClick(int position) {
                CapableObject e = mDataList.get(position);
                CapableDetailsActivityCopy_.intent(CapableSearchActivity.this).user(e).title(e.getName() + "的主页").start();
            }
        });
        mAdapter.setActionListener(new MyExpandableListAdapter.ActionListener() {
            @Override public void onClick(int position) {
                Log.e(TAG, "onClick1==>");
            }

            @Override public void onClick(int position, int childPosition) {
                Log.e(TAG, "onClick2==>");
            }

            @Override public void onExpandableClick(int position) {
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s) || s.toString().length() <= 0) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        // Only the keyboard's search action is handled, and only when the box has text, so an
        // empty box does nothing here. Old rows are dropped and the keyword is saved to history
        // before the request; returning false leaves the action unconsumed.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!isEmptyText(mEtSearch)) {
                        clearAll();
                        updateKeyword();
                        showLoading("");
                        search(true);
                    }
                }
                return false;
            }
        });
        // An empty or missing preference value gives an empty list, which hides the history panel.
        mSearchHistoryList.addAll(getSearchHistories(myPrefs.capableSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        // initFlowAdapter has to run here, before any result arrives, because updateView calls
        // tagAdapter.notifyDataChanged without a null check.
        initFlowAdapter();
        initRefresh();
    }

    private void initRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            // Both checks test mLv rather than the content view passed in, so pull gestures start
            // only when the list itself is scrolled to its top or bottom.
            @Override public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    search(false);
                } else {
                    loadComplete();
                }
            }

            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                search(true);
            }
        });
        // Pull resistance is 1.7, and the header must be pulled to 1.2 times its height to
        // trigger. Closing takes 200 ms, or 1000 ms for the header. With pullToRefresh false the
        // refresh starts on release, and the header stays shown while loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private List<SearchHistoryItem> getSearchHistories() {
        File dir = new File(getCacheDir(), "search" + File.separator + "search_capable");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File readFile = new File(dir, SEARCH_HISTORY);
        String str = IOUtils.read(readFile);
        if (!TextUtils.isEmpty(str)) {
        }
        return null;
    }

    private void search(final boolean refresh) {
        // Every entry point (keyboard search, tag tap, pull gestures) goes through this check. An
        // empty box shows a toast and closes any pull header or footer instead of sending a request.
        if (isEmptyText(mEtSearch)) {
            MyToastUtils.showToast(R.string.please_enter_search_content);
            loadComplete();
        } else {
            // A refresh restarts paging, so with offset 0 and a fresh timestamp the next response
            // becomes page one.
            if (refresh) {
                mOffset = 0;
                mHasMore = true;
                mCurrentTs = DateUtils.getDottedDateTimeStr(System.currentTimeMillis());
            }
            SearchHistoryItem item = new SearchHistoryItem();
            item.setKey(mEtSearch.getText().toString());
            SuperiorListIndexParam param = new SuperiorListIndexParam(myPrefs.sessionId().get());
            param.setKeyword(mEtSearch.getText().toString());
            param.setTs(mCurrentTs);
            param.setOffset(mOffset);
            param.setRegionId(regionId);

            Call<CapableListResult> call = userBiz.capableIndex(param);
            call.enqueue(new MyCallback<CapableListResult>(this, call) {
                @Override public void onSuccessRequest(CapableListResult result) {
                    // Old rows are cleared only once a refresh succeeds, so a failed refresh
                    // leaves the previous results on screen.
                    if (refresh) {
                        mDataList.clear();
                    }
                    if (result.getData() != null) {
                        CapabaleListBean.DataBean data = result.getData();
                        List<CapableObject> list = result.getData().getList();
                        if (list != null) {
                            mDataList.addAll(list);
                        }
                        int offset = result.getData().getOffset();
                        mCurrentTs = data.getTs();
                        // Example: the first page is sent with offset 0 and the server returns
                        // offset 20, so the next load-more sends 20. A later response with offset
                        // 0 sets mHasMore to false and leaves mOffset at 20.
                        if (offset == 0) {
                            mHasMore = false;
                        } else {
                            mOffset = offset;
                        }
                    }

                    // Runs even when data is null, so a refresh without data still shows the empty
                    // state.
                    setData(mDataList);
                }

                // Both completion paths close the loading dialog and any open pull header or
                // footer.
                @Override public void afterRequest() {
                    loadComplete();
                }

                @Override public void onFailureRequest(Call<CapableListResult> call, Throwable t) {
                    loadComplete();
                }
            });
        }
    }

    private void loadComplete() {
        closeLoading();
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    private void setData(List<CapableObject> list) {
        // The list has no adapter until the first result arrives; it is attached here once and
        // reused after that.
        ListAdapter adapter = mLv.getAdapter();
        if (mAdapter != adapter) {
            mLv.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        mRlSearchHistory.setVisibility(View.GONE);
        mFlowLayout.setVisibility(View.GONE);
        // With no rows, the empty view is attached and the history panel is shown again.
        // updateView then shows both history views if any keyword is stored, or hides both if
        // none, overriding the line above.
        if (list.size() < 1) {
            mLv.setEmptyView(emptyView);
            mRlSearchHistory.setVisibility(View.VISIBLE);
            updateView();
        }
    }

    private void setHistoryData(List<String> list) {
        // The panel and the tag layout are always shown or hidden together; a null or empty list
        // hides both.
        if (list == null || list.size() < 1) {
            mRlSearchHistory.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.GONE);
        } else {
            mFlowLayout.setVisibility(View.VISIBLE);
            mRlSearchHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_cancel", "iv_delete_history","iv_clear_search"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_cancel) {
            cancel();
        } else if (id == R.id.iv_delete_history) {
            clearSearchHistory();
        } else if (id == R.id.iv_clear_search) {
            // Clearing the text fires afterTextChanged, which hides this clear icon again.
            mEtSearch.setText("");
        }
    }


    private void initFlowAdapter() {
        if (tagAdapter == null) {
            // Created only once, around mSearchHistoryList, so later notifyDataChanged calls pick
            // up edits to that list.
            tagAdapter = new TagAdapter<String>(mSearchHistoryList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.capable_search_item, mFlowLayout, false);
                    TextView tvName = (TextView) ll.findViewById(R.id.name);
                    tvName.setText(s);
                    return ll;
                }
            };
        }
        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The text is set first because search reads the keyword from the box. A tag tap
                // does not change the history order, and returning true consumes the tap.
                mEtSearch.setText(mSearchHistoryList.get(position));
                search(true);
                return true;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    private void updateKeyword() {
        String keyword = mEtSearch.getText().toString();
        // Moves the keyword to the front without duplicates. For example, [a, b, c] with c
        // searched becomes [c, a, b], and [a, b] with d searched becomes [d, a, b]. The whole list
        // is then saved.
        int index = mSearchHistoryList.indexOf(keyword);
        if (index != -1) {
            mSearchHistoryList.remove(index);
        }
        mSearchHistoryList.add(0, keyword);
        putSearchHistories(mSearchHistoryList);
    }

    private void updateView() {
        // Rebuilds the tags from preferences rather than from memory, so after clearSearchHistory
        // the list is empty and the panel hides.
        mSearchHistoryList.clear();
        mSearchHistoryList.addAll(getSearchHistories(myPrefs.capableSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        tagAdapter.notifyDataChanged();
    }

    private void clearSearchHistory() {
        myPrefs.capableSearchHistory().remove();
        updateView();
        mAdapter.notifyDataSetChanged();
    }

    private void clearAll() {
        mDataList.clear();
    }

    private ArrayList<String> getSearchHistories(String json) {
        ArrayList<String> dataSet = new ArrayList<String>();
        // Null or empty JSON yields an empty list rather than null, so callers can addAll the
        // result directly.
        if (!TextUtils.isEmpty(json)) {
            List<String> list = JSON.parseArray(json, String.class);
            if (list != null) {
                dataSet.addAll(list);
            }
        }
        return dataSet;
    }

    /**
     * 将搜索历史以 JSON 保存到偏好设置中
     */
    public void putSearchHistories(List<String> data) {
        // A null list is stored as an empty string, which getSearchHistories(String) reads back as
        // an empty list.
        String json = "";
        if (data != null) {
            json = JSON.toJSONString(data);
        }
        myPrefs.capableSearchHistory().put(json);
    }

    private void cancel() {
        finish();
    }
}
