/*
 * Shows one policy consultation with its images and a first page of replies, and lets the user
 * rate it, answer it or open the full reply list. After view injection, onInit sets up
 * pull-to-refresh and the reply RecyclerView, then calls loadData, which requests the detail for
 * id. Its success callback stores the response in detail_result, refills mDataList and redraws the
 * header, images and reply area. A pull-down, a successful rating and the
 * "policy_consultation_detail_refresh" event each reload through loadData(true).
 */
package com.renrevia.app.folk.common.civil.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationDetailData;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationDetailResult;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.mentality.adapter.MentalityAppointmentReplyAdapter;
import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;
import com.renrevia.app.folk.common.mentality.bean.CommentCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * Detail screen for one policy consultation, identified by the id extra. It shows the question,
 * its images and the first page of replies, and offers rating and answering actions.
 */
@EActivity(resName = "activity_civil_policy_consultation_info")
public class CivilPolicyConsultationInfoActivity extends BaseActivity {
    @ViewById(resName = "tv_name")
    TextView tv_name;
    @ViewById(resName = "tv_create_time")
    TextView tv_create_time;
    @ViewById(resName = "tv_content")
    TextView tv_content;
    @ViewById(resName = "gv_images")
    GridView mImageGrid;
    @ViewById(resName = "iv_avatar")
    ImageView iv_avatar;
    /**
     * Primitive extra: when the intent omits it, id stays 0 and that id is sent to the server.
     */
    @Extra
    long id;
    @ViewById(resName = "ll_bottom")
    LinearLayout ll_bottom;
    @ViewById(resName = "ll_stars_comments")
    LinearLayout ll_stars_comments;
    @ViewById(resName = "iv_new_answer")
    ImageView iv_new_answer;
    @ViewById(resName = "iv_stars_comment")
    ImageView iv_stars_comment;
    @ViewById(resName = "tv_reply")
    TextView tv_reply;
    /**
     * Latest detail response; null until the first request succeeds. updateView and
     * updateReplyListArea both read it.
     */
    PolicyConsultationDetailResult detail_result;
    @ViewById(resName = "tv_noreply")
    TextView tv_noreply;
    @ViewById(resName = "emptyView_comments_list")
    View emptyView_comments_list;

    @ViewById(resName = "tv_answer_count")
    TextView tv_answer_count;
    @ViewById(resName = "rv_reply")
    RecyclerView mRvReply;
    @ViewById(resName = "ll_more")
    LinearLayout ll_more;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(resName = "scrollView")
    ScrollView mScrollView;

    private MentalityAppointmentReplyAdapter mAdapter;
    /**
     * Paging state that each refresh resets to 0 and true; the detail request itself sends only id
     * and the session.
     */
    private int mOffset;
    private boolean mHasMore = true;
    /**
     * Shared by reference with mAdapter, so every change must be followed by notifyDataSetChanged.
     */
    private List<AppointmentReplyBean> mDataList = new ArrayList<>();

