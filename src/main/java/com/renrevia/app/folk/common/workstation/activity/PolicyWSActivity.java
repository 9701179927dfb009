/*
 * Shows a paged list of policy question entries for a region and date range, with pull-to-refresh,
 * load-more, keyword search and a type filter. The request parameters come from intent extras plus
 * the current keyword and the chosen type. loadData sends them with the current offset and ts,
 * appends the returned page to mDataList, and setData hands that list to the adapter. A generation
 * counter drops responses that belong to a query already replaced by a newer refresh. A fresh
 * query starts on resume, on pull-down, on the search key, on every text change, when the search
 * is cleared and when a filter entry is picked.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.adapter.PolicyWSAdapter;
import com.renrevia.app.folk.common.workstation.bean.QuestionListRequestBean;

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

/**
 * Views are bound by resource name from this layout, and click handling goes through onClickView.
 */
@EActivity(resName = "activity_quick_question_ws")
public class PolicyWSActivity extends BaseDetailsActivity {


    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(resName = "listView")
    ListView mListView;

    @ViewById(resName = "emptyView")
    View mEmptyView;

    @ViewById(resName = "iv_filter")
    ImageView mIvFilter;

    @ViewById(resName = "et_search")
    EditText mEtSearch;

    @ViewById(resName = "iv_clear_search")
    ImageView mIvClearSearch;

    /**
     * Filled from the intent extra with the same name and sent unchanged in every list request.
     */
    @Extra
    int category;

    @Extra
    String code;

    @Extra
    String regionName;

    @Extra
    String startDate;

    @Extra
    String endDate;

    /**
     * Starts from the extra but is replaced by the row index picked in the filter dialog.
     */
    @Extra
    int type;

    /**
     * Stays null until the user searches or types, and is then sent as-is, even when empty.
     */
    String mKeyword;

    /**
     * Token returned by the server and echoed back on the next request; it is replaced after each
     * response that has data and is not reset by a refresh.
     */
    private String mTs = "";
    private PolicyWSAdapter mAdapter;
    private List<QuestionBean> mDataList = new ArrayList<>();
    /**
     * Filter dialog rows, one per policy_type string; a row's position becomes the type value sent
     * to the server.
     */
    private List<MyPublishActivity.CategoryItem> mCategories = new ArrayList<>();
    //当前登录用户Id
    private long mLoginUserId = 0;
    /**
     * Reset to true on refresh and cleared when the server returns offset 0; load-more checks it
     * before requesting another page.
     */
    private boolean mHasMore;
    /**
     * Start position for the next request; 0 on refresh, afterwards the offset returned by the
     * last page.
     */
    private int mOffset;
    // Incremented on each refresh so that responses from an earlier query are ignored.
    private int mLoadGeneration;

    private MyPublishActivity.CategoryItem mCategory;
    private AddCategoriesAdapter mFilterAdapter;

