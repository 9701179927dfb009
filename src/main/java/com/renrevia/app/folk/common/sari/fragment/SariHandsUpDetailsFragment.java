/*
 * Fragment that shows one reported event in detail: the reporter and target fields, the content
 * and images, and two tabs, one for replies and one for processing traces, plus a satisfaction
 * list and star-rating dialogs. onResume, pull-to-refresh, successful comment posts, activity
 * results and two EventBus tags all call fetch, which loads the detail and hands it to updateData.
 * updateData copies the permission flags, appends the embedded replies, traces and images to list
 * fields, draws the header and re-shows whichever tab mCurrentIndex names. Pulling up loads the
 * next reply or trace page from the offsets the server returned, where an offset of 0 means no
 * more pages. The list fields are passed to their adapters by reference, so later changes only
 * need a notify call.
 */
package com.renrevia.app.folk.common.sari.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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
import com.renrevia.app.folk.common.sari.activity.SariHandsupCommentCreateActivity_;
import com.renrevia.app.folk.common.sari.bean.DisasterHandsUpDetailResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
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

/**
 * 居民突发事件上报详情
 */
@EFragment(resName = "fragment_sari_hands_up_details_with_trce")
public class SariHandsUpDetailsFragment extends BaseFragment{
    private static final String TAG = SariHandsUpDetailsFragment.class.getSimpleName();
    /**
     * Argument key for the event id, read in onInit; if the key is missing, mId stays 0 and every
     * request is sent with id 0.
     */
    public static final String K_ID = "k_id";

