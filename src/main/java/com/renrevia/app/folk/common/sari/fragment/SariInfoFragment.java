/*
 * Shows a paged list of articles in a RecyclerView inside a pull-to-refresh frame, with a header
 * view that has a banner image and two entry rows. onInit reads the fragment arguments, which pick
 * the layout (a two-column staggered grid or a vertical list), the adapter type, the module id,
 * whether the search bar shows, and flags passed to the screens it opens. fetch loads one page
 * using the cursor fields mOffset and mTs, which every request shares. A refresh restarts from
 * offset 0 and swaps out the list when the reply arrives, load-more continues from the offset the
 * server returned, and a returned offset of 0 stops further paging. The fragment is registered
 * with EventBus from onCreate to onDestroy, so home-refresh events re-check the header's red dots.
 */
package com.renrevia.app.folk.common.sari.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanHomeRefresh;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.sari.activity.SariHandsUpActivity_;
import com.renrevia.app.folk.common.ui.activity.InfoSearchListActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.Utils;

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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EFragment(resName = "fragment_sari_info")
public class SariInfoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = SariInfoFragment.class.getSimpleName();

    /**
     * The "type" argument selects one of these values, and any value other than 1 or 2 falls
     * through to the Info layout.
     */
    public static final int TYPE_INFO = 0;
    public static final int TYPE_MORAL_MODEL = 1;
    public static final int TYPE_FAQ = 2;
    private int mType = TYPE_INFO;
    /**
     * Sent with every page request and passed on to the search screen, and stays 0 when no
     * "moduleId" argument is given.
     */
    private long mModuleId;

    /**
     * Set to false when a reply carries offset 0, reset to true by a refresh, and checked before
     * each load-more request.
     */
    private boolean mHasMore = true;
    private int mOffset = 0;
    /**
     * The adapter holds this same list, and item clicks index into it, so every clear or append
     * here is followed by a notify call.
     */
    private List<ArticlesBean> mDataSet = new ArrayList<>();
    private SimpleInfoAdapter mAdapter;

    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;

    private boolean mShowSearchView = false;
    private boolean mSearchFocus = false;
    @ViewById(resName = "v_search")
    View mSearchView;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    private boolean mShowController = true;
    /**
     * Taken from each reply and sent with the next request, including refreshes, because
     * fetch(true) does not reset it.
     */
    private String mTs = "";
    private View header;
    View tv_red_dot1;
    View tv_red_dot2;
    private View mHeader;
    private String img;
    long contentType;

    RelativeLayout rl_sari_question;
    RelativeLayout rl_sari_hands_up;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events are received for the fragment's whole
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                mModuleId = getArguments().getLong("moduleId");
            }

            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }

            if (getArguments().containsKey("img")) {
                img = getArguments().getString("img");
            }
            if (getArguments().containsKey("contentType")) {
                contentType = getArguments().getLong("contentType");
            }
            if (getArguments().containsKey("k_show_search_view")) {
                mShowSearchView = getArguments().getBoolean("k_show_search_view");
            }

            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchFocus = getArguments().getBoolean("k_search_edit_focus");
            }

            if (getArguments().containsKey("show_controller")) {
                mShowController = getArguments().getBoolean("show_controller", true);
            }
        }

        mAdapter = new SimpleInfoAdapter<>(getActivity(), mDataSet);
        // Must run after img is read, since initHeader loads that URL into the banner.
        header = initHeader();
        mAdapter.setHeader(header);
        if (mType == TYPE_MORAL_MODEL) {
            mAdapter.setType(SimpleInfoAdapter.Type.MoralModel);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // Allows the grid to move items between the two columns to close gaps left after
            // updates.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });

            int padding = getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
            // Only right and bottom padding is added.
            mRecyclerView.setPadding(0, 0, padding, padding);
        } else if (mType == TYPE_FAQ) {
            mAdapter.setType(SimpleInfoAdapter.Type.FAQ);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
        } else {
            mAdapter.setType(SimpleInfoAdapter.Type.Info);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Puts a 1dp gap, converted to pixels, under every child of the list, and the
                    // header is one of those children.
                    outRect.set(0,0,0,DensityUtil.dip2px(getContext(),1));
                }
            });
        }
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // The position indexes mDataSet directly, so it must be a position in the data
                // list.
                showDetails(mDataSet.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        initRefresh();
        initSearchView();
    }

    /**
     * The two red-dot views get their visibility from Utils using fixed keys, and
     * onShowMessageEvent repeats the same calls later. Glide shows bg_sari while the image loads
     * and if it fails, and when img is null the layout's own image stays. Both rows share this
     * fragment as their listener, so onClick tells them apart by reference.
     */
    private View initHeader() {
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.sari_header, null);
        tv_red_dot1 = mHeader.findViewById(R.id.tv_red_dot1);
        tv_red_dot2 = mHeader.findViewById(R.id.tv_red_dot2);

        Utils.setRedBallVisibility(tv_red_dot1,1002);
        Utils.setRedBallVisibility(tv_red_dot2,1003);
        rl_sari_question = (RelativeLayout) mHeader.findViewById(R.id.rl_sari_question);
        rl_sari_hands_up = (RelativeLayout) mHeader.findViewById(R.id.rl_sari_hands_up);
        ImageView iv_img = (ImageView) mHeader.findViewById(R.id.iv_img);
        if (img != null) {
            Glide.with(this).load(img).dontAnimate().placeholder(R.drawable.bg_sari).error(R.drawable.bg_sari).into(iv_img);
        }

        rl_sari_question.setOnClickListener(this);
        rl_sari_hands_up.setOnClickListener(this);
        return mHeader;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onInit has already built the adapter by this point, so the first reply has a list to
        // fill.
        fetch(true);
    }

    private void initSearchView() {
        mSearchView.setVisibility(mShowSearchView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens the article in the web view screen, and only the FAQ type sets the FAQ article type.
     */
    private void showDetails(ArticlesBean bean) {
        WebViewArticleActivity_.IntentBuilder_ builder = WebViewArticleActivity_.intent(getActivity())
                .articlesBean(bean)
                .showController(mShowController);
        if (mType == TYPE_FAQ) {
            builder.articleType(WebViewArticleActivity_.ARTICLE_TYPE_FAQ);
        }
        builder.start();
    }

    private boolean isSearch() {
        return mShowSearchView && mSearchFocus;
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both pull checks test mRecyclerView rather than the content view the frame
                // passes in, so the list's own scroll position decides whether a pull is allowed.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When paging has ended, the footer is closed without sending a request.
                if (mHasMore)
                    fetch(false);
                else
                    loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        // Pulling needs 1.7 times the finger distance, and a release past 1.2 times the header
        // height starts a refresh. With pull-to-refresh off, the refresh starts on release instead
        // of when the threshold is crossed, and the header stays visible while it runs.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Checks for null because this can be called when the frame view has not been injected.
     */
    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    /**
     * Builds the request from the session id, the current offset, mTs and the module id, and sends
     * it asynchronously through Retrofit.
     */
    private void fetch(final boolean refresh) {
        showLoading("");

        if (refresh) {
            // A refresh moves only the cursor back to the start, and the old items stay until the
            // reply arrives.
            mOffset = 0;
            mHasMore = true;
        }

        InfoParam param = new InfoParam(myPrefs.sessionId().get(), mOffset);
        param.setTs(mTs);
        param.setModuleId(mModuleId);
        Call<InfoListResult> call = userBiz.infoEntry(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoListResult result) {
                closeLoading();
                // The list is cleared only on success, so a failed refresh keeps the items already
                // shown.
                if (refresh && !mDataSet.isEmpty()) {
                    mDataSet.clear();
                    mAdapter.notifyDataSetChanged();
                }

                InfoListData data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    mTs = data.getTs();
                    // For example, a reply with offset 20 makes the next load-more send 20. A
                    // reply with offset 0 keeps the previous mOffset and sets mHasMore to false,
                    // so the next pull-up just closes the footer.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }

                    // A null or empty list adds nothing, but the offset and mTs from the reply
                    // have already been applied.
                    List<ArticlesBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                        // The adapter is notified again once new items are added. A cleared list
                        // was already reported above. The empty view is updated below.
                        mAdapter.notifyDataSetChanged();
                    }
                }

                // Runs even when data is null, so the empty view matches the list after a refresh
                // clears it.
                updateData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                // A failed request leaves the list, the offset, mTs and mHasMore unchanged.
                loadComplete();
                closeLoading();
            }
        });
    }

    private void updateData() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void showSearchList() {
        // The search screen opens only when the search-focus flag is false, and otherwise the
        // click does nothing.
        if (!mSearchFocus) {
            InfoSearchListActivity_.intent(this).moduleId(mModuleId).type(mType).start();
        }
    }

    /**
     * Reloads from the first page the same way a pull-down does, but without the pull animation.
     */
    public void refresh() {
        fetch(true);
    }

    @Click(resName = "v_search")
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.v_search) {      //搜索
            showSearchList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rl_sari_question) {
            // The fixed moduleId 0 and a fixed title are passed, along with the contentType
            // argument received by this fragment.
            PolicyAdviceActivity_.intent(this).moduleId(0L).title("疫情解答").contentType(contentType).start();
        } else if (v == rl_sari_hands_up) {
            SariHandsUpActivity_.intent(this).start();
        }
    }
    /**
     * Runs on the main thread because it changes view visibility, and it re-applies the same
     * red-dot checks as initHeader.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanHomeRefresh dataBean) {
        Utils.setRedBallVisibility(tv_red_dot1,1002);
        Utils.setRedBallVisibility(tv_red_dot2,1003);
    }
}
