/*
 * Shows one comment as a header above a paged list of its replies, and lets the user reply to the
 * comment or to a listed reply and delete replies. onInit binds the header from the passed bean,
 * attaches an adapter over the static mData list and requests the first page. loadReplyList
 * fetches pages by offset, overwrites the bean's header fields from the server, and keeps mData
 * and the bean's reply list in step. The send key calls childRevert with the receiver and info id
 * chosen by onItemComment, and the back button hands the updated bean back to the caller.
 */
package com.renrevia.app.folk.common.ui.activity;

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
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ReplyListCommentAdapter;
import com.renrevia.app.folk.common.bean.moment.MomentReply;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.bean.moment.MomentReplyData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.InfoReplyParam;
import com.renrevia.app.folk.common.net.param.question.ReplyParam;
import com.renrevia.app.folk.common.net.result.FriendApplyListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.moment.MomentMoreReplyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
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

import retrofit2.Call;

/*
* 评论列表
 */
@EActivity(resName = "activity_reply_detail_list")
public class ReplyInfoDetailActivity extends BaseActivity {

    @ViewById(resName = "refreshView")
    PtrFrameLayout refreshView;

    @ViewById(resName = "scrollView")
    ScrollView scrollView;

    @ViewById(resName = "lv")
    NonScrollListView mLv;

    @ViewById(resName = "ll_comment")
    LinearLayout ll_comment;

    @ViewById(resName = "ll_group_replay")
    LinearLayout ll_group_replay;

    @ViewById(resName = "emptyView")
    View mEmptyView;

    @ViewById(resName = "ll_replay")
    LinearLayout ll_replay;

    @ViewById(resName = "comment_item_icon")
    ImageView comment_item_icon;

    @ViewById(resName = "comment_item_userName")
    TextView comment_item_userName;

    @ViewById(resName = "comment_item_time")
    TextView comment_item_time;

    @ViewById(resName = "comment_item_content")
    TextView comment_item_content;

    @ViewById(resName = "et_comment")
    EditText et_comment;

    @ViewById(resName = "tv_title")
    TextView tv_title;


    /**
     * The top-level comment shown in the header; it is rewritten by each page load and by
     * removals, and returned to the caller on back.
     */
    @Extra
    MomentReplyBean momentReplyBean;


    /**
     * Row index in the calling screen, echoed back unchanged in both result intents.
     */
    @Extra
    int groupItemSelectPosition;

    /**
     * Id of the top-level comment; sent with both the page request and each new reply.
     */
    @Extra
    long commentId;

    /**
     * Used by loadReplyList for both its zero guard and the request; new replies use
     * mCurrentInfoId instead.
     */
    @Extra
    long infoId;


    /**
     * Author name of the top-level comment, shown in the header.
     */
    private String postusername;


    private String mCommentContent;
    private Call<StatusResult> mApplyHandleCall;
    private Call<FriendApplyListResult> mCall;

    /**
     * Reply target: -1 means the top-level comment, and 0 or more is an index into the bean's
     * reply list.
     */
    private volatile int mCurrentSelectChildPosition = -1;
    /**
     * Because it is static, this list is shared by every instance of the activity and outlives
     * each one; onInit clears it only when a bean extra is present.
     */
    private static final ArrayList<MomentReplyBean> mData = new ArrayList<>();
    private ReplyListCommentAdapter mAdapter;
    private long mCurrentInfoId;
    /**
     * User who receives the next reply; set by onItemComment and by each page load that carries
     * the header info.
     */
    private long mCurrentReceivedUserId;


