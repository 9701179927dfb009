/*
 * Shows a paged list of the records of one conflict, ten per request, with an optional search box.
 * onInit reads the fragment arguments, sets up the adapter and search views and, unless the edit
 * box is to take focus, starts a refreshing fetch. Later pages come from a sticky
 * DataBeanLoadConflictRecords event or from reFresh(). fetch and its network callback both read
 * and write mCurrentOffset, mHasMore and mDataSet. A refresh resets the paging state, each reply
 * stores the server's next offset, and an offset of 0 ends paging. Results from a started activity
 * can remove rows from the shown list.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.ConflictRecordListAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictRecordBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanLoadConflictRecords;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.common.OnFramentOffsetBackListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.conflict.ConflictAssistantListParam;
import com.renrevia.app.folk.common.net.result.conflict.ConflictRecordResult;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceSearchActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.ui.view.ViewPagerForScrollView02;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Paged list of conflict records for one conflict (moduleId). Paging state is mCurrentOffset plus
 * mHasMore; the host learns the new offset through fragmentBackListenner and can push a page
 * request back in through a sticky DataBeanLoadConflictRecords.
 */
@EFragment(resName = "fragment_conflict_detail_item")
public class ConflictDetailRecordFragment extends BaseFragment {

    private static final String TAG = ConflictDetailRecordFragment.class.getSimpleName();
    //全部
    public static final int TYPE_ALL = 0;
    //我发布的记录
    public static final int TYPE_POSE = 1;
    //我参与的记录
    public static final int TYPE_JOINED = 2;
    /**
     * The view fields are assigned by the subclass's onViewChanged before onInit runs, and they
     * are set back to null in its onDestroyView, so they are usable only while the view exists.
     */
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

    /**
     * Defaults to TYPE_JOINED when the arguments carry no "type". It selects which branch of
     * onActivityResult may remove a row.
     */
    private int mType = TYPE_JOINED;
    /**
     * Cleared only when a reply reports offset 0, and set again only by a refreshing fetch.
     */
    private boolean mHasMore = true;
    /**
     * Sent as the conflict id on every request, and stays 0 if the arguments lack "moduleId".
     */
    private long moduleId;
    private Callback mCallback;
    private String mKeyword;
    private OnFramentOffsetBackListener fragmentBackListenner;
    /**
     * The same list object is handed to the adapter. A successful refresh clears it, and each page
     * appends to it.
     */
    private List<ConflictRecordBean.ListBean> mDataSet = new ArrayList<>();
    private ConflictRecordListAdapter mAdapter;
    private boolean mSearchEditFocus = false;
    private boolean mShowSearch = false;
    /**
     * Built once, with the session id read on the first fetch, and then reused, so the offset,
     * size and conflict id are overwritten on every call.
     */
    private ConflictAssistantListParam parm;
    private View view;
    /**
     * Offset of the next request, as returned by the server. It is 0 both before the first page
     * and after the last one, which is why mHasMore is kept alongside it.
     */
    private int mCurrentOffset;  //当前的分页偏移

    /**
     * Must be called before the view is created, because onCreateView passes the inflated view to
     * this pager.
     */
    public void setPager(ViewPagerForScrollView02 viewpager) {
        this.viewpager = viewpager;
    }

