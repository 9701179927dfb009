/*
 * Searches the applicants of one activity by keyword, pages the results into a list, and shows a
 * tag cloud of past keywords when nothing matches. onInit wires the search box, the history tags
 * and the pull-to-refresh frame. A search from the keyboard moves the keyword to the front of
 * history and calls loadData(true), whose reply fills mDataSet and passes it to setData. setData
 * updates the adapter and toggles the history panel. A confirmed delete on a row goes to
 * cancelApply, which signs the user out of the activity, drops the row locally and posts EventBus
 * events for other screens.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.CapableSearchHistoryAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.VolunteerApplicantListAdapter;
import com.renrevia.app.folk.common.bean.capable.VolunteerApplicantListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanVolunteerApplicantRemoved;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefresh;
import com.renrevia.app.folk.common.bean.search.SearchHistoryItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.ActivityLogListParam;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerApplicantListResult;
import com.renrevia.app.folk.common.ui.view.flowlayout.FlowLayout;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagAdapter;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.IOUtils;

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
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Search screen over the applicants of one activity (id); keywords typed here are kept as a JSON
 * string list in capableSearchHistory, most recent first.
 */
@EActivity(resName = "activity_volunteer_applicicant_search")
public class VolunteerApplicantListSearchActivity extends BaseActivity {
    private static final String TAG = VolunteerApplicantListSearchActivity.class.getSimpleName();
    private static final String SEARCH_HISTORY = "capable_search";
    @Extra
    long id;
    @Extra
    boolean isMyActivity;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_clear_search")
    ImageView mIvClearSearch;
    @ViewById(resName = "rl_search_history")
    RelativeLayout mRlSearchHistory;
    @ViewById(resName = "id_flowlayout")
    TagFlowLayout mFlowLayout;
    @ViewById(resName = "rv")
    RecyclerView mRecyclerView;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    private int mCurentOffset;
    private String mCurrentTs;
    private CapableSearchHistoryAdapter mHistoryAdapter;

    /**
     * Holds every page loaded since the last refresh; after the first setData, the adapter is
     * handed new lists copied from this one, so changes here show only once refresh is called.
     */
    private List<VolunteerApplicantListBean.ListBean> mDataSet = new ArrayList<>();
    private VolunteerApplicantListAdapter mAdapter;

    private LayoutInflater mInflater;
    private TagAdapter<String> tagAdapter;

    /**
     * Backs the tag cloud; updateView refills this same list in place before calling
     * tagAdapter.notifyDataChanged(), and the tag click handler reads keywords from it by
     * position.
     */
    private List<String> mSearchHistoryList = new ArrayList<>();
    private List<SearchHistoryItem> mHistoryList = new ArrayList<>();
    /**
     * Set false when a reply carries offset 0, after which onLoadMoreBegin ends the pull without
     * sending a request.
     */
    private boolean mHasMore = true;

