/*
 * Builds and shows the app's dialogs from one lazily created singleton. Bottom sheets span the
 * screen width and slide in: publish, options, list, contact, scope, satisfaction vote, comment
 * and audio play. Centred cards are sized from dimension resources: push, vote, share, conflict,
 * points and info. Each method inflates a layout, sizes the window, and wires click listeners that
 * dismiss the dialog and then report a position or action to a callback. Because the instance is
 * shared, the action and media listeners, the duration text, the one MediaPlayer, the current
 * audio URL and the conflict play icon are process-wide state, so the latest setter or dialog
 * wins. Conflict cards register the activity's audio service when shown and unregister it when
 * closed, and play their voice clip through startPlay and stopPlay.
 */
package com.renrevia.app.folk.common.common;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.IOException;
import java.util.List;

public class DialogService {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DialogService instance;
    /**
     * URL of the first audio attachment of the conflict dialog shown last, or null when it had
     * none. Each conflict dialog overwrites it, and its play button reads it.
     */
    private String mCurrentAudioUrl;
    /**
     * One player shared by all dialogs. Null means nothing is loaded: startPlay then creates a
     * player, and stopPlay or playback completion releases it and sets the field back to null.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Text copied into the play dialog's duration label when showPlayDialog builds it. Changing it
     * later does not update a dialog that is already open.
     */
    private String mMediaDuration;
    /**
     * The rl_play view of the last play dialog, kept so stopPlay(BaseActivity) can stop its
     * drawable animation from outside the dialog.
     */
    private View mPlayView;
    /**
     * Animated icon of the last conflict dialog. stopPlay and the key listeners read this field
     * when they run, so a newer conflict dialog replaces the view they act on.
     */
    private View playIcon;
    /**
     * Shared listener that the publish and option dialogs notify with the tapped position, in
     * addition to any per-call callback.
     */
    private OnActionListener mOnActionListener;
    /**
     * Receives the record and submit taps from the play dialog.
     */
    private OnMediaActionListener mOnMediaActionListener;

    /**
     * The first check runs without the lock and skips it once the instance exists. The second
     * check inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static DialogService getInstance() {
        if (instance == null) {
            synchronized (DialogService.class) {
                if (instance == null) {
                    instance = new DialogService();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared player. It is null while nothing is loaded and after playback has
     * finished or been stopped.
     */
    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Icon of the most recently built conflict dialog, null until one has been shown.
     */
    public View getPlayIcon() {
        return playIcon;
    }

    public String getmCurrentAudioUrl() {
        return mCurrentAudioUrl;
    }

