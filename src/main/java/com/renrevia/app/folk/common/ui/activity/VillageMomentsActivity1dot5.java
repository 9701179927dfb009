/*
 * Shows the village moments: loadData fetches the village and its first page, and loadMore appends
 * later pages, both sharing mOffset and mHasMore through updateOffset. setData redraws the header,
 * the pinned posts and the list. The moment adapter's callbacks like, comment on, delete or open a
 * moment, and each change updates mMomentList in place and refreshes the adapter only after the
 * server reports success. mCommentTarget carries the chosen moment from showCommentEditor to
 * sendComment. A publish or details screen returning RESULT_OK reloads everything from the first
 * page.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.StickyTopAdapter;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.village.VillageMoment;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.SearchParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.net.result.village.VillageMomentsResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Village moments (村务动态): the village header (icon, title, folded introduction), the pinned
 * posts and the paged list of village moments. A moment can be liked, commented on (editor at the
 * bottom) and opened; managers (editable &gt;= 2) may delete any moment, everybody his own. With
 * editable &gt;= 1 the publish button posts a new village moment. The search icon searches the
 * village moments. Views, clicks and the extra are bound by VillageMomentsActivity1dot5_ (and the
 * same way for its subclasses), which then calls onInit.
 */
public class VillageMomentsActivity1dot5 extends BaseActivity {
    /**
     * Request codes that onActivityResult matches before reloading.
     */
    protected static final int REQUEST_PUBLISH = 1001;
    protected static final int REQUEST_DETAILS = 1002;
    /** Characters of the introduction shown while it is folded. */
    private static final int FOLDED_LENGTH = 60;

    /**
     * Permission level: 1 or more shows the publish button; it is also passed on to the search and
     * details screens.
     */
    int editable;

    PtrClassicFrameLayout mPtrFrame;
    TextView mTvMomentTitle;
    TextView mContentView;
    ImageView mIconView;
    ListView mLvStickyTop;
    ListView mLvMoment;
    NestedScrollView mScrollView;
    View mPublishView;
    ImageView mTitleBarImage;
    View mCommentLayout;
    EditText mCommentEditor;
    FrameLayout mAvatarFrame;
    ImageView mToolbarImage;
    ViewGroup mParent;
    RelativeLayout emptyView;

    private final List<MomentItem> mMomentList = new ArrayList<>();
    private SimpleMomentListAdapter<MomentItem> mMomentAdapter;
    private StickyTopAdapter<VillageMoment.StickyPost> mStickyAdapter;
    /**
     * Start of the next page, set by updateOffset and reset to 0 by loadData.
     */
    private int mOffset;
    private boolean mHasMore = true;
    /**
     * Full introduction text; showContent decides how much of it is shown.
     */
    private String mContent;
    /**
     * Whether the introduction is shown whole; each setData folds it again.
     */
    private boolean mContentUnfolded;
    /** The moment the comment editor answers. */
    private MomentItem mCommentTarget;

