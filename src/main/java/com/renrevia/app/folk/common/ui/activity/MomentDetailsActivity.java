/*
 * Shows one moment with its comments and likers, kept in three pieces of state: mMoment, filled by
 * loadMoment; mReplies, paged by loadReplies; and mFavours, filled by loadFavours. onInit wires
 * the adapters and pull handlers, then starts all three independent requests. A pull-down reruns
 * them, and a pull-up fetches the next page of comments. Each user action sends one request and,
 * on success, either patches mMoment and redraws the counts or reloads the affected list. back()
 * turns mMoment and mDeleted into the result returned to the caller.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.CommentExpandAdapter;
import com.renrevia.app.folk.common.adapter.FavorListCommentAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentReply;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.question.ReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentMoreFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentMoreReplyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.ui.view.CommentExpandableListView;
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

import retrofit2.Call;

/**
 * Moment details: the moment (text, images, tag, source), a "comments / likes" tab pair, the
 * comments with their replies and the people who liked it. The user can like it, comment on it
 * or on a comment, delete his own comments, and collect it or (his own) delete it from the
 * options icon. On leaving, the moment's current state goes back to the caller: "OBJECT" (the
 * MomentBean), "object_deleted", and "id", "k_likeit_count", "k_liktit_status",
 * "k_comment_count", "k_collected". Views, clicks and the extras are bound by
 * MomentDetailsActivity_, which calls onInit once the views are bound.
 */
public class MomentDetailsActivity extends BaseActivity {
    /**
     * Request code whose RESULT_OK answer makes onActivityResult reload the comments from the
     * first page.
     */
    private static final int REQUEST_REPLY_DETAIL = 1000;

    long groupId;
    long groupUserId;
    long momentId;
    /** 0 home feed, 1 group, 2 village moments. */
    int momentType;
    /** Open the comment editor right away. */
    boolean comment;
    int editable;

    RelativeLayout mParent;
    TextView mTvTitle;
    ViewGroup mOptionsGroup;
    PtrClassicFrameLayout mPtrFrame;
    ListView mCommentListView;
    ScrollView mScrollView;
    ImageView ivAvatar;
    TextView tvName;
    TextView tvTime;
    TextView tvContent;
    TextView mLikeText;
    TextView tvDiscuss;
    GridView mImageGrid;
    TextView mTagView;
    LinearLayout mTypeLayout;
    Toolbar toolbar;
    CommentExpandableListView expandableListView;
    LinearLayout mLikeLayout;
    LinearLayout mCommentLayout;
    EditText mCommentEditor;
    LinearLayout mCommentEditorLayout;
    ImageView mIvComment;
    View mLoadingView;
    TextView mTvFrom;
    TextView mTvFromHint;
    LinearLayout mTab;
    CoordinatorLayout main_content;
    LinearLayout ll_like_discuss;
    TextView tv_comment_count;
    TextView tv_favour_tab;
    ImageView iv_icon01;
    ImageView iv_icon02;
    ImageView iv_icon03;
    ImageView iv_icon04;
    View emptyView_favour_list;
    View emptyView_comments_list;

    /**
     * Last moment loaded from the server, null until loadMoment first succeeds. Code that reads it
     * checks for null or is reached only after such a check.
     */
    private MomentBean mMoment;
    /**
     * Set when the server reports the moment missing (status 1100) or deleted. It is returned as
     * object_deleted and makes back() leave at once instead of first closing the editor.
     */
    private boolean mDeleted;
    /**
     * Top-level comments in page order, each holding its replies. The adapter draws this same
     * list, so it is changed in place and then notified.
     */
    private final List<MomentReplyBean> mReplies = new ArrayList<>();
    /**
     * Likers, cleared and refilled in full on each successful loadFavours.
     */
    private final List<Favour> mFavours = new ArrayList<>();
    private CommentExpandAdapter mReplyAdapter;
    private FavorListCommentAdapter<Favour> mFavourAdapter;
    /**
     * Offset returned with the last comment page, sent as the start of the next page.
     */
    private int mReplyOffset;
    /**
     * True while the last page's returned offset was non-zero, which is how the server marks that
     * more pages remain.
     */
    private boolean mReplyHasMore;
    /**
     * Server's total comment count; only a positive value overwrites the moment's reply count in
     * updateReplies.
     */
    private int mReplyTotal;
    /** The comment being answered (0 = the moment itself) and its poster. */
    private long mCommentId;
    private long mReceiveUserId;
    /**
     * Which tab is shown. It decides whether a pull-up loads more comments and which empty hint is
     * visible.
     */
    private boolean mShowFavours;

