/*
 * Builds the app's modal dialogs and plays one voice clip at a time, all from a single shared
 * instance. The dialogs are bottom-sheet pickers, push, vote and share popups, points notices, a
 * comment box and a conflict detail card. Most show methods inflate a layout into an
 * AnimateDialog-styled Dialog, call show(), and then size the window: full width at the bottom, or
 * a fixed dimension in the center. Picker taps go to the shared OnActionListener and any per-call
 * callback, and play-sheet record and submit taps go to the shared OnMediaActionListener. The
 * MediaPlayer, current audio URL and play icon live in fields, so the conflict card's listeners,
 * startPlay and stopPlay all act on one player. Button closes on the push-style popups clear
 * PushEventManager's pending dialog list.
 */
package com.renrevia.app.folk.common.smartAlarm.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.IOException;
import java.util.List;

public class DialogServiceSmart {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed object to
     * other threads.
     */
    private static volatile DialogServiceSmart instance;

    /**
     * Created lazily by startPlay and set back to null by stopPlay or on completion. Null means no
     * clip is loaded, and the conflict card's play tap relies on that to decide whether to start
     * playback.
     */
    private MediaPlayer mMediaPlayer = null;


    private OnActionListener mOnActionListener;
    /**
     * Text shown as the duration in showPlayDialog. It is read only while that dialog is built, so
     * set it beforehand with setMediaDuration.
     */
    private String mMediaDuration;
    private OnMediaActionListener mOnMediaActionListener;
    /**
     * Play area of the most recent showPlayDialog, kept so stopPlay(BaseActivity) can stop its
     * animation from outside the dialog.
     */
    private View mPlayView;
    /**
     * URL of the first audio attachment of the last conflict card, or null when that card had no
     * audio.
     */
    private String mCurrentAudioUrl;
    /**
     * Animated icon of the last conflict card. Listeners read this field when they fire rather
     * than capturing it, so they act on the icon of the most recently built conflict card.
     */
    private View playIcon;

