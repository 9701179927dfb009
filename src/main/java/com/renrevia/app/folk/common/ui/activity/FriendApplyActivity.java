/*
 * Searches for a user by phone number and lists the matches. Pressing the keyboard's search action
 * validates the number and, if it is valid, calls queryUser, which replaces mDataSet with the
 * server's list and calls refreshView to bind it; tapping a row opens that contact's detail
 * screen. The pending request is kept in mCall so onDestroy can cancel it, and any edit to the
 * phone text hides the empty view until the next result.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.user.PhoneParam;
import com.renrevia.app.folk.common.net.result.user.FriendDetailsResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_group_add_friend")
public class FriendApplyActivity extends BaseActivity {

    @ViewById(resName = "et_phone")
    EditText mEtPhone;
    @ViewById(resName = "lv")
    ListView mLv;
    @ViewById(resName = "emptyView")
    TextView mEmptyView;
    FriendAdapter mAdapter;
    private Call<FriendDetailsResult> mCall;

    @AfterViews
    void onInit() {
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the no-result view as soon as the query text changes, so an old empty
                // result is not shown against a new number.
                mEmptyView.setVisibility(View.GONE);
            }
        });
        mEtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query; returning false leaves the event
                // unconsumed, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (checkParams()) {
                        queryUser();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels an in-flight search when the screen is destroyed; a null or already cancelled
        // call is skipped.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        super.onDestroy();
    }

    @Click(resName = {"iv_back"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Returns true only for a non-empty number accepted by CommonUtil.isValidPhoneNumber with "0";
     * each failure shows its own toast and returns false.
     */
    private boolean checkParams() {
        boolean result = false;
        if (isEmptyText(mEtPhone)) {
            MyToastUtils.showToast(R.string.please_enter_phone_number);
        } else if (CommonUtil.isValidPhoneNumber("0", mEtPhone.getText().toString())) {
            result = true;
        } else {
            MyToastUtils.showToast(R.string.enter_correct_phone_number);
        }
        return result;
    }

    private void queryUser() {
        showLoading("");
        PhoneParam param = new PhoneParam(myPrefs.sessionId().get());
        param.setPhone(mEtPhone.getText().toString());
        // Kept in the field rather than a local so that onDestroy can cancel it.
        mCall = userBiz.friendFindOneByPhone(param);
        mCall.enqueue(new MyCallback<FriendDetailsResult>(this, mCall) {
            @Override
            public void onSuccessRequest(FriendDetailsResult result) {
                // Clears before adding, so each search replaces the previous results instead of
                // appending; a null list leaves the set empty and the empty view shown.
                mDataSet.clear();
                if (result.getData().getList() != null) {
                    mDataSet.addAll(result.getData().getList());
                }
                refreshView();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<FriendDetailsResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    private void refreshView() {
        // The adapter wraps mDataSet itself, so after the first search only notifyDataSetChanged
        // is needed to show the refilled list.
        mAdapter = (FriendAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new FriendAdapter(mDataSet, FriendApplyActivity.this);
            mLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (mLv.getEmptyView() == null) {
            mLv.setEmptyView(mEmptyView);
        }
        // Visibility is also set directly, because the text watcher may already have hidden the
        // empty view.
        if (mDataSet.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }

        // Set again on every refresh, replacing the previous listener; the position indexes
        // mDataSet directly.
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFriendDetails(mDataSet.get(position));
            }
        });
    }

    private List<FrindListBean.ListBean> mDataSet = new ArrayList<>();

    /**
     * 显示好友
     */
    private void showFriendDetails(FrindListBean.ListBean bean) {
        // The third-party value is passed as the user name and the id as the contact user id.
        ContactDetailActivity_.intent(this)
                .userName(bean.getThirdParty())//username
                .contactUserID(bean.getId()).start();
    }
}
