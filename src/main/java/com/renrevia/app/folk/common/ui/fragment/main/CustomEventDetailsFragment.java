/*
 * Shows one event, chosen by the K_ID argument, as a page with a header (author, content, images,
 * files and an optional audio clip) and two tabs: replies with a satisfaction summary, and
 * processing traces. fetch loads the detail and updateData spreads it over the header, both lists
 * and the permission-driven buttons. fetch runs from onResume, pull-to-refresh, a successful
 * rating submission, an OK activity result and the recall_resign_refresh bus event. Pull-up loads
 * the next page for the tab named by mCurrentIndex, using offsets the server returns, where 0
 * means no further page. The reply, trace and attachment lists are fields that the adapters read
 * directly, so they are refilled before each notify.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.CommentExpandAdapterQuestion;
import com.renrevia.app.folk.common.adapter.FileAdapter;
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
import com.renrevia.app.folk.common.ui.activity.CommentEventCreateActivity_;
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

import java.io.IOException;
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
public class CustomEventDetailsFragment extends BaseFragment {
    private static final String TAG = CustomEventDetailsFragment.class.getSimpleName();

    /**
     * Bound by AndroidAnnotations from the resource names, so these views are null until onInit
     * runs and must not be touched before it.
     */
    @ViewById(resName = "iv_avatar")
    ImageView iv_avatar;
    @ViewById(resName = "tv_name")
    TextView tvName;
    @ViewById(resName = "tv_created")
    TextView tvTime;
    @ViewById(resName = "tv_content")
    TextView tvContent;
    @ViewById(resName = "rv_reply")
    RecyclerView mRvReply;

    @ViewById(resName = "rv_files")
    RecyclerView rv_files;

    @ViewById(resName = "rv_images")
    RecyclerView mRvImages;
    @ViewById(resName = "rv_trace")
    RecyclerView rv_trace;
    @ViewById(resName = "reply_container")
    ViewGroup mReplyContainer;

    @ViewById(resName = "tab1")
    RelativeLayout tab1;
    @ViewById(resName = "tab2")
    RelativeLayout tab2;
    @ViewById(resName = "tv_tab_title1")
    TextView tv_tab_title1;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "tab_layout")
    LinearLayout mTab;
    @ViewById(resName = "emptyView_comments_list")
    View emptyView_comments_list;

    @ViewById(resName = "rl_turn_over")
    RelativeLayout rl_turn_over;

    @ViewById(resName = "comment_with_turn_over")
    RelativeLayout comment_with_turn_over;

    @ViewById(resName = "lv_satisfy")
    ListView mLvSatisfy;

    @ViewById(resName = "ll_satisfy")
    LinearLayout ll_satisfy;

    private MediaPlayer mMediaPlayer;

    /**
     * Argument key for the event id; onInit reads it, and if it is absent mId stays 0 and every
     * request goes out with id 0.
     */
    public static final String K_ID = "k_id";

    private PolicyAdviceAdapter mReplyAdapter;
    private ImageAdapter mImagesAdapter;

    /**
     * Event id sent with every request on this page; the trace calls narrow it to int.
     */
    private long mId;
    private int mReplyCount;

    /**
     * Backing lists handed by reference to their adapters in onInit or setTraceRecycleAdapter, so
     * the adapters see changes only after a notify.
     */
    List<QuestionBeanDetail.ReplyBean> mReplyList = new ArrayList<>();
    List<QuestionBeanDetail.TracesBean> mTraceList = new ArrayList<>();
    List<CommentsBean> mCommentsList = new ArrayList<>();
    private Call<QuestionResultDetail> mCall;
    private Call<QuestionReplyListResult> mReplyListCall;
    private Call<TraceQuestionListResult> mTraceListCall;
    /**
     * Selected tab: 0 for replies, 1 for traces. It chooses the pull-up loader, what tv_reply
     * does, and which list updateData shows after a reload.
     */
    private int mCurrentIndex = 0;
    /**
     * Server-supplied paging offsets, first taken from the detail result and then from each page
     * result. A value of 0 marks the last page and clears the matching has-more flag.
     */
    private int mCommentOffset = 0;
    private int mTraceOffset = 0;

    private AtomicBoolean mIsOpening = new AtomicBoolean(false);
    private AtomicBoolean mIsClosing = new AtomicBoolean(false);
    private boolean mHasMore = true;
    private PolicyAdviceBean bean;
    /**
     * Images and files rebuilt from the detail on every fetch; mAttachments is created as an
     * ArrayList, which is what the cast in the image click handler depends on.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private List<Attachment> files = new ArrayList<>();
    @ViewById(resName = "tv_voice_duration")
    TextView mTvAudioDuration;
    @ViewById(resName = "rl_audio")
    RelativeLayout mRlAudio;
    @ViewById(resName = "play_icon")
    ImageView mPlayIcon;
    /**
     * URL of the first audio attachment, taken from the most recent detail that had audio;
     * togglePlay refuses to play when it is null or empty.
     */
    private String mAudioUrl;
    private AudioAdapter<Attachment> mAudioAdapter;
    /**
     * Permission flags copied from the detail in updateData, where 1 allows and 0 forbids:
     * replyable controls replying, assignable controls transfer, and assigned controls rating the
     * trace.
     */
    private int replyable = 0;
    private int assigned = 0;
    private int assignable = 0;

    public PolicyAdviceBean getBean() {
        return bean;
    }

    /**
     * Computed in showCommentsAndStars. The first decides whether the satisfaction summary may
     * show; the second decides whether the rating icon shows. The tab switchers reuse both so that
     * a tab change keeps them consistent.
     */
    private boolean ivStarsContentVisiable0 = false;
    private boolean ivStarsIconVisiable0 = false;
    @ViewById(resName = "iv_stars_comment")
    ImageView iv_stars_comment;
    @ViewById(resName = "tv_tab_title2")
    TextView tv_tab_title2;
    @ViewById(resName = "tv_reply")
    TextView tv_reply;
    @ViewById(resName = "tv_satisfy_more")
    TextView tv_satisfy_more;
    QuestionSatisfyAdapter questionSatisfyAdapter;
    /**
     * Last loaded detail object. It is kept between fetches, and setCommentData reads commentTotal
     * from it.
     */
    QuestionBeanDetail obj;
    private boolean mCommentHasMore;
    private boolean mTraceHasMore;
    private TraceRecyclerAdapter traceRecyclerAdapter;
    private CommentExpandAdapterQuestion adapter;
    private FileAdapter fileAdapter;
    int assignedCount;

    /**
     * Runs once the views are bound and only sets up lists and listeners; the first data load
     * comes from onResume.
     */
    @AfterViews
    void onInit() {
        if (getArguments() != null && getArguments().containsKey(K_ID)) {
            mId = getArguments().getLong(K_ID);
        }

        // Vertical scrolling is turned off so the reply list lays out every row and leaves
        // scrolling to the enclosing ScrollView, which the pull-to-refresh handler also watches.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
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

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_trace.setLayoutManager(linearLayoutManager);
        rv_trace.setNestedScrollingEnabled(false);
        rv_trace.setFocusable(false);

        // Three-column image grid. The decoration below adds the configured right and bottom
        // spacing to every cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mRvImages.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing),
                        getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_vertical_spacing));
            }
        });

        mRvImages.setLayoutManager(gridLayoutManager);
        mImagesAdapter = new ImageAdapter<>(getActivity(), mAttachments);
        mRvImages.setAdapter(mImagesAdapter);
        mImagesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // Opens the image viewer at the tapped position, over the full attachment list.
                browserImages(position, (ArrayList<Attachment>) mAttachments, false);
            }
        });

        fileAdapter = new FileAdapter(files);
        LinearLayoutManager linearLayoutManager1 = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        rv_files.setLayoutManager(linearLayoutManager1);
        rv_files.setAdapter(fileAdapter);
        // Opens the full satisfaction list for this event; the summary on this page shows only
        // part of it.
        tv_satisfy_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupQuestionSatisfyListActivity_.intent(getContext())
                        .id(mId)
                        .start();
            }
        });

        initRefresh();

    }

    /**
     * Wires pull-down to a full reload and pull-up to paging of the current tab. Both checks test
     * mScrollView instead of the content view the library passes in, because the scroll view is
     * the part that actually reaches its top or bottom.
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
                // Pull-up dispatch: tab 0 pages replies and tab 1 pages traces. When the tab has
                // no more pages, or the index is unexpected, the footer is closed at once so the
                // spinner does not hang.
                if (mCurrentIndex == 0) {
                    if (mCommentHasMore)
                        loadCommentData();
                    else
                        loadComplete();
                } else if (mCurrentIndex == 1) {
                    if (mTraceHasMore)
                        loadTraceData();
                    else
                        loadComplete();
                } else
                    loadComplete();

            }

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
     * Ends the pull-to-refresh animation. The null check covers callbacks that arrive when the
     * frame view is not bound.
     */
    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        fetch(true);
    }

    /**
     * Requests the event detail. Every caller in this class passes true, so the reply and trace
     * lists are cleared and rebuilt from the detail's first page, and the paging offsets are reset
     * by updateData.
     */
    private void fetch(final boolean refresh) {
        Call<QuestionResultDetail> call = userBiz.policyEventFindOne(new SessionAndIdParam(mId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<QuestionResultDetail>(this, call) {
            @Override
            public void onSuccessRequest(QuestionResultDetail result) {
                // Status 1100 posts the result on the object_delete_event bus tag and leaves the
                // page as it is; any other status rebuilds the page.
                if(result.getStatus()==1100){
                    EventBus.getDefault().post(result, "object_delete_event");
                }else {
                    // Attachments are cleared on every call, not just on refresh, because
                    // updateData always appends the full attachment set again.
                    mAttachments.clear();
                    files.clear();
                    if (refresh) {
                        mReplyList.clear();
                        mTraceList.clear();
                    }
                    // A copy of the header fields is saved in bean for getBean and for the avatar
                    // click. When data is null, updateData receives the obj left from the previous
                    // load, or null on the first load.
                    QuestionObjectDetail data = result.getData();
                    if (data != null) {
                        obj = data.getObject();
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
                    updateData(obj);
                }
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
    }

    /**
     * Loads the next reply page from mCommentOffset and appends it to mReplyList. For example, a
     * detail with replyOffset 10 makes the next call send 10, and a response offset of 0 stops
     * further paging.
     */
    private void loadCommentData() {
        QuestionListParam param = new QuestionListParam(myPrefs.sessionId().get());
        param.setQuestionId(mId);
        param.setOffset(mCommentOffset);
        mReplyListCall = userBiz.questionReplyList(param);
        mReplyListCall.enqueue(new MyCallback<QuestionReplyListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(QuestionReplyListResult result) {
                QuestionReplyListData obj = null;
                if (result.getData() != null) {
                    obj = result.getData();
                    mCommentOffset = obj.getOffset();
                    // The new offset decides whether pull-up may continue; when data is missing,
                    // the flags and offset keep their old values.
                    if (mCommentOffset == 0)
                        mCommentHasMore = false;
                    else
                        mCommentHasMore = true;
                }

                if (obj != null) {
                    List<QuestionBeanDetail.ReplyBean> list = obj.getList();
                    mReplyList.addAll(list);
                    mReplyAdapter.notifyDataSetChanged();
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
     * Trace counterpart of loadCommentData: it sends mTraceOffset with the event id and entity
     * category 16, and appends the returned traces to mTraceList.
     */
    private void loadTraceData() {
        TraceListParam param = new TraceListParam(myPrefs.sessionId().get(), mTraceOffset);
        param.setEntityId((int) mId);
        //对应事件
        param.setEntityCategory(16);
        mTraceListCall = userBiz.traceList(param);
        mTraceListCall.enqueue(new MyCallback<TraceQuestionListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(TraceQuestionListResult result) {
                TraceListData obj = null;
                if (result.getData() != null) {
                    obj = result.getData();
                    mTraceOffset = obj.getOffset();
                    List<QuestionBeanDetail.TracesBean> tracesBeanList = obj.getList();
                    mTraceList.addAll(tracesBeanList);
                    // traceRecyclerAdapter is created by setTraceRecycleAdapter only once the
                    // trace list is non-empty.
                    traceRecyclerAdapter.notifyDataSetChanged();
                }

                // This runs even when data is null, so a missing payload leaves the has-more flag
                // derived from the old offset.
                if (mTraceOffset == 0)
                    mTraceHasMore = false;
                else
                    mTraceHasMore = true;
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
     * Applies a detail object to the page. Lists are appended to, not replaced, so the caller must
     * clear them first, as fetch does on refresh. The order matters: mReplyList is filled before
     * showCommentsAndStars reads it, and that method sets the flag setReplyData depends on. A null
     * obj leaves empty header text and skips all list work.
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
            // Show or hide the reply/transfer bar and the transfer button from the permission
            // flags, using 0 as the only hiding value.
            if (replyable == 0) {
                comment_with_turn_over.setVisibility(View.GONE);
            } else {
                comment_with_turn_over.setVisibility(View.VISIBLE);
            }
            if (assignable == 0) {
                rl_turn_over.setVisibility(View.GONE);
            } else {
                rl_turn_over.setVisibility(View.VISIBLE);
            }
            // Offsets arrive with the first page embedded in the detail, so a reload restarts
            // paging from here.
            mCommentOffset = obj.getReplyOffset();
            mTraceOffset = obj.getTracesOffset();
            if (mCommentOffset == 0)
                mCommentHasMore = false;
            else
                mCommentHasMore = true;
            if (mTraceOffset == 0)
                mTraceHasMore = false;
            else
                mTraceHasMore = true;
            comments = obj.getComments();
            long userId = obj.getUserId();
            long id = myPrefs.id().get();
            // True when the signed-in user created the event; only the author may see the rating
            // icon.
            isMyselfQuestion = userId == id ? true : false;
            AttachmentData attachment = obj.getAttachment();
            List<Attachment> audio = null;
            // Files and audio are read only when the image list is present; without it the audio
            // row is hidden.
            if (attachment != null && attachment.getImages() != null) {
                mAttachments.addAll(attachment.getImages());
                files.addAll(attachment.getFiles());
                audio = attachment.getAudio();
            }
            // Only the first audio attachment is used; its seconds value fills the duration label,
            // such as 12 becoming the text 12 followed by the seconds unit.
            if (audio != null && audio.size() > 0) {
                mRlAudio.setVisibility(View.VISIBLE);
                Attachment audioItem = audio.get(0);
                mTvAudioDuration.setText(String.format("%s秒", audioItem.getSeconds()));
                mAudioUrl = audioItem.getUrl();
            } else {
                mRlAudio.setVisibility(View.GONE);
                mTvAudioDuration.setText("");
            }
            if (obj.getReply() != null) {
                mReplyList.addAll(obj.getReply());
            }

            if (obj.getTraces() != null) {
                mTraceList.addAll(obj.getTraces());
            }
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
        // Re-applies the currently selected tab so that a reload keeps the user on the same list.
        if (mCurrentIndex == 1) {
            showTrackList();
        }else{
            showCommentsList();
        }
    }


    /**
     * The satisfaction summary shows only while the reply list is on its first page
     * (mCommentOffset 0) and the content flag is set. That flag can only be true after a non-null
     * obj, so reading obj here does not hit null. The adapter is created once and refreshed
     * afterwards. More than three comments in total shows the more link: a commentTotal of 5 shows
     * it, 3 hides it.
     */
    private void setCommentData() {
        if (mCommentOffset == 0 && ivStarsContentVisiable0) {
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


    /**
     * With no player, playback starts if a URL is known, otherwise a toast appears. A playing
     * player is stopped. A player that is still preparing is left alone, so taps during
     * preparation do nothing.
     */
    private void togglePlay() {
        if (mMediaPlayer == null) {
            if (mAudioUrl != null && !mAudioUrl.equals(""))
                startPlay(mAudioUrl);
            else
                MyToastUtils.showToast(R.string.can_not_play_audio);
        } else if (mMediaPlayer.isPlaying()) {
            stopPlay();
        }
    }


    /**
     * Single handler for all clickable views, which it tells apart by id.
     */
    @Click(resName = {"iv_back", "rl_audio", "btn_reply", "iv_comment", "iv_menu", "iv_avatar", "tab1", "tab2", "rl_turn_over", "tv_reply", "iv_stars_comment"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_avatar) {
            if (bean != null) {
                long userId = bean.getUserId();
                // Opens the author's contact page only for a known user id with anonymous not
                // equal to 1.
                int anonymous = bean.getAnonymous();//等于1为匿名,否则不是
                if (userId != 0 && anonymous != 1)
                    UiUtils.jumpToContactDetail(getActivity(), userId, ((BaseActivity) getActivity()).myPrefs.id().get());
            }
        } else if (id == R.id.rl_audio) {
            togglePlay();
        } else if (id == R.id.tab1) {
            showCommentsList();
            int[] indicator_loc = new int[2];
            mTab.getLocationOnScreen(indicator_loc);
            // Distance from the tab bar's screen position to a band 44dp tall below the status
            // bar. For example, a tab bar at y 900 px, with 44dp at 3x density (132 px) and a 72
            // px status bar, scrolls by 696 px.
            final int tab_layout_y_orignal = indicator_loc[1] - DensityUtil.dip2px(getContext(), 44) - StatusBarUtil.getStatusBarHeight(getContext());
            mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
            // Switching lists changes the content height, so the same scroll is repeated once
            // after the next layout pass; the listener removes itself on its first call so it
            // fires only once.
            ViewTreeObserver observer = mScrollView.getViewTreeObserver();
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
            int[] indicator_loc1 = new int[2];
            mTab.getLocationOnScreen(indicator_loc1);
            final int tab_layout_y_orignal1 = indicator_loc1[1] - DensityUtil.dip2px(getContext(), 44) - StatusBarUtil.getStatusBarHeight(getContext());
            mScrollView.smoothScrollBy(0, tab_layout_y_orignal1);
            ViewTreeObserver observer1 = mScrollView.getViewTreeObserver();
            observer1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = mScrollView.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal1);
                }
            });
        } else if (id == R.id.rl_turn_over) {
            // Transfer is blocked when assignable is 0. Otherwise the assign screen opens with
            // category 16, the event id narrowed to int, and the current assigned count.
            if (assignable == 0)
                MyToastUtils.showToast("已办结事件不可以转交");
            else {
                IntentJumpUtils.jumpToAssign(getActivity(), 16, (int) mId, assignedCount);
            }
        } else if (id == R.id.iv_stars_comment) {
            showCommentDialog(getActivity(), 0);
        } else if (id == R.id.tv_reply) {
            // The bottom button depends on the tab. On the trace tab it opens the trace rating
            // dialog, only when assigned is 1. On the reply tab it opens the reply editor, only
            // when replyable is 1.
            if (mCurrentIndex == 1) {
                if (assigned == 1) {
                    showCommentDialog(getActivity(), 1);
                } else {
                    MyToastUtils.showToast("您未转交此事件，不可评价");
                }
            } else {
                if (replyable == 1) {
                    CommentEventCreateActivity_.intent(this)
                            .id(mId)
                            .start();
                } else {
                    MyToastUtils.showToast("您无回答权限，不可回答");
                }
            }
        }

    }

    /**
     * Shows a bottom sheet that takes a rating and text. type 0 rates the replies through
     * sendStarsComment and type 1 rates the trace through sendTraceStarsComment; any other type
     * dismisses the dialog without a request. type must not be reassigned, because the submit
     * listener captures it.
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
        dialog.show();
        // The window attributes are changed after the dialog is shown, so that the width can be
        // set to the full screen width with the dialog anchored at the bottom.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);
        // Connects the comment field to the counter view, with 300 passed as the length argument.
        UiUtils.setTextChangedListenner(etComment, 300, textCounts);
        int i;
        // Makes each row behave as a single choice: tapping a child selects it and clears every
        // sibling, and getRating later reads that selection.
        for (i = 0; i < satisfiedLayout.getChildCount(); i++) {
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

        for (i = 0; i < solvedLayout.getChildCount(); i++) {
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
                // Submitting without a selected satisfaction option only shows a toast and keeps
                // the dialog open; a valid rating sends the request and closes the dialog before
                // the response arrives.
                if (tvSubmit == v) {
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
     * Maps the selected child of the satisfaction row to the star value sent to the server. Index
     * 0 gives 3, 1 gives 2 and index 2 gives 1, so a row with three children selected at position 1
     * yields rating 2. The first selected child wins. With none selected the result is -1, which
     * the submit handler rejects with a toast. The table has three entries, so the row must not
     * hold more than three children.
     */
    private int getRating(final LinearLayout parent) {
        int rating = -1;
        int[] stars = new int[]{3, 2, 1};
        int index = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.isSelected()) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            rating = stars[index];
        }
        return rating;
    }

    /**
     * Posts a rating and text for the event's replies. On success the whole page reloads, so the
     * new comment and the updated flags appear; on failure only an error toast shows.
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
     * Posts the trace rating under entity category 16, the same category loadTraceData uses.
     * Success reloads the page.
     */
    private void sendTraceStarsComment(String content, int solved, int rating) {
        TraceCommentParam param = new TraceCommentParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setEntityId((int) mId);
        //评论到事件跟踪 16
        param.setEntityCategory(16);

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
     * The content flag needs at least one comment and at least one reply. The icon flag needs the
     * signed-in user to be the author, at least one reply on the detail, and commentPermit equal
     * to 1. isMyselfQuestion is false whenever obj is null, so the short-circuit keeps
     * obj.getReply safe.
     */
    private void showCommentsAndStars(QuestionBeanDetail obj, List<CommentsBean> comments, CommentsBean commentsBean, boolean isMyselfQuestion) {
        if (comments != null&&comments.size()>0&&mReplyList!=null&&mReplyList.size()>0) {
            ivStarsContentVisiable0 = true;
        } else {
            ivStarsContentVisiable0 = false;
        }
        if (isMyselfQuestion && obj.getReply() != null && obj.getReply().size() > 0&&obj.commentPermit==1) {
            ivStarsIconVisiable0 = true;
        } else {
            ivStarsIconVisiable0 = false;
        }
        iv_stars_comment.setVisibility(ivStarsIconVisiable0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the author, time and content header. The image and file adapters are notified here
     * because updateData has already refilled their lists.
     */
    private void showHeaderView(QuestionBeanDetail obj, String content, String username, String time, String icon) {
        tvContent.setText(content);
        // Names are shortened by UiUtils.subStringWithEnd with 15 as the limit.
        tvName.setText(UiUtils.subStringWithEnd(username,15));
        tvTime.setText(time);

        mImagesAdapter.notifyDataSetChanged();

        fileAdapter.notifyDataSetChanged();
        // An empty or null icon loads the default avatar directly; a URL uses the same drawable as
        // placeholder and error image.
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
        // updateData passes obj through when null, so the count falls back to 0.
        int replyCount = obj == null ? 0 : obj.getReplyTotal();
        tv_tab_title1.setText(replyCount > 0 ?
                getResources().getString(R.string.reply_format_2, replyCount) :
                getResources().getString(R.string.reply));

        // The grid and file list are hidden when empty so they take no space.
        mRvImages.setVisibility(mAttachments.isEmpty() ? View.GONE : View.VISIBLE);
        rv_files.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void setReplyData() {
        mReplyAdapter.notifyDataSetChanged();
        //添加回复评星
        setCommentData();
    }


    private void setTraceData(List<QuestionBeanDetail.TracesBean> traces) {
        setTraceRecycleAdapter(traces);
    }

    /**
     * The first non-empty list creates the adapter over mTraceList itself; later calls pass a copy
     * through refresh. An empty list hides the trace view and shows the empty view only while the
     * trace tab is selected.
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
                ArrayList<QuestionBeanDetail.TracesBean> bean = new ArrayList<>();
                bean.addAll(dataList);
                traceRecyclerAdapter.refresh(bean);
            }
        } else {
            rv_trace.setVisibility(View.GONE);
            if (mCurrentIndex == 1) {
                showEmptyView();
            }
        }
    }


    /**
     * Switches to the trace tab. The reply bar, reply list and satisfaction summary are hidden,
     * the bottom button text changes to the trace rating label, and the empty view shows when
     * there are no traces.
     */
    private void showTrackList() {
        comment_with_turn_over.setVisibility(View.GONE);
        iv_stars_comment.setVisibility(ivStarsIconVisiable0 ? View.VISIBLE : View.GONE);
        mCurrentIndex = 1;
        tab2.setSelected(true);
        tab1.setSelected(false);
        tv_reply.setText("处理过程评价");
        mRvReply.setVisibility(View.GONE);
        ll_satisfy.setVisibility(View.GONE);
        if (mTraceList != null && mTraceList.size() >= 1) {
            hideEmptyView();
            rv_trace.setVisibility(View.VISIBLE);
        } else {
            showEmptyView();
            rv_trace.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the reply tab, restoring the reply bar and the summary from the stored flags.
     * The empty view is hidden first and shown again only when there are no replies.
     */
    private void showCommentsList() {
        comment_with_turn_over.setVisibility(replyable == 1 ? View.VISIBLE : View.GONE);
        iv_stars_comment.setVisibility(ivStarsIconVisiable0 ? View.VISIBLE : View.GONE);
        ll_satisfy.setVisibility(ivStarsContentVisiable0? View.VISIBLE: View.GONE);
        hideEmptyView();
        mCurrentIndex = 0;
        tv_reply.setText("写回复");
        tab1.setSelected(true);
        tab2.setSelected(false);
        rv_trace.setVisibility(View.GONE);
        if (mReplyList != null && mReplyList.size() >= 1) {
            mRvReply.setVisibility(View.VISIBLE);
        } else {
            showEmptyView();
            mRvReply.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        emptyView_comments_list.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView_comments_list.setVisibility(View.GONE);
    }

    /**
     * Releases any player before the views go away, so audio does not keep playing after the page
     * is gone.
     */
    @Override
    public void onDestroyView() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * Any RESULT_OK, whatever the request code, reloads the detail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            fetch(true);
        }
    }

    /**
     * Creates a new player for each play. A bad data source releases it at once and resets the
     * icon, so the next tap tries again.
     */
    private void startPlay(String url) {
        mMediaPlayer = new MediaPlayer();

        try {
            mMediaPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            stopPlayAnim();
            return;
        }
        // Preparation runs asynchronously; start and the icon animation wait for onPrepared.
        mMediaPlayer.prepareAsync();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
                startPlayAnim();
            }
        });
        // On completion the animation is reset and the player released, so togglePlay starts it
        // again.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayAnim();
                mp.release();
                if (mMediaPlayer == mp) {
                    mMediaPlayer = null;
                }
            }
        });
        // Returning false from onError makes MediaPlayer call the completion listener, so playback
        // errors also release the player and reset the icon.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    /**
     * Stops the frame animation and returns to frame 0 so that the icon looks idle again; the
     * animation works only if the background is an AnimationDrawable.
     */
    private void stopPlayAnim() {
        Drawable drawable = mPlayIcon.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    private void startPlayAnim() {
        Drawable drawable = mPlayIcon.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }


    /**
     * Stops and releases the current player and clears the field, so the next togglePlay starts
     * afresh.
     */
    private void stopPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        stopPlayAnim();
    }

    /**
     * Called through EventBus for the recall_resign_refresh tag; the message content is ignored
     * and the page reloads.
     */
    @Subscriber(tag = "recall_resign_refresh")
    private void recall_resign_refresh(String message) {
        fetch(true);
    }
}
