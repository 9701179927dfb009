/*
 * Base screen for detail pages that attach images and one recorded voice clip, upload them to a
 * backend, and show per-post option menus. upload() starts a chain that sends one file per
 * request. Each success stores the returned URL on the FileBean, appends an Attachment to
 * mAttachments and sends the next file. All of mImageList is sent before mAudioList, then
 * onUploadFinishAll and the listener fire. mCurrentUploadIndex holds the chain's position. The
 * play dialog built in onCreate routes its play, stop, record and submit actions to playback,
 * recordAudio and upload(). The option dialogs work out ownership from the stored user id before
 * building their menus.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseDetailsActivity extends BaseCreateVoiceActivity {

    /**
     * Gets one entry per successful upload, in completion order; recordAudio removes voice entries
     * whose URL matches an mAudioList item.
     */
    protected List<Attachment> mAttachments = new ArrayList<>();
    /**
     * Images to send. The upload chain finishes every image here before it starts on mAudioList.
     */
    protected List<FileBean> mImageList = new ArrayList<>();
    protected int mAudioBtnWidth;
    protected int mAudioBtnHeight;
    /**
     * Notified next to the overridable hooks; it may be null, and every call site checks for that.
     */
    private OnUploadListener mOnUploadListener;
    /**
     * Newest recorded clip, taken as the last item of mAudioList in setAudioData; the dialog plays
     * it and recordAudio deletes its files.
     */
    private FileBean mAudioFile;
    private DialogService mPlayAudioDialogService;
    private HttpUtils mHttpUtils;
    private Dialog mPlayDialog;
    /**
     * Index into whichever list is being uploaded: advanced after each success, reset to 0 when
     * the images or the audio finish, and kept after a failure.
     */
    private int mCurrentUploadIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The service must exist before setAudioData calls showPlayDialog, which uses it without a
        // null check.
        initPlayDialog();

        mAudioBtnWidth = getResources().getDimensionPixelOffset(R.dimen.play_btn_width);
        mAudioBtnHeight = getResources().getDimensionPixelOffset(R.dimen.play_btn_height);
    }

    /**
     * The null guard makes later calls keep the first service and its listener.
     */
    private void initPlayDialog() {
        if (mPlayAudioDialogService == null) {
            mPlayAudioDialogService = new DialogService();
            mPlayAudioDialogService.setOnMediaActionListener(new DialogService.OnMediaActionListener() {
                @Override
                public void onPlay() {
                    // Play does nothing until setAudioData has picked a clip; playback starts at
                    // offset 0.
                    if (mAudioFile != null) {
                        startPlaying(mAudioFile.getFilePath(), 0);
                    }
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onStop() {
                    stopPlaying();
                }

                @Override
                public void onRecord() {
                    // Discards the current clip and its attachments before recording again.
                    recordAudio();
                }

                @Override
                public void onSubmit() {
                    // Submitting from the dialog starts the upload chain.
                    upload();
                }
            });
        }
    }

    /**
     * Sends at most one request; the rest of the chain runs from the success callback. If some
     * images remain unsent as judged by isUploadedAll, it resumes the images. Otherwise it starts
     * the audio if there is any, and otherwise it finishes at once. The start hook and the
     * listener run before this choice.
     */
    public void upload() {
        onUploadStart();

        if (mOnUploadListener != null) {
            mOnUploadListener.onUploadStart();
        }

        if (mImageList.size() > 0 && !isUploadedAll(mImageList)) {
            // The modulo keeps an index left from an earlier run in range, e.g. index 3 with 2
            // images resumes at 3 % 2 = 1.
            int currentIndex = mCurrentUploadIndex % mImageList.size();
            mCurrentUploadIndex = currentIndex;
            upload(getRequestParams(mImageList.get(currentIndex)), mImageList, currentIndex);
        } else if (mAudioList.size() > 0) {
            int currentIndex = mCurrentUploadIndex % mAudioList.size();
            upload(getRequestParams(mAudioList.get(currentIndex)), mAudioList, mCurrentUploadIndex);
        } else {
            // With nothing to send, completion is reported at once, inside this call.
            onUploadFinishAll();
            if (mOnUploadListener != null) {
                mOnUploadListener.onUploadFinishAll();
            }
        }
    }

    @Override
    public RequestParams getRequestParams(FileBean fileBean) {
        if (fileBean == null) {
            return null;
        }
        File rawFile = new File(fileBean.getFilePath());
        String compressPath = null;
        if (fileBean.getCategory() == FileInfo.FileCategory.Music) {
            compressPath = fileBean.getFilePath();
        } else {
            Bitmap bmp = PhotoUtils.getDiskBitmap(this, fileBean.getFilePath());
            if (bmp != null) {
                bmp = PhotoUtils.drawTextToRightBottom(this, bmp, "夷陵一家亲 " + getTime());
                compressPath = PhotoUtils.saveBitmap(bmp, rawFile.getName());
            }
        }

        // Falls back to the original path when decoding fails or saveBitmap returns null.
        File compressFile = new File(compressPath != null ? compressPath : fileBean.getFilePath());
        RequestParams params = new RequestParams();
        // The part is named after the file itself, e.g. a file "a.jpg" goes as a part named
        // "a.jpg".
        params.addBodyParameter(compressFile.getName(), compressFile);
        return params;
    }

    @Override
    protected void setAudioData() {
        // After the parent's update, the newest clip becomes playable and the dialog is shown or
        // brought back.
        super.setAudioData();
        if (mAudioList != null && mAudioList.size() > 0) {
            mAudioFile = mAudioList.get(mAudioList.size() - 1);
            showPlayDialog();
        }
    }

    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        // Resets the dialog's playing state once playback reaches the end.
        if (mPlayAudioDialogService != null)
            mPlayAudioDialogService.stopPlay(this);
    }

    /**
     * Refreshes the duration label on every call. The dialog is created once, and later calls only
     * re-show it when it is hidden, so a second window never opens.
     */
    private void showPlayDialog() {
        if (mAudioFile != null) {
            mPlayAudioDialogService.setMediaDuration(getFormatTime(mAudioFile.getSeconds()));
        }
        if (mPlayDialog == null) {
            mPlayDialog = mPlayAudioDialogService.showPlayDialog(this);
        } else {
            if (!mPlayDialog.isShowing()) {
                mPlayDialog.show();
            }
        }
    }

    /**
     * Turns a seconds string into mm:ss, e.g. "125" gives 125 / 60 = 2 and 125 % 60 = 5, so
     * "02:05". A non-numeric or null input keeps "00:00", because Integer.parseInt throws
     * NumberFormatException for both.
     */
    public String getFormatTime(String seconds) {
        String s = "00:00";
        try {
            int secondsInt = Integer.parseInt(seconds);
            int minute = secondsInt / 60;
            int second = secondsInt % 60;
            s = String.format("%02d:%02d", minute, second);
        } catch (NumberFormatException e) {

        }
        return s;
    }

    /**
     * Sends one POST. reqList is compared by reference with mImageList and mAudioList to decide
     * how the result is recorded, and index names the entry that receives the URL. One HttpUtils
     * is created lazily and reused for every request.
     */
    public void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null)
            mHttpUtils = new HttpUtils();

        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                "http://backend.example:8080/backend/util/upload",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure ends the chain. mCurrentUploadIndex is left as it was,
                        // so a later upload() resumes at the same entry.
                        e.printStackTrace();
                        hideDialog();
                        onUploadFailed();
                        if (mOnUploadListener != null) {
                            mOnUploadListener.onUploadFailed();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A status of 1 counts as success; any other status goes to the failure
                        // path below.
                        UpFile bean = JsonParser.getJson(
                                responseInfo.result.toString(), UpFile.class);

                        if (bean.getStatus() == 1) {
                            List<String> resUrls = null;
                            if (bean.getData() != null) {
                                resUrls = bean.getData().getFileNames();
                            }
                            // Only the first returned file name is used as the URL. With no names,
                            // the entry stays unmarked and no further step or callback runs.
                            if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                                final String url = resUrls.get(0);
                                FileBean fileBean = reqList.get(index);
                                fileBean.setUrl(url);
                                fileBean.setUpload(true);

                                if (mImageList == reqList) {
                                    onUploadedImages(reqList);

                                    // type 0: image attachment
                                    Attachment attachment = new Attachment();
                                    attachment.setType(0);
                                    attachment.setUrl(url);
                                    mAttachments.add(attachment);

                                    // Once all images are done, the index resets and the first
                                    // audio file is sent, or the chain ends when there is no
                                    // audio. Otherwise the next image is sent, e.g. after index 0
                                    // of 3 it sends index 1.
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;

                                        if (mAudioList.size() > 0) {
                                            FileBean voiceFile = mAudioList.get(mCurrentUploadIndex);
                                            upload(getRequestParams(voiceFile), mAudioList, mCurrentUploadIndex);
                                        } else {
                                            onUploadFinishAll();
                                            if (mOnUploadListener != null) {
                                                mOnUploadListener.onUploadFinishAll();
                                            }
                                        }
                                    } else {
                                        mCurrentUploadIndex += 1;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                    }
                                } else if (mAudioList == reqList) {
                                    // type 1: voice attachment
                                    Attachment attachment = new Attachment();
                                    attachment.setType(1);
                                    attachment.setUrl(url);
                                    attachment.setSeconds(fileBean.getSeconds());
                                    mAttachments.add(attachment);

                                    // Resetting the index here lets a later run start from the
                                    // first entry.
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        onUploadFinishAll();
                                        if (mOnUploadListener != null) {
                                            mOnUploadListener.onUploadFinishAll();
                                        }
                                    } else {
                                        onUploadedAudio(reqList);
                                        mCurrentUploadIndex += 1;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                    }
                                }
                            }
                        } else {
                            // The toast is skipped while the activity is finishing; the failure
                            // hooks still run.
                            if (!isFinishing()) {
                                MyToastUtils.showToast("文件上传失败");
                            }
                            onUploadFailed();
                            if (mOnUploadListener != null) {
                                mOnUploadListener.onUploadFailed();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        if (index == 0) {
                        }
                    }
                });
    }

    /**
     * Empty hooks for subclasses: upload start, each uploaded image, each uploaded audio file.
     */
    public void onUploadStart() {

    }

    public void onUploadedImages(List<FileBean> images) {

    }

    public void onUploadedAudio(List<FileBean> audios) {

    }

    /**
     * Deletes the current clip's files and drops from mAttachments, for each audio entry, the
     * first attachment with a matching URL. It then clears mAudioList and opens the recording
     * dialog, so a re-recorded clip is uploaded again.
     */
    public void recordAudio() {
        if (mAudioFile != null) {
            deleteFile(mAudioFile);
            mAudioFile = null;
        }

        for (FileBean bean : mAudioList) {
            for (int i = 0; i < mAttachments.size(); i++) {
                Attachment e = mAttachments.get(i);
                // Attachments with a null URL never match, and the break removes at most one
                // attachment per audio entry.
                if (e.getUrl() != null) {
                    if (e.getUrl().equals(bean.getUrl())) {
                        mAttachments.remove(i);
                        break;
                    }
                }
            }
        }
        mAudioList.clear();
        showRecordingDialog();
    }

    /**
     * Deletes both the original and the compressed file when the path is non-empty and the file
     * exists; the result of delete() is ignored.
     */
    public void deleteFile(FileBean fileBean) {
        if (fileBean != null) {
            String[] paths = {fileBean.getFilePath(), fileBean.getCompressPath()};
            for (String path : paths) {
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists())
                        file.delete();
                }
            }
        }
    }

    /**
     * Empty completion and failure hooks, called next to the matching listener methods.
     */
    public void onUploadFinishAll() {

    }

    public void onUploadFailed() {

    }

    /**
     * These wrappers only fix the MomentType. The variants without a callback pass null, so taps
     * in those menus do nothing.
     */
    public void showMomentOptionsDialog(long groupUserId, long userId, boolean isCollected) {
        showOptionsDialog(groupUserId, userId, isCollected, MomentOption.MomentType.Moment);
    }

    public void showMomentOptionsDialog(long groupUserId, long userId, boolean isCollected, OptionCallback callback) {
        showOptionsDialog(groupUserId, userId, isCollected, MomentOption.MomentType.Moment, callback);
    }

    public void showEventsOptionsDialog(final long groupUserId, final long userId, final boolean isCollected) {
        showOptionsDialog(groupUserId, userId, isCollected, MomentOption.MomentType.Event);
    }

    public void showEventsOptionsDialog(final long groupUserId, final long userId, final boolean isCollected, OptionCallback callback) {
        showOptionsDialog(groupUserId, userId, isCollected, MomentOption.MomentType.Event, callback);
    }

    public void showQuestionOptionsDialog(final long groupUserId, final long userId, final boolean isCollected) {
        showOptionsDialog(groupUserId, userId, isCollected, MomentOption.MomentType.Question);
    }

    public void showQuestionOptionsDialog(final long groupUserId, final long userId, final boolean isCollected, OptionCallback callback) {
        showOptionsDialog(groupUserId, userId, isCollected, MomentOption.MomentType.Question, callback);
    }

    public void showVoteOptionsDialog(final long groupUserId, final long userId, final boolean isCollected) {
        showVoteOptionsDialog(groupUserId, userId, isCollected, null);
    }

    public void showVoteOptionsDialog(final long groupUserId, final long userId, final boolean isCollected, OptionCallback callback) {
        showOptionsDialog(groupUserId, userId, isCollected, MomentOption.MomentType.Survey, callback);
    }

    public void showOptionsDialog(final long groupUserId, final long userId, final boolean isCollected, MomentOption.MomentType momentType) {
        showOptionsDialog(groupUserId, userId, isCollected, momentType, null);
    }

    /**
     * isMine is true when the stored id equals userId or groupUserId. isManager also needs a
     * nonzero groupUserId equal to the stored id, and is never set for Survey or Event. E.g. with
     * stored id 7, userId 3 and groupUserId 7, a Moment gets both flags, while an Event gets only
     * isMine.
     */
    public void showOptionsDialog(final long groupUserId, final long userId, final boolean isCollected, MomentOption.MomentType momentType, final OptionCallback callback) {
        boolean isMine;
        if (myPrefs.id().get() != userId && groupUserId != myPrefs.id().get()) {
            isMine = false;
        } else {
            isMine = true;
        }

        boolean isManager = false;
        if (momentType != MomentOption.MomentType.Survey && MomentOption.MomentType.Event != momentType) {
            if (groupUserId != 0 && groupUserId == myPrefs.id().get()) {
                isManager = true;
            }
        }

        final List<MomentOption> list = MomentOption.getMomentOption(momentType, isManager, isMine, isCollected);
        // A new service for each menu, separate from the play dialog's service; a tap passes its
        // position and the matching list entry to the callback.
        DialogService dialogService = new DialogService();
        dialogService.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int pos) {
                if (callback != null) {
                    callback.onCallback(pos, list.get(pos));
                }
            }
        });
        dialogService.showOptionDialog(this, list);
    }

    public void showRuralOptionDialog(boolean canTop, boolean canDel, boolean canBlock, boolean isCollected, boolean isTop,
                                      final OptionCallback callback) {
        // The menu is built from the five flags, and the callback gets the tapped position
        // together with the same list's entry.
        final List<MomentOption> options = MomentOption.getRuralOptions(canTop, canDel, canBlock, isCollected, isTop);
        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this, options, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (callback != null) {
                    callback.onCallback(position, options.get(position));
                }
            }
        });
    }

    public void showRuralOptionDialog(boolean canDel, final OptionCallback callback) {
        // The single-flag variant builds its menu only from canDel.
        final List<MomentOption> options = MomentOption.getRuralOptions(canDel);
        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this, options, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (callback != null) {
                    callback.onCallback(position, options.get(position));
                }
            }
        });
    }

    /**
     * Holds one listener; a new call replaces the previous one.
     */
    public void setOnUploadListener(OnUploadListener l) {
        mOnUploadListener = l;
    }

    public interface OnUploadListener {
        void onUploadStart();

        void onUploadFinishAll();

        void onUploadFailed();
    }

    public interface OptionCallback {
        void onCallback(int position, MomentOption option);
    }
}
