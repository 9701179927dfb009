/*
 * Shows a pull-to-refresh, paged list of assignment records for the logged-in session, filtered by
 * record type, category and a search keyword, and opens a detail screen when a row is tapped.
 * Every load goes through fetch, which reuses one request object whose offset advances with each
 * page; a refresh resets the offset and bumps a sequence number so late responses from older
 * requests are dropped. Setup, search input, the refresh handler, event-bus messages and the
 * public reFresh method all funnel into fetch, and each response ends with updateData and
 * loadComplete. Opening an unread record also sends a read mark and redraws the list.
 */
package com.renrevia.app.folk.common.workstation.fragment;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyLiushouInfoActivity_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.sari.activity.SariHandsUpDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.ConflictDetailsActivity4dot0_;
import com.renrevia.app.folk.common.ui.activity.CustomEventDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.adapter.EventDealAdapter;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordBean;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordData;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordRequestBean;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordResult;
import com.renrevia.app.folk.common.workstation.bean.SaveReadRequestBean;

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
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EFragment(R.layout.fragment_event_deal)
public class EventDealFragment extends BaseFragment {

    private static final String TAG = EventDealFragment.class.getSimpleName();

    @ViewById(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @ViewById(R.id.ptrFrame)
    PtrClassicFrameLayout mPtrFrame;

    @ViewById
    View emptyView;

    @ViewById
    View search_edit;

    @ViewById
    View search_text;

    @ViewById
    EditText et_search;
    @ViewById
    ImageView iv_clear_search;

    public EventDealFragment() {
    }

    public interface Callback<T> {
        void onRefresh(T value);
    }

    private EventDealAdapter mAdapter;

    public static final int TYPE_TO_ME = 0;
    public static final int TYPE_TO_OTHER = 1;

    /**
     * Read from the "type" argument in onInit and sent as recordType on every request: TYPE_TO_ME
     * (0) or TYPE_TO_OTHER (1).
     */
    public int mType = TYPE_TO_ME;

    public static final int CATEGORY_TYPE_ALL = 0;


    /**
     * Sent as entityCategory on every request. Only reFresh changes it after creation.
     */
    public int mCategoryType = CATEGORY_TYPE_ALL;

    /**
     * Cleared when a page comes back with offset 0 and set again by each refresh. While false, a
     * load-more gesture just closes the footer without a request.
     */
    private boolean mHasMore = true;

    /**
     * Created on the first fetch and then reused. Its offset therefore carries over from one
     * load-more to the next until a refresh resets it to 0.
     */
    private AssignRecordRequestBean mSearchParam;
    /**
     * Counts refreshes. Each fetch captures the current value, and a response is applied only if
     * no refresh has started since then.
     */
    private int mFetchSeq;

    private List<AssignRecordBean> mDataSet = new ArrayList<>();
    private String mKeyword = "";
    private Callback mCallback;


    /**
     * As set here, the search box is shown in edit mode and its listeners are attached. Nothing
     * else in this class reassigns these two flags.
     */
    private boolean mSearchEditFocus = true;
    private boolean mShowSearch = true;


    @AfterViews
    void onInit() {
        // Without arguments, or without a "type" key, the default TYPE_TO_ME is kept.
        if (getArguments() != null) {
            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }
        }

        mAdapter = new EventDealAdapter(mDataSet);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row, including the last one, gets the same bottom gap and no other
                // spacing.
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes mDataSet directly, so this relies on the adapter's row
                // order matching mDataSet. That list is the one passed to the adapter's
                // constructor.
                showDetails(mDataSet.get(position));

            }
        });

        mRecyclerView.setAdapter(mAdapter);

        if (mShowSearch) {
            // search_edit and search_text are swapped so that only one is visible. The listeners
            // from initSearchEdit are attached only when the edit box is the one shown.
            if (mSearchEditFocus) {
                search_edit.setVisibility(View.VISIBLE);
                search_text.setVisibility(View.GONE);
                initSearchEdit();
            } else {
                search_text.setVisibility(View.VISIBLE);
                search_edit.setVisibility(View.GONE);
            }
        } else {
            search_text.setVisibility(View.GONE);
            search_edit.setVisibility(View.GONE);
        }

        initRefresh();
        // The first page loads as a refresh: offset 0, a new sequence number, and the old list is
        // cleared when the response arrives.
        fetch(true);

    }

    private void showDetails(AssignRecordBean bean) {
        // The entityCategory value picks the detail activity. 16 and 34 open the same screen, and
        // any value not listed opens nothing but can still be marked as read.
        if (bean.entityCategory == 10) {
            PolicyAdviceDetailsActivity_.intent(this).id(bean.entityId).start();
        } else if (bean.entityCategory == 9) {
            GroupQuestionDetailsActivity_.intent(this).questionId(bean.entityId).start();
        } else if (bean.entityCategory == 11) {
            // isParty is true only when the record's userId equals the logged-in user's id from
            // prefs. isCharge is always passed as true.
            boolean isParty = bean.userId == myPrefs.id().get().longValue() ? true : false;
            boolean isCharge = true;
            ConflictDetailsActivity4dot0_.intent(this).id(bean.entityId).isParty(isParty).isCharge(isCharge).start();
        } else if (bean.entityCategory == 16 || bean.entityCategory == 34) {
            CustomEventDetailsActivity_.intent(this).id(bean.entityId).start();
        } else if (bean.entityCategory == 23) {
            SariHandsUpDetailsActivity_.intent(this).id(bean.entityId).start();
        } else if (bean.entityCategory == 32) {
            //详情
            CivilPolicyLiushouInfoActivity_.intent(this).id(bean.entityId).start();
        }

        // The read mark is sent only for records still flagged unread (0), so opening an
        // already-read record sends nothing.
        if (bean.isRead == 0) {
            saveRead(bean);
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks look at mRecyclerView, not the content view passed in, so pull-down
                // and pull-up depend on the list's own scroll position.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler
                        .checkContentCanBePulledDown(frame, mRecyclerView,
                                header);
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
        // With pull-to-refresh off, a refresh starts when the header is released past 1.2 times
        // its height, not while it is still being dragged.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void initSearchEdit() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = et_search.getText().toString();
                    // A keyword that is empty or only whitespace, such as "  ", is rejected with a
                    // toast. The action is still consumed (true) so the keyboard does not act on
                    // it.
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

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field has text.
                if (s == null || s.length() < 1) {
                    iv_clear_search.setVisibility(View.GONE);
                } else {
                    iv_clear_search.setVisibility(View.VISIBLE);
                }
                // Every edit reloads from the first page with the current text, including an edit
                // that empties the field, which loads the unfiltered list. The sequence check in
                // fetch keeps only the response for the last keystroke.
                mKeyword = et_search.getText().toString();
                fetch(true);
            }
        });
    }

    private void loadComplete() {
        // This is called from network callbacks, which can arrive after mPtrFrame has been set to
        // null when the view is destroyed.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void saveRead(final AssignRecordBean bean) {
        // The read mark identifies the record by bean.id, not entityId.
        SaveReadRequestBean requestBean = new SaveReadRequestBean(myPrefs.sessionId().get());
        requestBean.recordId = bean.id;
        Call<EmptyResult> call = userBiz.saveRead(requestBean);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // The flag is changed on the same object held in mDataSet, so the redraw shows it
                // as read without refetching. On failure the flag stays 0 and the next tap sends
                // the mark again.
                bean.isRead = 1;
                updateData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                loadComplete();

            }
        });
    }

    /**
     * Loads one page. When refresh is true it starts over from offset 0 and replaces the list;
     * otherwise it appends the page at the stored offset.
     */
    private void fetch(final boolean refresh) {
        if (mSearchParam == null) {
            mSearchParam = new AssignRecordRequestBean(myPrefs.sessionId().get(), 0);
        }
        if (refresh) {
            mSearchParam.setOffset(0);
            mHasMore = true;
            mFetchSeq++;
        }
        final int seq = mFetchSeq;
        // Category, type and keyword are copied in on every call, so changes made through reFresh
        // or the search box apply to the next request, whether it is a refresh or a load-more.
        mSearchParam.entityCategory = mCategoryType;
        mSearchParam.recordType = mType;
        mSearchParam.keyword = mKeyword;
        Call<AssignRecordResult> call = userBiz.assignRecord(mSearchParam);
        call.enqueue(new MyCallback<AssignRecordResult>(this, call) {
            @Override
            public void onSuccessRequest(AssignRecordResult result) {
                // Example: typing "a" sends seq 1, then "ab" sends seq 2. If the reply for seq 1
                // arrives last, 1 != 2 and it is ignored. A load-more started before a refresh is
                // dropped the same way.
                if (seq != mFetchSeq) {
                    return;
                }
                // The old rows are cleared only when the new response arrives, so they stay on
                // screen while loading and are kept if the request fails.
                if (refresh) {
                    mDataSet.clear();
                }
                AssignRecordData data = result.getData();
                if (data != null) {
                    List<AssignRecordBean> recordList = data.list;
                    if (recordList != null) {
                        mDataSet.addAll(recordList);
                    }
                    // The server's offset is the start of the next page. For example, offset 20
                    // makes the next load-more request from 20, while 0 marks the end of the list.
                    if (data.offset == 0) {
                        mHasMore = false;
                    } else {
                        mSearchParam.setOffset(data.offset);
                    }
                }
                updateData();
                loadComplete();

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<AssignRecordResult> call, Throwable t) {
                loadComplete();

            }
        });
    }

    private void updateData() {
        // Rebinds the whole list, then shows emptyView only when there are no rows.
        mAdapter.notifyDataSetChanged();
        emptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Click({R.id.search_text, R.id.iv_clear_search, R.id.tv_cancel})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.search_text) {
            showSearch();
        } else if (id == R.id.iv_clear_search) {
            clearSearch(et_search);
            // The keyword is read back from the field after clearSearch rather than set directly,
            // so it matches whatever the field now holds.
            mKeyword = et_search.getText().toString();
            fetch(true);
        } else if (id == R.id.tv_cancel) {
            back();
        }
    }

    private void showSearch() {

    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void back() {
        // The fragment may already be detached, in which case there is no activity to finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Lets the host switch category. The list reloads from the first page with the new category,
     * keeping the current type and keyword.
     */
    public void reFresh(int categoryType) {
        mCategoryType = categoryType;
        fetch(true);
    }


    @Subscriber(tag = "refresh_event_deal")
    private void refresh_event_deal(String eventType) {
        fetch(true);
    }

    @Subscriber(tag = "recall_resign_refresh")
    private void recall_resign_refresh(String eventType) {
        fetch(true);
    }

}