    /**
     * Runs once the views are injected: sets up the editor and pull handler, binds the header,
     * creates the adapter only if none exists, then loads the first page.
     */
    @AfterViews
    void onInit() {
        initCommentEditor();
        initRefresh();

        if (momentReplyBean != null) {
            momentReplyBean.getReplyComments();
            mData.clear();
            // commentId is taken from the bean's id and mCurrentInfoId from the bean's infoId here;
            // a later page load replaces mCurrentInfoId with the server's infoId.
            commentId = momentReplyBean.getId();
            mCurrentInfoId = momentReplyBean.getInfoId();
            postusername = momentReplyBean.getPostusername();
            bindHeaderViews();

        } else {
            // With no bean extra an empty bean stands in, so later setters and getters have an
            // object to work on.
            momentReplyBean = new MomentReplyBean();
        }

        if (mAdapter == null) {
            mAdapter = new ReplyListCommentAdapter(this, mData);
            LogUtils.e(">>>", "mAdapter new 了一次");
            mLv.setAdapter(mAdapter);
            mLv.setEmptyView(mEmptyView);
        }
        // mOffset is still 0 here, so this loads the first page; it does nothing when commentId or
        // infoId is 0.
        loadReplyList(mOffset);


        // Delete first asks for confirmation, and only the dialog's right button sends the
        // request; comment retargets the editor at the reply in that row.
        mAdapter.setOnCommentActionListener(new ReplyListCommentAdapter.OnCommentActionListener() {
            @Override
            public void onDelete(final int position, final long id) {
                // Recorded now so the target row is known if a reply is sent while the dialog is
                // up.
                mCurrentSelectChildPosition = position;
                final DialogManager dialog = new DialogManager(ReplyInfoDetailActivity.this);
                dialog.setContent(R.string.delete_hint);
                dialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteChildComment(position, id);
                        dialog.dismiss();
                    }
                });
                dialog.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }

