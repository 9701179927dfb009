/*
 * Shows one reply as a header and pages in the replies beneath it, and lets the user reply to it,
 * reply to one of its child replies, or delete a child reply. onInit fills the header and starts
 * the first page load. loadReplyList appends each page to the static mData list, which is shared
 * with the list adapter and, after the first successful load, is also the header bean's reply
 * list. childRevert posts a new reply and deleteChildComment deletes one, and both keep mData, the
 * bean's reply count and the title in step. On back, the updated bean and the caller's position
 * are returned as the activity result.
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
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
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

@EActivity(resName = "activity_reply_detail_list")
public class ReplyDetailActivity extends BaseActivity{

    @ViewById(resName = "et_comment")
    EditText et_comment;

    @ViewById(resName = "scrollView")
    ScrollView scrollView;

    @ViewById(resName = "refreshView")
    PtrFrameLayout refreshView;

    @ViewById(resName = "lv")
    NonScrollListView mLv;

    /**
     * The caller's index for this reply; it is sent back unchanged in every result Intent so the
     * caller knows which item to update or remove.
     */
    @Extra
    int groupItemSelectPosition;

    /**
     * Shown in the header and changed in place (reply list and reply count) as replies load or are
     * deleted; onClickView returns it to the caller.
     */
    @Extra
    MomentReplyBean momentReplyBean;
    /**
     * Sent with every list, post and delete request; childRevert posts nothing while it is 0.
     */
    @Extra
    long momentId;

    @ViewById(resName = "emptyView")
    View mEmptyView;

    @ViewById(resName = "ll_comment")
    LinearLayout ll_comment;

    @ViewById(resName = "ll_group_replay")
    LinearLayout ll_group_replay;

    @ViewById(resName = "ll_replay")
    LinearLayout ll_replay;

    @ViewById(resName = "tv_title")
    TextView tv_title;

    @ViewById(resName = "comment_item_userName")
    TextView comment_item_userName;

    @ViewById(resName = "comment_item_time")
    TextView comment_item_time;

    @ViewById(resName = "comment_item_content")
    TextView comment_item_content;

    @ViewById(resName = "comment_item_icon")
    ImageView comment_item_icon;


    private Call<FriendApplyListResult> mCall;
    private Call<StatusResult> mApplyHandleCall;
    private ReplyListCommentAdapter mAdapter;
    /**
     * -1 means the header reply is the target of the next reply; 0 or more is an index into the
     * bean's reply list. It is volatile, so a write from one thread is seen by the others.
     */
    private volatile int mCurrentSelectChildPosition = -1;
    /**
     * Set by onItemComment to the author of the targeted item and sent as the receiver of the next
     * reply.
     */
    private long mCurrentReceivedUserId;
    private String mCommentContent;
    /**
     * Always the header reply's id, so any new reply is attached to the header reply even when a
     * child item is the target.
     */
    private long mCurrentCommentId;
    /**
     * Cleared when the server returns offset 0; onLoadMoreBegin then ends the footer without
     * sending a request.
     */
    private boolean mHasMoreCommentList = true;
    private long id_2;
    /**
     * Header author name, taken from the bean in onInit.
     */
    private String postusername;

    /**
     * Static, so every instance of this activity shares the same list; onInit clears it before the
     * new reply's data is loaded.
     */
    private static final ArrayList<MomentReplyBean> mData = new ArrayList<>();
    /**
     * Next page offset as reported by the server. It starts at 0 and is reset to 0 on
     * pull-to-refresh.
     */
    private int mOffset;
    /**
     * 0 makes the editor hint name the header author; 1 makes it name the selected child reply's
     * author.
     */
    private int requesType = 0;
    private MomentReplyBean mCurrentGroupItemBean;

    @AfterViews
    void onInit() {
        // initCommentEditor hides the editor first, so the input bar is only shown once a reply
        // target is chosen.
        initCommentEditor();
        initRefresh();

        if (momentReplyBean != null){
            momentReplyBean.getReplyComments();
            // Clears the shared static list so child replies of a reply opened earlier do not show
            // under this one.
            mData.clear();
            // id_2 is the comment id for the paging query in loadReplyList; mCurrentCommentId is
            // the parent of new replies in childRevert. Both hold the header reply's id.
            id_2 = momentReplyBean.getId();
            mCurrentCommentId = momentReplyBean.getId();
            postusername = momentReplyBean.getPostusername();
            comment_item_userName.setText(postusername);
            comment_item_time.setText(DateUtils.getFormatTime(momentReplyBean.getCreatedAt()));
            comment_item_content.setText(momentReplyBean.getContent());

        }
        loadIcon(momentReplyBean.getPosticon());
        // The adapter is built once, on the shared mData list, so later changes to mData only need
        // notifyDataSetChanged or refresh to show.
        if (mAdapter == null){
            mAdapter = new ReplyListCommentAdapter(this,mData);
            LogUtils.e(">>>","mAdapter new 了一次");
            mLv.setAdapter(mAdapter);
            mLv.setEmptyView(mEmptyView);
        }
        // On a new instance mOffset is 0, so the first page is asked for and mData is cleared
        // again when it arrives.
        loadReplyList(mOffset);
        mAdapter.setOnCommentActionListener(new ReplyListCommentAdapter.OnCommentActionListener() {

            @Override
            public void onDelete(final int position,final long id) {
                mCurrentSelectChildPosition = position;
                DialogManager dialog = new DialogManager(ReplyDetailActivity.this);
                dialog.setContent(R.string.delete_hint);
                dialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteChildComment(position,id);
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
            public void onComment(int position, long commentId, String postusername) {
                mCurrentSelectChildPosition = position;
                onItemComment(position);
            }
        });
        if (mLv != null){
            mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, final View view, final int position, final long l) {
                    onItemComment(position);
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if(mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        if(mApplyHandleCall != null && !mApplyHandleCall.isCanceled()) {
            mApplyHandleCall.cancel();
        }
        // Hides any loading indicator still open from loadReplyList before the activity is torn
        // down.
        closeLoading();
        super.onDestroy();
    }

    @Click(resName = {"iv_back","ll_replay", "ll_group_replay"})
    void onClickView(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            Intent intent = new Intent();
            // The bean goes back with its updated reply list and count, so the caller can refresh
            // its row without a new request.
            intent.putExtra("object_data", momentReplyBean);
            intent.putExtra("k_object_position", groupItemSelectPosition);
            setResult(RESULT_OK,intent);
            finish();
        } else if (viewId == R.id.ll_replay) {
            onItemComment(-1);
        } else if (viewId == R.id.ll_group_replay) {
            onItemComment(-1);
        }
    }

    /**
     * An empty or null URL loads the bundled avatar directly. Otherwise the same avatar is the
     * placeholder and error image, and both paths crop with GlideRoundTransform. Glide.with on the
     * application context ties the request to the application's lifecycle, not this activity's.
     */
    private void loadIcon(String urlIcon){
        if(TextUtils.isEmpty(urlIcon)) {
            Glide.with(BesafeApplication.applicationContext).load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(this))
                    .into(comment_item_icon);
        } else {
            Glide.with(BesafeApplication.applicationContext).
                    load(urlIcon)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(this))
                    .into(comment_item_icon);
        }

    }

    private void initCommentEditor() {
        // The three TextWatcher callbacks are empty, so only the editor action below responds to
        // input.
        closeDiscussEditor();
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                boolean handled = false;
                // IME_ACTION_SEND is the keyboard's send key; IME_NULL is the value used when the
                // Enter key triggers the action. Either one submits the reply and consumes the
                // event.
                if (EditorInfo.IME_ACTION_SEND == actionId || actionId == EditorInfo.IME_NULL) {
                    mCommentContent = et_comment.getText().toString();
                    if (isEmptyText(et_comment)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        // childRevert reads et_comment's text to build the request, so it must run
                        // before the field is cleared on the next line.
                        childRevert(mCurrentReceivedUserId, mCurrentCommentId);
                        et_comment.setText("");
                        mCommentContent = "";

                    }
                    handled = true;
                }
                return handled;
            }
        });

    }

    private void childRevert(final long receivedUserId,final long commentId) {
        // With momentId 0 nothing is sent and no message is shown. Empty text gives the same
        // prompt as the editor action does.
        if (momentId != 0){
            if (isEmptyText(et_comment)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            }else {
                // The receiver is the author chosen in onItemComment, and the comment id is always
                // the header reply's id.
                MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
                param.setContent(et_comment.getText().toString());
                param.setMomentId(momentId);
                param.setCommentId(commentId);
                param.setReceiveUserId(receivedUserId);
                Call<MomentSaveReplyResult> replyCall = userBiz.momentSaveReply(param);
                replyCall.enqueue(new MyCallback<MomentSaveReplyResult>(ReplyDetailActivity.this,replyCall) {
                    @Override
                    public void onSuccessRequest(MomentSaveReplyResult result) {
                        // Status 1100 is handled by the target. With -1, the server message is
                        // shown and the screen closes with a deletion result. With a child index,
                        // that row is taken out of the list, the same way deleteChildComment does
                        // it.
                        if (result.getStatus() == 1100){
                            String content = result.getMsg();
                            if (mCurrentSelectChildPosition == -1){
                                MyToastUtils.showToast(content);
                                onRemoveCallback();
                            }else if (mCurrentSelectChildPosition >= 0){
                                MyToastUtils.showToast(content);
                                List<MomentReplyBean> replyComments = momentReplyBean.getReplyComments();
                                // After the first load the bean's list is mData itself, so one
                                // remove is enough. Removing twice from the same list would drop a
                                // second row or go past the end.
                                if (mData == replyComments){
                                    mData.remove(mCurrentSelectChildPosition);
                                }else {
                                    mData.remove(mCurrentSelectChildPosition);
                                    replyComments.remove(mCurrentSelectChildPosition);
                                }
                                // The stored count is clamped at 0, so a count of 0 becomes -1
                                // here but is saved as 0. The title shows replyCount before
                                // clamping.
                                long replyCount = momentReplyBean.getReplyCount()-1;
                                if(momentReplyBean.getReplyComments()!=null){
                                    momentReplyBean.setReplyCount(replyCount > 0?replyCount:0);
                                    ArrayList<MomentReplyBean> momentReplyBeanTemp = new ArrayList<>();
                                    momentReplyBeanTemp.addAll(mData);
                                    // Copies mData into the bean's list only when they are
                                    // separate lists. Clearing the list when it is mData itself
                                    // would empty both.
                                    if (momentReplyBean.getReplyComments() != mData) {
                                        momentReplyBean.getReplyComments().clear();
                                        momentReplyBean.getReplyComments().addAll(momentReplyBeanTemp);
                                    }
                                }
                                tv_title.setText(replyCount+"条回复");
                                mAdapter.refresh(mData);
                                mCurrentSelectChildPosition = -1;

                            }
                        }

                        // Status 1 means the reply was saved. The list is reloaded from offset 0,
                        // which clears mData and refills it, so the new reply appears in server
                        // order.
                        if (result != null && result.getStatus() == 1) {
                            MomentReplyData data = result.getData();
                            if (data != null) {
                                data.getObject();
                                loadReplyList(0);
                            }
                        }


                    }

                    @Override
                    public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {

                    }

                    @Override
                    public void afterRequest() {

                        closeDiscussEditor();

                    }
                });
            }
        }
    }

    /**
     * Offset 0 replaces mData with the first page, and any other offset appends to it. Example:
     * the first call returns offset 10, so mOffset becomes 10 and load-more asks for 10. When a
     * reply comes back with offset 0, paging stops.
     */
    private void loadReplyList(final int offset) {
        // The loading indicator opened here is closed by loadComplete when the request succeeds or
        // fails.
        showLoading("");
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        param.setCommentId(id_2);
        param.setOffset(offset);
        Call<MomentMoreReplyResult> call = userBiz.momentMoreReply(param);
        call.enqueue(new MyCallback<MomentMoreReplyResult>(ReplyDetailActivity.this,call) {
            @Override
            public void onSuccessRequest(MomentMoreReplyResult result) {

                List<MomentReplyBean> replyList = null;
                int totalNum = 0;
                // With no data, totalNum stays 0, replyList stays null, and mData, the title and
                // the bean are left unchanged.
                if (result.getData() != null){
                    MomentReply data = result.getData();
                    totalNum = data.getNum();//评论的总条数
                    int offsetResult = data.getOffset();
                    if (offsetResult == 0){
                        mHasMoreCommentList = false;
                    }else {
                        mOffset = offsetResult;
                        mHasMoreCommentList = true;
                    }
                    replyList = data.getList();//当前的评论列表
                }


                if (replyList != null){
                    if (replyList.size() > 0) {
                        for (MomentReplyBean replyBean : replyList) {
                            // Marks a reply as deletable only when its poster is the logged-in
                            // user. The nested loop applies the same rule to replies under each
                            // reply.
                            replyBean.setCanDelete((myPrefs.id().get().longValue() == replyBean.getPostUserId()));
                            //如果当前的这一条回复的回复的数目为大于0,说明回复也进行了多重的回复,遍历之
                            if (replyBean.getReplyComments() != null && replyBean.getReplyComments().size() > 0) {
                                for (MomentReplyBean childReplyBean : replyBean.getReplyComments()) {
                                    childReplyBean.setCanDelete(myPrefs.id().get().longValue() == childReplyBean.getPostUserId());
                                }
                            }
                        }
                    }
                    if (offset == 0){
                        mData.clear();
                    }
                    mData.addAll(replyList);
                    // From here on the bean's reply list is the same object as mData; the delete
                    // and post paths check for this with ==.
                    momentReplyBean.setReplyComments(mData);//设置replycomments的值
                    momentReplyBean.setReplyCount(totalNum);//更新回复的数目
                    tv_title.setText(totalNum+"条回复");
                }


                int hash = mAdapter.hashCode();
                Log.e(">>>","mAdapter :hashCode为："+hash);
                mAdapter.notifyDataSetChanged();

                // Ends the pull header or load-more footer and closes the loading indicator.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MomentMoreReplyResult> call, Throwable t) {

                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * childPosition indexes mData; itemRevertId is the server id of the reply to delete.
     */
    private void deleteChildComment(final int childPosition, long itemRevertId){
        ReplyParam param = new ReplyParam(myPrefs.sessionId().get());
        param.setReplyId(itemRevertId);
        Call<StatusResult> call = userBiz.momentDeleteReply(param);
        call.enqueue(new MyCallback<StatusResult>(ReplyDetailActivity.this,call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Only status 1 changes local state. Then the target resets to the header reply
                // and the row is removed, with the count lowered and clamped at 0.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    mCurrentSelectChildPosition = -1;
                    List<MomentReplyBean> replyComments = momentReplyBean.getReplyComments();
                    // One remove when both names point to the same list; two when the bean still
                    // holds its own list from the caller.
                    if (mData == replyComments){
                        mData.remove(childPosition);
                    }else {
                        mData.remove(childPosition);
                        replyComments.remove(childPosition);
                    }
                    long replyCount = momentReplyBean.getReplyCount()-1;
                    if(momentReplyBean.getReplyComments()!=null){
                        momentReplyBean.setReplyCount(replyCount > 0 ? replyCount : 0);
                        ArrayList<MomentReplyBean> momentReplyBeanTemp = new ArrayList<>();
                        momentReplyBeanTemp.addAll(mData);
                        // Rebuilds the bean's separate list from mData through a temporary copy,
                        // so it ends up with the same rows as the adapter.
                        if (momentReplyBean.getReplyComments() != mData) {
                            momentReplyBean.getReplyComments().clear();
                            momentReplyBean.getReplyComments().addAll(momentReplyBeanTemp);
                        }
                    }
                    tv_title.setText(replyCount+"条回复");
                    mAdapter.refresh(mData);
                }

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });

    }

    /**
     * The list is a NonScrollListView inside scrollView, so both pull checks below look at
     * scrollView instead of the content view the library passes in.
     */
    private void initRefresh() {
        Utils.initPtrFrame(refreshView);

        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is allowed only when scrollView can no longer scroll up, that is, when
                // it is at the bottom.
                return super.checkCanDoLoadMore(frame, scrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                // With no more pages, the footer is closed at once and no request is sent.
                if (mHasMoreCommentList) {
                    loadReplyList(mOffset);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down refresh starts only when scrollView is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh turns paging back on and asks for offset 0, so mData is replaced.
                mHasMoreCommentList = true;
                mOffset = 0;
                loadReplyList(mOffset);
            }
        });
        // A resistance of 1.7 makes the header move slower than the finger. The ratio 1.2 means a
        // pull of 1.2 times the header height is needed to trigger a refresh.
        refreshView.setResistance(1.7f);//阻力
        refreshView.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshView.setDurationToClose(200);
        refreshView.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts when the finger is released, not at the
        // moment the threshold is crossed. The header stays visible while it runs.
        refreshView.setPullToRefresh(false);
        refreshView.setKeepHeaderWhenRefresh(true);

    }

    /**
     * The null check covers calls made before view binding or after the view is gone.
     */
    private void loadComplete() {
        if(refreshView != null) {
            refreshView.refreshComplete();
        }

        closeLoading();
    }

    /**
     * requesType picks the name in the hint: 0 uses the header author, 1 uses the author of the
     * child reply at mCurrentSelectChildPosition. Focus is requested before the keyboard is forced
     * open so typing goes into et_comment.
     */
    private void showDiscussEditor() {
        if (requesType == 0){
            et_comment.setHint("回复 "+(momentReplyBean!=null?momentReplyBean.getPostusername()+" :":"评论:"));
        } else if (requesType == 1){
            // Indexes the bean's reply list with the selected child index, so that list must hold
            // the row the user picked.
            et_comment.setHint("回复 "+(momentReplyBean!=null?momentReplyBean.getReplyComments().get(mCurrentSelectChildPosition).getPostusername()+":":"评论:"));
        }
        ll_comment.setVisibility(View.VISIBLE);
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.findFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
    }

    /**
     * -1 targets the header reply's author with requesType 0. A position of 0 or more targets that
     * child's author in the bean's reply list with requesType 1. After that the editor is shown
     * with the matching hint.
     */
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



    /**
     * Clears the text, hides the keyboard and collapses the input bar. It runs at setup and after
     * each post.
     */
    private void closeDiscussEditor() {
        et_comment.setText("");
        hideSoftKeyBoard(et_comment);
        ll_comment.setVisibility(View.GONE);
    }

    /**
     * Returns the caller's position with object_deleted set to true and closes the screen. The
     * caller reads both extras from the result.
     */
    private void onRemoveCallback() {
        Intent intent = new Intent();
        intent.putExtra("k_object_position", groupItemSelectPosition);
        intent.putExtra("object_deleted", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
