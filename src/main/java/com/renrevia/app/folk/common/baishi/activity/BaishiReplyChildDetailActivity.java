/*
 * Shows one reply, passed in as an extra, in a header row and loads the replies under it into a
 * list page by page, where the user can post a new reply or delete their own entries. onInit fills
 * the header, builds the adapter once and loads the first page. Pull-to-refresh and load-more both
 * go through loadReplyList using the paging state mOffset and mHasMoreCommentList. Sending from
 * the editor calls childRevert, which reloads from offset 0. Deletes go through
 * deleteChildComment, which either drops one row or, for the header reply, finishes with a
 * "deleted" result. The static mData list is the adapter's backing data, and changes are also
 * broadcast under the "update_baishi" event tag.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.adapter.QaSubReplyListAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListResult;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.baishi.bean.QaSubReplyListRequestBean;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.question.QuestionDelReplyParam;
import com.renrevia.app.folk.common.net.result.FriendApplyListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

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
import org.simple.eventbus.EventBus;

import retrofit2.Call;

/**
 * 回复详情：显示一条回复及其子回复列表
 */
@EActivity(resName = "activity_reply_detail_list")
public class BaishiReplyChildDetailActivity extends BaseDetailsActivity {
    /**
     * Both pull checks test scrollView rather than the content view the library passes in, because
     * the list is a NonScrollListView placed inside that scroll view.
     */
    @ViewById(resName = "refreshView")
    PtrFrameLayout refreshView;
    @ViewById(resName = "lv")
    NonScrollListView mLv;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "et_comment")
    EditText et_comment;
    @ViewById(resName = "ll_comment")
    LinearLayout ll_comment;
    @ViewById(resName = "scrollView")
    ScrollView scrollView;
    @Extra
    long momentId;
    /**
     * 二级评论 id_2;
     */
    private long id_2;
    /**
     * 二级评论 发布内容
     */
    @Extra
    QaBean momentReplyBean;
    /**
     * 一级 评论位置，如果删除动态 需要  删除列表中 对应的项
     */
    @Extra
    int groupItemSelectPosition;
    /**
     * Being static, this list is shared by every instance of the activity and outlives each one.
     * onInit clears it only when momentReplyBean is non-null, and loadReplyList clears it on an
     * offset-0 load. The adapter is given this same list, so changing it and then notifying the
     * adapter updates the screen.
     */
    private static final ArrayList<QaBean> mData = new ArrayList<QaBean>();
    /**
     * A value of -1 targets the header reply; a value of 0 or more is an index into mData.
     */
    private volatile int mCurrentSelectChildPosition = -1;
    @ViewById(resName = "comment_item_userName")
    TextView comment_item_userName;
    @ViewById(resName = "comment_item_icon")
    ImageView comment_item_icon;
    @ViewById(resName = "comment_item_time")
    TextView comment_item_time;
    @ViewById(resName = "comment_item_content")
    TextView comment_item_content;
    @ViewById(resName = "ll_group_replay")
    LinearLayout ll_group_replay;

    /**
     * Holds the next page offset returned by the server; it starts at 0 and is reset to 0 by
     * pull-to-refresh.
     */
    private int mOffset;
    /**
     * This is assigned only from the header reply's id. New replies are therefore always posted
     * under the header reply, whichever row was tapped.
     */
    private long mCurrentCommentId;
    private long mCurrentReceivedUserId;
    private Call<FriendApplyListResult> mCall;
    private QaSubReplyListAdapter mAdapter;
    private String postusername;


    @ViewById(resName = "tv_title")
    TextView tv_title;
    /**
     * Cleared when the server answers with offset 0, after which load-more only stops the
     * animation.
     */
    private boolean mHasMoreCommentList = true;
    private int requesType = 0;// 0 回复主评论，1 回复二级评论


    @AfterViews
    void onInit() {
        // Runs before anything else so the input bar starts hidden and empty.
        initCommentEditor();
        initRefresh();
        if (momentReplyBean != null) {
            mData.clear();
            id_2 = momentReplyBean.id;
            mCurrentCommentId = momentReplyBean.id;
            postusername = momentReplyBean.postUserName;
            comment_item_userName.setText(postusername);
            comment_item_time.setText(DateUtils.getFormatTime(momentReplyBean.createdAt));
            comment_item_content.setText(momentReplyBean.content);
            // The options icon appears only when the logged-in user's id equals the header reply's
            // author id.
            if (myPrefs.id().get() == momentReplyBean.getPostUserId()) {
                setRight1SRC(R.drawable.ic_details);
            }
        }
        tv_title.setText("回复");
        loadIcon(momentReplyBean.postUserIcon);
        comment_item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.jumpToContactDetail(mActivity, momentReplyBean.getPostUserId());
            }
        });
        // The null check keeps a single adapter bound to mData for the life of this instance.
        if (mAdapter == null) {
            mAdapter = new QaSubReplyListAdapter(this, mData);
            LogUtils.e(">>>", "mAdapter new 了一次");
            mLv.setAdapter(mAdapter);
            mLv.setEmptyView(mEmptyView);
        }

        // On first entry mOffset is still 0, so this load replaces any leftover rows in the shared
        // mData.
        loadReplyList(mOffset);
        // 评论点击事件
        mAdapter.setOnCommentActionListener(new QaSubReplyListAdapter.OnCommentActionListener() {
            @Override
            public void onDelete(final int position, final long id) {
                mCurrentSelectChildPosition = position;
                final DialogManager dialog = new DialogManager(BaishiReplyChildDetailActivity.this);
                dialog.setContent(R.string.delete_hint);
                dialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // deleteChildComment takes the row position so it can remove that row
                        // locally once the server confirms.
                        deleteChildComment(position, id);
                        dialog.dismiss();

                    }
                });
                dialog.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onComment(final int position, final long commentId, String postusername) {
                mCurrentSelectChildPosition = position;
                onItemComment(position);
            }
        });

        if (mLv != null) {
            // Tapping a row opens the editor addressed to that row's author.
            mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    onItemComment(position);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels mCall when it is set and still running, then hides the loading indicator before
        // the base class tears down.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        closeLoading();
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "iv_right1", "ll_group_replay"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            Intent intent = new Intent();
            // Returns the possibly changed bean, including its reduced childTotal, along with its
            // position so the caller can refresh that row.
            intent.putExtra("object_data", momentReplyBean);
            intent.putExtra("k_object_position", groupItemSelectPosition);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.ll_group_replay) {
            onItemComment(-1);
        } else if (id == R.id.iv_right1) {
            toggleOptions();
        }
    }

    private void toggleOptions() {
        if (momentReplyBean != null) {
            // The boolean tells the options dialog whether the current user wrote the header
            // reply.
            showRuralOptionDialog(myPrefs.id().get() == momentReplyBean.getPostUserId(), new OptionCallback() {
                @Override
                public void onCallback(int position, MomentOption momentOption) {
                    if (momentOption.getOptionType() == MomentOption.OptionType.Delete) {
                        showDeleteDialog(momentReplyBean, 0, new OnDataCallback<QaBean>() {
                            @Override
                            public void onDelete(QaBean momentBean) {
                                // Position -1 tells deleteChildComment that the header reply
                                // itself (id_2) is being deleted.
                                deleteChildComment(-1, id_2);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * An empty URL loads the bundled avatar. Otherwise the URL is loaded with that avatar as
     * placeholder and error image, and both cases are cropped to a circle.
     */
    private void loadIcon(String urlIcon) {
        if (TextUtils.isEmpty(urlIcon)) {
            Glide.with(this).load(R.drawable.ic_avatar).bitmapTransform(new GlideCircleTransform(this)).into(comment_item_icon);
        } else {
            Glide.with(this).load(urlIcon).error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar).bitmapTransform(new GlideCircleTransform(this)).into(comment_item_icon);
        }
    }

    //    初始化评论编辑框
    private void initCommentEditor() {
        closeDiscussEditor();
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both the send action and IME_NULL (an Enter key event) submit the text; any
                // other action is left for the system to handle.
                if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_NULL == actionId) {
                    if (isEmptyText(et_comment)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        // childRevert reads the text before this line clears it, since the field
                        // is read synchronously when the request is built.
                        childRevert(mCurrentCommentId);
                        et_comment.setText("");
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    // 执行二级评论操作
    private void childRevert(final long commentId) {
        // id_2 is 0 when no header bean was supplied, and then nothing is posted.
        if (id_2 == 0) {
            return;
        }
        if (isEmptyText(et_comment)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }
        QaReplyCreateRequestBean param = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
        param.content = et_comment.getText().toString();
        param.id = commentId;
        Call<QaSaveReplyResult> replyCall = userBiz.qa_subReply_create(param);
        replyCall.enqueue(new MyCallback<QaSaveReplyResult>(this, replyCall) {
            @Override
            public void afterRequest() {
                // Runs whatever the outcome, so the input bar always closes after a send.
                closeDiscussEditor();
            }

            @Override
            public void onSuccessRequest(QaSaveReplyResult result) {
                // Both branches reload from offset 0, which clears mData and refills it so the new
                // reply shows up.
                if (result.getStatus() == 1100) {
                    result.getMsg();
                    loadReplyList(0);
                } else {
                    loadReplyList(0);
                }
                // Tells other listeners registered for the "update_baishi" tag that the reply data
                // changed.
                EventBus.getDefault().post("", "update_baishi");
            }

            @Override
            public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {
            }
        });
    }

    /**
     * Requests one page of replies under id_2 starting at offset, with onlyChildNode set to 0, and
     * shows a loading indicator until loadComplete runs.
     */
    private void loadReplyList(final int offset) {
        showLoading("");
        QaSubReplyListRequestBean param = new QaSubReplyListRequestBean(myPrefs.sessionId().get(), offset);
        param.id = id_2;
        param.onlyChildNode = 0;
        Call<QaReplyListResult> call = userBiz.qa_subReply_list(param);
        call.enqueue(new MyCallback<QaReplyListResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(QaReplyListResult result) {
                List<QaBean> list = null;
                if (result.getData() != null) {
                    int offsetResult = result.getData().offset;
                    // The server's offset is the next one to request, and 0 means no more pages.
                    // For example, if a load at 0 returns 20, mOffset becomes 20 and the next
                    // load-more asks for 20. If that call returns 0, mHasMoreCommentList becomes
                    // false.
                    if (offsetResult == 0) {
                        mHasMoreCommentList = false;
                    } else {
                        mOffset = offsetResult;
                        mHasMoreCommentList = true;
                    }
                    list = result.getData().list;
                }
                if (list != null) {
                    if (list.size() > 0) {
                        for (QaBean reply : list) {
                            // canDelete is set only on the current user's own entries, at this
                            // level and one level of children, so the adapter can offer delete
                            // just for them.
                            reply.canDelete = myPrefs.id().get() == reply.postUserId;
                            if (reply.children != null && reply.children.size() > 0) {
                                List<QaBean> childs = reply.children;
                                for (QaBean childReplyBean : childs) {
                                    childReplyBean.canDelete = myPrefs.id().get() == childReplyBean.postUserId;
                                }
                            }
                        }
                    }
                    // A first-page load replaces the rows; any later page is appended after them.
                    if (offset == 0) {
                        mData.clear();
                    }
                    mData.addAll(list);
                }
                // The adapter is notified even when the list is null, in which case mData is left
                // as it was.
                int h = mAdapter.hashCode();
                Log.e(">>>", "mAdapter :hashCode为：" + h);
                mAdapter.notifyDataSetChanged();
                // Also called on failure, so the refresh header and the loading dialog never stay
                // open.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaReplyListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * A childPosition of -1 means the header reply. Any other value is the index in mData to drop
     * after the server reports success.
     */
    private void deleteChildComment(final int childPosition, final long itemRevertId) {
        QuestionDelReplyParam param = new QuestionDelReplyParam(myPrefs.sessionId().get());
        param.setQuestionReplyId(itemRevertId);
        Call<StatusResult> call = userBiz.questionDeleteReply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                // Only status 1 counts as success; any other response leaves the list untouched.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    // When the header reply is gone, onRemoveCallback reports the deletion to the
                    // caller before the screen closes.
                    if (childPosition == -1) {
                        EventBus.getDefault().post("", "update_baishi");
                        onRemoveCallback();
                        finish();
                        return;
                    }

                    mCurrentSelectChildPosition = -1;
                    // Removes by index, so it relies on mData not having changed since the dialog
                    // opened for that position.
                    mData.remove(childPosition);
                    // The count is lowered and clamped at 0: 3 becomes 2, and 0 stays 0.
                    momentReplyBean.childTotal = (momentReplyBean.childTotal - 1) <= 0 ? 0 : (momentReplyBean.childTotal - 1);
                    mAdapter.refresh(mData);
                }
                // Sent for every response that reaches onSuccessRequest, even when the status is
                // not 1.
                EventBus.getDefault().post("", "update_baishi");
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

            }
        });

    }

    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        // Both checks are done against scrollView, because the list itself never scrolls.
        refreshView.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, scrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, only the load-more animation is stopped.
                if (mHasMoreCommentList) {
                    loadReplyList(mOffset);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the paging state makes the load below start from the first page, which
                // replaces mData.
                mOffset = 0;
                mHasMoreCommentList = true;
                loadReplyList(mOffset);
            }
        });
        // Resistance 1.7 slows the pull. The header must be pulled to 1.2 times its height, and
        // refresh starts on release rather than during the pull. The header stays shown while
        // loading and closes with the 200 ms and 1000 ms durations.
        refreshView.setResistance(1.7F);
        refreshView.setRatioOfHeaderHeightToRefresh(1.2F);
        refreshView.setDurationToClose(200);
        refreshView.setDurationToCloseHeader(1000);
        refreshView.setPullToRefresh(false);
        refreshView.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
        closeLoading();
    }

    private void showDiscussEditor() {
        // The hint names the reply's target: the header author for type 0, or the selected row's
        // author for type 1.
        if (requesType == 0) {
            et_comment.setHint("回复 " + (momentReplyBean == null ? "评论:" : momentReplyBean.postUserName + " :"));
        } else if (requesType == 1) {
            // mCurrentSelectChildPosition must be a valid mData index here, which onItemComment
            // ensures by setting type 1 only for positions of 0 or more.
            et_comment.setHint("回复 " + (momentReplyBean == null ? "评论:" : mData.get(mCurrentSelectChildPosition).postUserName + ":"));
        }

        ll_comment.setVisibility(View.VISIBLE);
        //获取焦点
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.findFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED makes the soft keyboard appear even though focus was set in code rather than
        // by a touch.
        inputManager.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);

    }

    // -1 回复主评论，>= 0 回复对应位置的二级评论
    private void onItemComment(int chidlPosition) {
        // Records the target user and the request type used for the editor hint. The reply itself
        // is still sent with mCurrentCommentId.
        mCurrentSelectChildPosition = chidlPosition;
        if (mCurrentSelectChildPosition == -1) {
            mCurrentReceivedUserId = momentReplyBean.postUserId;
            requesType = 0;
        } else if (mCurrentSelectChildPosition >= 0) {
            mCurrentReceivedUserId = mData.get(mCurrentSelectChildPosition).postUserId;
            requesType = 1;
        }

        showDiscussEditor();
    }

    private void closeDiscussEditor() {
        // The text is cleared before the bar is hidden, so a reopened editor starts empty.
        et_comment.setText("");
        hideSoftKeyBoard(et_comment);
        ll_comment.setVisibility(View.GONE);
    }

    private void onRemoveCallback() {
        // The result carries the caller's row position and object_deleted=true so the caller can
        // remove that row.
        Intent intent = new Intent();
        intent.putExtra("k_object_position", groupItemSelectPosition);
        intent.putExtra("object_deleted", true);
        setResult(RESULT_OK, intent);
        finish();

    }
}