    @AfterViews
    void onInit() {
        setTitleText("详情");
        initRefresh();
        // The adapter is in place before loadData, so the first response already has a list to
        // fill.
        mRvReply.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MentalityAppointmentReplyAdapter(mDataList);
        mRvReply.setAdapter(mAdapter);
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

    private void updateView() {
        // Uses replyTotal, the server's total, not mDataList.size(), which holds only the replies
        // in this response.
        tv_reply.setText("回复(" + detail_result.getData().replyTotal + ")");
        // The empty view depends on the replies actually loaded, so it can show even while
        // replyTotal is nonzero.
        if (mDataList.size() < 1) {
            emptyView_comments_list.setVisibility(View.VISIBLE);
        } else {
            emptyView_comments_list.setVisibility(View.GONE);
        }
        // Nothing shows ll_bottom again, so once replyable is 0 the bar stays hidden through later
        // refreshes.
        if (detail_result.getData().replyable==0) {
            ll_bottom.setVisibility(View.GONE);
        }
        tv_name.setText(detail_result.getData().obj.name);
        // Glide shows ic_avatar while the icon loads.
        Glide.with(this).load(detail_result.getData().obj.icon).placeholder(R.drawable.ic_avatar).into(iv_avatar);
        tv_create_time.setText(DateUtils.getFormatTime(detail_result.getData().obj.createdAt));
        tv_content.setText(detail_result.getData().obj.content);
        // Without an attachment, images stays null and setImageData hides the grid.
        List<Attachment> images = null;
        if (detail_result.getData().obj.attachment != null) {
            images = detail_result.getData().obj.attachment.images;
        }
        setImageData(images);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when mScrollView is at its top; the check uses the
                // scroll view, not the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mOffset = 0;
                mHasMore = true;
                loadData(true);
            }
        });
        // With resistance 1.7 the header moves slower than the finger, and a release past 1.2
        // times the header height triggers refresh. Because pull-to-refresh is false, the refresh
        // starts on release, not during the pull, and the header stays visible until
        // refreshComplete.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(final boolean isRefresh) {
        // Closed by loadComplete on both success and failure; afterRequest does nothing.
        showLoading("");
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }
        // Sends the id extra with the session id stored in the login preferences.
        SessionAndIdParam param = new SessionAndIdParam(id, myPrefs.sessionId().get());
        Call<PolicyConsultationDetailResult> call = userBiz.civil_policy_detail(param);
        call.enqueue(new MyCallback<PolicyConsultationDetailResult>(CivilPolicyConsultationInfoActivity.this, call) {
            @Override
            public void onSuccessRequest(PolicyConsultationDetailResult result) {
                // Must be assigned before setData, because updateView and updateReplyListArea read
                // detail_result.
                detail_result = result;
                setData(isRefresh, result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<PolicyConsultationDetailResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void setData(boolean isRefresh, PolicyConsultationDetailResult result) {
        // A refresh clears the list first so replies are not duplicated; with isRefresh false the
        // new replies are appended.
        if (isRefresh) {
            mDataList.clear();
        }
        updateReplyListArea(result.getData().replies);
        updateView();
    }

    private void loadComplete() {
        // Guards a null mPtrFrame before refreshComplete; closeLoading still runs either way.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }


    @Click(resName = {"iv_stars_comment", "tv_anwser","tv_more"})
    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_anwser) {
            // Opens the answer screen for the same consultation id.
            CivilPolicyConsultationAnswerCreateActivity_.intent(this)
                    .id(id).start();
        } else if (viewId == R.id.iv_stars_comment) {
            DialogService dialogService = new DialogService();
            dialogService.showMentalityVoteDialog(this, new DialogService.VoteCallBack() {
                @Override
                public void onConfirm(int satisfy, String content, boolean noname) {
                    LogUtils.e("", satisfy + " " + content + noname);
                    // The session id, consultation id, star rating from the dialog and its text go
                    // into the comment request.
                    CommentCreateRequestBean commentCreateRequestBean = new CommentCreateRequestBean(myPrefs.sessionId().get());
                    commentCreateRequestBean.id = id;
                    commentCreateRequestBean.stars = satisfy;
                    commentCreateRequestBean.content = content;
                    // Anonymity maps to 1 when noname is true and 0 when it is false.
                    if (noname) {
                        commentCreateRequestBean.anonymous = 1;

                    } else {
                        commentCreateRequestBean.anonymous = 0;
                    }
                    commentCreate(commentCreateRequestBean);
                }
            });
        } else if (viewId == R.id.tv_more) {
            //回复更多
            CivilPolicyConsultationReplyListActivity_.intent(this).id(id).start();
        }
    }

    private void commentCreate(CommentCreateRequestBean param) {
        Call<CommentListResult> call = userBiz.comment_create(param);
        call.enqueue(new MyCallback<CommentListResult>(CivilPolicyConsultationInfoActivity.this, call) {
            @Override
            public void onSuccessRequest(CommentListResult result) {
                // Only status 1 triggers a full reload; any other status leaves the shown data
                // unchanged.
                if (result.getStatus() == 1) {
                    loadData(true);
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<CommentListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Any post with this tag reloads from the start; the string payload is ignored.
     */
    @Subscriber(tag = "policy_consultation_detail_refresh")
    private void refresh(String param) {
        loadData(true);
    }

    private void setImageData(final List<Attachment> images) {
        // A null or empty list hides the grid; a list with one or more images shows it.
        if (images != null && images.size() > 0) {
            mImageGrid.setVisibility(View.VISIBLE);
        } else {
            mImageGrid.setVisibility(View.GONE);
        }
        // The adapter is built once, with editing off and round image style, and later calls
        // refresh it in place.
        ImageAddAdapter imageAdapter = ((ImageAddAdapter) mImageGrid.getAdapter());
        if (imageAdapter == null) {
            imageAdapter = new ImageAddAdapter(this, images);
            imageAdapter.setEdit(false);
            imageAdapter.setImageStyleType(ImageStyleType.Round);
            mImageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.refresh(images);
        }
        updateGridViewSize(mImageGrid, imageAdapter);
        // The listener is replaced on every call so it captures the current images list; a tap
        // opens the browser at the tapped position.
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, (ArrayList<Attachment>) images);
            }
        });
    }

    private void updateReplyListArea(List<AppointmentReplyBean> list) {
        mDataList.addAll(list);
        // The threshold uses the server total: replyTotal 5 shows ll_more and 3 hides it, whatever
        // mDataList.size() is.
        if (detail_result.getData().replyTotal> 3) {
            ll_more.setVisibility(View.VISIBLE);
        } else {
            ll_more.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }
}
