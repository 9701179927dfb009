/*
 * Shows one conflict record, fetched by the extra id, and lets the viewer respond to it, play its
 * voice note, browse its images and rate the outcome. init sets up pull-to-refresh, the audio
 * service and the Dojob callback, then loadData calls conflictFindOne. The result is kept in
 * mObject, which setData copies into the views and updateStatus turns into the visibility of the
 * submit bar, comment list and match warning. One MediaPlayer field is shared by togglePlay,
 * startPlay, stopPlay and the Dojob callback, and the play icon's animation follows it. Submitting
 * a rating or a response reloads the record, and back returns extras telling the caller what to
 * refresh.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.renrevia.app.folk.common.adapter.ConflictCommentAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.EmptyBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.conflict.ConflictCommentParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictDetailsResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_conflict_details")
public class ConflictDetailsActivity extends BaseActivity {

    /**
     * Conflict id sent by loadData and sendComment.
     */
    @Extra
    long id;
    @ViewById(resName = "tv_submit")
    TextView mTvSubmit;

    @ViewById(resName = "gv_images")
    GridView mGvImages;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "rl_audio")
    RelativeLayout mRlAudio;
    @ViewById(resName = "tv_voice_duration")
    TextView mTvAudioDuration;
    @ViewById(resName = "tv_status")
    TextView mTvStatus;
    @ViewById(resName = "tv_submitter")
    TextView mTvSubmitter;
    @ViewById(resName = "iv_submitter")
    ImageView mIvSubmitter;
    @ViewById(resName = "tv_desc")
    TextView mTvDesc;
    @ViewById(resName = "tv_time")
    TextView mTvTime;
    @ViewById(resName = "tv_relatives")
    TextView mTvRelatives;
    @ViewById(resName = "ll_matches_member")
    LinearLayout mLlMatches;
    @ViewById(resName = "ll_matches")
    LinearLayout mLlMatchesStatus;
    @ViewById(resName = "lv_comment")
    ListView mLvComment;
    @ViewById(resName = "commentEmpty")
    View mEmptyComment;
    @ViewById(resName = "submitView")
    View mSubmitView;
    @ViewById(resName = "ll_comment")
    LinearLayout mLlComment;
    @ViewById(resName = "play_icon")
    ImageView mPlayIcon;

    /**
     * Taken from the grid when already set, so later calls refresh it instead of replacing it.
     */
    private ImageAddAdapter mImageAdapter;
    private ConflictCommentAdapter mCommentAdapter;
    /**
     * Last loaded conflict; null before the first response and after a response without data, in
     * which case setData blanks the views and updateStatus hides the submit bar and match status.
     */
    private ConflictBean mObject;
    /**
     * When true the submit bar is never shown, whatever the conflict status.
     */
    @Extra
    boolean isReceiver = false;
    /**
     * URL of the first audio attachment of the loaded conflict, reset to an empty string by every
     * setData call.
     */
    private String mAudioUrl;
    private MediaPlayer mMediaPlayer;
    /**
     * Cleared by loadComplete; setData builds the image grid only while it is still true.
     */
    private boolean mIsFirstLoad = true;
    /**
     * URL of the last clip started from togglePlay, used by the Dojob callback to restart
     * playback.
     */
    private String mCurrentAudioUrl = null;
    /**
     * Height in pixels of each dotted spacer between match avatars.
     */
    private int mDottedViewHeight;
    private boolean mIsResponded; // 标记是否点击了"响应"按钮
    /**
     * When true, a loaded conflict whose respond status is "requested" pops the response dialog.
     */
    @Extra
    boolean isShowDialog = true;
    private LayoutInflater mInflater;

    /**
     * Length limits passed to CommonUtil.getText for the submitter name and for each match name.
     */
    private static final int MAX_SUBMITTER_LEN = 6;
    private static final int MAX_NAME_LEN = 4;

    @AfterViews
    void init() {
        // The inflater and the dotted height must be ready before loadData, since setMatches uses
        // both once data arrives.
        mInflater = LayoutInflater.from(this);
        mDottedViewHeight = getResources().getDimensionPixelOffset(R.dimen.dotted_view_height);
        setTitleText(R.string.details);
        initRefresh();
        // While the adapter is missing or empty, the ListView shows mEmptyComment in its place.
        mLvComment.setEmptyView(mEmptyComment);
        registerAudioService();
        // Runs with mObject still null, so the submit bar and match status start hidden until the
        // record loads.
        updateStatus();
        initListener();
        loadData();
    }

    private void initListener() {
        // The callback is registered through the base class and removed again by release in
        // onDestroy.
        setDojob(new Dojob() {
            @Override
            public void voiceSpeakOn(Boolean isOn) {
                // On a false report while a clip is playing, the player is torn down and a new one
                // is built on mCurrentAudioUrl, so the clip restarts from its beginning; when
                // nothing plays, the report is ignored.
                if (!isOn) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        // 如果正在播放音频就停止播放再播放
                        stopPlay();
                        startPlayAnim();
                        startPlay(mCurrentAudioUrl);
                    }
                }
            }
        });
    }

    /**
     * 根据当前状态更新UI样式
     */
    private void updateStatus() {
        if (mObject == null) {
            mSubmitView.setVisibility(View.GONE);
            mLlMatchesStatus.setVisibility(View.GONE);
        } else {
            int mStatus = mObject.getStatus();
            // Receivers never see the submit bar; for them only the comment section and match
            // status below depend on the record.
            if (isReceiver) {
                mSubmitView.setVisibility(View.GONE);
            } else {
                int viceResponded = mObject.getViceResponded();
                int majorResponded = mObject.getMajorResponded();
                if (viceResponded == 0 && majorResponded == 0) {
                    mSubmitView.setVisibility(View.GONE);
                } else {
                    mSubmitView.setVisibility(View.VISIBLE);
                }
                // The status decides the final state for non-receivers: 3 shows a dimmed completed
                // label, 2 shows the confirm-completion button, and any other status hides the
                // bar.
                if (mStatus == 3) {
                    mSubmitView.setVisibility(View.VISIBLE);
                    mTvSubmit.setText(R.string.completed);
                    mTvSubmit.setAlpha(0.75f);
                } else {
                    mTvSubmit.setAlpha(1.0f);
                    if (mStatus == 2) {
                        // 如果已接受调节，显示"确认完成"
                        mTvSubmit.setText(R.string.determine_completion);
                        mSubmitView.setVisibility(View.VISIBLE);
                    } else {
                        // 否则"提交评价"不显示
                        mSubmitView.setVisibility(View.GONE);
                    }
                }
            }
            // Comments appear for status 3 and above and are handed to setCommentData on each
            // update.
            if (mStatus >= 3) {
                // 如果已完成才显示评论区域
                mLlComment.setVisibility(View.VISIBLE);
                setCommentData(mObject.getComments());
            } else {
                // 否则评论区域不显示
                mLlComment.setVisibility(View.GONE);
            }
            // Only the inner entries are checked, the first and last being left out; the warning
            // row shows when any inner entry has a userId below 1. With four entries, indices 1
            // and 2 are checked; with two or fewer entries the row stays hidden.
            List<ConflictBean.MatchTarget> matches = mObject.getMatched();
            if (matches != null && matches.size() > 2) {
                boolean matchedAll = true;
                for (int i = 1; i < matches.size() - 1; i++) {
                    ConflictBean.MatchTarget match = matches.get(i);
                    if (match.getUserId() < 1) {
                        matchedAll = false;
                        break;
                    }
                }
                mLlMatchesStatus.setVisibility(matchedAll ? View.GONE : View.VISIBLE);
            } else {
                mLlMatchesStatus.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop listening to the audio service, release any player and reset the
        // icon, drop the Dojob callback, then let the base class finish.
        unregisterAudioService();
        stopPlay();
        release();
        super.onDestroy();
    }

    /**
     * 添加下拉刷新
     */
    private void initRefresh() {
        // Keys the header's last-update time to this activity.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when mScrollView cannot scroll further up, so pulling
                // inside scrolled content scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
        // Pull resistance 1.7; refresh is triggered once pulled 1.2 header heights and fires on
        // release, since pull-to-refresh is off; the header stays visible while loading, and the
        // close animations take 200 ms and 1000 ms.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(false);
    }

    private void loadData() {
        // Each load sends the stored session id and the extra id; the callback updates mObject and
        // redraws.
        ConflictParam requestParam = new ConflictParam(myPrefs.sessionId().get());
        requestParam.setConflictId(id);
        Call<ConflictDetailsResult> call = userBiz.conflictFindOne(requestParam);
        call.enqueue(new MyCallback<ConflictDetailsResult>(this, call) {

            @Override
            public void onSuccessRequest(ConflictDetailsResult response) {
                // A response without data clears mObject and shows the server message in an alert
                // whose button closes the activity; setData still runs, so the views are blanked.
                if (response.getData() != null) {
                    mObject = response.getData().getObject();
                    // The response dialog is offered on every successful load, refreshes included,
                    // while isShowDialog is true.
                    if (isShowDialog) {
                        showConflictDialog(mObject);
                    }
                } else {
                    mObject = null;
                    String content = response.getMsg();
                    showAlertDialog(content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                setData();
            }

            @Override
            public void afterRequest() {
                // Both completion paths end the refresh indicator, so the header does not stay
                // open after a failure.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<ConflictDetailsResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Ends the pull-to-refresh animation and marks the first load as done; called on load
     * completion, on failure and from load-more.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
        }
    }

    private void setData() {
        // Start from blanks and a zero timestamp so that a null mObject clears every view.
        long datetime = 0;
        String desc, statusDesc, relatives, submitter, submitterAvatar;
        desc = statusDesc = relatives = submitter = submitterAvatar = "";
        List<Attachment> images = null;
        List<Attachment> audio = null;
        List<ConflictBean.MatchTarget> targets = null;
        mAudioUrl = "";
        if (mObject != null) {
            datetime = mObject.getCreatedAt();
            statusDesc = mObject.getStatusDesc();
            targets = mObject.getMatched();
            AttachmentData attachmentData = mObject.getAttachment();
            if (attachmentData != null) {
                audio = attachmentData.getAudio();
                images = attachmentData.getImages();
            }
            desc = mObject.getContent();
            List<ConflictBean.RelationItem> relations = mObject.getRelations();
            relatives = getRelativeDesc(relations);
            submitter = mObject.getUsername();
            submitterAvatar = mObject.getIcon();
        }
        // With no record, DateUtils receives 0.
        mTvTime.setText(DateUtils.getFormatTime(datetime));
        // The description row is hidden for empty text, but the text is still set.
        if (isEmptyText(desc)) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
        }
        mTvDesc.setText(desc);
        mTvStatus.setText(statusDesc);
        mTvRelatives.setText(relatives);
        mTvSubmitter.setText(CommonUtil.getText(submitter, MAX_SUBMITTER_LEN, true));
        // An empty avatar URL loads the bundled default directly; a non-empty one shows the
        // default while loading and on error.
        if (TextUtils.isEmpty(submitterAvatar)) {
            Glide.with(this).load(R.drawable.ic_avatar).into(mIvSubmitter);
        } else {
            Glide.with(this)
                    .load(submitterAvatar).error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .into(mIvSubmitter);
        }
        setMatches(targets);
        // Only the first audio attachment is used: its seconds fill the label, so 42 shows as
        // "42秒", and its URL becomes mAudioUrl for togglePlay.
        if (audio != null && audio.size() > 0) {
            mRlAudio.setVisibility(View.VISIBLE);
            Attachment attachment = audio.get(0);
            mTvAudioDuration.setText(String.format("%s秒", attachment.getSeconds()));
            mAudioUrl = attachment.getUrl();
        } else {
            mRlAudio.setVisibility(View.GONE);
            mTvAudioDuration.setText("");
        }
        if (mIsFirstLoad) {
            setImageAdapter(images);
        }
        // Status-driven visibility is recomputed after every load so it matches the new mObject.
        updateStatus();
    }

    /**
     * Reuses the adapter already on the list and refreshes it; only the first call creates one.
     */
    private void setCommentData(List<ConflictBean.CommentItem> comments) {
        mCommentAdapter = (ConflictCommentAdapter) mLvComment.getAdapter();
        if (mCommentAdapter == null) {
            mCommentAdapter = new ConflictCommentAdapter(this, comments);
            mLvComment.setAdapter(mCommentAdapter);
        } else {
            mCommentAdapter.refresh(comments);
        }
    }

    /**
     * Joins the relation descriptions with a full-width comma and ends with a full-width period;
     * an empty description adds nothing but still gets its separator, so ["A", "", "B"] gives
     * "A，，B。". Null or empty input returns an empty string.
     */
    private String getRelativeDesc(List<ConflictBean.RelationItem> relations) {
        String relativesDesc;
        relativesDesc = "";
        if (relations != null && relations.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < relations.size(); i++) {
                ConflictBean.RelationItem relation = relations.get(i);
                if (!TextUtils.isEmpty(relation.getDescription())) {
                    builder.append(relation.getDescription());
                }
                if (i != relations.size() - 1) {
                    builder.append("，");
                } else {
                    builder.append("。");
                }
            }
            relativesDesc = builder.toString();
        }
        return relativesDesc;
    }

    /**
     * Rebuilds the match row on each call: n targets yield n item views with n-1 dotted spacers
     * between them, added left to right to mLlMatches. A null or empty list leaves the row empty.
     */
    private void setMatches(final List<ConflictBean.MatchTarget> targets) {
        mLlMatches.removeAllViews();
        if (targets != null && targets.size() > 0) {
            for (int i = 0; i < targets.size(); i++) {
                final ConflictBean.MatchTarget target = targets.get(i);
                // Inflated without a parent, so the item's layout params come from
                // getItemLayoutParams below.
                View view = mInflater.inflate(R.layout.conflict_match_item, null);
                ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView username = (TextView) view.findViewById(R.id.name);
                title.setText(target.getTitle());
                username.setText(CommonUtil.getText(target.getUsername(), MAX_NAME_LEN, true));
                if (TextUtils.isEmpty(target.getIcon())) {
                    Glide.with(this)
                            .load(R.drawable.ic_avatar)
                            .transform(new GlideCircleTransform(this))
                            .into(avatar);
                } else {
                    Glide.with(this)
                            .load(target.getIcon())
                            .placeholder(R.drawable.ic_avatar)
                            .error(R.drawable.ic_avatar)
                            .transform(new GlideCircleTransform(this))
                            .into(avatar);
                }
                view.setLayoutParams(getItemLayoutParams());
                mLlMatches.addView(view);
                final int finalIndex = i;
                // A tap on a target with a userId below 1 only toasts when it is the first or last
                // entry, and inner unmatched entries ignore the tap; any other tap opens the
                // contact screen with the id cast to int.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (target.getUserId() < 1) {
                            if (finalIndex == 0 || finalIndex == targets.size() - 1) {
                                MyToastUtils.showToast("非平台用户");
                            }
                        } else {
                            ContactDetailActivity_
                                    .intent(ConflictDetailsActivity.this)
                                    .contactUserID((int) target.getUserId())
                                    .start();
                        }
                    }
                });
                // A spacer follows every item but the last.
                if (i < targets.size() - 1) {
                    View dotView = new View(this);
                    // The dotted background of this spacer is drawn on a software layer.
                    dotView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDottedViewHeight);
                    dotView.setBackgroundResource(R.drawable.bg_dotted_line);
                    // Weight 1 makes the spacers share the width left over by the wrap-content
                    // items.
                    lp.weight = 1;
                    // Pushes the line down by the row's top padding plus half the avatar's layout
                    // height so it runs through the avatar centres; for example, padding 8 px and
                    // avatar height 40 px give a 28 px margin.
                    lp.topMargin = mLlMatches.getPaddingTop() + avatar.getLayoutParams().height / 2;
                    dotView.setLayoutParams(lp);
                    mLlMatches.addView(dotView);
                }
            }

        }
    }

    /**
     * Items wrap their width and fill the row's height.
     */
    private LinearLayout.LayoutParams getItemLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return lp;
    }

    /**
     * Shows the grid only for a non-empty list, reusing the grid's adapter when present; the
     * adapter is made read-only with rectangular images. Taps pass the position and this list to
     * browseImages, and updateGridViewSize runs in either case.
     */
    private void setImageAdapter(final List<Attachment> attachmentData) {
        if (attachmentData != null && attachmentData.size() >= 1) {
            mGvImages.setVisibility(View.VISIBLE);
            mImageAdapter = (ImageAddAdapter) mGvImages.getAdapter();
            if (mImageAdapter == null) {
                mImageAdapter = new ImageAddAdapter(this, attachmentData);
                mImageAdapter.setImageStyleType(ImageStyleType.Rect);
                mImageAdapter.setEdit(false);
                mGvImages.setAdapter(mImageAdapter);
            } else {
                mImageAdapter.refresh(attachmentData);
            }
        } else {
            mGvImages.setVisibility(View.GONE);
        }
        mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, (ArrayList<Attachment>) attachmentData);
            }
        });
        updateGridViewSize(mGvImages, mImageAdapter);
    }

    /**
     * 播放
     *
     * @param path
     */
    private void startPlay(String path) {
        // A fresh player per call; callers release any previous one first, as the Dojob callback
        // does through stopPlay and togglePlay does by checking for null.
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            stopPlayAnim();
            return;
        }
        // Preparation is asynchronous: playback and the animation start only in onPrepared, and
        // isPlaying stays false until then.
        mMediaPlayer.prepareAsync();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
                startPlayAnim();
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion releases the player and resets the icon, so the next tap builds a new
                // one.
                stopPlay();
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Release the failing player, but clear the field only if it still points to it,
                // since a newer player may have replaced it. Returning true marks the error as
                // handled, so MediaPlayer does not also call the completion listener.
                mp.release();
                if (mMediaPlayer == mp) {
                    mMediaPlayer = null;
                }
                stopPlayAnim();
                return true;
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
     * Acts only when the play icon's background is an AnimationDrawable; rewinding to frame 0
     * leaves the icon on its resting frame.
     */
    private void stopPlayAnim() {
        Drawable drawable = mPlayIcon.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    /**
     * Same check as stopPlayAnim; starts the frame animation.
     */
    private void startPlayAnim() {
        Drawable drawable = mPlayIcon.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    /**
     * The null check lets this run when nothing plays, as onDestroy may; the icon is reset in
     * every case.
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
     * One handler for three views bound by resource name.
     */
    @Click(resName = {"iv_back", "rl_audio", "tv_submit"})
    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            back();
        } else if (viewId == R.id.rl_audio) {
            togglePlay();
        } else if (viewId == R.id.tv_submit) {
            // Rating is possible only at status 2; at status 3 the bar shows the completed label,
            // but a tap does nothing.
            if (mObject != null && mObject.getStatus() == 2) {
                // 提交评论
                showCommentDialog(this);
            }
        }
    }

    /**
     * Returns the launching intent itself as the RESULT_OK data: needed_refresh is added only
     * after a response was recorded, need_close_conflict_dialog always.
     */
    @Override
    public void back() {
        Intent intent = getIntent();
        if (mIsResponded) {
            intent.putExtra("needed_refresh", true);
        }
        intent.putExtra("need_close_conflict_dialog", true);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private void togglePlay() {
        if (mMediaPlayer == null) {
            // Needs both a loaded record and a non-empty first-audio URL; the URL is remembered
            // for the Dojob restart.
            if (mObject != null && !isEmptyText(mAudioUrl)) {
                startPlay(mAudioUrl);
                mCurrentAudioUrl = mAudioUrl;
            } else {
                MyToastUtils.showToast(R.string.can_not_play_audio);
            }
        } else {
            // A tap while the player exists but is not playing (still preparing) does nothing.
            // A finished or failed player is released by its listeners, so a later tap replays it.
            if (mMediaPlayer.isPlaying()) {
                stopPlay();
            }
        }
    }

    /**
     * 显示评论对话框
     */
    public void showCommentDialog(Context context) {
        // Bottom-anchored dialog as wide as the screen, sized to its content; the layout supplies
        // the solved options, satisfaction options, a text field and a submit view.
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_comment_editor, null);

        dialog.setContentView(layout);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(lp);
        final TextView tvSubmit = (TextView) layout.findViewById(R.id.tv_submit);
        final EditText etComment = (EditText) layout.findViewById(R.id.et_comment);
        final LinearLayout solvedLayout = (LinearLayout) layout.findViewById(R.id.ll_solved);
        final LinearLayout satisfiedLayout = (LinearLayout) layout.findViewById(R.id.ll_satisfaction);
        // The satisfaction options form a single-choice group: a tap selects the tapped child and
        // deselects its siblings, and getRating later reads that selection.
        for (int i = 0; i < satisfiedLayout.getChildCount(); i++) {
            View child = satisfiedLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < satisfiedLayout.getChildCount(); i++) {
                        View child = satisfiedLayout.getChildAt(i);
                        if (child == v) {
                            child.setSelected(true);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }
            });
        }
        // The solved options work the same way and feed getResult.
        for (int i = 0; i < solvedLayout.getChildCount(); i++) {
            View child = solvedLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < solvedLayout.getChildCount(); i++) {
                        View child = solvedLayout.getChildAt(i);
                        if (v == child) {
                            child.setSelected(true);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }
            });
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: solved choice, satisfaction, then non-empty text; the first
                // one missing shows a toast and keeps the dialog open. Only a complete form sends
                // the comment and dismisses the dialog.
                if (tvSubmit == v) {
                    // 调查结果
                    int solvedResult = getResult(solvedLayout);
                    if (solvedResult < 0) {
                        MyToastUtils.showToast("请选择调查结果");
                    } else {
                        // 满意度
                        int resultStars = getRating(satisfiedLayout);
                        if (resultStars <= 0) {
                            MyToastUtils.showToast("请选择满意度");
                        } else {
                            // 评论内容
                            if (isEmptyText(etComment.getText().toString())) {
                                MyToastUtils.showToast("请输入评价内容");
                            } else {
                                sendComment(etComment.getText().toString(), solvedResult, resultStars);
                                dialog.dismiss();
                            }
                        }
                    }

                }
            }
        };
        tvSubmit.setOnClickListener(listener);
        dialog.show();
    }

    // 得到选中的调节结果状态，1代表“解决”
    private int getResult(LinearLayout container) {
        // The first selected child decides: index 0 maps to 1 and index 1 to 0; with nothing
        // selected the result is -1, which the submit check rejects.
        int index = -1;
        int[] result = new int[]{1, 0};
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.isSelected()) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            return result[index];
        } else {
            return -1;
        }
    }

    /**
     * Maps the first selected child to stars counted from the left: index 0 gives 3, 1 gives 2, 2
     * gives 1; nothing selected gives -1, which the submit check treats as missing.
     */
    private int getRating(LinearLayout container) {
        int index = -1;
        int[] stars = new int[]{3, 2, 1};
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.isSelected()) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            return stars[index];
        } else {
            return -1;
        }
    }

    /**
     * Selects only the child at position; a position outside the range clears every child.
     */
    private void setSelectedPosition(LinearLayout container, int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (i == position) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    /**
     * Sends the text, solved flag and star count for the extra id; success reloads the record so
     * the new status and comment list appear, and failure gets no handling here.
     */
    private void sendComment(String comment, int solved, int stars) {
        ConflictCommentParam requestParam = new ConflictCommentParam(myPrefs.sessionId().get());
        requestParam.setContent(comment);
        requestParam.setConflictId(id);
        requestParam.setStars(stars);
        requestParam.setSolved(solved);

        Call<EmptyResult> call = userBiz.conflictCommentAdd(requestParam);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult response) {
                loadData();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }
        });
    }

    /**
     * Offered only when respondStatus is "requested"; otherwise returns null.
     */
    private Dialog showConflictDialog(final ConflictBean conflict) {
        Dialog dialog = null;
        if ("requested".equals(conflict.getRespondStatus())) {
            DialogService dialogService = new DialogService();
            String title = getResources().getString(R.string.dispute_mediation);
            String assistTitle = getResources().getString(R.string.dispute_mediation_invited_to_assist);

            // The assist title is used only when a major solver is set and is someone else, while
            // the vice solver is unset or is the current user; for example major 5, vice 7 and
            // user 7 give the assist title, and major 0 always gives the main title.
            title = conflict.getMajorSolverId() == 0
                    || conflict.getMajorSolverId() == myPrefs.id().get() ? title
                    : (conflict.getViceSolverId() == 0 || conflict
                    .getViceSolverId() == myPrefs.id().get() ? assistTitle : title);

            dialog = dialogService.showConflictDialog(this, title, conflict,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming responds with the record's own id and names its submitter
                            // in the result toasts.
                            responseConflict(conflict.getId(), conflict.getUsername());
                        }
                    });
        }
        return dialog;
    }

    /**
     * Posts a response and toasts the outcome. Affected equal to 1 means the match succeeded and
     * any other value means it failed; both cases set mIsResponded, so back asks the caller to
     * refresh. A status other than 1, or missing data, only toasts a failure, and every successful
     * call reloads the record.
     */
    public void responseConflict(long responseId, final String username) {
        ConflictParam param = new ConflictParam(myPrefs.sessionId().get());
        param.setConflictId(responseId);
        Call<EmptyResult> giveConsentCall = BaseActivity.userBiz.conflictRespond(param);
        giveConsentCall.enqueue(
                new MyCallback<EmptyResult>(this, giveConsentCall) {
                    @Override
                    public void onSuccessRequest(EmptyResult response) {
                        if (response.getStatus() == 1) {
                            EmptyBean object = response.getData();
                            if (object != null) {
                                if (object.getAffected() == 1) {
                                    MyToastUtils.showToast(String.format(
                                                    "您响应调解%s发起的矛盾申请匹配成功",
                                                    username)
                                    );
                                } else {
                                    MyToastUtils
                                            .showToast(String
                                                            .format("感谢您的参与，您响应调解%s发起的矛盾申请匹配失败！",
                                                                    username)
                                            );
                                }
                                mIsResponded = true;
                            } else {
                                MyToastUtils.showToast("响应失败");
                            }
                        } else {
                            MyToastUtils.showToast("响应失败");
                        }
                        loadData();
                    }

                    @Override
                    public void afterRequest() {

                    }

                    @Override
                    public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                        // Transport failures show an error toast and do not reload.
                        Utils.showErrorToast(t);
                    }
                });
    }

    /**
     * Drops the Dojob callback registered in initListener.
     */
    private void release() {
        removeDojob();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back so the result extras are set, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
