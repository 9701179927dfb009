/*
 * Shows the detail of one item fetched by the id extra: a header with author, time, text and
 * images, plus a reply list and a trace list under two tabs. loadData fetches the detail; setData
 * refills both lists and then calls updateView, which copies the permission flags and paging
 * offsets and re-applies the current tab. A pull-up on the refresh frame pages whichever list
 * mCurrentIndex selects, using the offset stored by the last response. A deleted status is sent
 * through the event bus to object_delete, which shows an alert and closes the screen. Several
 * refresh event tags and a successful rating trigger a full reload.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.TraceRecyclerAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaDetailData;
import com.renrevia.app.folk.common.baishi.bean.QaDetailResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListData;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListResult;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.group.question.TraceListData;
import com.renrevia.app.folk.common.civil.adapter.CivilPolicyLiushouReplyAdapter;
import com.renrevia.app.folk.common.civil.utils.StatusBarUtil;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.mentality.bean.CommentCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.TraceListParam;
import com.renrevia.app.folk.common.net.result.group.TraceQuestionListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.utils.IntentJumpUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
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
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * Detail screen for one item, identified by the id extra. It shows the post, its images, and two
 * tabs: replies (index 0) and trace (index 1). Both lists are paged by a server offset, where 0
 * means there are no more pages. The page reloads whenever one of the subscribed refresh events is
 * posted.
 */
@EActivity(resName = "activity_civil_liushou_info")
public class CivilPolicyLiushouInfoActivity extends BaseActivity {

