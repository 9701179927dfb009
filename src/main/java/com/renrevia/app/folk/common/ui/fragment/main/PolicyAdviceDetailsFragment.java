/*
 * Shows the detail of one policy-advice item chosen by the K_ID argument: an author header, an
 * image grid, a replies tab with a satisfaction summary, and a trace tab listing processing steps.
 * fetch loads the whole detail and hands it to updateData, which resets the shared lists, paging
 * offsets and permission flags, then redraws the header, the rating controls and whichever tab
 * mCurrentIndex selects. Pulling up pages in more replies or traces from the offset the server
 * returned, appending to the same lists the adapters hold. Ratings are entered in a bottom dialog
 * and sent either as a question rating or as a trace rating. The detail is fetched again after a
 * rating succeeds, on resume, on an OK activity result and on two event-bus tags.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.QuestionSatisfyAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.PolicyAdviceAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.TraceRecyclerAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.CommentsBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.group.question.QuestionObjectDetail;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyListData;
import com.renrevia.app.folk.common.bean.group.question.TraceListData;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.civil.utils.StatusBarUtil;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CommentsParam;
import com.renrevia.app.folk.common.net.param.QuestionListParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.TraceCommentParam;
import com.renrevia.app.folk.common.net.param.TraceListParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.group.QuestionReplyListResult;
import com.renrevia.app.folk.common.net.result.group.QuestionResultDetail;
import com.renrevia.app.folk.common.net.result.group.TraceQuestionListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.CommentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionSatisfyListActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.utils.IntentJumpUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EFragment(resName = "fragment_policy_advice_details_with_trce")
public class PolicyAdviceDetailsFragment extends BaseFragment {

    /**
     * Argument key for the item id. When the argument is absent, mId stays 0 and requests are sent
     * with id 0.
     */
    public static final String K_ID = "k_id";
    private static final String TAG = PolicyAdviceDetailsFragment.class.getSimpleName();
    /**
     * Count passed to the assign screen when the turn-over bar is tapped. It is copied from the
     * detail on each updateData.
     */
    int assignedCount;
    /**
     * Last detail object received. setCommentData reads commentTotal from it, and a response
     * without data leaves the previous value in place.
     */
    QuestionBeanDetail obj;
    @ViewById(resName = "iv_avatar")
    ImageView iv_avatar;
    @ViewById(resName = "tv_name")
    TextView tvName;
    @ViewById(resName = "tv_created")
    TextView tvTime;
    @ViewById(resName = "tv_content")
    TextView tvContent;
    @ViewById(resName = "rv_images")
    RecyclerView mRvImages;
    @ViewById(resName = "tv_reply")
    TextView tv_reply;
    /**
     * Reply bar. It is visible only when the server marks the item replyable and the replies tab
     * is active.
     */
    @ViewById(resName = "comment_with_turn_over")
    RelativeLayout rl_comment;
    /**
     * Turn-over bar. It is visible only when assignable is non-zero.
     */
    @ViewById(resName = "rl_turn_over")
    RelativeLayout rl_turn_over;
    /**
     * The tab bar's on-screen position sets the scroll distance when a tab is tapped.
     */
    @ViewById(resName = "tab_layout")
    LinearLayout mTab;
    @ViewById(resName = "tab1")
    RelativeLayout tab1;
    @ViewById(resName = "tv_tab_title1")
    TextView tv_tab_title1;
    @ViewById(resName = "tab2")
    RelativeLayout tab2;
    @ViewById(resName = "tv_tab_title2")
    TextView tv_tab_title2;
    @ViewById(resName = "rv_reply")
    RecyclerView mRvReply;
    @ViewById(resName = "rv_trace")
    RecyclerView rv_trace;
    @ViewById(resName = "reply_container")
    ViewGroup mReplyContainer;
    /**
     * One empty view shared by both tabs. The tab helpers toggle it according to the active tab's
     * list.
     */
    @ViewById(resName = "emptyView_comments_list")
    View emptyView_comments_list;
    @ViewById(resName = "iv_stars_comment")
    ImageView iv_stars_comment;

    /**
     * Satisfaction summary block. It is shown only under the conditions checked in setCommentData
     * and showCommentsList.
     */
    @ViewById(resName = "ll_satisfy")
    LinearLayout ll_satisfy;
    @ViewById(resName = "tv_satisfy_more")
    TextView tv_satisfy_more;
    QuestionSatisfyAdapter questionSatisfyAdapter;
    @ViewById(resName = "lv_satisfy")
    ListView mLvSatisfy;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    /**
     * These lists are shared by reference with their adapters. The reply, trace and satisfaction
     * views update by changing these lists and then calling notifyDataSetChanged.
     */
    List<QuestionBeanDetail.ReplyBean> mReplyList = new ArrayList<>();
    List<QuestionBeanDetail.TracesBean> mTraceList = new ArrayList<>();
    List<CommentsBean> mCommentsList = new ArrayList<>();
    private PolicyAdviceAdapter mReplyAdapter;
    private TraceRecyclerAdapter traceRecyclerAdapter;
    private long mId;
    /**
     * Active tab: 0 for replies, 1 for traces. Load-more, the action button and the empty view all
     * branch on this value.
     */
    private int mCurrentIndex = 0;
    /**
     * Paging cursors returned by the server, where 0 means there is no further page. updateData
     * resets both from the detail before any load-more runs.
     */
    private int mCommentOffset = 0;
    private int mTraceOffset = 0;
    /**
     * Set as offset != 0 and checked before a load-more request is sent.
     */
    private boolean mCommentHasMore;
    private boolean mTraceHasMore;
    private int mReplyCount;
    private ImageAdapter mImagesAdapter;
    private AtomicBoolean mIsOpening = new AtomicBoolean(false);
    private AtomicBoolean mIsClosing = new AtomicBoolean(false);
    /**
     * Condensed copy of the detail, read by getBean and by the avatar tap. Its new-reply count is
     * always set to 0.
     */
    private PolicyAdviceBean bean;
    /**
     * Backs the image grid adapter. The field is never reassigned, so it stays the ArrayList
     * created here, which the cast in the image click handler relies on.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private AudioAdapter<Attachment> mAudioAdapter;
    private Call<QuestionResultDetail> mCall;
    private Call<QuestionReplyListResult> mReplyListCall;
    private Call<TraceQuestionListResult> mTraceListCall;


    /**
     * Server flags read as 0 or non-zero. replyable shows the reply bar, assignable shows the
     * turn-over bar, and assigned == 1 allows rating the trace.
     */
    private int replyable = 0;
    private int assigned = 0;
    private int assignable = 0;

    /**
     * Computed in showCommentsAndStars and reused on tab switches, so switching tabs keeps the
     * visibility set by the last detail.
     */
    private boolean ivStarsContentVisiable = false;
    private boolean ivStarsIconVisiable = false;

    public PolicyAdviceBean getBean() {
        return bean;
    }

    /**
     * Reads the id, sets up the three lists and the image click, then installs the pull handlers.
     * No data is requested here; onResume does the first fetch.
     */
    @AfterViews
    void onInit() {
        if (getArguments() != null && getArguments().containsKey(K_ID)) {
            mId = getArguments().getLong(K_ID);
        }

        // The reply list cannot scroll by itself, so it lays out all its rows inside the outer
        // ScrollView, which scrolls both tabs.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRvReply.setLayoutManager(layoutManager);
        mRvReply.setNestedScrollingEnabled(false);
        mRvReply.setHasFixedSize(true);
        // Keeps the list from taking focus inside the ScrollView.
        mRvReply.setFocusable(false);

        mReplyAdapter = new PolicyAdviceAdapter(getActivity(), mReplyList);
        mReplyAdapter.setType(PolicyAdviceAdapter.Type.Reply);
        mRvReply.setAdapter(mReplyAdapter);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_trace.setLayoutManager(linearLayoutManager);
        rv_trace.setNestedScrollingEnabled(false);
        rv_trace.setFocusable(false);

        // Three-column grid. Each cell gets right and bottom spacing from dimension resources and
        // none on the left or top.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mRvImages.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing), getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_vertical_spacing));
            }
        });
        mRvImages.setLayoutManager(gridLayoutManager);
        mImagesAdapter = new ImageAdapter(getActivity(), mAttachments);
        mRvImages.setAdapter(mImagesAdapter);
        mImagesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // The cast holds because mAttachments is always the ArrayList created at its
                // declaration.
                browserImages(position, (ArrayList<Attachment>) mAttachments, false);
            }
        });

        tv_satisfy_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full satisfaction list for the same item id.
                GroupQuestionSatisfyListActivity_.intent(PolicyAdviceDetailsFragment.this.getContext())
                        .id(mId)
                        .start();
            }
        });

        initRefresh();
    }

    /**
     * Pulling down reloads the whole detail; pulling up pages in more rows for the active tab.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The scrolling content is the ScrollView, not the frame's own content view. Both
                // the load-more check and the refresh check therefore test the ScrollView's
                // position.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                // Example: on the trace tab with mTraceOffset 20, mTraceHasMore is true and
                // loadTraceData runs; with offset 0 the pull just completes. Each branch ends the
                // pull, either directly or in the request callback.
                if (mCurrentIndex == 0) {
                    if (mCommentHasMore) {
                        loadCommentData();
                    } else {
                        loadComplete();
                    }
                } else if (mCurrentIndex == 1) {
                    if (mTraceHasMore) {
                        loadTraceData();
                    } else {
                        loadComplete();
                    }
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
                // A refresh clears replies and traces before the detail refills them, so pages
                // added by earlier load-mores are dropped.
                fetch(true);
            }

        });
    }

    /**
     * Ends any pull in progress, and is skipped when the frame view is not bound.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads the detail, including the first display after onInit.
        fetch(true);
    }

    /**
     * refresh decides whether the reply and trace lists are emptied first. Attachments are emptied
     * in all cases because the detail lists them again. Every caller in this class passes true.
     */
    private void fetch(boolean refresh) {
        Call<QuestionResultDetail> call = userBiz.policyFindOne(new SessionAndIdParam(mId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<QuestionResultDetail>(this, call) {

            @Override
            public void onSuccessRequest(QuestionResultDetail result) {

                // Status 1100 is treated as a deleted item: the result is posted under the
                // "object_delete" tag and the screen is not redrawn.
                if (result.getStatus() == 1100) {
                    // 求助已删除
                    EventBus.getDefault().post(result, "object_delete");
                } else {
                    mAttachments.clear();
                    if (refresh) {
                        mReplyList.clear();
                        mTraceList.clear();
                    }

                    // When data is null, obj keeps the previous detail (null on the first load)
                    // and updateData still runs with it.
                    QuestionObjectDetail data = result.getData();
                    if (data != null) {
                        obj = data.getObject();

                        // Builds the condensed bean that getBean and the avatar tap read.
                        PolicyAdviceBean obj_p = new PolicyAdviceBean();
                        obj_p.setId(obj.getId());
                        obj_p.setCreatedAt(obj.getCreatedAt());
                        obj_p.setCategory(obj.getCategory());
                        obj_p.setUserId(obj.getUserId());
                        obj_p.setIcon(obj.getIcon());
                        obj_p.setUsername(obj.getUsername());
                        obj_p.setReplyTotal(obj.getReplyTotal());
                        obj_p.setContent(obj.getContent());
                        obj_p.setAnonymous(obj.getAnonymous());

                        obj_p.setNewReplyCount(0);
                        bean = obj_p;
                    }

                    updateData(obj);
                }
                // Ends the pull in both the deleted case and the normal case.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<QuestionResultDetail> call, Throwable t) {
                loadComplete();
            }
        });
        NetworkTaskManager.getInstance().addTask(getActivity(), call);
    }

    /**
     * Requests the next reply page starting at mCommentOffset. The offset in the response becomes
     * the next cursor, and a returned 0 stops further loads.
     */
    private void loadCommentData() {
        QuestionListParam param = new QuestionListParam(myPrefs.sessionId().get());
        param.setQuestionId(mId);
        param.setOffset(mCommentOffset);
        mReplyListCall = userBiz.questionReplyList(param);
        mReplyListCall.enqueue(new MyCallback<QuestionReplyListResult>(PolicyAdviceDetailsFragment.this, mCall) {
            @Override
            public void onSuccessRequest(QuestionReplyListResult result) {
                QuestionReplyListData obj = null;
                if (result.getData() != null) {
                    obj = result.getData();
                    mCommentOffset = obj.getOffset();
                    if (mCommentOffset == 0) {
                        mCommentHasMore = false;

                    } else {
                        mCommentHasMore = true;
                    }
                }

                if (obj != null) {
                    List<QuestionBeanDetail.ReplyBean> list = obj.getList();
                    // Appends rather than replaces, so the page continues the list that came with
                    // the detail. setReplyData then re-checks the satisfaction block, which
                    // appears only once the offset reaches 0.
                    mReplyList.addAll(list);

                    setReplyData();
                }
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<QuestionReplyListResult> call, Throwable t) {
                // Offsets are left unchanged on failure, so the next pull asks for the same page
                // again.
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Trace paging mirrors reply paging. The entity id is narrowed to int, and category 10 is the
     * same value used for trace ratings and the assign jump.
     */
    private void loadTraceData() {
        TraceListParam param = new TraceListParam(myPrefs.sessionId().get(), mTraceOffset);
        param.setEntityId((int) mId);
        param.setEntityCategory(10);
        mTraceListCall = userBiz.traceList(param);
        mTraceListCall.enqueue(new MyCallback<TraceQuestionListResult>(PolicyAdviceDetailsFragment.this, mCall) {
            @Override
            public void onSuccessRequest(TraceQuestionListResult result) {

                TraceListData obj = null;
                if (result.getData() != null) {
                    obj = result.getData();
                    mTraceOffset = obj.getOffset();

                    List<QuestionBeanDetail.TracesBean> tracesBeanList = obj.getList();
                    mTraceList.addAll(tracesBeanList);
                    // Notifies the trace adapter, which is built on mTraceList.
                    traceRecyclerAdapter.notifyDataSetChanged();

                }
                // Checked even when data is null; in that case the previous offset decides.
                if (mTraceOffset == 0) {
                    mTraceHasMore = false;
                } else {
                    mTraceHasMore = true;
                }
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<TraceQuestionListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });

    }

    /**
     * The defaults cover a null detail: empty strings and a null icon give a blank header with the
     * default avatar and a plain reply tab title. With a detail, it copies flags and cursors and
     * appends images, replies, traces and comments to the shared lists. It then redraws each part
     * and reapplies the active tab.
     */
    private void updateData(QuestionBeanDetail obj) {
        String content = "";
        String username = "";
        String time = "";
        String icon = null;
        List<CommentsBean> comments = null;
        CommentsBean commentsBean = null;
        boolean isMyselfQuestion = false;
        if (obj != null) {
            assignable = obj.getAssignable();
            assigned = obj.getAssigned();
            replyable = obj.getReplyable();
            assignedCount = obj.assignedCount;
            if (replyable == 0) {
                rl_comment.setVisibility(View.GONE);
            } else {
                rl_comment.setVisibility(View.VISIBLE);
            }
            if (assignable == 0) {
                rl_turn_over.setVisibility(View.GONE);
            } else {
                rl_turn_over.setVisibility(View.VISIBLE);
            }
            // Cursors restart from the detail's own offsets, so load-more continues after the
            // replies and traces the detail embeds. Example: replyOffset 10 gives mCommentHasMore
            // true, and 0 gives false.
            mCommentOffset = obj.getReplyOffset();
            mTraceOffset = obj.getTracesOffset();
            mCommentHasMore = mCommentOffset != 0;
            mTraceHasMore = mTraceOffset != 0;

            comments = obj.getComments();

            long userId = obj.getUserId();
            long id_me = myPrefs.id().get();

            // Owning the item is one of the conditions for showing the rating icon.
            isMyselfQuestion = (userId == id_me);

            AttachmentData attachment = obj.getAttachment();
            if (attachment != null && attachment.getImages() != null) {
                mAttachments.addAll(attachment.getImages());
            }
            if (obj.getReply() != null) {
                mReplyList.addAll(obj.getReply());
            }

            if (obj.getTraces() != null) {
                mTraceList.addAll(obj.getTraces());
            }
            // Comments are always cleared here, unlike replies and traces, which are cleared only
            // when fetch's refresh flag is set.
            mCommentsList.clear();
            if (obj.getComments() != null) {
                mCommentsList.addAll(obj.getComments());
            }

            content = obj.getContent();
            icon = obj.getIcon();
            username = obj.getUsername();
            time = DateUtils.getFormatTime(obj.getCreatedAt());

        }


        showHeaderView(obj, content, username, time, icon);

        showCommentsAndStars(obj, comments, commentsBean, isMyselfQuestion);

        setReplyData();

        setTraceData(mTraceList);

        // Reapplies the active tab so visibility matches the newly loaded lists.
        if (mCurrentIndex == 1) {
            showTrackList();
        } else {
            showCommentsList();
        }
    }

    @Click(resName = {"iv_back", "btn_reply", "iv_comment", "iv_menu", "iv_avatar", "tab1", "tab2", "rl_turn_over", "tv_reply", "iv_stars_comment"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_avatar) {
            if (bean != null) {
                long userId = bean.getUserId();
                int anonymous = bean.getAnonymous();

                if (userId == 0 || anonymous == 1) {
                    return;
                }

                // Anonymous authors and user id 0 have already returned above. The hosting
                // activity must be a BaseActivity to supply the current user's id.
                UiUtils.jumpToContactDetail(getActivity(), userId, ((BaseActivity) getActivity()).myPrefs.id().get());
            }

        } else if (id == R.id.tab1) {
            showCommentsList();
            int[] indicator_loc = new int[2];
            mTab.getLocationOnScreen(indicator_loc);
            // Scroll distance is the tab bar's screen y minus 44dp and the status bar height.
            // Example: tab at 900px, 44dp = 132px at density 3, and a 72px status bar give a
            // scroll of 696px.
            final int tab_layout_y_orignal = indicator_loc[1] - DensityUtil.dip2px(getContext(), 44f) - StatusBarUtil.getStatusBarHeight(getContext());
            mScrollView.smoothScrollBy(0, tab_layout_y_orignal);

            ViewTreeObserver observer = mScrollView.getViewTreeObserver();
            // After the next layout pass, which follows the list swap, the same relative scroll is
            // issued once more. The listener removes itself first, so it runs only once.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = mScrollView.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
                }
            });

        } else if (id == R.id.tab2) {
            // Same scroll handling as the replies tab.
            showTrackList();
            int[] indicator_loc2 = new int[2];
            mTab.getLocationOnScreen(indicator_loc2);

            final int tab_layout_y_orignal2 = indicator_loc2[1] - DensityUtil.dip2px(getContext(), 44f) - StatusBarUtil.getStatusBarHeight(getContext());
            mScrollView.smoothScrollBy(0, tab_layout_y_orignal2);

            ViewTreeObserver observer2 = mScrollView.getViewTreeObserver();
            observer2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = mScrollView.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal2);
                }
            });

        } else if (id == R.id.rl_turn_over) {

            // 转交
            IntentJumpUtils.jumpToAssign(getActivity(), 10, (int) mId, assignedCount);

        } else if (id == R.id.iv_stars_comment) {

            // Type 0 rates the item as a whole, through sendStarsComment.
            showCommentDialog(getActivity(), 0);

        } else if (id == R.id.tv_reply) {
            // The button text set by the tab helpers matches this branch. On the trace tab it
            // rates the processing, which is allowed only when assigned is 1; on the replies tab
            // it opens the reply editor.
            if (mCurrentIndex == 1) {
                if (assigned == 1) {
                    showCommentDialog(getActivity(), 1);
                } else {
                    MyToastUtils.showToast("您未转交此事件，不可评价");
                }
            } else {
                CommentCreateActivity_.intent(this)
                        .id(mId)
                        .start();
            }
        }
    }

    /**
     * type 0 sends a question rating and 1 sends a trace rating. Any other value closes the dialog
     * on submit without sending anything.
     */
    public void showCommentDialog(Context context, int type) {

        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_comment_editor02, null);
        final TextView textCounts = (TextView) view.findViewById(R.id.tv_count);
        final TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        final EditText etComment = (EditText) view.findViewById(R.id.et_comment);
        etComment.setText("");
        final LinearLayout solvedLayout = (LinearLayout) view.findViewById(R.id.ll_solved);
        final LinearLayout satisfiedLayout = (LinearLayout) view.findViewById(R.id.ll_satisfaction);
        dialog.setContentView(view);
        // Window attributes are changed after show: bottom gravity, full screen width, wrapped
        // height and the dialog's animation style.
        dialog.show();
        Window window = dialog.getWindow();
        ViewGroup.LayoutParams params = window.getAttributes();
        //设置显示位置
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置显示动画
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);


        // Ties the count label to the comment field, passing 300.
        UiUtils.setTextChangedListenner(etComment, 300, textCounts);

        // Each row acts as a single choice: tapping a child selects it and clears every sibling,
        // so getRating finds at most one selected child.
        for (int i = 0; i < satisfiedLayout.getChildCount(); i++) {
            View child = satisfiedLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int j = 0; j < satisfiedLayout.getChildCount(); j++) {
                        View satisfiedChilde = satisfiedLayout.getChildAt(j);
                        if (satisfiedChilde == v) {
                            satisfiedChilde.setSelected(true);
                        } else {
                            satisfiedChilde.setSelected(false);
                        }
                    }
                }
            });
        }

        // The solved row uses the same single-choice selection.
        for (int i = 0; i < solvedLayout.getChildCount(); i++) {
            final View child = solvedLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int j = 0; j < solvedLayout.getChildCount(); j++) {
                        View solvedChild = solvedLayout.getChildAt(j);
                        if (v == solvedChild) {
                            solvedChild.setSelected(true);
                        } else {
                            solvedChild.setSelected(false);
                        }
                    }
                }
            });
        }


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvSubmit == v) {

                    // Only the satisfaction row sets the rating. With no selection, a toast asks
                    // for one and the dialog stays open.
                    int rating = getRating(satisfiedLayout);
                    if (rating <= 0) {
                        MyToastUtils.showToast("请选择满意度");
                    } else {
                        if (type == 0) {
                            sendStarsComment(etComment.getText().toString(), 0, rating);
                        } else if (type == 1) {
                            sendTraceStarsComment(etComment.getText().toString(), 0, rating);
                        }
                        dialog.dismiss();
                    }
                }

            }
        };
        tvSubmit.setOnClickListener(clickListener);

        dialog.show();
    }

    /**
     * Maps the first selected child's index to a score, top child first: index 0 gives 3, 1 gives
     * 2 and 2 gives 1. With nothing selected it returns -1, which the submit handler rejects.
     */
    private int getRating(LinearLayout parent) {
        int[] stars = new int[]{3, 2, 1};
        int index = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.isSelected()) {
                index = i;
                break;
            }
        }
        return index >= 0 ? stars[index] : -1;
    }

    /**
     * Sends the question rating with the comment text. On success it reloads the detail so the
     * satisfaction block and rating icon reflect the new rating; a failure only shows a toast.
     */
    private void sendStarsComment(String content, int solved, int rating) {
        CommentsParam param = new CommentsParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setQuestionId(mId);
        param.setStars(rating);
        Call<EmptyResult> call = userBiz.starsComment(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                fetch(true);
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Trace rating follows the same flow, but it is addressed by entity id and category 10 instead
     * of the question id.
     */
    private void sendTraceStarsComment(String content, int solved, int rating) {
        TraceCommentParam param = new TraceCommentParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setEntityId((int) mId);
        param.setEntityCategory(10);
        param.setStars(rating);
        Call<EmptyResult> call = userBiz.traceComment(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                fetch(true);
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * The content flag needs both comments and replies in the lists. The icon flag needs the
     * current user to own the item, replies in the detail itself, and commentPermit == 1. The icon
     * visibility set here is reused by both tab helpers.
     */
    private void showCommentsAndStars(QuestionBeanDetail obj, List<CommentsBean> comments, CommentsBean commentsBean, boolean isMyselfQuestion) {
        ivStarsContentVisiable = comments != null && comments.size() > 0 && mReplyList != null && mReplyList.size() > 0;
        ivStarsIconVisiable = isMyselfQuestion && obj.getReply() != null && obj.getReply().size() > 0 && obj.commentPermit == 1;
        iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);
    }

    private void showHeaderView(QuestionBeanDetail obj, String content, String username, String time, String icon) {
        tvContent.setText(content);
        tvName.setText(UiUtils.subStringWithEnd(username, 15));
        tvTime.setText(time);
        // The grid adapter wraps mAttachments, which updateData has just refilled.
        mImagesAdapter.notifyDataSetChanged();

        // A missing icon shows the default avatar. A URL is loaded with that same avatar as
        // placeholder and as error image.
        if (TextUtils.isEmpty(icon)) {
            Glide.with(this)
                    .load(R.drawable.ic_avatar)
                    .into(iv_avatar);
        } else {
            Glide.with(this)
                    .load(icon)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(iv_avatar);
        }

        // The tab title uses the server's reply total, so 12 gives the formatted reply string with
        // 12. A total of 0, or no detail, gives the plain reply label.
        int replyCount = obj != null ? obj.getReplyTotal() : 0;
        tv_tab_title1.setText((replyCount > 0
                ? getResources().getString(R.string.reply_format_2, replyCount)
                : getResources().getString(R.string.reply)));

        // The grid is hidden when the detail had no images.
        mRvImages.setVisibility(mAttachments.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void setReplyData() {
        // Also re-checks the satisfaction block, whose visibility depends on the reply cursor.
        mReplyAdapter.notifyDataSetChanged();
        setCommentData();
    }

    /**
     * The satisfaction block appears only when every reply page is loaded (offset 0) and the
     * content flag is set. The adapter is created once on mCommentsList, and later calls refresh
     * it. The "more" link shows when commentTotal is above 3: a total of 4 shows it and 3 hides
     * it.
     */
    private void setCommentData() {
        if (mCommentOffset == 0 && ivStarsContentVisiable) {
            ll_satisfy.setVisibility(View.VISIBLE);
            if (mLvSatisfy.getAdapter() == null) {
                questionSatisfyAdapter = new QuestionSatisfyAdapter(getContext(), mCommentsList);
                if (obj.commentTotal > 3) {
                    tv_satisfy_more.setVisibility(View.VISIBLE);
                } else {
                    tv_satisfy_more.setVisibility(View.GONE);
                }
                mLvSatisfy.setAdapter(questionSatisfyAdapter);
            } else {
                questionSatisfyAdapter.refresh(mCommentsList);
                questionSatisfyAdapter.notifyDataSetChanged();

                if (obj.commentTotal > 3) {
                    tv_satisfy_more.setVisibility(View.VISIBLE);
                } else {
                    tv_satisfy_more.setVisibility(View.GONE);
                }
            }
        } else {
            ll_satisfy.setVisibility(View.GONE);
        }

    }

    private void setTraceData(List<QuestionBeanDetail.TracesBean> traces) {
        setTraceRecycleAdapter(traces);
    }

    /**
     * The adapter is bound on first use to the list passed in, which is mTraceList from
     * updateData, so later notifications see appended traces. With no traces, the list is hidden
     * and the empty view shows only if the trace tab is active.
     */
    private void setTraceRecycleAdapter(List<QuestionBeanDetail.TracesBean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            hideEmptyView();
            traceRecyclerAdapter = (TraceRecyclerAdapter) rv_trace.getAdapter();
            if (traceRecyclerAdapter == null) {
                traceRecyclerAdapter = new TraceRecyclerAdapter(getActivity(), dataList);
                rv_trace.setAdapter(traceRecyclerAdapter);
            } else {
                traceRecyclerAdapter.notifyDataSetChanged();
            }
        } else {
            rv_trace.setVisibility(View.GONE);
            if (mCurrentIndex == 1) {
                showEmptyView();
            }
        }
    }

    /**
     * Switches to tab index 1. It hides the reply bar, the replies and the satisfaction block,
     * relabels the action button for trace rating, and shows either the trace list or the empty
     * view.
     */
    private void showTrackList() {
        rl_comment.setVisibility(View.GONE);
        iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);
        mCurrentIndex = 1;
        tab2.setSelected(true);
        tab1.setSelected(false);
        tv_reply.setText("处理过程评价");
        mRvReply.setVisibility(View.GONE);
        ll_satisfy.setVisibility(View.GONE);
        if (mTraceList == null || mTraceList.size() < 1) {
            showEmptyView();
            rv_trace.setVisibility(View.GONE);
        } else {
            hideEmptyView();
            rv_trace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to tab index 0. The reply bar follows replyable and the satisfaction block follows
     * the content flag. The empty view is hidden first and shown again only when there are no
     * replies.
     */
    private void showCommentsList() {
        if (replyable == 0) {
            rl_comment.setVisibility(View.GONE);
        } else {
            rl_comment.setVisibility(View.VISIBLE);
        }
        iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);
        ll_satisfy.setVisibility(ivStarsContentVisiable ? View.VISIBLE : View.GONE);
        hideEmptyView();
        mCurrentIndex = 0;
        tv_reply.setText("写回复");
        tab1.setSelected(true);
        tab2.setSelected(false);
        rv_trace.setVisibility(View.GONE);
        if (mReplyList == null || mReplyList.size() < 1) {
            showEmptyView();
            mRvReply.setVisibility(View.GONE);
        } else {
            mRvReply.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyView() {
        emptyView_comments_list.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView_comments_list.setVisibility(View.GONE);
    }

    /**
     * Any result with RESULT_OK reloads the detail; requestCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            fetch(true);
        }
    }

    /**
     * A post under this tag reloads the detail; the message is not read.
     */
    @Subscriber(tag = "recall_resign_refresh")
    private void recall_resign_refresh(String message){
        fetch(true);
    }

    /**
     * Same reload, triggered by a second tag.
     */
    @Subscriber(tag="refresh_event_deal")
    private void refresh_event_deal(String message){
        fetch(true);
    }
}
