/*
 * Loads one question from the server with fetch() and fans the result out in showQuestion() into
 * four lists (answers, trace, images, audio), each held by its own adapter. Every change the user
 * makes (answering, rating, liking, adopting, deleting an answer) is a request whose success calls
 * fetch() again, so the whole screen is rebuilt from the server rather than patched locally.
 * Pull-down refresh reloads the question and pull-up pages in more answers via mReplyOffset. Each
 * successful change also sets RESULT_OK, so the screen that opened this one learns that the
 * question changed.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.CommentExpandAdapterQuestion;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.QuestionSatisfyAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.TraceRecyclerAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.group.question.QuestionObjectDetail;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyListData;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ChooseReplyAsAnswerParam;
import com.renrevia.app.folk.common.net.param.CommentsParam;
import com.renrevia.app.folk.common.net.param.question.QuestionDelReplyParam;
import com.renrevia.app.folk.common.net.param.QuestionListParam;
import com.renrevia.app.folk.common.net.param.QuestionParam;
import com.renrevia.app.folk.common.net.param.question.ReplyParam;
import com.renrevia.app.folk.common.net.param.group.question.QuestionReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.QuestionResultDetail;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionReplyResult;
import com.renrevia.app.folk.common.net.result.group.QuestionReplyListResult;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * A question (group or quick Q&A): the asker, text, images and voice notes, the answers (with
 * their replies; like, adopt, delete, open the reply thread) and the handling trace, in two tabs.
 * The user answers in the editor or on the full answer screen; the asker can delete the question
 * and rate the answers (the ratings show below them, all of them in GroupQuestionSatisfyListActivity).
 * Plain class: GroupQuestionDetailsActivity_ (in the tree) binds the views and extras and then
 * calls onInit().
 */