    //公共
    private long mId;//Id
    /**
     * Pull container whose refresh and load-more checks both test mScrollView rather than the
     * content view the library passes in, because the lists sit inside that ScrollView.
     */
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "tab_layout")
    LinearLayout mTab;

    //头部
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
    /**
     * Adapter built in onInit over mAttachments itself, so refilling that list and calling
     * notifyDataSetChanged in showHeaderView is enough to redraw the grid.
     */
    private ImageAdapter mImagesAdapter;
    private Call<QuestionResultDetail> mCall;
    //提交人
    @ViewById(resName = "tv_hands_up_name")
    TextView tv_hands_up_name;
    @ViewById(resName = "tv_hands_up_phone")
    TextView tv_hands_up_phone;
    //目标
    @ViewById(resName = "tv_target_address")
    TextView tv_target_address;
    @ViewById(resName = "tv_target_region")
    TextView tv_target_region;
    @ViewById(resName = "tv_target_name")
    TextView tv_target_name;

    //公共+部分头部
    QuestionBeanDetail obj;
    /**
     * Summary of the last loaded detail, built in fetch; the avatar click reads its user id and
     * anonymous flag, and it stays null until the first load that has data.
     */
    private PolicyAdviceBean bean;

    //处理反馈
    @ViewById(resName = "tab1")
    RelativeLayout tab1;
    @ViewById(resName = "tab2")
    RelativeLayout tab2;
    @ViewById(resName = "tv_tab_title1")
    TextView tv_tab_title1;
    @ViewById(resName = "tv_tab_title2")
    TextView tv_tab_title2;
    private PolicyAdviceAdapter mReplyAdapter;
    @ViewById(resName = "rv_reply")
    RecyclerView mRvReply;
    private TraceRecyclerAdapter traceRecyclerAdapter;
    @ViewById(resName = "rv_trace")
    RecyclerView rv_trace;
    /**
     * Reply rows shown by mReplyAdapter, holding the embedded replies from the detail followed by
     * any pages appended by loadReplyData.
     */
    List<QuestionBeanDetail.ReplyBean> mReplyList = new ArrayList<>();
    /**
     * Trace rows; the trace adapter is created around this same list, so loadTraceData appends
     * here and only notifies.
     */
    List<QuestionBeanDetail.TracesBean> mTraceList = new ArrayList<>();
    /**
     * Satisfaction comments; updateData clears it and refills it from the detail, and the
     * satisfaction adapter reads it.
     */
    List<CommentsBean> mCommentsList = new ArrayList<>();
    @ViewById(resName = "reply_container")
    ViewGroup mReplyContainer;
    @ViewById(resName = "iv_stars_comment")
    ImageView iv_stars_comment;//写评论星图标
    @ViewById(resName = "tv_reply")
    TextView tv_reply;//写回复/处理过程评价按钮
    private int mCurrentIndex = 0;//当前页 0：回复列表 1：效果反馈
    /**
     * Offset to request for the next reply page, taken from the detail and then from each page
     * result; 0 means no further pages and is also the condition for showing the satisfaction
     * block.
     */
    private int mCommentOffset = 0;
    private int mTraceOffset = 0;
    /**
     * Whether pulling up on the reply tab should request another page; it is true exactly when the
     * last stored comment offset was non-zero.
     */
    private boolean mCommentHasMore;
    private boolean mTraceHasMore;
    private AtomicBoolean mIsOpening = new AtomicBoolean(false);
    private AtomicBoolean mIsClosing = new AtomicBoolean(false);
    @ViewById(resName = "rl_turn_over")
    RelativeLayout rl_turn_over;
    @ViewById(resName = "comment_with_turn_over")
    RelativeLayout rl_comment;//评论和转交的父布局
    private int replyable = 0;//是否允许评论 0：不允许评论1：允许评论
    private int assigned = 0; //转交后是否允许反馈 1:允许反馈 0：不允许反馈
    private int assignable = 0;//发送方是否允许转交（1：允许 0：不允许）
    /**
     * Copied from the detail in updateData and passed unchanged to the assign screen.
     */
    int assignedCount;
    @ViewById(resName = "ll_satisfy")
    LinearLayout ll_satisfy;//满意度的父布局
    @ViewById(resName = "lv_satisfy")
    ListView mLvSatisfy;//满意度列表
    @ViewById(resName = "tv_satisfy_more")
    TextView tv_satisfy_more;//更多
    @ViewById(resName = "emptyView_comments_list")
    View emptyView_comments_list;
    /**
     * Set in showCommentsAndStars; true only when the detail has comments and the reply list is
     * non-empty, and it decides whether ll_satisfy appears.
     */
    private boolean ivStarsContentVisiable = false;//五角星评论
    private boolean ivStarsIconVisiable = false;//五角星按钮

    private AudioAdapter<Attachment> mAudioAdapter;

    /**
     * Returns the summary built by the last successful fetch, or null before one with data.
     */
    public PolicyAdviceBean getBean() {
        return bean;
    }

    /**
     * Runs after the views are injected and before onResume, so the adapters fetch renders into
     * already exist when the first fetch is made.
     */
    @AfterViews
    void onInit() {

        Bundle args = getArguments();
        if (args != null && args.containsKey(K_ID)) {
            mId = args.getLong(K_ID);
        }
        // 回复列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            // Turning off the list's own scrolling makes every reply row lay out at full height
            // inside the outer ScrollView, which then does all the scrolling.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvReply.setLayoutManager(layoutManager);
        mRvReply.setNestedScrollingEnabled(false);
        mRvReply.setHasFixedSize(true);
        mRvReply.setFocusable(false);
        mReplyAdapter = new PolicyAdviceAdapter(getActivity(), mReplyList);
        mReplyAdapter.setType(PolicyAdviceAdapter.Type.Reply);
        mRvReply.setAdapter(mReplyAdapter);

        // 跟踪列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The trace list gets only a layout manager here; its adapter is created on the first
        // render that has traces, in setTraceRecycleAdapter.
        rv_trace.setLayoutManager(linearLayoutManager);
        rv_trace.setNestedScrollingEnabled(false);
        rv_trace.setFocusable(false);

        // 图片列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        // Three-column image grid; each cell gets right and bottom gaps from the dimension
        // resources and no left or top gap.
        mRvImages.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing), getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_vertical_spacing));
            }
        });
        mRvImages.setLayoutManager(gridLayoutManager);
        mImagesAdapter = new ImageAdapter<>(getActivity(), mAttachments);
        mRvImages.setAdapter(mImagesAdapter);
        // Tapping an image opens the browser at that position over the whole attachment list.
        mImagesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                browserImages(position, (ArrayList) mAttachments, false);
            }
        });
        // Opens the full satisfaction list for this event, with the sari flag set.
        tv_satisfy_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupQuestionSatisfyListActivity_.intent(SariHandsUpDetailsFragment.this.getContext()).id(mId).sari(true).start();
            }
        });
        initRefresh();
    }

    /**
     * PtrFrame 初始化
     */
    private void initRefresh() {
        // Applies the shared pull-frame setup before this fragment's handler is attached.
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            // The load-more check is made against mScrollView, so load-more fires only when the
            // ScrollView has reached its bottom.
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            // Loads the next page for the visible tab when its has-more flag is set; otherwise, or
            // for an unknown index, it ends the pull at once so the footer does not stay open.
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mCurrentIndex == 0) {
                    if (mCommentHasMore) {
                        loadReplyData();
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

            // A pull to refresh is allowed only when mScrollView is scrolled to its top.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }


            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
    }

    /**
     * Guarded because callbacks can arrive after the views have been released.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Reloads on every resume, which also covers the first display and returning from the comment
     * and assign screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetch(true);
    }

    /**
     * Every call in this class passes true, so the reply and trace lists are cleared before
     * updateData appends the fresh embedded rows; with false, those rows would be appended again
     * after the existing ones. Both success and failure end the pull indicator.
     */
    private void fetch(final boolean refresh) {
        Call<DisasterHandsUpDetailResult> call = userBiz.disaster_report_detail(new SessionAndIdParam(mId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<DisasterHandsUpDetailResult>(this, call) {

            @Override
            public void onSuccessRequest(DisasterHandsUpDetailResult result) {
                // A status of 1100 is not rendered; the result is posted under the "object_delete"
                // EventBus tag for a subscriber elsewhere.
                if (result.getStatus() == 1100) {
                    EventBus.getDefault().post(result, "object_delete");
                } else {
                    // Attachments are cleared on every non-1100 success, whatever refresh is,
                    // because updateData appends the detail's images again.
                    mAttachments.clear();
                    if (refresh) {
                        mReplyList.clear();
                        mTraceList.clear();
                    }

                    if (result.getData() != null) {
                        obj = result.getData().object;
                        // Builds the summary bean from the detail; the reply total is the size of
                        // the reply list, or 0 when that list is null.
                        PolicyAdviceBean policyAdviceBean = new PolicyAdviceBean();
                        policyAdviceBean.setId(obj.getId());
                        policyAdviceBean.setCreatedAt(obj.getCreatedAt());
                        policyAdviceBean.setCategory(obj.getCategory());

                        policyAdviceBean.setUserId(obj.getUserId());
                        policyAdviceBean.setIcon(obj.getIcon());
                        policyAdviceBean.setUsername(obj.getUsername());
                        policyAdviceBean.setReplyTotal(obj.getReply() == null ? 0 : obj.getReply().size());
                        policyAdviceBean.setContent(obj.getContent());
                        policyAdviceBean.setAnonymous(obj.getAnonymous());
                        bean = policyAdviceBean;
                    }
                    // This runs even when data is null, in which case obj keeps the value from the
                    // previous successful load. Before any load has set obj, nothing is rendered.
                    if (obj != null) {
                        updateData(obj);
                    }
                }

                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<DisasterHandsUpDetailResult> call, Throwable t) {
                loadComplete();
            }
        });
        // Registers the call with the task manager under the host activity after it has been
        // queued.
        NetworkTaskManager.getInstance().addTask(getActivity(), call);
    }

    /**
     * Paged reply request. An example with an offset of 20 from the detail: the request asks for
     * offset 20, the rows are appended, and the returned offset becomes the next one; a returned 0
     * stops paging.
     */
    private Call<QuestionReplyListResult> mReplyListCall;
    private void loadReplyData() {
        QuestionListParam param = new QuestionListParam(myPrefs.sessionId().get());
        param.id = mId;
        param.setOffset(mCommentOffset);
        mReplyListCall = userBiz.disaster_report_reply_list(param);
        mReplyListCall.enqueue(new MyCallback<QuestionReplyListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(QuestionReplyListResult result) {
                QuestionReplyListData obj = null;
                if (result.getData() != null) {
                    obj = result.getData();
                    // The stored offset and the has-more flag change only when data is present;
                    // with null data both keep their previous values.
                    mCommentOffset = obj.getOffset();
                    if (mCommentOffset == 0) {
                        mCommentHasMore = false;
                    } else {
                        mCommentHasMore = true;
                    }
                }
                if (obj != null) {
                    List<QuestionBeanDetail.ReplyBean> list = obj.getList();
                    // Pages are appended, not replaced; setReplyData then notifies the adapter and
                    // rechecks the satisfaction block, which appears only once the offset is back
                    // to 0.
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
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }
    /**
     * 加载效果反馈
     */
    private Call<TraceQuestionListResult> mTraceListCall;
    /**
     * Pages the trace list from mTraceOffset. The entity id is cast from long to int, and the
     * category value 23 matches the value used for assigning in onClickView.
     */
    private void loadTraceData() {
        TraceListParam param = new TraceListParam(myPrefs.sessionId().get(), mTraceOffset);
        param.setEntityId((int) mId);
        param.setEntityCategory(23);
        mTraceListCall = userBiz.traceList(param);
        mTraceListCall.enqueue(new MyCallback<TraceQuestionListResult>(this, mCall) {
                @Override
                public void onSuccessRequest(TraceQuestionListResult result) {
                    TraceListData obj = null;
                    if (result.getData() != null) {
                        obj = result.getData();
                        // The returned list is appended to the list the adapter already holds, so
                        // notifying is enough to show the new rows.
                        mTraceOffset = obj.getOffset();
                        List<QuestionBeanDetail.TracesBean> tracesBeanList = obj.getList();
                        mTraceList.addAll(tracesBeanList);
                        traceRecyclerAdapter.notifyDataSetChanged();
                    }
                    // Unlike the reply pager, the has-more flag is recomputed even when data is
                    // null, from whatever offset is stored.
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
     * Renders a loaded detail. It is only called with a non-null obj, and showHeaderView
     * dereferences obj directly. The steps must run in this order: flags and lists are filled
     * first, the header and star flags next, then the active tab is re-shown, and finally both
     * adapters are notified.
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
            // The comment bar is shown only when replies are allowed; tab switches later reapply
            // or hide it in showCommentsList and showTrackList.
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
            // The embedded replies are the first page; a positive reply offset starts loading the
            // next page at once, and that page is appended after the rows added below.
            mCommentOffset = obj.getReplyOffset();
            if (mCommentOffset > 0) {
                loadReplyData();
            }
            mTraceOffset = obj.getTracesOffset();
            // Both has-more flags come from the offsets the detail returned, so a pull-up
            // continues from where the embedded rows end.
            mCommentHasMore = (mCommentOffset != 0);
            mTraceHasMore = (mTraceOffset != 0);

            comments = obj.getComments();
            long userId = obj.getUserId();
            long id = myPrefs.id().get();;
            // Compares the event's author with the signed-in user id from prefs; only the author
            // can get the star button.
            isMyselfQuestion = userId == id;//是否是自己的事件
            AttachmentData attachment = obj.getAttachment();
            if (attachment != null && attachment.getImages() != null) {
                mAttachments.addAll(attachment.getImages());
            }
            if (obj.replies != null) {
                mReplyList.addAll(obj.replies);
            }
            if (obj.getTraces() != null) {
                mTraceList.addAll(obj.getTraces());
            }
            // Clear then refill so repeated fetches do not duplicate comments; the satisfaction
            // adapter is refreshed from this list.
            mCommentsList.clear();
            mCommentsList.addAll(obj.getComments());

            content = obj.getContent();
            icon = obj.postUserIcon;
            username = obj.postUserName;
            // Formats the creation time for the header; the other header strings come straight
            // from the detail.
            time = DateUtils.getFormatTime(obj.getCreatedAt());
        }
        // The star flags are set before the tab is re-shown, because both tab methods read them.
        showHeaderView(obj, content, username, time, icon);
        showCommentsAndStars(obj, comments, commentsBean, isMyselfQuestion);
        // Keeps whichever tab was active before the refresh rather than resetting to replies.
        if (mCurrentIndex==1){//跟踪列表正在显示
            showTrackList();
        }else{//回复列表正在显示
            showCommentsList();
        }

        // Notifies the reply adapter and rebuilds the satisfaction block, then creates or notifies
        // the trace adapter from mTraceList.
        setReplyData();
        setTraceData(mTraceList);

    }

    /**
     * One handler for all listed ids; ids without a branch below do nothing here.
     */
    @Click(resName = {"iv_back", "btn_reply", "iv_comment", "iv_menu", "iv_avatar", "tab1", "tab2", "rl_turn_over", "tv_reply", "iv_stars_comment"})
    void onClickView(View v) {

        int id = v.getId();
        // Opens the poster's contact page only for a non-zero user id on a post that is not
        // anonymous (anonymous other than 1). The host activity must be a BaseActivity, because
        // its prefs supply the current user id.
        if (id == R.id.iv_avatar) { //跳转个人详情页
                if(bean != null) {
                    long userId = bean.getUserId();
                    int anonymous = bean.getAnonymous();
                    if (userId != 0 && anonymous != 1) {
                        UiUtils.jumpToContactDetail(getActivity(), userId, ((BaseActivity)getActivity()).myPrefs.id().get());
                    }
                }
        } else if (id == R.id.tab1) {//分页
                // Switches to replies, then scrolls so the tab bar moves up: its screen y, minus
                // 44dp, minus the status bar height. For example, at y 900px with 44dp at 132px
                // and a 72px status bar, it scrolls by 696px.
                showCommentsList();
                    int[] indicator_loc=new int[2];
                    mTab.getLocationOnScreen(indicator_loc);
                    final int tab_layout_y_orignal = indicator_loc[1]- DensityUtil.dip2px(getContext(),44)- StatusBarUtil.getStatusBarHeight(getContext());
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
                    // Switching tabs changes the content height, so the same scroll is repeated
                    // once after the next layout pass; the listener removes itself so that it runs
                    // only once.
                    final ViewTreeObserver observer = mScrollView.getViewTreeObserver();
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ViewTreeObserver obs = mScrollView.getViewTreeObserver();
                            obs.removeGlobalOnLayoutListener(this);
                            mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
                        }
                    });
        } else if (id == R.id.tab2) {
                showTrackList();
                    int[] indicator_loc1=new int[2];
                    mTab.getLocationOnScreen(indicator_loc1);

                    // The same scroll as the reply tab, except that 44dp is added to the y value
                    // instead of subtracted.
                    final int tab_layout_y_orignal1 = indicator_loc1[1]- (-DensityUtil.dip2px(getContext(),44))- StatusBarUtil.getStatusBarHeight(getContext());
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal1);
                    final ViewTreeObserver observer1 = mScrollView.getViewTreeObserver();
                    observer1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ViewTreeObserver obs1 = mScrollView.getViewTreeObserver();
                            obs1.removeGlobalOnLayoutListener(this);
                            mScrollView.smoothScrollBy(0, tab_layout_y_orignal1);
                        }
                    });
        } else if (id == R.id.rl_turn_over) {//转交
                // Opens the assign screen with category 23, the event id cast to int and the
                // stored assigned count.
                IntentJumpUtils.jumpToAssign(getActivity(), 23, (int)mId, assignedCount);
        } else if (id == R.id.iv_stars_comment) {//写星评论
                showCommentDialog(getActivity(), 0);
        } else if (id == R.id.tv_reply) {//评论
                // On the trace tab the button rates the handling, and only when assigned is 1; on
                // the reply tab it opens the reply editor, whose RESULT_OK triggers a refetch in
                // onActivityResult.
                if (mCurrentIndex == 1) {
                    if (assigned == 1) {//已转交，可以评价处理过程
                        showCommentDialog(getActivity(), 1);
                    } else {
                        MyToastUtils.showToast("您未转交此事件，不可评价");
                    }
                } else {//回复列表才能回复
                    SariHandsupCommentCreateActivity_.intent(this).id(mId).start();
                }
        }

    }


    /**
     * 显示评论弹出框
     */
    public void showCommentDialog(Context context, final int type) {
        // Builds a bottom sheet dialog. Type 0 posts a star comment on the event and type 1 posts
        // a star comment on its trace. The layout must contain the count, submit, comment, solved
        // and satisfaction views looked up below.
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_comment_editor02, null);
        final TextView textCounts = (TextView) view.findViewById(R.id.tv_count);
        final TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        final EditText etComment = (EditText) view.findViewById(R.id.et_comment);
        etComment.setText("");
        final LinearLayout solvedLayout = (LinearLayout) view.findViewById(R.id.ll_solved);
        final LinearLayout satisfiedLayout = (LinearLayout) view.findViewById(R.id.ll_satisfaction);

        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();

        // The window attributes are changed after show(), setting full screen width, wrapped
        // height and bottom gravity.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);

        // Hooks the comment box to the count label with the value 300.
        UiUtils.setTextChangedListenner(etComment, 300, textCounts);

        //满意度单选
        for (int i = 0; i < satisfiedLayout.getChildCount(); i++) {
            // Makes the satisfaction children behave as a single choice: a click selects that
            // child and clears every sibling, and getRating later reads the selection.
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

        //是否解决单选
        for (int i = 0; i < solvedLayout.getChildCount(); i++) {
            // The same single-choice wiring for the solved group.
            View child = solvedLayout.getChildAt(i);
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
                // Submission requires a satisfaction choice. Without one, a toast is shown and the
                // dialog stays open; the chosen child becomes 3, 2 or 1 stars through getRating.
                if (tvSubmit == v) {
                    int rating = getRating(satisfiedLayout);
                    if (rating <= 0) {
                        MyToastUtils.showToast("请选择满意度");
                        return;
                    }
                    if (type == 0) {//星级评论
                        sendStarsComment(etComment.getText().toString(), 0, rating);
                    } else if (type == 1) {//追踪星级评论
                        sendTraceStarsComment(etComment.getText().toString(), 0, rating);
                    }
                    // The dialog closes as soon as the request is queued, before the result is
                    // known; failures are reported only by a toast.
                    dialog.dismiss();
                }
            }
        };
        tvSubmit.setOnClickListener(clickListener);
        dialog.show();
    }

    /**
     * Maps the first selected child index to a star value: child 0 gives 3, child 1 gives 2, and
     * child 2 gives 1. With nothing selected it returns -1. A fourth child would overrun the
     * table.
     */
    private int getRating(LinearLayout parent) {
        int[] stars = {3, 2, 1};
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
     * Posts the text and rating against this event, with the event id in issueId; a success
     * reloads the whole detail so the new comment and stars appear.
     */
    private void sendStarsComment(String content, int solved, int rating) {
        CommentsParam param = new CommentsParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.issueId = mId;
        param.setStars(rating);
        Call<EmptyResult> call = userBiz.disaster_report_comment(param);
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
     * Posts a trace-level rating for this event with entity category 10, a different value from
     * the 23 the trace list request uses.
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
                // A success reloads the detail, which clears and rebuilds the trace list.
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
     * Decides both star flags and applies the button visibility; the satisfaction block visibility
     * is applied later by the tab and comment-data methods.
     */
    private void showCommentsAndStars(QuestionBeanDetail obj, List<CommentsBean> comments, CommentsBean commentsBean, boolean isMyselfQuestion) {
        // mReplyList already contains the embedded replies at this point, so the check sees the
        // current replies.
        ivStarsContentVisiable = (comments != null && comments.size() > 0 && mReplyList != null && mReplyList.size() > 0) ? true : false;//五角星评论
        // The star button needs all three conditions: the user wrote the event, the detail has
        // replies, and commentPermit equals 1.
        ivStarsIconVisiable = ((isMyselfQuestion && obj.replies != null && obj.replies.size() > 0) && obj.commentPermit == 1) ? true : false;//五角星按钮

        iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);
    }
    /**
     * Fills the reporter, target and content fields; the username is cut to 15 characters by the
     * shared helper.
     */
    private void showHeaderView(QuestionBeanDetail obj, String content, String username, String time, String icon) {
        //提交人详情
        tv_hands_up_name.setText(obj.contactName);
        tv_hands_up_phone.setText(obj.contactNumber);
        //目标详情
        tv_target_name.setText(obj.targetName);
        tv_target_address.setText(obj.targetAddr);
        tv_target_region.setText(obj.targetRegionName);
        tvContent.setText(content);
        tvName.setText(UiUtils.subStringWithEnd(username, 15));
        tvTime.setText(time);
        mImagesAdapter.notifyDataSetChanged();

        // An empty icon loads the default avatar; otherwise the URL loads without animation and
        // uses the default avatar as placeholder and on error.
        if (TextUtils.isEmpty(icon)) {
            Glide.with(this).load(R.drawable.ic_avatar).into(iv_avatar);
        } else {
            Glide.with(this).load(icon).dontAnimate().placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(iv_avatar);
        }
        int replyCount = obj.getReplyTotal();
        // The reply tab title shows the count when it is above 0, for example "reply_format_2"
        // with 5, and the plain reply label otherwise.
        tv_tab_title1.setText(replyCount > 0 ? getResources().getString(R.string.reply_format_2, replyCount) : getResources().getString(R.string.reply));
        mRvImages.setVisibility(mAttachments.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Called after every reply change so that the adapter and the satisfaction block stay in step.
     */
    private void setReplyData() {
        mReplyAdapter.notifyDataSetChanged();
        setCommentData();
    }

    QuestionSatisfyAdapter questionSatisfyAdapter;
    /**
     * Shows satisfaction comments only when reply paging is finished (offset 0) and the
     * star-content flag is set; any other state hides the block.
     */
    private void setCommentData() {
        if (mCommentOffset == 0) {
            if (ivStarsContentVisiable) {
                ll_satisfy.setVisibility(View.VISIBLE);
                // The adapter is created on the first display and refreshed afterwards; in both
                // paths the "more" link appears only when commentTotal is above 3.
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
        } else {
            ll_satisfy.setVisibility(View.GONE);
        }
    }

    private void setTraceData(List<QuestionBeanDetail.TracesBean> traces) {
        setTraceRecycleAdapter(traces);
    }

    /**
     * Expects the mTraceList field, so the adapter created here keeps a reference to it and later
     * appends only need a notify call.
     */
    private void setTraceRecycleAdapter(List<QuestionBeanDetail.TracesBean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            hideEmptyView();
            // The adapter is taken from the view, so it is created once and then reused on each
            // later render.
            traceRecyclerAdapter = (TraceRecyclerAdapter) rv_trace.getAdapter();
            if (traceRecyclerAdapter == null) {
                traceRecyclerAdapter = new TraceRecyclerAdapter<>(getActivity(), dataList);
                rv_trace.setAdapter(traceRecyclerAdapter);
            } else {
                traceRecyclerAdapter.notifyDataSetChanged();
            }
        } else {
            // With no traces the list is hidden, and the empty view appears only when the trace
            // tab is the one showing.
            rv_trace.setVisibility(View.GONE);
            if (mCurrentIndex == 1) {
                showEmptyView();
            }
        }
    }

    /**
     * 显示跟踪
     */
    private void showTrackList() {

        // Switches to traces: sets the index that load-more and tv_reply check, hides the reply
        // list, comment bar and satisfaction block, and shows either the traces or the empty view.
        rl_comment.setVisibility(View.GONE);
        iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);
        mCurrentIndex = 1;
        tab2.setSelected(true);
        tab1.setSelected(false);
        tv_reply.setText("处理过程评价");
        mRvReply.setVisibility(View.GONE);
        ll_satisfy.setVisibility(View.GONE);
        // The list is shown only when it has at least one row; otherwise the empty view is shown.
        if( mTraceList == null||mTraceList.size() < 1) {
            showEmptyView();
            rv_trace.setVisibility(View.GONE);
        }else{
            hideEmptyView();
            rv_trace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示回复列表
     */
    private void showCommentsList() {
        //0：不允许回复,则不显示；1：允许回复，显示
        if( replyable == 0) {
            // Restores the comment bar according to replyable, since showTrackList always hides
            // it.
            rl_comment.setVisibility(View.GONE);
        }else{
            rl_comment.setVisibility(View.VISIBLE);
        }
        iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);
        // The satisfaction block follows the star-content flag here; setCommentData can hide it
        // again when reply paging is not finished.
        ll_satisfy.setVisibility(ivStarsContentVisiable ? View.VISIBLE : View.GONE);
        hideEmptyView();
        mCurrentIndex = 0;
        tv_reply.setText("写回复");
        tab1.setSelected(true);
        tab2.setSelected(false);
        rv_trace.setVisibility(View.GONE);
        // With no replies the empty view is shown instead of the list.
        if (mReplyList != null && mReplyList.size() >= 1) {
            mRvReply.setVisibility(View.VISIBLE);
        } else {
            showEmptyView();
            mRvReply.setVisibility(View.GONE);
        }
    }
    /**
     * The single empty placeholder is shared by both tabs.
     */
    private void showEmptyView() {
        emptyView_comments_list.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView_comments_list.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result reloads the detail; the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            fetch(true);
        }
    }
    /**
     * Attachments for the image grid; the image adapter holds this same list, and fetch clears it
     * before updateData refills it.
     */
    private List<Attachment> mAttachments = new ArrayList<Attachment>();
    /**
     * Reloads the detail when another screen posts the "recall_resign_refresh" tag; the string
     * payload is not used.
     */
    @Subscriber(tag = "recall_resign_refresh")
    private void recall_resign_refresh(String bean) {
        fetch(true);
    }/**
     * 事件处理后刷新
     */
    @Subscriber(tag = "refresh_event_deal")
    private void refresh_event_deal(String bean) {
        // Reloads the detail when the "refresh_event_deal" tag is posted; the payload is not used.
        fetch(true);
    }
}