    void onInit() {
        // A second call would build fresh adapters over the same lists and fire all three loads
        // again, so init runs once.
        if (mReplyAdapter != null) {
            return;
        }
        setTitleText(R.string.details);
        mReplyAdapter = new CommentExpandAdapter(this, mReplies, momentId);
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(mReplyAdapter);
        // Both delete callbacks ask for confirmation first. Answering a comment uses its id as
        // parent and its poster as receiver. Answering a child reply still uses the top-level
        // comment's id as parent but addresses the child's poster, so the answer goes under the
        // same top-level comment.
        mReplyAdapter.setOnCommentActionListener(new CommentExpandAdapter.OnCommentActionListener() {
            @Override
            public void onDelete(int groupPosition, long id) {
                confirmDeleteReply(id);
            }

            @Override
            public void onDelete(int groupPosition, int childPosition, long id) {
                confirmDeleteReply(id);
            }

            @Override
            public void onComment(int groupPosition, long id, String postName) {
                MomentReplyBean reply = mReplies.get(groupPosition);
                showCommentEditor(reply.getId(), reply.getPostUserId(), postName);
            }

            @Override
            public void onComment(int groupPosition, int childPosition, long id, String postname) {
                MomentReplyBean reply = mReplies.get(groupPosition);
                MomentReplyBean child = reply.getReplyComments().get(childPosition);
                showCommentEditor(reply.getId(), child.getPostUserId(), postname);
            }
        });
        mFavourAdapter = new FavorListCommentAdapter<>(this, mFavours);
        mCommentListView.setAdapter(mFavourAdapter);

        // The editor starts hidden and the comments tab selected before any data arrives; the
        // three loads run in parallel and may finish in any order.
        initRefresh();
        closeCommentEditor();
        showTab(false);
        loadMoment();
        loadReplies(true);
        loadFavours();
        // Opened with comment set: the editor opens straight away on the moment itself (comment id
        // 0, no receiver).
        if (comment) {
            showCommentEditor(0, 0, null);
        }
    }

    /**
     * Both pull checks look at mScrollView rather than the content view passed in, so a pull
     * starts only when the scroll view is at its top (refresh) or bottom (load more).
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Likes arrive in one request, so on the likes tab, or once no comment pages
                // remain, a pull-up just ends at once.
                if (!mShowFavours && mReplyHasMore) {
                    loadReplies(false);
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
                // Reloads all three parts; comments restart from offset 0 and replace the list.
                loadMoment();
                loadReplies(true);
                loadFavours();
            }
        });
    }

    /**
     * Ends the pull indicator and hides the loading view. It is called from the afterRequest of
     * loadMoment and loadReplies, so the first of them to finish ends it; loadFavours never calls
     * it.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh param per request with the session and moment id, so an offset or value set
     * by one caller never carries into another request.
     */
    private MomentParam momentParam() {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        return param;
    }