    /**
     * Returns early once the adapter exists, so a second call neither adds listeners again nor
     * reloads. Otherwise it shows the publish button for editable of 1 or more, hides the comment
     * editor, builds and wires the moment adapter and the pull frame, and then loads the first
     * page.
     */
    void onInit() {
        if (mMomentAdapter != null) {
            return;
        }
        mPublishView.setVisibility(editable >= 1 ? View.VISIBLE : View.GONE);
        mCommentLayout.setVisibility(View.GONE);
        mMomentAdapter = new SimpleMomentListAdapter<>(this, mMomentList);
        mMomentAdapter.setLoginUserId(myPrefs.id().get());
        mMomentAdapter.setOnMomentActionListener(new OnMomentActionListener() {
            @Override
            public void onLiked(int position) {
                toggleLike(mMomentList.get(position));
            }

            @Override
            public void onContentClick(int position) {
                showDetails(mMomentList.get(position));
            }

            @Override
            public void onDiscuss(int position) {
                showCommentEditor(mMomentList.get(position));
            }

            @Override
            public void onDiscuss(long momentId, long replyId) {
                // Opens the details of the moment with that id when it is in the loaded list; an
                // id not in the list opens nothing.
                for (MomentItem item : mMomentList) {
                    if (item.getId() == momentId) {
                        showDetails(item);
                    }
                }
            }

            @Override
            public void onDelete(long momentId) {
                deleteMoment(momentId);
            }
        });
        mLvMoment.setAdapter(mMomentAdapter);
        initRefresh();
        loadData();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both pull checks ask the scroll view that holds the header, the pinned posts and
                // the list, not the list alone.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadMore();
                } else {
                    // With no pages left the footer is closed at once instead of sending a
                    // request.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /** The village with the first page of its moments. */
    void loadData() {
        showLoading("");
        // Paging restarts before the request, so it asks for offset 0.
        mOffset = 0;
        mHasMore = true;
        Call<VillageMomentsResult> call = userBiz.villageMoments(new OffsetParam(myPrefs.sessionId().get(), mOffset));
        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {
            @Override
            public void onSuccessRequest(VillageMomentsResult result) {
                if (result.getData() != null) {
                    emptyView.setVisibility(View.GONE);
                    setData(result.getData());
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable t) {
                // On failure the error view shows only when nothing is loaded yet; its reload
                // button calls loadData again.
                emptyView.setVisibility(mMomentList.isEmpty() ? View.VISIBLE : View.GONE);
                showError(t);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    /**
     * Requests the page at mOffset and appends it. A reply without data leaves the list and the
     * paging as they were.
     */
    private void loadMore() {
        Call<VillageMomentsResult> call = userBiz.villageMomentsMore(new SearchParam(myPrefs.sessionId().get(), mOffset));
        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {
            @Override
            public void onSuccessRequest(VillageMomentsResult result) {
                VillageMoment data = result.getData();
                if (data != null) {
                    updateOffset(data);
                    if (data.getMoments() != null) {
                        mMomentList.addAll(data.getMoments());
                    }
                    mMomentAdapter.refresh(mMomentList);
                }
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    /**
     * For example, a reply offset of 20 makes the next loadMore ask from 20, while 0 ends paging
     * and keeps mOffset.
     */
    private void updateOffset(VillageMoment data) {
        if (data.getOffset() == 0) {
            mHasMore = false;
        } else {
            mOffset = data.getOffset();
        }
    }

    /**
     * Redraws the village header, loading the icon into both the header and the toolbar only when
     * the icon is non-empty. The introduction folds again. The pinned-post adapter is built on
     * first use and refreshed afterwards, and its list hides when there are no pinned posts. The
     * moment list is then replaced by this first page.
     */
    private void setData(VillageMoment data) {
        mTvMomentTitle.setText(data.getTitle());
        setTitleText(data.getTitle());
        if (!TextUtils.isEmpty(data.getIcon())) {
            Glide.with(this).load(data.getIcon()).into(mIconView);
            Glide.with(this).load(data.getIcon()).into(mToolbarImage);
        }
        mContent = data.getContent();
        mContentUnfolded = false;
        showContent();
        List<VillageMoment.StickyPost> stickies = data.getStickyPosts();
        if (stickies != null && !stickies.isEmpty()) {
            mLvStickyTop.setVisibility(View.VISIBLE);
            if (mStickyAdapter == null) {
                mStickyAdapter = new StickyTopAdapter<>(this, stickies);
                mLvStickyTop.setAdapter(mStickyAdapter);
            } else {
                mStickyAdapter.refresh(stickies);
            }
        } else {
            mLvStickyTop.setVisibility(View.GONE);
        }
        updateOffset(data);
        mMomentList.clear();
        if (data.getMoments() != null) {
            mMomentList.addAll(data.getMoments());
        }
        mMomentAdapter.refresh(mMomentList);
    }

    private void showContent() {
        // For example, a 100-character introduction shows its first 60 characters plus an ellipsis
        // until unfolded; text of 60 characters or fewer, or null, is shown as it is.
        if (mContent == null || mContentUnfolded || mContent.length() <= FOLDED_LENGTH) {
            mContentView.setText(mContent);
        } else {
            mContentView.setText(mContent.substring(0, FOLDED_LENGTH) + "…");
        }
    }

    /**
     * Routes clicks by view id. Publish opens the creator for a result, the send icon posts the
     * comment, and search opens the village search. A tap on the introduction folds or unfolds it,
     * and the reload button loads again.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.ll_publish) {
            VillageMomentCreateActivity_.intent(this).type(VillageMomentCreateActivity.TYPE_MOMENT_VILLAGE).startForResult(REQUEST_PUBLISH);
        } else if (id == R.id.iv_comment) {
            sendComment();
        } else if (id == R.id.iv_search) {
            GroupMomentsSearchActivity_.intent(this).searchType(GroupMomentsSearchActivity.SEARCH_TYPE_VILLAGE).editable(editable).start();
        } else if (id == R.id.content_container) {
            mContentUnfolded = !mContentUnfolded;
            showContent();
        } else if (id == R.id.tv_reload) {
            loadData();
        }
    }

    private void showDetails(MomentItem item) {
        // Started for a result so that changes made there reload this list.
        MomentDetailsActivity_.intent(this).momentId(item.getId()).momentType(2).editable(editable).startForResult(REQUEST_DETAILS);
    }

    private void toggleLike(final MomentItem item) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        // Sends the opposite of the current state: a liked moment (status 1) is sent 0, any other
        // status is sent 1.
        param.setValue(item.getFavourStatus() == 1 ? 0 : 1);
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                if (result.getStatus() == 1) {
                    // Counts change only after success; for example, a liked moment with 5 likes
                    // becomes 4 likes with status 0.
                    boolean liked = item.getFavourStatus() == 1;
                    item.setFavour(item.getFavour() + (liked ? -1 : 1));
                    item.setFavourStatus(liked ? 0 : 1);
                    mMomentAdapter.refresh(mMomentList);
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

    private void deleteMoment(final long momentId) {
        // Asks for confirmation first; the request is sent only from the dialog's confirm button.
        showAlertDialog(getString(R.string.delete_hint), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentParam param = new MomentParam(myPrefs.sessionId().get());
                param.setMomentId(momentId);
                Call<StatusResult> call = userBiz.momentDelete(param);
                call.enqueue(new MyCallback<StatusResult>(VillageMomentsActivity1dot5.this, call) {
                    @Override
                    public void onSuccessRequest(StatusResult result) {
                        // Status 1 or 1100 both count as deleted and remove the moment locally;
                        // any other status shows the message.
                        if (result.getStatus() == 1 || result.getStatus() == 1100) {
                            // Walks backwards so that removing an entry does not shift the ones
                            // not yet checked, and every entry with that id goes.
                            for (int i = mMomentList.size() - 1; i >= 0; i--) {
                                if (mMomentList.get(i).getId() == momentId) {
                                    mMomentList.remove(i);
                                }
                            }
                            mMomentAdapter.refresh(mMomentList);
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
        });
    }

    /**
     * Remembers which moment the comment answers, clears and focuses the editor, and asks for the
     * soft keyboard.
     */
    private void showCommentEditor(MomentItem item) {
        mCommentTarget = item;
        mCommentLayout.setVisibility(View.VISIBLE);
        mCommentEditor.setText("");
        mCommentEditor.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_IMPLICIT);
    }

    private void closeCommentEditor() {
        mCommentTarget = null;
        mCommentEditor.setText("");
        hideSoftKeyBoard(mCommentEditor);
        mCommentLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing without a target, and refuses an empty editor (as isEmptyText reports it) with
     * a toast. On success the moment's reply count goes up by one locally and the editor closes.
     */
    private void sendComment() {
        if (mCommentTarget == null) {
            return;
        }
        if (isEmptyText(mCommentEditor)) {
            MyToastUtils.showToast(R.string.please_enter_comment_content);
            return;
        }
        // Kept in a final local so the success handler updates this moment even if mCommentTarget
        // changes before the reply.
        final MomentItem item = mCommentTarget;
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        param.setContent(mCommentEditor.getText().toString());
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                if (result.getStatus() == 1) {
                    item.setReply(item.getReply() + 1);
                    mMomentAdapter.refresh(mMomentList);
                    closeCommentEditor();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code with RESULT_OK reloads from the first page, so new or changed
        // moments show.
        if ((requestCode == REQUEST_PUBLISH || requestCode == REQUEST_DETAILS) && resultCode == RESULT_OK) {
            loadData();
        }
    }

    @Override
    public void back() {
        // Back first closes an open comment editor; only a second back leaves the screen.
        if (mCommentLayout != null && mCommentLayout.getVisibility() == View.VISIBLE) {
            closeCommentEditor();
        } else {
            super.back();
        }
    }
}