    @AfterViews
    void init() {
        setTitleText(regionName);
        initRefresh();
        initCategories();
        initSearchEdit();
        registerAudioService();
    }

    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the search action, so other IME actions keep their default
                // handling; a blank or whitespace-only keyword shows a toast and sends no request.
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    if (TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim())) {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    } else {
                        loadData(true);
                    }
                    ret = true;
                }
                return ret;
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
                // The clear icon is shown only while there is text, and every edit, including
                // deleting to empty, starts a fresh query. The generation counter ensures only the
                // newest keyword's response is shown.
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
        // Reloads from offset 0 on every resume; init requests no data, so the first list load
        // also comes from here.
        super.onResume();
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list view, not the content parameter, decides whether the list can scroll
                // further, for both load-more and pull-down.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the footer is closed at once and a no-more-data toast is
                // shown instead of sending a request.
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
                loadData(true);
            }
        });
    }

    private void initCategories() {
        String[] categories = getResources().getStringArray(R.array.policy_type);
        if (category == 1) {
            categories = getResources().getStringArray(R.array.policy_type);
        }
        int i = 0;
        int[] type = new int[categories.length];
        for (String category : categories) {
            MyPublishActivity.CategoryItem e = new MyPublishActivity.CategoryItem();
            e.label = category;
            mCategories.add(e);
            type[i] = i++;
        }
        mFilterAdapter = new AddCategoriesAdapter(this,  mCategories);
    }

    private void setData(List<QuestionBean> list) {
        setMyQuestData(list);
        mListView.setEmptyView(mEmptyView);
    }

    private void setMyQuestData(final List<QuestionBean> list) {
        // The adapter is created once and reused; every later call only refreshes it with the
        // given list, which is always mDataList.
        if (mAdapter == null) {
            mAdapter = new PolicyWSAdapter(this, list);
        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener<QuestionBean>() {
            @Override
            public void onClick(int position) {
                // Positions index the list passed in, so a click opens the entry at that row of
                // mDataList.
                showQuestionDetails(list.get(position));
            }
        });
    }

    private void loadData(final boolean refresh) {
        // A refresh resets paging and bumps the generation, while load-more keeps it so later
        // pages of the same query are accepted. Example: a refresh at generation 3 is followed by
        // typing, which starts generation 4; the generation 3 response then arrives and is
        // dropped.
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
            mLoadGeneration++;
        }
        final int generation = mLoadGeneration;
        QuestionListRequestBean param = new QuestionListRequestBean(myPrefs.sessionId().get(), mOffset);
        param.category = category;
        param.code = code;
        param.startDate = startDate;
        param.endDate = endDate;
        param.keyword = mKeyword;
        param.type = type;
        param.ts = mTs;
        Call<GroupQuestionResult> call = userBiz.questionList(param);
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult o) {
                if (generation != mLoadGeneration) {
                    return;
                }
                // Old rows are cleared only when the new response arrives, so they stay visible
                // until then.
                if (refresh) {
                    mDataList.clear();
                }
                List<QuestionBean> list = null;
                if (o.getData() != null) {
                    int offset = o.getData().getOffset();
                    String ts = o.getData().getTs();
                    mTs = ts;
                    // An offset of 0 marks the last page; any other value is the start of the next
                    // page. For example, a reply with offset 20 makes the next load-more send 20.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    QuestionList data = o.getData();
                    list = data.getList();
                }
                if (list != null) {
                    mDataList.addAll(list);
                }
                // Runs even when the page is null or empty, so the empty view is attached and
                // shown for an empty result.
                setData(mDataList);
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                // A failure only stops the indicators; the list, offset and ts stay as they were.
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        // Guarded because the refresh view is a bound field that can be null.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Click(resName = {"iv_back", "ll_search", "v_msg", "iv_clear_search"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // Leaving by the back view reports RESULT_OK to the caller.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.v_msg) {
            showMenuDialog();
        } else if (id == R.id.ll_search) {
            showSearchQuestion();
        } else if (id == R.id.iv_clear_search) {
            // setText fires afterTextChanged, which already starts a refresh; the loadData below
            // starts another one, and only the newer generation's response is applied.
            mEtSearch.setText("");
            mKeyword = mEtSearch.getText().toString();
            loadData(true);
        }

    }

    private void showSearchQuestion() {
    }

    private void showQuestionDetails(QuestionBean item) {
        PolicyAdviceDetailsActivity_.intent(this)
                .id(item.getId())
                .start();
    }


    private void showMenuDialog() {
        // The dialog is shown first so its window exists before the size and position are changed.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        int resId = R.dimen.add_list_item_width;
        width = getResources().getDimensionPixelOffset(resId);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);

        layoutParams.width = width;
        layoutParams.height = height;
        int[] iconLoc = new int[2];
        mIvFilter.getLocationOnScreen(iconLoc);
        // Places the dialog's top at the vertical middle of the filter icon; for example, an icon
        // with its top at 100 px and a height of 48 px gives y = 124, with the dialog anchored
        // top-right.
        layoutParams.y = iconLoc[1] + mIvFilter.getHeight() / 2;
        dialog.getWindow().setAttributes(layoutParams);
        ListView lv = (ListView) dialog.findViewById(R.id.lv_add);
        lv.setAdapter(mFilterAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                dialog.dismiss();
                // The tapped index becomes the type sent to the server, so the order of the
                // policy_type array defines the type values; the list then reloads from the start.
                PolicyWSActivity.this.type = index;
                loadData(true);
            }

        });
    }


}