    @AfterViews
    void onInit() {
        afterViews();
        mInflater = LayoutInflater.from(this);

        List<SearchHistoryItem> search = getSearchHistories();
        if (search != null) {
            mHistoryList.addAll(search);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        //搜索输入框
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Shows the clear icon only while the box holds text; tapping it empties the box
                // in onClickView, and this watcher then hides the icon again.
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
                // Only the keyboard's search action starts a query, and blank input is ignored;
                // returning false leaves the event unconsumed, so default IME handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //这里，执行与搜索有关的逻辑
                    if (!isEmptyText(mEtSearch)) {
                        // Old rows are dropped first, and the keyword is saved to history before
                        // loadData reads the same text field for the request.
                        clearAll();
                        updateKeyword();
                        //执行搜索
                        showLoading("");
                        loadData(true);
                    }
                }
                return false;
            }
        });
        // Tags come from the JSON string in preferences; a missing or empty value gives an empty
        // list, which hides the panel.
        mSearchHistoryList.addAll(getSearchHistories(myPrefs.capableSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        initFlowAdapter();
        initRefresh();
    }

    /**
     * Pull down reloads from offset 0, and pull up fetches the next page. Both checks test
     * mRecyclerView rather than the content view passed in, so the list's own scroll position
     * decides whether a pull may start.
     */
    private void initRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the footer is closed right away so the load-more indicator
                // does not hang.
                if (mHasMore) {
                    loadData(false);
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
                loadData(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, a refresh starts on release rather than mid-pull, and the
        // header stays visible while it runs.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private List<SearchHistoryItem> getSearchHistories() {
        File dir = new File(getCacheDir(), "search/" + "search_capable");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File readFile = new File(dir, SEARCH_HISTORY);
        String s = IOUtils.read(readFile);
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return null;
    }

    /**
     * A refresh resets the offset to 0 and clears mDataSet once the reply arrives; a load-more
     * sends mCurentOffset, the next offset the server returned with the last page.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            mCurentOffset = 0;
        }
        ActivityLogListParam param = new ActivityLogListParam(myPrefs.sessionId().get());
        param.setActivityId(id);
        param.setSize(10);
        // Pages are requested 10 at a time starting at mCurentOffset; each reply sets it to the
        // offset the server returns.
        param.setOffset(mCurentOffset);
        // The keyword is sent trimmed, while updateKeyword stores the untrimmed text in history.
        param.setKeyword(mEtSearch.getText().toString().trim());
        Call<VolunteerApplicantListResult> call = userBiz.activityMemberList(param);
        MyCallback<VolunteerApplicantListResult> callback = new MyCallback<VolunteerApplicantListResult>(this, call) {
            @Override
            public void onSuccessRequest(VolunteerApplicantListResult result) {
               // Rows are cleared only once a refresh succeeds, so a failed refresh keeps the
               // previous rows on screen.
               if (refresh) {
                    mDataSet.clear();
                }
                VolunteerApplicantListBean data = result.getData();
                if (data != null) {
                    // The returned offset doubles as the end marker. For example, a reply with
                    // offset 20 keeps mHasMore true and the next load-more sends 20, while a reply
                    // with offset 0 ends paging.
                    if (data.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                    mCurentOffset = data.getOffset();
                    List<VolunteerApplicantListBean.ListBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                    }
                }
                // Runs even when data is null, so the empty check in setSearchViewStatus still
                // decides whether history is shown.
                setData(mDataSet);
                loadComplete();

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<VolunteerApplicantListResult> call, Throwable t) {
                // A failed page leaves mCurentOffset and mHasMore unchanged, so the same page is
                // requested again on the next pull.
                loadComplete();
            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    /**
     * The first call builds the adapter directly over mDataSet, and later calls pass refresh a
     * copy; the item listener is set again on every call.
     */
    private void setData(List<VolunteerApplicantListBean.ListBean> dataSet) {
        mAdapter = (VolunteerApplicantListAdapter) mRecyclerView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new VolunteerApplicantListAdapter(this, dataSet, isMyActivity);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            List<VolunteerApplicantListBean.ListBean> data = new ArrayList<>();
            data.addAll(dataSet);
            mAdapter.refresh(data);
        }
        setSearchViewStatus(dataSet);
        initListenner();
    }

    private void initListenner() {
        mAdapter.setOnItemClickListener(new VolunteerApplicantListAdapter.OnItemClickListener<VolunteerApplicantListBean.ListBean>() {
            @Override
            public void onItemClick(int position, VolunteerApplicantListBean.ListBean o) {

            }

            @Override
            public void onItemLongClick(int position, VolunteerApplicantListBean.ListBean listBean) {

            }

            // Cancel in the dialog returns the expanded row to its normal state. Confirm drops a
            // rapid second tap via ButtonFastClick, then calls cancelApply with the row's user and
            // position.
            @Override
            public void onItemDelete(final int position, final VolunteerApplicantListBean.ListBean bean, final RecyclerView.ViewHolder holder) {
                final DialogManager dialogManager = new DialogManager(VolunteerApplicantListSearchActivity.this);
                dialogManager.setContent(R.string.delete_confirm);
                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //设置展开为普通状态
                        mAdapter.showNormal((VolunteerApplicantListAdapter.ViewHolder) holder);
                        dialogManager.dismiss();
                    }
                });
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ButtonFastClick.isFastDoubleClickShort())
                            return;
                        //执行取消申请操作
                        cancelApply(bean.getUserId(), position, holder);
                        dialogManager.dismiss();
                    }
                });
                dialogManager.show();
            }
        });
    }

    //设置历史搜索界面可见性
    private void setSearchViewStatus(List<VolunteerApplicantListBean.ListBean> dataSet) {
        // Any result hides the history views; an empty result shows the panel again, and
        // updateView reloads the tags from preferences and sets their visibility.
        mRlSearchHistory.setVisibility(View.GONE);
        mFlowLayout.setVisibility(View.GONE);
        if (dataSet.size() < 1) {
            mRlSearchHistory.setVisibility(View.VISIBLE);
            updateView();
        }
    }

    /**
     * position is the adapter row at tap time and is later used to index mDataSet, so the
     * adapter's list must keep mDataSet's order, which setData's copies do.
     */
    private void cancelApply(final long userId, final int position, final RecyclerView.ViewHolder
            holder) {
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(id);
        param.setUserId(userId);
        Call<BaseResult> call = userBiz.activitySignDown(param);
        MyCallback<BaseResult> callback = new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                //设置展开为普通状态
                mAdapter.showNormal((VolunteerApplicantListAdapter.ViewHolder) holder);
                //移除成员
                mDataSet.remove(position);
                List<VolunteerApplicantListBean.ListBean> dataSet = new ArrayList<>();
                dataSet.addAll(mDataSet);
                mAdapter.refresh(dataSet);
                //发出事件通知
                EventBus.getDefault().post(new DataBeanRefresh());
                EventBus.getDefault().post(new DataBeanVolunteerApplicantRemoved(userId));
                // Also closes any loading dialog or pull indicator, though none is started for
                // this request here.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                loadComplete();
            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    @Override
    public void back() {
        // Returns RESULT_OK to the caller, whereas cancel() finishes without setting a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void ivBack() {
        back();
    }

    /**
     * Ends both the pull indicator and the loading dialog; each request's success and failure
     * paths call it so neither stays open.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * 设置历史记录数据
     *
     * @param list
     */
    private void setHistoryData(List<String> list) {
        // A null or empty list hides both the panel and the tags; otherwise both are shown.
        if (list == null|| list.size() < 1) {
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
        // This local id is the clicked view's id and shadows the activity id field within the
        // method.
        int id = v.getId();
        if (id == R.id.iv_back) {
            back();
        } else if (id == R.id.tv_cancel) {
            cancel();
        } else if (id == R.id.iv_delete_history) {
            clearSearchHistory();
        } else if (id == R.id.iv_clear_search) {
            mEtSearch.setText("");
        }
    }



    private void initFlowAdapter() {
        // The adapter is created once, over mSearchHistoryList, and reused if this runs again.
        if (tagAdapter == null) {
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
                // A tapped tag fills the box and reloads from offset 0. Unlike the keyboard path,
                // it does not reorder history, clear rows first or show the loading dialog.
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

    private void updateKeyword() {
        String keyword = mEtSearch.getText().toString();

        // Example: history [b, a, c] and keyword a. Here a is found at index 1 and removed, then
        // inserted at 0 to give [a, b, c], which is saved. No keyword is stored twice, and nothing
        // here limits the list's length.
        int indexOf = mSearchHistoryList.indexOf(keyword);
        if (indexOf != -1) {
            mSearchHistoryList.remove(indexOf);
        }

        mSearchHistoryList.add(0, keyword);
        putSearchHistories(mSearchHistoryList);
    }

    /**
     * Rereads preferences rather than trusting the in-memory list, so it also reflects a cleared
     * history.
     */
    private void updateView() {
        mSearchHistoryList.clear();
        mSearchHistoryList.addAll(getSearchHistories(myPrefs.capableSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        tagAdapter.notifyDataChanged();
    }

    private void clearSearchHistory() {
        // With the preference removed, updateView loads an empty list and hides the tags.
        myPrefs.capableSearchHistory().remove();
        updateView();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void clearAll() {
        mDataSet.clear();
    }

    /**
     * Parses a JSON array of strings with fastjson; null or empty input yields an empty list,
     * never null.
     */
    private ArrayList<String> getSearchHistories(String json) {
        ArrayList<String> dataSet = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            List<String> list = JSON.parseArray(json, String.class);
            if (list != null) {
                dataSet.addAll(list);
            }
        }
        return dataSet;
    }

    /**
     * Null data is stored as an empty string, which getSearchHistories reads back as an empty
     * list.
     */
    public void putSearchHistories(List<String> data) {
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
