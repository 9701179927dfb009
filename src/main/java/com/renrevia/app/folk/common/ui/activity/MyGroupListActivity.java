/*
 * Lets the user pick one of their groups and hands it back to the calling screen. Every resume
 * fetches groups from userBiz.groupIndex into mDataList. Typing in the search box filters that
 * list by name into mSearchDataList, and whichever list is current is shown through one
 * MyGroupAdapter. Tapping a row stores the chosen group in the launching intent under "k_group"
 * and finishes with RESULT_OK. Tapping the search layout or focusing the field widens the field
 * and opens the keyboard.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.MyGroupAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SearchParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_group_select")
public class MyGroupListActivity extends BaseActivity{
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "searchEditText")
    EditText mEtSearch;
    @ViewById(resName = "searchLayout")
    LinearLayout mSearchLayout;

    /**
     * Never changed here, so every request asks from the default offset 0.
     */
    private int mOffset;
    private MyGroupAdapter<GroupListBean.ListBean> mAdapter;

    private List<GroupListBean.ListBean> mDataList = new ArrayList<>();
    /**
     * Reused for each keystroke: it is cleared and refilled from mDataList.
     */
    private List<GroupListBean.ListBean> mSearchDataList = new ArrayList<>();

    @AfterViews
    void onInit() {
        setTitleText(R.string.select_group);

        // The empty view also shows when a search matches no group.
        mListView.setEmptyView(mEmptyView);

        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus is gained, not when it is lost.
                if (hasFocus) {
                    updateEditStatus();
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
                // Empty or whitespace-only text restores the full list.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
                    setData(mDataList);
                    return;
                }

                mSearchDataList.clear();
                for (GroupListBean.ListBean b : mDataList) {
                    // Case-sensitive substring match on the untrimmed text, and null names never
                    // match; e.g. "ab" matches "Labs" but not "AB", and " ab" with a leading space
                    // does not match "Labs".
                    boolean contact = b.getName() != null && b.getName().contains(s.toString());
                    if (contact) {
                        mSearchDataList.add(b);
                    }
                }
                setData(mSearchDataList);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume; the reply shows the full list even if search text is present,
        // until the text changes again.
        loadData();
    }

    @Override
    protected void onDestroy() {
        hideInputMethod();
        super.onDestroy();
    }

    private void loadData() {
        SearchParam param = new SearchParam(myPrefs.sessionId().get(), mOffset);
        Call<GroupListResult> call = userBiz.groupIndex(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(GroupListResult result) {
                // Cleared at reply time, so a reply without data shows the empty view.
                mDataList.clear();
                if (result.getData() != null) {
                    List<GroupListBean.ListBean> list = result.getData().getList();
                    if (list != null) {
                        mDataList.addAll(list);
                    }
                }
                setData(mDataList);
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
            }
        });
    }

    private void setData(final List<GroupListBean.ListBean> list) {
        // Reuses the adapter already on the list; the first call creates it with descriptions
        // hidden, later calls refresh its rows.
        mAdapter = (MyGroupAdapter<GroupListBean.ListBean>) mListView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new MyGroupAdapter<>(this, list);
            mAdapter.setShowDesc(false);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(list);
        }

        // Replaced on each call so a tapped position indexes the list now shown, which during a
        // search is the filtered list.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                callback(list.get(position));
            }
        });
    }

    private void callback(GroupListBean.ListBean group) {
        // The starting intent is reused as the result intent, so the group goes back alongside any
        // extras the caller sent.
        Intent intent = getIntent();
        intent.putExtra("k_group", group);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void joinGroup() {
        GroupList1dot4Activity_.intent(this).start();
    }

    private void updateEditStatus() {
        // Makes the field focusable in touch mode first, so requestFocus can take effect.
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();

        // 设置Search宽高
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        // Width 0 with weight 1 makes the field fill the space left in its LinearLayout.
        lp.width = 0;
        lp.weight = 1;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mEtSearch.setLayoutParams(lp);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtSearch, InputMethodManager.SHOW_FORCED);
    }

    @Click(resName = "searchLayout")
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.searchLayout) {
            updateEditStatus();
        }
    }
}