    /**
     * Shows a full-width bottom sheet whose option_layout children act as tap targets. A tap
     * dismisses the sheet and passes the child's index to the shared OnActionListener, and
     * showLastTwo decides whether the last two children are visible.
     */
    public Dialog showPublishDialog(Context context, boolean showLastTwo) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pubish_moment, null);
        dialog.setContentView(view);
        // The layout params are changed after show() and written back with setAttributes, so the
        // width override applies to the window on screen.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Width is the screen width in pixels so the sheet spans the display, and height wraps the
        // content.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = screenWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setWindowAnimations(R.style.AnimateDialogStyle);

        dialog.getWindow().setAttributes(layoutParams);

        ViewGroup optionGroup = dialog.findViewById(R.id.option_layout);
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            View child = optionGroup.getChildAt(i);
            // Copied into a final local so that the anonymous listener can capture the loop index.
            final int finalI = i;
            // Only the last two children are affected, for example indices 3 and 4 when there are
            // five children. INVISIBLE, unlike GONE, keeps their space in the layout.
            if (i >= optionGroup.getChildCount() - 2) {
                if (showLastTwo) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.INVISIBLE);
                }
            }
            // Listeners go only on visible children, so hidden ones ignore taps. The reported
            // index is the child's position in option_layout, and hidden children are counted.
            if (child.getVisibility() == View.VISIBLE) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, then notifies. The listener field is read at tap time,
                        // so whichever listener was set last on the singleton receives the index.
                        dialog.dismiss();
                        if (mOnActionListener != null) {
                            mOnActionListener.onClick(finalI);
                        }
                    }
                });
            }
        }
        return dialog;
    }

    /**
     * Shows a bottom sheet for a recorded clip. The play area toggles the activity's drawable
     * animation; record and submit stop that animation, call the matching OnMediaActionListener
     * method and dismiss.
     */
    public Dialog showPlayDialog(final BaseActivity context) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_audio, null);

        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = screenWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setWindowAnimations(R.style.AnimateDialogStyle);

        dialog.getWindow().setAttributes(layoutParams);
        TextView tvDuration = dialog.findViewById(R.id.tv_play_duration);
        tvDuration.setText(mMediaDuration);
        final View rlPlay = dialog.findViewById(R.id.rl_play);
        // Stored in the shared field so that stopPlay(BaseActivity) can stop this view's animation
        // later.
        mPlayView = rlPlay;
        final TextView tvRecord = dialog.findViewById(R.id.tv_record_audio);
        final TextView tvSubmit = dialog.findViewById(R.id.tv_submit_audio);

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all three views and branches on which view was tapped,
                // compared by identity.
                if (v == rlPlay) {
                    // Tapping the play area only toggles the activity's drawable animation; no
                    // MediaPlayer call is made on this path.
                    boolean isPlayingDrawableAnim = context.isPlayingDrawableAnim(rlPlay);
                    if (isPlayingDrawableAnim) {
                        context.stopDrawableAnim(rlPlay);
                    } else {
                        context.startDrawableAnim(rlPlay);
                    }
                } else if (v == tvRecord) {
                    // The animation is stopped before notifying, so the play area is already idle
                    // when onRecord runs.
                    if(context.isPlayingDrawableAnim(rlPlay)) {
                        context.stopDrawableAnim(rlPlay);
                    }
                    if (mOnMediaActionListener != null) {
                        mOnMediaActionListener.onRecord();
                    }
                    // Dismissed after the callback, so the listener runs while the sheet is still
                    // on screen.
                    dialog.dismiss();
                } else if (v == tvSubmit) {
                    if(context.isPlayingDrawableAnim(rlPlay)) {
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
     * 底部弹出的选项菜单效果
     */
    public <T> void showOptionDialog(final Context context, List<T> list) {
        // Delegates with a null callback, so a tap reaches only the shared OnActionListener.
        showOptionDialog(context, list, null);
    }


    /**
     * 底部弹出的自定义选项菜单效果
     */
    public <T> void showOptionDialog(final Context context, List<T> list, final OptionCallback callback) {
        // Builds the bottom option sheet. DialogOptionAdapter renders the given list, an item tap
        // dismisses and reports its position, and tv_cancel only dismisses.
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setWindowAnimations(R.style.AnimateDialogStyle);

        dialog.getWindow().setAttributes(layoutParams);
        ListView lvOptions = view.findViewById(R.id.lv_options);
        // An adapter already on the ListView is refreshed with the new list; otherwise a new one
        // is created and set. The raw cast expects any existing adapter to be a
        // DialogOptionAdapter.
        DialogOptionAdapter<T> adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter<>(context, list);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shared OnActionListener and the per-call callback get the same position. For
                // example, tapping the third row calls onClick(2) and then onCallback(2).
                dialog.dismiss();
                if (mOnActionListener != null) {
                    mOnActionListener.onClick(position);
                }
                if (callback != null) {
                    callback.onCallback(position);
                }
            }
        });

        // Cancel only dismisses, and no listener is notified.
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same option sheet, except a touch outside does not close it, and the cancel button also
     * calls cancelListenner. That call has no null check, so cancelListenner must be non-null.
     */
    public <T> void showOptionDialog(final Context context, List<T> list, final OptionCallback callback, final View.OnClickListener cancelListenner) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        dialog.setContentView(view);
        // Set before show so that a touch outside leaves the sheet open. The back key can still
        // cancel it because the dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setWindowAnimations(R.style.AnimateDialogStyle);

        dialog.getWindow().setAttributes(layoutParams);
        ListView lvOptions = view.findViewById(R.id.lv_options);
        DialogOptionAdapter<T> adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter<>(context, list);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(list);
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

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Called after dismiss, with the cancel TextView as the argument.
                cancelListenner.onClick(v);
            }
        });
    }

    /**
     * Same flow as the three-argument showOptionDialog, but it inflates dialog_option_250dp
     * instead of dialog_option.
     */
    public <T> void showFixedOptionDialog(final Context context, List<T> list, final OptionCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_option_250dp, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setWindowAnimations(R.style.AnimateDialogStyle);

        dialog.getWindow().setAttributes(layoutParams);
        ListView lvOptions = view.findViewById(R.id.lv_options);
        DialogOptionAdapter<T> adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter<>(context, list);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(list);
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

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Bottom list sheet that reports the tapped position only to the per-call callback, never to
     * the shared OnActionListener. No cancel button is wired here.
     */
    public <T> void showListDialog(final Context context, List<T> list, final OptionCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);

        ListView lvOptions = view.findViewById(R.id.lv_options);
        DialogOptionAdapter<T> adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter<>(context, list);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before calling back. With a null callback a tap just closes the sheet.
                dialog.dismiss();
                if (callback != null) {
                    callback.onCallback(position);
                }
            }
        });

    }

    /**
     * Shows a centred card that an outside touch cannot close; its look depends on alertType. Info
     * gets the announcement background and view_now text. Survey gets the survey background, a
     * two-line title, no content and immediately_participate text. Conflict keeps the layout's own
     * drawables with view_now text. Confirm and close both dismiss and clear the pending push
     * dialog list, and only confirm calls confirmListener.
     */
    public Dialog showPushDialog(final Context context, String title, String content, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener, AlertType alertType) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_by_push, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // cancelListener is called with the root view on cancel and again on dismiss. Confirm and
        // close both dismiss the dialog, so it runs after those taps too.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        final ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        final TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

        // Survey titles may wrap onto two lines; titles of the other types are cut to one.
        if (AlertType.Survey == alertType) {
            tvTitle.setMaxLines(2);
        } else {
            tvTitle.setMaxLines(1);
        }

        // Content is hidden when it is empty or the alert is a survey. Otherwise it is passed to
        // Utils.setMaxEcplise with 2.
        if (TextUtils.isEmpty(content) || AlertType.Survey == alertType) {
            tvContent.setVisibility(View.GONE);
        } else {
            Utils.setMaxEcplise(tvContent, 2, content);
        }
        tvTitle.setText(title);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss and the list clear run for both buttons. The confirm check compares view
                // identity, so the close icon never reaches confirmListener.
                dialog.dismiss();
                clearPushDialog();
                if (v == tvConfirm && confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        };
        // Defaults to view_now, and only the Survey branch replaces it, so Info and Conflict share
        // this text.
        String confirmText = context.getString(R.string.view_now);
        if (AlertType.Info == alertType) {
            ivBg.setImageResource(R.drawable.ic_annc_dialog_bg);
            ivBg.setBackgroundResource(R.drawable.dialog_bg_c4c9fff);
            tvConfirm.setBackgroundResource(R.drawable.bg_round_50_c4c9fff);
        } else if (AlertType.Survey == alertType) {
            confirmText = context.getString(R.string.immediately_participate);
            ivBg.setImageResource(R.drawable.ic_survey_dialog_bg);
            ivBg.setBackgroundResource(R.drawable.dialog_bg_c41c7b6);
            tvConfirm.setBackgroundResource(R.drawable.bg_round_50_c41c7b6);
        }
        tvConfirm.setText(confirmText);
        tvConfirm.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);

        // Shown before sizing. The width comes from the dialog_push_width dimension in pixels, and
        // the card is centred.
        dialog.show();
        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }

    /**
     * Shows a centred vote card laid out like the survey push card: two-line title, content
     * hidden, and voteIcon loaded into the background through Utils.loadPic, which is passed
     * ic_slideshow_default for both drawable arguments. Confirm and close dismiss and clear the
     * push dialog list, only confirm calls confirmListener, and cancelListener runs on cancel and
     * on every dismiss.
     */
    public Dialog showVoteDialog(final Context context, String title, String content, String voteIcon, String voteUrl, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_vote, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        final ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);


        tvTitle.setMaxLines(2);
        tv_content.setVisibility(View.GONE);


        tvTitle.setText(title);
        Utils.loadPic(voteIcon, ivBg, R.drawable.ic_slideshow_default, R.drawable.ic_slideshow_default);


        // Same handler shape as in showPushDialog: an identity check on tvConfirm decides whether
        // confirmListener runs.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearPushDialog();
                if (v == tvConfirm && confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        };
        tvConfirm.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);

        dialog.show();
        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }

    /**
     * Builds a centred, cancelable card but does not show it, so the caller must call show() on
     * the returned dialog.
     */
    public Dialog creatPointsNotEnoughDialog(Context context, View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_points_not_enough, null);

        // requestFeature has to run before setContentView, because Android rejects feature
        // requests once content has been set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A touch outside and the back key both close this card.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        View tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(cancelListener);

        return dialog;
    }

    /**
     * Centred card, shown before it is returned. tv_confirm calls confirmListener directly and
     * does not dismiss, so closing the dialog is left to the listener or the user.
     */
    public Dialog showRealNameAuthDialog(Context context, View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_real_name_auth, null);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        View tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(confirmListener);
        dialog.show();
        return dialog;
    }

    /**
     * Centred card that shows content in tv_content. It is shown before it is returned and then
     * stretched to the full parent width.
     */
    public Dialog showIdInfoDialog(Context context, View.OnClickListener cancellistenner, String content) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_id_info, null);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(content);
        dialog.show();
        // The window params are read after show, then set to MATCH_PARENT width and wrapped
        // height.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    /**
     * Shows a centred share card. The title is a fixed prefix followed by title in a blue HTML
     * colour, tv_share_content holds content, and iv_image loads imageIcon. Both buttons dismiss
     * and clear the push dialog list.
     */
    public Dialog showShareDialog(Context context, String title, String content, String imageIcon, String shareUrl, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.ll_share);
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        TextView tv_share_content = (TextView) view.findViewById(R.id.tv_share_content);
        final EditText et_message = (EditText) view.findViewById(R.id.et_message);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        // The prefix plus getColorText's result is passed to Html.fromHtml, so any markup that
        // getColorText adds around title is rendered as styling.
        String color = "#4A90E2";
        String s = "发送给： ";
        s += CommonUtil.getColorText(title, color);
        tvTitle.setMaxLines(2);
        tvTitle.setText(Html.fromHtml(s));

        tv_share_content.setText(content);
        Utils.loadPic(imageIcon, iv_image, R.drawable.icon_lianjie, R.drawable.icon_lianjie);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        // As in the push card, cancelListener also runs on every dismiss, including the one after
        // a confirm tap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearPushDialog();
                if (v == tv_confirm && confirmListener != null) {
                    // The argument is et_message rather than the tapped view, so the caller's
                    // onClick receives the EditText holding the typed message.
                    confirmListener.onClick(et_message);
                }
            }
        };
        tv_confirm.setOnClickListener(clickListener);
        tv_cancel.setOnClickListener(clickListener);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }


    /**
     * Shows a centred, cancelable card with the signed points change, then posts message what 0 to
     * handler after 1500 ms. handler must be non-null, and what follows is up to it.
     */
    public Dialog creatPointsChangeDialog(Context context, final Handler handler, View.OnClickListener confirmListener, final View.OnClickListener cancelListener, int pointsChange) {

        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_points_change, null);
        TextView tv_point_change = (TextView) view.findViewById(R.id.tv_point_change);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        // Formats by sign. 5 shows +5 in points_change_add; -3 shows -3 in points_change_reduce,
        // the minus coming from the number itself; 0 shows 0 in the layout's colour.
        if (pointsChange > 0) {
            tv_point_change.setText("+" + pointsChange);
            tv_point_change.setTextColor(context.getResources().getColor(R.color.points_change_add));
        } else if (pointsChange < 0) {
            tv_point_change.setText("" + pointsChange);
            tv_point_change.setTextColor(context.getResources().getColor(R.color.points_change_reduce));
        } else {
            tv_point_change.setText("" + pointsChange);
        }
        dialog.show();
        // The message is sent after show(), so the 1500 ms delay counts from when the card
        // appears.
        Message message = new Message();
        message.what = 0;
        handler.sendMessageDelayed(message, 1500);
        return dialog;
    }


    /**
     * Shows a centred conflict card: the reporter's avatar, name and time, the first and last
     * matched users, the text, any images and the first voice clip. context must be a
     * BaseActivity: its audio service is registered here and unregistered when confirm, close or
     * back closes the card. The clip plays through the shared MediaPlayer via startPlay and
     * stopPlay.
     */
    public Dialog showConflictDialog(final Context context, String title, final ConflictBean bean, final View.OnClickListener confirmListener) {

        ((BaseActivity) context).registerAudioService();
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        // Volume keys adjust the music stream while the audio service and its manager exist. They
        // act only on ACTION_DOWN but consume both the down and up events. Back stops playback,
        // dismisses and unregisters the service. Other keys return false and get default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                boolean bo = false;
                // without an audio manager the volume keys fall through to the back-key handling
                switch (i) {
                    case KeyEvent.KEYCODE_VOLUME_UP: // 增大音量
                        if (((BaseActivity) context).getmAudioService() != null && ((BaseActivity) context).getmAudioService().getmAudioManager() != null) {
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                ((BaseActivity) context).getmAudioService().getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                            }
                            bo = true;
                            break;
                        }
                    case KeyEvent.KEYCODE_VOLUME_DOWN: // 减小音量
                        if (((BaseActivity) context).getmAudioService() != null && ((BaseActivity) context).getmAudioService().getmAudioManager() != null) {
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                ((BaseActivity) context).getmAudioService().getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                            }
                            bo = true;
                            break;
                        }
                    case KeyEvent.KEYCODE_BACK:
                        // playIcon is read from the field when the key arrives, so it is the icon
                        // of the latest conflict dialog.
                        stopPlay(playIcon);
                        dialog.dismiss();
                        ((BaseActivity) context).unregisterAudioService();
                        bo = true;
                        break;
                }
                return bo;
            }
        });
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_response, null);

        dialog.setContentView(view);

        // Outside touches don't close the card, so it ends only through confirm, close or the
        // back-key handler.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvParty = (TextView) view.findViewById(R.id.tv_party);
        TextView tvTarget = (TextView) view.findViewById(R.id.tv_target);
        View rlPlay = view.findViewById(R.id.rl_play);
        playIcon = view.findViewById(R.id.play_icon);
        TextView tvDuration = (TextView) view.findViewById(R.id.tv_voice_duration);
        GridView gvImages = (GridView) view.findViewById(R.id.gv_images);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);

        String avatar = "";
        String name = "";
        String partyName = "";
        String time = "";
        String target = "";
        String content = "";
        List<Attachment> images = null;
        List<Attachment> audio = null;
        // A null bean leaves every text empty and images and audio null, so the grid and the play
        // area are both hidden.
        if (bean != null) {
            name = bean.getUsername();
            avatar = bean.getIcon();
            time = DateUtils.getFormatTime(bean.getCreatedAt());
            List<ConflictBean.MatchTarget> matched = bean.getMatched();
            // The target is the last matched user and the party the first. For example, [A, B, C]
            // gives party A and target C, and a single entry [A] gives A for both.
            if (matched != null && matched.size() > 0) {
                target = matched.get(matched.size() - 1).getUsername();
            } else {
                target = "";
            }
            content = bean.getContent();
            AttachmentData attachment = bean.getAttachment();
            if (attachment != null) {
                images = attachment.getImages();
            } else {
                images = null;
            }
            if (attachment != null) {
                audio = attachment.getAudio();
            } else {
                audio = null;
            }
            ConflictBean.MatchTarget party = null;
            if (matched != null && matched.size() > 0) {
                party = matched.get(0);
            }
            if (party != null) {
                partyName = party.getUsername();
            }

        }
        tvName.setText(name);
        tvParty.setText(partyName);
        tvTime.setText(time);
        tvTarget.setText(target);
        tvContent.setText(content);
        // With no avatar URL the default avatar drawable is loaded. Otherwise Glide loads the URL
        // with that drawable as placeholder and error image, plus a rounded centre-crop transform.
        if (TextUtils.isEmpty(avatar)) {
            Glide.with(context).load(R.drawable.ic_avatar).into(ivAvatar);
        } else {
            Glide.with(context)
                    .load(avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(context))
                    .into(ivAvatar);
        }
        // The grid shows only when there is at least one image. Its adapter is read-only with
        // rectangular images, and BaseActivity.updateGridViewSize is then given the grid and
        // adapter.
        if (images == null || images.size() < 1) {
            gvImages.setVisibility(View.GONE);
        } else {
            gvImages.setVisibility(View.VISIBLE);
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
                final BaseActivity activity = (BaseActivity) context;
                activity.updateGridViewSize(gvImages, adapter);
            }
        }
        Attachment voiceUrl = null;
        // Only the first audio attachment is used. Its seconds go into the label with an s suffix,
        // so 12 becomes 12s.
        if (audio == null || audio.size() < 1) {
            rlPlay.setVisibility(View.GONE);
        } else {
            rlPlay.setVisibility(View.VISIBLE);
            voiceUrl = audio.get(0);
            tvDuration.setText(voiceUrl.getSeconds() + "s");
        }
        // Overwrites the shared URL every time a conflict dialog is built, and sets it to null
        // when there is no audio.
        mCurrentAudioUrl = voiceUrl != null ? voiceUrl.getUrl() : null;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm calls confirmListener before dismissing, then stops playback and
                // unregisters the audio service.
                if (v == tvConfirm) {
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                    dialog.dismiss();
                    LogUtils.e("dialog", "dialog.dismiss();执行一次");
                    stopPlay(playIcon);
                    ((BaseActivity) context).unregisterAudioService();
                } else if (v == rlPlay) {
                    // A playing player is stopped and released. A player that exists but isn't
                    // playing yet, because it is still preparing, ignores the tap. With no player,
                    // the icon is reset to its first frame and startPlay loads the shared URL.
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            stopPlay(playIcon);
                        }
                    } else {
                        stopPlayAnim(playIcon);
                        startPlay(mCurrentAudioUrl, playIcon);
                    }
                } else if (v == ivClose) {
                    stopPlay(playIcon);
                    dialog.dismiss();
                    ((BaseActivity) context).unregisterAudioService();
                }
            }
        };

        // The play area gets a listener only when the URL is non-empty, so with no audio a tap
        // there does nothing.
        if (!TextUtils.isEmpty(mCurrentAudioUrl)) {
            rlPlay.setOnClickListener(clickListener);
        }
        tvConfirm.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);

        return dialog;
    }


    /**
     * Builds the same conflict card as showConflictDialog from the newer ConflictBean fields. The
     * user names and avatar come from userMap by position. Key handling, audio playback and button
     * behaviour match showConflictDialog.
     */
    public Dialog showConflictDialog4dot0(final Context context, String title, final ConflictBean bean, final View.OnClickListener confirmListener) {
        String username = "";
        String userIcon = "";

        String partyUserName = "";
        String targetName = "";
        String time = "";
        String content = "";

        // Positions map to roles: index 0 gives the name and avatar, 1 the party and 2 the target,
        // and later entries are ignored. For example, [X, Y] gives party Y and an empty target.
        List<ConflictBean.UserMapBean> userMap = bean.getUserMap();
        if (userMap != null && userMap.size() > 0) {
            for (int i = 0; i < userMap.size(); i++) {
                ConflictBean.UserMapBean userMapBean = userMap.get(i);
                String userIcon1 = userMapBean.getUserIcon();
                int userId = userMapBean.getUserId();
                String userName = userMapBean.getUserName();

                if (i == 0) {
                    userIcon = userIcon1;
                    username = userName;
                } else if (i == 1) {
                    partyUserName = userName;
                } else if (i == 2) {
                    targetName = userName;
                }
            }
        }

        List<Attachment> images = null;
        List<Attachment> audio = null;
        // Audio and images come straight from the attachment. With no attachment both stay null,
        // and their views are hidden below.
        AttachmentData attachment = bean.getAttachment();
        if (attachment != null) {
            audio = attachment.getAudio();
            images = attachment.getImages();
        }

        ((BaseActivity) context).registerAudioService();
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        // Same key handling as in showConflictDialog: volume keys adjust the music stream, and
        // back stops playback, dismisses and unregisters the service.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                boolean bo = false;
                // without an audio manager the volume keys fall through to the back-key handling
                switch (i) {
                    case KeyEvent.KEYCODE_VOLUME_UP: // 增大音量
                        if (((BaseActivity) context).getmAudioService() != null && ((BaseActivity) context).getmAudioService().getmAudioManager() != null) {
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                ((BaseActivity) context).getmAudioService().getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                            }
                            bo = true;
                            break;
                        }
                    case KeyEvent.KEYCODE_VOLUME_DOWN: // 减小音量
                        if (((BaseActivity) context).getmAudioService() != null && ((BaseActivity) context).getmAudioService().getmAudioManager() != null) {
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                ((BaseActivity) context).getmAudioService().getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                            }
                            bo = true;
                            break;
                        }
                    case KeyEvent.KEYCODE_BACK:
                        stopPlay(playIcon);
                        dialog.dismiss();
                        ((BaseActivity) context).unregisterAudioService();
                        bo = true;
                        break;
                }
                return bo;
            }
        });
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_response, null);

        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvParty = (TextView) view.findViewById(R.id.tv_party);
        TextView tvTarget = (TextView) view.findViewById(R.id.tv_target);
        View rlPlay = view.findViewById(R.id.rl_play);
        playIcon = view.findViewById(R.id.play_icon);
        TextView tvDuration = (TextView) view.findViewById(R.id.tv_voice_duration);
        GridView gvImages = (GridView) view.findViewById(R.id.gv_images);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);

        if (bean != null) {
            // The time uses DateUtils.getDateTimeStrFromEpoch, not the getFormatTime used by
            // showConflictDialog.
            time = DateUtils.getDateTimeStrFromEpoch(bean.getCreatedAt());
            List<ConflictBean.MatchTarget> matched = bean.getMatched();
            content = bean.getContent();
        }
        tvName.setText(username);
        tvParty.setText(partyUserName);
        tvTime.setText(time);
        tvTarget.setText(targetName);
        tvContent.setText(content);
        if (TextUtils.isEmpty(userIcon)) {
            Glide.with(context).load(R.drawable.ic_avatar).into(ivAvatar);
        } else {
            Glide.with(context)
                    .load(userIcon)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(context))
                    .into(ivAvatar);
        }
        if (images == null || images.size() < 1) {
            gvImages.setVisibility(View.GONE);
        } else {
            gvImages.setVisibility(View.VISIBLE);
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
                final BaseActivity activity = (BaseActivity) context;
                activity.updateGridViewSize(gvImages, adapter);
            }
        }
        Attachment voiceUrl = null;
        if (audio == null || audio.size() < 1) {
            rlPlay.setVisibility(View.GONE);
        } else {
            rlPlay.setVisibility(View.VISIBLE);
            voiceUrl = audio.get(0);
            tvDuration.setText(voiceUrl.getSeconds() + "s");
        }
        // Overwrites the shared URL just as showConflictDialog does.
        mCurrentAudioUrl = voiceUrl != null ? voiceUrl.getUrl() : null;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tvConfirm) {
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                    dialog.dismiss();
                    LogUtils.e("dialog", "dialog.dismiss();执行一次");
                    stopPlay(playIcon);
                    ((BaseActivity) context).unregisterAudioService();
                } else if (v == rlPlay) {
                    // Same three-way toggle as showConflictDialog: stop if playing, ignore while
                    // preparing, otherwise start.
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            stopPlay(playIcon);
                        }
                    } else {
                        stopPlayAnim(playIcon);
                        startPlay(mCurrentAudioUrl, playIcon);
                    }
                } else if (v == ivClose) {
                    stopPlay(playIcon);
                    dialog.dismiss();
                    ((BaseActivity) context).unregisterAudioService();
                }
            }
        };

        if (!TextUtils.isEmpty(mCurrentAudioUrl)) {
            rlPlay.setOnClickListener(clickListener);
        }
        tvConfirm.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);

        return dialog;
    }

    /**
     * Installs an activity-level key-down listener. Volume keys always adjust the music stream and
     * are consumed, and every other key goes to the activity's own onKeyDown. The activity's audio
     * service and its audio manager must be non-null when a volume key arrives.
     */
    private void initListenner(final BaseActivity context) {
        context.setOnKeyDownListenner(new BaseActivity.OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean bo = true;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        // 增大音量
                        context.getmAudioService().getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                        break;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        // 减小音量
                        context.getmAudioService().getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                        break;
                    default:
                        bo = context.onKeyDown(keyCode, event);
                        break;

                }
                return bo;
            }
        });
    }

    /**
     * Starts the background animation only when the background is an AnimationDrawable; any other
     * background is left alone.
     */
    private void startPlayAnim(View view) {
        Drawable background = view.getBackground();
        if (background != null && background instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) background;
            ad.start();
        }
    }

    private void stopPlayAnim(View view) {
        Drawable background = view.getBackground();
        if (background != null && background instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) background;
            // selectDrawable(0) after stop shows the first frame again, so the icon returns to its
            // idle look instead of freezing partway through the cycle.
            ad.stop();
            ad.selectDrawable(0);
        }
    }

    /**
     * Stops and releases the shared player, then clears the field so the next play creates a fresh
     * one. It then resets the icon's animation; playIcon must be non-null because its background
     * is read.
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
     * Starts the icon animation at once, then loads audioUrl into the shared player
     * asynchronously. Playback begins in onPrepared.
     */
    public void startPlay(final String audioUrl, final View animView) {
        startPlayAnim(animView);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        // The listeners are reattached on every call, replacing earlier ones, so they always refer
        // to this call's animView.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
            }
        });
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener below.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.e("error===========>>>what:" + what);
                LogUtils.e("error===========>>>extra:" + extra);
                return false;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released and the field is cleared on completion, so the next
                // play tap creates a new player.
                mp.release();
                mMediaPlayer = null;
                stopPlayAnim(animView);
            }
        });
        // prepareAsync returns at once, and the prepared listener starts playback once loading
        // finishes.
        try {
            mMediaPlayer.setDataSource(audioUrl);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stopPlayAnim(animView);
        }
    }

    /**
     * The singleton holds this listener, so it applies to every later publish or option dialog
     * until it is replaced.
     */
    public void setOnActionListener(OnActionListener l) {
        mOnActionListener = l;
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
     * Must be set before showPlayDialog, which copies it into the duration label once.
     */
    public void setMediaDuration(String duration) {
        mMediaDuration = duration;
    }

    /**
     * Stops the drawable animation on the last play dialog's rl_play view through the given
     * activity. It does nothing if no play dialog has been shown.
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
     * 回车发送评论
     */
    public Dialog showCommentDialog(final Context context, TextView.OnEditorActionListener listener) {
        // Bottom comment box at full parent width; sending is left to the editor action listener
        // on et_comment. Unlike the other bottom sheets, it sets no window animation.
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);

        final EditText editText = (EditText) view.findViewById(R.id.et_comment);
        // The caller's listener receives the editor action and decides whether to submit and
        // dismiss.
        editText.setOnEditorActionListener(listener);
        return dialog;
    }

    /**
     * Bottom satisfaction sheet with three radio choices, a text box and an anonymous checkbox. It
     * reports to callback on confirm.
     */
    public <T> void showMentalityVoteDialog(final Context context, final VoteCallBack callback) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.view_vote_satisfy, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setWindowAnimations(R.style.AnimateDialogStyle);

        dialog.getWindow().setAttributes(layoutParams);

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        final RadioButton radioButton1 = (RadioButton) view.findViewById(R.id.rb_satisfy);
        final RadioButton radioButton2 = (RadioButton) view.findViewById(R.id.rb_normal);
        final RadioButton radioButton3 = (RadioButton) view.findViewById(R.id.rb_unsatisfy);
        final CheckBox cb_noname = (CheckBox) view.findViewById(R.id.cb_noname);

        // Satisfied is preselected, so the score stays 3 unless the user picks another option.
        radioButton1.setChecked(true);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text shows a toast and keeps the sheet open; only non-empty text dismisses
                // and calls back.
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    MyToastUtils.showToast("请输入评价内容");
                } else {
                    dialog.dismiss();
                    // Maps the choice to a score: satisfied 3, normal 2, unsatisfied 1. The
                    // initial 3 also stands if no button is checked.
                    int satisfy = 3;
                    if (radioButton1.isChecked()) {
                        satisfy = 3;
                    } else if (radioButton2.isChecked()) {
                        satisfy = 2;
                    } else if (radioButton3.isChecked()) {
                        satisfy = 1;
                    }
                    boolean noname = false;
                    if (cb_noname.isChecked()) {
                        noname = true;
                    }
                    // callback must be non-null. It receives the score, the text and whether
                    // anonymous was ticked.
                    callback.onConfirm(satisfy, et_content.getText().toString(), noname);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Centred survey points card sized by dialog_survey_width. Its confirm button dismisses and
     * finishes the activity, so context must be an Activity. As in creatPointsChangeDialog,
     * handler gets message what 0 1500 ms after show.
     */
    public Dialog creatPointsChangeDialogSurvey(final Context context, Handler handler, View.OnClickListener confirmListener, final View.OnClickListener cancelListener, int pointsChange) {

        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_points_change_survey, null);
        TextView tv_point_change = (TextView) view.findViewById(R.id.tv_point_change);
        LinearLayout ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Outside touches are ignored, but the back key can still cancel because the card stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_survey_width);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);
        // Same sign formatting as creatPointsChangeDialog, except that a zero change hides the
        // whole ll_point row.
        if (pointsChange > 0) {
            tv_point_change.setText("+" + pointsChange);
            tv_point_change.setTextColor(context.getResources().getColor(R.color.points_change_add));
        } else if (pointsChange < 0) {
            tv_point_change.setText("" + pointsChange);
            tv_point_change.setTextColor(context.getResources().getColor(R.color.points_change_reduce));
        } else {
            tv_point_change.setText("" + pointsChange);
            ll_point.setVisibility(View.GONE);
        }
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
        dialog.show();
        Message message = new Message();
        message.what = 0;
        handler.sendMessageDelayed(message, 1500);
        return dialog;
    }

    /**
     * Bottom sheet with two fixed rows: rl_1 reports 0 and rl_2 reports 1 to callback, which must
     * be non-null.
     */
    public <T> void showContactDialog(final Context context, final OptionCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contact, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        // The height is a fixed DensityUtil.dip2px(context, 288) rather than wrapping the content.
        layoutParams.height = DensityUtil.dip2px(context, 288);

        window.setWindowAnimations(R.style.AnimateDialogStyle);

        dialog.getWindow().setAttributes(layoutParams);


        RelativeLayout rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, the reverse of the option sheets.
                callback.onCallback(0);
                dialog.dismiss();
            }
        });
        RelativeLayout rl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCallback(1);
                dialog.dismiss();
            }
        });

    }

    /**
     * Bottom sheet of single-choice TextView tabs in ll_choose with pos preselected. Confirm
     * reports the selected tab's index to callback, and cancel just dismisses.
     */
    public <T> void showChooseScopeDialog(final Context context, int pos, final OptionCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_scope, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setWindowAnimations(R.style.AnimateDialogStyle);

        dialog.getWindow().setAttributes(layoutParams);
        final LinearLayout ll_choose = (LinearLayout) view.findViewById(R.id.ll_choose);

        MyTabClickListener tabClickListener = new MyTabClickListener(ll_choose);
        for (int i = 0; i < ll_choose.getChildCount(); i++) {
            View child = ll_choose.getChildAt(i);
            // Preselects the child at pos and sets it to 16 sp; a pos outside 0 to childCount-1
            // selects nothing. The other children keep the layout's text size until the first tap.
            if (i == pos) {
                child.setSelected(true);
                ((TextView) child).setTextSize(16);
            }
            // All children share one listener, which leaves exactly one tab selected after any
            // tap.
            child.setOnClickListener(tabClickListener);

        }

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans for the selected child: the last selected index wins, and 0 is sent if
                // none is selected. For example, with three tabs, pos 1 and a tap on tab 2, the
                // loop ends with pos 2.
                int pos = 0;
                for (int i = 0; i < ll_choose.getChildCount(); i++) {
                    View child = ll_choose.getChildAt(i);
                    if (child.isSelected()) {
                        pos = i;
                    }
                }
                dialog.dismiss();
                callback.onCallback(pos);
            }
        });
    }

    /**
     * Receives the zero-based position tapped in the publish and option dialogs.
     */
    public interface OnActionListener {
        public void onClick(int position);
    }

    public interface OnOptionListener {
        public void onItemClick(int position);
    }

    /**
     * Single selection for a row of tabs: the tapped child becomes selected at 16 sp, and every
     * other child is unselected at 14 sp. Every child of the layout must be a TextView.
     */
    private class MyTabClickListener implements View.OnClickListener {
        LinearLayout mTabLayout;

        public MyTabClickListener(LinearLayout mTabLayout) {
            this.mTabLayout = mTabLayout;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                View child = mTabLayout.getChildAt(i);
                if (child == v) {
                    ((TextView) child).setTextSize(16);
                    child.setSelected(true);
                } else {
                    ((TextView) child).setTextSize(14);
                    child.setSelected(false);
                }
            }
        }

    }

    /**
     * Only onRecord and onSubmit are called in this class, both by the play dialog.
     */
    public interface OnMediaActionListener {
        public void onRecord();

        public void onPlay();

        public void onPause();

        public void onStop();

        public void onSubmit();
    }

    /**
     * Receives the zero-based index chosen in the option, list, contact and scope dialogs.
     */
    public interface OptionCallback {
        public void onCallback(int position);
    }

    /**
     * Alert styles for showPushDialog. Only Info and Survey get their own styling there; Conflict
     * keeps the defaults.
     */
    public enum AlertType {
        Info,
        Survey,
        Conflict
    }

    /**
     * Empties PushEventManager's dialog list. The push, vote and share card buttons call it, but a
     * back-key or outside cancellation does not.
     */
    private void clearPushDialog() {
        PushEventManager.getDialogList().clear();
    }

    /**
     * satisfy is 3, 2 or 1 as mapped in showMentalityVoteDialog, and noname reflects the anonymous
     * checkbox.
     */
    public interface VoteCallBack {
        public void onConfirm(int satisfy, String content, boolean noname);
    }
}
