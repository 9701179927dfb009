/*
 * Builds the detail screen from the injected id or QaBean. onInit wires three adapters to lists
 * owned by the activity (images, likers, replies), then loadDetail and loadFavours fetch the
 * question with its first reply page and the liker avatars, refilling those lists in place before
 * notifying. Pull-down repeats both loads, and pull-up pages further replies using the offset the
 * server returns. Each write action (like, reply, delete) calls the server first and, on success,
 * reloads the affected part and posts the update_baishi event. mReplyTargetId links the comment
 * editor to sendReply and decides whether a reply goes to the question or to a reply.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.baishi.adapter.FavorAvatorAdapter;
import com.renrevia.app.folk.common.baishi.adapter.QaReplyExpandAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaDetailData;
import com.renrevia.app.folk.common.baishi.bean.QaDetailResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListResult;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdOffsetParam;
import com.renrevia.app.folk.common.net.param.question.QuestionDelReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.like.FavorListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.view.CommentExpandableListView;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import retrofit2.Call;

/**
 * 百事通 details: one question (qa) with its images, likes and the replies with their sub-replies.
 * The user can like it, see who liked it, call the poster, reply to the question or to a reply,
 * and delete his own replies. Views, clicks and the extras are bound by BaishiDetailsActivity_,
 * which calls onInit once the views are bound.
 */
public class BaishiDetailsActivity extends BaseActivity {
    /**
     * Request code checked in onActivityResult; RESULT_OK from this request reloads the detail.
     */
    private static final int REQUEST_CHILD_DETAIL = 1000;

    /**
     * Question id sent with every request; onInit replaces it with mMomentBean.id when a bean was
     * passed.
     */
    long id;
    /**
     * When true, onInit opens the comment editor at once, aimed at the question.
     */
    boolean comment;
    /**
     * The question on screen. It starts as the passed bean, if any, and is replaced by each
     * successful detail load. The like state and the avatar, contact and copy actions read it.
     */
    QaBean mMomentBean;
    int editable;

    RelativeLayout mParent;
    TextView mTvTitle;
    ViewGroup mOptionsGroup;
    PtrClassicFrameLayout mPtrFrame;
    ScrollView mScrollView;
    ImageView ivAvatar;
    TextView tvName;
    TextView tvTime;
    TextView tvContent;
    TextView mLikeText;
    TextView tv_regionName;
    TextView tvDiscuss;
    RecyclerView mImageGrid;
    TextView mTagView;
    LinearLayout mTypeLayout;
    View emptyView;
    Toolbar toolbar;
    CommentExpandableListView expandableListView;
    LinearLayout mLikeLayout;
    LinearLayout mCommentLayout;
    EditText mCommentEditor;
    LinearLayout mCommentEditorLayout;
    ImageView mIvComment;
    View mLoadingView;
    ImageView iv_details;
    TextView mTvFromHint;
    RelativeLayout ll_favor;
    RecyclerView recycler_like;
    View v_split;
    View tv_split;

    /**
     * The three lists are owned here and handed to the adapters by reference, so they are cleared
     * and refilled in place, not replaced, and the adapter is then notified.
     */
    private final List<QaBean> mReplies = new ArrayList<>();
    private final List<Attachment> mImages = new ArrayList<>();
    private final List<Favour> mFavours = new ArrayList<>();
    private QaReplyExpandAdapter mReplyAdapter;
    private ImageAdapter<Attachment> mImageAdapter;
    private FavorAvatorAdapter mFavorAdapter;
    /**
     * Offset of the next reply page as returned by the server; 0 means there is no further page.
     */
    private int mReplyOffset;
    private boolean mReplyHasMore;
    /** Id of the reply being answered; 0 answers the question itself. */
    private long mReplyTargetId;

