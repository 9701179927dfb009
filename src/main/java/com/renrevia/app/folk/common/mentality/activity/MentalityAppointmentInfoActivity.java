/*
 * Shows one appointment's details, its first satisfaction rating, its attachment images and a list
 * of replies, and lets the user rate it, answer it or open the full reply list. onInit sets up the
 * pull-to-refresh frame and the reply adapter, then loadData requests the detail using the id
 * extra and the session id. On success the response is stored in detail_result, setData refills
 * the shared mDataList, and updateView redraws the header fields. Pull-down refresh, a successful
 * rating and the appointment_detail_refresh event each rerun loadData(true). loadComplete ends
 * both the loading dialog and the refresh animation after success or failure.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.mentality.adapter.MentalityAppointmentReplyAdapter;
import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;
import com.renrevia.app.folk.common.mentality.bean.CommentCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentDetailData;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentDetailResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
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

@EActivity(resName = "activity_mentality_advice_info")
public class MentalityAppointmentInfoActivity extends BaseActivity {

    @ViewById(resName = "ll_stars_comments")
    LinearLayout ll_stars_comments;
    @ViewById(resName = "iv_stars_comment")
    ImageView iv_stars_comment;
    @ViewById(resName = "iv_avatar")
    ImageView iv_avatar;
    @ViewById(resName = "iv_new_answer")
    ImageView iv_new_answer;
    @ViewById(resName = "iv_satic_comment_avatar")
    ImageView iv_satic_comment_avatar;
    @ViewById(resName = "tv_answer_count")
    TextView tv_answer_count;
    @ViewById(resName = "tv_phone")
    TextView tv_phone;
    @ViewById(resName = "tv_style")
    TextView tv_style;
    @ViewById(resName = "tv_name")
    TextView tv_name;
    @ViewById(resName = "tv_advice_time")
    TextView tv_advice_time;
    @ViewById(resName = "tv_create_time")
    TextView tv_create_time;
    @ViewById(resName = "tv_content")
    TextView tv_content;
    @ViewById(resName = "tv_advice_type")
    TextView tv_advice_type;
    @ViewById(resName = "tv_person_title")
    TextView tv_person_title;
    @ViewById(resName = "ll_bottom")
    LinearLayout ll_bottom;
    @ViewById(resName = "tv_anwser")
    TextView tv_anwser;
    @ViewById(resName = "tv_satisfaction")
    TextView tv_satisfaction;
    @ViewById(resName = "tv_satisfaction_content")
    TextView tv_satisfaction_content;
    @ViewById(resName = "tv_satis_comment_name")
    TextView tv_satis_comment_name;
    @ViewById(resName = "tv_satisfaction_time")
    TextView tv_satisfaction_time;
    @ViewById(resName = "gv_images")
    GridView mImageGrid;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(resName = "ll_more")
    LinearLayout ll_more;
    private int mOffset;
    private boolean mHasMore = true;
    @ViewById(resName = "rv_reply")
    RecyclerView mRvReply;
    /**
     * The adapter holds this same list, so replies added or cleared here appear only after
     * notifyDataSetChanged.
     */
    private List<AppointmentReplyBean> mDataList = new ArrayList<>();
    private MentalityAppointmentReplyAdapter mAdapter;
    /**
     * Appointment id passed at launch. It is used for the detail request, the rating request and
     * the screens opened from here.
     */
    @Extra
    long id;

    /**
     * Latest detail response. It is assigned before setData runs, so updateView and
     * updateReplyListArea read the current response and need at least one successful load first.
     */
    MentalityAppointmentDetailResult detail_result;

    @ViewById(resName = "emptyView_comments_list")
    View emptyView_comments_list;


    @AfterViews
    void onInit() {
        setTitleText("详情");
        initRefresh();
        // The adapter is built around mDataList before the first request, so later clear and
        // addAll calls need no new adapter.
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
        mAdapter.notifyDataSetChanged();
        // An empty reply list, for example zero replies returned, shows the placeholder view
        // instead.
        if (mDataList.size() < 1) {
            emptyView_comments_list.setVisibility(View.VISIBLE);
        } else {
            emptyView_comments_list.setVisibility(View.GONE);
        }

        // The bottom answer bar and the rating button are only ever hidden here, never shown
        // again. Once a response disallows them, they stay hidden for the life of the screen even
        // if a later refresh allows them.
        if (detail_result.getData().replyable == 0) {
            ll_bottom.setVisibility(View.GONE);
        }

        if (detail_result.getData().commentAllowed == 0) {
            iv_stars_comment.setVisibility(View.GONE);
        }
        // Names longer than 10 characters are shortened by subStringWithEnd, and the phone number
        // is shown inside parentheses.
        tv_name.setText(UiUtils.subStringWithEnd(detail_result.getData().appointment.name, 10));
        tv_phone.setText("(" + detail_result.getData().appointment.cellPhone + ")");
        Glide.with(this)
                .load(detail_result.getData().appointment.icon)
                .placeholder(R.drawable.ic_avatar)
                .into(iv_avatar);
        tv_person_title.setText(detail_result.getData().appointment.title);
        // The two timestamps use different helpers: appointedAt is formatted as a date from an
        // epoch value, and createdAt uses the general time format.
        tv_advice_time.setText(DateUtils.getDateStrFromEpoch(detail_result.getData().appointment.appointedAt));
        tv_create_time.setText(DateUtils.getFormatTime(detail_result.getData().appointment.createdAt));
        tv_content.setText(detail_result.getData().appointment.content);
        tv_advice_type.setText(detail_result.getData().appointment.serviceTypeDesc);
        tv_style.setText(detail_result.getData().appointment.contentTypeDesc);

        // Only the first comment is shown, and only when both the total and the returned list are
        // positive. A total of 2 with an empty comments list still hides the block.
        if (detail_result.getData().commentTotal > 0 && detail_result.getData().comments.size() > 0) {
            ll_stars_comments.setVisibility(View.VISIBLE);
            tv_satisfaction.setText(detail_result.getData().comments.get(0).starsDesc);
            // Null or empty comment text hides the text view, and this method never makes it
            // visible again for a later comment.
            if (detail_result.getData().comments.get(0).content != null && !(detail_result.getData().comments.get(0).content.equals(""))) {
                tv_satisfaction_content.setText(detail_result.getData().comments.get(0).content);
            } else {
                tv_satisfaction_content.setVisibility(View.GONE);
            }
            tv_satis_comment_name.setText(detail_result.getData().comments.get(0).name);
            tv_satisfaction_time.setText(DateUtils.getFormatTime(detail_result.getData().comments.get(0).createdAt));

            // With no icon URL, the default avatar is drawn through the same round transform, so
            // both branches look alike.
            if (TextUtils.isEmpty(detail_result.getData().comments.get(0).icon)) {
                Glide.with(this).load(R.drawable.ic_avatar).transform(new GlideRoundTransform(this)).into(iv_satic_comment_avatar);
            } else {
                Glide.with(this)
                        .load(detail_result.getData().comments.get(0).icon)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .transform(new GlideRoundTransform(this))
                        .into(iv_satic_comment_avatar);
            }
        } else {
            ll_stars_comments.setVisibility(View.GONE);
        }

        // images stays null when the appointment has no attachment, and setImageData then hides
        // the grid.
        List<Attachment> images = null;
        if (detail_result.getData().appointment.attachment != null) {
            images = detail_result.getData().appointment.attachment.images;
        }
        setImageData(images);

    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the scroll view is at its top, judged by
                // mScrollView rather than the frame's own content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mOffset = 0;
                mHasMore = true;
                loadData(true);
            }
        });

        // Pull resistance is 1.7, and the release must exceed 1.2 times the header height. With
        // pull-to-refresh off, the refresh fires on release rather than during the pull. The
        // header stays until refreshComplete in loadComplete closes it.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(final boolean isRefresh) {
        // The loading dialog opened here is closed by loadComplete on both success and failure.
        showLoading("");
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }
        // The request carries the appointment id and the current session id from the login
        // preferences.
        SessionAndIdParam param = new SessionAndIdParam(id,myPrefs.sessionId().get());
        Call<MentalityAppointmentDetailResult> call = userBiz.appointment_detail(param);
        call.enqueue(new MyCallback<MentalityAppointmentDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(MentalityAppointmentDetailResult result) {
                // Stored first because setData and its helpers read detail_result rather than the
                // result parameter.
                detail_result = result;
                setData(isRefresh, result);
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<MentalityAppointmentDetailResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    //数据回来进行处理 添加到list
    private void setData(boolean isRefresh, MentalityAppointmentDetailResult result) {
        // Every caller here passes true, so replies replace the old list rather than being
        // appended after it.
        if (isRefresh) {
            mDataList.clear();
        }
        // The reply list is filled before updateView, so the empty-view check there sees the new
        // count.
        updateReplyListArea(result.getData().replies);
        updateView();
    }

    private void loadComplete() {
        // The null check lets this run even if the frame view was not bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Click(resName = {"iv_stars_comment", "tv_anwser", "tv_more"})
    void onClickView(View view) {
        // One handler serves all three clickable ids, so it branches on the view id.
        int i = view.getId();
        if (i == R.id.tv_anwser) {
            MentalityAppointmentAnswerCreateActivity_.intent(this).id(id).start();
        } else if (i == R.id.iv_stars_comment) {
            DialogService dialogService = new DialogService();
            dialogService.showMentalityVoteDialog(this, new DialogService.VoteCallBack() {
                @Override
                public void onConfirm(int satisfy, String content, boolean noname) {
                    LogUtils.e("", satisfy + " " + content + noname);
                    CommentCreateRequestBean commentCreateRequestBean = new CommentCreateRequestBean(myPrefs.sessionId().get());
                    commentCreateRequestBean.id = id;
                    commentCreateRequestBean.stars = satisfy;
                    commentCreateRequestBean.content = content;
                    if (noname) {
                        commentCreateRequestBean.anonymous = 1;
                    } else {
                        commentCreateRequestBean.anonymous = 0;
                    }
                    commentCreate(commentCreateRequestBean);
                }
            });
        } else if (i == R.id.tv_more) {
            MentalityAppointmentReplyListActivity_.intent(this).appointmentId(id).start();
        }
    }

    private void commentCreate(CommentCreateRequestBean param) {
        Call<CommentListResult> call = userBiz.comment_create(param);
        call.enqueue(new MyCallback<CommentListResult>(this, call) {
            @Override
            public void onSuccessRequest(CommentListResult result) {
                // Status 1 counts as success and reloads the detail so the new rating appears. Any
                // other status just ends loading.
                if (result.getStatus() == 1) {
                    loadData(true);
                }
                // After a reload has started, this closes the loading dialog that loadData just
                // opened. The reload's own callback calls loadComplete again.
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
     * Reloads whenever an event with this tag is posted through the event bus. The string payload
     * is ignored.
     */
    @Subscriber(tag = "appointment_detail_refresh")
    private void refresh(String params) {
        loadData(true);
    }

    private void setImageData(final List<Attachment> images) {
        // A non-null list always passes the size test, so the grid shows for any non-null list,
        // including an empty one, and is hidden only for null.
        if (images != null && images.size() >= 0) {
            mImageGrid.setVisibility(View.VISIBLE);
        } else {
            mImageGrid.setVisibility(View.GONE);
        }

        // The adapter is created once and then refreshed, so its read-only, round-image setup
        // carries across reloads.
        ImageAddAdapter imageAdapter = (ImageAddAdapter) mImageGrid.getAdapter();
        if (imageAdapter == null) {
            imageAdapter = new ImageAddAdapter(this, images);

            imageAdapter.setEdit(false);
            imageAdapter.setImageStyleType(ImageStyleType.Round);
            mImageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.refresh(images);
        }
        updateGridViewSize(mImageGrid, imageAdapter);

        // The listener is replaced on every call and captures this call's list, so taps browse the
        // images from the latest response.
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                browseImages(position, (ArrayList<Attachment>) images);
            }
        });
    }


    // 更新
    private void updateReplyListArea(List<AppointmentReplyBean> list) {
        // A null replies list makes addAll throw NullPointerException.
        mDataList.addAll( list);
        // The more link depends only on the server's total, not on the list size: replyTotal 4
        // shows it, and 3 hides it.
        if (detail_result.getData().replyTotal > 3) {
            ll_more.setVisibility(View.VISIBLE);

        } else {
            ll_more.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();

    }
}
