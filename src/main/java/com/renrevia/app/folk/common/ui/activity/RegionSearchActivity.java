/*
 * Searches regions under a parent id by keyword, pages through the results with pull-to-refresh
 * and load-more, and returns the tapped region to the caller. onInit builds the result adapter
 * over mDataList, wires the listeners, loads the keyword history from preferences into
 * mSearchHistoryList and shows it as tags, then sets up the pull handler. A keyboard search or a
 * tag tap calls search(true), whose callback maps the response into mDataList, advances mOffset or
 * clears mHasMore, and calls setData. setData shows the list, or the empty view and the history
 * when there are no results. Tapping a result records it in an application-wide list, sets the id
 * and name as the result, and finishes.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ChooseRegionOptionAdapter;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.capable.RegionSearchParam;
import com.renrevia.app.folk.common.net.result.RegionDetailResult;
import com.renrevia.app.folk.common.ui.view.flowlayout.FlowLayout;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagAdapter;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.interfaces.CostomOnclickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 地区搜索
 */
@EActivity(resName = "activity_capable_search")
public class RegionSearchActivity extends BaseActivity {
    private static final String TAG = RegionSearchActivity.class.getSimpleName();

    private static final String SEARCH_HISTORY = "capable_search";

    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "lv")
    ListView mLv;
    /**
     * Built over mDataList in onInit, before initListenner puts its click listener on it; setData
     * passes the same list to refresh.
     */
    ChooseRegionOptionAdapter mAdapter;
    /**
     * Results gathered across pages; click positions index into it. A refresh empties it only once
     * the request succeeds, and a keyboard search empties it before sending.
     */
    private List<ItemInfoBean> mDataList = new ArrayList<>();

    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_clear_search")
    ImageView mIvClearSearch;

    //搜索历史
    private List<String> mSearchHistoryList = new ArrayList<>();
    private LayoutInflater mInflater;

    @ViewById(resName = "id_flowlayout")
    TagFlowLayout mFlowLayout;
    
    @ViewById(resName = "rl_search_history")
    RelativeLayout mRlSearchHistory;

    /**
     * Supplied by the launching intent and sent as the parent id on every search request.
     */
    @Extra
    int partentId;

    /**
     * Paging cursor taken from the server's last response; each request sends it, and a refresh
     * resets it to 0.
     */
    private int mOffset = 0;
    /**
     * Set to false when a response reports offset 0; load-more then just closes the footer without
     * a request.
     */
    private boolean mHasMore = true;

    /**
     * Created once over mSearchHistoryList; updateView refills that list in place and notifies, so
     * this adapter stays valid.
     */
    private TagAdapter<String> tagAdapter;
    @AfterViews
    void onInit() {
        afterViews();
        mInflater = LayoutInflater.from(this);
        mAdapter = new ChooseRegionOptionAdapter<>(this, mDataList);
        initListenner();
        // A missing or empty stored string gives an empty history, and the history section is then
        // hidden.
        mSearchHistoryList.addAll(getSearchHistories(myPrefs.regionSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        initFlowAdapter();
        initRefresh();
    }

    private void initListenner() {
        mAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
            @Override
            public void onClick(int position) {
                // The size check ignores a click for a position that is no longer in mDataList.
                if (mDataList != null && (mDataList.size() > position)) {
                    ItemInfoBean itemInfoBean = mDataList.get(position);
                    int id = itemInfoBean.getId();
                    String name = itemInfoBean.getName();
                    // The region is recorded before setBackIntent, because setBackIntent finishes
                    // the activity.
                    saveHistory(id,name);
                    setBackIntent(id,name);
                }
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
                // TextUtils.isEmpty covers both null and empty, so the clear icon shows only while
                // there is text.
                if (TextUtils.isEmpty(s) || s.toString().length() <= 0) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a request; returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!isEmptyText(mEtSearch)) {
                        // The keyword is moved to the front of the stored history before the
                        // request; the loading dialog is closed by loadComplete when the callback
                        // ends.
                        clearAll();
                        updateKeyword();
                        showLoading("");
                        search(true);
                    }
                }
                return false;
            }
        });
    }

    private void initRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes mLv instead of the given content view, so load-more depends on how far
                // the list has scrolled.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore)
                    search(false);
                else
                    loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, final View content, View header) {
                // Likewise, a pull-down refresh is allowed only when mLv itself is scrolled to the
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                search(true);
            }
        });

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void search(final boolean refresh) {
        // An empty box shows a toast and closes any pull header or footer, and this applies to
        // pull refresh and load-more as well.
        if (isEmptyText(mEtSearch)) {
            MyToastUtils.showToast(R.string.please_enter_search_content);
            loadComplete();
        } else {
            // A refresh restarts paging from offset 0; load-more keeps the cursor from the last
            // response.
            if (refresh) {
                mOffset = 0;
                mHasMore = true;
            }

            RegionSearchParam param = new RegionSearchParam(myPrefs
                    .sessionId().get());
            // The request uses the trimmed text, while updateKeyword stores the raw text in the
            // history.
            param.setKeyword(mEtSearch.getText().toString().trim());
            param.setOffset(mOffset);
            param.setParentId(partentId);
            Call<RegionDetailResult> call = userBiz.regionSearch(param);
            call.enqueue(new MyCallback<RegionDetailResult>(this, call) {

                @Override
                public void onSuccessRequest(RegionDetailResult result) {

                    // Clearing here rather than before the request means a failed refresh keeps
                    // the rows already shown.
                    if (refresh) {
                        mDataList.clear();
                    }
                    if(result.getData()!= null){
                        List<RegionDetailBean.ListBean> list = result.getData().getList();
                        if(list != null) {
                            for (RegionDetailBean.ListBean listBean : list) {
                                ItemInfoBean itemInfoBean = new ItemInfoBean();
                                // The id is narrowed to int by the cast; a value outside int range
                                // would wrap around.
                                itemInfoBean.setId((int)listBean.getId());
                                itemInfoBean.setName(listBean.getName());
                                itemInfoBean.setFullName(listBean.getFullName());
                                mDataList.add(itemInfoBean);
                            }
                        }
                        // Offset 0 means no more pages; any other value is the next cursor. For
                        // example, a response with offset 20 sets mOffset to 20 and the next
                        // load-more sends 20; a later response with 0 sets mHasMore to false and
                        // leaves mOffset at 20. When the data is null, neither field changes.
                        int offset = result.getData().getOffset();
                        if(offset == 0){
                            mHasMore = false;
                        }else{
                            mOffset = offset;
                        }
                    }

                    // Runs even when the data is null, so an empty mDataList still shows the empty
                    // view and the history.
                    setData(mDataList);
                }

                @Override
                public void afterRequest() {
                    loadComplete();
                }

                @Override
                public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {
                    loadComplete();
                }
            });
        }
    }

    private void loadComplete() {
        closeLoading();
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    private void setData(List<ItemInfoBean> list) {
        // The adapter is attached only on the first result, so the list is blank until a search
        // returns.
        ListAdapter adapter = mLv.getAdapter();
        if (mAdapter != adapter)
            mLv.setAdapter(mAdapter);
        mAdapter.refresh(list);
        // History is hidden while results exist. With no results, the empty view and history
        // header are shown, and updateView re-reads the history, showing the tags only if it is
        // non-empty.
        mRlSearchHistory.setVisibility(View.GONE);
        mFlowLayout.setVisibility(View.GONE);

        if (list.size() < 1) {
            mLv.setEmptyView(mEmptyView);
            mRlSearchHistory.setVisibility(View.VISIBLE);

            updateView();
        }

    }
    
    private void setHistoryData(List<String> list) {
        // The history header and the tag layout are always shown or hidden together.
        if (list != null && (list.size() >= 1)) {
            mFlowLayout.setVisibility(View.VISIBLE);
            mRlSearchHistory.setVisibility(View.VISIBLE);
        } else{
            mRlSearchHistory.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_cancel", "iv_delete_history", "iv_clear_search"})
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.tv_cancel) {
            cancel();

        } else if (i == R.id.iv_delete_history) {
            clearSearchHistory();

        } else if (i == R.id.iv_clear_search) {
            // Setting empty text fires afterTextChanged, which hides the clear icon.
            mEtSearch.setText("");

        }
    }

    private void initFlowAdapter() {
        if(tagAdapter == null) {
            tagAdapter = new TagAdapter<String>(mSearchHistoryList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // The flow layout is passed as the parent so the item gets its layout params,
                    // and attachToRoot is false because the caller adds the view.
                    LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.capable_search_item,
                            mFlowLayout, false);
                    TextView tvName = (TextView) ll.findViewById(R.id.name);
                    tvName.setText(s);
                    return ll;
                }
            };
        }

        mFlowLayout.setAdapter(tagAdapter);

        // 点击事件
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // setText updates the clear icon through the watcher; this path skips
                // updateKeyword and showLoading, so the tag keeps its place in the history.
                mEtSearch.setText(mSearchHistoryList.get(position));
                search(true);
                // Returning true consumes the tag click.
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
        // Moves a keyword that is already stored to the front instead of adding it twice. For
        // example, ["a","b"] searched with "b" becomes ["b","a"]. The list has no size limit.
        int index = mSearchHistoryList.indexOf(keyword);
        if (index != -1) {
            mSearchHistoryList.remove(index);
        }
        mSearchHistoryList.add(0, keyword);
        // Every change is saved to preferences at once as a JSON array string.
        putSearchHistories(mSearchHistoryList);
    }

    private void updateView() {
        mSearchHistoryList.clear();
        mSearchHistoryList.addAll(getSearchHistories(myPrefs
                .regionSearchHistory().get()));
        setHistoryData(mSearchHistoryList);

        // Tells the tag adapter to redraw from the refilled history list.
        tagAdapter.notifyDataChanged();
    }

    private void setBackIntent(int id,String name){
        Intent intent = new Intent();
                // The caller reads the chosen region from the "k_parent_id" and "k_region_name"
                // extras.
                intent.putExtra("k_parent_id", id);
                intent.putExtra("k_region_name", name);
                setResult(RESULT_OK, intent);
                finish();
    }

    private void clearSearchHistory() {
        // Removing the stored key makes updateView read an empty history, which hides the history
        // section.
        myPrefs.regionSearchHistory().remove();
        updateView();
        mAdapter.notifyDataSetChanged();
    }

    private void clearAll() {
        mDataList.clear();
    }

    private ArrayList<String> getSearchHistories(String json) {
        ArrayList<String> dataSet = new ArrayList<String>();
        // A null or empty string gives an empty list, and a null result from parseArray is
        // tolerated.
        if (!TextUtils.isEmpty(json)) {
            List<String> list = JSON.parseArray(json, String.class);
            if (list != null) {
                dataSet.addAll(list);
            }
        }
        return dataSet;
    }

    public void putSearchHistories(List<String> data) {
        // Null data is stored as an empty string, which getSearchHistories reads back as an empty
        // list.
        String json = "";
        if (data != null) {
            json = JSON.toJSONString(data);
        }
        myPrefs.regionSearchHistory().put(json);
    }

    private void cancel() {
        finish();
    }

    //保存地区历史搜索纪录
    private void saveHistory(int partentId,String partentName) {
        // Each history entry is a one-entry map from region id to region name.
        Map<Integer, String> map = new HashMap<>();
        map.put(partentId,partentName);
        // Removes entries whose map already holds this id, so the region is re-added at the front
        // rather than duplicated.
        for (int i = 0; i < BesafeApplication.historySearch.size(); i++) {
            Map<Integer, String> integerStringMap = BesafeApplication.historySearch.get(i);
            boolean containsKey = integerStringMap.containsKey(partentId);
            if (containsKey) {
                BesafeApplication.historySearch.remove(i);
            }
        }

        // When the shared list holds 4 entries, the fourth is dropped, so adding the new one
        // leaves 4. For example, size 4 becomes 3, then 4 after the add.
        if (BesafeApplication.historySearch.size() >= 4) {
            BesafeApplication.historySearch.remove(3);
        }
        // Newest entry first.
        BesafeApplication.historySearch.add(0,map);
    }
}