            @Override
            public void onComment(int position, long commentId, String postusername) {
                mCurrentSelectChildPosition = position;
                onItemComment(position);
            }
        });
        if (mLv != null) {
            // Tapping a row targets that row's author, the same as the adapter's comment action.
            mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemComment(position);
                }
            });
        }



    }

    /**
     * Reads postusername and the bean, so both must be current before each call; page loads update
     * them first.
     */
    private void bindHeaderViews() {
        comment_item_userName.setText(postusername);
        comment_item_time.setText(DateUtils.getYearMonthDayHourMinute(momentReplyBean.getCreatedAt()));
        comment_item_content.setText(momentReplyBean.getContent());
        loadIcon(momentReplyBean.getPosticon());

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending requests so their callbacks do not touch this activity after it is
        // gone.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        if (mApplyHandleCall != null && !mApplyHandleCall.isCanceled()) {
            mApplyHandleCall.cancel();
        }
        // Hides a loading indicator that a page load may have left showing.
        closeLoading();
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "ll_replay", "ll_group_replay"})
    void onClickView(View v) {
        int i = v.getId();
        // Returns the possibly updated bean under "object_data" together with the caller's row
        // index, so the caller can refresh that row.
        if (i == R.id.iv_back) {
            //更新数据，
            Intent intent = new Intent();
            intent.putExtra("object_data", momentReplyBean);
            intent.putExtra("k_object_position", groupItemSelectPosition);
            setResult(RESULT_OK, intent);
            finish();


        } else if (i == R.id.ll_replay) {
            onItemComment(-1);

        } else if (i == R.id.ll_group_replay) {
            onItemComment(-1);
        }
    }

    /**
     * An empty URL loads the default avatar directly; otherwise that avatar is the placeholder and
     * the fallback on error. Both paths apply the rounded transform.
     */
    private void loadIcon(String urlIcon) {
        if (TextUtils.isEmpty(urlIcon)) {
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(this))
                    .into(comment_item_icon);
        } else {
            Glide.with(BesafeApplication.applicationContext)
                    .load(urlIcon)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(this))
                    .into(comment_item_icon);
        }
    }

    /**
     * Only the editor action does any work; the three text watcher methods are empty.
     */
    private void initCommentEditor() {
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
                // IME_NULL covers Enter sent without an IME action, so a hardware Enter also
                // sends. Returning true consumes the key.
                if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_NULL == actionId) {
                    mCommentContent = et_comment.getText().toString();
                    if (isEmptyText(et_comment)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        // childRevert reads the text into its request before it returns, so
                        // clearing the field right after does not change what is sent.
                        childRevert(mCurrentReceivedUserId, mCurrentInfoId);
                        et_comment.setText("");
                        mCommentContent = "";
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Posts the editor text as a reply under commentId, addressed to receivedUserId. It returns
     * silently while InfoId is 0, which is the case before a bean or a page load has supplied one.
     */
    private void childRevert(long receivedUserId, long InfoId) {
        if (InfoId == 0) {

            return;
        }
        // Checked again because this method reads the field itself and does not use the caller's
        // copy.
        if (isEmptyText(et_comment)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }
        InfoReplyParam param = new InfoReplyParam(myPrefs.sessionId().get());
        param.setContent(et_comment.getText().toString());
        param.setInfoId(InfoId);
        param.setCommentId(commentId);
        param.setReceiveUserId(receivedUserId);

        Call<MomentSaveReplyResult> replyCall = userBiz.infoReplyComment(param);

        replyCall.enqueue(new MyCallback<MomentSaveReplyResult>(this, replyCall) {

            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                // When the target is the top-level comment, status 1100 shows the server message
                // and closes the screen through onRemoveCallback, which flags the item as deleted.
                if (result.getStatus() == 1100) {
                    String content = result.getMsg();
                    if (mCurrentSelectChildPosition == -1) {
                        MyToastUtils.showToast(content);
                        onRemoveCallback();
                    } else if (mCurrentSelectChildPosition >= 0) {
                        MyToastUtils.showToast(content);
                        List<MomentReplyBean> listBean = momentReplyBean.getReplyComments();
                        // After a load-more, the bean's list is mData itself, so one remove is
                        // enough; otherwise both lists drop the same index so they stay aligned.
                        if (mData == listBean) {
                            mData.remove(mCurrentSelectChildPosition);
                        } else {
                            mData.remove(mCurrentSelectChildPosition);
                            listBean.remove(mCurrentSelectChildPosition);
                        }
                        long count = momentReplyBean.getReplyCount();
                        count--;
                        if (momentReplyBean.getReplyComments() != null) {
                            momentReplyBean.setReplyCount(count > 0 ? count : 0);
                            // The snapshot of mData becomes the contents of the bean's list
                            // whenever the two lists are distinct objects.
                            ArrayList<MomentReplyBean> momentReplyBeans = new ArrayList<>();
                            momentReplyBeans.addAll(mData);
                            if (momentReplyBean.getReplyComments() != mData) {
                                momentReplyBean.getReplyComments().clear();
                                momentReplyBean.getReplyComments().addAll(momentReplyBeans);
                            }
                        }
                        tv_title.setText(count + "条回复");
                        mAdapter.refresh(mData);
                        mCurrentSelectChildPosition = -1;
                    }
                }
                // Status 1 with data present reloads from offset 0, which replaces the list with
                // the server's current replies.
                if (result != null && result.getStatus() == 1) {
                    MomentReplyData data = result.getData();
                    if (data != null) {
                        data.getObject();
                        loadReplyList(0);

                    }
                }

            }

            // Clears the field and hides the keyboard but leaves the comment bar visible.
            @Override
            public void afterRequest() {
                closeKeyBoard();

            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {

            }

        });
    }

    /**
     * Only affects the hint chosen in showDiscussEditor.
     */
    private int requesType = 0;// 默认0，一级 回复 ，1 二级回复
    /**
     * Cleared when the server returns offset 0; pull to refresh sets it back to true.
     */
    private boolean mHasMoreCommentList = true;

    /**
     * Next offset as reported by the server; load-more passes it back unchanged.
     */
    private int mOffset;

    // 回复列表
    private void loadReplyList(int offset) {
        if (commentId == 0 || infoId==0) {
            return;
        }
        showLoading("");
        InfoReplyParam param = new InfoReplyParam(myPrefs.sessionId().get());
        param.setInfoId(infoId);
        param.setCommentId(commentId);
        param.setOffset(offset);
        Call<MomentMoreReplyResult> call = userBiz.infoReplyMoreReply(param);
        call.enqueue(new MyCallback<MomentMoreReplyResult>(this, call) {

            @Override
            public void onSuccessRequest(MomentMoreReplyResult result) {

                List<MomentReplyBean> list = null;
                int replyCount=0;
                if (result.getData() != null) {
                    MomentReply data = result.getData();
                    int offsetResult = data.getOffset();
                    // The stored offset is left unchanged on the last page; only the flag records
                    // that no pages remain.
                    if (offsetResult == 0) {
                        mHasMoreCommentList = false;
                    } else {
                        mOffset = offsetResult;
                    }
                    //  评论详情类
                    MomentReply.InfoBean infoBean = data.getInfoBean();
                    // The info block overwrites the header bean, sets the reply target to the
                    // comment's author, rebinds the header and opens the editor with the keyboard,
                    // on every page load that carries it.
                    if (infoBean != null) {
                        momentReplyBean.setReplyCount(infoBean.getReplyCount());
                        momentReplyBean.setInfoId(infoBean.getInfoId());
                        momentReplyBean.setPosticon(infoBean.getPosticon());
                        momentReplyBean.setContent(infoBean.getContent());
                        momentReplyBean.setReplyCount(infoBean.getReplyCount());
                        momentReplyBean.setCreatedAt(infoBean.getCreatedAt());
                        momentReplyBean.setPostusername(infoBean.getPostusername());
                        momentReplyBean.setPostUserId(infoBean.getUserId());
                        momentReplyBean.setId(infoBean.getCommentId());
                        momentReplyBean.setMomentId(infoBean.getInfoId());
                        replyCount = infoBean.getReplyCount();
                        mCurrentInfoId = infoBean.getInfoId();
                        postusername = momentReplyBean.getPostusername();

                        mCurrentReceivedUserId = infoBean.getUserId();
                        bindHeaderViews();
                        requesType = 0;
                        showDiscussEditor();

                    }
                    list = data.getList();

                }

                if (list != null) {

                    if (list.size() > 0) {
                        // Each reply copies its userId into postUserId and can be deleted only
                        // when that id matches the logged-in user's id; nested replies are
                        // compared on their postUserId as received.
                        for (MomentReplyBean replyBean : list) {
                            replyBean.setPostUserId(replyBean.getUserId());
                            boolean canDelete = myPrefs.id().get() == replyBean.getPostUserId() ? true : false;
                            replyBean.setCanDelete(canDelete);
                            if (replyBean.getReplyComments() != null && replyBean.getReplyComments().size() > 0) {
                                for (MomentReplyBean children : replyBean.getReplyComments()) {
                                    children.setCanDelete(myPrefs.id().get() == children.getPostUserId());
                                }
                            }
                        }
                    }
                    // A page at offset 0 replaces the contents of both lists; a bean without a
                    // list takes the server's list object itself.
                    if (offset == 0) {
//                        刷新
                        mData.clear();
                        mData.hashCode();
                        mData.addAll(list);
                        if (momentReplyBean.getReplyComments() != null) {
                            momentReplyBean.getReplyComments().clear();
                            momentReplyBean.getReplyComments().addAll(list);
                        } else {
                            momentReplyBean.setReplyComments(list);
                        }
                    } else {
                        mData.addAll(list);
                        if (momentReplyBean.getReplyComments() != null && momentReplyBean.getReplyComments() != mData && momentReplyBean.getReplyComments().size() > 0) {
                            momentReplyBean.getReplyComments().addAll(list);
                        } else {
                            momentReplyBean.setReplyComments(list);
                        }
                        momentReplyBean.setReplyComments(mData);
                    }
                    // replyCount stays 0 when the response has no info block, so the bean and the
                    // title then show 0.
                    momentReplyBean.setReplyCount(replyCount);
                    tv_title.setText(replyCount + "条回复");

                }
                int i = mAdapter.hashCode();
                Log.e(">>>", "mAdapter :hashCode为：" + i);
                // Redraws the list after the in-place changes to mData.
                mAdapter.notifyDataSetChanged();

                // Ends the pull indicator and hides the loading indicator; the failure path does
                // the same.
                loadComplete();

            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<MomentMoreReplyResult> call, Throwable t) {
                loadComplete();
            }


        });

    }

    /**
     * Deletes one reply by id. On status 1 it removes childPosition from both lists, lowers the
     * count (stored as no less than 0), updates the title and clears the reply target.
     */
    private void deleteChildComment(final int childPosition, long itemRevertId) {
        ReplyParam param = new ReplyParam(myPrefs.sessionId().get());
        param.setReplyId(itemRevertId);
        Call<StatusResult> call = userBiz.infoReplyDeleteReply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    mCurrentSelectChildPosition = -1;

                    List<MomentReplyBean> listBean = momentReplyBean.getReplyComments();
                    // The same shared-list check as in childRevert keeps one row from being
                    // removed twice from the same list.
                    if (mData == listBean) {
                        mData.remove(childPosition);
                    } else {
                        mData.remove(childPosition);
                        listBean.remove(childPosition);
                    }
                    long count = momentReplyBean.getReplyCount();
                    count--;
                    if (momentReplyBean.getReplyComments() != null) {
                        momentReplyBean.setReplyCount(count > 0 ? count : 0);
                        ArrayList<MomentReplyBean> momentReplyBeans = new ArrayList<>();
                        momentReplyBeans.addAll(mData);
                        if (momentReplyBean.getReplyComments() != mData) {
                            momentReplyBean.getReplyComments().clear();
                            momentReplyBean.getReplyComments().addAll(momentReplyBeans);
                        }
                    }

                    tv_title.setText(count + "条回复");
                    mAdapter.refresh(mData);
                }

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

            }


        });
    }


    /**
     * Pull checks measure the outer scrollView rather than the frame's content view, because the
     * list sits inside it at full height.
     */
    private void initRefresh() {
        Utils.initPtrFrame(refreshView);

        refreshView.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, scrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no pages left, load-more just ends the indicator without sending a request.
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
                // Refresh starts again from offset 0 and allows load-more once more.
                mHasMoreCommentList = true;
                mOffset = 0;
                loadReplyList(mOffset);
            }
        });
        // Refresh needs a pull of 1.2 times the header height, and with pull-to-refresh off it
        // starts on release. The header stays shown while loading, and durations are in
        // milliseconds.
        refreshView.setResistance(1.7f);
        refreshView.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshView.setDurationToClose(200);
        refreshView.setDurationToCloseHeader(1000);
        refreshView.setPullToRefresh(false);
        refreshView.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Safe to call several times; it hides the indicators and changes no data.
     */
    private void loadComplete() {
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
        closeLoading();
    }


    /**
     * The hint names the top-level author for type 0, or the selected reply's author for type 1
     * when a row is targeted. The bar is then shown, focused, and the soft keyboard is forced
     * open.
     */
    private void showDiscussEditor() {
        if (requesType == 0) {
            et_comment.setHint("回复 " + (momentReplyBean != null ? momentReplyBean.getPostusername() + " :" : "评论:"));
        } else if (requesType == 1 && mCurrentSelectChildPosition != -1) {
            // The index is read from the bean's reply list, so it must be valid in that list and
            // not only in mData.
            et_comment.setHint("回复 " + (momentReplyBean != null ? momentReplyBean.getReplyComments().get(mCurrentSelectChildPosition).getPostusername() + ":" : "评论:"));
        }
        ll_comment.setVisibility(View.VISIBLE);
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.findFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
    }

    // 回复item时候--有评论
    private void onItemComment(int chidlPosition) {
        mCurrentSelectChildPosition = chidlPosition;
        if (mCurrentSelectChildPosition == -1) {
            mCurrentReceivedUserId = momentReplyBean.getPostUserId();
            requesType = 0;
        } else if (mCurrentSelectChildPosition >= 0) {
            mCurrentReceivedUserId = momentReplyBean.getReplyComments().get(mCurrentSelectChildPosition).getPostUserId();
            requesType = 1;
        }

        showDiscussEditor();

    }

    private void closeKeyBoard() {
        et_comment.setText("");
        hideSoftKeyBoard(et_comment);
    }

    /**
     * Unlike closeKeyBoard, this also hides the comment bar.
     */
    private void closeDiscussEditor() {

        et_comment.setText("");
        hideSoftKeyBoard(et_comment);
        ll_comment.setVisibility(View.GONE);
    }

    /**
     * Tells the caller through "object_deleted" that the item at its row is gone, then closes
     * without sending the bean.
     */
    private void onRemoveCallback() {
        Intent intent = new Intent();
        intent.putExtra("k_object_position", groupItemSelectPosition);
        intent.putExtra("object_deleted", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
