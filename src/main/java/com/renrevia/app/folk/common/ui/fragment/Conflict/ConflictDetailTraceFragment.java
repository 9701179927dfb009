/*
 * Shows the trace entries of one module as a paged list, fetched from the userBiz trace list call
 * using the moduleId from the arguments. Every load goes through fetch(refresh). It is started on
 * resume, by reFresh from two simple-eventbus tags, and by greenrobot DataBeanRefreshTeaceFragment
 * events, which also carry the offset to load from. mCurrentOffset and mHasMore keep paging state
 * between calls. Each result is appended to mDataSet and shown by setTraceRecycleAdapter, or the
 * empty view replaces the list, while the offset listener is told each paging outcome with code 1
 * or 2.
 */
package com.renrevia.app.folk.common.ui.fragment.Conflict;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.TraceRecyclerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefreshTeaceFragment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.group.question.TraceListData;
import com.renrevia.app.folk.common.common.OnFramentOffsetBackListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TraceListParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictAssistantListParam;
import com.renrevia.app.folk.common.net.result.group.TraceQuestionListResult;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.ui.view.ViewPagerForScrollView02;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 问题跟踪
 */
@EFragment(resName = "fragment_conflict_detail_item")
public class ConflictDetailTraceFragment extends BaseFragment {

    private static final String TAG = ConflictDetailTraceFragment.class.getSimpleName();

    /**
     * Defaults to TYPE_ALL unless the arguments carry "type".
     */
    private int mType = TYPE_ALL;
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

    public static final int TYPE_ALL = 0;

    /**
     * Kept in a field so the callback can be built around the running call.
     */
    private Call<TraceQuestionListResult> mTraceListCall;
    /**
     * mHasMore turns false once the server answers with offset 0, and mCurrentOffset is the offset
     * the next request sends; a refresh resets both.
     */
    private boolean mHasMore = true;
    /**
     * Backing list for the adapter: it is cleared on refresh and appended to on every successful
     * page, and never replaced by another list.
     */
    private List<QuestionBeanDetail.TracesBean> mDataSet = new ArrayList<QuestionBeanDetail.TracesBean>();
    private int mCurrentOffset = 0;
    private TraceRecyclerAdapter traceRecyclerAdapter;
    private boolean isInited = false;
    private ConflictAssistantListParam parm;