    void onInit() {
        // A second call after the adapters exist returns at once, so the adapters and listeners
        // are created only once.
        if (mReplyAdapter != null) {
            return;
        }
        // A passed bean's id takes precedence over the id extra.
        if (mMomentBean != null) {
            id = mMomentBean.id;
        }
        setTitleText(R.string.details);
        iv_details.setVisibility(View.VISIBLE);
        iv_details.setImageResource(R.drawable.ic_details);

        mImageGrid.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        mImageGrid.setNestedScrollingEnabled(false);
        mImageAdapter = new ImageAdapter<>(this, mImages);
        mImageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                // A copy of the list is passed, so a later reload of mImages does not change what
                // the image browser received.
                browseImages(position, new ArrayList<>(mImages));
            }
        });
        mImageGrid.setAdapter(mImageAdapter);

        recycler_like.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFavorAdapter = new FavorAvatorAdapter(mFavours);
        recycler_like.setAdapter(mFavorAdapter);

        // The reply adapter gets the question id as well as the shared reply list.
        mReplyAdapter = new QaReplyExpandAdapter(this, mReplies, id);
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(mReplyAdapter);
        mReplyAdapter.setOnCommentActionListener(new QaReplyExpandAdapter.OnCommentActionListener() {
            @Override
            public void onComment(int pos, long replyId, String name) {
                showCommentEditor(replyId, name);
            }

            @Override
            public void onComment(int pos, int cPos, long replyId, String name) {
                // Answering a sub-reply goes to its parent reply: the parent's id becomes the
                // target, while the hint names the sub-reply's author.
                showCommentEditor(mReplies.get(pos).id, name);
            }

            @Override
            public void onDelete(int pos, long replyId) {
                confirmDelete(replyId);
            }

            @Override
            public void onDelete(int pos, int cPos, long replyId) {
                confirmDelete(replyId);
            }
        });

        // The editor is closed before the first load so the options bar shows, unless comment
        // reopens the editor below.
        initRefresh();
        closeCommentEditor();
        // A passed bean is drawn at once, before the network result replaces it.
        if (mMomentBean != null) {
            updateQuestion(mMomentBean);
        }
        loadDetail();
        loadFavours();
        if (comment) {
            showCommentEditor(0, null);
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both load-more and refresh are judged on mScrollView rather than on the content
                // view the frame passes in.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the footer is simply closed.
                if (mReplyHasMore) {
                    loadReplies();
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reloads both the question with its first reply page and the likers.
                loadDetail();
                loadFavours();
            }
        });
    }

    private void loadComplete() {
        // Runs after every detail and reply-page request, whether it succeeded or failed, to end
        // the pull state and hide the loading view.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        mLoadingView.setVisibility(View.GONE);
    }

    /** The question with the first page of replies. */
    private void loadDetail() {
        mLoadingView.setVisibility(View.VISIBLE);
        Call<QaDetailResult> call = userBiz.qa_detail(new SessionAndIdParam(id, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<QaDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(QaDetailResult result) {
                QaDetailData data = result.getData();
                // Only status 1 with data counts as success; otherwise the server's message is
                // shown and the screen is left as it is.
                if (result.getStatus() == 1 && data != null) {
                    if (data.obj != null) {
                        mMomentBean = data.obj;
                        updateQuestion(data.obj);
                    }
                    // A detail load always restarts the replies at the first page, replacing the
                    // pages that paging had added.
                    mReplies.clear();
                    if (data.replies != null) {
                        mReplies.addAll(markDeletable(data.replies));
                    }
                    mReplyOffset = data.replyOffset;
                    // An offset of 0 from the server ends paging; for example, an offset of 20
                    // makes the next pull-up ask from 20.
                    mReplyHasMore = data.replyOffset != 0;
                    // The reply total from this response overrides the one that updateQuestion
                    // drew just above.
                    tvDiscuss.setText(String.valueOf(data.replyTotal));
                    updateReplies();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<QaDetailResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    private void loadReplies() {
        QaReplyListRequestBean param = new QaReplyListRequestBean(myPrefs.sessionId().get(), mReplyOffset);
        param.id = id;
        Call<QaReplyListResult> call = userBiz.qa_reply_list(param);
        call.enqueue(new MyCallback<QaReplyListResult>(this, call) {
            @Override
            public void onSuccessRequest(QaReplyListResult result) {
                // Pages are appended, and the offset and more-flag are taken from each page, so
                // the last page (offset 0) stops further requests.
                if (result.getData() != null) {
                    if (result.getData().list != null) {
                        mReplies.addAll(markDeletable(result.getData().list));
                    }
                    mReplyOffset = result.getData().offset;
                    mReplyHasMore = result.getData().offset != 0;
                    updateReplies();
                }
            }

            @Override
            public void onFailureRequest(Call<QaReplyListResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    /** The first page of people who liked the question, shown as avatars. */
    private void loadFavours() {
        // Always requests the first page (offset 0) of likers.
        SessionIdOffsetParam param = new SessionIdOffsetParam(0, myPrefs.sessionId().get());
        param.id = id;
        Call<FavorListResult> call = userBiz.qa_like_list(param);
        call.enqueue(new MyCallback<FavorListResult>(this, call) {
            @Override
            public void onSuccessRequest(FavorListResult result) {
                // The list is cleared on any successful response, so a null or empty answer
                // removes all avatars and hides the liker row along with its two separators.
                mFavours.clear();
                if (result.getData() != null && result.getData().getList() != null) {
                    mFavours.addAll(result.getData().getList());
                }
                mFavorAdapter.notifyDataSetChanged();
                int visibility = mFavours.isEmpty() ? View.GONE : View.VISIBLE;
                ll_favor.setVisibility(visibility);
                v_split.setVisibility(visibility);
                tv_split.setVisibility(visibility);
            }

            // A failed liker request leaves the avatars as they were and shows no message.
            @Override
            public void onFailureRequest(Call<FavorListResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private List<QaBean> markDeletable(List<QaBean> replies) {
        // canDelete is set on each reply and on its direct children by comparing the poster's id
        // with the logged-in user's id; deeper levels are not visited.
        long me = myPrefs.id().get();
        for (QaBean reply : replies) {
            reply.canDelete = reply.postUserId == me;
            if (reply.children != null) {
                for (QaBean child : reply.children) {
                    child.canDelete = child.postUserId == me;
                }
            }
        }
        return replies;
    }

    private void updateQuestion(QaBean bean) {
        tvName.setText(bean.name);
        tvTime.setText(DateUtils.getFormatTime(bean.createdAt));
        // Title and content are joined by a newline when both are present: title A with content B
        // shows as two lines, and with no title only the content shows.
        tvContent.setText(TextUtils.isEmpty(bean.title) ? bean.content
                : bean.title + (TextUtils.isEmpty(bean.content) ? "" : "\n" + bean.content));
        tv_regionName.setText(bean.regionName);
        mLikeText.setText(String.valueOf(bean.likeTotal));
        mLikeText.setSelected(bean.likeGiven == 1);
        tvDiscuss.setText(String.valueOf(bean.replyTotal));
        // The type row shows only when there is a type description.
        mTypeLayout.setVisibility(TextUtils.isEmpty(bean.contentTypeDesc) ? View.GONE : View.VISIBLE);
        mTagView.setText(bean.contentTypeDesc);
        mTvFromHint.setText(bean.serviceTypeDesc);
        Glide.with(this).load(bean.icon).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                .bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);
        // Images are refilled in place because the image adapter holds this same list.
        mImages.clear();
        if (bean.attachment != null && bean.attachment.images != null) {
            mImages.addAll(bean.attachment.images);
        }
        mImageGrid.setVisibility(mImages.isEmpty() ? View.GONE : View.VISIBLE);
        mImageAdapter.notifyDataSetChanged();
    }

    private void updateReplies() {
        mReplyAdapter.notifyDataSetChanged();
        // Every group is expanded after each update, so all sub-replies show without tapping.
        for (int i = 0; i < mReplies.size(); i++) {
            expandableListView.expandGroup(i);
        }
        emptyView.setVisibility(mReplies.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_avatar) {
            if (mMomentBean != null) {
                UiUtils.jumpToContactDetail(this, mMomentBean.userId);
            }
        } else if (viewId == R.id.iv_right1) {
            copyContent();
        } else if (viewId == R.id.ll_like) {
            toggleLike();
        } else if (viewId == R.id.ll_favor) {
            BaishiLikeListActivity_.intent(this).id(id).isReply(false).start();
        } else if (viewId == R.id.tv_contact) {
            // Without a loaded bean or a phone number, a toast is shown instead of dialing.
            if (mMomentBean != null && !TextUtils.isEmpty(mMomentBean.cellPhone)) {
                CommonUtil.dial(this, mMomentBean.cellPhone, "3");
            } else {
                MyToastUtils.showToast("暂无联系电话");
            }
        } else if (viewId == R.id.btn_send) {
            sendReply();
        } else {
            // ll_comment_option, iv_comment, tv_comment_count: answer the question.
            showCommentEditor(0, null);
        }
    }

    private void copyContent() {
        if (mMomentBean == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the content is copied, not the title.
        cmb.setPrimaryClip(ClipData.newPlainText("folk", mMomentBean.content));
        MyToastUtils.showToast("已复制");
    }

    /** The like state flips locally once the server accepts the toggle. */
    private void toggleLike() {
        // The same request serves both directions; local state decides how the count moves, so
        // likeGiven 0 with 5 likes becomes 1 with 6, and the reverse gives 0 with 5.
        Call<EmptyResult> call = userBiz.qa_like(new SessionAndIdParam(id, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (mMomentBean != null) {
                    if (mMomentBean.likeGiven == 0) {
                        mMomentBean.likeGiven = 1;
                        mMomentBean.likeTotal++;
                    } else {
                        mMomentBean.likeGiven = 0;
                        mMomentBean.likeTotal--;
                    }
                    mLikeText.setText(String.valueOf(mMomentBean.likeTotal));
                    mLikeText.setSelected(mMomentBean.likeGiven == 1);
                }
                // Likers are reloaded, and update_baishi is posted so subscribers to that tag can
                // refresh.
                loadFavours();
                EventBus.getDefault().post("", "update_baishi");
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void showCommentEditor(long replyId, String name) {
        // Stores the target that sendReply reads; 0 means the question itself.
        mReplyTargetId = replyId;
        // With a name, the hint addresses that person; otherwise the generic prompt is shown.
        mCommentEditor.setHint(TextUtils.isEmpty(name) ? getString(R.string.please_enter_comment_content) : "回复 " + name + ":");
        mCommentEditorLayout.setVisibility(View.VISIBLE);
        mOptionsGroup.setVisibility(View.GONE);
        mCommentEditor.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_IMPLICIT);
    }

    private void closeCommentEditor() {
        // The text is cleared so the next reply does not start with the previous draft.
        mCommentEditor.setText("");
        hideSoftKeyBoard(mCommentEditor);
        mCommentEditorLayout.setVisibility(View.GONE);
        mOptionsGroup.setVisibility(View.VISIBLE);
    }

    /** A reply to the question, or a sub-reply when a reply was chosen. */
    private void sendReply() {
        if (isEmptyText(mCommentEditor)) {
            MyToastUtils.showToast(R.string.please_enter_comment_content);
            return;
        }
        QaReplyCreateRequestBean param = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
        param.content = mCommentEditor.getText().toString();
        // For the question, the question id goes to the reply endpoint; for a reply, that reply's
        // id goes to the sub-reply endpoint.
        param.id = mReplyTargetId == 0 ? id : mReplyTargetId;
        Call<QaSaveReplyResult> call = mReplyTargetId == 0 ? userBiz.qa_reply_create(param) : userBiz.qa_subReply_create(param);
        call.enqueue(new MyCallback<QaSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(QaSaveReplyResult result) {
                MyToastUtils.showToast(result.getMsg());
                // On success the editor closes and the whole detail reloads, so the new reply
                // appears in the refreshed first page.
                closeCommentEditor();
                loadDetail();
                EventBus.getDefault().post("", "update_baishi");
            }

            @Override
            public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void confirmDelete(final long replyId) {
        // The delete request is sent only after the dialog is confirmed.
        showAlertDialog(getString(R.string.delete_hint), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteReply(replyId);
            }
        });
    }

    private void deleteReply(long replyId) {
        QuestionDelReplyParam param = new QuestionDelReplyParam(myPrefs.sessionId().get());
        param.setQuestionReplyId(replyId);
        Call<StatusResult> call = userBiz.questionDeleteReply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Any status other than 1 ends without a message or a reload.
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    loadDetail();
                    EventBus.getDefault().post("", "update_baishi");
                }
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
        if (requestCode == REQUEST_CHILD_DETAIL && resultCode == RESULT_OK) {
            loadDetail();
        }
    }

    @Override
    public void back() {
        // Back first closes an open comment editor; only a second back leaves the screen.
        if (mCommentEditorLayout != null && mCommentEditorLayout.getVisibility() == View.VISIBLE) {
            closeCommentEditor();
        } else {
            super.back();
        }
    }
}
