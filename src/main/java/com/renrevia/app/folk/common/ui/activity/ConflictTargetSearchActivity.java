/*
 * Searches conflict targets by keyword and returns the chosen one to the caller as RESULT_OK with
 * the target under the "OBJECT" extra. A search starts from the keyboard's search action or a
 * pull-down refresh, and a pull-up asks for the next page. Paging follows the offset the server
 * returns: mOffset holds the next offset to request and mHashMore turns false once the server
 * answers 0. When a finished search leaves the list empty, a dialog lets the user type a name,
 * which is returned as a new target carrying only a username.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ConflictTargetListAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean.ConflictTarget;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.conflict.ConflictSearchParam;
import com.renrevia.app.folk.common.net.result.conflict.ConflictTargetResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ConflictTargetDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_conflict_target_search")
public class ConflictTargetSearchActivity extends BaseActivity {

    @ViewById(resName = "et_search")
    EditText mEditSearch;
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "iv_clear_search")
    ImageView mIvClearSearch;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    private ConflictTargetListAdapter mAdapter;
    /**
     * The adapter, the item-click handler and the network callback all share this one list, so a
     * click position always indexes the same entries the adapter shows.
     */
    private List<ConflictTarget> mTargetList = new ArrayList<>();
    private boolean mHashMore = true;
    /**
     * The offset sent with the next request. It is reset to 0 on every refresh and advanced from
     * each server reply.
     */
    private int mOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterViews();
    }

    @AfterViews
    void init() {
        mAdapter = new ConflictTargetListAdapter(this, mTargetList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mTargetList, which assumes the list has no
                // header rows.
                ConflictTarget target = mTargetList.get(position);
                // Reuses the launching intent as the result data, so the caller gets its own
                // extras back along with "OBJECT".
                Intent intent = getIntent();
                intent.putExtra("OBJECT", target);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field holds text, so iv_clear_search
                // never shows for an empty field.
                if (TextUtils.isEmpty(s)) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Text that is empty or only whitespace clears the results and sends no
                    // request. Returning true consumes the search action either way.
                    if (!TextUtils.isEmpty(v.getText()) && !TextUtils.isEmpty(v.getText().toString().trim())) {
                        // The untrimmed text is sent, so leading and trailing spaces reach the
                        // server as part of the keyword.
                        loadData(v.getText().toString(), true);
                    } else {
                        mTargetList.clear();
                        mAdapter.refresh(mTargetList);
                    }
                    return true;
                }
                return false;
            }
        });
        mEditSearch.setHint(R.string.please_enter_name_or_phone);
        initRefresh();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the list view rather than the supplied content view, since the list is
                // the part that scrolls.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (!CommonUtil.isNetworkAvailable(ConflictTargetSearchActivity.this)) {
                    MyToastUtils.showToast(R.string.network_unavailable);
                    loadComplete();
                } else if (mHashMore) {
                    loadData(mEditSearch.getText().toString(), false);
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
                // A refresh with no keyword only stops the spinner, so pulling down on an empty
                // field never queries the server.
                if (isEmptyText(mEditSearch)) {
                    loadComplete();
                } else if (!CommonUtil.isNetworkAvailable(ConflictTargetSearchActivity.this)) {
                    MyToastUtils.showToast(R.string.network_unavailable);
                    loadComplete();
                }else {
                    loadData(mEditSearch.getText().toString(), true);
                }
            }
        });
    }

    private void loadComplete() {
        // The null check covers a callback that arrives before the view has been bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    private void loadData(String name, final boolean refresh) {
        // Only a refresh resets paging. A load-more keeps mOffset and appends to the list.
        if (refresh) {
            mOffset=0;
            mHashMore = true;
        }
        ConflictSearchParam param = new ConflictSearchParam(myPrefs.sessionId().get());
        param.setKeyword(name);
        param.setOffset(mOffset);
        final Call<ConflictTargetResult> call = userBiz.conflictSearchTarget(param);
        call.enqueue(new MyCallback<ConflictTargetResult>(ConflictTargetSearchActivity.this, call) {
            @Override
            public void onSuccessRequest(ConflictTargetResult result) {
                // Old results are cleared only once a reply arrives, so the list stays as it was
                // until then and after a failure.
                if (refresh) {
                    mTargetList.clear();
                }
                List<ConflictBean.ConflictTarget> list = null;
                if (result.getData() != null) {
                    list = result.getData().getList();
                    // Example: the first search sends offset 0 and the reply carries 20, so
                    // mOffset becomes 20 and the next pull-up sends 20. A later reply carrying 0
                    // clears mHashMore and leaves mOffset at 20.
                    int offset = result.getData().getOffset();
                    if (offset == 0) {
                        mHashMore = false;
                    } else {
                        mOffset = offset;
                    }
                }

                if (list != null) {
                    mTargetList.addAll(list);
                }
                mAdapter.refresh(mTargetList);
                loadComplete();
                // The empty view is set once, but the manual-entry dialog opens after every reply
                // that leaves the list empty. A load-more that adds nothing to a non-empty list
                // never opens it.
                if (mTargetList.isEmpty()) {
                    if (mListView.getEmptyView() == null) {
                        mListView.setEmptyView(mEmptyView);
                    }
                    showTargetDialog();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<ConflictTargetResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }

    private void showTargetDialog() {
        hideInputMethod();
        final ConflictTargetDialog dialog = new ConflictTargetDialog(this);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows a toast and keeps the dialog open. Any other text finishes
                // the activity with a target holding only that username.
                if (TextUtils.isEmpty(dialog.getContent())) {
                    MyToastUtils.showToast(R.string.please_enter_the_name);
                } else {
                    dialog.dismiss();
                    ConflictTarget target = new ConflictTarget();
                    target.setUsername(dialog.getContent());
                    Intent intent = getIntent();
                    intent.putExtra("OBJECT", target);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * One handler serves both ids. Clearing the text hides the clear icon through the text watcher
     * but leaves the current results in place.
     */
    @Click(resName = {"tv_cancel", "iv_clear_search"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_clear_search) {
            mEditSearch.setText("");
        }
    }
}
