/*
 * Shows one answer to a question with its child replies, and lets the user like the answer, delete
 * it or a child, and post a child reply. onInit fills the header from the questionReplyBean extra,
 * binds the list adapter to the static mData, and requests the first page through loadReplyList;
 * pull-to-refresh and load-more call that same method with mOffset. Local edits change both mData
 * and the bean's children list and set dataChange, which back() uses to return the changed bean
 * through setResult; deleting the whole answer instead returns a deleted flag. onItemComment picks
 * the reply target (-1 for the answer itself) before the editor opens, and the editor's send
 * action posts under that target.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.QuestionCommentListAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.group.question.QuestionCommentOfReplyListData;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.QuestionChildReplyParam;
import com.renrevia.app.folk.common.net.param.QuestionCommentsListParam;
import com.renrevia.app.folk.common.net.param.question.QuestionDelReplyParam;
import com.renrevia.app.folk.common.net.param.question.ReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.FriendApplyListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.QuestionCommentOfReplyListResult;
import com.renrevia.app.folk.common.net.result.question.QuestionReplyChildResult;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.EditTextManager;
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

@EActivity(resName = "activity_reply_question_detail_list")
public class ReplyQuestionDetailActivity extends BaseActivity {

    @ViewById(resName = "iv_best_answer")
    ImageView iv_best_answer;

    @ViewById(resName = "ll_adopt")
    LinearLayout ll_adopt;

    @ViewById(resName = "iv_avatar")
    ImageView iv_avatar;

    @ViewById(resName = "iv_like")
    ImageView iv_like;

    @ViewById(resName = "tv_name")
    TextView tv_name;

    @ViewById(resName = "tv_time")
    TextView tv_time;

    @ViewById(resName = "ll_reply")
    LinearLayout ll_reply;

    @ViewById(resName = "ll_replay_delete")
    LinearLayout ll_replay_delete;

    @ViewById(resName = "ll_like")
    LinearLayout ll_like;

    @ViewById
    TextView tv_content;
    /**
     * Must be non-null: loadIcon, onItemComment and the request callbacks read it without a null
     * check, even though onInit guards the header fill.
     */
    @Extra
    QuestionBeanDetail.ReplyBean questionReplyBean;
    /**
     * Works with resolved to show the adopt control: it shows only when isOwn is true and resolved
     * is false.
     */
    @Extra
    boolean isOwn;
    @Extra
    boolean resolved;
    @Extra
    long questionId;

    @ViewById
    PtrFrameLayout refreshView;
    @ViewById
    ScrollView scrollView;
    @ViewById
    GridView gv_images;
    @ViewById(resName = "tv_title")
    TextView tv_title;
    @ViewById(resName = "ll_comment")
    LinearLayout ll_comment;
    @ViewById(resName = "et_comment")
    EditText et_comment;
    @ViewById(resName = "lv")
    NonScrollListView mLv;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    private QuestionCommentListAdapter mAdapter;
    private String mCommentContent;
    /**
     * Reply id that the next child reply is posted under. It starts as the answer id in onInit and
     * is replaced by onItemComment. childRevert does nothing while it is 0.
     */
    private long mCurrentCommentId;
    /**
     * Poster of the current reply target, recorded by onItemComment and passed to childRevert.
     */
    private long mCurrentReceivedUserId;
    /**
     * Id of the shown answer, copied from the bean in onInit. It is the reply id for every list
     * page, for the whole-answer delete and for replies aimed at the answer itself.
     */
    private long id_2;
    /**
     * Static, so one list is shared by every instance of this activity. The adapter is built over
     * it, so loadReplyList and the delete paths change what the list shows by mutating this
     * object. It can also become the very list held as the bean's children, which is why removals
     * compare references first.
     */
    private static final ArrayList<QuestionBeanDetail.ReplyBean.ChildrenBean> mData = new ArrayList<>();
    /**
     * -1 targets the answer itself; 0 or more indexes a child in mData and the bean's children. It
     * is set by onItemComment or the adapter callbacks and read when a request returns.
     */
    private volatile int mCurrentSelectChildPosition = -1;
    private String postusername;
    private Call<FriendApplyListResult> mCall;
    /**
     * Position of this answer in the caller's list. It is echoed back under k_object_position in
     * both result intents so the caller can find the item.
     */
    @Extra
    int groupItemSelectPosition;

    /**
     * Cleared when the server answers with offset 0. onLoadMoreBegin then only ends the animation
     * instead of requesting. Pull-to-refresh sets it back to true.
     */
    private boolean mHasMoreCommentList = true;
    /**
     * Paging cursor taken from the server's response, not a count kept here. If a page comes back
     * with offset 20, the next load-more asks with offset 20.
     */
    private int mOffset = 0;
    private MomentReplyBean mCurrentGroupItemBean;
    private Call<StatusResult> mApplyHandleCall;
    /**
     * showDiscussEditor reads this to choose whose name goes into the hint.
     */
    private int requesType = 0;//0 代表回复问题  1代表回复回复
    /**
     * Set after a successful like, delete or list load. back() reports a result to the caller only
     * when it is true.
     */
    private volatile boolean dataChange = false;


    /**
     * Runs once after injection, in order: the editor is hidden and wired, the refresh frame is
     * set up, the header is filled, the adapter is bound to mData, and only then is the first page
     * requested, so the response has an adapter to notify.
     */
    @AfterViews
    void onInit() {
        initCommentEditor();
        tv_title.setText("回复");
        initRefresh();
        if (questionReplyBean != null) {

            questionReplyBean.getChildren();
            // Needed because mData is static and may still hold children from an earlier screen.
            mData.clear();
            id_2 = (questionReplyBean.getId());
            // Starting with the answer id means sending from the editor before any target is
            // chosen replies to the answer.
            mCurrentCommentId = (questionReplyBean.getId());
            postusername = (questionReplyBean.getPostUserName());
            tv_name.setText(postusername);
            tv_time.setText(DateUtils.getFormatTime(questionReplyBean.getCreatedAt()));
            tv_content.setVisibility(TextUtils.isEmpty(questionReplyBean.getContent()) ? View.GONE : View.VISIBLE);
            tv_content.setText(questionReplyBean.getContent());
            ll_replay_delete.setVisibility(questionReplyBean.isCanDelete() ? View.VISIBLE : View.GONE);
            // An adopted value of 1 shows the best-answer badge; any other value hides it.
            boolean adoted = questionReplyBean.getAdopted() == 1;
            iv_best_answer.setVisibility(adoted ? View.VISIBLE : View.GONE);//最佳答案
            // The adopt control shows only while isOwn is true and resolved is false. All other
            // combinations hide it.
            if (isOwn) {
                ll_adopt.setVisibility(resolved ? View.GONE : View.VISIBLE);
            } else {
                ll_adopt.setVisibility(View.GONE);
            }
            iv_like.setSelected(questionReplyBean.getLiked() == 1 ? true : false);
            AttachmentData attachment = questionReplyBean.getAttachment();
            List<Attachment> images = null;
            if (attachment != null) {
                images = attachment.getImages();
            }
            // images stays null when there is no attachment, and setImageData then hides the grid.
            setImageData(images);
        }
        loadIcon(questionReplyBean.getPostUserIcon());
        // The adapter is created only once per instance; later runs reuse it.
        if (mAdapter == null) {
            mAdapter = new QuestionCommentListAdapter(this, mData);
            LogUtils.e(">>>", "mAdapter new 了一次");
            mLv.setAdapter(mAdapter);
            mLv.setEmptyView(mEmptyView);

        }
        // mOffset is 0 here, so the response replaces mData rather than appending to it.
        loadReplyList(mOffset, id_2);
        // Adapter callbacks: delete asks for confirmation before calling deleteChildComment with
        // isDeletedAll false, and comment opens the editor aimed at that child.
        mAdapter.setOnCommentActionListener(new QuestionCommentListAdapter.OnCommentActionListener() {
            @Override
            public void onDelete(final int position, final long id) {
                mCurrentSelectChildPosition = position;
                final DialogManager dialog = new DialogManager(ReplyQuestionDetailActivity.this);
                dialog.setContent(R.string.delete_hint);
                dialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position and id are captured when the row is tapped. On success the
                        // local removal uses this captured position.
                        deleteChildComment(position, id, false);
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
            public void onComment(final int position, final long commentId, String postusername) {
                mCurrentSelectChildPosition = position;
                onItemComment(position);
            }
        });

        if (mLv != null) {
            // A row tap opens the editor aimed at that child, the same as the adapter's comment
            // callback.
            mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    onItemComment(position);
                }
            });
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When dataChange is set, onChangeCallback sets the result and finishes before the base back
     * handling runs. Otherwise no result is set here.
     */
    @Override
    public void back() {
        if (dataChange) {
            onChangeCallback();
        }
        super.back();
    }

    /**
     * Cancels any pending calls held in the two fields and closes the loading dialog before the
     * activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        if (mApplyHandleCall != null && !mApplyHandleCall.isCanceled()) {
            mApplyHandleCall.cancel();
        }
        closeLoading();
        super.onDestroy();
    }

    /**
     * Dispatches the header controls by view id. Delete removes the whole answer with isDeletedAll
     * true, so success finishes with a deleted result. Reply and group reply both target the
     * answer with position -1. Like toggles the answer's like.
     */
    @Click(resName = {"ll_replay_delete", "ll_group_replay", "ll_reply", "ll_like"})
    void onClickView(View view) {
        int id = view.getId();
        if (id != R.id.iv_back) {
            if (id == R.id.ll_replay_delete) {
                deleteChildComment(-1, id_2, true);
            } else if (id == R.id.ll_reply) {
                onItemComment(-1);
            } else if (id == R.id.ll_group_replay) {
                onItemComment(-1);
            } else if (id == R.id.ll_like) {
                sendLike(groupItemSelectPosition, questionReplyBean);
            }
        }
    }

    /**
     * Toggles the like on the server and flips local state only after a status 1 response. Liked 0
     * becomes 1 and the total rises by one; liked 1 becomes 0 and the total falls by one. For
     * example, liked 0 with a total of 5 gives liked 1 with a total of 6. From onClickView, bean
     * is the same object as questionReplyBean, so reading from one and writing to the other stay
     * consistent.
     */
    private void sendLike(final int position, Object categoryData) {
        if (categoryData != null && categoryData instanceof QuestionBeanDetail.ReplyBean) {
            final QuestionBeanDetail.ReplyBean bean = (QuestionBeanDetail.ReplyBean) categoryData;
            ReplyParam param = new ReplyParam(myPrefs.sessionId().get());
            param.setReplyId(bean.getId());
            Call<EmptyResult> call = userBiz.questionReplyLike(param);
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    // Any other status leaves the local like state and icon unchanged.
                    if (result.getStatus() != 1) {
                        return;
                    }
                    if (questionReplyBean != null && bean != null) {

                        int likedOld = bean.getLiked();
                        int likedTotalOld = bean.getLikedTotal();
                        int newLiked = likedOld == 0 ? 1 : 0;
                        questionReplyBean.setLiked(newLiked);
                        int NewlikeTotal = likedTotalOld;
                        if (newLiked == 0) {
                            NewlikeTotal = likedTotalOld - 1;
                        } else if (newLiked == 1) {
                            NewlikeTotal = likedTotalOld + 1;
                        }
                        questionReplyBean.setLikedTotal(NewlikeTotal);
                        iv_like.setSelected(newLiked == 1 ? true : false);
                        // The new like state reaches the caller only through back().
                        dataChange = true;
                    }
                }

                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

                }

                @Override
                public void afterRequest() {
                }
            });
        }
    }

    /**
     * An empty URL loads the default avatar directly. Otherwise the URL is loaded with the default
     * as both placeholder and error image. Both paths round the image and use the application
     * context.
     */
    private void loadIcon(String urlIcon) {
        if (TextUtils.isEmpty(urlIcon)) {
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(this)).into(iv_avatar);
        } else {
            Glide.with(BesafeApplication.applicationContext)
                    .load(urlIcon)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(this)).into(iv_avatar);
        }
    }

    /**
     * Hides the editor first, then wires the keyboard action. Send or unspecified actions are
     * consumed. Empty text shows a toast; otherwise childRevert posts to the current target and
     * the field is cleared.
     */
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
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    mCommentContent = et_comment.getText().toString();
                    if (isEmptyText(et_comment)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        childRevert(mCurrentReceivedUserId, mCurrentCommentId);
                        // Clearing here does not affect the request, because childRevert has
                        // already copied the text into the param as an immutable String.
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
     * Posts a child reply under commentId. It returns early when commentId is 0, when the field is
     * empty (after a toast) or when EditTextManager.checkText rejects the text.
     */
    private void childRevert(long receivedUserId, long commentId) {
        if (commentId == 0) {
            return;
        }
        if (isEmptyText(et_comment)) {
            MyToastUtils.showToast(R.string.please_enter_content_of_reply);
        } else {
            if (!EditTextManager.checkText(this, et_comment.getText().toString())) {
                return;
            }
            QuestionChildReplyParam param = new QuestionChildReplyParam(myPrefs.sessionId().get());
            param.setContent(et_comment.getText().toString());
            param.setReplyId(commentId);
            Call<QuestionReplyChildResult> replyCall = userBiz.questionChildReply(param);
            replyCall.enqueue(new MyCallback<QuestionReplyChildResult>(this, replyCall) {

                @Override
                public void onSuccessRequest(QuestionReplyChildResult result) {
                    // On status 1100 the server message is toasted. With position -1 the screen
                    // finishes with a deleted result. Otherwise the selected child is removed
                    // locally, the same way deleteChildComment does it.
                    if (result.getStatus() == 1100) {
                        String content = result.getMsg();
                        if (mCurrentSelectChildPosition == -1) {
                            MyToastUtils.showToast(content);
                            onRemoveCallback();
                        } else if (mCurrentSelectChildPosition >= 0) {
                            MyToastUtils.showToast(content);
                            List<QuestionBeanDetail.ReplyBean.ChildrenBean> replyChildComments = questionReplyBean.getChildren();
                            // mData can be the same list object as the bean's children, because
                            // loadReplyList can call setChildren(mData). Removing from both when
                            // they are one list would drop two items, hence the reference check.
                            if (mData == replyChildComments) {
                                mData.remove(mCurrentSelectChildPosition);
                            } else {
                                mData.remove(mCurrentSelectChildPosition);
                                replyChildComments.remove(mCurrentSelectChildPosition);
                            }
                            // The child total is decremented with a floor of zero: a total of 1
                            // becomes 0, and 0 stays 0.
                            int replyCount = questionReplyBean.getChildTotal();
                            replyCount--;
                            if (questionReplyBean.getChildren() != null) {
                                questionReplyBean.setChildTotal(replyCount > 0 ? replyCount : 0);
                                // Copying mData and refilling the bean's children only when it is
                                // a separate list leaves both with the same contents.
                                ArrayList<QuestionBeanDetail.ReplyBean.ChildrenBean> momentReplyBeanTemp = new ArrayList<QuestionBeanDetail.ReplyBean.ChildrenBean>();
                                momentReplyBeanTemp.addAll(mData);
                                if (questionReplyBean.getChildren() != mData) {
                                    questionReplyBean.getChildren().clear();
                                    questionReplyBean.getChildren().addAll(momentReplyBeanTemp);
                                }
                            }
                            dataChange = true;
                            mAdapter.refresh(mData);
                            mCurrentSelectChildPosition = -1;
                        }
                    }
                    // A status 1 response with data reloads from offset 0. That replaces mData
                    // with the server's list, so the new reply appears in order.
                    if (result != null && result.getStatus() == 1 && result.getData() != null) {
                        loadReplyList(0, id_2);
                    }
                }

                @Override
                public void onFailureRequest(Call<QuestionReplyChildResult> call, Throwable t) {
                }

                @Override
                public void afterRequest() {
                    closeDiscussEditor();
                }
            });
        }
    }

    /**
     * Fetches one page of children of groupCommentsId starting at offset. The loading dialog stays
     * up until loadComplete, which runs on both success and failure.
     */
    private void loadReplyList(final int offset, final long groupCommentsId) {
        showLoading("");

        QuestionCommentsListParam param = new QuestionCommentsListParam(myPrefs.sessionId().get());
        param.setOffset(mOffset);
        param.setReplyId(groupCommentsId);
        // This second call wins, so the offset argument is the value sent, not mOffset.
        param.setOffset(offset);
        Call<QuestionCommentOfReplyListResult> call = userBiz.questionChildReplyList(param);
        call.enqueue(new MyCallback<QuestionCommentOfReplyListResult>(this, call) {

            @Override
            public void onSuccessRequest(QuestionCommentOfReplyListResult result) {
                List<QuestionBeanDetail.ReplyBean.ChildrenBean> replyList = null;
                if (result.getData() != null) {
                    QuestionCommentOfReplyListData data = result.getData();
                    replyList = data.getList();
                    int offsetResult = data.getOffset();
                    // A returned offset of 0 stops load-more. Any other value becomes the next
                    // cursor.
                    if (offsetResult == 0) {
                        mHasMoreCommentList = false;
                    } else {
                        mOffset = offsetResult;
                    }
                }
                if ((replyList != null)) {
                    if (replyList.size() > 0) {
                        for (QuestionBeanDetail.ReplyBean.ChildrenBean replyBean : replyList) {
                            // canDelete is recomputed on the client: true only when the poster id
                            // equals the signed-in user's id.
                            replyBean.setCanDelete(myPrefs.id().get() == replyBean.getPostUserId() ? true : false);
                        }
                    }
                    int totalNum = 0;
                    // Offset 0 replaces: mData and the bean's children both end up holding exactly
                    // this page, and the total is its size. For example, a refresh returning 3
                    // items sets childTotal to 3.
                    if (offset == 0) {
                        mData.clear();
                        int i = mData.hashCode();
                        mData.addAll(replyList);
                        totalNum = replyList == null ? 0 : replyList.size();
                        // If children is mData itself, this clears and refills the same list with
                        // the same page, so it still holds one copy.
                        if (questionReplyBean.getChildren() != null) {
                            questionReplyBean.getChildren().clear();
                            questionReplyBean.getChildren().addAll(replyList);
                        } else {
                            questionReplyBean.setChildren(replyList);
                        }
                    } else {
                        // Later pages append. The bean then points at mData itself, so both names
                        // refer to one list from here on, and the total is the full size. For
                        // example, 10 loaded plus 5 more gives 15.
                        mData.addAll(replyList);
                        if (questionReplyBean.getChildren() != null && questionReplyBean.getChildren() != mData && questionReplyBean.getChildren().size() > 0) {
                            questionReplyBean.getChildren().addAll(replyList);
                        } else {
                            questionReplyBean.setChildren(replyList);
                        }
                        questionReplyBean.setChildren(mData);
                        totalNum = mData.size();
                    }
                    questionReplyBean.setChildTotal(totalNum);
                    dataChange = true;
                }
                int a = mAdapter.hashCode();
                Log.e(">>>", "mAdapter :hashCode为：" + a);
                // The adapter holds mData, so notifying it is enough to show the new contents.
                mAdapter.notifyDataSetChanged();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QuestionCommentOfReplyListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });

    }

    /**
     * Deletes reply itemRevertId on the server. With isDeletedAll, the screen finishes and reports
     * object_deleted. Otherwise the child at childPosition is removed from mData, and from the
     * bean's children when that is a separate list. The total is then decremented with a floor of
     * zero and the adapter refreshed.
     */
    private void deleteChildComment(final int childPosition, final long itemRevertId, final boolean
            isDeletedAll) {
        QuestionDelReplyParam param = new QuestionDelReplyParam(myPrefs.sessionId().get());
        param.setQuestionReplyId(itemRevertId);
        Call<StatusResult> call = userBiz.questionDeleteReply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    if (isDeletedAll) {
                        onRemoveCallback();
                    } else {
                        // Resets the target to the answer, so a later send without a new choice
                        // does not point at a removed index.
                        mCurrentSelectChildPosition = -1;
                        List<QuestionBeanDetail.ReplyBean.ChildrenBean> replyComments = null;
                        replyComments = questionReplyBean.getChildren();
                        if (mData == replyComments) {
                            mData.remove(childPosition);
                        } else {
                            mData.remove(childPosition);
                            replyComments.remove(childPosition);
                        }

                        int replyCount = questionReplyBean.getChildTotal();
                        replyCount--;
                        if (questionReplyBean.getChildren() != null) {
                            questionReplyBean.setChildTotal(replyCount > 0 ? replyCount : 0);
                            ArrayList<QuestionBeanDetail.ReplyBean.ChildrenBean> momentReplyBeanTemp = new ArrayList<QuestionBeanDetail.ReplyBean.ChildrenBean>();
                            momentReplyBeanTemp.addAll(mData);
                            if (questionReplyBean.getChildren() != mData) {
                                questionReplyBean.getChildren().clear();
                                questionReplyBean.getChildren().addAll(momentReplyBeanTemp);
                            }
                        }
                        dataChange = true;
                        mAdapter.refresh(mData);
                    }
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
     * Both pull checks measure scrollView instead of the content view the frame passes in.
     */
    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, scrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
                // Load-more continues from the server's cursor. Once the last page is reached it
                // only ends the animation.
                if (mHasMoreCommentList) {
                    loadReplyList(mOffset, id_2);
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
                // Resets paging and loads from offset 0, which replaces the list.
                mHasMoreCommentList = true;
                mOffset = 0;
                loadReplyList(mOffset, id_2);
            }
        });
        // Frame tuning: pull resistance, header ratio needed to trigger, and close durations in
        // milliseconds. Pull-to-refresh false makes the refresh start on release rather than
        // during the pull.
        refreshView.setResistance(1.7f);
        refreshView.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshView.setDurationToClose(200);
        refreshView.setDurationToCloseHeader(1000);
        refreshView.setPullToRefresh(false);
        refreshView.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Ends the frame's refresh or load-more state and closes the loading dialog. refreshView is
     * checked for null before use.
     */
    private void loadComplete() {
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
        closeLoading();
    }

    /**
     * The hint names the answer's poster when requesType is 0, or the selected child's poster when
     * it is 1. The second case indexes the bean's children with mCurrentSelectChildPosition, so
     * onItemComment must set a valid position first. Then the panel is shown, focused, and the
     * keyboard is forced open.
     */
    private void showDiscussEditor() {
        if (requesType == 0) {
            et_comment.setHint("回复 " + (questionReplyBean != null ? (questionReplyBean.getPostUserName() + " :") : "评论:"));
        } else if (requesType == 1) {
            et_comment.setHint("回复 " + (questionReplyBean != null ? (questionReplyBean.getChildren()
                    .get(mCurrentSelectChildPosition).getPostUserName() + ":") : "评论:"));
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
     * Picks the reply target. Position -1 uses the answer's poster and id_2; a non-negative
     * position uses that child's poster and id from the bean's children. requesType is set here
     * because showDiscussEditor reads it next.
     */
    private void onItemComment(int chidlPosition) {
        /**
         * mCurrentSelectChildPosition >= 0 是回复
         */
        mCurrentSelectChildPosition = chidlPosition;
        if (mCurrentSelectChildPosition == -1) {
            mCurrentReceivedUserId = questionReplyBean.getPostUserId();
            mCurrentCommentId = id_2;
            requesType = 0;
        } else if (mCurrentSelectChildPosition >= 0) {
            mCurrentReceivedUserId = questionReplyBean.getChildren().get(mCurrentSelectChildPosition).getPostUserId();
            mCurrentCommentId = questionReplyBean.getChildren().get(mCurrentSelectChildPosition).getId();
            requesType = 1;
        }
        showDiscussEditor();
    }

    /**
     * Clears the text, hides the keyboard and hides the panel. It also runs from
     * initCommentEditor, so the editor starts hidden.
     */
    private void closeDiscussEditor() {
        et_comment.setText("");
        hideSoftKeyBoard(et_comment);
        ll_comment.setVisibility(View.GONE);
    }

    /**
     * Result for a deleted answer: the caller's position plus object_deleted true, then the
     * activity finishes.
     */
    private void onRemoveCallback() {
        Intent intent = new Intent();
        intent.putExtra("k_object_position", groupItemSelectPosition);
        intent.putExtra("object_deleted", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the whole bean, including its updated children, like state and totals, with the
     * change flag and position, then finishes.
     */
    private void onChangeCallback() {
        Intent intent = new Intent();
        intent.putExtra("object_data", questionReplyBean);
        intent.putExtra("object_change", dataChange);
        intent.putExtra("k_object_position", groupItemSelectPosition);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the grid whenever images is non-null, including an empty list; null hides it. The
     * adapter is created once, read-only and round-styled, and is refreshed on later calls.
     * Tapping an image opens the browser at that position over the full list.
     */
    private void setImageData(final List<Attachment> images) {
        if (images != null && images.size() >= 0) {
            gv_images.setVisibility(View.VISIBLE);
        } else {
            gv_images.setVisibility(View.GONE);
        }
        ImageAddAdapter imageAdapter = (ImageAddAdapter) gv_images.getAdapter();
        if (imageAdapter == null) {
            imageAdapter = new ImageAddAdapter(this, images);
            imageAdapter.setEdit(false);
            imageAdapter.setImageStyleType(ImageStyleType.Round);
            gv_images.setAdapter(imageAdapter);
        } else {
            imageAdapter.refresh(images);
        }
        updateGridViewSize(gv_images, imageAdapter);
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, (ArrayList<Attachment>) images);
            }
        });
    }
}