    private ViewPagerForScrollView02 viewpager;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before super.onCreate so a sticky DataBeanLoadConflictRecords already posted is delivered
        // right away; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is registered with the pager for position 1, and it becomes the root
        // in which the subclass looks up every view.
        view = inflater.inflate(R.layout.fragment_policy_advice02, container, false);
        viewpager.setObjectForPosition(view, 1);
        return view;
    }

    @AfterViews
    void onInit() {
        // Each argument is read only when its key is present, so missing keys keep the defaults:
        // TYPE_JOINED, moduleId 0, no search box and no focus.
        if (null != getArguments()) {
            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }
            if (getArguments().containsKey("moduleId")){
                moduleId = getArguments().getLong("moduleId");
            }

            if (getArguments().containsKey("k_show_search_view")) {
                mShowSearch = getArguments().getBoolean("k_show_search_view", false);
            }

            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchEditFocus = getArguments().getBoolean("k_search_edit_focus");
            }
        }

        mAdapter = new ConflictRecordListAdapter(getActivity(), mDataSet);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds a 1-pixel gap below every row.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, 1);
            }
        });

        mAdapter.setOnActionListener(new ConflictRecordListAdapter.OnActionListener() {
            @Override
            public void onDelete(int i, Object item) {

            }

            @Override
            public void onLike(int i, Object item) {

            }

            @Override
            public void onComment(int i, Object item) {

            }

            @Override
            public void onCollect(int i, Object item) {

            }

            @Override
            public void onOptionOpen(int i, Object o) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);

        if (mShowSearch) {
            // With the edit box focused, no initial fetch runs, so the list stays empty until a
            // search, an event or reFresh() triggers a load.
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

        if (!mSearchEditFocus) {
            fetch(true);
        }
    }


    /**
     * A sticky event posted before registration is still delivered when onCreate registers. MAIN
     * delivery keeps the fetch on the UI thread even if the event was posted elsewhere. The
     * event's offset is stored first, but a refresh event resets it to 0 inside fetch, so the
     * offset only matters for paging requests.
     */
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN,
            priority = 90
    )
    public void onLoadConflictRecords(DataBeanLoadConflictRecords event) {
       int currentOffset = event.getCurrentOffset();
        boolean refresh = event.isRefresh();
        mCurrentOffset = currentOffset;
        fetch(refresh);
    }



    private void showDetails(PolicyAdviceBean item) {
        PolicyAdviceDetailsActivity_.intent(this).id(item.getId()).startForResult(1100);
    }

    private void initRefresh() {
    }

    private void initSearchEdit() {

        // Handles the keyboard's search action. A blank or all-whitespace entry shows a toast
        // instead of loading, and either way the action is reported as handled, so the default
        // editor handling does not run.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    if (TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim())) {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    } else {
                        fetch(true);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Only afterTextChanged acts: the clear icon is shown while the box holds at least one
        // character.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() >= 1) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadComplete() {
        closeLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every call shows the loading indicator first. Each of the three outcomes below (no more
     * data, success, failure) closes it through loadComplete.
     */
    private void fetch(final boolean refresh) {
        showLoading("");
        if(parm == null)
            parm = new ConflictAssistantListParam(myPrefs.sessionId().get());
        parm.setSize(10);
        // A refresh restarts paging at offset 0 with mHasMore true, even after an earlier page
        // reported the end.
        if (refresh) {
            mCurrentOffset = 0;
            mHasMore = true;
        }

        // Once the server has signalled the end, later non-refresh calls make no request and just
        // report the current offset again after closing the loading indicator shown above.
        if (!mHasMore) { //如果没有更多数据
            loadComplete();
            if (fragmentBackListenner != null) {
                fragmentBackListenner.onOffsetBack(1, mCurrentOffset);
            }
            return;
        }
        // Example: after a reply with offset 20, the next non-refresh call sends offset 20 and
        // size 10 for the same conflict.
        parm.setOffset(mCurrentOffset);
        parm.setConflictId(moduleId);
        Call<ConflictRecordResult> call;
        call = userBiz.conflictRecord(parm);

        call.enqueue(new MyCallback<ConflictRecordResult>(this, call) {
            @Override
            public void onSuccessRequest(ConflictRecordResult result) {
                loadComplete();
                // The old rows are dropped only once the refreshed page has arrived, so a failed
                // refresh leaves the previous list on screen.
                if (refresh) {
                    mDataSet.clear();
                }
                // When the reply carries no data, neither the offset nor the listener is updated,
                // but the list is still redrawn.
                if (result.getData() != null) {
                    ConflictRecordBean data = result.getData();
                    List<ConflictRecordBean.ListBean> list = data.getList();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                                list.get(i).setType(2);
                        }

                        mDataSet.addAll(list);
                    }

                    if (data.getOffset() == 0) { //偏移为0表示没有更多数据
                        mHasMore = false;
                    }
                    // After a last page with offset 0, the stored offset also becomes 0. The
                    // listener is then told 0, and the next non-refresh fetch returns early.
                    mCurrentOffset = data.getOffset();
                    if (fragmentBackListenner != null) {
                        fragmentBackListenner.onOffsetBack(1, mCurrentOffset);
                    }
                }

                updateData();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<ConflictRecordResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * The empty view is switched from the list size after every load, including a refresh that
     * brought back nothing.
     */
    private void updateData() {
        mAdapter.notifyDataSetChanged();
        mAdapter.refresh(mDataSet);

        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);

        if (mType == TYPE_POSE && mCallback != null) {
        }
    }

    /**
     * One handler serves three views, told apart by id. The search label opens the separate search
     * activity. The clear icon calls clearSearch on the edit box and then copies the remaining
     * text into mKeyword. Cancel finishes the host activity.
     */
    @Click(resName = {"search_text", "iv_clear_search", "tv_cancel"})
    void onClickView(View view) {
        int id = view.getId();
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

    public void setCallback(ConflictDetailRecordFragment.Callback callback) {
        mCallback = callback;
    }

    /**
     * Does nothing once the fragment is detached and getActivity returns null.
     */
    public void back() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The listener's onOffsetBack receives the constant 1 and the current offset. It is called
     * after each successful reply that carries data, and after each fetch that ends early because
     * there is no more data.
     */
    public void setOnFragmentBackListenner(OnFramentOffsetBackListener listenner) {
        fragmentBackListenner = listenner;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 1107 is handled. For TYPE_POSE the "object_deleted" extra decides, and
        // for TYPE_JOINED the "k_object_cancel" extra decides. When the flag is set, rows whose id
        // equals the "id" extra (0 if absent) are removed and the adapter is refreshed. With
        // TYPE_ALL, neither branch applies.
        switch (requestCode) {
            case 1107:
                boolean deleted;
                long backId;
                if (data != null && mType == TYPE_POSE) {
                    deleted = data.getBooleanExtra("object_deleted", false);
                    backId = data.getLongExtra("id", 0);
                    if (deleted) {
                        if (mDataSet != null) {
                            for (int i = 0; i < mDataSet.size(); i++) {
                                long id = mDataSet.get(i).getId();
                                if (id == backId) {
                                    mDataSet.remove(i);
                                    mAdapter.notifyDataSetChanged();
                                    mAdapter.refresh(mDataSet);
                                }
                            }
                        }
                    }
                }
                if (data != null && mType == TYPE_JOINED) {
                    boolean isCancel = data.getBooleanExtra("k_object_cancel", false);
                    backId = data.getLongExtra("id", 0);
                    if (isCancel) {
                        if (mDataSet != null) {
                            for (int i = 0; i < mDataSet.size(); i++) {
                                long id = mDataSet.get(i).getId();
                                if (id == backId) {
                                    mDataSet.remove(i);
                                    mAdapter.notifyDataSetChanged();
                                    mAdapter.refresh(mDataSet);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    public interface Callback<T> {
        void onRefresh(T t);
    }

    /**
     * Entry point for the host to reload from the first page. The current rows stay until the new
     * page arrives.
     */
    public void reFresh() {
        fetch(true);
    }

}
