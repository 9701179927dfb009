/*
 * Shows a pull-to-refresh, pageable list of conflict records for one region and date range, with a
 * keyword search box and a type filter menu. Each change of query (search key, typed text, clear
 * icon, filter pick, pull-down) calls loadData(true), which resets paging and bumps a generation
 * counter. Pull-up calls loadData(false) to append the next page. Each response writes the next
 * offset and the ts token back into fields for the following request. It also fills the shared
 * mDataList, which the adapter displays and which row clicks read to open the detail screen.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.ConflictListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.conflict.ConflictResult;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.ConflictDetailsActivity4dot0_;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.bean.ConflictListRequestBean;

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

import retrofit2.Call;

@EActivity(resName = "activity_quick_question_ws")
public class ConflictsListWSActivity extends BaseDetailsActivity {
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "iv_filter")
    ImageView mIvFilter;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_clear_search")
    ImageView mIvClearSearch;
    @Extra
    String startDate;
    @Extra
    String endDate;
    @Extra
    String code;
    @Extra
    String regionName;
    /**
     * Filter index sent with each request. It starts from the launch extra and is replaced by the
     * position picked in the filter menu, which follows the order of the conflict_type array.
     */
    @Extra
    int type;

    /**
     * Search text sent as the keyword; it is re-read from the box on each edit, search action and
     * clear.
     */
    String mKeyword;
    /**
     * Offset for the next page request; zero starts from the first page, and it is overwritten
     * with the offset the server returns.
     */
    private int mOffsets;
    /**
     * Set false once a response reports offset 0; after that, pull-up only ends the gesture and
     * shows a toast.
     */
    private boolean mHasMore;
    // Incremented on each refresh so that responses from an earlier query are ignored.
    private int mLoadGeneration;
    private ConflictListAdapter mAdapter;
    private AddCategoriesAdapter mFilterAdapter;

    /**
     * Token copied from the last response into the next request; it starts empty, so the first
     * request sends an empty ts.
     */
    private String mTs = "";

    /**
     * Backing list shown by the adapter and indexed by row clicks. On a refresh it is cleared and
     * refilled in place, so both keep the same reference.
     */
    private List<ConflictBean> mDataList = new ArrayList<>();
    /**
     * Filter menu rows, one per conflict_type string, in resource order.
     */
    private List<MyPublishActivity.CategoryItem> mCategories = new ArrayList<>();

    /**
     * Runs once the views are bound. The refresh handler and search listeners are attached before
     * the first loadData(true), so the initial query uses the launch extras and whatever keyword
     * is set.
     */
    @AfterViews
    void init() {
        setTitleText(regionName);
        mListView.setEmptyView(mEmptyView);

        initData();
        initRefresh();
        // The spinner shown here is hidden by loadComplete when the first request succeeds or
        // fails.
        showLoading("");
        registerAudioService();
        initSearchEdit();
        loadData(true);
    }

    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                //修改回车键功能
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    // A blank or whitespace-only keyword shows a toast and sends no request. The
                    // action is consumed (true) in both cases, so the search key does nothing
                    // further.
                    if (TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim())) {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    } else {
                        loadData(true);
                    }
                    result = true;
                }
                return result;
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
                // The clear icon is visible only while the box has text. Every edit, including
                // clearing the box, reruns the query from the first page.
                if (s != null && s.length() >= 1) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
                mKeyword = mEtSearch.getText().toString();
                loadData(true);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!ActivityIsDistory(this))
            closeLoading();
    }

    private void initData() {
        mOffsets = 0;
        mDataList = new ArrayList<>();
        // The position of each row in mCategories is what showMenuDialog later stores in type.
        String[] categories = getResources().getStringArray(R.array.conflict_type);
        int[] type = new int[categories.length];

        int index = 0;
        for (String category : categories) {
            MyPublishActivity.CategoryItem categoryItem = new MyPublishActivity.CategoryItem();
            categoryItem.label = category;
            mCategories.add(categoryItem);

            type[index] = index++;
        }

        mFilterAdapter = new AddCategoriesAdapter(this, mCategories);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes mListView instead of the given content view, so load-more is decided by
                // the list's own scroll position.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When the last response reported no more pages, the pull-up ends at once with a
                // toast and no request is sent.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                    MyToastUtils.showToast("没有更多数据啦");
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets paging; the rows are replaced when the response arrives.
                initParam();
                loadData(true);
            }
        });
    }

    private void initParam() {
        mHasMore = true;
        mOffsets = 0;
    }

    /**
     * The first call creates the adapter over the given list; later calls hand the list to
     * refresh. The click listener is reattached each time and reads mDataList, which is the list
     * loadData passes in, so a row position maps straight to a bean.
     */
    private void setData(List<ConflictBean> list) {
        if (mAdapter == null) {
            mAdapter = new ConflictListAdapter<>(this, list);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(list);
        }

        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                ConflictBean bean = mDataList.get(position);
                ConflictDetailsActivity4dot0_.intent(ConflictsListWSActivity.this)
                        .id(bean.getId()).isParty(false).isCharge(false).start();
            }
        });
    }

    /**
     * Builds the request from the launch extras plus the current keyword, type, offset and ts,
     * then sends it asynchronously. A refresh resets the offset to 0, re-enables paging and
     * increments mLoadGeneration. Each callback compares the generation it captured, so an older
     * response is dropped, including an append still in flight when a refresh starts.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            mOffsets = 0;
            mHasMore = true;
            mLoadGeneration++;
        }
        final int generation = mLoadGeneration;

        // The session id comes from the login prefs; the page offset is set separately just below.
        ConflictListRequestBean param = new ConflictListRequestBean(myPrefs.sessionId().get(), 0);
        param.setOffset(mOffsets);
        param.code = code;
        param.startDate = startDate;
        param.endDate = endDate;
        param.keyword = mKeyword;
        param.type = type;
        param.ts = mTs;

        Call<ConflictResult> call = userBiz.conflictList(param);
        call.enqueue(new MyCallback<ConflictResult>(this, call) {
            @Override
            public void onSuccessRequest(ConflictResult result) {
                if (generation != mLoadGeneration) {
                    return;
                }
                int offset;
                List<ConflictBean> dataList = mDataList;
                List<ConflictBean> list = null;
                // Rows are cleared only when the matching response arrives, so old rows stay
                // visible while a refresh is pending.
                if (refresh) {
                    dataList.clear();
                }

                if (result.getData() != null) {
                    offset = result.getData().getOffset();
                    String ts = result.getData().ts;

                    mTs = ts;

                    // An offset of 0 marks the last page; any other value becomes the start of the
                    // next request. Example: the first page returns offset 20, so the next pull-up
                    // sends 20; a later response with offset 0 stops paging.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffsets = offset;
                    }

                    list = result.getData().getList();
                }
                // A response with null data still redraws the list. After a refresh this leaves
                // the list empty, so the empty view shows.
                if (list != null) {
                    dataList.addAll(list);
                }
                setData(dataList);
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<ConflictResult> call, Throwable t) {
                // A failed request ends the spinner and keeps the rows already shown.
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Click(resName = {"iv_back", "tv_submit", "v_msg", "searchContainer", "iv_clear_search"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {  // 返回键
            // Returns RESULT_OK to a caller that started this screen for a result.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.iv_clear_search) {
            // Setting the text also fires afterTextChanged, which hides the clear icon and starts
            // its own load. Both loads are refreshes, so only the later response is applied.
            mEtSearch.setText("");
            mKeyword = mEtSearch.getText().toString();
            loadData(true);
        } else if (id == R.id.v_msg) {
            showMenuDialog();
        } else if (id == R.id.searchContainer) {
        }
    }

    private void showMenuDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int width;

        width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        int[] iconLoc = new int[2];
        mIvFilter.getLocationOnScreen(iconLoc);
        // Pins the dialog to the right edge with its top at the vertical middle of the filter
        // icon. For example, an icon at screen y 200 with height 48 gives y 224.
        layoutParams.y = iconLoc[1] + mIvFilter.getHeight() / 2;

        dialog.getWindow().setAttributes(layoutParams);

        ListView lv = (ListView) dialog.findViewById(R.id.lv_add);
        lv.setAdapter(mFilterAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                // The tapped row index becomes the type filter, and the list then reloads from the
                // first page.
                type = position;
                loadData(true);
            }
        });
    }
}
