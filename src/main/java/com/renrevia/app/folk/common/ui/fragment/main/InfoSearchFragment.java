/*
 * Shows a paged list of articles fetched through userBiz.info_search, either as a plain browse
 * list or, when the search bar is shown and focused, as results for the typed keyword. onInit
 * reads the fragment arguments, picks the adapter type and layout manager, then wires
 * pull-to-refresh and the search bar. fetch is the single network path: a refresh resets the
 * paging cursor and replaces the list, while a load-more appends rows using the offset the server
 * last returned. Each response, and each load-more that sends no request, closes the refresh frame
 * through loadComplete.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.InfoSearchListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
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

import retrofit2.Call;

@EFragment(resName = "fragment_info_search")
public class InfoSearchFragment extends BaseFragment {
    private static final String TAG = InfoSearchFragment.class.getSimpleName();

    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    @ViewById(resName = "v_search")
    View mSearchView;
    @ViewById(resName = "et_search")
    EditText mSearchEdit;
    @ViewById(resName = "iv_clear_search")
    ImageView mIvClear;


    private SimpleInfoAdapter mAdapter;
    /**
     * Sent with every request and passed to the search list screen; it stays 0 unless the
     * arguments carry "moduleId".
     */
    private long mModuleId;
    public final static int TYPE_INFO = 0;
    /**
     * Selects the adapter type, the layout and the detail screen. Any value other than
     * TYPE_MORAL_MODEL or TYPE_FAQ is handled like TYPE_INFO, both in onInit and in showDetails.
     */
    private int mType = TYPE_INFO;
    public final static int TYPE_MORAL_MODEL = 1;
    public final static int TYPE_FAQ = 2;
    /**
     * Set to false when a response reports offset 0; load-more then only closes the footer until a
     * refresh sets it to true again.
     */
    private boolean mHasMore = true;
    /**
     * Paging cursor sent with each request: 0 on refresh, otherwise the offset from the last
     * successful response.
     */
    private int mOffset = 0;
    private List<ArticlesBean> mDataSet = new ArrayList<>();
    private ArrayList<Integer> modules;
    private boolean mShowSearchView = false;
    /**
     * Together with mShowSearchView this decides search mode (see isSearch) and whether the edit
     * box can take focus.
     */
    private boolean mSearchFocus = false;

    @AfterViews
    void onInit() {
        // Each key is read only when it is present, so missing arguments leave the field defaults
        // above in place.
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                mModuleId = getArguments().getLong("moduleId");
            }
            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }
            if (getArguments().containsKey("modules")) {
                this.modules = getArguments().getIntegerArrayList("modules");
            }
            if (getArguments().containsKey("k_show_search_view")) {
                mShowSearchView = getArguments().getBoolean("k_show_search_view");
            }
            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchFocus = getArguments().getBoolean("k_search_edit_focus");
            }
        }
        mAdapter = new SimpleInfoAdapter<ArticlesBean>(getActivity(), mDataSet);
        if (mType == TYPE_MORAL_MODEL) {
            mAdapter.setType(SimpleInfoAdapter.Type.MoralModel);
            // Two columns; the gap strategy lets the grid move items between spans to fill gaps
            // that differing item heights leave.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
            int padding = getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
            mRecyclerView.setPadding(0, 0, padding, padding);
        } else if (mType == TYPE_FAQ) {
            mAdapter.setType(SimpleInfoAdapter.Type.FAQ);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
        } else {
            mAdapter.setType(SimpleInfoAdapter.Type.Info);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds the item margin below every row of the info list; the FAQ layout gets
                    // no such gap.
                    outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
                }
            });
        }
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // The position indexes mDataSet directly, so the adapter's rows must stay in the
                // same order as that list.
                showDetails(mDataSet.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        initRefresh();
        initSearchView();
    }

    private void initSearchView() {
        mSearchView.setVisibility(mShowSearchView ? View.VISIBLE : View.GONE);
        mSearchEdit.setFocusableInTouchMode(mSearchFocus);
        mSearchEdit.setFocusable(mSearchFocus);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and it is consumed by returning
                // true; other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                        // An empty query clears the results instead of fetching. The removal is
                        // announced before clear() so that the size passed still counts the old
                        // rows.
                        if (!mDataSet.isEmpty()) {
                            mAdapter.notifyItemRangeRemoved(0, mDataSet.size());
                            mDataSet.clear();
                        }
                    } else {
                        fetch(true);
                    }

                    return true;
                }
                return false;
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown whenever the box holds at least one character and is
                // hidden when it is emptied.
                if (s != null && s.length() >= 1) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside search mode the list reloads from the first page on each resume; in search mode
        // it waits for the user to submit a query.
        if (!isSearch()) {
            fetch(true);
        }
    }

    private void showDetails(ArticlesBean bean) {
        if (mType == TYPE_FAQ) {
            WebViewArticleActivity_.intent(getActivity()).articlesBean(bean).showController(false)
                    .articleType(WebViewArticleActivity_.ARTICLE_TYPE_FAQ).start();
        } else {
            WebViewArticleActivity_.intent(getActivity()).articlesBean(bean).start();
        }
    }

    private boolean isSearch() {
        return mShowSearchView && mSearchFocus;
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes mRecyclerView instead of the frame's content view, so the load-more check
                // is made against the list itself.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more sends no request when the server has signalled the last page, or when
                // a focused search has no keyword; loadComplete then just closes the footer.
                if (mHasMore) {
                    if (isSearch()) {
                        if (TextUtils.isEmpty(mSearchEdit.getText())) {
                            loadComplete();
                        } else {
                            fetch(false);
                        }
                    } else {
                        fetch(false);
                    }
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
                // Pull-to-refresh reloads from offset 0 in both modes; the fetch callback closes
                // the header.
                fetch(true);
            }
        });
        // The header must be pulled to 1.2 times its height. With pullToRefresh false, the refresh
        // starts on release rather than as soon as that point is crossed, and the header stays
        // visible while it runs. Durations are in milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        // The subclass nulls mPtrFrame when the view is destroyed, so a response that arrives
        // afterwards must not touch it.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    private void fetch(final boolean refresh) {
        if (refresh) {
            // A refresh restarts paging: the cursor goes back to the first page and more pages are
            // assumed until the server says otherwise.
            mOffset = 0;
            mHasMore = true;
        }
        InfoParam param = new InfoParam(myPrefs.sessionId().get(), mOffset);
        // The current text of the box is always sent as the keyword, whether it is empty or not.
        param.setKeyword(mSearchEdit.getText().toString());
        param.setModuleId(mModuleId);
        // modules is attached only when the argument list has entries; otherwise the param keeps
        // whatever it holds by default.
        if (modules != null && !modules.isEmpty()) {
            param.modules = modules;
        }
        Call<InfoListResult> call = userBiz.info_search(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoListResult result) {
                if (refresh) {
                    // Old rows are dropped only once a refresh succeeds, so a failed refresh
                    // leaves the previous list on screen.
                    if (mAdapter.getDataItemCount() > 0) {
                        mAdapter.notifyItemRangeRemoved(0, mAdapter.getDataItemCount());
                    }
                    if (!mDataSet.isEmpty()) {
                        mDataSet.clear();
                    }
                }
                InfoListData data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    // A response offset of 0 marks the last page. Any other value becomes the
                    // cursor for the next load-more; for example, a response offset of 20 makes
                    // the next request start from 20.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<ArticlesBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                        // Announces only the appended range. With 10 rows shown and 5 received,
                        // the size becomes 15 and rows 10 to 14 are inserted.
                        mAdapter.notifyItemRangeInserted(mDataSet.size() - list.size(), list.size());
                    }
                }
                // Runs even when data is null, so a refresh that returns nothing shows the empty
                // view.
                updateData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                // A failure leaves the list untouched and only closes the refresh frame.
                loadComplete();
            }
        });
    }

    private void updateData() {
        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showSearchList() {
        // The search list screen opens only from the unfocused bar; in focused search mode, taps
        // on the bar do nothing here.
        if (!mSearchFocus) {
            InfoSearchListActivity_.intent(this).moduleId(mModuleId).start();
        }
    }

    /**
     * Taps on the bar or on searchEditText open the search screen, and the clear icon empties the
     * box, which hides the icon through the text watcher. Cancel leaves the screen.
     */
    @Click(resName = {"v_search", "searchEditText", "iv_clear_search", "tv_cancel"})
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.v_search) {
            showSearchList();
        } else if (id == R.id.searchEditText) {
            showSearchList();
        } else if (id == R.id.iv_clear_search) {
            mSearchEdit.setText("");
        } else if (id == R.id.tv_cancel) {
            back();
        }
    }

    private void back() {
        // activity is null once the fragment is detached; otherwise the keyboard is hidden before
        // the host is finished.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.hideSoftKeyboard();
            activity.finish();
        }
    }
}
