/*
 * Drives an in-app upgrade flow. A prompt dialog offers a new version; on confirmation, a second
 * dialog shows download progress while a DownloadTask fetches the package to a file path, and the
 * package installer is then opened. Callers set the enforce flag, title, content, save path and
 * download URL, then call create() and show(). The enforce flag is read only inside create() and
 * showDownloadDialog(), so it must be set before create(). The private download path streams the
 * URL to mSavePath on an AsyncTask worker and reports through DownloadCallback, whose default from
 * init() installs on completion and shows a Toast on error.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * @Description 升级管理类
 */

public class UpgradeManager {
    /**
     * When true, both dialogs hide their close controls and swallow the Back key, so the user
     * cannot leave without downloading.
     */
    private boolean enforce = false;   //是否强制升级
    /**
     * Checked before each read in write(); once true, the copy loop ends before the next read.
     */
    private boolean cancel = false;   //是否取消下载
    private String mTitle;    //升级标题
    private String mContent;  //升级内容
    private String mDownloadUrl;     //apk下载地址
    /**
     * Used as the full file path of the package, not a directory: it is opened directly with
     * FileOutputStream and later handed to installApk.
     */
    private String mSavePath;         //apk存放路径
    private Context mContext;
    private DownloadCallback mDownloadCallback;
    private Dialog mUpgradeDialog;
    private CustomDialog mDownloadDialog;
    private ProgressBar mProgress;
    private TextView mTvProgress;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private ImageView mIvClose;
    private ViewGroup mBtnContainer;
    /**
     * Built on the first download dialog only, holding weak references to that dialog's progress
     * views.
     */
    private ProgressHandler mHandler;
    public UpgradeManager(Context context){
        mContext = context;
        // init() installs the default callback, so a manager works without the caller supplying
        // one.
        init();
    }

    /*
     设置是否强制升级
      */
    public void setEnforce(boolean enforce){
        this.enforce = enforce;
    }
    /*
     * 设置标题
     */
    public void setTitle(String title){
        // Before create() the views are still null, so the text is only stored and applied when
        // create() binds the views; afterwards the dialog updates immediately.
        mTitle = title;
        if(mTvTitle != null)
            mTvTitle.setText(mTitle);
    }
    /*
     * 设置升级内容
     */
    public void setContent(String content){
        // Follows the same rule as setTitle: stored until create() binds the view, applied at once
        // afterwards.
        mContent = content;
        if(mTvContent != null)
            mTvContent.setText(mContent);
    }

    /*
    设置apk存放路径
     */
    public void setSavePath(String savePath){
        mSavePath = savePath;
    }

