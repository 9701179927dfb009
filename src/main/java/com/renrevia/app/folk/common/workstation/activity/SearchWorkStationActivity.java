/*
 * Searches members by keyword within the department, group and search type passed in as extras,
 * and lets the user pick up to 10 of them as handover targets. The search key on the keyboard
 * clears the list and fetches the first page. Pulling up fetches the next page from the offset the
 * server last returned. Picks are stored through AssignDataUtils rather than in this screen: a
 * search_work_station_choose event toggles a member, then a notify_member_change broadcast
 * refreshes the count label. A close_activity event finishes the screen.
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

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.adapter.SearchWorkStationAdapter;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.SearchData;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * AndroidAnnotations generates SearchWorkStationActivity_ to inject the extras and views below, so
 * these fields must stay non-private.
 */
@EActivity(resName = "activity_search_work_station")
public class SearchWorkStationActivity extends BaseActivity {


    /**
     * departmentId, groupId and searchType are copied unchanged into every search request.
     */
    @Extra
    int departmentId;
    @Extra
    int groupId;
    @Extra
    int searchType;
    @ViewById(resName = "tv_cancel")
    View tv_cancel;
    /**
     * mOffset is the server cursor for the next page, and 0 means the first page. mHasMore turns
     * false once a reply carries offset 0.
     */
    private int mOffset;
    private boolean mHasMore = true;

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    RecyclerView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    private LayoutInflater mInflater;
    private SearchWorkStationAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so it must only be changed in place
     * (clear/addAll) and never reassigned.
     */
    private List<MemberBean> mDataList = new ArrayList<>();
    @ViewById(resName = "et_search")
    EditText mSearchEdit;
    @ViewById(resName = "iv_clear_search")
    View mIvClear;
    @Extra
    String code = "";
    @ViewById(resName = "tv_num")
    TextView tv_num;
    /**
     * Holds the last successful reply: the loadData callback writes it and setData reads it.
     */
    SearchResult result;

    @AfterViews
    void onInit() {
        afterViews();
        // The label shows the picks already stored in AssignDataUtils, which can include picks
        // made before this screen opened.
        tv_num.setText(AssignDataUtils.getCount() + "人");

        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing picked only shows a toast; otherwise the dialog activity
                // opens.
                if (AssignDataUtils.getCount() == 0) {
                    MyToastUtils.showToast("请先选择转交对象");
                    return;
                } else {
                    ZhuanjiaoDialogStyleActivity_.intent(SearchWorkStationActivity.this).start();
                }

            }
        });
        
        mInflater = LayoutInflater.from(this);
        initRefresh();

        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchWorkStationAdapter(mDataList);
        mListView.setAdapter(mAdapter);
        initEdit();
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search with an empty box does nothing, leaving the current results and
                    // clear icon as they are.
                    if (!isEmptyText(mSearchEdit)) {

                        mIvClear.setVisibility(View.VISIBLE);
                        // Empties the visible list before the request so old results don't show
                        // while it runs. loadData(…, true) then resets the offset to 0 whatever
                        // mOffset holds.
                        clearAll();
                        loadData(mOffset, true);
                    }

                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires afterTextChanged, which hides this icon, but the results
                // already shown stay.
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
                // The clear icon is shown only while the box holds at least one character.
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Must be called after every list change so the empty view matches the list size.
     */
    private void updateView() {
        mAdapter.notifyDataSetChanged();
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
                // Passes mListView instead of the content view, so the list's own scroll position
                // decides whether load-more may start.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // If nothing is left to fetch or the box is empty, loadComplete still releases the
                // footer; otherwise the spinner would stay open.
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
                // Resets paging before deciding whether to load, so an empty box still clears the
                // more-pages state.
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
        // Refresh fires on release rather than on crossing the threshold, and the header stays
        // visible while loading.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(int offset, final boolean isRefresh) {
        showLoading("");
        if (isRefresh) {
            // Sets both the local offset and mOffset, so the request and the paging state both
            // start from 0.
            mOffset = offset = 0;
            mHasMore = true;
        }
        final SearchRequestBean param = new SearchRequestBean(myPrefs.sessionId().get(), offset);
        param.code = code;
        param.departmentId = departmentId;
        param.groupId = groupId;

        param.searchType = searchType;
        // The keyword is read at send time, so each load-more request uses whatever the box holds
        // at that moment.
        param.keyword = mSearchEdit.getText().toString();
        Call<SearchResult> call = userBiz.searchMember(param);
        call.enqueue(new MyCallback<SearchResult>(this, call) {
            @Override
            public void onSuccessRequest(SearchResult result) {
                SearchWorkStationActivity.this.result = result;
                setData(isRefresh);
                // Runs after setData so the spinner closes only once the list is updated.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<SearchResult> call, Throwable t) {
                // On failure the list and paging state are left as they were; only the loading
                // indicators close.
                loadComplete();
            }
        });
    }

    private void setData(boolean isRefresh) {
        if (isRefresh) {
            mDataList.clear();
        }
        // A reply without data leaves mOffset and mHasMore unchanged. On a refresh the list has
        // already been cleared, so it shows as empty.
        if (result.getData() != null) {
            int offset = result.getData().offset;
            // Example: the first page replies offset 20, so mOffset=20 and the next pull sends 20.
            // A later reply with offset 0 sets mHasMore false and keeps mOffset at 20.
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            // Each new page goes through AssignDataUtils.recovery before it is added to the list.
            AssignDataUtils.recovery(result.getData().list);
            mDataList.addAll(result.getData().list);
        }
        updateView();
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }


    @Subscriber(tag = "search_work_station_choose")
    private void search_work_station_choose(MemberBean bean) {
        // At 10 picks only deselecting is allowed. Tapping an unselected member shows the limit
        // toast; tapping a selected one still unselects it.
        if (AssignDataUtils.getCount() >= 10 && !bean.selected) {
            MyToastUtils.showToast("最多选择10名转交对象");
            return;
        }
        bean.selected = !bean.selected;
        AssignDataUtils.updateData(bean);
        // Broadcasts the change; this activity's own notify_member_change subscriber then updates
        // the count label.
        EventBus.getDefault().post("", "notify_member_change");
        mAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String p) {
        tv_num.setText(AssignDataUtils.getCount() + "人");
        // When CommonUtil.isForeground reports false, the list is reloaded from offset 0 so its
        // rows match the stored picks.
        if (!CommonUtil.isForeground(this)) {
            loadData(mOffset, true);
        }

    }

    private void clearAll() {
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Both the count label and its caption open the screen that lists the current picks.
     */
    @Click(resName = {"tv_num", "tv_yixuan"})
    void onClickView(View v) {
        ZhuanfaMemberActivity_.intent(this).start();
    }

    @Subscriber(tag = "close_activity")
    public void close_activity(String p) {
        finish();
    }
}