    @ViewById(resName = "rv_reply")
    RecyclerView mRvReply;
    @ViewById(resName = "tv_reply")
    TextView tv_reply;
    @ViewById(resName = "iv_avatar")
    ImageView iv_avatar;
    @ViewById(resName = "tv_name")
    TextView tv_name;
    @ViewById(resName = "tv_create_time")
    TextView tv_create_time;
    @ViewById(resName = "tv_content")
    TextView tv_content;
    @ViewById(resName = "iv_new_answer")
    ImageView iv_new_answer;
    @ViewById(resName = "rl_turn_over")
    RelativeLayout rl_turn_over;
    @ViewById(resName = "emptyView_comments_list")
    View emptyView_comments_list;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "gv_images")
    GridView mImageGrid;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "tab_layout")
    LinearLayout mTab;
    @ViewById(resName = "tab1")
    RelativeLayout tab1;
    @ViewById(resName = "tab2")
    RelativeLayout tab2;
    @ViewById(resName = "rv_trace")
    RecyclerView rv_trace;
    @ViewById(resName = "tv_answer_count")
    TextView tv_answer_count;
    @ViewById(resName = "tv_tab_title1")
    TextView tv_tab_title1;
    @ViewById(resName = "tv_tab_title2")
    TextView tv_tab_title2;
    @ViewById(resName = "contentContainer")
    LinearLayout contentContainer;
    @ViewById(resName = "comment_with_turn_over")
    RelativeLayout rl_comment;
    @ViewById(resName = "tv_noreply")
    TextView tv_noreply;
    /**
     * Injected from the launching intent; it is sent with the detail, reply-page and trace-page
     * requests (narrowed to int for traces) and forwarded to the answer and assign screens.
     */
    @Extra
    long id;
    @ViewById(resName = "reply_container")
    ViewGroup mReplyContainer;

    /**
     * The same list instance is handed to the reply adapter in onInit, so it is only cleared and
     * appended in place; after each change notifyDataSetChanged makes the adapter show it.
     */
    private List<QaBean> mReplyList = new ArrayList<QaBean>();
    /**
     * Passed to the trace adapter when that adapter is first created, so later appends from
     * loadTraceData show up through notifyDataSetChanged on the same instance.
     */
    List<QuestionBeanDetail.TracesBean> mTraceList = new ArrayList<>();
    /**
     * Offset sent by loadCommentData for the next reply page; it is reset from replyOffset on
     * every detail reload and replaced by each page response.
     */
    private int mCommentOffset = 0;
    /**
     * Derived from mCommentOffset being non-zero; onLoadMoreBegin only requests a reply page while
     * it is true.
     */
    private boolean mCommentHasMore;//是否还有更多评论
    private boolean mTraceHasMore;//是否还有更多轨迹
    private int mTraceOffset = 0;
    /**
     * Copied from the detail in updateView; 0 hides the comment bar, and any other value shows it
     * on the reply tab.
     */
    private int replyable = 0;
    private int assigned = 0;
    /**
     * Copied from the detail in updateView; 0 hides the turn-over button.
     */
    private int assignable = 0;
    /**
     * Sent along with the id when the turn-over button opens the assign screen.
     */
    int assignedCount;
    private CivilPolicyLiushouReplyAdapter mAdapter;
    /**
     * Selects the list that onLoadMoreBegin pages, and updateView re-applies this tab after a
     * reload so the user's tab is kept.
     */
    private int mCurrentIndex = 0;   //当前标签（0回复 1轨迹）

    /**
     * Last detail response; updateView reads all its header and paging data from here, so it must
     * be assigned before updateView runs.
     */
    QaDetailResult detail_result;
    /**
     * Created only when the first non-empty trace list arrives, and reused afterwards;
     * loadTraceData notifies it after appending a page.
     */
    private TraceRecyclerAdapter traceRecyclerAdapter;

    /**
     * Runs once the views are injected: it wires the refresh frame, attaches the reply adapter to
     * mReplyList, prepares the trace list layout and starts the first full load.
     */
    @AfterViews
    void onInit() {
        setTitleText("详情");
        initRefresh();

        mRvReply.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CivilPolicyLiushouReplyAdapter(mReplyList);
        mRvReply.setAdapter(mAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_trace.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the outer ScrollView does the scrolling, and the list cannot
        // take focus away from it.
        rv_trace.setNestedScrollingEnabled(false);
        rv_trace.setFocusable(false);

        loadData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        hideInputMethod();
        super.onDestroy();
    }

    //回复 轨迹  处理人员
    private void updateView() {
        // The tab title uses the server's replyTotal, which can be larger than mReplyList.size()
        // while more pages remain, e.g. "回复(25)" with only one page loaded.
        tv_tab_title1.setText("回复(" + detail_result.getData().replyTotal + ")");

        // This first toggle is overridden by showCommentsList or showTrackList at the end of this
        // method, which decide the empty view for the active tab.
        if (mReplyList.size() < 1) {
            emptyView_comments_list.setVisibility(View.VISIBLE);
        } else {
            emptyView_comments_list.setVisibility(View.GONE);
        }
        assignable = detail_result.getData().assignable;
        assigned = detail_result.getData().assigned;
        replyable = detail_result.getData().replyable;
        assignedCount = detail_result.getData().assignedCount;
        // Paging restarts from the detail response on every reload: a tracesOffset of 20 makes the
        // next pull-up request traces from 20, while 0 makes pull-up just close the footer.
        mTraceOffset = detail_result.getData().tracesOffset;
        mTraceHasMore = mTraceOffset != 0;
        mCommentOffset = detail_result.getData().replyOffset;
        mCommentHasMore = mCommentOffset != 0;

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
        tv_name.setText(detail_result.getData().obj.name);
        Glide.with(this).load(detail_result.getData().obj.icon)
                .placeholder(R.drawable.ic_avatar).into(iv_avatar);
        tv_create_time.setText(DateUtils.getFormatTime(detail_result.getData().obj.createdAt));
        tv_content.setText(detail_result.getData().obj.content);

        // images stays null when there is no attachment; setImageData hides the grid for both null
        // and empty lists.
        List<Attachment> images = null;
        if (detail_result.getData().obj.attachment != null) {
            images = detail_result.getData().obj.attachment.images;
        }
        setImageData(images);

        // Re-applies the tab the user was on, so a reload triggered from the trace tab stays on
        // traces.
        if (mCurrentIndex == 1) {
            showTrackList();
        } else {
            showCommentsList();
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks mScrollView rather than the frame's content view, so pull-down refresh
                // starts only when the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Pages the list of the active tab; when that list has no more pages, loadComplete
                // still runs so the load-more footer closes.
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
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        // Higher resistance makes the header move less than the finger; the header must be pulled
        // to 1.2 times its height before a refresh triggers.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the
        // threshold is passed, and the header stays visible while loading.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Every caller passes true, so setData clears both lists and the detail response's first pages
     * replace them.
     */
    private void loadData(boolean isRefresh) {
        showLoading("");
        SessionAndIdParam param = new SessionAndIdParam(id, myPrefs.sessionId().get());
        Call<QaDetailResult> call = userBiz.qa_detail(param);
        call.enqueue(new MyCallback<QaDetailResult>(this, call) {

            @Override
            public void onSuccessRequest(QaDetailResult result) {
                detail_result = result;
                // Status 1100 is handled as a deleted item: instead of filling the views, the
                // result is posted to object_delete, though detail_result is still replaced.
                if (result.getStatus() == 1100) {
                    //已删除
                    EventBus.getDefault().post(result, "object_liushou_delete");
                } else {
                    setData(isRefresh, result);
                }
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<QaDetailResult> call, Throwable t) {
                // A failed detail request only closes the indicators; the previous content stays
                // on screen.
                loadComplete();
            }
        });
    }

    /**
     * Covers the content with the error view for the status, then shows the server message;
     * confirming the alert posts a refresh tag for other subscribers and closes this screen.
     */
    @Subscriber(tag = "object_liushou_delete")
    private void object_delete(QaDetailResult result) {

        showError(contentContainer, result.getStatus());
        String content = result.getMsg();
        showAlertDialog(content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("", "object_liushou_delete_refresh");
                finish();
            }
        });
    }

    /**
     * Lists are cleared before appending because the adapters hold these same instances;
     * updateView runs last because it reads the list sizes and overwrites the paging offsets.
     */
    private void setData(boolean isRefresh, QaDetailResult result) {
        if (isRefresh) {
            mReplyList.clear();
            mTraceList.clear();
        }
        updateReplyListArea(result.getData().replies);

        if (result.getData().traces != null) {
            mTraceList.addAll(result.getData().traces);
        }
        //刷新列表
        setTraceData(mTraceList);

        updateView();
    }

    /**
     * Guards against a null frame, then hides the loading dialog in every case.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * One handler serves the rating star, the reply button, both tabs and the turn-over button,
     * told apart by view id.
     */
    @Click(resName = {"iv_stars_comment", "tv_reply", "tab1", "tab2", "rl_turn_over"})
    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_reply) {
            CivilPolicyLiushouAnswerCreateActivity_.intent(this).id(id).start();
        } else if (viewId == R.id.iv_stars_comment) {
            DialogService dialogService = new DialogService();
            dialogService.showMentalityVoteDialog(this, new DialogService.VoteCallBack() {
                @Override
                public void onConfirm(int satisfy, String content, boolean noname) {
                    LogUtils.e("", satisfy + " " + content + noname);
                    CommentCreateRequestBean commentCreateRequestBean = new CommentCreateRequestBean(myPrefs.sessionId().get());
                    commentCreateRequestBean.id = id;
                    commentCreateRequestBean.stars = satisfy;
                    commentCreateRequestBean.content = content;
                    // The dialog's anonymous choice is sent as 1 for anonymous and 0 otherwise.
                    if (noname) {
                        commentCreateRequestBean.anonymous = 1;
                    } else {
                        commentCreateRequestBean.anonymous = 0;
                    }

                    commentCreate(commentCreateRequestBean);

                }
            });
        } else if (viewId == R.id.tab1) {
            //显示回复列表
            showCommentsList();
            // The scroll distance is the tab strip's screen y minus 44dp and the status bar
            // height, e.g. y 900px, 44dp at density 3 = 132px, status bar 72px, gives a scroll of
            // 696px.
            int[] indicator_loc = new int[2];
            mTab.getLocationOnScreen(indicator_loc);
            final int tab_layout_y_orignal = indicator_loc[1] - DensityUtil.dip2px(this, 44) - StatusBarUtil.getStatusBarHeight(this);

            mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
            //设置布局改变的监听
            final ViewTreeObserver observer = mScrollView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = mScrollView.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
                }
            });
        } else if (viewId == R.id.tab2) {
            // Same scroll sequence as the reply tab, applied after switching to the trace list.
            showTrackList();
            int[] indicator_loc1 = new int[2];
            mTab.getLocationOnScreen(indicator_loc1);
            final int tab_layout_y_orignal1 = indicator_loc1[1] - DensityUtil.dip2px(this, 44) - StatusBarUtil.getStatusBarHeight(this);

            mScrollView.smoothScrollBy(0, tab_layout_y_orignal1);
            //设置布局改变的监听
            final ViewTreeObserver observer1 = mScrollView.getViewTreeObserver();
            observer1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = mScrollView.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal1);
                }
            });
        } else if (viewId == R.id.rl_turn_over) {
            //移交
            IntentJumpUtils.jumpToAssign(this, 32, (int) id, assignedCount);
        }
    }


    //轨迹显示
    private void showTrackList() {
        // The comment bar is hidden on the trace tab whatever replyable says; showCommentsList
        // restores it from replyable.
        rl_comment.setVisibility(View.GONE);
        mCurrentIndex = 1;
        tab2.setSelected(true);
        tab1.setSelected(false);
        tv_reply.setText("处理过程评价");
        mRvReply.setVisibility(View.GONE);

        // An empty trace list shows the shared empty view and hides the list instead of showing an
        // empty RecyclerView.
        if (mTraceList == null || mTraceList.size() < 1) {
            showEmptyView();
            rv_trace.setVisibility(View.GONE);
        } else {
            hideEmptyView();
            rv_trace.setVisibility(View.VISIBLE);
        }
    }

    private void showCommentsList() {
        // The empty view is hidden first and then shown again only if there are no replies, since
        // the trace tab may have left it visible.
        if (replyable == 0) {
            rl_comment.setVisibility(View.GONE);
        } else {
            rl_comment.setVisibility(View.VISIBLE);
        }
        hideEmptyView();
        mCurrentIndex = 0;
        tv_reply.setText("回复");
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

    private void commentCreate(CommentCreateRequestBean param) {
        Call<CommentListResult> call = userBiz.comment_create(param);
        call.enqueue(new MyCallback<CommentListResult>(this, call) {
            @Override
            public void onSuccessRequest(CommentListResult result) {
                // Only status 1 reloads the page so the new rating appears; loadComplete runs here
                // too, because loadData shows its own indicator and closes it itself.
                if (result.getStatus() == 1) {
                    loadData(true);
                }
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<CommentListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Reloads the whole page when this tag is posted.
     */
    @Subscriber(tag = "policy_liushou_detail_refresh")
    private void refresh(String param) {
        loadData(true);
    }

    /**
     * The grid adapter is created once with editing off and rounded images, then reused; later
     * calls pass the new list to refresh.
     */
    private void setImageData(final List<Attachment> images) {
        if (images != null && images.size() > 0) {
            mImageGrid.setVisibility(View.VISIBLE);

        } else {
            mImageGrid.setVisibility(View.GONE);
        }
        ImageAddAdapter imageAdapter = (ImageAddAdapter) mImageGrid.getAdapter();
        if (imageAdapter == null) {
            imageAdapter = new ImageAddAdapter(this, images);
            imageAdapter.setEdit(false);
            imageAdapter.setImageStyleType(ImageStyleType.Round);
            //关闭图片编辑
            mImageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.refresh(images);
        }
        updateGridViewSize(mImageGrid, imageAdapter);
        // The click listener is replaced on each call so it opens the image browser with the
        // images from the latest detail, at the tapped position.
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, (ArrayList<Attachment>) images);
            }
        });
    }


    /**
     * Only appends; clearing for a reload is done by setData before this runs.
     */
    private void updateReplyListArea(final List<QaBean> list) {
        mReplyList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the trace page that starts at mTraceOffset for this id, with entity category 10;
     * the response's offset becomes the next one.
     */
    private void loadTraceData() {
        TraceListParam param = new TraceListParam(myPrefs.sessionId().get(), mTraceOffset);
        param.setEntityId((int) id);
        param.setEntityCategory(10);
        Call<TraceQuestionListResult> mTraceListCall = userBiz.traceList(param);
        mTraceListCall.enqueue(new MyCallback<TraceQuestionListResult>(this, mTraceListCall) {

            @Override
            public void onSuccessRequest(TraceQuestionListResult result) {


                TraceListData obj = null;
                if (result.getData() != null) {
                    obj = result.getData();
                    mTraceOffset = obj.getOffset();
                    List<QuestionBeanDetail.TracesBean> tracesBeanList = obj.getList();
                    mTraceList.addAll(tracesBeanList);
                    traceRecyclerAdapter.notifyDataSetChanged();

                }
                // When the response has no data, the offset is unchanged, so the flag keeps its
                // previous value and the next pull-up asks for the same page again.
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
     * Thin wrapper that forwards the trace list to setTraceRecycleAdapter.
     */
    private void setTraceData(List<QuestionBeanDetail.TracesBean> traces) {
        setTraceRecycleAdapter(traces);
    }

    private void setTraceRecycleAdapter(List<QuestionBeanDetail.TracesBean> dataList) {


        if (dataList != null && dataList.size() > 0) {
            // Hiding the empty view here is not final: updateView's tab call afterwards shows or
            // hides it for the active tab.
            hideEmptyView();
            traceRecyclerAdapter = (TraceRecyclerAdapter) rv_trace.getAdapter();
            if (traceRecyclerAdapter == null) {
                traceRecyclerAdapter = new TraceRecyclerAdapter<QuestionBeanDetail.TracesBean>(this, dataList);
                rv_trace.setAdapter(traceRecyclerAdapter);
            } else {
                traceRecyclerAdapter.notifyDataSetChanged();
            }
        } else {
            // With no traces the list is hidden, but the empty view is shown only on the trace tab
            // so the reply tab is left as it is.
            rv_trace.setVisibility(View.GONE);
            if (mCurrentIndex == 1) {
                showEmptyView();
            }
        }
    }

    /**
     * Requests the reply page that starts at mCommentOffset for this id and appends it to the list
     * shared with the reply adapter.
     */
    private void loadCommentData() {
        QaReplyListRequestBean param = new QaReplyListRequestBean(myPrefs.sessionId().get(), mCommentOffset);
        param.id = id;
        Call<QaReplyListResult> mReplyListCall = userBiz.qa_reply_list(param);
        mReplyListCall.enqueue(new MyCallback<QaReplyListResult>(this, mReplyListCall) {

            @Override
            public void onSuccessRequest(QaReplyListResult result) {

                QaReplyListData obj = null;
                if (result.getData() != null) {
                    obj = result.getData();
                    mCommentOffset = obj.offset;
                    // A returned offset of 0 ends reply paging; without data both the offset and
                    // the flag stay unchanged, so the same page is requested on the next pull-up.
                    if (mCommentOffset == 0) {
                        mCommentHasMore = false;
                    } else {
                        mCommentHasMore = true;
                    }
                }
                if (obj != null) {
                    List<QaBean> list = obj.list;
                    mReplyList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<QaReplyListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    private void showEmptyView() {
        // The comments empty view is shared by both tabs.
        emptyView_comments_list.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView_comments_list.setVisibility(View.GONE);
    }

    /**
     * Reloads the whole page when this tag is posted.
     */
    @Subscriber(tag = "recall_resign_refresh")
    private void recall_resign_refresh(String message) {
        loadData(true);
    }//刷新页面

    @Subscriber(tag = "refresh_event_deal")
    private void refresh_event_deal(String message) {
        // Reloads the whole page when this tag is posted, the same as the other refresh
        // subscribers.
        loadData(true);
    }
}