    /*
    创建升级提示对话框（可在设置完其他参数后调用此方法）
     */
    public UpgradeManager create(){
        // Only the construction is guarded by this if; the lines below run on every call, so
        // calling create() again reuses the dialog but re-binds the views and listeners.
        if(mUpgradeDialog == null)
            mUpgradeDialog = new CustomDialog(mContext, R.style.customDialog,R.layout.dialog_upgrade);
            mUpgradeDialog.setCanceledOnTouchOutside(false);
            // Sizes come from dimension resources; the attributes object from getWindow() is
            // edited in place without a setAttributes call.
            int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_upgrade_width);
            int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_upgrade_height);
            WindowManager.LayoutParams lp =  mUpgradeDialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = w;
            lp.height = h;
        //设置提示框内容
        View view = ((CustomDialog)mUpgradeDialog).getCustomView();
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
        mIvClose = view.findViewById(R.id.iv_close);
        mBtnContainer = view.findViewById(R.id.ll_container);
        //以下设置按钮点击事件
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button container is never made visible again by this class; a later create()
                // restores only the cancel and close controls.
                mBtnContainer.setVisibility(View.GONE);
                mIvClose.setVisibility(View.GONE);
                if(mUpgradeDialog != null && mUpgradeDialog.isShowing())
                    mUpgradeDialog.dismiss();
                showDownloadDialog();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if(enforce){
            mTvCancel.setVisibility(View.GONE);
            mIvClose.setVisibility(View.GONE);
            // Returning true consumes Back, so the prompt cannot be dismissed with it; other keys
            // pass through by returning false.
            mUpgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
                        return true;
                    return false;
                }
            });
        }else{
            mTvCancel.setVisibility(View.VISIBLE);
            mIvClose.setVisibility(View.VISIBLE);
        }
        // A null or empty title or content leaves whatever text the layout already shows.
        if(!TextUtils.isEmpty(mTitle))
            mTvTitle.setText(mTitle);
        if(!TextUtils.isEmpty(mContent))
            mTvContent.setText(mContent);
        return this;
    }

    //显示下载进度对话框
    private void showDownloadDialog() {
        // The dialog is created once and reused, but each call still starts a new DownloadTask.
        if(mDownloadDialog == null)
            mDownloadDialog = new CustomDialog(mContext, R.style.customDialog,
                    R.layout.dialog_download_progress);
        mDownloadDialog.setCanceledOnTouchOutside(false);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Both sides derive from the screen width; on a 1080 px wide screen the box is 723 by 388
        // px after truncation.
        int w = (int) (dm.widthPixels*0.67);
        int h = (int) (dm.widthPixels*0.36);
        // The params object is read from the prompt dialog's window, edited, then applied to the
        // download dialog's window.
        WindowManager.LayoutParams lp =  mUpgradeDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = w;
        lp.height = h;
        mDownloadDialog.getWindow().setAttributes(lp);
        View view = mDownloadDialog.getCustomView();
        ImageView ivClose = view.findViewById(R.id.iv_close);
        mProgress = view.findViewById(R.id.pb);
        mTvProgress = view.findViewById(R.id.tv_progress);
        //下载
        final DownloadTask task = new DownloadTask(mContext, mDownloadUrl);
        task.setSavePath(mSavePath);
        task.setProgressBar(mProgress);
        task.setProgressView(mTvProgress);
        task.setDialog(mDownloadDialog);
        // The task starts before the dialog is shown; the close listener below captures this task,
        // so closing flags this download only.
        task.execute();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDownloadDialog != null && mDownloadDialog.isShowing())
                    mDownloadDialog.dismiss();
                task.setCancel(true);
            }
        });
        if(enforce){
            ivClose.setVisibility(View.GONE);
            mDownloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
                        return true;
                    return false;
                }
            });
        }else{
            ivClose.setVisibility(View.VISIBLE);
        }
        // Created only once, so later calls keep the handler bound to the views found on the first
        // run.
        if(mHandler == null)
            mHandler = new ProgressHandler(mDownloadDialog,mProgress, mTvProgress);
        mDownloadDialog.show();
    }

    /*
    显示升级提示对话框
      */
    public void show(){
        // Does nothing until create() has built the dialog, and does nothing if it is already
        // showing.
        if(mUpgradeDialog != null && !mUpgradeDialog.isShowing())
            mUpgradeDialog.show();
    }

    /*
    取消升级
     */
    public void dismiss(){
        if(mUpgradeDialog != null && mUpgradeDialog.isShowing())
            mUpgradeDialog.dismiss();
    }

    /*
    设置apk下载地址
     */
    public void setDownloadUrl(String downloadUrl){
        mDownloadUrl = downloadUrl;
    }

    private  void download(final String urlStr) {
        // An empty URL or save path makes this a no-op with no callback at all.
        if(TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(mSavePath))
            return;
        new AsyncTask<String,String,String>(){

            @Override
            protected String doInBackground(String... strings) {
                if(urlStr.startsWith("https://"))
                    downloadHttps(urlStr);
                else
                    downloadHttp(urlStr);
                // Nothing is returned; the outcome reaches callers only through mDownloadCallback.
                return null;
            }
        }.execute();
    }

    private void downloadHttps(String urlStr) {
        URL url = null;
        HttpsURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            url = new URL(urlStr);
            conn = (HttpsURLConnection) url.openConnection();
            conn.connect();
            // The output file is opened before the response code is checked, so a non-200 reply
            // still creates or truncates the file at mSavePath without any callback.
            File apkFile = new File(mSavePath);
            fos = new FileOutputStream(apkFile);
            // Any other status ends the method with no callback.
            if(conn.getResponseCode() == 200){
                // getContentLength yields -1 when the server sends no length, and that value is
                // passed on unchanged as the total.
                int fileLength = conn.getContentLength();
                is = conn.getInputStream();
                write(is,fos,fileLength);
            }
        } catch (MalformedURLException e) {
            // Connection and URL errors here only print a stack trace; no callback is made.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(is,fos);
            if(conn != null)
                conn.disconnect();
        }
    }

    private void downloadHttp(String urlStr) {
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Requesting identity encoding stops HttpURLConnection from transparently
            // decompressing gzip, so the content length matches the bytes actually read.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            if(conn.getResponseCode() == 200){
                int fileLength = conn.getContentLength();
                is = conn.getInputStream();
                // Unlike the HTTPS path, the file is opened only after a 200 reply.
                File apkFile = new File(mSavePath);
                fos = new FileOutputStream(apkFile);
                write(is,fos, fileLength);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            closeStream(is,fos);
            if(conn != null)
                conn.disconnect();
        }
    }

    /**
     * Either argument may be null; output is flushed and closed before the input, all inside one
     * try.
     */
    private void closeStream(InputStream is, OutputStream os) {
        try {
            if(os != null){
                os.flush();
                os.close();
            }
            if(is != null)
                is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void write(InputStream is, FileOutputStream fos, int fileLength) {
        // A 1 MiB buffer. A read may return fewer bytes, so progress is reported after every read,
        // not every full buffer.
        byte[] bytes=new byte[1024*1024];
        int len = 0;
        int readLen = 0;
        try {
            while(!cancel && (len = is.read(bytes,0,bytes.length)) != -1){
                fos.write(bytes, 0, len);
                // readLen is cumulative, e.g. 3145728 of 10485760 after three full reads; as an
                // int it covers files under 2 GiB.
                readLen += len;
                if(mDownloadCallback != null)
                    mDownloadCallback.onDownloading(readLen,fileLength);
            }
            // Reached both at end of stream and when cancel stops the loop, so onDownloadComplete
            // fires in either case with mSavePath.
            if(mDownloadCallback != null)
                mDownloadCallback.onDownloadComplete(mSavePath);
        } catch (IOException e) {
            // On a read or write failure the callback receives the exception message, which may be
            // null; callbacks run on whatever thread calls write, the AsyncTask worker under
            // download().
            e.printStackTrace();
            if(mDownloadCallback != null)
                mDownloadCallback.onDownloadError(e.getMessage());
        }
    }

    private void init() {
        // The default ignores progress, installs the file at the reported path on completion and
        // toasts the error text.
        mDownloadCallback = new DownloadCallback() {
            @Override
            public void onDownloading(int length, int totalLength) {
            }

            @Override
            public void onDownloadComplete(String localPath) {
                installApk(new File(localPath));
            }

            @Override
            public void onDownloadError(String error) {
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        };
    }

    protected void installApk(File apk) {
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName()+".fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

    }

    /**
     * Weak references keep a queued message from holding the dialog and its views in memory.
     */
    private static class ProgressHandler extends Handler{

        WeakReference<Dialog> dialog;
        WeakReference<ProgressBar> progressBar;
        WeakReference<TextView> progressText;

        public ProgressHandler(Dialog dialog, ProgressBar progressBar, TextView progressText) {
            this.dialog = new WeakReference<>(dialog);
            this.progressBar = new WeakReference<>(progressBar);
            this.progressText = new WeakReference<>(progressText);
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 1 carries a DownloadInfo; code 2 and any other code change nothing.
            switch (msg.what){
                case 1:
                    Object obj = msg.obj;
                    if(obj != null && obj instanceof DownloadInfo){
                        DownloadInfo info = (DownloadInfo) obj;
                        // Computed in double, so 512 of 2048 gives 25. A zero total gives NaN,
                        // cast to 0, when nothing is downloaded, and Integer.MAX_VALUE otherwise.
                        int percent = (int) ((double)(info.downloaed) * 100 / info.total);
                        progressText.get().setText(percent+"%");
                        progressBar.get().setProgress(percent);
                        // The dialog closes only on exact equality of downloaded and total bytes.
                        if(info.total == info.downloaed){
                            if(dialog.get().isShowing()){
                                dialog.get().dismiss();
                            }
                        }
                    }
                    break;
                case 2:
                    break;
            }
        }
    }
    /**
     * Byte counts carried by one progress message to ProgressHandler.
     */
    private static class DownloadInfo{
        long downloaed;
        long total;
    }

    public interface DownloadCallback {
        /**
         * length is the cumulative bytes written; totalLength is the reported content length, or
         * -1 if unknown.
         */
        void onDownloading(int length,int totalLength);

        void onDownloadComplete(String savePath);

        void onDownloadError(String message);
    }
}