    private void loadMoment() {
        mLoadingView.setVisibility(View.VISIBLE);
        Call<MomentResult> call = userBiz.momentFindOne(momentParam());
        call.enqueue(new MyCallback<MomentResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentResult result) {
                // Only status 1 with a moment object counts as success; anything else shows the
                // server's message.
                if (result.getStatus() == 1 && result.getData() != null && result.getData().getObject() != null) {
                    mMoment = result.getData().getObject();
                    updateMoment();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        // The moment is gone: the caller drops it from its list.
                        mDeleted = true;
                        back();
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<MomentResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    /**
     * refresh true starts at offset 0 and replaces the list; false appends the page found at
     * mReplyOffset.
     */
    private void loadReplies(final boolean refresh) {
        MomentParam param = momentParam();
        param.setOffset(refresh ? 0 : mReplyOffset);
        Call<MomentMoreReplyResult> call = userBiz.momentMoreReply(param);
        call.enqueue(new MyCallback<MomentMoreReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentMoreReplyResult result) {
                MomentReply data = result.getData();
                // A response without data leaves the list, offset and counts untouched.
                if (data == null) {
                    return;
                }
                if (refresh) {
                    mReplies.clear();
                }
                mReplyTotal = data.getNum();
                mReplyOffset = data.getOffset();
                // Example: a page returned with offset 20 makes the next pull-up ask from 20; a
                // returned offset of 0 stops further paging.
                mReplyHasMore = data.getOffset() != 0;
                if (data.getList() != null) {
                    // Marks each comment and each nested reply deletable only when the current
                    // user posted it; the adapter reads this flag.
                    long me = myPrefs.id().get();
                    for (MomentReplyBean reply : data.getList()) {
                        reply.setCanDelete(reply.getPostUserId() == me);
                        if (reply.getReplyComments() != null) {
                            for (MomentReplyBean child : reply.getReplyComments()) {
                                child.setCanDelete(child.getPostUserId() == me);
                            }
                        }
                    }
                    mReplies.addAll(data.getList());
                }
                updateReplies();
            }

            @Override
            public void onFailureRequest(Call<MomentMoreReplyResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    private void loadFavours() {
        Call<MomentMoreFavourResult> call = userBiz.momentMoreFavour(momentParam());
        call.enqueue(new MyCallback<MomentMoreFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentMoreFavourResult result) {
                // Rebuilt in full on success, and a success without a list leaves it empty. The
                // failure handler does nothing, so the previous likers stay shown.
                mFavours.clear();
                if (result.getData() != null && result.getData().getList() != null) {
                    mFavours.addAll(result.getData().getList());
                }
                mFavourAdapter.refresh(mFavours);
                updateFavourIcons();
                updateEmptyViews();
            }

            @Override
            public void onFailureRequest(Call<MomentMoreFavourResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Redraws the header from mMoment; it runs only after loadMoment has stored a non-null moment.
     */
    private void updateMoment() {
        tvName.setText(mMoment.getUsername());
        tvTime.setText(DateUtils.getFormatTime(mMoment.getCreatedAt()));
        tvContent.setText(mMoment.getContent());
        mTagView.setText(mMoment.getTag());
        mTypeLayout.setVisibility(TextUtils.isEmpty(mMoment.getTag()) ? View.GONE : View.VISIBLE);
        // Only group moments name where they come from.
        mTvFromHint.setVisibility(momentType == 1 ? View.VISIBLE : View.GONE);
        // The source label copies its hint's visibility, so both show or hide together.
        mTvFrom.setVisibility(mTvFromHint.getVisibility());
        mTvFrom.setText("群组");
        Glide.with(this).load(mMoment.getIcon()).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                .bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);
        updateCounts();
        setImages();
    }

    /**
     * Counts and the like state are read from mMoment, so each action patches mMoment and then
     * calls this to redraw them. The like label is selected when favourStatus is 1.
     */
    private void updateCounts() {
        if (mMoment == null) {
            return;
        }
        mLikeText.setText(String.valueOf(mMoment.getFavour()));
        mLikeText.setSelected(mMoment.getFavourStatus() == 1);
        tvDiscuss.setText(String.valueOf(mMoment.getReply()));
        tv_comment_count.setText("评论 " + mMoment.getReply());
        tv_favour_tab.setText("赞 " + mMoment.getFavour());
    }

    /**
     * The grid works on a copy of the attachment images, empty when there are none. That copy is
     * captured by the click listener, which is set again on each redraw, so taps always browse the
     * images currently shown.
     */
    private void setImages() {
        List<Attachment> images = null;
        AttachmentData attachment = mMoment.getAttachment();
        if (attachment != null) {
            images = attachment.getImages();
        }
        final ArrayList<Attachment> list = images == null ? new ArrayList<Attachment>() : new ArrayList<>(images);
        mImageGrid.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        ImageAddAdapter adapter = (ImageAddAdapter) mImageGrid.getAdapter();
        // The adapter is created once, read-only with round images, and only refreshed on later
        // reloads.
        if (adapter == null) {
            adapter = new ImageAddAdapter(this, list);
            adapter.setEdit(false);
            adapter.setImageStyleType(ImageStyleType.Round);
            mImageGrid.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
        updateGridViewSize(mImageGrid, adapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, list);
            }
        });
    }

    /**
     * Expands every group so each comment's replies show without a tap.
     */
    private void updateReplies() {
        mReplyAdapter.notifyDataSetChanged();
        updateEmptyViews();
        for (int i = 0; i < mReplies.size(); i++) {
            expandableListView.expandGroup(i);
        }
        // Example: the server reports 12 comments while the moment says 10; the moment becomes 12
        // and both count labels update.
        if (mMoment != null && mReplyTotal > 0) {
            mMoment.setReply(mReplyTotal);
            updateCounts();
        }
    }

    /** The first four likers' avatars next to the like count. */
    private void updateFavourIcons() {
        // Example: three likers show icons 1 to 3 and hide the fourth. With no likers, all four
        // icons and the whole like row are hidden.
        ImageView[] icons = {iv_icon01, iv_icon02, iv_icon03, iv_icon04};
        for (int i = 0; i < icons.length; i++) {
            if (i < mFavours.size()) {
                icons[i].setVisibility(View.VISIBLE);
                Glide.with(this).load(mFavours.get(i).getIcon()).placeholder(R.drawable.ic_avatar)
                        .bitmapTransform(new GlideCircleTransform(this)).into(icons[i]);
            } else {
                icons[i].setVisibility(View.GONE);
            }
        }
        ll_like_discuss.setVisibility(mFavours.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Comments tab (false) or likes tab (true). */
    private void showTab(boolean favours) {
        // The two count labels act as the tab buttons; the selected one marks the active tab.
        mShowFavours = favours;
        expandableListView.setVisibility(favours ? View.GONE : View.VISIBLE);
        mCommentListView.setVisibility(favours ? View.VISIBLE : View.GONE);
        tv_comment_count.setSelected(!favours);
        tv_favour_tab.setSelected(favours);
        updateEmptyViews();
    }

    /** The empty hint of the tab shown, when its list is empty. */
    private void updateEmptyViews() {
        emptyView_comments_list.setVisibility(!mShowFavours && mReplies.isEmpty() ? View.VISIBLE : View.GONE);
        emptyView_favour_list.setVisibility(mShowFavours && mFavours.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches the bound click views by id.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_avatar) {
            if (mMoment != null) {
                // Opens the poster's contact page, passing the current user's id as well.
                UiUtils.jumpToContactDetail(this, mMoment.getUserId(), myPrefs.id().get());
            }
        } else if (id == R.id.iv_details) {
            showOptions();
        } else if (id == R.id.ll_like) {
            toggleLike();
        } else if (id == R.id.tv_favour_tab) {
            showTab(true);
        } else if (id == R.id.tv_comment_count) {
            showTab(false);
        } else if (id == R.id.btn_send) {
            sendComment();
        } else {
            // ll_comment_option, iv_comment: comment on the moment.
            showCommentEditor(0, 0, null);
        }
    }

    /** Own moment: delete it; someone else's: collect / uncollect it. */
    private void showOptions() {
        if (mMoment == null) {
            return;
        }
        // The poster gets a delete confirmation; anyone else toggles collecting without
        // confirmation.
        if (mMoment.getUserId() == myPrefs.id().get()) {
            showAlertDialog(getString(R.string.delete_hint), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMoment();
                }
            });
        } else {
            toggleCollect();
        }
    }

    private void toggleLike() {
        if (mMoment == null) {
            return;
        }
        MomentParam param = momentParam();
        // Sends the opposite of the current like state (1 like, 0 unlike).
        param.setValue(mMoment.getFavourStatus() == 1 ? 0 : 1);
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                if (result.getStatus() == 1) {
                    // Example: 5 likes with favourStatus 1 sends 0; on success the moment shows 4
                    // likes with status 0. The likers list is then reloaded to match.
                    boolean liked = mMoment.getFavourStatus() == 1;
                    mMoment.setFavour(mMoment.getFavour() + (liked ? -1 : 1));
                    mMoment.setFavourStatus(liked ? 0 : 1);
                    updateCounts();
                    loadFavours();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Reached only from showOptions after its null check on mMoment. The param is final, so the
     * success handler stores and reports exactly the value that was sent.
     */
    private void toggleCollect() {
        final MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        param.setValue(mMoment.getCollected() == 1 ? 0 : 1);
        Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    mMoment.setCollected(param.getValue());
                    MyToastUtils.showToast(param.getValue() == 1 ? "收藏成功" : "取消收藏成功");
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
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

    private void deleteMoment() {
        showLoading("正在删除...");
        Call<StatusResult> call = userBiz.momentDelete(momentParam());
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Status 1100 (moment already gone) is handled like a successful delete, the same
                // code loadMoment treats as missing.
                if (result.getStatus() == 1 || result.getStatus() == 1100) {
                    mDeleted = true;
                    back();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    /**
     * commentId 0 with receiver 0 means a comment on the moment; otherwise these are the parent
     * comment and the person answered. They stay stored until the next call, and sendComment reads
     * them. A name switches the hint to "回复 name:".
     */
    private void showCommentEditor(long commentId, long receiveUserId, String name) {
        mCommentId = commentId;
        mReceiveUserId = receiveUserId;
        mCommentEditor.setHint(TextUtils.isEmpty(name) ? getString(R.string.please_enter_comment_content) : "回复 " + name + ":");
        mCommentEditorLayout.setVisibility(View.VISIBLE);
        // The input row replaces the options row while typing.
        mOptionsGroup.setVisibility(View.GONE);
        mCommentEditor.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Clears the text, hides the keyboard and swaps the options row back in; called on init, after
     * a sent comment, and by back while the editor is open.
     */
    private void closeCommentEditor() {
        mCommentEditor.setText("");
        hideSoftKeyBoard(mCommentEditor);
        mCommentEditorLayout.setVisibility(View.GONE);
        mOptionsGroup.setVisibility(View.VISIBLE);
    }

    private void sendComment() {
        // Blank input stops here with a toast, and no request is sent.
        if (isEmptyText(mCommentEditor)) {
            MyToastUtils.showToast(R.string.please_enter_comment_content);
            return;
        }
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        param.setCommentId(mCommentId);
        param.setReceiveUserId(mReceiveUserId);
        param.setContent(mCommentEditor.getText().toString());
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                if (result.getStatus() == 1) {
                    closeCommentEditor();
                    // Only a top-level comment bumps the moment's count right away. The reload
                    // that follows overwrites the count with the server total whenever that total
                    // is positive.
                    if (mMoment != null && mCommentId == 0) {
                        mMoment.setReply(mMoment.getReply() + 1);
                    }
                    // Switches to the comments tab so the new comment is visible after the reload.
                    showTab(false);
                    loadReplies(true);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void confirmDeleteReply(final long replyId) {
        showAlertDialog(getString(R.string.delete_hint), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteReply(replyId);
            }
        });
    }

    /**
     * After a delete, the moment (for its counts) and the first comment page are both reloaded;
     * the list is not trimmed locally.
     */
    private void deleteReply(long replyId) {
        ReplyParam param = new ReplyParam(myPrefs.sessionId().get());
        param.setReplyId(replyId);
        Call<StatusResult> call = userBiz.momentDeleteReply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    loadMoment();
                    loadReplies(true);
                } else {
                    MyToastUtils.showToast(result.getMsg());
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
        if (requestCode == REQUEST_REPLY_DETAIL && resultCode == RESULT_OK) {
            loadReplies(true);
        }
    }

    @Override
    public void back() {
        // With the editor open, back only closes it, unless the moment was deleted, in which case
        // the screen leaves at once.
        if (!mDeleted && mCommentEditorLayout != null && mCommentEditorLayout.getVisibility() == View.VISIBLE) {
            closeCommentEditor();
            return;
        }
        // The result always carries id and object_deleted, and carries the moment and its counts
        // only when it was loaded. RESULT_OK is set in both cases.
        Intent data = new Intent();
        data.putExtra("id", momentId);
        data.putExtra("object_deleted", mDeleted);
        if (mMoment != null) {
            data.putExtra("OBJECT", mMoment);
            data.putExtra("k_likeit_count", mMoment.getFavour());
            data.putExtra("k_liktit_status", mMoment.getFavourStatus());
            data.putExtra("k_comment_count", mMoment.getReply());
            data.putExtra("k_collected", mMoment.getCollected());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
