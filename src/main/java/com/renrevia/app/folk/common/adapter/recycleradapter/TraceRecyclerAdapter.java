/*
 * Renders the trace timeline of a question as RecyclerView rows, and plays the voice clip attached
 * to any row. bindData picks a layout from each TracesBean's type: a hand-over line built from the
 * extra targets, a rating line with coloured stars, or a plain action line, plus an optional image
 * grid and voice button. Playback uses one shared MediaPlayer. mCurrentPlayIndex,
 * mCurrentAttachment and mPlayIconMap (adapter position to play icon view) tie a tap on a row's
 * voice button to the right player state and animation. togglePlay drives startPlay, stopPlay,
 * releasePlay and the animation helpers, and the host activity's Dojob callback can restart the
 * current clip.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.QaPopMenuUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class TraceRecyclerAdapter<T> extends AbstractRecyclerAdapter<T>{

    /**
     * Protected so subclasses can reach the listener stored by setOnMomentOptionListener.
     */
    protected OnMomentOptionListener mOnMomentOptionListener;
    /**
     * Adapter position of the row whose clip was last toggled; -1 means none, and the completion
     * listener sets it back to -1 so the next tap starts fresh.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * One player shared by every row; it is null before the first play and after releasePlay,
     * which is what togglePlay checks to decide between starting and stopping.
     */
    private MediaPlayer mPlayer;
    private BaseActivity listActivity;
    /**
     * Play icon views keyed by adapter position, filled on each bind so togglePlay can find the
     * icon to animate. Holders are recycled, so one view may sit under several positions;
     * stopAllPlayAnim walks every entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Last clip handed to togglePlay, replayed from the start by the Dojob callback registered in
     * bindData.
     */
    private Attachment mCurrentAttachment = null;

    public TraceRecyclerAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    protected RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail_trace, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    @Override
    protected void bindData(BaseViewHolder holder, int pos) {

        final T item = mDataSet.get(pos);
        // Items of any other type are left unbound, so their recycled views keep whatever the
        // previous bind showed.
        if(item instanceof QuestionBeanDetail.TracesBean) {
            final QuestionBeanDetail.TracesBean question = (QuestionBeanDetail.TracesBean) item;
            bindData((ViewHolder) holder,question,pos);
        }
    }

    public void setOnMomentOptionListener(OnMomentOptionListener listener) {
        mOnMomentOptionListener = listener;
    }

    /**
     * Binds one trace: it first builds the hand-over text from extra, then sets visibility by
     * type, fills the type-specific text, the last-row styling, the image grid and the voice
     * button.
     */
    private void bindData(ViewHolder holder,final QuestionBeanDetail.TracesBean bean,final int position){
        String name = bean.getName();
        final String content = bean.getContent();
        String action = bean.getAction();
        int type = bean.getType();
        // The return value is discarded.
        bean.getUserId();
        AttachmentData attachment = bean.getAttachment();
        QuestionBeanDetail.TracesBean.ExtraBean extra = bean.getExtra();
        String stars = "";
        // Hand-over text starts as the name plus a fixed suffix, and the region and user names of
        // each target are appended to it.
        String contentTurnOff = name+" 转交给";
        StringBuffer stringBuffer = new StringBuffer(contentTurnOff);
        if(extra!=null){
            stars = extra.getStars();
            List<QuestionBeanDetail.TracesBean.ExtraBean.TargetsBean> targets = extra.getTargets();
            if(targets!=null){
                for (int i = 0; i < targets.size(); i++) {
                    QuestionBeanDetail.TracesBean.ExtraBean.TargetsBean targetsBean = targets.get(i);
                    String region = targetsBean.getRegion();
                    stringBuffer.append(region+"-");
                    List<QuestionBeanDetail.TracesBean.ExtraBean.TargetsBean.UsersBean> users = targetsBean.getUsers();
                    if(users!=null){
                        // Users are walked from last to first, so the first user closes the group
                        // with ';' and the others are joined with '、'. With name "A" and one
                        // target of region "R" and users [u1, u2], the result is "A 转交给R-u2、u1;".
                        for (int j = users.size()-1; j >=0 ; j--) {
                            QuestionBeanDetail.TracesBean.ExtraBean.TargetsBean.UsersBean usersBean = users.get(j);
                            if(j==0){
                                stringBuffer.append(usersBean.getName()+";");
                            }else{
                                stringBuffer.append(usersBean.getName()+"、");
                            }
                        }
                        // contentTurnOff is refreshed from the buffer only after a target with a
                        // non-null user list. Text appended for a later target without users stays
                        // in the buffer but is not shown.
                        contentTurnOff = stringBuffer.toString();
                    }
                }
            }
        }

        final long time = bean.getCreatedAt();
        // A null attachment yields null lists, which both setImageAdapter and the audio branch
        // treat as "nothing to show".
        final List<Attachment> images = attachment!=null?attachment.getImages():null;
        holder.tv_time.setText(DateUtils.getDateTimeStr(time));

        // Sets the base visibility of action, stars, content and hand-over views for this type;
        // the branches below only fill text, except that type 1 hides empty content.
        showViewByType(holder,type);
        // Reset on every bind because a recycled holder may still show the recall button from an
        // earlier type-1 row; only rows with revocationAllowed == 1 turn it back on.
        holder.tv_recall_resign.setVisibility(View.GONE);
        //转交
        if(type==1){
            holder.tv_content_turn_off.setText(contentTurnOff);
            if(!TextUtils.isEmpty(content)){
                holder.tv_content.setText(content);
            }else{
                holder.tv_content.setVisibility(View.GONE);
            }
            if(extra!=null&&extra.revocationAllowed==1){
                holder.tv_recall_resign.setVisibility(View.VISIBLE);
                holder.tv_recall_resign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //调用撤回
                        EventBus.getDefault().post(bean,"recall_resgin");
                    }
                });
            }
        }else if(type==2){ //评价
            // a1 is the prefix and a2 adds the stars, so the span from a1.length() to a2.length()
            // colours only " "+stars. With name "Li", action "rated" and stars "5", a1 has length
            // 8 and a2 is "Li rated 5", so characters 8 to 10 (" 5") turn orange.
            String a1 = name + " " + action ;
            String a2 = name + " " + action + " "+stars ;

            SpannableStringBuilder ssb = new SpannableStringBuilder(a2);//stars打分样式
            //字体颜色
            ssb.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#F59A00")),
                    a1.length(), a2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.action.setText(ssb);
            holder.tv_content.setText(content);
        }else{
            holder.action.setText(name + " " + action );
        }
        holder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // bean.id must be a decimal number string, or Long.parseLong throws
                // NumberFormatException when the content is long-pressed.
                QaPopMenuUtils.showItemPopMenu(mContext, null, content, false, v,position,-1,Long.parseLong(bean.id));
                return true;
            }
        });

        // Every row starts with the selected dot and line showing; the block below then hides the
        // lines for the last row only.
        holder.iv_normal.setVisibility(View.GONE);
        holder.iv_selected.setVisibility(View.VISIBLE);
        holder.line_normal.setVisibility(View.GONE);
        holder.line_select.setVisibility(View.VISIBLE);
        // Last row: both connector lines are hidden, and the divider gets a 5dp bottom margin and
        // is made invisible, so it keeps its space in the layout.
        if(mDataSet!=null&&mDataSet.size()==position+1){
            holder.line_normal.setVisibility(View.GONE);
            holder.line_select.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.divider_line_view.getLayoutParams();
            params.bottomMargin = UiUtils.dip2px(mContext,5);
            holder.divider_line_view.setLayoutParams(params);
            holder.divider_line_view.setVisibility(View.INVISIBLE);
        }

        setImageAdapter(images, holder.gv_images);

        final List<Attachment> audios = attachment!=null?attachment.getAudio():null;
        if (audios != null && audios.size() >= 1) {
        }
        LogUtils.e("存入mPlayIconMap 的position:"+position+"，存入的对象:"+holder.playIcon.toString());
        // Recorded even for rows without audio, so stopAllPlayAnim also reaches icons of rows that
        // are now showing a trace with no clip.
        mPlayIconMap.put(position, holder.playIcon);
        if (audios != null && audios.size() >= 1){

            holder.playLayout.setVisibility(View.VISIBLE);
            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first audio attachment is playable; any further clips in the list
                    // are ignored.
                    togglePlay(audios.get(0),position);
                }
            });

            String voiceLength = audios.get(0).getSeconds();

            // A missing duration is shown as "0s".
            if(TextUtils.isEmpty(voiceLength)){
                voiceLength = "0";
            }
            holder.tvVoiceDuration.setText(voiceLength + "s");

            if(mContext instanceof BaseActivity){
                listActivity = (BaseActivity) mContext;
                // Registered on each bind of a row with audio. When the activity reports false
                // while a clip is playing, the clip is stopped, its player released, and the same
                // attachment replayed from the start on a new player with the current row's icon
                // animated again.
                listActivity.setDojob(new BaseActivity.Dojob() {
                    @Override
                    public void voiceSpeakOn(Boolean b)
                    {
                        if(!b){
                            if(mPlayer != null  && mPlayer.isPlaying()){

                                stopPlay();
                                stopAllPlayAnim();
                                releasePlay();
                                View playIcon = getPlayIcon(mCurrentPlayIndex);
                                LogUtils.e("播放动画的position:" + mCurrentPlayIndex + "，播放动画的对象:" + playIcon.toString());
                                startPlayAnim(playIcon);
                                startPlay(mCurrentAttachment);
                            }
                        }
                    }
                });
            }
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }

    }

    /**
     * stars is set to GONE in every branch. Type 0 and any unknown type show only the action line,
     * type 1 shows the hand-over and content lines, and type 2 shows action and content.
     */
    private void showViewByType(ViewHolder holer,int type) {
        if (type==0){ //动态
            holer.action.setVisibility(View.VISIBLE);
            holer.stars.setVisibility(View.GONE);
            holer.tv_content.setVisibility(View.GONE);
            holer.tv_content_turn_off.setVisibility(View.GONE);
        }else if(type==1){//转交
            holer.action.setVisibility(View.GONE);
            holer.stars.setVisibility(View.GONE);
            holer.tv_content.setVisibility(View.VISIBLE);
            holer.tv_content_turn_off.setVisibility(View.VISIBLE);
        }else if(type==2){//评价
            holer.action.setVisibility(View.VISIBLE);
            holer.stars.setVisibility(View.GONE);
            holer.tv_content.setVisibility(View.VISIBLE);
            holer.tv_content_turn_off.setVisibility(View.GONE);
        }else{
            holer.action.setVisibility(View.VISIBLE);
            holer.stars.setVisibility(View.GONE);
            holer.tv_content.setVisibility(View.GONE);
            holer.tv_content_turn_off.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the GridView's existing ImageAddAdapter when there is one and refreshes its data, so
     * a rebind does not build a new adapter. A new adapter is set up as read-only with rectangular
     * image style.
     */
    private void setImageAdapter(final List<Attachment> images, GridView gv_images) {
        if (images != null && images.size() >= 1) {
            gv_images.setVisibility(View.VISIBLE);
            ImageAddAdapter mImageAdapter = (ImageAddAdapter) gv_images.getAdapter();
            if (mImageAdapter == null) {//为空时新建
                mImageAdapter = new ImageAddAdapter(mContext, images);
                mImageAdapter.setImageStyleType(ImageStyleType.Rect);
                mImageAdapter.setEdit(false);
                gv_images.setAdapter(mImageAdapter);
            } else {
                mImageAdapter.refresh(images);
            }
            // The activity resizes the grid to fit the adapter's item count after every data
            // change.
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).updateGridViewSize(gv_images, mImageAdapter);
            }
        } else {
            gv_images.setVisibility(View.GONE);
        }
        // The click listener is installed even when the grid is hidden, and it passes the whole
        // images list with the tapped index to the activity's image browser.
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).browseImages(position, (ArrayList<Attachment>)images);
                }
            }
        });
    }

    /**
     * Tapping the same row while its player exists stops and releases it; tapping it again when
     * the player is null starts it. Tapping another row releases any current player before
     * starting the new clip. Example: row 0 playing, tap row 2 starts row 2; tap row 2 again stops
     * it with the index still 2; a third tap restarts it.
     */
    private void togglePlay(Attachment voice,int needPlayIndex) {
        // 如果需要播放的和当前播放的是同一个对象，切换播放状态
        if (mCurrentPlayIndex == needPlayIndex) {
            if (mPlayer != null) {
                // 播放/暂停切换
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }

                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                startPlay(voice);
                View playIcon = getPlayIcon(needPlayIndex);
                LogUtils.e("播放动画的position:" + needPlayIndex + "，播放动画的对象:" + playIcon.toString());
                startPlayAnim(playIcon);
            }
        } else { // 正在播放的和需要播放的不是同一个
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            // 重置动画
            stopAllPlayAnim();
            startPlay(voice);

            View playIcon = getPlayIcon(needPlayIndex);
            LogUtils.e("播放动画的position:" + needPlayIndex + "，播放动画的对象:" + playIcon.toString());
            startPlayAnim(playIcon);

        }
        // Index and attachment are recorded in every branch, including stop, so the next tap on
        // the same row is treated as a toggle.
        mCurrentAttachment = voice;
        mCurrentPlayIndex = needPlayIndex;
    }

    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            // stop() leaves the player needing preparation again; togglePlay pairs it with
            // releasePlay so the next start always builds a fresh player.
            mPlayer.stop();
        }
    }

    public void releasePlay() {
        if (mPlayer != null) {
            // Nulling the field after release is what lets togglePlay and startPlay tell "no
            // player" apart from "stopped player".
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void startPlayAnim(View view) {
        // 语音播放动画
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
        }
    }

    /**
     * Undoes the Dojob registration made in bindData and drops the activity reference.
     */
    public void releaseListener() {
        if(listActivity != null){
            listActivity.removeDojob();
        }
        listActivity = null;
    }

    /**
     * Creates a player only when none exists, installs its listeners, then prepares
     * asynchronously. Playback and the playing flag begin in onPrepared, not here. An attachment
     * with no URL shows a toast instead.
     */
    public void startPlay(final Attachment voice) {

        if (voice != null && !TextUtils.isEmpty(voice.getUrl())) {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                    voice.setPlaying(true);
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voice.setPlaying(false);
                    // The completed player is released and cleared. Resetting the index to -1
                    // makes the next tap on any row start playback fresh.
                    releasePlay();
                    mCurrentPlayIndex = -1;
                    stopAllPlayAnim();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener after an
                    // error, so a failed clip is also released and its animation stopped.
                    return false;
                }
            });

            try {
                mPlayer.setDataSource(voice.getUrl());
                mPlayer.prepareAsync();
            } catch (IOException e) {
                // An IOException from setDataSource is only printed; the player stays unprepared
                // and no playback starts.
                e.printStackTrace();
            }
        } else {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    /**
     * Returns null when no row at that position has been bound yet.
     */
    private View getPlayIcon(int position) {
        View view = null;
        if (mPlayIconMap.containsKey(position)) {
            view = mPlayIconMap.get(position);
        }
        return view;
    }

    public void stopPlayAnim(View view) {
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.stop();
                // Selecting frame 0 after stopping resets the icon to its idle frame instead of
                // freezing mid-animation.
                animationDrawable.selectDrawable(0);
            }
        }
    }

    /**
     * 关闭所有动画效果
     */
    public void stopAllPlayAnim() {
        // Stops the animation on each icon ever bound, since the map does not track which one is
        // running.
        if (mPlayIconMap.size() >= 1) {
            for (Map.Entry<Integer, View> mEntry : mPlayIconMap.entrySet()) {

                stopPlayAnim(mEntry.getValue());

            }
        }
    }

    /**
     * Looks up every child view once per holder. playLayout, playIcon and tvVoiceDuration are
     * private, so the voice views can only be reached through this adapter.
     */
    public class ViewHolder extends AbstractRecyclerAdapter.BaseViewHolder {
        public ImageView iv_selected,iv_normal;
        public TextView tv_content,action,stars,tv_time,tv_content_turn_off,tv_recall_resign;
        public GridView gv_images;
        public View line_select,line_normal,divider_line_view;
        private ViewGroup playLayout;
        private ImageView playIcon;
        private TextView tvVoiceDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            iv_normal = (ImageView) itemView.findViewById(R.id.iv_normal);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            gv_images = (GridView) itemView.findViewById(R.id.gv_images);
            line_select = itemView.findViewById(R.id.line_select);
            line_normal = itemView.findViewById(R.id.line_normal);
            divider_line_view = itemView.findViewById(R.id.divider_line_view);
            playLayout = (ViewGroup) itemView.findViewById(R.id.play_layout);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            tvVoiceDuration = (TextView) itemView.findViewById(R.id.tv_voice_duration);
            action = (TextView) itemView.findViewById(R.id.action);
            stars = (TextView) itemView.findViewById(R.id.stars);
            tv_content_turn_off = (TextView) itemView.findViewById(R.id.tv_content_turn_off);
            tv_recall_resign = (TextView) itemView.findViewById(R.id.tv_recall_resign);
        }
    }
}