public class GroupQuestionDetailsActivity extends BaseDetailsActivity
        implements CommentExpandAdapterQuestion.OnCommentActionListener {
    /** The answer screens report back with this code (also used by CommentExpandAdapterQuestion). */
    private static final int REQUEST_CODE_REPLY = 1124;

    long groupId;
    long questionId;
    long groupUserId;
    boolean inviteMeAnswer;

    View mRootView;
    TextView mTvTitle;
    ImageView mIvMenu;
    ImageView mIvAvatar;
    PtrClassicFrameLayout mPtrFrame;
    ScrollView mScrollView;
    View scrollview2;
    TextView tvName;
    TextView tvTime;
    TextView tvContent;
    GridView mImageGrid;
    GridView mAudioGrid;
    EditText mCommentEditor;
    TextView tv_send;
    View comment_with_turn_over;
    View rl_turn_over;
    TextView tv_reply;
    ViewGroup mReplyContainer;
    TextView mTvFrom;
    TextView tv_from_hint;
    View mTab;
    View tab1;
    View tab2;
    TextView tv_tab_title1;
    TextView tv_tab_title2;
    ImageView mIvEmergency;
    ImageView iv_stars_comment;
    View ll_satisfy;
    TextView tv_satisfy_more;
    ListView mLvSatisfy;
    View mCommentEditorLayout;
    View emptyView_comments_list;
    ExpandableListView expandableListView;
    RecyclerView rv_trace;

    /**
     * These four lists are handed to their adapters in onInit and are only cleared and refilled,
     * never reassigned, so a later notify or refresh on the adapter shows the new contents.
     */
    private final List<QuestionBeanDetail.ReplyBean> mReplyList = new ArrayList<>();
    private final List<QuestionBeanDetail.TracesBean> mTraceList = new ArrayList<>();
    private final List<Attachment> mImages = new ArrayList<>();
    private final List<Attachment> mAudios = new ArrayList<>();
    private CommentExpandAdapterQuestion mReplyAdapter;
    private TraceRecyclerAdapter<QuestionBeanDetail.TracesBean> mTraceAdapter;
    private ImageAddAdapter mImageAdapter;
    private AudioAdapter<Attachment> mAudioAdapter;
    private QuestionBeanDetail mQuestion;
    /** Offset of the next page of answers; 0 when all are shown. */
    private int mReplyOffset;
    /**
     * Remembers the selected tab so that showReplies(), run after every reload or page of answers,
     * keeps the tab the user chose.
     */
    private boolean mShowTrace;

    /** Called by GroupQuestionDetailsActivity_ once the views are bound. */
    void onInit() {
        mTvTitle.setText(R.string.details);
        mReplyAdapter = new CommentExpandAdapterQuestion(this, mReplyList);
        mReplyAdapter.setOnCommentActionListener(this);
        // A null indicator removes the default expand arrow; groups are expanded in code by
        // showReplies() instead.
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(mReplyAdapter);

        mTraceAdapter = new TraceRecyclerAdapter<>(this, mTraceList);
        rv_trace.setLayoutManager(new LinearLayoutManager(this));
        // The list sits inside mScrollView, so nested scrolling is turned off and the outer scroll
        // view alone handles flings.
        rv_trace.setNestedScrollingEnabled(false);
        rv_trace.setAdapter(mTraceAdapter);

        mImageAdapter = new ImageAddAdapter(this, mImages);
        mImageAdapter.setEdit(false);
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A copy is passed, so the clear() in a later showQuestion() does not change the
                // list the image browser is showing.
                browseImages(position, new ArrayList<>(mImages));
            }
        });
        updateGridViewSize(mImageGrid, mImageAdapter);

        mAudioAdapter = new AudioAdapter<>(this, mAudios);
        mAudioAdapter.setEdit(false);
        mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
            // The grid is read-only (setEdit(false)), so removal is left empty.
            @Override
            public void onRemove(int position) {
            }

            @Override
            public void onPlay(int position) {
                // The position is passed with the URL, so onPlayCompletion can later tell the
                // adapter which item stopped.
                startPlaying(mAudios.get(position).getUrl(), position);
            }

            @Override
            public void onStop(int position) {
                stopPlaying();
            }
        });
        mAudioGrid.setAdapter(mAudioAdapter);

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The scroll view is checked in place of the frame's direct content, because it is
                // the child that actually scrolls to its end.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Paging only applies to the answers tab; with the trace shown, or with an offset
                // of 0 (all answers loaded), the footer is closed at once so it does not stay
                // spinning.
                if (!mShowTrace && mReplyOffset != 0) {
                    loadMoreReplies();
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull-down test is likewise done against the scroll view, so refresh starts
                // only when it is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch();
            }
        });
        tv_satisfy_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupQuestionSatisfyListActivity_.intent(GroupQuestionDetailsActivity.this).id(questionId).start();
            }
        });
        // The audio service is registered before any item can be played; showTab(false) sets the
        // tab and empty view before data arrives, and the loading dialog opened here is closed by
        // loadComplete() in fetch's callbacks.
        registerAudioService();
        showTab(false);
        showLoading("");
        fetch();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the service is unregistered, so no audio keeps playing after
        // the screen is gone.
        stopPlaying();
        unregisterAudioService();
        super.onDestroy();
    }

    private boolean isOwnQuestion() {
        // False until the first fetch succeeds, so owner-only actions stay hidden and inert while
        // mQuestion is null.
        return mQuestion != null && mQuestion.getUserId() == myPrefs.id().get();
    }

    private void fetch() {
        QuestionParam param = new QuestionParam(myPrefs.sessionId().get());
        param.setQuestionId(questionId);
        Call<QuestionResultDetail> call = userBiz.questionFindOne(param);
        call.enqueue(new MyCallback<QuestionResultDetail>(this, call) {
            @Override
            public void onSuccessRequest(QuestionResultDetail result) {
                // Called on both success and failure, so the loading dialog and pull-to-refresh
                // header close whichever way the request ends.
                loadComplete();
                if (result.getStatus() == 1100) {
                    // The question was deleted.
                    MyToastUtils.showToast(result.getMsg());
                    finish();
                    return;
                }
                // With no data or no object the screen keeps what it showed before.
                QuestionObjectDetail data = result.getData();
                if (data != null && data.getObject() != null) {
                    showQuestion(data.getObject());
                }
            }

            @Override
            public void onFailureRequest(Call<QuestionResultDetail> call, Throwable t) {
                loadComplete();
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void showQuestion(QuestionBeanDetail question) {
        mQuestion = question;
        // Anonymity hides both the name and the avatar; a null icon leaves Glide showing the
        // default avatar set as error and placeholder.
        boolean anonymous = question.getAnonymous() == 1;
        tvName.setText(anonymous ? "匿名" : question.getUsername());
        tvTime.setText(DateUtils.getFormatTime(question.getCreatedAt()));
        tvContent.setText(question.getContent());
        String icon = anonymous ? null : question.getIcon();
        Glide.with(this).load(icon)
                .error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar).into(mIvAvatar);
        // The menu holds only the delete action, so it is shown just to the asker.
        mIvMenu.setVisibility(isOwnQuestion() ? View.VISIBLE : View.GONE);

        mImages.clear();
        mAudios.clear();
        AttachmentData attachment = question.getAttachment();
        if (attachment != null) {
            if (attachment.getImages() != null) {
                mImages.addAll(attachment.getImages());
            }
            if (attachment.getAudio() != null) {
                mAudios.addAll(attachment.getAudio());
            }
        }
        // Each grid is hidden when empty, so a question without images or voice notes takes no
        // space for them.
        mImageAdapter.refresh(mImages);
        mImageGrid.setVisibility(mImages.isEmpty() ? View.GONE : View.VISIBLE);
        mAudioAdapter.refresh(mAudios);
        mAudioGrid.setVisibility(mAudios.isEmpty() ? View.GONE : View.VISIBLE);

        mReplyList.clear();
        if (question.getReply() != null) {
            mReplyList.addAll(question.getReply());
        }
        // The server's offset replaces the local one, so a refresh restarts paging from the first
        // page it returns.
        mReplyOffset = question.getReplyOffset();
        // Set before showReplies() so that the redraw it triggers already knows whether owner
        // actions apply.
        mReplyAdapter.isown = isOwnQuestion();
        showReplies();

        mTraceList.clear();
        if (question.getTraces() != null) {
            mTraceList.addAll(question.getTraces());
        }
        mTraceAdapter.notifyDataSetChanged();
        // The asker rates once there are answers; the ratings show below them (as in PolicyAdviceDetailsFragment).
        iv_stars_comment.setVisibility(isOwnQuestion() && !mReplyList.isEmpty() && question.commentPermit == 1 ? View.VISIBLE : View.GONE);
        // Ratings are shown only when there are both ratings and answers; otherwise the list's
        // adapter is cleared to null.
        boolean rated = question.getComments() != null && !question.getComments().isEmpty() && !mReplyList.isEmpty();
        ll_satisfy.setVisibility(rated ? View.VISIBLE : View.GONE);
        mLvSatisfy.setAdapter(rated ? new QuestionSatisfyAdapter(this, question.getComments()) : null);
        // The "more" link shows when the total exceeds three, e.g. a total of 4 shows it and a
        // total of 3 does not.
        tv_satisfy_more.setVisibility(question.commentTotal > 3 ? View.VISIBLE : View.GONE);
        // A replyable value of 0 hides the answer editor; any other value shows it.
        mCommentEditorLayout.setVisibility(question.getReplyable() == 0 ? View.GONE : View.VISIBLE);
    }

    private void showReplies() {
        // Every group is expanded after each change, so each answer's replies are always visible,
        // including answers just appended by paging.
        mReplyAdapter.notifyDataSetChanged();
        for (int i = 0; i < mReplyList.size(); i++) {
            expandableListView.expandGroup(i);
        }
        // Re-running showTab() updates the empty view, because the answer count may have gone from
        // zero to some or back.
        showTab(mShowTrace);
    }

    /** The answers (false) or the trace (true). */
    private void showTab(boolean trace) {
        mShowTrace = trace;
        tab1.setSelected(!trace);
        tab2.setSelected(trace);
        expandableListView.setVisibility(trace ? View.GONE : View.VISIBLE);
        rv_trace.setVisibility(trace ? View.VISIBLE : View.GONE);
        // The empty view reflects only the visible tab: e.g. with three answers and no trace
        // entries it shows on the trace tab and hides on the answers tab.
        boolean empty = trace ? mTraceList.isEmpty() : mReplyList.isEmpty();
        emptyView_comments_list.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void loadMoreReplies() {
        QuestionListParam param = new QuestionListParam(myPrefs.sessionId().get());
        param.setQuestionId(questionId);
        // The stored offset names the next page; the reply carries the offset after it.
        param.setOffset(mReplyOffset);
        Call<QuestionReplyListResult> call = userBiz.questionReplyList(param);
        call.enqueue(new MyCallback<QuestionReplyListResult>(this, call) {
            @Override
            public void onSuccessRequest(QuestionReplyListResult result) {
                loadComplete();
                QuestionReplyListData data = result.getData();
                if (data != null) {
                    // If data is null the offset is left as is, so the next pull-up asks for the
                    // same page again.
                    mReplyOffset = data.getOffset();
                    if (data.getList() != null) {
                        // New answers are appended after the loaded ones, keeping server order
                        // across pages.
                        mReplyList.addAll(data.getList());
                    }
                }
                showReplies();
            }

            @Override
            public void onFailureRequest(Call<QuestionReplyListResult> call, Throwable t) {
                loadComplete();
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void loadComplete() {
        closeLoading();
        // Guarded because the view field may not be bound when this is reached.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /** Answers with the editor's text. */
    private void sendReply() {
        // Trimmed text is checked, so input of only spaces is rejected with a toast and nothing is
        // sent.
        String content = mCommentEditor.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MyToastUtils.showToast(R.string.please_enter_content);
            return;
        }
        QuestionReplyParam param = new QuestionReplyParam(myPrefs.sessionId().get());
        param.setQuestionId(questionId);
        param.setContent(content);
        showLoading("");
        Call<GroupQuestionReplyResult> call = userBiz.questionReply(param);
        call.enqueue(new MyCallback<GroupQuestionReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionReplyResult result) {
                // The loading dialog opened above is not closed here; fetch() closes it through
                // loadComplete() when the reload ends.
                mCommentEditor.setText("");
                hideInputMethod();
                // Marks the question as changed for the opening screen even if the user leaves
                // before the reload ends.
                setResult(RESULT_OK);
                fetch();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionReplyResult> call, Throwable t) {
                closeLoading();
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /** Clicks wired by GroupQuestionDetailsActivity_. */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            back();
        } else if (id == R.id.btn_reply || id == R.id.iv_comment || id == R.id.tv_reply) {
            // All three buttons open the full answer screen; its RESULT_OK comes back through
            // onActivityResult and triggers a reload.
            QuestionReplyCreateActivity_.intent(this).id(questionId).startForResult(REQUEST_CODE_REPLY);
        } else if (id == R.id.iv_menu) {
            // Checked again because the menu's visibility alone does not stop the click from
            // firing before the question is loaded.
            if (isOwnQuestion()) {
                showDeleteDialog(mQuestion, 0, new OnDataCallback<QuestionBeanDetail>() {
                    @Override
                    public void onDelete(QuestionBeanDetail question) {
                        deleteQuestion();
                    }
                });
            }
        } else if (id == R.id.iv_avatar) {
            // Anonymous askers cannot be opened as contacts, matching the hidden name and avatar.
            if (mQuestion != null && mQuestion.getAnonymous() != 1) {
                UiUtils.jumpToContactDetail(this, mQuestion.getUserId(), myPrefs.id().get());
            }
        } else if (id == R.id.tab1) {
            showTab(false);
        } else if (id == R.id.tab2) {
            showTab(true);
        } else if (id == R.id.iv_stars_comment) {
            showRatingDialog();
        }
    }

    /** The asker's rating of the answers: one satisfaction choice (stars 2, 2, 1) and a comment. */
    private void showRatingDialog() {
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_conflict_comment_editor02, null);
        final EditText etComment = view.findViewById(R.id.et_comment);
        final LinearLayout satisfied = view.findViewById(R.id.ll_satisfaction);
        UiUtils.setTextChangedListenner(etComment, 300, (TextView) view.findViewById(R.id.tv_count));
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting one child deselects the others, so at most one satisfaction choice is
                // selected at a time.
                for (int j = 0; j < satisfied.getChildCount(); j++) {
                    satisfied.getChildAt(j).setSelected(satisfied.getChildAt(j) == v);
                }
            }
        };
        for (int i = 0; i < satisfied.getChildCount(); i++) {
            satisfied.getChildAt(i).setOnClickListener(choose);
        }
        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index of the first selected child picks the star value from {3, 2, 1}: e.g.
                // with the second child selected, index is 1 and 2 stars are sent; with none
                // selected, index equals the child count and the toast is shown instead.
                int index = 0;
                while (index < satisfied.getChildCount() && !satisfied.getChildAt(index).isSelected()) {
                    index++;
                }
                if (index == satisfied.getChildCount()) {
                    MyToastUtils.showToast("请选择满意度");
                    return;
                }
                CommentsParam param = new CommentsParam(myPrefs.sessionId().get());
                param.setContent(etComment.getText().toString());
                param.setQuestionId(questionId);
                param.setStars(new int[]{3, 2, 1}[index]);
                // The dialog closes before the request ends; a failure shows up only through
                // showError in ChangeCallback.
                dialog.dismiss();
                Call<EmptyResult> call = userBiz.starsComment(param);
                call.enqueue(new ChangeCallback<EmptyResult>(call));
            }
        });
        dialog.setContentView(view);
        // Bottom gravity makes the dialog sit at the foot of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private void deleteQuestion() {
        QuestionParam param = new QuestionParam(myPrefs.sessionId().get());
        param.setQuestionId(questionId);
        Call<StatusResult> call = userBiz.questionDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast(result.getMsg());
                // The result is set before finish() so the opening screen receives RESULT_OK
                // together with the close.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This code is shared by the answer screen and the reply thread, so a change made in
        // either reloads the question here and passes RESULT_OK upward.
        if (requestCode == REQUEST_CODE_REPLY && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            fetch();
        }
    }

    @Override
    public void onPlayCompletion(int position) {
        // The adapter is told which item finished so it can reset that item's play state.
        mAudioAdapter.onPlayCompletion(position, 0);
    }

    private void openReplyThread(int position) {
        // The answer at this position is passed whole, together with the current resolved and
        // owner state; the position must lie within mReplyList.
        ReplyQuestionDetailActivity_.intent(this).questionId(questionId).resolved(mReplyAdapter.isResolved())
                .isOwn(isOwnQuestion()).groupItemSelectPosition(position)
                .questionReplyBean(mReplyList.get(position)).startForResult(REQUEST_CODE_REPLY);
    }

    @Override
    public void onComment(int parentPosition, long replyId, String userName) {
        // Both comment overloads open the thread of the parent answer; the child position, reply
        // id and user name are not used.
        openReplyThread(parentPosition);
    }

    @Override
    public void onComment(int parentPosition, int childPosition, long replyId, String userName) {
        openReplyThread(parentPosition);
    }

    @Override
    public void onDelete(int groupPosition, long replyId) {
        // Deleting an answer or a reply under it goes through the same request, keyed only by the
        // reply id.
        deleteReply(replyId);
    }

    @Override
    public void onDelete(int groupPosition, int childPosition, long replyId) {
        deleteReply(replyId);
    }

    private void deleteReply(long replyId) {
        QuestionDelReplyParam param = new QuestionDelReplyParam(myPrefs.sessionId().get());
        param.setQuestionReplyId(replyId);
        Call<StatusResult> call = userBiz.questionDeleteReply(param);
        call.enqueue(new ChangeCallback<StatusResult>(call));
    }

    @Override
    public void onGroupAdopt(int groupPosition, long replyId) {
        // The adapter is marked resolved before the request is sent, so adopt actions change at
        // once; the reload on success then shows the server's state.
        Call<EmptyResult> call = userBiz.adoptReply(new ChooseReplyAsAnswerParam(myPrefs.sessionId().get(), (int) replyId));
        mReplyAdapter.setResolved(true);
        call.enqueue(new ChangeCallback<EmptyResult>(call));
    }

    @Override
    public void onGroupLike(int groupPosition, long replyId) {
        ReplyParam param = new ReplyParam(myPrefs.sessionId().get());
        param.setReplyId(replyId);
        Call<EmptyResult> call = userBiz.questionReplyLike(param);
        call.enqueue(new ChangeCallback<EmptyResult>(call));
    }

    /** An answer changed on the server: reload the question. */
    private class ChangeCallback<T> extends MyCallback<T> {
        ChangeCallback(Call<T> call) {
            // Each change request on this screen ends through this class: on success the question
            // is reloaded and RESULT_OK is set, on failure the error is shown and nothing is
            // reloaded.
            super(GroupQuestionDetailsActivity.this, call);
        }

        @Override
        public void onSuccessRequest(T result) {
            setResult(RESULT_OK);
            fetch();
        }

        @Override
        public void onFailureRequest(Call<T> call, Throwable t) {
            showError(t);
        }

        @Override
        public void afterRequest() {
        }
    }
}