    /**
     * The unlocked first check skips synchronization once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static DialogServiceSmart getInstance() {
        if (instance == null) {
            synchronized (DialogServiceSmart.class) {
                if (instance == null) {
                    instance = new DialogServiceSmart();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the shared player, or null when nothing is loaded or after a clip has finished.
     */
    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }
    /**
     * Returns the conflict card icon that stopPlay(View) callers pass back in to reset its
     * animation.
     */
    public View getPlayIcon(){
        return playIcon;
    }
    public String getmCurrentAudioUrl(){
        return mCurrentAudioUrl;
    }

    /** 点击文字后弹出选项框 */
    public Dialog showPublishDialog(Context context, boolean showLastTwo) {
        // Bottom sheet built from the children of option_layout. A tap on a visible child
        // dismisses the sheet and passes that child's index to the shared OnActionListener.
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pubish_moment, null);
        dialog.setContentView(view);
        dialog.show();

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Width in pixels of the whole display, so the sheet spans edge to edge while its height
        // wraps its content.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = width;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(params);

        ViewGroup optionGroup = (ViewGroup) dialog.findViewById(R.id.option_layout);
        for (int i = 0; i < optionGroup.getChildCount(); i ++) {
            final View child = optionGroup.getChildAt(i);
            // Copied into a final local so each anonymous listener captures its own iteration's
            // index.
            final int finalI = i;

            // showLastTwo controls the last two children. For example, with 5 children, indexes 3
            // and 4 become VISIBLE when it is true and INVISIBLE when false, so they still take up
            // space. Earlier children keep their layout visibility.
            if (i >= optionGroup.getChildCount() - 2) {
                if (showLastTwo) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.INVISIBLE);
                }
            }

            // Only visible children get a listener, so hidden children ignore taps.
            if (child.getVisibility() == View.VISIBLE) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (mOnActionListener != null) {
                            // The index counts every child of option_layout, hidden ones included,
                            // so a given option reports the same number whatever showLastTwo is.
                            mOnActionListener.onClick(finalI);
                        }
                    }
                });
            }
        }

        return dialog;
    }

    //点击播放小图标后弹出的框
    public Dialog showPlayDialog(BaseActivity context) {
        // Bottom sheet for a recorded clip. The play area toggles the activity's drawable
        // animation; record and submit stop any running animation, notify the shared
        // OnMediaActionListener and dismiss.
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_audio, null);
        dialog.setContentView(view);
        dialog.show();

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = width;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(params);
        TextView tv_play_duration = (TextView) dialog.findViewById(R.id.tv_play_duration);
        // mMediaDuration is read only now, so a later setMediaDuration call does not update a
        // sheet that is already open.
        tv_play_duration.setText(mMediaDuration);
        final View rlPlay = dialog.findViewById(R.id.rl_play);
        // Kept in a field so stopPlay(BaseActivity) can reach this play area later.
        mPlayView = rlPlay;
        TextView tvRecord = (TextView) dialog.findViewById(R.id.tv_record_audio);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tv_submit_audio);
        // One listener serves all three views and tells them apart by comparing identity with the
        // clicked view.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play tap only toggles the animation through the activity; no MediaPlayer
                // call is made in this sheet.
                if (v == rlPlay) {
                    if (context.isPlayingDrawableAnim(rlPlay)) {
                        context.stopDrawableAnim(rlPlay);
                    } else {
                        context.startDrawableAnim(rlPlay);
                    }
                } else if (v == tvRecord) {

                    // Stops the animation before handing off, so it does not keep running once the
                    // sheet closes.
                    if (context.isPlayingDrawableAnim(rlPlay)) {
                        context.stopDrawableAnim(rlPlay);
                    }
                    if (mOnMediaActionListener != null) {
                        mOnMediaActionListener.onRecord();
                    }
                    dialog.dismiss();
                } else if (v == tvSubmit) {

                    if (context.isPlayingDrawableAnim(rlPlay)) {
                        context.stopDrawableAnim(rlPlay);
                    }

                    if (mOnMediaActionListener != null) {
                        mOnMediaActionListener.onSubmit();
                    }
                    dialog.dismiss();
                }
            }
        };

        rlPlay.setOnClickListener(l);
        tvRecord.setOnClickListener(l);
        tvSubmit.setOnClickListener(l);
        return dialog;
    }

    /**
     * Per-call alternative to the shared OnActionListener; it receives the tapped row position.
     */
    public interface OptionCallback {
        void onCallback(int position);
    }

    /**
     * Overload without a per-call callback, so taps reach only the shared OnActionListener.
     */
    public <T> void showOptionDialog(Context context, List<T> data) {
        showOptionDialog(context, data, null);
    }

    /**
     * Bottom list sheet with a cancel row. A tap dismisses the sheet, then reports the position to
     * the shared OnActionListener first and to callback second, skipping either one when it is
     * null.
     */
    public <T> void showOptionDialog(Context context, List<T> data, final OptionCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        dialog.setContentView(view);
        dialog.show();

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(params);

        ListView lvOptions = view.findViewById(R.id.lv_options);
        // A freshly inflated ListView has no adapter, so a new DialogOptionAdapter wraps data. The
        // refresh branch only reuses an adapter that is already attached.
        DialogOptionAdapter adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter(context, data);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(data);
        }

        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (mOnActionListener != null) {
                    mOnActionListener.onClick(position);
                }
                if (callback != null) {
                    callback.onCallback(position);
                }
            }
        });

        // Cancel only dismisses; neither listener nor callback is told.
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same list sheet as showOptionDialog but with no cancel row, and only callback receives the
     * position; the shared OnActionListener is not notified.
     */
    public <T> void showListDialog(Context context, List<T> data, final OptionCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        dialog.setContentView(view);
        dialog.show();

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(params);

        ListView lvOptions = view.findViewById(R.id.lv_options);
        DialogOptionAdapter adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter(context, data);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(data);
        }

        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCallback(position);
                }
            }
        });
    }

    /** 接收到推送消息后,展示前在栈顶上展示,如果结束页面 则在清空消息 */
    public Dialog showPushDialog(Context context, String infoTitle, String infoContent, View.OnClickListener confirm, View.OnClickListener cancle, AlertType type) {
        // Centered push popup. type sets the title's line limit, whether content shows, the
        // background images and the button label.
        Dialog dialog;
        dialog = new Dialog(context, R.style.AnimateDialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_by_push, null);
        dialog.setContentView(view);
        // Outside taps do not close it, but the back key still cancels it because cancelable keeps
        // its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancle != null) {
                    cancle.onClick(view);
                }
            }
        });

        // Every close path, including a confirm tap, ends in dismiss, so cancle also runs after
        // confirm. It always receives the root view.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancle != null) {
                    cancle.onClick(view);
                }
            }
        });

        final ImageView ivBg = view.findViewById(R.id.iv_bg);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final TextView tvContent = view.findViewById(R.id.tv_content);

        // Survey titles may wrap to two lines; Info and Conflict titles are limited to one.
        if (AlertType.Survey == type) {
            tvTitle.setMaxLines(2);
        } else {
            tvTitle.setMaxLines(1);
        }

        // Content shows only for non-survey types with non-empty text, and Utils.setMaxEcplise
        // limits it to two lines. Otherwise it is GONE and takes no space.
        if (!TextUtils.isEmpty(infoContent) && AlertType.Survey != type) {
            Utils.setMaxEcplise(tvContent, 2, infoContent);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        tvTitle.setText(infoTitle);

        final Dialog finalDialog = dialog;
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses and clears PushEventManager's dialog list before calling confirm, so
                // confirm runs after the popup is gone. The close icon shares this listener and
                // only closes.
                finalDialog.dismiss();
                clearPushDialog();

                if (v == tvConfirm) {
                    if (confirm != null) {
                        confirm.onClick(v);
                    }
                }
            }
        };

        // Default label used for Info and Conflict. Survey swaps it for its own label, while
        // Conflict also keeps the layout's default images and button background.
        String btnText = context.getString(R.string.view_now);
        if (AlertType.Info == type) {
            ivBg.setImageResource(R.drawable.ic_annc_dialog_bg);
            ivBg.setBackgroundResource(R.drawable.dialog_bg_c4c9fff);
            tvConfirm.setBackgroundResource(R.drawable.bg_round_50_c4c9fff);
        } else if (AlertType.Survey == type) {
            btnText = context.getString(R.string.immediately_participate);
            ivBg.setImageResource(R.drawable.ic_survey_dialog_bg);
            ivBg.setBackgroundResource(R.drawable.dialog_bg_c41c7b6);
            tvConfirm.setBackgroundResource(R.drawable.bg_round_50_c41c7b6);
        }
        tvConfirm.setText(btnText);
        tvConfirm.setOnClickListener(l);
        ivClose.setOnClickListener(l);

        // Shown before sizing. The width then comes from the dialog_push_width dimension rather
        // than the screen, and the height wraps its content.
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        //  获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        int dialogWidth = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);
        p.width = dialogWidth;
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    /** 接收到推送投票,展示前在栈顶上展示,如果结束页面 则在清空消息 */
    public Dialog showVoteDialog(Context context, String infoTitle, String infoContent, String icon, String linkUrl, View.OnClickListener confirm, View.OnClickListener cancle) {
        // Vote popup laid out like the push popup. It has a two-line title, hides the content
        // view, and loads the icon image into the background view through Utils.loadPic.
        Dialog dialog;
        dialog = new Dialog(context, R.style.AnimateDialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_vote, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancle != null) {
                    cancle.onClick(view);
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancle != null) {
                    cancle.onClick(view);
                }
            }
        });

        final ImageView ivBg = view.findViewById(R.id.iv_bg);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final TextView tv_content = view.findViewById(R.id.tv_content);

        tvTitle.setMaxLines(2);

        tv_content.setVisibility(View.GONE);

        tvTitle.setText(infoTitle);

        Utils.loadPic(icon, ivBg, R.drawable.ic_slideshow_default, R.drawable.ic_slideshow_default);

        final Dialog finalDialog = dialog;
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and confirm both dismiss the popup and clear the pending push dialog list;
                // only confirm then calls confirm with the clicked view.
                finalDialog.dismiss();
                clearPushDialog();

                if (v == tvConfirm) {
                    if (confirm != null) {
                        confirm.onClick(v);
                    }
                }
            }
        };

        tvConfirm.setOnClickListener(l);
        ivClose.setOnClickListener(l);

        dialog.show();

        Window dialogWindow = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        //  获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        int dialogWidth = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);
        p.width = dialogWidth;
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }


    //积分不够提示框
    public Dialog creatPointsNotEnoughDialog(Context context,
                                             View.OnClickListener confirm,View.OnClickListener cancel) {

        // Builds the dialog without showing it, so the caller must call show(). Outside taps and
        // the back key both close it.
        Dialog dialog;
        dialog = new Dialog(context, R.style.AnimateDialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_points_not_enough, null);
        // requestFeature has to run before setContentView, because Android throws if a window
        // feature is requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window w = dialog.getWindow();

        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.setCancelable(true);
        View tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(cancel);
        return dialog;
    }


    /** 接收到推送投票分享链接后,展示前在栈顶上展示,如果结束页面 则在清空消息 */
    public Dialog showShareDialog(Context context, String name, String shareContent, String icon, String linkUrl, View.OnClickListener confirm, View.OnClickListener cancle) {
        // Share popup. The title is a fixed prefix plus the recipient name, and the link card
        // shows shareContent and the loaded icon. Outside taps do not close it.
        Dialog dialog;
        dialog = new Dialog(context, R.style.AnimateDialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        LinearLayout layout1 = view.findViewById(R.id.ll_share);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        TextView tv_share_content = view.findViewById(R.id.tv_share_content);
        EditText et_message = view.findViewById(R.id.et_message);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);

        String textColor="#4A90E2";
        String tip= "发送给： ";
        // getColorText wraps name in color markup, and Html.fromHtml on the next lines turns that
        // markup into a colored span inside the title.
        String text_name= CommonUtil.getColorText(name,textColor);
        tip=tip+text_name;

        tvTitle.setMaxLines(2);
        tvTitle.setText(Html.fromHtml(tip));

        tv_share_content.setText(shareContent);

        Utils.loadPic(icon, iv_image, R.drawable.icon_lianjie, R.drawable.icon_lianjie);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancle != null) {
                    cancle.onClick(view);
                }
            }
        });

        // Button taps end in dismiss too, so cancle also runs after a confirm tap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancle != null) {
                    cancle.onClick(view);
                }
            }
        });

        final Dialog finalDialog = dialog;
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
                clearPushDialog();

                if (v == tv_confirm) {
                    if (confirm != null) {
                        // Passes the message EditText instead of the tapped button, so the confirm
                        // handler can read the note the user typed from the view it receives.
                        confirm.onClick(et_message);
                    }
                }
            }
        };

        tv_confirm.setOnClickListener(l);
        tv_cancel.setOnClickListener(l);

        dialog.show();

        Window dialogWindow = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        //  获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        int dialogWidth = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);
        p.width = dialogWidth;
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }


    // 积分变化提示框
    public Dialog creatPointsChangeDialog(final Context context, final Handler handler,
                                          View.OnClickListener confirm, View.OnClickListener cancel, int change) {

        // Shows a centered notice with the signed points change and posts message 0 to handler
        // after 1500 ms. The dialog sets no timer of its own to close.
        Dialog dialog;
        dialog = new Dialog(context, R.style.AnimateDialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_points_change, null);
        TextView tv_point_change = view.findViewById(R.id.tv_point_change);
        // Requested before setContentView, as Android requires for window features.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();

        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.setCancelable(true);


        //根据数字变化决定样式
        if (change > 0) {
            tv_point_change.setText("+" + change);
            tv_point_change.setTextColor(context.getResources().getColor(R.color.points_change_add));
        } else if (change < 0) {
            tv_point_change.setText(change + "");
            tv_point_change.setTextColor(context.getResources().getColor(R.color.points_change_reduce));
        } else {
            tv_point_change.setText(change + "");
        }


        dialog.show();

        // what = 0 identifies the event for handler. With a 1500 ms delay it arrives about 1.5
        // seconds after show().
        Message message = new Message();
        message.what = 0;
        // 发送延迟1.5秒的消息
        handler.sendMessageDelayed(message, 1500);
        return dialog;
    }

    /**
     * Conflict detail card: name, party, target, time, text, images and an optional voice clip.
     * context is cast to BaseActivity without a check, and the activity's audio service is
     * registered here and unregistered on each close path.
     */
    public Dialog showConflictDialog(final Context context, String infoTitle, ConflictBean bean, View.OnClickListener confirm) {

        ((BaseActivity) context).registerAudioService();

        Dialog dialog;
        dialog = new Dialog(context, R.style.AnimateDialog);

        // Volume keys change the music stream through the activity's audio service when the
        // service and its AudioManager are available. Back stops playback, dismisses the card and
        // unregisters the service.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // 音量键在音频服务不可用时按返回键处理
                switch (i) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        if (((BaseActivity) context).getmAudioService() != null && ((BaseActivity) context).getmAudioService().getmAudioManager() != null) {
                            // Only ACTION_DOWN changes the volume, so one press moves one step.
                            // Returning true for the up event as well keeps the system from
                            // handling the key again.
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                ((BaseActivity) context).getmAudioService().getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                            }
                            return true;
                        }
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        if (((BaseActivity) context).getmAudioService() != null && ((BaseActivity) context).getmAudioService().getmAudioManager() != null) {
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                ((BaseActivity) context).getmAudioService().getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                            }
                            return true;
                        }
                    // Back closes the card directly, so the card's own cancel handling is not
                    // reached.
                    case KeyEvent.KEYCODE_BACK:
                        stopPlay(playIcon);
                        dialog.dismiss();
                        ((BaseActivity) context).unregisterAudioService();
                        return true;
                    default:
                        return false;
                }
            }
        });

        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_response, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        Window dialogWindow = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        //  获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        int dialogWidth = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);
        p.width = dialogWidth;
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);

        final TextView tvTitle = view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(infoTitle)) {
            tvTitle.setText(infoTitle);
        }

        ImageView ivAvatar = view.findViewById(R.id.iv_avatar);

        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvTime = view.findViewById(R.id.tv_time);
        TextView tvParty = view.findViewById(R.id.tv_party);
        TextView tvTarget = view.findViewById(R.id.tv_target);
        View rlPlay = view.findViewById(R.id.rl_play);
        playIcon = view.findViewById(R.id.play_icon);
        TextView tvDuration = view.findViewById(R.id.tv_voice_duration);
        GridView gvImages = view.findViewById(R.id.gv_images);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        // These defaults leave the views blank when bean is null.
        String name = "", avatar = "", time = "", target = "", content = "", partyName = "";
        List<Attachment> images = null, audio = null;
        Attachment voice = null;
        if (bean != null) {
            name = bean.getUsername();
            avatar = bean.getIcon();
            time = DateUtils.getFormatTime(bean.getCreatedAt());

            // The order of matched entries matters. The last entry fills the target and the first
            // fills the party, so one entry shows the same name in both places and an empty list
            // shows neither.
            List<ConflictBean.MatchTarget> matched = bean.getMatched();
            if (matched != null && matched.size() > 0) {
                target = matched.get(matched.size() - 1).getUsername();
            } else {
                target = "";
            }

            content = bean.getContent();
            AttachmentData attachment = bean.getAttachment();
            images = attachment != null ? attachment.getImages() : null;
            audio = attachment != null ? attachment.getAudio() : null;

            ConflictBean.MatchTarget partyTarget = null;
            if (matched != null && matched.size() > 0) {
                partyTarget = matched.get(0);
            }
            partyName = partyTarget != null ? partyTarget.getUsername() : "";
        }

        tvName.setText(name);
        tvParty.setText(partyName);
        tvTime.setText(time);
        tvTarget.setText(target);
        tvContent.setText(content);

        // An empty avatar loads the bundled default. Otherwise the URL loads with a rounded
        // center-crop transform, using the default as placeholder and error image.
        if (TextUtils.isEmpty(avatar)) {
            Glide.with(context).load(R.drawable.ic_avatar).into(ivAvatar);
        } else {
            Glide.with(context).load(avatar)
                    .placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(context)).into(ivAvatar);
        }

        if (images == null || images.size() < 1) {
            gvImages.setVisibility(View.GONE);
        } else {
            gvImages.setVisibility(View.VISIBLE);

            // The grid is freshly inflated, so a new read-only adapter with rectangular images is
            // normally created. The activity then sizes the grid for it, but only when context is
            // a BaseActivity.
            ImageAddAdapter adapter = (ImageAddAdapter) gvImages.getAdapter();
            if (adapter == null) {
                adapter = new ImageAddAdapter(context, images);
                adapter.setImageStyleType(ImageStyleType.Rect);
                adapter.setEdit(false);
                gvImages.setAdapter(adapter);
            } else {
                adapter.refresh(images);
            }

            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                activity.updateGridViewSize(gvImages, adapter);
            }
        }

        // Only the first audio attachment is used, and its seconds show with an "s" suffix, for
        // example "12s".
        if (audio == null || audio.size() < 1) {
            rlPlay.setVisibility(View.GONE);
        } else {
            rlPlay.setVisibility(View.VISIBLE);
            voice = audio.get(0);
            tvDuration.setText(voice.getSeconds() + "s");
        }
        // Stored in the shared field that the play tap passes to startPlay. A card without audio
        // sets it to null.
        mCurrentAudioUrl = voice != null ? voice.getUrl() : null;


        final Dialog finalDialog = dialog;
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm runs the caller's handler first, then dismisses, stops audio and
                // animation, and unregisters the audio service.
                if ( v == tvConfirm) {
                    if (confirm != null) {
                        confirm.onClick(v);
                    }
                    finalDialog.dismiss();
                    LogUtils.e("dialog", "dialog.dismiss();执行一次");
                    stopPlay(playIcon);
                    ((BaseActivity) context).unregisterAudioService();
                }else if (v == rlPlay) {
                    // Play toggles on whether a player exists. If a player is playing, a tap stops
                    // and releases it. With no player, a tap resets the icon and starts streaming
                    // mCurrentAudioUrl. A player that exists but is not yet playing ignores the
                    // tap.
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            stopPlay(playIcon);
                        }
                    } else {
                        stopPlayAnim(playIcon);
                        startPlay(mCurrentAudioUrl, playIcon);
                    }

                }else if(v==ivClose){
                    stopPlay(playIcon);
                    finalDialog.dismiss();
                    ((BaseActivity) context).unregisterAudioService();
                }
            }
        };

        // Without a URL the play area gets no listener; it is already hidden in that case.
        if (!TextUtils.isEmpty(mCurrentAudioUrl)) {
            rlPlay.setOnClickListener(l);
        }
        tvConfirm.setOnClickListener(l);
        ivClose.setOnClickListener(l);

        return dialog;
    }

    /**
     * Sends volume up and down through the activity's audio service as one step on the music
     * stream and consumes them. Every other key goes back to the activity's own onKeyDown.
     */
    private void initListenner(BaseActivity context) {
        context.setOnKeyDownListenner(new BaseActivity.OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        context.getmAudioService().getmAudioManager().
                                adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                        break;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        context.getmAudioService().getmAudioManager().
                                adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                        break;
                    default:
                        return context.onKeyDown(keyCode, event);
                }

                return true;
            }
        });
    }


    //播放图片动画
    private void startPlayAnim(View animView) {

        // Only an AnimationDrawable background is started; any other background, or none, is left
        // alone.
        Drawable drawable = animView.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) drawable;
            ad.start();
        }
    }

    //关闭图片动画
    private void stopPlayAnim(View animView) {
        Drawable drawable = animView.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) drawable;
            // selectDrawable(0) rewinds to the first frame, so the icon rests on its idle image
            // instead of freezing mid-animation.
            ad.stop();
            ad.selectDrawable(0);
        }
    }

    /**
     * Stops and releases the shared player and nulls the field so the next startPlay builds a
     * fresh one. The icon is reset even when nothing was playing.
     */
    public void stopPlay(View playIcon) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        stopPlayAnim(playIcon);
    }
     /**
      * Starts the icon animation immediately and prepares the URL asynchronously, so sound begins
      * later, in onPrepared. An existing player is reused rather than replaced.
      */
     public void startPlay(String mCurrentAudioUrl, final View animView) {
        startPlayAnim(animView);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        // prepareAsync returns before the data is ready, so start must wait for this callback.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
            }
        });

         //通知MediaPlayer播放一个错误。
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                LogUtils.e("error===========>>>what:" + what);
                LogUtils.e("error===========>>>extra:" + extra);
                // Returning false makes MediaPlayer go on to call the completion listener, which
                // releases the player and resets the icon.
                return false;
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing and nulling the player here means the next play tap finds no player
                // and starts playback fresh.
                mp.release();
                mMediaPlayer = null;
                stopPlayAnim(animView);

            }
        });

        // If setDataSource throws IOException, the trace is printed, the icon animation is reset,
        // and the exception is not rethrown.
        try {
            mMediaPlayer.setDataSource(mCurrentAudioUrl);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stopPlayAnim(animView);
        }

    }

    /**
     * One listener is shared by every picker shown through this instance; setting it replaces the
     * previous one.
     */
    public void setOnActionListener(OnActionListener l) {
        this.mOnActionListener = l;
    }

    public OnActionListener getOnActionListener() {
        return mOnActionListener;
    }

    public OnMediaActionListener getOnMediaActionListener() {
        return mOnMediaActionListener;
    }

    public void setOnMediaActionListener(OnMediaActionListener l) {
        mOnMediaActionListener = l;
    }

    public String getMediaDuration() {
        return mMediaDuration;
    }

    /**
     * Must be set before showPlayDialog, which reads it only once, while building.
     */
    public void setMediaDuration(String duration) {
        this.mMediaDuration = duration;
    }

    /**
     * Stops the animation of the last showPlayDialog play area through the activity, and does
     * nothing if no play sheet has been shown yet.
     */
    public void stopPlay(BaseActivity activity) {
        if (mPlayView != null) {
            activity.stopDrawableAnim(mPlayView);
        }

        if (mPlayView != null) {
            activity.stopDrawableAnim(mPlayView);
        }
    }

    /**
     * Receives the child index from showPublishDialog or the row position from showOptionDialog.
     */
    public  interface OnActionListener {
        void onClick(int which);
    }

    /**
     * Selects the look of showPushDialog. Info and Survey set their own backgrounds, and Conflict
     * keeps the layout defaults.
     */
    public enum AlertType {
        Info, Survey, Conflict
    }

    /**
     * Empties PushEventManager's shared dialog list. The push, vote and share popups call it on
     * each button close.
     */
    private void clearPushDialog() {
        PushEventManager.getDialogList().clear();
    }

    /**
     * Within this class only onRecord and onSubmit are called, from showPlayDialog's buttons.
     */
    public interface OnMediaActionListener {
        void onPlay();
        void onStop();
        void onPause();
        void onRecord();
        void onSubmit();
    }

    public interface OnOptionListener {
        void onItemClick(int position);
    }

    /**
     * Bottom comment box. The caller's editor action listener gets the keyboard actions from
     * et_comment, and the dialog is returned so the caller can close it.
     */
    public Dialog showCommentDialog(Context context, TextView.OnEditorActionListener inputCommentListenner){
        Dialog dialog;
        dialog = new Dialog(context, R.style.AnimateDialog);

        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);

        dialog.setContentView(view);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        //  获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // MATCH_PARENT here, unlike the display-width pixel value the other bottom sheets use.
        p.width = LinearLayout.LayoutParams.MATCH_PARENT;
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);

        EditText editText = view.findViewById(R.id.et_comment);
        editText.setOnEditorActionListener(inputCommentListenner);


        return dialog;
    }
}