    private View view;
    private ViewPagerForScrollView02 viewpager;
    private long moduleId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; this registration delivers
        // DataBeanRefreshTeaceFragment events to onEventReceive.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_policy_advice02, container, false);
        // viewpager is dereferenced here, so setPager must be called before the view is created;
        // the inflated view is registered with the pager at position 2.
        viewpager.setObjectForPosition(view, 2);
        return view;
    }

    public void setPager(ViewPagerForScrollView02 pager) {
        this.viewpager = pager;
    }

    @AfterViews
    void onInit() {
        // Both arguments are optional; without "moduleId" the field stays 0 and requests are sent
        // with entity id 0.
        if (getArguments() != null) {
            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }
            if (getArguments().containsKey("moduleId")) {
                moduleId = getArguments().getLong("moduleId");
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventReceive(DataBeanRefreshTeaceFragment dataBean) {
        // The event's offset is stored before fetching, but a refresh event resets it to 0 inside
        // fetch, so only non-refresh events load from the given offset.
        int offset = dataBean.getCurrentOffset();
        boolean refresh = dataBean.isRefresh();
        mCurrentOffset = offset;
        fetch(refresh);
    }

    private void loadComplete() {
        closeLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the simple-eventbus with tag "refresh_data" each time the fragment resumes,
        // before its own list is reloaded from offset 0.
        org.simple.eventbus.EventBus.getDefault().post("", "refresh_data");
        fetch(true);
    }

    private void fetch(final boolean refresh) {
        showLoading("");
        // A refresh restarts paging from the first page, so even an exhausted list is requested
        // again.
        if (refresh) {
            mCurrentOffset = 0;
            mHasMore = true;
        }
        // Built before the mHasMore check, so it always holds the offset that is reported below
        // when no request is sent.
        TraceListParam param = new TraceListParam(myPrefs.sessionId().get(), mCurrentOffset);
        // When the last page is already loaded, no request goes out: the loading indicator is
        // closed and the listener gets code 1 with the current offset.
        if (!mHasMore) {
            loadComplete();
            if (null != fragmentBackListenner)
                fragmentBackListenner.onOffsetBack(1, mCurrentOffset);
        } else {
            param.setEntityId((int) moduleId);
            // The entity category is fixed for this screen, and moduleId is narrowed to int for
            // the param.
            param.setEntityCategory(11);
            mTraceListCall = userBiz.traceList(param);
            mTraceListCall.enqueue(new MyCallback<TraceQuestionListResult>(this, mTraceListCall) {

                @Override
                public void onSuccessRequest(TraceQuestionListResult result) {
                    loadComplete();
                    // The old list is cleared only when the reply arrives, so during a refresh the
                    // previous entries stay in mDataSet until then.
                    if (refresh) {
                        mDataSet.clear();
                    }

                    if (result.getData() != null) {
                        TraceListData data = result.getData();
                        List<QuestionBeanDetail.TracesBean> list = data.getList();

                        if (null != list) {
                            mDataSet.addAll(list);
                        }

                        // The server's offset is the start of the next page, and 0 means none is
                        // left. For example, a first page answered with offset 20 makes the next
                        // fetch send 20. A later answer of 0 sets mHasMore false, so the fetch
                        // after that sends nothing.
                        if (data.getOffset() == 0) {
                            mHasMore = false;
                        } else {
                            mHasMore = true;
                        }
                        mCurrentOffset = data.getOffset();
                        // Code 2 tells the listener a page arrived, along with the next offset.
                        if (null != fragmentBackListenner)
                            fragmentBackListenner.onOffsetBack(2, mCurrentOffset);
                    }
                    // Runs even when the reply has no data, so an empty result after a refresh
                    // shows the empty view.
                    setTraceRecycleAdapter();

                }

                @Override
                public void afterRequest() {
                }

                @Override
                public void onFailureRequest(Call<TraceQuestionListResult> call, Throwable t) {
                    // A failed request hides the list and shows the empty view whatever was loaded
                    // before; mDataSet and the paging state are left as they were.
                    loadComplete();
                    showEmptyView();
                }
            });
        }
    }

    private void setTraceRecycleAdapter() {
        if (null != mDataSet && mDataSet.size() > 0) {
            showRecyclerView();

            // The adapter is read back from the RecyclerView, so a view that already has one
            // reuses it; mDataSet is mutated in place, so later pages are shown with a notify.
            traceRecyclerAdapter = (TraceRecyclerAdapter) mRecyclerView.getAdapter();
            if (traceRecyclerAdapter == null) {
                traceRecyclerAdapter = new TraceRecyclerAdapter<QuestionBeanDetail.TracesBean>(getActivity(), mDataSet);
                mRecyclerView.setAdapter(traceRecyclerAdapter);
            } else {
                traceRecyclerAdapter.notifyDataSetChanged();
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            showEmptyView();
        }
    }

    private void showEmptyView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void showRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Click(resName = {"search_text", "iv_clear_search", "tv_cancel"})
    void onClickView(View v) {
        // Compared against R.id values, the same ids the click bindings are attached to.
        int i = v.getId();
        if (i == R.id.search_text) {
            // the search entry has no action here
        } else if (i == R.id.iv_clear_search) {
            clearSearch(mEtSearch);
        } else if (i == R.id.tv_cancel) {
            back();
        }
    }

    public void back() {
        // Closes the whole host activity, not just this fragment, and does nothing once the
        // fragment is detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public interface Callback<T> {
        void onRefresh(T data);
    }

    private OnFramentOffsetBackListener fragmentBackListenner;

    /**
     * Optional: every call site checks for null, so without a listener offsets are simply not
     * reported.
     */
    public void setOnFragmentBackListenner(OnFramentOffsetBackListener fragmentBackListenner) {
        this.fragmentBackListenner = fragmentBackListenner;
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

        }

    }

    /**
     * Public entry for a full reload from offset 0, used by the two tagged subscribers below.
     */
    public void reFresh() {
        fetch(true);
    }

    /**
     * simple-eventbus subscriber: the string payload is ignored, and any post with this tag
     * reloads the list.
     */
    @Subscriber(tag = "recall_resign_refresh")
    private void recall_resign_refresh(String s) {
        reFresh();
    }

    /**
     * Same reload as above, for the "refresh_event_deal" tag.
     */
    @Subscriber(tag = "refresh_event_deal")
    private void refresh_event_deal(String s) {
        reFresh();
    }

}
